/*
 * Two static entry points that take a hutool SAX RowHandler, and for rows also the row numbers,
 * sheet index, row data and cell style; both bodies are empty, so calling them changes nothing.
 */
package unnamed;

import cn.hutool.poi.excel.sax.handler.RowHandler;

import org.apache.poi.ss.usermodel.CellStyle;

public final class SaxRowHandlers {

    public static void handleHeader(RowHandler handler) {
    }

    public static void handleRow(RowHandler handler,
                                 int rowNum,
                                 long currentRow,
                                 int sheetIndex,
                                 Object rowData,
                                 CellStyle cellStyle) {
    }
}
