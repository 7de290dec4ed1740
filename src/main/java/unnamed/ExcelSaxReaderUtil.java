package unnamed;

import cn.hutool.core.io.FileUtil;
import cn.hutool.poi.excel.sax.ExcelSaxReader;
import cn.hutool.poi.exceptions.POIException;

import java.io.File;
import java.io.InputStream;

public final class ExcelSaxReaderUtil {
    public static Object readFile(ExcelSaxReader excelSaxReader, File file) throws POIException {
        return excelSaxReader.read(file, -1);
    }

    public static Object readStream(ExcelSaxReader excelSaxReader, InputStream inputStream) throws POIException {
        return excelSaxReader.read(inputStream, -1);
    }

    public static Object readFileSheetIndex(ExcelSaxReader excelSaxReader, File file, int i) throws POIException {
        return excelSaxReader.read(file, String.valueOf(i));
    }

    public static Object readStreamSheetIndex(ExcelSaxReader excelSaxReader, InputStream inputStream, int i) throws POIException {
        return excelSaxReader.read(inputStream, String.valueOf(i));
    }

    public static Object readPathSheetIndex(ExcelSaxReader excelSaxReader, String str, int i) throws POIException {
        return excelSaxReader.read(FileUtil.file(str), i);
    }

    public static Object readPath(ExcelSaxReader excelSaxReader, String str) throws POIException {
        return excelSaxReader.read(FileUtil.file(str));
    }

    public static Object readPathSheetName(ExcelSaxReader excelSaxReader, String str, String str2) throws POIException {
        return excelSaxReader.read(FileUtil.file(str), str2);
    }
}
