/*
 * Serializable model of one scan file or task record, holding server and local ids, timestamps,
 * type codes, flags and tag ids. Besides plain accessors it derives several values. The task id
 * prefers local_id over front_task_id, and the creation time prefers a positive server stamp over
 * the local one. A null upload flag reads as uploaded, and sort pinyin comes from the stored field
 * or is computed from the name. Checks are numbered from a shared counter so checked records can
 * be ordered by when they were checked.
 */
package app.scanner;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import cn.hutool.extra.pinyin.PinyinUtil;

public class ScanFileRecord implements Serializable {
    /**
     * With an explicit serial id, compatible field changes do not break reading records serialized
     * earlier.
     */
    private static final long serialVersionUID = -2480425920640663985L;
    private int maxNum;

    /**
     * Leaves every field at its default: isUpload is TRUE and checkSort is 0 rather than -1 until
     * setChecked runs.
     */
    public ScanFileRecord() {
    }

    /**
     * Copies each argument as given; pinyinName is taken as passed rather than derived from name,
     * and the check fields are not set.
     */
    public ScanFileRecord(Long id
            , int maxNum
            , String user
            , String local_id
            , String task_id
            , String front_task_id
            , String name
            , String date
            , String imageUrl
            , long thump_size
            , Long time_stamp
            , Long time_stamp_local
            , Boolean isUpload
            , int type
            , int expType
            , int status
            , int num
            , String sortNum
            , boolean deleted
            , boolean update
            , boolean rename
            , boolean editAble
            , int minorType
            , String tagIds
            , String pinyinName
            , String source
            , Boolean isReported
            , Boolean tagReport
            , Boolean reverse) {
        this.id = id;
        this.maxNum = maxNum;
        this.user = user;
        this.local_id = local_id;
        this.task_id = task_id;
        this.front_task_id = front_task_id;
        this.name = name;
        this.date = date;
        this.imageUrl = imageUrl;
        this.thump_size = thump_size;
        this.time_stamp = time_stamp;
        this.time_stamp_local = time_stamp_local;
        this.isUpload = isUpload;
        this.type = type;
        this.expType = expType;
        this.status = status;
        this.num = num;
        this.sortNum = sortNum;
        this.deleted = deleted;
        this.update = update;
        this.rename = rename;
        this.editAble = editAble;
        this.minorType = minorType;
        this.tagIds = tagIds;
        this.pinyinName = pinyinName;
        this.source = source;
        this.isReported = isReported;
        this.tagReport = tagReport;
        this.reverse = reverse;
    }

    private Long id;
    private String user;
    private String date;
    private String name;
    private String local_id;
    private String task_id;
    private String front_task_id;

    private String imageUrl;
    private long thump_size;
    private Long time_stamp;
    private Long time_stamp_local;
    /**
     * Defaults to TRUE, but the full constructor and setIsUpload can still store null.
     */
    private Boolean isUpload = Boolean.TRUE;
    private int type;
    private int expType;
    private int status;
    private int num;
    /**
     * sortNum is kept as text here, unlike the int in FileSortInfo.
     */
    private String sortNum;
    private boolean deleted;
    private boolean update;
    private boolean rename;
    private boolean editAble;
    private int minorType;
    /**
     * tagIds holds all ids in one joined string; the list overload of setTagIds builds it.
     */
    private String tagIds;
    private String pinyinName;
    private String source;
    private Boolean isReported;
    private Boolean tagReport;
    private Boolean reverse;

    private int checkSort;          // order in which the record was checked, -1 when unchecked
    private boolean isChecked;
    private String sortPinyinName;
    public int getCheckSort() {
        return checkSort;
    }
    public void setCheckSort(int checkSort) {
        this.checkSort = checkSort;
    }
    public boolean isChecked() {
        return isChecked;
    }
    public void setChecked(boolean checked) {
        isChecked = checked;
        // Each check takes the next value of the shared ScanUtils counter, so checking A then B
        // gives B the larger number; unchecking resets to -1, and checking again takes a fresh,
        // higher number.
        checkSort = checked ? ScanUtils.counter.incrementAndGet() : -1;
    }
    /**
     * Returns the stored pinyin when present; otherwise it converts the name on every call without
     * storing the result, and any failure in the conversion yields null.
     */
    public String getSortPingyin() {
        if (!TextUtils.isEmpty(pinyinName)) {
            return pinyinName;
        }
        // fall back to converting the name when no pinyin is stored
        try {
            return PinyinUtil.getPinyin(name, "");
        } catch (Exception e) {
        }
        return null;
    }
    public Boolean getIsUpload() {
        return isUpload;
    }
    public void setIsUpload(Boolean isUpload) {
        this.isUpload = isUpload;
    }
    public Boolean getIsReported() {
        return isReported;
    }
    public void setIsReported(Boolean reported) {
        isReported = reported;
    }
    public String getSource() {
        return source;
    }
    public void setSource(String source) {
        this.source = source;
    }
    public String getPinyinName() {
        return pinyinName;
    }
    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }
    public String getTagIds() {
        return tagIds;
    }
    public void setTagIds(String tagIds) {
        this.tagIds = tagIds;
    }
    /**
     * The list overload joins the ids with ScanUtils.joinIds, the string form that getTagIds
     * returns.
     */
    public void setTagIds(List<Long> tagIds) {
        this.tagIds = ScanUtils.joinIds(tagIds);
    }
    public int getMinorType() {
        return minorType;
    }
    public void setMinorType(int minorType) {
        this.minorType = minorType;
    }
    /**
     * getRename and isRename read the same field.
     */
    public boolean getRename() {
        return rename;
    }
    public boolean isRename() {
        return rename;
    }
    public void setRename(boolean rename) {
        this.rename = rename;
    }
    public boolean getEditAble() {
        return editAble;
    }
    public void setEditAble(boolean editAble) {
        this.editAble = editAble;
    }
    public String getSortNum() {
        return sortNum;
    }
    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }
    public Long getTime_stamp() {
        return time_stamp;
    }
    public void setTime_stamp(Long time_stamp) {
        this.time_stamp = time_stamp;
    }
    /**
     * The string overload parses with the shared ScanUtils format; a null, malformed or otherwise
     * failing input stores 0 instead of throwing.
     */
    public void setTime_stamp(String time_stamp) {
        try {
            this.time_stamp = ScanUtils.format.parse(time_stamp).getTime();
        } catch (Exception e) {
            this.time_stamp = 0L;
        }
    }
    public Long getTime_stamp_local() {
        return time_stamp_local;
    }
    public void setTime_stamp_local(Long time_stamp_local) {
        this.time_stamp_local = time_stamp_local;
    }
    /**
     * An unset upload state counts as uploaded.
     */
    public boolean isUpload() {
        return isUpload == null || isUpload;
    }
    /**
     * Stores a non-null flag, unlike setIsUpload.
     */
    public void setUpload(boolean upload) {
        isUpload = upload;
    }
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public int getMaxNum() {
        return maxNum;
    }
    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }
    public String getUser() {
        return user;
    }
    public void setUser(String user) {
        this.user = user;
    }
    public String getTask_id() {
        return task_id;
    }
    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
        // Setting the name also recomputes pinyinName and overwrites any pinyin set before, so
        // call setPinyinName after setName to keep a custom value.
        pinyinName = PinyinUtil.getPinyin(name, "");
    }
    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public long getThump_size() {
        return thump_size;
    }
    public void setThump_size(long thump_size) {
        this.thump_size = thump_size;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public int getNum() {
        return num;
    }
    public void setNum(int num) {
        this.num = num;
    }
    /**
     * getDeleted/isDeleted and getUpdate/isUpdate are paired readers of the same two fields.
     */
    public boolean getDeleted() {
        return deleted;
    }
    public boolean isDeleted() {
        return deleted;
    }
    public boolean getUpdate() {
        return update;
    }
    public boolean isUpdate() {
        return update;
    }
    public void setUpdate(boolean update) {
        this.update = update;
    }
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
    public int getExpType() {
        return expType;
    }
    public void setExpType(int expType) {
        this.expType = expType;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public String getLocal_id() {
        return local_id;
    }
    public void setLocal_id(String local_id) {
        this.local_id = local_id;
    }
    public String getFront_task_id() {
        // local_id takes precedence over front_task_id when set
        if (!TextUtils.isEmpty(local_id)) {
            return local_id;
        }

        return front_task_id;
    }
    /**
     * The stored value is visible through the getter only while local_id is empty.
     */
    public void setFront_task_id(String front_task_id) {
        this.front_task_id = front_task_id;
    }
    /**
     * True for type codes 2, 3, 4 and 5 only; expType plays no part.
     */
    public boolean isIdentityType() {
        int type = getType();
        return type == 2 || type == 3 || type == 4|| type == 5;
    }
    /**
     * Needs both type 6 and expType 2; type 6 with any other expType gives false.
     */
    public boolean isFormatOrc() {
        return getType() == 6 && getExpType() == 2;
    }
    /**
     * A stamp of 0 or below counts as missing, so a failed string parse falls through to the local
     * stamp. Example: time_stamp 0 with local 5 gives 5; time_stamp 7 gives 7 whatever the local
     * value; both null gives 0.
     */
    public Long getTaskCreateTime() {
        if (time_stamp != null && time_stamp > 0) {
            return time_stamp;
        }

        if (time_stamp_local != null) {
            return time_stamp_local;
        }

        return 0L;
    }
    /**
     * Same field as getIsReported and setIsReported.
     */
    public Boolean getReported() {
        return isReported;
    }
    public void setReported(Boolean reported) {
        isReported = reported;
    }
    public Boolean getTagReport() {
        return tagReport;
    }
    public void setTagReport(Boolean tagReport) {
        this.tagReport = tagReport;
    }
    public Boolean getReverse() {
        return reverse;
    }
    public void setReverse(Boolean reverse) {
        this.reverse = reverse;
    }
}
