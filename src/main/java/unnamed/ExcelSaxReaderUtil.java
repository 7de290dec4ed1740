/*
 * Static shortcuts that call an ExcelSaxReader's read overloads with a File, an InputStream or a
 * path turned into a File by FileUtil, and return whatever read returns.
 */
package unnamed;

import cn.hutool.core.io.FileUtil;
import cn.hutool.poi.excel.sax.ExcelSaxReader;
import cn.hutool.poi.exceptions.POIException;

import java.io.File;
import java.io.InputStream;

public final class ExcelSaxReaderUtil {
    public static Object readFile(ExcelSaxReader excelSaxReader, File file) throws POIException {
        // -1 as the int sheet argument makes the reader process all sheets.
        return excelSaxReader.read(file, -1);
    }

    public static Object readStream(ExcelSaxReader excelSaxReader, InputStream inputStream) throws POIException {
        return excelSaxReader.read(inputStream, -1);
    }

    public static Object readFileSheetIndex(ExcelSaxReader excelSaxReader, File file, int sheetIndex) throws POIException {
        // The index goes to the String overload as text, unlike readPathSheetIndex, which passes
        // the int.
        return excelSaxReader.read(file, String.valueOf(sheetIndex));
    }

    public static Object readStreamSheetIndex(ExcelSaxReader excelSaxReader, InputStream inputStream, int sheetIndex) throws POIException {
        return excelSaxReader.read(inputStream, String.valueOf(sheetIndex));
    }

    public static Object readPathSheetIndex(ExcelSaxReader excelSaxReader, String path, int sheetIndex) throws POIException {
        return excelSaxReader.read(FileUtil.file(path), sheetIndex);
    }

    public static Object readPath(ExcelSaxReader excelSaxReader, String path) throws POIException {
        // No sheet argument, so the reader's own default sheet choice applies.
        return excelSaxReader.read(FileUtil.file(path));
    }

    public static Object readPathSheetName(ExcelSaxReader excelSaxReader, String path, String sheetName) throws POIException {
        return excelSaxReader.read(FileUtil.file(path), sheetName);
    }
}
