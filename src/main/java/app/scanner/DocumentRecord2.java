/*
 * Serializable data holder for one exported PDF document: local and backend ids, task id, a digest
 * string, file paths with and without watermark, display name, timestamps, size, a watermark and
 * encryption state. Most fields have plain accessors. isEditWaterMark and isEncrypt each combine
 * two fields, so they can disagree with getEditWaterMark and getIsEncrypt.
 */
package app.scanner;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

public class DocumentRecord2 implements Serializable {

    /**
     * Pinned so that Java serialization compares this value rather than a computed one; changing
     * it makes records serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -2480425920640663985L;
    private Long id;
    private String user_id;
    private String local_id;
    private String task_id;
    private String md5_str;
    private String pdf_local_path;
    private String pdf_local_water_path;
    private String pdf_show_name;
    private Date timestamp_local;
    private String sysystem_msg;
    private String pdf_local_id;
    private String pdf_id;
    private String timestamp_backend;
    /**
     * Read by both getUpdate_flag and isUpdate_flag, which return the same value.
     */
    private boolean update_flag;
    private long pdf_size;
    /**
     * Read by both getDelete and isDelete, which return the same value.
     */
    private boolean delete;
    /**
     * Not a constructor parameter, so the full constructor leaves it false.
     */
    private boolean isSelect;
    private WaterMark waterMark;
    /**
     * Stored flag only; isEditWaterMark reports true just when this is set and waterMark is
     * non-null.
     */
    private boolean editWaterMark = false;
    /**
     * Stored flag only; isEncrypt also needs a non-empty encryptPass, while getIsEncrypt returns
     * this value unchanged.
     */
    private boolean isEncrypt = false;
    private String encryptPass;

    public DocumentRecord2() {
    }

    /**
     * Assigns every field except isSelect. The parameters follow field order, except that delete
     * comes before pdf_size, so callers must pass the boolean before the long.
     */
    public DocumentRecord2(
            Long id,
            String user_id,
            String local_id,
            String task_id,
            String md5_str,
            String pdf_local_path,
            String pdf_local_water_path,
            String pdf_show_name,
            Date timestamp_local,
            String sysystem_msg,
            String pdf_local_id,
            String pdf_id,
            String timestamp_backend,
            boolean update_flag,
            boolean delete,
            long pdf_size,
            WaterMark waterMark,
            boolean editWaterMark,
            boolean isEncrypt,
            String encryptPass) {
        this.id = id;
        this.user_id = user_id;
        this.local_id = local_id;
        this.task_id = task_id;
        this.md5_str = md5_str;
        this.pdf_local_path = pdf_local_path;
        this.pdf_local_water_path = pdf_local_water_path;
        this.pdf_show_name = pdf_show_name;
        this.timestamp_local = timestamp_local;
        this.timestamp_backend = timestamp_backend;
        this.sysystem_msg = sysystem_msg;
        this.pdf_local_id = pdf_local_id;
        this.pdf_id = pdf_id;
        this.update_flag = update_flag;
        this.delete = delete;
        this.pdf_size = pdf_size;
        this.waterMark = waterMark;
        this.editWaterMark = editWaterMark;
        this.isEncrypt = isEncrypt;
        this.encryptPass = encryptPass;
    }

    public boolean getDelete() {
        return this.delete;
    }
    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    /**
     * Raw flag, unlike isEditWaterMark, which also checks that a watermark object exists.
     */
    public boolean getEditWaterMark() {
        return this.editWaterMark;
    }

    public void setEditWaterMark(boolean editWaterMark) {
        this.editWaterMark = editWaterMark;
    }

    public String getEncryptPass() {
        return encryptPass;
    }

    public void setEncryptPass(String encryptPass) {
        this.encryptPass = encryptPass;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * Raw flag, unlike isEncrypt, which also checks the password.
     */
    public boolean getIsEncrypt() {
        return this.isEncrypt;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public String getLocal_id() {
        return local_id;
    }

    public void setLocal_id(String local_id) {
        this.local_id = local_id;
    }

    public String getMd5_str() {
        return md5_str;
    }

    public void setMd5_str(String md5_str) {
        this.md5_str = md5_str;
    }

    public String getPdf_id() {
        return pdf_id;
    }

    public void setPdf_id(String pdf_id) {
        this.pdf_id = pdf_id;
    }

    public String getPdf_local_id() {
        return pdf_local_id;
    }

    public void setPdf_local_id(String pdf_local_id) {
        this.pdf_local_id = pdf_local_id;
    }

    public String getPdf_local_path() {
        return pdf_local_path;
    }

    public void setPdf_local_path(String pdf_local_path) {
        this.pdf_local_path = pdf_local_path;
    }

    public String getPdf_local_water_path() {
        return pdf_local_water_path;
    }

    public void setPdf_local_water_path(String pdf_local_water_path) {
        this.pdf_local_water_path = pdf_local_water_path;
    }

    public String getPdf_show_name() {
        return pdf_show_name;
    }

    public void setPdf_show_name(String pdf_show_name) {
        this.pdf_show_name = pdf_show_name;
    }

    public long getPdf_size() {
        return pdf_size;
    }

    public void setPdf_size(long pdf_size) {
        this.pdf_size = pdf_size;
    }

    public String getSysystem_msg() {
        return sysystem_msg;
    }

    public void setSysystem_msg(String sysystem_msg) {
        this.sysystem_msg = sysystem_msg;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTimestamp_backend() {
        return timestamp_backend;
    }

    public void setTimestamp_backend(String timestamp_backend) {
        this.timestamp_backend = timestamp_backend;
    }

    public Date getTimestamp_local() {
        return timestamp_local;
    }

    public void setTimestamp_local(Date timestamp_local) {
        this.timestamp_local = timestamp_local;
    }

    public boolean getUpdate_flag() {
        return this.update_flag;
    }

    public void setUpdate_flag(boolean update_flag) {
        this.update_flag = update_flag;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public boolean isDelete() {
        return this.delete;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public WaterMark getWaterMark() {
        return waterMark;
    }

    public void setWaterMark(WaterMark waterMark) {
        this.waterMark = waterMark;
    }

    /**
     * Example: editWaterMark true with waterMark null gives false, so true always comes with a
     * watermark object to apply.
     */
    public boolean isEditWaterMark() {
        if (editWaterMark && waterMark != null) {
            return true;
        }

        return false;
    }

    public boolean isUpdate_flag() {
        return this.update_flag;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so the flag set with a null or empty password
     * gives false.
     */
    public boolean isEncrypt() {
        return this.isEncrypt && !TextUtils.isEmpty(encryptPass);
    }

    public void setEncrypt(boolean encrypt) {
        isEncrypt = encrypt;
    }
}
