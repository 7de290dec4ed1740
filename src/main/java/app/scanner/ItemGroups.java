/*
 * Holds one ScanFileRecord together with three image lists; the constructor creates the empty
 * lists so callers can add to them directly.
 */
package app.scanner;

import java.util.ArrayList;
import java.util.List;

public class ItemGroups {

    public ScanFileRecord settings;
    public List<ScanImage> firstGroup;
    public List<ScanImage> secondGroup;
    public List<ScanImage> thirdGroup;

    public ItemGroups(ScanFileRecord settings) {
        this.settings = settings;
        firstGroup = new ArrayList<>();
        secondGroup = new ArrayList<>();
        thirdGroup = new ArrayList<>();
    }
}
