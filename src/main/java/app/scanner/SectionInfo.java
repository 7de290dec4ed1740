/*
 * Plain holder for a numbered, titled section, with a score that starts at 0 and the list of its
 * pages.
 */
package app.scanner;

import java.util.ArrayList;
import java.util.List;

public class SectionInfo {

    public int index;
    public String title;
    public float score = 0;

    public List<Section2> pages = new ArrayList<Section2>();

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }
}
