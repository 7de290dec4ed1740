/*
 * Immutable report of one uploaded audio file: its source, file identity, duration, size, and
 * upload start and end times. The constructor checks every String argument for null before setting
 * any field, so a failed check leaves no partly built object. sourceType, voiceTime and fileSize
 * are primitives and are not checked. No getter transforms its value.
 */
package com.evledex.asrsdk.bean.ast;

import kotlin.jvm.internal.Intrinsics;


public final class AstAudioReportingRequest {

    private final String sourceId;

    private final int sourceType;

    private final String mdcId;

    private final String filePath;

    private final String fileName;

    /**
     * voiceTime and fileSize are longs taken as given, so zero or negative values pass through.
     */
    private final long voiceTime;

    private final long fileSize;

    /**
     * Both upload times are plain strings, and no format is enforced here.
     */
    private final String uploadStartTime;

    private final String uploadEndTime;

    public AstAudioReportingRequest(String sourceId, int sourceType, String mdcId, String filePath, String fileName, long voiceTime, long fileSize, String uploadStartTime, String uploadEndTime) {
        Intrinsics.checkNotNullParameter(sourceId, "sourceId");
        Intrinsics.checkNotNullParameter(mdcId, "mdcId");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        Intrinsics.checkNotNullParameter(uploadStartTime, "uploadStartTime");
        Intrinsics.checkNotNullParameter(uploadEndTime, "uploadEndTime");
        this.sourceId = sourceId;
        this.sourceType = sourceType;
        this.mdcId = mdcId;
        this.filePath = filePath;
        this.fileName = fileName;
        this.voiceTime = voiceTime;
        this.fileSize = fileSize;
        this.uploadStartTime = uploadStartTime;
        this.uploadEndTime = uploadEndTime;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final long getFileSize() {
        return this.fileSize;
    }

    public final String getMdcId() {
        return this.mdcId;
    }

    public final String getSourceId() {
        return this.sourceId;
    }

    public final int getSourceType() {
        return this.sourceType;
    }

    public final String getUploadEndTime() {
        return this.uploadEndTime;
    }

    public final String getUploadStartTime() {
        return this.uploadStartTime;
    }

    public final long getVoiceTime() {
        return this.voiceTime;
    }
}
