/*
 * Builds one PDF from a list of page strings and writes it under AppConfig.cacheDir, named
 * fileName or, when that is empty, PdfExporter's default name. It returns a list holding the PDF's
 * absolute path, or an empty list when the input is empty.
 */
package app.scanner;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

public class PdfPathMapper implements Function<List<String>, List<String>> {
    public final String fileName;

    public PdfPathMapper(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public List<String> apply(List<String> pageEntities) {
        List<String> result = new ArrayList();
        if (!AppUtils.isListEmpty(pageEntities)) {
            String defaultName = PdfExporter.defaultPdfName();
            if (!TextUtils.isEmpty(fileName)) {
                defaultName = fileName;
            }
            // Any earlier file with that name is deleted first, and missing parent directories are
            // created.
            File pdf = new File(AppConfig.cacheDir, defaultName);
            if (pdf.exists()) {
                pdf.delete();
            }

            if (!pdf.getParentFile().exists()) {
                pdf.getParentFile().mkdirs();
            }

            File pdfFile = PdfExporter.buildPdfFile(pageEntities, pdf.getAbsolutePath());
            result.add(pdfFile.getAbsolutePath());
        }

        return result;
    }
}
