/*
 * Holds one scanned picture's record as a ScanItem: its source and processed image paths, owning
 * task and user, upload, crop and edit state, and an optional AI analysis type. Three constructors
 * fill it. The empty one leaves every field at its Java default. One copies selected values from a
 * ScanImage and maps an AiFunction to a number. The third assigns all 34 arguments to their
 * fields. After that, plain getters and setters read and write single fields with no validation or
 * normalisation.
 */
package app.scanner;

import kotlin.NoWhenBranchMatchedException;

public class ScanPicture extends ScanItem {

  /**
   * Java serialization checks this value when reading a stored instance, so changing it makes
   * instances written earlier unreadable.
   */
  private static final long serialVersionUID = 2420207217155483604L;

  /**
   * A boxed Long, so it stays null until the full constructor or setId sets it.
   */
  private Long id;
  private String user;
  private int sortNum;
  private String taskId;
  private String localId;
  private long picId;
  private String source;
  private String originPath;
  private String trimPath;
  private String enhancePath;
  private String name;
  private String url;
  private String time_stamp;
  private String frontUpdateTime;
  private String pic_corner;
  private long pic_size;
  //顺序
  private int index;
  /**
   * Both getType and getItemType read this field, so setType also changes the item type reported
   * through ScanItem.
   */
  private int type;
  private int rotate;
  private int enhance;
  /**
   * Like fail_num, update_type and pic_type, this is a plain int with no range check. The
   * ScanImage constructor copies update_type but leaves upload_status and fail_num at 0.
   */
  private int upload_status;
  private int update_type;
  private int fail_num;
  private int pic_type;
  private boolean isAddButton;
  private boolean isSelect;
  //是否经过裁剪
  private boolean isCrop;
  //是否已删除
  private boolean deleted;
  private boolean download;
  private boolean isOld;
  private boolean isEnhanceFinished;
  private String viewCropBounds;
  //是否涂鸦画笔经过
  private boolean isGraffiti;
  /**
   * A boxed Boolean with three states: null until set, then true or false. Unboxing it while null
   * throws NullPointerException.
   */
  private Boolean isReported;
  private float widthHeightRatio;
  private int taskType;
  //文件类型
  private int extType;
  //智能判断的类型
  private Integer aiAnalyseType;

  /**
   * Leaves id, aiAnalyseType, isReported and every String null, every number 0 and every boolean
   * false. The record is then filled through setters.
   */
  public ScanPicture(){

  }
  /**
   * Copies eleven values from scanImage, so scanImage must be non-null: both ids, the source, the
   * three paths, the name, the crop flag, the type, the update type and the size. id, picId, url,
   * index, rotate and upload_status stay at their defaults.
   */
  public ScanPicture(ScanImage scanImage, int type, int exeType, AiFunction aiFunction){
    this.setLocalId(scanImage.getLocalId());
    this.setTaskId(scanImage.getTaskId());
    this.setSource(scanImage.getSource());
    this.setOriginPath(scanImage.getOriginPath());
    this.setTrimPath(scanImage.getTrimPath());
    this.setEnhancePath(scanImage.getEnhancePath());
    this.setName(scanImage.getName());
    this.setIsCrop(scanImage.getIsCrop());
    this.setType(scanImage.getType());
    this.setUpdate_type(scanImage.getUpdate_type());
    this.setPic_size(scanImage.getPic_size());
    // The user comes from AppUtils.getUserId at construction time, not from scanImage.
    this.setUser(AppUtils.getUserId());
    // The int parameter named type goes to taskType. The type field was already copied from
    // scanImage.getType() above, and the two are independent.
    this.setTaskType(type);
    this.setExtType(exeType);
    // A null aiFunction leaves aiAnalyseType null, which keeps it apart from every mapped value
    // from 1 to 17.
    if (null != aiFunction) {
      final int aiFunctionType;
      // Each constant maps to its ordinal plus one, so ordinal 0 gives 1 and ordinal 16 gives 17.
      // Reordering the constants changes the stored number. An ordinal past 16 throws
      // NoWhenBranchMatchedException, so a new constant needs its own case.
      switch (aiFunction.ordinal()) {
        case 0: {
          aiFunctionType = 1;
          break;
        }
        case 1: {
          aiFunctionType = 2;
          break;
        }
        case 2: {
          aiFunctionType = 3;
          break;
        }
        case 3: {
          aiFunctionType = 4;
          break;
        }
        case 4: {
          aiFunctionType = 5;
          break;
        }
        case 5: {
          aiFunctionType = 6;
          break;
        }
        case 6: {
          aiFunctionType = 7;
          break;
        }
        case 7: {
          aiFunctionType = 8;
          break;
        }
        case 8: {
          aiFunctionType = 9;
          break;
        }
        case 9: {
          aiFunctionType = 10;
          break;
        }
        case 10: {
          aiFunctionType = 11;
          break;
        }
        case 11: {
          aiFunctionType = 12;
          break;
        }
        case 12: {
          aiFunctionType = 13;
          break;
        }
        case 13: {
          aiFunctionType = 14;
          break;
        }
        case 14: {
          aiFunctionType = 15;
          break;
        }
        case 15: {
          aiFunctionType = 16;
          break;
        }
        case 16: {
          aiFunctionType = 17;
          break;
        }
        default:
          throw new NoWhenBranchMatchedException();
      }
      // Reached only when the switch matched. If the default branch throws, the constructor fails
      // and no ScanPicture is returned.
      this.setAiAnalyseType(aiFunctionType);
    }
  }

  /**
   * Assigns each of the 34 arguments to the field of the same name, with no checks. Many
   * neighbouring parameters share a type, such as taskId and localId, the three path Strings and
   * the run of ints from index to pic_type. Passing them in the wrong order still compiles and
   * stores values in the wrong fields.
   */
  public ScanPicture(Long id, String user, int sortNum, String taskId, String localId,
          long picId, String source, String originPath, String trimPath, String enhancePath,
          String name, String url, String time_stamp, String frontUpdateTime, String pic_corner,
          long pic_size, int index, int type, int rotate, int enhance, int upload_status,
          int update_type, int fail_num, int pic_type, boolean isCrop, boolean deleted,
          boolean download, boolean isOld, String viewCropBounds, boolean isGraffiti,
          Boolean isReported, int taskType, int extType, Integer aiAnalyseType) {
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
      // isReported and aiAnalyseType are boxed and may arrive as null; they are stored as given.
      this.isReported = isReported;
      this.taskType = taskType;
      this.extType = extType;
      this.aiAnalyseType = aiAnalyseType;
  }
  /**
   * Null unless set: both the no-arg constructor and a null AiFunction leave it null.
   */
  public Integer getAiAnalyseType() {
    return this.aiAnalyseType;
  }
  public boolean getDeleted() {
    return this.deleted;
  }
  public boolean getDownload() {
    return this.download;
  }
  public int getEnhance() {
    return this.enhance;
  }
  public String getEnhancePath() {
    return this.enhancePath;
  }
  public int getExtType() {
    return this.extType;
  }
  public int getFail_num() {
    return this.fail_num;
  }
  public String getFrontUpdateTime() {
    return this.frontUpdateTime;
  }
  public Long getId() {
    return this.id;
  }
  public int getIndex() {
    return this.index;
  }
  public boolean getIsCrop() {
    return this.isCrop;
  }
  public boolean getIsGraffiti() {
    return this.isGraffiti;
  }
  public boolean getIsOld() {
    return this.isOld;
  }
  public Boolean getIsReported() {
    return this.isReported;
  }
  /**
   * Returns the same type field as getType, not a separate item-type value.
   */
  @Override
  public int getItemType() {
    return type;
  }
  public String getLocalId() {
    return localId;
  }
  public String getName() {
    return name;
  }
  public String getOriginPath() {
    return originPath;
  }
  public long getPicId() {
    return picId;
  }
  public String getPic_corner() {
    return pic_corner;
  }
  /**
   * The size is a long, copied unchanged from ScanImage.getPic_size in the conversion constructor.
   */
  public long getPic_size() {
    return pic_size;
  }
  public int getPic_type() {
    return pic_type;
  }
  public int getRotate() {
    return rotate;
  }
  public int getSortNum() {
    return sortNum;
  }
  public String getSource() {
    return source;
  }
  public String getTaskId() {
    return taskId;
  }
  public int getTaskType() {
    return taskType;
  }
  public String getTime_stamp() {
    return time_stamp;
  }
  public String getTrimPath() {
    return trimPath;
  }
  public int getType() {
    return type;
  }
  public int getUpdate_type() {
    return update_type;
  }
  public int getUpload_status() {
    return upload_status;
  }
  public String getUrl() {
    return url;
  }
  public String getUser() {
    return user;
  }
  public String getViewCropBounds() {
    return viewCropBounds;
  }
  /**
   * Accepts null, which getAiAnalyseType then returns.
   */
  public void setAiAnalyseType(Integer aiAnalyseType) {
    this.aiAnalyseType = aiAnalyseType;
  }
  public void setDeleted(boolean deleted) {
    this.deleted = deleted;
  }
  public void setDownload(boolean download) {
    this.download = download;
  }
  public void setEnhance(int enhance) {
    this.enhance = enhance;
  }
  public void setEnhancePath(String enhancePath) {
    this.enhancePath = enhancePath;
  }
  public void setExtType(int extType) {
    this.extType = extType;
  }
  /**
   * Stores the value as given, with no bound or sign check.
   */
  public void setFail_num(int fail_num) {
    this.fail_num = fail_num;
  }
  public void setFrontUpdateTime(String frontUpdateTime) {
    this.frontUpdateTime = frontUpdateTime;
  }
  public void setId(Long id) {
    this.id = id;
  }
  public void setIndex(int index) {
    this.index = index;
  }
  public void setIsCrop(boolean isCrop) {
    this.isCrop = isCrop;
  }
  public void setIsGraffiti(boolean isGraffiti) {
    this.isGraffiti = isGraffiti;
  }
  public void setIsOld(boolean isOld) {
    this.isOld = isOld;
  }
  public void setIsReported(Boolean isReported) {
    this.isReported = isReported;
  }
  public void setLocalId(String localId) {
    this.localId = localId;
  }
  public void setName(String name) {
    this.name = name;
  }
  public void setOriginPath(String originPath) {
    this.originPath = originPath;
  }
  public void setPicId(long picId) {
    this.picId = picId;
  }
  public void setPic_corner(String pic_corner) {
    this.pic_corner = pic_corner;
  }
  public void setPic_size(long pic_size) {
    this.pic_size = pic_size;
  }
  public void setPic_type(int pic_type) {
    this.pic_type = pic_type;
  }
  /**
   * Stores the rotation as given; nothing here reduces it to a multiple of 90 or to the 0-359
   * range.
   */
  public void setRotate(int rotate) {
    this.rotate = rotate;
  }
  public void setSortNum(int sortNum) {
    this.sortNum = sortNum;
  }
  public void setSource(String source) {
    this.source = source;
  }
  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }
  /**
   * Changes only taskType; the type field read by getItemType is set separately through setType.
   */
  public void setTaskType(int taskType) {
    this.taskType = taskType;
  }
  public void setTime_stamp(String time_stamp) {
    this.time_stamp = time_stamp;
  }
  public void setTrimPath(String trimPath) {
    this.trimPath = trimPath;
  }
  /**
   * Also changes what getItemType returns, since both methods read this field.
   */
  public void setType(int type) {
    this.type = type;
  }
  public void setUpdate_type(int update_type) {
    this.update_type = update_type;
  }
  public void setUpload_status(int upload_status) {
    this.upload_status = upload_status;
  }
  public void setUrl(String url) {
    this.url = url;
  }
  public void setUser(String user) {
    // Replaces the user id that the ScanImage constructor took from AppUtils.getUserId.
    this.user = user;
  }
  /**
   * Stores the crop bounds as an unparsed String, so the caller must keep its format consistent.
   */
  public void setViewCropBounds(String viewCropBounds) {
    this.viewCropBounds = viewCropBounds;
  }
}
