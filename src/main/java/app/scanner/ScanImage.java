/*
 * Data record for one scanned page image: its ids, file paths, upload and enhancement state, crop
 * data, and some display-only flags. Most members are plain getters and setters. Several fields
 * have two accessor names that read or write the same value, such as isCrop and getIsCrop, or
 * getReported and getIsReported. Only getSelId and isEnhancePathExist contain logic: one picks a
 * selection key, the other checks for the enhanced file on disk.
 */
package app.scanner;

import android.text.TextUtils;

import java.io.File;

public class ScanImage extends ScanItem {
    /**
     * If instances are serialized, changing this value makes data written earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = -3375544330445540991L;
    /**
     * Boxed, so it may be null; the full constructor accepts null here.
     */
    private Long id;
    private String user;
    private int sortNum;
    private String taskId;
    /**
     * Together with picId, this forms the selection key built by getSelId.
     */
    private String localId;
    private long picId;
    private String source;
    private String originPath;
    private String trimPath;
    /**
     * Not always a local path: ExportPdfAction stores a remote image URL here. In that case
     * isEnhancePathExist returns false.
     */
    private String enhancePath;
    private String name;
    private String url;
    private String time_stamp;
    private String frontUpdateTime;
    private String pic_corner;
    private long pic_size;
    private int index;
    /**
     * Returned by both getType and getItemType.
     */
    private int type;
    private int rotate;
    private int enhance;
    private int upload_status;
    private int update_type;
    private int fail_num;
    private int pic_type;
    private boolean isCrop;
    private boolean deleted;
    private boolean download;
    private boolean isOld;
    private String viewCropBounds;//裁剪框位置
    private boolean isGraffiti;//是否涂写
    /**
     * Boxed, so it has three states: null, true and false. Code that unboxes it must handle null.
     */
    private Boolean isReported;

    /**
     * This field and the three below it are not set by the full constructor. They stay false or 0
     * until their setters run.
     */
    private boolean isSelect; //选中状态
    private boolean isAddButton; //区分添加按钮
    private boolean isEnhanceFinished;
    private float widthHeightRatio;

    /**
     * Leaves every field at its default value: null, 0 or false.
     */
    public ScanImage() {
        super();
    }

    /**
     * Sets every persisted field in declaration order. It leaves isSelect, isAddButton,
     * isEnhanceFinished and widthHeightRatio at their defaults.
     */
    public ScanImage(Long id, String user, int sortNum, String taskId, String localId, long picId, String source, String originPath, String trimPath, String enhancePath, String name, String url, String time_stamp, String frontUpdateTime, String pic_corner, long pic_size, int index, int type, int rotate, int enhance, int upload_status, int update_type, int fail_num, int pic_type, boolean isCrop, boolean deleted, boolean download, boolean isOld, String viewCropBounds, boolean isGraffiti, Boolean isReported) {
        this.id = id;
        this.user = user;
        this.sortNum = sortNum;
        this.taskId = taskId;
        this.localId = localId;
        this.picId = picId;
        this.source = source;
        this.originPath = originPath;
        this.trimPath = trimPath;
        this.enhancePath = enhancePath;
        this.name = name;
        this.url = url;
        this.time_stamp = time_stamp;
        this.frontUpdateTime = frontUpdateTime;
        this.pic_corner = pic_corner;
        this.pic_size = pic_size;
        this.index = index;
        this.type = type;
        this.rotate = rotate;
        this.enhance = enhance;
        this.upload_status = upload_status;
        this.update_type = update_type;
        this.fail_num = fail_num;
        this.pic_type = pic_type;
        this.isCrop = isCrop;
        this.deleted = deleted;
        this.download = download;
        this.isOld = isOld;
        this.viewCropBounds = viewCropBounds;
        this.isGraffiti = isGraffiti;
        this.isReported = isReported;
    }

    /**
     * Uses localId when it is not empty, otherwise picId as text. Example: localId null and picId
     * 42 give "42"; localId "a1" gives "a1" whatever picId is.
     */
    public String getSelId() {
        return !TextUtils.isEmpty(getLocalId()) ? getLocalId() : String.valueOf(getPicId());
    }

    /**
     * Reads the same field as getIsCrop; setCrop and setIsCrop both write it.
     */
    public boolean isCrop() {
        return isCrop;
    }

    /**
     * Same field as isDeleted; getDownload and isDownload likewise share one field.
     */
    public boolean getDeleted() {
        return deleted;
    }

    public boolean getDownload() {
        return download;
    }

    public int getEnhance() {
        return enhance;
    }

    public String getEnhancePath() {
        return enhancePath;
    }

    public String getSource() {
        return source;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isDownload() {
        return download;
    }

    public boolean isEnhanceFinished() {
        return isEnhanceFinished;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUser() {
        return user;
    }

    public int getSortNum() {
        return sortNum;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    /**
     * Reports the type field, so it always equals getType.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public long getPicId() {
        return picId;
    }

    public void setPicId(long picId) {
        this.picId = picId;
    }

    public boolean isAddButton() {
        return isAddButton;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public float getWidthHeightRatio() {
        return widthHeightRatio;
    }


    public Long getId() {
        return id;
    }


    public String getOriginPath() {
        return originPath;
    }


    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getTime_stamp() {
        return time_stamp;
    }

    public String getPic_corner() {
        return pic_corner;
    }


    public int getIndex() {
        return index;
    }

    public int getType() {
        return type;
    }

    public int getRotate() {
        return rotate;
    }

    public int getUpload_status() {
        return upload_status;
    }

    public int getUpdate_type() {
        return update_type;
    }
    public int getPic_type() {
        return pic_type;
    }

    public long getPic_size() {
        return pic_size;
    }

    public int getFail_num() {
        return fail_num;
    }

    public String getFrontUpdateTime() {
        return frontUpdateTime;
    }

    public boolean getIsCrop() {
        return isCrop;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public String getTrimPath() {
        return trimPath;
    }

    public void setTrimPath(String trimPath) {
        this.trimPath = trimPath;
    }

    public void setEnhancePath(String enhancePath) {
        this.enhancePath = enhancePath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    public void setPic_corner(String pic_corner) {
        this.pic_corner = pic_corner;
    }

    public void setPic_size(long pic_size) {
        this.pic_size = pic_size;
    }


    public void setFrontUpdateTime(String frontUpdateTime) {
        this.frontUpdateTime = frontUpdateTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void setEnhance(int enhance) {
        this.enhance = enhance;
    }

    public void setUpload_status(int upload_status) {
        this.upload_status = upload_status;
    }

    public void setUpdate_type(int update_type) {
        this.update_type = update_type;
    }

    public void setPic_type(int pic_type) {
        this.pic_type = pic_type;
    }

    public void setFail_num(int fail_num) {
        this.fail_num = fail_num;
    }

    public void setCrop(boolean crop) {
        isCrop = crop;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public void setAddButton(boolean addButton) {
        isAddButton = addButton;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setEnhanceFinished(boolean enhanceFinished) {
        isEnhanceFinished = enhanceFinished;
    }

    public boolean getIsOld() {
        return isOld;
    }

    public void setIsOld(boolean isOld) {
        this.isOld = isOld;
    }

    public String getViewCropBounds() {
        return viewCropBounds;
    }

    public void setViewCropBounds(String viewCropBounds) {
        this.viewCropBounds = viewCropBounds;
    }

    public boolean getIsGraffiti() {
        return isGraffiti;
    }

    public void setIsGraffiti(boolean graffiti) {
        isGraffiti = graffiti;
    }

    public void setWidthHeightRatio(float widthHeightRatio) {
        this.widthHeightRatio = widthHeightRatio;
    }

    public void setIsCrop(boolean crop) {
        isCrop = crop;
    }

    /**
     * getIsReported and getReported return the same field, and setIsReported and setReported both
     * write it.
     */
    public Boolean getIsReported() {
        return isReported;
    }

    public Boolean getReported() {
        return isReported;
    }

    public void setIsReported(Boolean reported) {
        isReported = reported;
    }

    public void setReported(Boolean reported) {
        isReported = reported;
    }

    /**
     * True only when the path is non-empty and something exists at it on disk. File.exists also
     * returns true for a directory.
     */
    public boolean isEnhancePathExist(){
        return !TextUtils.isEmpty(enhancePath) && new File(enhancePath).exists();
    }
}
