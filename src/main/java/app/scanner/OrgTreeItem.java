/*
 * Serializable organisation-tree node with a section name and a numeric type; the four type codes
 * run from 0 to 3, and the default type is ITEM_SECTION (3).
 */
package app.scanner;

import java.io.Serializable;

public class OrgTreeItem implements Serializable {
    public static final int ITEM_COMPANY = 2;
    public static final int ITEM_DEPARTMENT = 1;

    public static final int ITEM_SECTION = 3;
    public static final int ITEM_USER = 0;
    private String sectionName;
    public int type = ITEM_SECTION;


    public String getSectionName() {
        return sectionName;
    }

    public int getType() {
        return type;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
