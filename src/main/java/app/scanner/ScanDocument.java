/*
 * Holds one scanned document's name, path, cover, timestamps, tags, pages, markup lists, and crop
 * and rotation values, all in public mutable fields.
 */
package app.scanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanDocument {

    public final List<String> tags = new ArrayList<>();
    public String name;
    public String path;
    public CoverImage cover;
    public String createTime;
    public String updateTime;
    public List<SectionInfo> pages = new ArrayList<>();
    public Map<String, SectionInfo> pageIndex = new HashMap<>();
    public List<Placeholder2> annotations = new ArrayList<>();
    public List<SignatureItem> signatures = new ArrayList<>();
    public List<Placeholder> comments = new ArrayList<>();
    public List<Placeholder> strokes = new ArrayList<>();
    public List<Placeholder> highlights = new ArrayList<>();
    public float cropLeft;
    public float cropTop;
    public float cropRight;
    public float cropBottom;
    public float rotation;

    public ScanDocument() {
    }

    /**
     * Gives callers a read-only view of the pages. The public pages list and pageIndex map are
     * separate collections, and nothing in this class keeps them in step.
     */
    public List<SectionInfo> getPages() {
        return Collections.unmodifiableList(pages);
    }
}
