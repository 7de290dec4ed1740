/*
 * Data object for a share request: file, share and task names, the source id and type, a request
 * type, the user id and a list of recipients. Each ShareRecipient keeps four private fields behind
 * accessors, plus public mail, name and flag fields with defaults emailSourceType 1, isEmailCanUse
 * true and flag 1. Both toString methods print a subset of their fields.
 */
package app.scanner;

import java.util.List;

public class ShareRequest {

    /**
     * Null until setDetails is called; toString then prints "null" for it.
     */
    private List<ShareRecipient> details;
    private String fileName;
    private String shareName;
    private String sourceDataId;
    private Integer sourceDataType;
    private String taskName;
    private Integer type;
    private String userId;

    public static class ShareRecipient{
        private String deptName;
        private String email;
        private String smapUid;
        private String userName;

        /**
         * Kept apart from the private email and userName, so setEmail and setUserName leave these
         * unchanged.
         */
        public String mail;
        public String name;
        /**
         * Defaults every new recipient to email source 1, a usable email and flag 1.
         */
        public int emailSourceType = 1;
        public boolean isEmailCanUse = true;
        public int flag = 1;

        public String getDeptName() { return deptName; }
        public String getEmail() { return email; }
        public String getSmapUid() { return smapUid; }
        public String getUserName() { return userName; }

        public void setDeptName(String deptName) { this.deptName = deptName; }
        public void setEmail(String email) { this.email = email; }
        public void setSmapUid(String smapUid) { this.smapUid = smapUid; }
        public void setUserName(String userName) { this.userName = userName; }

        @Override
        public String toString() {
            // Includes isEmailCanUse under the label validState and leaves out mail, name,
            // emailSourceType and flag.
            return "SharewithDto{" +
                    "smapUid='" + smapUid + '\'' +
                    ", userName='" + userName + '\'' +
                    ", deptName='" + deptName + '\'' +
                    ", email='" + email + '\'' +
                    ", validState=" + isEmailCanUse +
                    '}';
        }
    }

    public List<ShareRecipient> getDetails() { return details; }
    public String getFileName() { return fileName; }
    public String getShareName() { return shareName; }
    public String getSourceDataId() { return sourceDataId; }
    public Integer getSourceDataType() { return sourceDataType; }
    public String getTaskName() { return taskName; }
    public Integer getType() { return type; }
    public String getUserId() { return userId; }

    public void setDetails(List<ShareRecipient> details) { this.details = details; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public void setShareName(String shareName) { this.shareName = shareName; }
    public void setSourceDataId(String sourceDataId) { this.sourceDataId = sourceDataId; }
    public void setSourceDataType(Integer sourceDataType) { this.sourceDataType = sourceDataType; }
    public void setTaskName(String taskName) { this.taskName = taskName; }
    public void setType(Integer type) { this.type = type; }
    public void setUserId(String userId) { this.userId = userId; }

    @Override
    public String toString() {
        // Leaves out fileName and taskName; details prints through List.toString, which calls each
        // recipient's toString.
        return "ShareWithEmail{" +
                "details=" + details +
                ", sourceDataId='" + sourceDataId + '\'' +
                ", sourceDataType=" + sourceDataType +
                ", type=" + type +
                ", userId='" + userId + '\'' +
                ", shareName='" + shareName + '\'' +
                '}';
    }
}
