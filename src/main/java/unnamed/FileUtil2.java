/*
 * Writes text exports as UTF-8 files and reports file size and duration.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * 导出文字文件；文件大小与时长。
 */
public final class FileUtil2 {

    /**
     * 把文字写成分享目录下的 name.txt，返回文件路径；写入失败返回空串。
     */
    public static String writeTxt(String name, String text) {
        // An existing file of the same name is overwritten, because FileOutputStream truncates it.
        File file = new File(StoragePaths.ensureShareDir(), name + ".txt");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(text == null ? "" : text);
        } catch (IOException e) {
            e.printStackTrace();
            // A failure to open the file also lands here, as FileNotFoundException is an
            // IOException.
            return "";
        }
        return file.getAbsolutePath();
    }

    public static String writeText(String name, String text) {
        return writeTxt(name, text);
    }

    public static long getFileSize(File file) {
        // A null file, a missing path and a directory all give 0.
        return file != null && file.isFile() ? file.length() : 0L;
    }

    public static long getDuration(String path) {
        // Defers to FileUtils2; the path and unit rules are those of that method.
        return FileUtils2.getDuration(path);
    }
}
