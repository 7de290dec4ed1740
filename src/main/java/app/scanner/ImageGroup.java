/*
 * Groups scan records under a title. A single record is wrapped in a new list, a given list is
 * kept as the same object, and the title-only constructor leaves images null.
 */
package app.scanner;

import java.util.ArrayList;
import java.util.List;

public class ImageGroup {
    public final String title;
    public List<ScanFileRecord> images;

    public ImageGroup(String title, ScanFileRecord image) {
        images = new ArrayList<>();
        images.add(image);
        this.title = title;
    }

    public ImageGroup(String title, List<ScanFileRecord> images) {
        this.images = images;
        this.title = title;
    }

    public ImageGroup(String title) {
        this.title = title;
    }
}
