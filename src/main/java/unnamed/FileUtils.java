/*
 * Static helpers for local files: measuring a file's length, listing a directory sorted by
 * FileNameComparator, filtering that listing against a size threshold, and formatting a byte count
 * with a 1024-based unit.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FileUtils {

    /**
     * 获取文件大小, 不是存在的文件时返回 -1
     */
    public static long getFileLength(File file) {

        // Returns -1 for a null, missing or directory path, so callers can tell that case apart
        // from an empty file of length 0.
        if (!FileUtils.isExistingFile(file)) {
            return -1L;
        }

        return file.length();
    }

    /**
     * 根据文件大小过滤并获取
     */
    public static List<File> listFilesBySize(String directoryPath,
                                             FileFilter filter,
                                             boolean isSmall,
                                             long size) {

        List<File> files = listSortedFiles(directoryPath, filter);

        Iterator<File> ite = files.iterator();

        while (ite.hasNext()) {

            File file = ite.next();

            // Directories are never measured and always remain in the result.
            if (file.isFile()) {

                long length = getFileLength(file);

                // When isSmall is true, files under size are dropped and larger ones kept; when
                // false, files over size are dropped. A file exactly equal to size is kept either
                // way.
                if (isSmall) {
                    if (length < size) {
                        ite.remove();
                    }
                } else {
                    if (length > size) {
                        ite.remove();
                    }
                }
            }
        }

        return files;
    }

    /**
     * 获取目录下的文件并排序
     */
    public static List<File> listSortedFiles(String directoryPath, FileFilter filter) {

        File dir = new File(directoryPath);
        File[] files = dir.listFiles(filter);

        List<File> filesList = new ArrayList<>();

        // listFiles gives null when the path is not a directory or cannot be read, and an empty
        // list is returned in that case.
        if (files == null) {
            return new ArrayList<>();
        }

        for (int i = 0; i < files.length; i++) {
            filesList.add(files[i]);
        }

        Collections.sort(filesList, new FileNameComparator());

        return filesList;
    }

    /**
     * 格式化文件大小到合适单位
     */
    public static String formatFileSize(long size) {

        if (size <= 0)
            return "0";

        final String[] FILE_SIZE_UNIT = new String[]{
                "B", "KB", "MB", "GB", "TB"
        };

        DecimalFormat decimalFormat = new DecimalFormat("#");
        // The unit index is floor(log base 1024 of size). For example, 1536 gives about 1.06, so
        // the index is 1, and 1536/1024 = 1.5 formats as "2 KB", because the "#" pattern rounds to
        // a whole number.
        int unitIndex = (int) (Math.log10(size) / Math.log10(1024));

        return decimalFormat.format(size / Math.pow(1024, unitIndex)) + " " + FILE_SIZE_UNIT[unitIndex];
    }

    /**
     * 是否是存在的文件
     */
    public static boolean isExistingFile(File file) {
        return file != null && file.exists() && file.isFile();
    }
}
