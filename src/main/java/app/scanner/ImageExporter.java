/*
 * Copies a batch of image files into the export directory as an RxJava mapping step and returns
 * the absolute paths of the copies. Each copy is named from its position in the path list held at
 * construction. The name comes from a timestamp pattern by default, or from the optional
 * PathResolver when one is set.
 */
package app.scanner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.functions.Function;

public class ImageExporter implements Function {
    public final List paths;
    public final PdfExporter.PathResolver namer;

    @Override
    public Object apply(Object o) {
        List list = (List) o;
        ArrayList<String> result = new ArrayList<>();
        for (String path : (List<String>) list) {
            // The index comes from the constructor's list, not the incoming one, so a path missing
            // from it gives -1 in the name.
            int index = this.paths.indexOf(path);
            String name = new File(path).getName();
            // The extension keeps its dot: scan.png gives .png, and a name with no dot falls back
            // to .jpg.
            int dotIndex = name.lastIndexOf(".");
            String ext = ".jpg";
            if (dotIndex != -1) {
                ext = name.substring(dotIndex);
            }
            String fileName = "扫描件_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_"
                    + index + ext;
            PdfExporter.PathResolver namer = this.namer;
            if (namer != null) {
                fileName = namer.getFileName(index, name);
            }
            File file = new File(AppConfig.exportDir, fileName);
            // An existing file with the same name is deleted first, so a later export replaces an
            // earlier one.
            if (file.exists()) {
                file.delete();
            }
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            AppUtils2.copyFile(path, file.getAbsolutePath());
            // A copy that produced no regular file is left out of the result without raising an
            // error.
            if (file.isFile()) {
                result.add(file.getAbsolutePath());
            }
        }
        return result;
    }

    public ImageExporter(List list, PdfExporter.PathResolver resolver) {
        this.paths = list;
        this.namer = resolver;
    }
}
