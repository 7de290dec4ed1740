/*
 * Pairs objects with revision numbers by position, using two parallel lists created lazily on
 * first access. add appends to both lists, so index i names the same entry in each. getObject and
 * getRevisionNumber read by that index and throw IndexOutOfBoundsException outside 0..size()-1.
 */
package app.scanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档版本列表
 */
public class RevisionList<T> {
    private List<T> objects;
    private List<Integer> revisionNumbers;

    private List<T> getObjectList() {
        if (objects == null) {
            objects = new ArrayList<>();
        }
        return objects;
    }

    private List<Integer> getRevisionList() {
        if (revisionNumbers == null) {
            revisionNumbers = new ArrayList<>();
        }
        return revisionNumbers;
    }

    public T getObject(int index) {
        return getObjectList().get(index);
    }

    public void add(T obj, int revision) {
        getObjectList().add(obj);
        getRevisionList().add(revision);
    }

    public int getRevisionNumber(int index) {
        return getRevisionList().get(index);
    }

    /**
     * Finds the object with equals, so for duplicates only the first match changes. An object not
     * in the list is ignored without error.
     */
    public void setRevisionNumber(T obj, int revision) {
        int index = getObjectList().indexOf(obj);
        if (index > -1) {
            getRevisionList().set(index, revision);
        }
    }

    public int size() {
        return getObjectList().size();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // For objects a and b with revisions 1 and 2 this builds "object=a, revisionNumber=1;
        // object=b, revisionNumber=2". An empty list gives "".
        for (int i = 0; i < getObjectList().size(); i++) {
            if (i > 0) {
                builder.append("; ");
            }
            builder.append("object=");
            builder.append(getObjectList().get(i));
            builder.append(", revisionNumber=");
            builder.append(getRevisionNumber(i));
        }
        return builder.toString();
    }
}
