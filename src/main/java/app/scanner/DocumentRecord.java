/*
 * Serializable record of a generated PDF document: who created it and for whom, its file path and
 * name, timestamps, delete and backup links, an attached watermark and encryption settings.
 * Several flags have two accessor names, a getX and an isX getter, or two setters, that read or
 * write the same field, so the pairs can never disagree. Beyond what the constructors set, the
 * class holds no logic.
 */
package app.scanner;

import java.io.Serializable;
import java.util.Date;

public class DocumentRecord implements Serializable {
  /**
   * Boxed, so it stays null until assigned, and getId returns that null too.
   */
  private Long id;
  private Long localId;
  private int type;
  private String createUserId;
  private String empId;
  private String targetUserId;
  private String smapId;
  private String nickname;
  private String company;
  private String department;
  private Date createTime;
  private Date updateTime;
  private String fontTaskId;
  private String pdfPath;
  private String pdfName;

  /**
   * Read by both getDelete and isDelete.
   */
  private boolean delete;
  private String backRecordId;
  /**
   * Serializing this record only works if this WaterMark is itself serializable or null; otherwise
   * Java throws NotSerializableException.
   */
  private WaterMark waterMark;
  private boolean editWaterMark;

  /**
   * Written by both setEncrypt and setIsEncrypt and read by getIsEncrypt and isEncrypt, all on
   * this one field.
   */
  private boolean isEncrypt;
  private String encryptPass;


  /**
   * Changing this value makes previously serialized records fail to deserialize with
   * InvalidClassException.
   */
  private static final long serialVersionUID = 2535613636464012253L;

  /**
   * Java already defaults both booleans to false; the assignments make those starting values
   * explicit.
   */
  public DocumentRecord() {
    this.editWaterMark = false;
    this.isEncrypt = false;
  }

  /**
   * Takes every field in declaration order, so a new field must be added to this signature too.
   * The Dates and the WaterMark are stored as passed, not copied, so later changes to them
   * show through.
   */
  public DocumentRecord(Long id, Long localId, int type, String createUserId, String empId, String targetUserId, String smapId, String nickname, String company, String department, Date createTime, Date updateTime, String fontTaskId, String pdfPath, String pdfName, boolean delete, String backRecordId, WaterMark waterMark, boolean editWaterMark, boolean isEncrypt, String encryptPass) {
    this.id = id;
    this.localId = localId;
    this.type = type;
    this.createUserId = createUserId;
    this.empId = empId;
    this.targetUserId = targetUserId;
    this.smapId = smapId;
    this.nickname = nickname;
    this.company = company;
    this.department = department;
    this.createTime = createTime;
    this.updateTime = updateTime;
    this.fontTaskId = fontTaskId;
    this.pdfPath = pdfPath;
    this.pdfName = pdfName;
    this.delete = delete;
    this.backRecordId = backRecordId;
    this.waterMark = waterMark;
    this.editWaterMark = editWaterMark;
    this.isEncrypt = isEncrypt;
    this.encryptPass = encryptPass;
  }

  public String getBackRecordId() {
    return backRecordId;
  }

  public String getCompany() {
    return company;
  }

  public Date getCreateTime() {
    return createTime;
  }

  public String getCreateUserId() {
    return createUserId;
  }

  /**
   * Same value as isDelete.
   */
  public boolean getDelete() {
    return delete;
  }

  public String getDepartment() {
    return department;
  }

  /**
   * Same value as isEditWaterMark.
   */
  public boolean getEditWaterMark() {
    return this.editWaterMark;
  }

  public String getEmpId() {
    return empId;
  }

  public String getEncryptPass() {
    return encryptPass;
  }

  public String getFontTaskId() {
    return fontTaskId;
  }

  public Long getId() {
    return id;
  }

  /**
   * Same value as isEncrypt.
   */
  public boolean getIsEncrypt() {
    return this.isEncrypt;
  }

  public Long getLocalId() {
    return localId;
  }

  public String getNickname() {
    return nickname;
  }

  public String getPdfName() {
    return pdfName;
  }

  public String getPdfPath() {
    return pdfPath;
  }

  public String getSmapId() {
    return smapId;
  }

  public String getTargetUserId() {
    return targetUserId;
  }

  public int getType() {
    return type;
  }

  public Date getUpdateTime() {
    return updateTime;
  }

  public WaterMark getWaterMark() {
    return waterMark;
  }

  public boolean isDelete() {
    return delete;
  }

  public boolean isEditWaterMark() {
    return editWaterMark;
  }

  public boolean isEncrypt() {
    return isEncrypt;
  }

  public void setBackRecordId(String backRecordId) {
    this.backRecordId = backRecordId;
  }

  public void setCompany(String company) {
    this.company = company;
  }

  public void setCreateTime(Date createTime) {
    this.createTime = createTime;
  }

  public void setCreateUserId(String createUserId) {
    this.createUserId = createUserId;
  }

  public void setDelete(boolean delete) {
    this.delete = delete;
  }

  public void setDepartment(String department) {
    this.department = department;
  }

  public void setEditWaterMark(boolean editWaterMark) {
    this.editWaterMark = editWaterMark;
  }

  public void setEmpId(String empId) {
    this.empId = empId;
  }

  /**
   * Identical in effect to setIsEncrypt.
   */
  public void setEncrypt(boolean encrypt) {
    isEncrypt = encrypt;
  }

  public void setEncryptPass(String encryptPass) {
    this.encryptPass = encryptPass;
  }

  public void setFontTaskId(String fontTaskId) {
    this.fontTaskId = fontTaskId;
  }

  public void setId(Long id) {
    this.id = id;
  }

  /**
   * Identical in effect to setEncrypt.
   */
  public void setIsEncrypt(boolean encrypt) {
    isEncrypt = encrypt;
  }

  public void setLocalId(Long localId) {
    this.localId = localId;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public void setPdfName(String pdfName) {
    this.pdfName = pdfName;
  }

  public void setPdfPath(String pdfPath) {
    this.pdfPath = pdfPath;
  }

  public void setSmapId(String smapId) {
    this.smapId = smapId;
  }

  public void setTargetUserId(String targetUserId) {
    this.targetUserId = targetUserId;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setUpdateTime(Date updateTime) {
    this.updateTime = updateTime;
  }

  /**
   * Keeps the reference passed in, so later edits to that WaterMark object change this record as
   * well.
   */
  public void setWaterMark(WaterMark waterMark) {
    this.waterMark = waterMark;
  }
}
