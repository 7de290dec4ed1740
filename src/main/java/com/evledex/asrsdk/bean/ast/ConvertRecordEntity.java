/*
 * Represents one speech-transcription record exchanged as JSON through Gson, and derives from its
 * fields the locations of its audio, wave and Word files, display text for size, duration and
 * transcript, and yes/no answers about deletion, language and review state. Audio lookups derive a
 * file name from appFileID and try the main audio directory, then an alternate and then a backup
 * directory, falling back to the main path when none exists. Several getters fill public fields on
 * first use and reuse them afterwards, so a later change to voiceTime, translateResultList or the
 * audio files is not reflected until the cached field is cleared through its setter. getOverTime
 * joins a stored end time with the getTakesTime estimate to give a countdown.
 */
package com.evledex.asrsdk.bean.ast;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import unnamed.AsrUtils;
import unnamed.DateFormats;
import unnamed.FileUtils2;
import unnamed.SharedRegistry;
import unnamed.StoragePaths;

/**
 * Implements Serializable, so every non-transient field, including the public cache fields,
 * travels with a serialized instance.
 */
public class ConvertRecordEntity implements Serializable {


    /**
     * A fixed serialVersionUID lets instances serialized before a compatible field change still be
     * read back.
     */
    private static final long serialVersionUID = 2609971983381588725L;

    /**
     * 自增的号码
     */

    private Long autoincrementId;

    /**
     * 上传开始时间
     */
    private String uploadStartTime;

    /**
     * 上传结束时间
     */
    private String uploadEndTime;

    /**
     * 转写开始时间
     */
    private String convertStartTime;

    /**
     * 转写结束时间
     */
    private String convertEndTime;

    /**
     * 创建者
     */
    private String createBy;

    /**
     * 记录id
     */
    private String id;

    /**
     * 创建时间
     */
    private String createTime;

    /**
     * 是否删除
     */
    private int delFlag;

    /**
     * 文件id
     */
    private String fileId;

    /**
     * 输出内容
     */
    private String resultContent;

    /**
     * 更新者
     */
    private String updateBy;

    /**
     * 更新时间
     */
    private String updateTime;

    /**
     * 用户id
     */
    private String userId;

    /**
     * 音频名称
     */
    private String voiceName;

    /**
     * 状态值
     */
    private int voiceStatus;

    /**
     * 语音时长(ms)
     */
    private long voiceTime;


    /**
     * File name of the audio, possibly ending in .wav or .mp3; every path getter appends it to a
     * storage directory, and the mp3 and wav getters call replace on it, so it must be non-null
     * before those are used.
     */
    private String appFileID;

    /**
     * Gson fills this list from the JSON key "list"; getTranslateResultStr joins its segments into
     * paragraphs.
     */
    @SerializedName("list")
    private List<TranslateResultEntity> translateResultList;


    /**
     * 文件大小
     */
    private String fileSize;

    /**
     * 双语状态 1 中文 2 英文 3 中英文
     **/
    private int lanStatus;

    /**
     * Holds the joined transcript once getTranslateResultStr has built it; an empty value makes
     * the next call rebuild it.
     */
    public String translateResultStr;
    /**
     * 判断音频文件是否存在 true：存在  false:不存在
     **/
    public Boolean voiceExists;
    public String timeStr = "00:00:00";
    /**
     * Holds the formatted duration once getVoiceTimeStr has built it; while empty, the next call
     * recomputes it.
     */
    public String voiceTimeStr;
    /**
     * 录音类型
     */
    @SerializedName("recordType")
    private int type = -1;

    /**
     * The JSON names are crossed: the key "recordType" fills the field type (default -1), and the
     * key "type" fills recordType. recordType 1 means live (isLive), 2 means isAudioRecord, and 3
     * means quick input; type 1 makes the language checks read targeLan.
     */
    @SerializedName("type")
    private int recordType;

    /**
     * 文件类型 1：导入的录音
     **/
    private int fileType = 0;

    private int checkFlag = 0;// 0无复核 1有复核
    private int checkStatus = 0;// 1完成 2进行中 3失败 4上传中 5上传失败

    private boolean haveAudioRecordCache; //是否有录音缓存文件
    /**
     * Replaces lanStatus in getLanStatus, hasCn and hasEn when type is 1.
     */
    public int targeLan;

    private String content;
    private boolean editFlag;
    private boolean editDelFlag;
    private boolean isNew;
    private boolean statusFlag;
    private boolean flag = false;
    private String mdcId = "";
    private String waveFileId = "";
    public boolean isSelected;//是否选中

    public int dispatchState = -1;//派发记录状态

    private String owner = "";

    private long numberOfWords;

    private List<VoiceSectionVar> var;

    /**
     * Gson uses a no-arg constructor when one exists, so field initializers such as type = -1,
     * fileType = 0 and mdcId = "" still apply to deserialized records whose JSON omits those keys.
     */
    public ConvertRecordEntity() {
    }


    /**
     * Sets every persisted field; haveAudioRecordCache, timeStr, isSelected and dispatchState are
     * not parameters and keep their initial values.
     */
    public ConvertRecordEntity(Long autoincrementId, String uploadStartTime, String uploadEndTime, String convertStartTime, String convertEndTime, String createBy, String id, String createTime, int delFlag, String fileId, String resultContent, String updateBy, String updateTime, String userId, String voiceName, int voiceStatus, long voiceTime, String appFileID, List<TranslateResultEntity> translateResultList, String fileSize, int lanStatus, String translateResultStr, Boolean voiceExists, String voiceTimeStr, int type, int recordType, int fileType, int checkFlag, int checkStatus, int targeLan, boolean editDelFlag, boolean statusFlag, boolean isNew, String content, boolean editFlag, boolean flag, String mdcId, String waveFileId, String owner, long numberOfWords, List<VoiceSectionVar> var) {
        this.autoincrementId = autoincrementId;
        this.uploadStartTime = uploadStartTime;
        this.uploadEndTime = uploadEndTime;
        this.convertStartTime = convertStartTime;
        this.convertEndTime = convertEndTime;
        this.createBy = createBy;
        this.id = id;
        this.createTime = createTime;
        this.delFlag = delFlag;
        this.fileId = fileId;
        this.resultContent = resultContent;
        this.updateBy = updateBy;
        this.updateTime = updateTime;
        this.userId = userId;
        this.voiceName = voiceName;
        this.voiceStatus = voiceStatus;
        this.voiceTime = voiceTime;
        this.appFileID = appFileID;
        this.translateResultList = translateResultList;
        this.fileSize = fileSize;
        this.lanStatus = lanStatus;
        this.translateResultStr = translateResultStr;
        this.voiceExists = voiceExists;
        this.voiceTimeStr = voiceTimeStr;
        this.type = type;
        this.recordType = recordType;
        this.fileType = fileType;
        this.checkFlag = checkFlag;
        this.checkStatus = checkStatus;
        this.targeLan = targeLan;
        this.editFlag = editFlag;
        this.editDelFlag = editDelFlag;
        this.isNew = isNew;
        this.content = content;
        this.statusFlag = statusFlag;
        this.flag = flag;
        this.mdcId = mdcId;
        this.waveFileId = waveFileId;
        this.owner = owner;
        this.numberOfWords = numberOfWords;
        this.var = var;
    }

    public boolean canTransform() {
        // Only statuses 0, 3, 5, 11, 12 and 109 allow a transform; every other value, including 1
        // (which isTranslateSuccess treats as success), returns false.
        return voiceStatus == 3 || voiceStatus == 5 || voiceStatus == 0 || voiceStatus == 11 || voiceStatus == 12 ||
                voiceStatus == 109;
    }

    /**
     * 非直播记录总可删除；
     * 直播记录在 flag 为真且 statusFlag 为假，或 editFlag 为真且 editDelFlag 为假时不可删除
     */
    public boolean canDelete() {
        // Any recordType other than 1 counts as non-live here.
        if (!isLive()) return true;
        if (flag && !statusFlag) {
            return false;
        }
        if (editFlag && !editDelFlag) {
            return false;
        }
        return true;
    }

    /**
     * 删除语音文件
     */
    public void deleteAudioFile() {
        // Each getter returns the first existing location among the audio, alternate and backup
        // directories, so one call removes at most one copy of each name; File.delete returns
        // false rather than throwing for a missing file, and the results are ignored.
        new File(getMp3VoiceFilePath()).delete();
        new File(getWavVoiceFilePath()).delete();
        new File(getVoiceFilePath()).delete();
    }

    /**
     * Type 1 adds the suffix _智能纪要 and any other value adds _文本规整. ASCII colons become full-width
     * colons before toValidFileName; for example, voiceName "会议 10:30" with type 1 yields "会议
     * 10：30_智能纪要.docx" before that call. voiceName must be non-null.
     */
    public String getAiWordFilePath(int ai_content_type) {
        String wordFileName;
        if (ai_content_type == 1) {
            wordFileName = AsrUtils.toValidFileName(getVoiceName().replaceAll(":", "：") + "_智能纪要.docx");
        } else {
            wordFileName = AsrUtils.toValidFileName(getVoiceName().replaceAll(":", "：") + "_文本规整.docx");
        }
        return StoragePaths.getWordDir() + File.separator + wordFileName;
    }

    public String getAiWordFilePath(String title) {
        // The caller's title is appended directly after the name, with no separator.
        String wordFileName = AsrUtils.toValidFileName(getVoiceName().replaceAll(":", "：") + title + ".docx");
        return StoragePaths.getWordDir() + File.separator + wordFileName;
    }

    public String getAppFileID() {
        return appFileID;
    }

    public Long getAutoincrementId() {
        return autoincrementId;
    }

    public int getCheckFlag() {
        return checkFlag;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public String getContent() {
        return content;
    }

    public String getConvertEndTime() {
        return convertEndTime;
    }

    public String getConvertStartTime() {
        return convertStartTime;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Returns 0 when parsing createTime throws for any reason, such as a null or malformed string,
     * so callers sorting by this value see unparsable records as oldest.
     */
    public long getCreateTimeLong() {
        long createTimeLong = 0;
        try {
            Date date = DateFormats.parseDateTime(createTime);
            createTimeLong = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return createTimeLong;
    }

    public int getDelFlag() {
        return delFlag;
    }

    /**
     * 获取派发用的音频路径，优先mp3
     */
    public String getDispatchAudioPath() {
        // Imported files keep their own name. Recordings prefer the mp3 path when that file
        // exists; otherwise they get the wav path, whether or not that file exists.
        if (isAudioImport()) {
            return getVoiceFilePath();
        }
        String mp3VoiceFilePath = getMp3VoiceFilePath();
        if (new File(mp3VoiceFilePath).exists()) {
            return mp3VoiceFilePath;
        }
        return getWavVoiceFilePath();
    }

    public boolean getEditDelFlag() {
        return editDelFlag;
    }

    public boolean getEditFlag() {
        return editFlag;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileSizeStr() {
        // fileSize normally holds a byte count as a decimal string. If it is 0 or 1 and the audio
        // exists, the real file is measured and the formatted text is stored back into fileSize,
        // so later calls fail Long.parseLong and return that text through the catch. Otherwise the
        // count is divided in 1024 steps with two decimals: 1536 gives "1.50KB", 500 gives
        // "500.00B", and 1 with no audio gives "1.00B".
        String sizeStr = fileSize;
        try {
            long size = Long.parseLong(sizeStr);
            if (size <= 1 && voiceExists()) {
                sizeStr = FileUtils2.formatFileSize(new File(getVoiceFilePath()));
                this.fileSize = sizeStr;
            } else {
                DecimalFormat df = new DecimalFormat("#.00");
                if (size == 0) {
                    sizeStr = "0B";
                } else if (size < 1024) {
                    sizeStr = df.format((double) size) + "B";
                } else if (size < 1048576) {
                    sizeStr = df.format((double) size / 1024) + "KB";
                } else if (size < 1073741824) {
                    sizeStr = df.format((double) size / 1048576) + "MB";
                } else {
                    sizeStr = df.format((double) size / 1073741824) + "GB";
                }
            }
        } catch (Exception e) {
            // 无法解析时保留原值
        }
        // A null or non-numeric fileSize survives the catch unchanged; null is returned as "".
        return TextUtils.isEmpty(sizeStr) ? "" : sizeStr;
    }

    public int getFileType() {
        return fileType;
    }

    public boolean getFlag() {
        return flag;
    }

    public String getId() {
        return id;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public int getLanStatus() {
        // Records with type 1 report targeLan instead of the stored lanStatus.
        if (type == 1) {
            return targeLan;
        }
        return lanStatus;
    }

    public String getMdcId() {
        return mdcId;
    }

    public String getMp3VoiceFilePath() {
        // String.replace changes every ".wav" in the name to ".mp3". The main directory is joined
        // with no separator, unlike the alternate and backup directories. If none of the three
        // files exists, the main path is returned anyway, so callers must check existence
        // themselves.
        String mp3VoiceName = getAppFileID().replace(".wav", ".mp3");
        String fullPath = StoragePaths.getAudioDir() + mp3VoiceName;
        if (!new File(fullPath).exists()) {
            String altPath = StoragePaths.getAltAudioDir() + File.separator + mp3VoiceName;
            if (new File(altPath).exists()) {
                return altPath;
            }
            String backupPath = StoragePaths.getBackupAudioDir() + File.separator + mp3VoiceName;
            if (new File(backupPath).exists()) {
                return backupPath;
            }
        }
        return fullPath;
    }

    public long getNumberOfWords() {
        return numberOfWords;
    }

    /**
     * Returns the milliseconds left until the estimated finish: end time + getTakesTime() - now.
     * For example, with an end time of 10:00 and a 30-minute recording (estimate 4 minutes), a
     * call at 10:01 returns 180000; the result goes negative once the estimate has passed.
     */
    public long getOverTime() {
        long conversionTime = new Date().getTime();
        try {
            // A value stored in the shared string map under this record's id takes precedence;
            // updateTime is used only when that entry is empty.
            String convertEndTimeStr = SharedRegistry.sharedStrings.get(id);
            if (TextUtils.isEmpty(convertEndTimeStr)) {
                convertEndTimeStr = updateTime;
            }
            Date convertEndTime = DateFormats.parseDateTime(convertEndTimeStr);
            conversionTime = convertEndTime.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return conversionTime + getTakesTime() - new Date().getTime();
    }

    public String getOwner() {
        return owner;
    }

    /**
     * 获取播放的音频文件路径
     */
    public String getPlayAudioPath() {
        // Playback prefers wav over mp3, the reverse of getDispatchAudioPath; if neither exists,
        // the mp3 lookup's main path is returned.
        if (isAudioImport()) {
            return getVoiceFilePath();
        }
        String wavVoiceFilePath = getWavVoiceFilePath();
        if (new File(wavVoiceFilePath).exists()) {
            return wavVoiceFilePath;
        }
        return getMp3VoiceFilePath();
    }

    public int getRecordType() {
        return recordType;
    }

    public String getResultContent() {
        return resultContent == null ? "" : resultContent;
    }

    public String getShareAudioPath() {
        if (isAudioImport()) {
            return getVoiceFilePath();
        }
        // Uses the same wav-first order as getPlayAudioPath.
        String wavVoiceFilePath = getWavVoiceFilePath();
        if (new File(wavVoiceFilePath).exists()) {
            return wavVoiceFilePath;
        }
        return getMp3VoiceFilePath();
    }

    /**
     * 来源数据类型：直播为1，其余为2
     */
    public int getSourceDataType() {
        int fileType;
        if (isLive()) {
            fileType = 1;
        } else {
            fileType = 2;
        }
        return fileType;
    }

    public boolean getStatusFlag() {
        return statusFlag;
    }

    /**
     * 根据语音时长估算所需的时间(ms)
     */
    public long getTakesTime() {
        // The start value is always overwritten. By voiceTime, the base is 10 minutes above 4 h, 1
        // minute below 2 h, 2 minutes below 3 h, and 5 minutes from 3 h to 4 h.
        long time = 60 * 1000;

        if (voiceTime > 4 * 60 * 60 * 1000) {
            time = 10 * 60 * 1000;
        } else if (voiceTime < 2 * 60 * 60 * 1000) {
            time = 1 * 60 * 1000;
        } else if (voiceTime < 3 * 60 * 60 * 1000) {
            time = 2 * 60 * 1000;
        } else {
            time = 5 * 60 * 1000;
        }

        // The second step adds 8, 5, 3, 2 or 1 minutes for lengths above 2 h, 1 h, 20 min, 10 min,
        // or anything shorter. For example, 90 minutes gives 1 + 5 = 6 min (360000 ms), exactly 2
        // h gives 2 + 5 = 7 min, and 5 h gives 10 + 8 = 18 min.
        if (voiceTime > 2 * 60 * 60 * 1000) {
            time = time + (8 * 60 * 1000);
        } else if (voiceTime > 1 * 60 * 60 * 1000) {
            time = time + (5 * 60 * 1000);
        } else if (voiceTime > 20 * 60 * 1000) {
            time = time + (3 * 60 * 1000);
        } else if (voiceTime > 10 * 60 * 1000) {
            time = time + (2 * 60 * 1000);
        } else {
            time = time + (60 * 1000);
        }

        return time;
    }

    public int getTargeLan() {
        return targeLan;
    }

    public List<TranslateResultEntity> getTranslateResultList() {
        return translateResultList;
    }

    public String getTranslateResultStr() {


        // The joined text is built only when the cached string is empty. An empty or null list
        // caches "", which is still empty, so those records rebuild on every call.
        if (TextUtils.isEmpty(translateResultStr)) {
            List<TranslateResultEntity> list = getTranslateResultList();
            StringBuilder result = new StringBuilder();
            if (!AsrUtils.isListEmpty(list)) {
                boolean isAdded = true;
                for (TranslateResultEntity res : list) {
                    result.append(isAdded ? "　　" : "").append(res.getContent());
                    isAdded = "g".equalsIgnoreCase(res.getWp());
                    if (isAdded) {
                        result.append("\r\n");
                    }

                }
            }
            translateResultStr = result.toString();

        }
        return translateResultStr;
    }

    public String getTxtFileNameByAiType(int ai_content_type) {
        String titleName;
        // Type 1 adds _智能纪要, type 2 adds _文本规整, and any other value gives the bare name. Unlike
        // the Word paths, colons are not swapped before toValidFileName.
        if (ai_content_type == 1) {
            titleName = AsrUtils.toValidFileName(getVoiceName()) + "_智能纪要";
        } else if (ai_content_type == 2) {
            titleName = AsrUtils.toValidFileName(getVoiceName()) + "_文本规整";
        } else {
            titleName = AsrUtils.toValidFileName(getVoiceName());
        }
        return titleName;
    }

    public int getType() {
        return type;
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

    public Boolean getVoiceExists() {
        return voiceExists;
    }

    public String getVoiceFilePath() {
        // Uses appFileID unchanged and the same main-then-alternate-then-backup lookup as the mp3
        // and wav getters, returning the main path when no file is found.
        String voiceFilePath = StoragePaths.getAudioDir() + getAppFileID();
        if (!new File(voiceFilePath).exists()) {
            String altPath = StoragePaths.getAltAudioDir() + File.separator + getAppFileID();
            if (new File(altPath).exists()) {
                return altPath;
            }
            String backupPath = StoragePaths.getBackupAudioDir() + File.separator + getAppFileID();
            if (new File(backupPath).exists()) {
                return backupPath;
            }
        }
        return voiceFilePath;
    }

    public void setAppFileID(String appFileID) {
        this.appFileID = appFileID;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public int getVoiceStatus() {
        return voiceStatus;
    }

    public long getVoiceTime() {
        return voiceTime;
    }

    public String getVoiceTimeStr() {
        // voiceTime is in milliseconds. When it is 0 or less, the duration is read from the audio
        // file. A positive value is truncated to whole seconds (95500 ms gives 95) and anything
        // else becomes 0 before formatting. The result is stored, so later calls skip the file
        // read.
        if (TextUtils.isEmpty(voiceTimeStr)) {
            long voiceTimelong = voiceTime;
            if (voiceTimelong <= 0) {
                voiceTimelong = FileUtils2.getDuration(getVoiceFilePath());
            }
            if (voiceTimelong > 0) {
                voiceTimelong = voiceTimelong / 1000;
            } else {
                voiceTimelong = 0;
            }
            voiceTimeStr = AsrUtils.formatSeconds(voiceTimelong);
        }
        return voiceTimeStr;
    }

    public String getWavVoiceFilePath() {
        // Mirrors getMp3VoiceFilePath, changing every ".mp3" to ".wav".
        String wavVoiceName = getAppFileID().replace(".mp3", ".wav");
        String fullPath = StoragePaths.getAudioDir() + wavVoiceName;
        if (!new File(fullPath).exists()) {
            String altPath = StoragePaths.getAltAudioDir() + File.separator + wavVoiceName;
            if (new File(altPath).exists()) {
                return altPath;
            }
            String backupPath = StoragePaths.getBackupAudioDir() + File.separator + wavVoiceName;
            if (new File(backupPath).exists()) {
                return backupPath;
            }
        }
        return fullPath;
    }

    public String getWaveFileId() {
        return waveFileId;
    }

    /**
     * 分离出来的wave
     */
    public String getWavePath() {
        // Candidates are tried in order: the wave directory, its temp subfolder, the audio
        // directory, then a subfolder named after the mp3 and one named after the wav. The first
        // that exists is returned. If none does, the last path built is returned unchecked: the
        // wav-subfolder path when the wav exists, otherwise an earlier candidate.
        String wavePath;
        wavePath = StoragePaths.getWaveDir() + File.separator + appFileID + ".wave";
        if (new File(wavePath).exists()) {
            return wavePath;
        }
        wavePath = StoragePaths.getWaveDir() + File.separator + "temp" + File.separator + appFileID + ".wave";
        if (new File(wavePath).exists()) {
            return wavePath;
        }
        wavePath = StoragePaths.getWaveDir() + File.separator + appFileID + ".wave";
        if (new File(wavePath).exists()) {
            return wavePath;
        }
        wavePath = StoragePaths.getAudioDir() + appFileID + ".wave";
        if (new File(wavePath).exists()) {
            return wavePath;
        }
        if (new File(getMp3VoiceFilePath()).exists()) {
            String mp3Name = FileUtils2.getFileName(getMp3VoiceFilePath());
            wavePath = StoragePaths.getWaveDir() + File.separator + mp3Name + File.separator + mp3Name + ".wave";
            if (new File(wavePath).exists()) {
                return wavePath;
            }
        }
        if (new File(getWavVoiceFilePath()).exists()) {
            String waveName = FileUtils2.getFileName(getWavVoiceFilePath());
            wavePath = StoragePaths.getWaveDir() + File.separator + waveName + File.separator + waveName + ".wave";
        }
        return wavePath;
    }

    public String getWordFilePath() {
        // Colons become full-width before toValidFileName, as in getAiWordFilePath.
        String wordFileName = AsrUtils.toValidFileName(getVoiceName().replaceAll(":", "：") + ".docx");
        return StoragePaths.getWordDir() + File.separator + wordFileName;
    }

    public boolean hasCn() {
        // For type 1 records, Chinese counts only after a successful transform (voiceStatus 1)
        // with targeLan 1. For other records, lanStatus 1 or 3 counts, since 3 means both
        // languages.
        if (type == 1) {
            return getVoiceStatus() == 1 && getLanStatus() == 1;
        }
        return getLanStatus() == 1 || getLanStatus() == 3;
    }

    public boolean hasEn() {
        // Mirrors hasCn for English: targeLan 2 after success for type 1, otherwise lanStatus 2 or
        // 3.
        if (type == 1) {
            return getVoiceStatus() == 1 && getLanStatus() == 2;
        }
        return getLanStatus() == 2 || getLanStatus() == 3;
    }


    /**
     * 初始化音频文件是否存在的标志
     */
    public void initVoiceExists() {
        // isFile is false for a missing path or a directory, so either leaves voiceExists false.
        voiceExists = new File(getPlayAudioPath()).isFile();
    }

    public boolean isAudioImport() {
        return fileType == 1;
    }

    public boolean isAudioRecord() {
        return recordType == 2;
    }

    public boolean isEditDelFlag() {
        return editDelFlag;
    }

    public boolean isEditFlag() {
        return editFlag;
    }

    public boolean isFlag() {
        return flag;
    }

    public boolean isHaveAudioRecordCache() {
        return haveAudioRecordCache;
    }

    public boolean isLive() {
        return recordType == 1;
    }

    public boolean isProofreader() {
        return flag;
    }

    public boolean isSecondTranslate() {
        // Requires review to be requested (checkFlag 1) and started (checkStatus not 0); the other
        // second-translate checks below all build on this.
        return checkFlag == 1 && checkStatus != 0;
    }

    public boolean isSecondTranslateComplete() {
        return isSecondTranslate() && checkStatus == 1;
    }

    public boolean isSecondTranslateFail() {
        return isSecondTranslate() && (checkStatus == 3 || checkStatus == 0);
    }

    public boolean isSecondTranslateFinished() {
        // True when no review is requested, or when checkStatus is 1, 0 or 3. With checkFlag 1,
        // statuses 2, 4, 5 and any other value count as unfinished.
        return (!(checkFlag == 1) || checkStatus == 1 || checkStatus == 0 || checkStatus == 3);
    }

    /**
     * 是否上传文件失败
     */
    public boolean isSecondTranslateUploadFail() {
        return isSecondTranslate() && checkStatus == 5;
    }

    public boolean isSecondTranslateUploading() {
        return isSecondTranslate() && checkStatus == 4;
    }

    public boolean isSecondTranslating() {
        return isSecondTranslate() && checkStatus == 2;
    }

    public boolean isStatusFlag() {
        return statusFlag;
    }

    public boolean isTranslateSuccess() {
        return voiceStatus == 1;
    }

    public boolean isVoiceQuickInput() {
        // Checks both fields because the crossed JSON names can put the value 3 in either one.
        return type == 3 || recordType == 3;
    }

    public void setAutoincrementId(Long autoincrementId) {
        this.autoincrementId = autoincrementId;
    }

    public void setCheckFlag(int checkFlag) {
        this.checkFlag = checkFlag;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setConvertEndTime(String convertEndTime) {
        this.convertEndTime = convertEndTime;
    }

    public void setConvertStartTime(String convertStartTime) {
        this.convertStartTime = convertStartTime;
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

    public void setEditDelFlag(boolean editDelFlag) {
        this.editDelFlag = editDelFlag;
    }

    public void setEditFlag(boolean editFlag) {
        this.editFlag = editFlag;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setHaveAudioRecordCache(boolean haveAudioRecordCache) {
        this.haveAudioRecordCache = haveAudioRecordCache;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsNew(boolean anew) {
        isNew = anew;
    }

    public void setLanStatus(int lanStatus) {
        this.lanStatus = lanStatus;
    }

    public void setMdcId(String mdcId) {
        this.mdcId = mdcId;
    }

    public void setNumberOfWords(long numberOfWords) {
        this.numberOfWords = numberOfWords;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setResultContent(String resultContent) {
        this.resultContent = resultContent;
    }

    public void setStatusFlag(boolean statusFlag) {
        this.statusFlag = statusFlag;
    }

    public void setTargeLan(int targeLan) {
        this.targeLan = targeLan;
    }

    public void setTranslateResultList(List<TranslateResultEntity> translateResultList) {
        this.translateResultList = translateResultList;
    }

    public void setTranslateResultStr(String translateResultStr) {
        this.translateResultStr = translateResultStr;
    }

    public void setType(int type) {
        this.type = type;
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

    public void setVoiceExists(Boolean voiceExists) {
        this.voiceExists = voiceExists;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public void setVoiceStatus(int voiceStatus) {
        this.voiceStatus = voiceStatus;
    }

    public void setVoiceTime(long voiceTime) {
        this.voiceTime = voiceTime;
    }

    public void setVoiceTimeStr(String voiceTimeStr) {
        this.voiceTimeStr = voiceTimeStr;
    }

    public void setWaveFileId(String waveFileId) {
        this.waveFileId = waveFileId;
    }

    @Override
    public String toString() {
        // Prints only voiceName.
        return "ConvertRecordEntity{" +
                "voiceName='" + voiceName + '\'' +
                '}';
    }

    public boolean voiceExists() {
        // The file check runs on the first call only. The unboxed result is reused until
        // setVoiceExists changes it, so a file created or deleted later goes unnoticed.
        if (voiceExists == null) {
            initVoiceExists();
        }
        return voiceExists;
    }
}
