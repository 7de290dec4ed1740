/*
 * Carries the settings of one scan-editing session in a Serializable object: task and extension
 * type, a derived task name, the photo list with its selected photo and index, and flags for
 * caching, sorting, external use and open source. The two public constructors and the task-type
 * and party-check setters rebuild the task name through ScanRecordHelper, so the name follows
 * those fields. addBitmapBean keeps the list free of duplicate local ids and moves the selection
 * to each newly added photo.
 */
package app.scanner;

import java.io.Serializable;
import java.util.ArrayList;

public class EditParams implements Serializable {
    /**
     * Keep this value fixed so objects serialized earlier can still be read back; every
     * non-transient field type must also be Serializable, or writing the object fails.
     */
    private static final long serialVersionUID = -3654281033341178834L;
    //任务类型
    private int taskType;
    //扩展类型
    private int expType;
    //任务名称
    private String taskName;
    //用户信息
    private ContactUser userEntity;
    //照片列表
    private ArrayList<ScanImage> list = new ArrayList<>();
    //选中照片
    private ScanImage bean;
    //选中照片位置
    private int position;
    // 当前选择列表过滤的颜色
    private Integer allFilterColor;
    /**
     * Default location for the unrotated original used by cropping, inside the crop folder of the
     * app cache directory.
     */
    private String cropOriginalImagePath = AppConfig.cacheDir + "/crop/"
            + "no_rotate_original.jpg";

    /**
     * Starts at 1 unless a caller sets another value.
     */
    private int translateFlag = 1;//翻译任务的参数
    private Long localTaskId;

    private int maxAddCount;
    //是否能缓存图片
    private boolean isCache = true;
    private boolean isAutoFinish = false;
    // 是否是排序操作
    private boolean isSortOperation;

    private DealType dealType;

    /**
     * What the editor is doing with the photos; isCache reads it, and only NEW_TASK permits
     * caching.
     */
    public enum DealType {
        NEW_TASK, ADD_PHOTO, REPLACE_PHOTO, TAKING_REPLACE_PHOTO, CROP_PHOTO
    }

    //是否被外部三方调用,默认为否
    private boolean isExternal;
    //调用来源
    private OpenSource openSource = OpenSource.MOA_IM;
    //检查类型
    private TextMode partyCheckType;

    private AiFunction aiAnalyseType;

    public AiFunction getAiAnalyseType() {
        return aiAnalyseType;
    }

    public void setAiAnalyseType(AiFunction aiAnalyseType) {
        this.aiAnalyseType = aiAnalyseType;
    }

    public TextMode getPartyCheckType() {
        return partyCheckType;
    }

    public void setPartyCheckType(TextMode partyCheckType) {
        this.partyCheckType = partyCheckType;
        // The field is assigned before the title is rebuilt, so buildTitle reads the new check
        // type.
        setTaskName(ScanRecordHelper.buildTitle(this));
    }

    /**
     * 编辑页的来源
     */
    public enum OpenSource {
        MOA_IM, FIVE_G_AUTO_SIGN, SMART_BILL, PARTY_CHECK_PLAGIARISM,SMART_MEETING
    }

    public ScanFileRecord getTask() {
        return task;
    }

    public void setTask(ScanFileRecord task) {
        this.task = task;
    }

    private ScanFileRecord task;

    public boolean isSortOperation() {
        return isSortOperation;
    }

    public EditParams getOriginalDealDTO() {
        return originalDealDTO;
    }

    public void setOriginalDealDTO(EditParams originalDealDTO) {
        this.originalDealDTO = originalDealDTO;
    }

    /**
     * A second EditParams held by reference beside this one; nothing here copies or reads it.
     */
    private EditParams originalDealDTO;

    public void setSortOperation(boolean sortOperation) {
        isSortOperation = sortOperation;
    }

    /**
     * Not callable from other classes, so every instance outside this class gets a type, a deal
     * type and a built task name.
     */
    private EditParams() {
    }

    public EditParams(int taskType, DealType dealType) {
        this.dealType = dealType;
        this.taskType = taskType;
        this.expType = 0;
        // buildTitle runs after dealType, taskType and expType (0) are assigned and after the
        // field initialisers, so it sees openSource MOA_IM while partyCheckType is still null.
        setTaskName(ScanRecordHelper.buildTitle(this));
    }

    public EditParams(int taskType, int expType, DealType dealType) {
        this.taskType = taskType;
        this.dealType = dealType;
        this.expType = expType;
        setTaskName(ScanRecordHelper.buildTitle(this));
    }

    public DealType getDealType() {
        return dealType;
    }

    public void setDealType(DealType dealType) {
        this.dealType = dealType;
    }

    /**
     * Does not rebuild the task name; call setTaskAndExpType, or this before setTaskType, when the
     * name must reflect the new value.
     */
    public void setExpType(int expType) {
        this.expType = expType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
        // Uses the expType already stored, so the order of setExpType and setTaskType changes the
        // resulting name.
        setTaskName(ScanRecordHelper.buildDisplayName(taskType, this.expType));
    }

    public void setTaskAndExpType(int taskType, int expType) {
        this.taskType = taskType;
        this.expType = expType;
        setTaskName(ScanRecordHelper.buildDisplayName(taskType, expType));
    }

    /**
     * Adds a photo unless one with the same local id is already listed; a duplicate returns early
     * and leaves the selection and position unchanged. A new photo becomes the selected bean, and
     * position becomes its index: with two photos listed, the third gets position 2.
     */
    public void addBitmapBean(ScanImage bean) {
        // 选择新照片后, 判断该照片是否存在.
        for (ScanImage b : list) {
            if (b.getLocalId().equals(bean.getLocalId())) {
                return;
            }
        }
        this.bean = bean;
        list.add(bean);
        position = list.size() - 1;
    }

    public Long getLocalTaskId() {
        return localTaskId;
    }

    public void setLocalTaskId(Long localTaskId) {
        this.localTaskId = localTaskId;
    }

    public int getTranslateFlag() {
        return translateFlag;
    }

    public void setTranslateFlag(int translateFlag) {
        this.translateFlag = translateFlag;
    }

    public String getCropOriginalImagePath() {
        return cropOriginalImagePath;
    }

    public void setCropOriginalImagePath(String cropOriginalImagePath) {
        this.cropOriginalImagePath = cropOriginalImagePath;
    }

    public void setBean(ScanImage bean) {
        this.bean = bean;
    }

    /**
     * Replaces the list reference itself, so later changes made by the caller to that list show up
     * here.
     */
    public void setList(ArrayList<ScanImage> list) {
        this.list = list;
    }

    public void setAllFilterColor(Integer allFilterColor) {
        this.allFilterColor = allFilterColor;
    }

    public ContactUser getUserEntity() {
        return userEntity;
    }

    public void setUserEntity(ContactUser userEntity) {
        this.userEntity = userEntity;
    }

    public int getTaskType() {
        return taskType;
    }

    public int getExpType() {
        return expType;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<ScanImage> getList() {
        return list;
    }

    public ScanImage getBean() {
        return bean;
    }

    public int getPosition() {
        return position;
    }

    public Integer getAllFilterColor() {
        return allFilterColor;
    }

    public int getMaxAddCount() {
        return maxAddCount;
    }

    public void setMaxAddCount(int maxAddCount) {
        this.maxAddCount = maxAddCount;
    }

    public boolean isCache() {
        // True only when caching is enabled and the deal type is NEW_TASK, so adding, replacing or
        // cropping photos never caches, whatever setCache was given.
        return isCache && dealType == DealType.NEW_TASK;
    }

    public void setCache(boolean cache) {
        isCache = cache;
    }

    public boolean isAutoFinish() {
        return isAutoFinish;
    }

    public void setAutoFinish(boolean autoFinish) {
        isAutoFinish = autoFinish;
    }

    public boolean isExternal() {
        return isExternal;
    }

    public void setExternal(boolean external) {
        isExternal = external;
    }

    public OpenSource getOpenSource() {
        return openSource;
    }

    public void setOpenSource(OpenSource openSource) {
        this.openSource = openSource;
    }

    private boolean isReverse = false;

    public boolean isReverse() {
        return isReverse;
    }

    public void setReverse(boolean reverse) {
        isReverse = reverse;
    }
}
