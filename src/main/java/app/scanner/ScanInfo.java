/*
 * A mutable record of one scan's metadata, with a getter and setter for every field. The
 * constructor fills scan id, terminal type, source, type, rendering, sort number and front update
 * time. Cut type, rotation angle, phone info, creator, updater and resolution stay null until
 * their setters run, so readers must allow for null there.
 */
package app.scanner;

public class ScanInfo {

    private String rendering;
    private String source;
    /**
     * A primitive long, so it always has a value, unlike the String fields.
     */
    private long scanId;
    /**
     * A primitive int set by the constructor; it can never be null.
     */
    private int sortNum;
    private String terminalType;
    private String type;
    private String cutType;
    /**
     * Held as text rather than a number, and nothing here checks its format.
     */
    private String rotationAngle;
    private String phoneInfo; // 手机类型
    /**
     * Also plain text; this class neither parses nor validates it.
     */
    private String frontUpdateTime; // 更新时间
    private String createBy; // 创建人
    private String updateBy; // 跟新人
    private String resolution; // 分辨率

    /**
     * The argument order is scanId, terminalType, source, type, rendering, sortNum,
     * frontUpdateTime, which differs from field order. The adjacent String parameters can be
     * swapped without a compile error, so check call sites carefully.
     */
    public ScanInfo(long scanId, String terminalType, String source, String type, String rendering, int sortNum, String frontUpdateTime) {
        this.scanId = scanId;
        this.terminalType = terminalType;
        this.source = source;
        this.type = type;
        this.rendering = rendering;
        this.sortNum = sortNum;
        this.frontUpdateTime = frontUpdateTime;
    }

    public long getScanId() {
        return scanId;
    }

    public void setScanId(long scanId) {
        this.scanId = scanId;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public String getCutType() {
        return cutType;
    }

    public void setCutType(String cutType) {
        this.cutType = cutType;
    }

    public String getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(String rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public String getPhoneInfo() {
        return phoneInfo;
    }

    public void setPhoneInfo(String phoneInfo) {
        this.phoneInfo = phoneInfo;
    }

    public String getFrontUpdateTime() {
        return frontUpdateTime;
    }

    public void setFrontUpdateTime(String frontUpdateTime) {
        this.frontUpdateTime = frontUpdateTime;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getRendering() {
        return rendering;
    }

    public void setRendering(String rendering) {
        this.rendering = rendering;
    }
}
