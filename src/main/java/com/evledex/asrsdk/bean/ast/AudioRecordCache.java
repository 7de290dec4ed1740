/*
 * Describes one recorded or imported audio file: its ids, name, upload times, size, duration,
 * language status and recognition results. It turns that data into a ConvertRecordEntity for
 * record lists and into a ResultVoice carrying the result lines, and it resolves where the audio
 * and wave files live on disk. Result lines come from astResultList, then resultDtoList, then
 * VoiceResultCache keyed by appFileId, depending on which is non-empty; updataConvertRecordEntity
 * skips the first source. type drives the storage folder, the record type and the voice status.
 */
package com.evledex.asrsdk.bean.ast;

import android.text.TextUtils;

import com.evledex.asrsdk.bean.PersonNameEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import unnamed.AstResultPresenter;
import unnamed.AsrUtils;
import unnamed.DateFormats;
import unnamed.StoragePaths;
import unnamed.VoiceResultCache;

public class AudioRecordCache {
    private Long id;
    private String voiceName;
    private String appFileId;
    private long uploadStartTime;
    /**
     * Filled with the current time whenever the object is built; both full constructors overwrite
     * it with their argument.
     */
    private String createTime = DateFormats.formatDateTime(new Date());
    private long uploadEndTime;
    private String lanStatus;
    private String voiceId;
    private long voiceTime;
    private String fileSize;
    private String userId;
    /**
     * Starts as an empty list, but the full constructors replace it with the caller's list, which
     * then receives clear and addAll from setAstResultList.
     */
    private List<AstResult> astResultList = new ArrayList<>();
    private List<ResultVoice.ResultDtoListBean> resultDtoList = new ArrayList<>();
    /**
     * -1 until set. getTempFile picks the record folder for 0 and the import folder for 1, and any
     * other value falls to the cache folder.
     */
    private int type = -1;
    private int fileType = 0;
    private int voiceStatus;
    private int engineNumber;
    private String language;
    private boolean isNew;
    private List<PersonNameEntity> filterPersonNameList = new ArrayList<>();
    private List<PersonNameEntity> personNameList = new ArrayList<>();
    /**
     * Speaker name entries handed to the ResultVoice built by createResultVoice.
     */
    private List<RlNameBody> rlVos = new ArrayList<>();

    public long getVoiceTime() {
        return this.voiceTime;
    }

    public void setVoiceTime(long voiceTime) {
        this.voiceTime = voiceTime;
    }

    public String getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Stores each list argument by reference; a null or unmodifiable list here makes later
     * setAstResultList or setResultDtoList calls throw on clear.
     */
    public AudioRecordCache(Long id, String voiceName, String appFileId, long uploadStartTime, String createTime, long uploadEndTime, String lanStatus, String voiceId, long voiceTime, String fileSize, String userId, int voiceStatus, int engineNumber, String language, List<AstResult> astResultList, List<ResultVoice.ResultDtoListBean> resultDtoList, int type, int fileType, boolean isNew, List<PersonNameEntity> filterPersonNameList, List<PersonNameEntity> personNameList, List<RlNameBody> rlVos) {
        this.id = id;
        this.voiceName = voiceName;
        this.appFileId = appFileId;
        this.uploadStartTime = uploadStartTime;
        this.createTime = createTime;
        this.uploadEndTime = uploadEndTime;
        this.lanStatus = lanStatus;
        this.voiceId = voiceId;
        this.voiceTime = voiceTime;
        this.fileSize = fileSize;
        this.userId = userId;
        this.voiceStatus = voiceStatus;
        this.engineNumber = engineNumber;
        this.language = language;
        this.astResultList = astResultList;
        this.resultDtoList = resultDtoList;
        this.type = type;
        this.fileType = fileType;
        this.isNew = isNew;
        this.filterPersonNameList = filterPersonNameList;
        this.personNameList = personNameList;
        this.rlVos = rlVos;
    }

    public List<PersonNameEntity> getPersonNameList() {
        return this.personNameList;
    }

    public void setPersonNameList(List<PersonNameEntity> personNameList) {
        this.personNameList = personNameList;
    }

    public List<PersonNameEntity> getFilterPersonNameList() {
        return this.filterPersonNameList;
    }

    public void setFilterPersonNameList(List<PersonNameEntity> filterPersonNameList) {
        this.filterPersonNameList = filterPersonNameList;
    }

    public int getFileType() {
        return this.fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    /**
     * Reads the same flag as isNew(); setIsNew and setNew both write that one field.
     */
    public boolean getIsNew() {
        return this.isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getVoiceStatus() {
        return this.voiceStatus;
    }

    public void setVoiceStatus(int voiceStatus) {
        this.voiceStatus = voiceStatus;
    }

    public int getEngineNumber() {
        return this.engineNumber;
    }

    public void setEngineNumber(int engineNumber) {
        this.engineNumber = engineNumber;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public List<AstResult> getAstResultList() {
        return this.astResultList;
    }

    /**
     * Copies into the list already held instead of replacing it, so references obtained earlier
     * from getAstResultList see the new content. Passing that same list back empties it, since
     * clear runs before addAll. A null argument throws.
     */
    public void setAstResultList(List<AstResult> list) {
        this.astResultList.clear();
        this.astResultList.addAll(list);
    }

    public List<ResultVoice.ResultDtoListBean> getResultDtoList() {
        return this.resultDtoList;
    }

    /**
     * Copies into the held list in the same way as setAstResultList, with the same result when
     * given its own list.
     */
    public void setResultDtoList(List<ResultVoice.ResultDtoListBean> list) {
        this.resultDtoList.clear();
        this.resultDtoList.addAll(list);
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<RlNameBody> getRlVos() {
        return this.rlVos;
    }

    public void setRlVos(List<RlNameBody> rlVos) {
        this.rlVos = rlVos;
    }

    public String getAppFileId() {
        return this.appFileId;
    }

    public void setAppFileId(String appFileId) {
        this.appFileId = appFileId;
    }

    public boolean isNew() {
        return this.isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVoiceName() {
        return this.voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public long getUploadStartTime() {
        return this.uploadStartTime;
    }

    public void setUploadStartTime(long uploadStartTime) {
        this.uploadStartTime = uploadStartTime;
    }

    public long getUploadEndTime() {
        return this.uploadEndTime;
    }

    public void setUploadEndTime(long uploadEndTime) {
        this.uploadEndTime = uploadEndTime;
    }

    public String getLanStatus() {
        return this.lanStatus;
    }

    public void setLanStatus(String lanStatus) {
        this.lanStatus = lanStatus;
    }

    // "3" = Chinese and English, "2" = English only, "1" = Chinese only; otherwise unchanged
    public void setLanStatus(Set<String> lanList) {
        if (lanList.contains("cn") && lanList.contains("en")) {
            this.lanStatus = "3";
        } else if (lanList.contains("en")) {
            this.lanStatus = "2";
        } else if (lanList.contains("cn")) {
            this.lanStatus = "1";
        }
    }

    public String getVoiceId() {
        return this.voiceId;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    /**
     * Used for new records: marks the record as new, takes the user id from AsrUtils and sets
     * voiceStatus to 101, while createTime gets the current time from its initializer.
     */
    public AudioRecordCache(int type) {
        this.type = type;
        this.isNew = true;
        this.userId = AsrUtils.getUserId();
        this.voiceStatus = 101;
    }

    /**
     * Leaves every field at its initializer: empty lists, type -1, fileType 0 and createTime set
     * to now.
     */
    public AudioRecordCache() {
    }

    /**
     * Shorter form that leaves voiceStatus, engineNumber, language and rlVos at their defaults: 0,
     * 0, null and an empty list.
     */
    public AudioRecordCache(Long id, String voiceName, String appFileId, long uploadStartTime, String createTime, long uploadEndTime, String lanStatus, String voiceId, long voiceTime, String fileSize, String userId, List<AstResult> astResultList, List<ResultVoice.ResultDtoListBean> resultDtoList, int type, int fileType, boolean isNew, List<PersonNameEntity> filterPersonNameList, List<PersonNameEntity> personNameList) {
        this.id = id;
        this.voiceName = voiceName;
        this.appFileId = appFileId;
        this.uploadStartTime = uploadStartTime;
        this.createTime = createTime;
        this.uploadEndTime = uploadEndTime;
        this.lanStatus = lanStatus;
        this.voiceId = voiceId;
        this.voiceTime = voiceTime;
        this.fileSize = fileSize;
        this.userId = userId;
        this.astResultList = astResultList;
        this.resultDtoList = resultDtoList;
        this.type = type;
        this.fileType = fileType;
        this.isNew = isNew;
        this.filterPersonNameList = filterPersonNameList;
        this.personNameList = personNameList;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Parses createTime back to epoch milliseconds. Any exception, such as a null or wrongly
     * formatted string, is printed and 0 is returned.
     */
    public long getCreateTimeLong() {
        try {
            return DateFormats.parseDateTime(this.createTime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Copies this record's fields onto an existing entity. Content, id and createTime are filled
     * only when empty, so values already on the entity survive, while every other field is
     * overwritten.
     */
    public void updataConvertRecordEntity(ConvertRecordEntity convertRecordEntity) {
        if (TextUtils.isEmpty(convertRecordEntity.getContent())) {
            // Unlike createResultVoice, this method does not consult astResultList. The preview
            // comes from resultDtoList when it has entries, otherwise from the list
            // VoiceResultCache holds for appFileId.
            List<ResultVoice.ResultDtoListBean> showList;
            if (this.resultDtoList != null && !this.resultDtoList.isEmpty()) {
                showList = this.resultDtoList;
            } else {
                showList = VoiceResultCache.Companion.getInstance().readList(appFileId);
            }
            convertRecordEntity.setContent(AsrUtils.buildContentPreview(showList));
        }

        convertRecordEntity.setIsNew(isNew());
        convertRecordEntity.setType(getType());
        convertRecordEntity.setFileType(getFileType());
        // Record type is type plus one, e.g. type 0 gives 1, type 1 gives 2 and the default -1
        // gives 0.
        convertRecordEntity.setRecordType(getType() + 1);
        convertRecordEntity.setVoiceName(getVoiceName());
        // Millisecond times are sent as decimal text, e.g. 1500 becomes "1500".
        convertRecordEntity.setUploadStartTime(getUploadStartTime() + "");
        convertRecordEntity.setUploadEndTime(getUploadEndTime() + "");
        convertRecordEntity.setLanStatus(AsrUtils.parseLeadingInt(getLanStatus()));
        convertRecordEntity.setAppFileID(getAppFileId());
        convertRecordEntity.setHaveAudioRecordCache(true);
        // Type 0 maps to voice status 1 and every other type to 0, regardless of the voiceStatus
        // field.
        if (getType() == 0) {
            convertRecordEntity.setVoiceStatus(1);
        } else {
            convertRecordEntity.setVoiceStatus(0);
        }
        convertRecordEntity.setVoiceTime(getVoiceTime());
        convertRecordEntity.setFileSize(getFileSize());
        if (TextUtils.isEmpty(convertRecordEntity.getId())) {
            convertRecordEntity.setId(getVoiceId());
        }
        if (TextUtils.isEmpty(convertRecordEntity.getCreateTime())) {
            convertRecordEntity.setCreateTime(getCreateTime());
        }
    }

    // Looks for the wave file in the wave directory, then its temp subfolder, else falls back to the cache directory
    public String getWavePath() {
        String wavePath = StoragePaths.getWaveDir() + File.separator + this.appFileId + ".wave";
        if (new File(wavePath).exists()) {
            return wavePath;
        }
        wavePath = StoragePaths.getWaveDir() + File.separator + "temp" + File.separator + this.appFileId + ".wave";
        if (new File(wavePath).exists()) {
            return wavePath;
        }
        wavePath = StoragePaths.getWaveDir() + File.separator + this.appFileId + ".wave";
        if (new File(wavePath).exists()) {
            return wavePath;
        }
        // Returned without an existence check, so callers get this path even when no file is
        // there.
        wavePath = StoragePaths.getCacheDir() + this.appFileId + ".wave";
        return wavePath;
    }

    /**
     * The path is built from appFileId alone, with no extension, and the file is neither created
     * nor checked.
     */
    public File getTempFile() {
        File file = null;
        if (getType() == 0) {
            file = new File(StoragePaths.getRecordDir() + File.separator + getAppFileId());
        } else if (getType() == 1) {
            file = new File(StoragePaths.getImportDir() + File.separator + getAppFileId());
        }

        if (file == null) {
            file = new File(StoragePaths.getCacheDir() + File.separator + getAppFileId());
        }

        return file;
    }

    /**
     * Builds a ResultVoice from this record. Result lines come from astResultList converted by
     * AstResultPresenter when it has entries, then from resultDtoList, then from VoiceResultCache
     * for appFileId.
     */
    public ResultVoice createResultVoice() {
        ResultVoice resultVoice = new ResultVoice();
        resultVoice.setId(getVoiceId());
        resultVoice.setVoiceName(getVoiceName());
        resultVoice.setAppFileID(getAppFileId());
        // Upload times are millisecond values formatted through DateFormats, so an unset time of 0
        // is formatted as the epoch start.
        resultVoice.setUploadStartTime(DateFormats.formatDateTime(new Date(getUploadStartTime())));
        resultVoice.setUploadEndTime(DateFormats.formatDateTime(new Date(getUploadEndTime())));
        resultVoice.setCreateTime(getCreateTime());
        resultVoice.setLanStatus(getLanStatus());
        List<ResultVoice.ResultDtoListBean> content;
        if (this.getAstResultList() != null && !this.getAstResultList().isEmpty()) {
            content = AstResultPresenter.convertToResultList(this.getAstResultList());
        } else if (this.getResultDtoList() != null && !this.getResultDtoList().isEmpty()) {
            content = this.getResultDtoList();
        } else {
            content = VoiceResultCache.Companion.getInstance().readList(getAppFileId());
        }
        resultVoice.setResultDtoList(content);
        if (getType() == 0) {
            resultVoice.setVoiceStatus(1);
        } else if (resultVoice.getVoiceStatus() < 0) {
            resultVoice.setVoiceStatus(0);
        }

        // rlVos is handed over by reference, not copied.
        resultVoice.setRlVos(getRlVos());
        resultVoice.setVoiceTime("" + getVoiceTime());
        resultVoice.setFileSize(getFileSize());
        return resultVoice;
    }

    /**
     * Fills a fresh entity through updataConvertRecordEntity, so both paths share the same field
     * mapping.
     */
    public ConvertRecordEntity createConvertRecordEntity() {
        ConvertRecordEntity entity = new ConvertRecordEntity();
        updataConvertRecordEntity(entity);
        return entity;
    }

    /**
     * Static form of the instance method; a null cache throws NullPointerException.
     */
    public static ConvertRecordEntity createConvertRecordEntity(AudioRecordCache cache) {
        return cache.createConvertRecordEntity();
    }
}
