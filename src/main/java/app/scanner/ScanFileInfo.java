/*
 * Plain data holder for one image in a scan file. Each field has a getter and a setter that store
 * and return the value unchanged, with no validation and no derived values, and unset fields keep
 * Java's zero or null.
 */
package app.scanner;

public class ScanFileInfo {

    /**
     * The parent scan file's id is an int, while the image's own id below is a long.
     */
    private int scanId;
    private String cut_type;
    private long id;
    private String rendering;
    private String resolution;
    /**
     * The rotation angle is kept as text rather than a number, so nothing here limits it to a
     * range.
     */
    private String rotation_angle;
    private long size;
    /**
     * Nothing here keeps the sort numbers unique or contiguous across images.
     */
    private int sortNum;
    private String source;
    private int type;
    private String update_by;
    /**
     * The update time is plain text, and no format is enforced here.
     */
    private String update_time;


    public String getCut_type() {
        return cut_type;
    }

    public long getId() {
        return id;
    }

    public String getRendering() {
        return rendering;
    }

    public String getResolution() {
        return resolution;
    }

    public String getRotation_angle() {
        return rotation_angle;
    }

    public int getScanId() {
        return scanId;
    }

    public long getSize() {
        return size;
    }

    public int getSortNum() {
        return sortNum;
    }

    public String getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    public String getUpdate_by() {
        return update_by;
    }

    public String getUpdate_time() {
        return update_time;
    }

    /**
     * 图片切割类型
     */
    public void setCut_type(String cut_type) {
        this.cut_type = cut_type;
    }

    /**
     * 图片id
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * 图片渲染
     */
    public void setRendering(String rendering) {
        this.rendering = rendering;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /**
     * 图片旋转角度
     */
    public void setRotation_angle(String rotation_angle) {
        this.rotation_angle = rotation_angle;
    }

    /**
     * 扫描文件id
     */
    public void setScanId(int scanId) {
        this.scanId = scanId;
    }

    /**
     * 图片大小
     */
    public void setSize(long size) {
        this.size = size;
    }

    /**
     * 图片排序
     */
    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdate_by(String update_by) {
        this.update_by = update_by;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
