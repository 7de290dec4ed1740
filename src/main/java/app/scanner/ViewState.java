/*
 * Mutable holder pairing a show or hide visibility with an anchor task and the record acted on;
 * its public fields are all set together by the constructor.
 */
package app.scanner;

/**
 * Description: ViewState
 */
public class ViewState {

    /**
     * 显示状态
     */
    public Visibility visibility;

    /**
     * 锚点
     */
    public ScanWordTask anchor;

    /**
     * 操作对象
     */
    public ExcelRecordEntity trigger;

    public enum Visibility {
        SHOW, HIDE
    }

    public ViewState(Visibility v, ScanWordTask anchor, ExcelRecordEntity trigger) {
        this.visibility = v;
        this.anchor = anchor;
        this.trigger = trigger;
    }

}
