/*
 * Models one voice record and its results as plain fields that Gson fills from JSON, with setters,
 * getters and a shallow copy(). Token lists hold ResultDtoListBean entries, which order by span
 * and then by we + bg, classify themselves from their wp code or content, and are rebuilt through
 * copy helpers with new content. AiTranslateResultEntity joins its texts into one string and
 * reports task state from its status code, and SmartSummaryVo holds several of them and searches
 * them by template code or status. The getters for resultDtoList, smartSummaryVo and textSortVo
 * create and store empty values on first call, so reading them changes what a later copy()
 * carries.
 */
package com.evledex.asrsdk.bean.ast;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evledex.asrsdk.R;
import com.evledex.asrsdk.bean.PersonNameEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AppContext;
import unnamed.AsrConfig;
import unnamed.AsrUtils;
import unnamed.DateFormats;
import unnamed.TimeFormatter;

/**
 * The three full constructors differ only in how the summary holder, sort result and rlVos arrive;
 * the no-argument constructor leaves every list without an initializer null, and copy() starts
 * from it.
 */
public class ResultVoice {

    private String appFileID;
    private String createBy;
    private String createTime;
    private int delFlag;
    private String fileSize;
    private String id;
    private String lanStatus;
    private String updateBy;
    /**
     * Kept as text; update() overwrites it with the current time and getLongUpdateTime() parses it
     * back with a fixed pattern.
     */
    private String updateTime;
    private String uploadEndTime;
    private String uploadStartTime;
    private String userId;
    private String voiceName;
    private int voiceStatus;
    private String voiceTime;
    /**
     * ResultDtoList
     */
    private List<ResultDtoListBean> resultDtoList;
    private List<VoiceSectionVar> var;
    /**
     * 控制收起和展开
     */
    private boolean statusFlag;

    /**
     * Starts as an empty list, so the no-argument constructor and the first two full constructors
     * leave it non-null; the third constructor and setRlVos can replace it with null.
     */
    private List<RlNameBody> rlVos = new ArrayList<>();

    private int editFlag;
    /**
     * note_list
     */
    private List<ResultDtoListBean> list;

    /**
     * Gson fills this from the JSON key isToneNameDto instead of the field name; when the key is
     * absent, the initializer leaves an empty list rather than null.
     */
    @SerializedName(value = "isToneNameDto")
    private List<PersonNameEntity> personNameList = new ArrayList<>();

    /**
     * Read from the JSON key notToneNameDto; like personNameList it defaults to an empty list and
     * changes only when the key is present or a setter or constructor assigns it.
     */
    @SerializedName(value = "notToneNameDto")
    private List<PersonNameEntity> filterPersonNameList = new ArrayList<>();
    /**
     * 人名校验结果
     */
    private List<ResultDtoListBean> checkResultList;
    private int checkNum;
    // 语速 value>0表示服务器存在语速数据，则需要展示“语速”文本
    private int diffNum;
    // openFlag==2，代表可能有人名、语速，需要展示“人名、语速”文本
    private int openFlag;

    /**
     * Stays null until it is set, a constructor fills it, or getSmartSummaryVo() creates an empty
     * one.
     */
    private SmartSummaryVo smartSummaryVo;

    /**
     * Null until it is assigned or until getTextSortVo() creates an empty instance.
     */
    private AiTranslateResultEntity textSortVo;



    public ResultVoice() {
    }

    /**
     * Both person-name lists have the type List<PersonNameEntity>, so callers must pass
     * filterPersonNameList before personNameList; a swapped call still compiles. smartSummaryVo
     * and textSortVo stay null and rlVos keeps its empty initializer.
     */
    public ResultVoice(String appFileID, String createBy, String createTime, int delFlag, String fileSize, String id, String lanStatus, String updateBy, String updateTime, String uploadEndTime, String uploadStartTime, String userId, String voiceName, int voiceStatus, String voiceTime, List<ResultDtoListBean> resultDtoList, List<VoiceSectionVar> var, boolean statusFlag, int editFlag, List<ResultDtoListBean> list, List<PersonNameEntity> filterPersonNameList, List<PersonNameEntity> personNameList, List<ResultDtoListBean> checkResultList, int diffNum, int openFlag, int checkNum) {
        this.appFileID = appFileID;
        this.createBy = createBy;
        this.createTime = createTime;
        this.delFlag = delFlag;
        this.fileSize = fileSize;
        this.id = id;
        this.lanStatus = lanStatus;
        this.updateBy = updateBy;
        this.updateTime = updateTime;
        this.uploadEndTime = uploadEndTime;
        this.uploadStartTime = uploadStartTime;
        this.userId = userId;
        this.voiceName = voiceName;
        this.voiceStatus = voiceStatus;
        this.voiceTime = voiceTime;
        this.resultDtoList = resultDtoList;
        this.var = var;
        this.statusFlag = statusFlag;
        this.editFlag = editFlag;
        this.list = list;
        this.filterPersonNameList = filterPersonNameList;
        this.personNameList = personNameList;
        this.checkResultList = checkResultList;
        this.diffNum = diffNum;
        this.openFlag = openFlag;
        this.checkNum = checkNum;
    }

    /**
     * Adds two task results to the first constructor's fields. intelligentNote, when given,
     * becomes the only entry of a fresh SmartSummaryVo; when it is null, smartSummaryVo stays null
     * rather than empty.
     */
    public ResultVoice(String appFileID, String createBy, String createTime, int delFlag, String fileSize, String id, String lanStatus, String updateBy, String updateTime, String uploadEndTime, String uploadStartTime, String userId, String voiceName, int voiceStatus, String voiceTime, List<ResultDtoListBean> resultDtoList, List<VoiceSectionVar> var, boolean statusFlag, int editFlag, List<ResultDtoListBean> list, List<PersonNameEntity> filterPersonNameList, List<PersonNameEntity> personNameList, List<ResultDtoListBean> checkResultList, int diffNum, int openFlag, int checkNum, AiTranslateResultEntity intelligentNote, AiTranslateResultEntity textSortVo) {
        this.appFileID = appFileID;
        this.createBy = createBy;
        this.createTime = createTime;
        this.delFlag = delFlag;
        this.fileSize = fileSize;
        this.id = id;
        this.lanStatus = lanStatus;
        this.updateBy = updateBy;
        this.updateTime = updateTime;
        this.uploadEndTime = uploadEndTime;
        this.uploadStartTime = uploadStartTime;
        this.userId = userId;
        this.voiceName = voiceName;
        this.voiceStatus = voiceStatus;
        this.voiceTime = voiceTime;
        this.resultDtoList = resultDtoList;
        this.var = var;
        this.statusFlag = statusFlag;
        this.editFlag = editFlag;
        this.list = list;
        this.filterPersonNameList = filterPersonNameList;
        this.personNameList = personNameList;
        this.checkResultList = checkResultList;
        this.diffNum = diffNum;
        this.openFlag = openFlag;
        this.checkNum = checkNum;
        if (intelligentNote != null) {
            this.smartSummaryVo = new SmartSummaryVo();
            // getSmartSummaryDetails() hands back the holder's own initialized list, so adding to
            // it stores the note in the holder.
            this.smartSummaryVo.getSmartSummaryDetails().add(intelligentNote);
        }
        this.textSortVo = textSortVo;
    }

    /**
     * Takes the summary holder, sort result and rlVos exactly as given, so any of them may be null
     * here; passing null for rlVos drops its empty default.
     */
    public ResultVoice(String appFileID, String createBy, String createTime, int delFlag, String fileSize, String id, String lanStatus, String updateBy, String updateTime, String uploadEndTime, String uploadStartTime, String userId, String voiceName, int voiceStatus, String voiceTime, List<ResultDtoListBean> resultDtoList, List<VoiceSectionVar> var, boolean statusFlag, int editFlag, List<ResultDtoListBean> list, List<PersonNameEntity> filterPersonNameList, List<PersonNameEntity> personNameList, List<ResultDtoListBean> checkResultList, int diffNum, int openFlag, int checkNum, SmartSummaryVo smartSummaryVo, AiTranslateResultEntity textSortVo, List<RlNameBody> rlVos) {
        this.appFileID = appFileID;
        this.createBy = createBy;
        this.createTime = createTime;
        this.delFlag = delFlag;
        this.fileSize = fileSize;
        this.id = id;
        this.lanStatus = lanStatus;
        this.updateBy = updateBy;
        this.updateTime = updateTime;
        this.uploadEndTime = uploadEndTime;
        this.uploadStartTime = uploadStartTime;
        this.userId = userId;
        this.voiceName = voiceName;
        this.voiceStatus = voiceStatus;
        this.voiceTime = voiceTime;
        this.resultDtoList = resultDtoList;
        this.var = var;
        this.statusFlag = statusFlag;
        this.editFlag = editFlag;
        this.list = list;
        this.filterPersonNameList = filterPersonNameList;
        this.personNameList = personNameList;
        this.checkResultList = checkResultList;
        this.diffNum = diffNum;
        this.openFlag = openFlag;
        this.checkNum = checkNum;
        this.smartSummaryVo = smartSummaryVo;
        this.textSortVo = textSortVo;
        this.rlVos = rlVos;
    }

    /**
     * Builds a shallow copy through the setters. Each non-null list is copied into a new
     * ArrayList, so adding or removing items in the copy leaves this object's lists alone, but the
     * element objects are shared and edits to them show in both.
     */
    public ResultVoice copy(){
        ResultVoice copy = new ResultVoice();
        copy.setAppFileID(appFileID);
        copy.setCreateBy(createBy);
        copy.setCreateTime(createTime);
        copy.setDelFlag(delFlag);
        copy.setFileSize(fileSize);
        copy.setId(id);
        copy.setLanStatus(lanStatus);
        copy.setUpdateBy(updateBy);
        copy.setUpdateTime(updateTime);
        copy.setUploadEndTime(uploadEndTime);
        copy.setUploadStartTime(uploadStartTime);
        copy.setUserId(userId);
        copy.setVoiceName(voiceName);
        copy.setVoiceStatus(voiceStatus);
        copy.setVoiceTime(voiceTime);
        // A null source list is skipped, leaving the copy's field at its own default: null for
        // resultDtoList, var, list and checkResultList, but an empty list for the two person-name
        // lists because of their field initializers.
        if(resultDtoList != null){
            copy.setResultDtoList(new ArrayList<>(resultDtoList));
        }
        if(var != null){
            copy.setVar(new ArrayList<>(var));
        }
        copy.setStatusFlag(statusFlag);
        copy.setEditFlag(editFlag);
        if(list != null){
            copy.setList(new ArrayList<>(list));
        }
        if(filterPersonNameList != null) {
            copy.setFilterPersonNameList(new ArrayList<>(filterPersonNameList));
        }
        if(personNameList != null){
            copy.setPersonNameList(new ArrayList<>(personNameList));
        }
        if(checkResultList != null){
            copy.setCheckResultList(new ArrayList<>(checkResultList));
        }
        copy.setDiffNum(diffNum);
        copy.setOpenFlag(openFlag);
        copy.setCheckNum(checkNum);

        // textSortVo, smartSummaryVo and rlVos are passed by reference, so a change to a task
        // result or to rlVos through either object is seen by both. The fields are read directly,
        // so null values copy as null.
        copy.setTextSortVo(textSortVo);

        copy.setSmartSummaryVo(smartSummaryVo);

        copy.setRlVos(rlVos);

        return copy;
    }

    public String getAppFileID() {
        return appFileID;
    }

    public int getCheckNum() {
        return checkNum;
    }

    public List<ResultDtoListBean> getCheckResultList() {
        return checkResultList;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public int getDiffNum() {
        return diffNum;
    }

    public int getEditFlag() {
        return editFlag;
    }

    public String getFileSize() {
        return fileSize;
    }

    public List<PersonNameEntity> getFilterPersonNameList() {
        return filterPersonNameList;
    }

    public String getId() {
        return id;
    }

    public String getLanStatus() {
        return lanStatus;
    }

    public List<ResultDtoListBean> getList() {
        return list;
    }

    /**
     * Returns updateTime as epoch milliseconds by parsing it with the pattern yyyy-MM-dd HH:mm:ss;
     * a null updateTime gives 0.
     */
    public long getLongUpdateTime() {
        if (updateTime != null) {
            long parseToMillis = TimeFormatter.parseToMillis(updateTime, "yyyy-MM-dd HH:mm:ss");
            return parseToMillis;
        } else {
            return 0;
        }
    }

    public int getOpenFlag() {
        return openFlag;
    }

    public List<PersonNameEntity> getPersonNameList() {
        return personNameList;
    }

    /**
     * Unlike the other list getters, this one never returns null: a missing list is replaced by a
     * new empty ArrayList that is stored, so adds through the returned list persist and copy()
     * will copy it.
     */
    public List<ResultDtoListBean> getResultDtoList() {
        if (resultDtoList == null) {
            resultDtoList = new ArrayList<>();
        }
        return resultDtoList;
    }

    public List<RlNameBody> getRlVos() {
        return rlVos;
    }

    /**
     * Creates and stores an empty holder when none exists. isExecuteAiNote() and
     * isAiTranslateRunning() read the field instead, but an empty holder reports neither executing
     * nor running, so their results are the same either way.
     */
    public SmartSummaryVo getSmartSummaryVo() {
        if (smartSummaryVo == null) {
            smartSummaryVo = new SmartSummaryVo();
        }

        return smartSummaryVo;
    }

    /**
     * Returns the same field as isStatusFlag(); either accessor can be used.
     */
    public boolean getStatusFlag() {
        return statusFlag;
    }

    /**
     * 为空时创建一个空对象，不返回 null
     */
    public AiTranslateResultEntity getTextSortVo() {
        // The instance created here stays in the field, so a later copy() shares it; its status is
        // null, so isExecuteAiOrder() and isAiTranslateRunning() still give false.
        if (textSortVo == null) {
            textSortVo = new AiTranslateResultEntity();
        }
        return textSortVo;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUploadEndTime() {
        return uploadEndTime;
    }

    public String getUploadStartTime() {
        return uploadStartTime;
    }

    public String getUserId() {
        return userId;
    }

    public List<VoiceSectionVar> getVar() {
        return var;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public int getVoiceStatus() {
        return voiceStatus;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    /**
     * True when either task is in progress. Both null gives false; otherwise a running summary
     * holder decides first, and failing that the sort result does. Example: a holder with no
     * running entry and a textSortVo with status 3 returns true through the last branch. The
     * method reads fields rather than getters, so it creates no empty objects.
     */
    public boolean isAiTranslateRunning() {
        if(smartSummaryVo == null && textSortVo == null) {
            return false;
        } else if(smartSummaryVo != null && smartSummaryVo.isRunning()) {
            return true;
        } else {
            return textSortVo != null && textSortVo.isRunning();
        }
    }

    /**
     * True only when smartSummaryVo exists and at least one of its entries has any non-null
     * status, including finished or failed ones.
     */
    public boolean isExecuteAiNote() {
        return smartSummaryVo != null && smartSummaryVo.isExecute();
    }

    /**
     * Any positive status counts, so status 1, 2 or 3 all give true; a missing textSortVo, a null
     * status, zero or a negative value give false.
     */
    public boolean isExecuteAiOrder() {
        return textSortVo != null && textSortVo.getStatus() != null && textSortVo.getStatus() > 0;
    }


    public boolean isStatusFlag() {
        return statusFlag;
    }

    public void setAppFileID(String appFileID) {
        this.appFileID = appFileID;
    }

    public void setCheckNum(int checkNum) {
        this.checkNum = checkNum;
    }

    public void setCheckResultList(List<ResultDtoListBean> checkResultList) {
        this.checkResultList = checkResultList;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public void setDiffNum(int diffNum) {
        this.diffNum = diffNum;
    }

    public void setEditFlag(int editFlag) {
        this.editFlag = editFlag;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFilterPersonNameList(List<PersonNameEntity> filterPersonNameList) {
        this.filterPersonNameList = filterPersonNameList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLanStatus(String lanStatus) {
        this.lanStatus = lanStatus;
    }

    public void setList(List<ResultDtoListBean> list) {
        this.list = list;
    }

    public void setOpenFlag(int openFlag) {
        this.openFlag = openFlag;
    }

    public void setPersonNameList(List<PersonNameEntity> personNameList) {
        this.personNameList = personNameList;
    }

    public void setResultDtoList(List<ResultDtoListBean> resultDtoList) {
        this.resultDtoList = resultDtoList;
    }

    public void setRlVos(List<RlNameBody> rlVos) {
        this.rlVos = rlVos;
    }

    public void setSmartSummaryVo(SmartSummaryVo smartSummaryVo) {
        this.smartSummaryVo = smartSummaryVo;
    }

    public void setStatusFlag(boolean statusFlag) {
        this.statusFlag = statusFlag;
    }

    public void setTextSortVo(AiTranslateResultEntity textSortVo) {
        this.textSortVo = textSortVo;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUploadEndTime(String uploadEndTime) {
        this.uploadEndTime = uploadEndTime;
    }

    public void setUploadStartTime(String uploadStartTime) {
        this.uploadStartTime = uploadStartTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVar(List<VoiceSectionVar> var) {
        this.var = var;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public void setVoiceStatus(int voiceStatus) {
        this.voiceStatus = voiceStatus;
    }

    public void setVoiceTime(String voiceTime) {
        this.voiceTime = voiceTime;
    }

    /**
     * Stamps updateTime with the current moment via DateFormats.formatDateTime and returns this
     * for chaining.
     */
    public ResultVoice update() {
        updateTime = DateFormats.formatDateTime(new Date());
        return this;
    }



    /**
     * One token of a result list. Entries compare by span, then by we + bg. They classify
     * themselves through the wp codes n, s, p, g and g1 or through their content, and editFlag 1
     * and 2 mark inserted and deleted entries.
     */
    public static class ResultDtoListBean implements Comparable<ResultDtoListBean> {

        /**
         * wp 词组类型：
         * n 中文字
         * s 语气词
         * p 标点
         */

        private int bg;
        private String content;
        /**
         * Typed as Object, so Gson keeps whatever JSON value arrives here, such as a string, a
         * number or a nested map.
         */
        private Object createTime;
        /**
         * None of copy, copyKeepingWp or setRlNull carries customId, delFlag, createTime or flag,
         * so beans built by those helpers hold default values for them.
         */
        private long customId;
        private int delFlag;
        private int ed;
        public String flag;
        private String id;

        /**
         * Defaults to 0, which is neither inserted nor deleted; every copy helper carries the
         * value over.
         */
        private int editFlag = 0;

        /**
         * isKeypoint() treats only 1 as marked. markKeypoint() sets 1 and clearMark() resets to 0,
         * while setKptype can store any other value, which then reads as not a keypoint.
         */
        private int kpType;
        private int span;
        private int typeN;
        private String wp;
        private int wb;
        private int we;

        private String liveConvertId;

        /**
         * 角色分离标记
         */
        private String rl;








        public void clearMark() {
            kpType = 0;
        }

        /**
         * The sign of the returned difference orders beans. Example: span 2 before span 3 gives 2
         * - 3 = -1; with equal spans, we 5 and bg 100 (105) against we 3 and bg 110 (113) gives
         * -8, so the first sorts earlier.
         */
        @Override
        public int compareTo(ResultDtoListBean bean) {
            // 先按 span 排序，span 相同时按 getWb4Bg 排序
            if (getSpan() != bean.getSpan()) {
                return getSpan() - bean.getSpan();
            } else {
                return getWb4Bg() - bean.getWb4Bg();
            }
        }

        /**
         * 复制成一个新的bean对象
         * 设置词组类型为中文字
         * @param content bean的词
         * @return 相同属性的新bean对象
         */
        public ResultDtoListBean copy(String content) {
            // Always sets wp to n, whatever the source's wp, so copying a p or s entry yields a
            // bean whose isPunctuation() and isMoodWord() are false.
            ResultDtoListBean newBean = new ResultDtoListBean();
            newBean.setWp("n");// 词组类型为中文字
            newBean.setBg(bg);
            newBean.setEd(ed);
            newBean.setContent(content);
            newBean.setSpan(span);
            newBean.setTypeN(typeN);
            newBean.setKptype(kpType);
            newBean.setWb(wb);
            newBean.setWe(we);
            newBean.setId(id);
            newBean.setRl(rl);
            newBean.setEditFlag(editFlag);
            newBean.setLiveConvertId(liveConvertId);
            return newBean;
        }

        /**
         * 复制成一个新的bean对象，并且自定义了词组成分
         *
         * @return 相同属性的新bean对象
         */
        public ResultDtoListBean copy(String content, String wp) {
            // Copies the same fields as copy(String) but takes wp from the caller; passing null
            // gives a bean whose isPunctuation, isMoodWord and isParagraph are all false.
            ResultDtoListBean newBean = new ResultDtoListBean();
            newBean.setWp(wp);
            newBean.setBg(bg);
            newBean.setEd(ed);
            newBean.setContent(content);
            newBean.setSpan(span);
            newBean.setTypeN(typeN);
            newBean.setKptype(kpType);
            newBean.setWb(wb);
            newBean.setWe(we);
            newBean.setId(id);
            newBean.setRl(rl);
            newBean.setEditFlag(editFlag);
            newBean.setLiveConvertId(liveConvertId);
            return newBean;
        }

        /**
         * 复制成一个新的bean对象，保留原词组类型并更新内容
         */
        public ResultDtoListBean copyKeepingWp(String content) {
            // Keeps this bean's wp, so the new bean classifies like the source while carrying new
            // content; a source with wp p copied with new content still reports isPunctuation().
            ResultDtoListBean newBean = new ResultDtoListBean();
            newBean.setId(id);
            newBean.setWp(wp);
            newBean.setBg(bg);
            newBean.setEd(ed);
            newBean.setContent(content); // 更新后的内容
            newBean.setSpan(span);
            newBean.setTypeN(typeN);
            newBean.setKptype(kpType);
            newBean.setEditFlag(editFlag);
            newBean.setWb(wb);
            newBean.setWe(we);
            newBean.setRl(rl);
            newBean.setLiveConvertId(liveConvertId);
            return newBean;
        }

        /**
         * 同步出词组的时间戳
         */
        public void copyDestTime(ResultDtoListBean sourceBean) {
            // Overwrites only bg, ed, wb and we. After the call, getWb4Bg() matches the source,
            // but span is not copied, so compareTo() ties on we + bg only when the spans already
            // match.
            this.bg = sourceBean.bg;
            this.ed = sourceBean.ed;
            this.wb = sourceBean.wb;
            this.we = sourceBean.we;
            // 不复制角色分离标记
        }

        public int getBg() {
            return bg;
        }

        public String getContent() {
            return content;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public long getCustomId() {
            return customId;
        }

        public int getDelFlag() {
            return delFlag;
        }

        public int getEd() {
            return ed;
        }

        public int getEditFlag() {
            return editFlag;
        }

        public String getId() {
            return id;
        }

        public int getKptype() {
            return kpType;
        }

        public String getLiveConvertId() {
            return liveConvertId;
        }

        public String getRl() { return rl; }

        /**
         * Never returns null or empty: null, empty or 0 maps to 1, and any other value passes
         * through, so 0 and 1 return the same value. Example: rl null gives 1, rl 0 gives 1, rl 2
         * gives 2.
         */
        public String getUsefulRl() {
            if (TextUtils.isEmpty(rl) || "0".equals(rl)) {
                return "1";
            }
            return rl;
        }

        public int getSpan() {
            return span;
        }

        public int getTypeN() {
            return typeN;
        }

        public int getWb() {
            return wb;
        }

        /**
         * @return we 与 bg 之和
         */
        public int getWb4Bg() {
            // Returns the same sum as getWe4Bg(); compareTo uses this one to break ties. Example:
            // we 40 and bg 1000 give 1040.
            return we + bg;
        }

        public int getWe() {
            return we;
        }

        /**
         * @return we 与 bg 之和
         */
        public int getWe4Bg() {
            return we + bg;
        }

        public String getWp() {
            return wp;
        }

        /**
         * editFlag 2 reads as deleted here and 1 as inserted in isInsert(); the default 0 is
         * neither.
         */
        public boolean isDeleted() {
            return editFlag == 2;
        }

        public boolean isInsert() {
            return editFlag == 1;
        }

        /**
         * 按内容检查是否属于句尾标点符号
         */
        public boolean isInterpunction() {
            // Compares the whole content against six single marks in half- and full-width forms,
            // so content such as ?! or a mark with a trailing space gives false; wp is not
            // consulted.
            return ".".equals(content)
                || "。".equals(content)
                || "?".equals(content)
                || "？".equals(content)
                || "!".equals(content)
                || "！".equals(content);
        }

        public boolean isKeypoint() {
            return kpType == 1;
        }

        public boolean isMoodWord() {
            return "s".equals(wp);
        }

        /**
         * g1 is the code markSpeakerSpan() writes, so every speaker span also counts as a
         * paragraph here, while isSpeakerSpan() accepts only g1.
         */
        public boolean isParagraph() {
            return "g".equals(wp) || "g1".equals(wp);
        }

        /**
         * 检查词组类型是否为标点
         */
        public boolean isPunctuation() {
            return "p".equals(wp);
        }

        public boolean isSpeakerSpan() {
            return "g1".equals(wp);
        }

        /**
         * 词组类型为标点，或内容第一个字符属于标点时返回 true（同类于{@link #isPunctuation()}）
         */
        public boolean judgePunctuationByContent() {
            // Wider than isPunctuation(): it is also true when wp differs but the first character
            // passes AsrUtils.isPunctuation. Null or empty content falls back to the wp check
            // alone, so charAt is never called on an empty string.
            return isPunctuation() || (!TextUtils.isEmpty(getContent()) && AsrUtils.isPunctuation(getContent().charAt(0)));
        }

        public void markKeypoint() {
            kpType = 1;
        }

        /**
         * Changes wp in place to g1 and returns this for chaining; the previous wp is lost, so
         * isPunctuation and isMoodWord turn false for this bean.
         */
        public ResultDtoListBean markSpeakerSpan() {
            wp = "g1";
            return this;
        }

        public void setBg(int bg) {
            this.bg = bg;
        }

        public ResultDtoListBean setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * 1. 词组内容设为空 2. 词组类型设为n（中文字）
         */
        public ResultDtoListBean setContentEmpty() {
            // Mutates this bean rather than copying it: content becomes empty and wp becomes n, so
            // isInterpunction() and judgePunctuationByContent() both turn false while the timing
            // fields stay.
            this.content = "";
            this.wp = "n";
            return this;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public void setCustomId(long customId) {
            this.customId = customId;
        }

        public void setDelFlag(int delFlag) {
            this.delFlag = delFlag;
        }

        public void setEd(int ed) {
            this.ed = ed;
        }

        public void setEditFlag(int editFlag) {
            this.editFlag = editFlag;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setKptype(int kpType) {
            this.kpType = kpType;
        }

        public void setLiveConvertId(String liveConvertId) {
            this.liveConvertId = liveConvertId;
        }

        public void setRl(String rl) {
            this.rl = rl;
        }

        /**
         * 复制成一个新的bean对象，角色分离标记置空
         *
         * @return 相同属性的新bean对象
         */
        public ResultDtoListBean setRlNull() {
            // Builds and returns a new bean with the same copied fields and rl set to null; this
            // bean keeps its rl, so callers must use the returned object. getUsefulRl() on the
            // result gives 1.
            ResultDtoListBean newBean = new ResultDtoListBean();
            newBean.setWp(wp);
            newBean.setBg(bg);
            newBean.setEd(ed);
            newBean.setContent(content);
            newBean.setSpan(span);
            newBean.setTypeN(typeN);
            newBean.setKptype(kpType);
            newBean.setWb(wb);
            newBean.setWe(we);
            newBean.setId(id);
            newBean.setRl(null);
            newBean.setEditFlag(editFlag);
            newBean.setLiveConvertId(liveConvertId);
            return newBean;
        }

        public void setSpan(int span) {
            this.span = span;
        }

        public void setTypeN(int typeN) {
            this.typeN = typeN;
        }

        public void setWb(int wb) {
            this.wb = wb;
        }

        public void setWe(int we) {
            this.we = we;
        }

        public ResultDtoListBean setWp(String wp) {
            this.wp = wp;
            return this;
        }
    }

    /**
     * Result of one task. The status code drives isSuccess, isFailed and isRunning, texts hold the
     * output pieces, and templateName and templateCode are matched against a template list or
     * looked up by code.
     */
    public static class AiTranslateResultEntity {
        /**
         * 与 ast_notes_template_list 中的模板名字对应
         */
        private String templateName;
        /**
         *
         * 智能纪要任务状态：1，成功；2，失败；3，生成中
         */
        private Integer status;
        /**
         * 生成进度
         */
        private String percent;

        /**
         * 当前智能纪要模板code
         */
        private Integer templateCode;

        /**
         * 当前智能纪要模板status
         */
        private Integer templateStatus;

        /**
         * 预估时间
         */
        private String remainder;

        private List<String> texts;
        private List<String> keyword;

        /**
         * Delegates to getOriginalContent(), so it returns the joined texts without the
         * sectionSpace prefix.
         */
        public String getContent() {
            return getOriginalContent();
        }

        /**
         * 每段前加 sectionSpace 缩进，段落末尾缺少换行符时补上（最后一段除外）
         * @return 返回分段后的内容
         */
        public String getContentWithIndent() {
            // Example with texts [a, b\n, c]: a gets a newline added, b keeps its own, and c, the
            // last, is appended as is, giving sectionSpace a newline sectionSpace b newline
            // sectionSpace c. A null list gives the empty string.
            StringBuilder builder = new StringBuilder();
            if (texts != null) {
                for (int i = 0; i < texts.size(); i++) {
                    String text = texts.get(i);
                    // Only items before the last get a newline added, and only when they lack one,
                    // so an item that already ends in a newline is not given a second one and the
                    // result never ends with an added newline.
                    if (i < texts.size() - 1) {
                        if (!text.endsWith("\n")) {
                            builder.append(AsrConfig.sectionSpace);
                            builder.append(text);
                            builder.append("\n");
                            continue;
                        }
                    }
                    builder.append(AsrConfig.sectionSpace);
                    builder.append(text);
                }
            }
            return builder.toString();
        }

        public List<String> getKeyword() {
            return keyword;
        }

        /**
         * Joins texts by the same newline rule as getContentWithIndent() but without the prefix;
         * [a, b] gives a, newline, b, and a null or empty list gives the empty string.
         */
        public String getOriginalContent() {
            StringBuilder builder = new StringBuilder();
            if (texts != null) {
                for (int i = 0; i < texts.size(); i++) {
                    String text = texts.get(i);
                    "text:".concat(String.valueOf(text));
                    if (i < texts.size() - 1) {
                        if (!text.endsWith("\n")) {
                            builder.append(text);
                            builder.append("\n");
                            continue;
                        }
                    }
                    builder.append(text);
                }
            }
            return builder.toString();
        }

        public String getPercent() {
            return percent;
        }

        public String getRemainder() {
            return remainder;
        }

        public Integer getStatus() {
            return status;
        }

        public Integer getTemplateCode() {
            return templateCode;
        }

        public String getTemplateName() {
            return templateName;
        }

        public Integer getTemplateStatus() {
            return templateStatus;
        }

        public List<String> getTexts() {
            return texts;
        }

        /**
         * 获取智能纪要映射的flag
         *
         * @return 模板在 ast_notes_template_list 中的序号（从1开始），未找到时返回1
         */
        public int getType() {
            // Reads the template names from app resources through AppContext on every call, so a
            // context must be available; TextUtils.equals compares the whole name.
            final String[] templates = AppContext.getContext().getResources().getStringArray(R.array.ast_notes_template_list);
            for (int i = 0; i < templates.length; i++) {
                if (TextUtils.equals(templateName, templates[i])) {
                    return i + 1; // 模板从1开始
                }
            }
            // Returns 1 both when the first entry matches and when nothing matches. Example: a
            // name equal to the third array entry gives 3.
            return 1;
        }

        public boolean isFailed() {
            return status != null && status == 2;
        }

        public boolean isRunning() {
            return status != null && status == 3;
        }

        public boolean isSuccess() {
            return status != null && status == 1;
        }

        /**
         * Only templateStatus 0 counts as available; null or any other value gives false.
         */
        public boolean isTemplateAvailable() {
            return templateStatus != null && templateStatus.equals(0);
        }

        public void setKeyword(List<String> keyword) {
            this.keyword = keyword;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public void setRemainder(String remainder) {
            this.remainder = remainder;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public void setTemplateCode(Integer templateCode) {
            this.templateCode = templateCode;
        }

        public void setTemplateName(String templateName) {
            this.templateName = templateName;
        }

        public void setTemplateStatus(Integer templateStatus) {
            this.templateStatus = templateStatus;
        }

        public void setTexts(List<String> texts) {
            this.texts = texts;
        }
    }

    /**
     * 支持多个智能总结结果
     */
    public static class SmartSummaryVo {

        /**
         * Starts empty; setSmartSummaryDetails may replace it with null, which every lookup below
         * checks before iterating.
         */
        private List<AiTranslateResultEntity> smartSummaryDetails = new ArrayList<>();

        /**
         * Returns the first entry whose templateCode equals the argument, or null when the list is
         * null, empty or has no match. The argument must be non-null once the list has entries,
         * because equals is called on it.
         */
        public AiTranslateResultEntity findResultByTemplateCode(Integer templateCode) {
            if (smartSummaryDetails != null && !smartSummaryDetails.isEmpty()) {
                for (AiTranslateResultEntity result : smartSummaryDetails) {
                    if (templateCode.equals(result.templateCode)) {
                        return result;
                    }
                }
            }

            return null;
        }

        /**
         * Returns the templateCode of the first entry in list order whose status is set, or null
         * when none is; that entry's own templateCode may itself be null.
         */
        public Integer findTemplateCode() {
            if (smartSummaryDetails != null && !smartSummaryDetails.isEmpty()) {
                for (AiTranslateResultEntity result : smartSummaryDetails) {
                    if (result.status != null) {
                        return result.templateCode;
                    }
                }
            }

            return null;
        }

        /**
         * The int is boxed for findResultByTemplateCode. Returns that entry's joined texts without
         * the prefix, or the empty string when there is no list or no match; entries with codes 1
         * and 2, asked for 3, give the empty string.
         */
        public String getContentWithTemplateCode(int templateCode) {
            if (smartSummaryDetails != null && !smartSummaryDetails.isEmpty()) {
                AiTranslateResultEntity result = findResultByTemplateCode(templateCode);
                if (result != null) {
                    return result.getOriginalContent();
                }
            }
            return "";
        }

        public List<AiTranslateResultEntity> getSmartSummaryDetails() {
            return smartSummaryDetails;
        }

        /**
         * True as soon as any entry has a non-null status, whatever its value, so a finished or
         * failed task also counts.
         */
        public boolean isExecute() {
            if (smartSummaryDetails != null && !smartSummaryDetails.isEmpty()) {
                for (AiTranslateResultEntity result : smartSummaryDetails) {
                    if (result.status != null) {
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * True when at least one entry has status 3; other entries, including failed ones, do not
         * change the result.
         */
        public boolean isRunning() {
            if (smartSummaryDetails != null && !smartSummaryDetails.isEmpty()) {
                for (AiTranslateResultEntity result : smartSummaryDetails) {
                    if (result.isRunning()) {
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * Replaces the list itself; after passing null, the lookups return their empty results and
         * getSmartSummaryDetails() returns null.
         */
        public void setSmartSummaryDetails(List<AiTranslateResultEntity> smartSummaryDetails) {
            this.smartSummaryDetails = smartSummaryDetails;
        }
    }
}
