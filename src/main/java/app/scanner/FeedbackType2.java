/*
 * Fixed set of feedback categories, each pairing a short code with a Chinese label that
 * getFeedbackType() returns unchanged.
 */
package app.scanner;

/**
 * 意见反馈类型 对应的功能名
 */

public enum FeedbackType2 {

    HYYD("会议预订"),
    HYZS("会议助手"),
    YDY("云打印"),
    YSM("AI扫描王"),
    YTP("无线投屏"),
    YYZL("语音转录"),
    NSWJ("你说我记"),
    BDCYD("摆渡车预定"),
    TXL("通讯录"),
    GZSQ("公章申请"),
    YPSL("用品申领"),
    HTDJ("合同登记"),
    FWHJ("服务呼叫"),
    HJJC("环境监测"),
    SY("首页"),
    ORDER("其它");

    /**
     * Set only by the constructor, once per constant.
     */
    private String feedbackType;

    FeedbackType2(String feedbackType) {
        this.feedbackType = feedbackType;
    }

    public String getFeedbackType() {
        return feedbackType;
    }

}
