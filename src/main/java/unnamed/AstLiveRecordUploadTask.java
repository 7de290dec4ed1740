/*
 * Plain state of one upload, with public fields and no logic: the full constructor copies each of
 * its ten arguments into the field of the same name, in declaration order.
 */
package unnamed;

/**
 * One upload of a live recording's audio, kept so an interrupted upload can be resumed.
 */
public class AstLiveRecordUploadTask {
    public Long id;
    public String taskId;
    public String recordId;
    public long uploadByteCount;
    public long totalByteCount;
    public int uploadType;
    public String filePath;
    public String userId;
    public String uploadStartTime;
    public String uploadEndTime;

    /**
     * Leaves the references null and both byte counts and uploadType at zero, for code that fills
     * the fields one at a time.
     */
    public AstLiveRecordUploadTask() {
    }

    public AstLiveRecordUploadTask(Long id, String taskId, String recordId, long uploadByteCount, long totalByteCount,
                                   int uploadType, String filePath, String userId, String uploadStartTime, String uploadEndTime) {
        this.id = id;
        this.taskId = taskId;
        this.recordId = recordId;
        this.uploadByteCount = uploadByteCount;
        this.totalByteCount = totalByteCount;
        this.uploadType = uploadType;
        this.filePath = filePath;
        this.userId = userId;
        this.uploadStartTime = uploadStartTime;
        this.uploadEndTime = uploadEndTime;
    }
}
