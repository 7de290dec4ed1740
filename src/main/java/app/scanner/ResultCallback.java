/*
 * Receives Excel or Word results and the end of a flow.
 */
package app.scanner;

/**
 * 结果回调接口
 */
public interface ResultCallback {
    void onExcelResult(ExcelRecordEntity result);
    void onWordResult(ScanWordTask wordRecord);
    void onFinish();
}
