package app.scanner;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.a82;

public class PdfPathMapper implements a82 {
    public final String fileName;

    public PdfPathMapper(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public Object apply(Object o) {
        List pageEntities = (List) o;
        List<String> result = new ArrayList();
        if (!CommonUtils.isListEmpty(pageEntities)) {
            String defaultName = PdfUtils.defaultPdfName();
            // A blank fileName falls back to the default PDF name.
            if (!TextUtils.isEmpty(fileName)) {
                defaultName = fileName;
            }
            File pdf = new File(StorageConfig.cacheDir, defaultName);
            // Deletes any earlier file with the same name so the build writes a fresh one.
            if (pdf.exists()) {
                pdf.delete();
            }

            if (!pdf.getParentFile().exists()) {
                pdf.getParentFile().mkdirs();
            }

            File pdfFile = PdfUtils.buildPdfFile(pageEntities, pdf.getAbsolutePath());
            result.add(pdfFile.getAbsolutePath());
        }

        return result;
    }
}
