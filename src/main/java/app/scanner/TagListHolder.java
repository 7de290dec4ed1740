/*
 * Holds a list of tag entities exactly as given; it is null until setTags runs.
 */
package app.scanner;

import java.util.List;

public class TagListHolder {
    private List<TagEntity> tags;

    public List<TagEntity> getTags() {
        return tags;
    }

    public void setTags(List<TagEntity> tasks) {
        this.tags = tasks;
    }
}
