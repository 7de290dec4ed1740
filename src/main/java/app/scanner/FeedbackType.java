package app.scanner;

/**
 * 功能反馈（用于反馈流程）
 */
public enum FeedbackType {
    // 会议预订
    HYYD("会议预订"),
    // 会议助手
    HYZS("会议助手"),
    // 云打印
    YDY("云打印"),
    // 云扫描
    YSM("云扫描"),
    // 无线投屏
    YTP("无线投屏"),
    // 语音转录
    YYZL("语音转录"),
    // 你说我记
    NSWJ("你说我记"),
    // 摆渡车预定
    BDCYD("摆渡车预定"),
    // 通讯录
    TXL("通讯录"),
    // 公章申请
    GZSQ("公章申请"),
    // 用品申领
    YPSL("用品申领"),
    // 合同登记
    HTDJ("合同登记"),
    // 服务呼叫
    FWHJ("服务呼叫"),
    // 环境监测
    HJJC("环境监测"),
    // 首页
    SY("首页"),
    // 其它
    ORDER("其它");

    private final String feedbackType;

    FeedbackType(String contentType) {
        this.feedbackType = contentType;
    }

    /**
     * Returns the label passed in the constant's declaration, not the constant's name.
     */
    public String getFeedbackType() {
        return feedbackType;
    }

}
