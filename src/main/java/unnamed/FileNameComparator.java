/*
 * Compares names only, case-sensitively by character code, so file10 sorts before file2 and B
 * before a.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by name (FileUtils.listSortedFiles).
 */
public class FileNameComparator implements Comparator<File> {
    @Override
    public int compare(File first, File second) {
        return first.getName().compareTo(second.getName());
    }
}
