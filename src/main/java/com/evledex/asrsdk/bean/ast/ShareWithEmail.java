/*
 * Carries the data for sharing one item of source data by email: the source id and several integer
 * type codes, a user id, share and task names, a file name, and a list of SharewithDto recipients.
 * Every field of the outer class starts null and is filled only through setters, and nothing
 * checks or links the values. SharewithDto mixes public fields with defaults and private fields
 * behind accessors.
 */
package com.evledex.asrsdk.bean.ast;

import java.util.List;

public class ShareWithEmail {

    private List<SharewithDto> details;

    private String sourceDataId;

    private Integer sourceDataType;

    private Integer type;

    private String userId;

    private String shareName;

    private String taskName;

    private Integer sourceDataAiType;

    private Integer sourceDataSummaryType;

    /**
     * Java lets methods use a field declared further down, so these accessors work though fileName
     * is declared after them.
     */
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    private String fileName;

    /**
     * Returns the stored list itself; it is null until setDetails runs, and a list passed to
     * setDetails stays shared with the caller.
     */
    public List<SharewithDto> getDetails() {
        return details;
    }

    public String getShareName() {
        return shareName;
    }

    public Integer getSourceDataAiType() {
        return sourceDataAiType;
    }

    public String getSourceDataId() {
        return sourceDataId;
    }

    public Integer getSourceDataSummaryType() {
        return sourceDataSummaryType;
    }

    public Integer getSourceDataType() {
        return sourceDataType;
    }

    public String getTaskName() {
        return taskName;
    }

    public Integer getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public void setDetails(List<SharewithDto> details) {
        this.details = details;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public void setSourceDataAiType(Integer sourceDataAiType) {
        this.sourceDataAiType = sourceDataAiType;
    }

    public void setSourceDataId(String sourceDataId) {
        this.sourceDataId = sourceDataId;
    }

    public void setSourceDataSummaryType(Integer sourceDataSummaryType) {
        this.sourceDataSummaryType = sourceDataSummaryType;
    }

    public void setSourceDataType(Integer sourceDataType) {
        this.sourceDataType = sourceDataType;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Prints the recipient list through each SharewithDto's own toString, followed by
     * sourceDataId, sourceDataType, type, userId and shareName; the file name, task name and the
     * AI and summary type codes do not appear in the text.
     */
    @Override
    public String toString() {
        return "ShareWithEmail{" +
                "details=" + details +
                ", sourceDataId='" + sourceDataId + '\'' +
                ", sourceDataType=" + sourceDataType +
                ", type=" + type +
                ", userId='" + userId + '\'' +
                ", shareName='" + shareName + '\'' +
                '}';
    }

    /**
     * Describes one recipient: emailSourceType, flag and isEmailCanUse start at 1, 1 and true,
     * while mail, name and the four private fields start null.
     */
    public static class SharewithDto {

        public int emailSourceType = 1;//邮箱来源方式
        public int flag = 1;//发送邮箱类型标识
        public String mail;//邮箱地址
        public String name;//姓名
        public boolean isEmailCanUse = true;//邮箱是否可用

        private String deptName;

        private String email;

        private String smapUid;

        private String userName;

        public String getDeptName() {
            return deptName;
        }

        public String getEmail() {
            return email;
        }

        public String getSmapUid() {
            return smapUid;
        }

        public String getUserName() {
            return userName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setSmapUid(String smapUid) {
            this.smapUid = smapUid;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * Prints isEmailCanUse under the label validState and includes none of the public mail,
         * name, flag or emailSourceType fields.
         */
        @Override
        public String toString() {
            return "SharewithDto{" +
                    "smapUid='" + smapUid + '\'' +
                    ", userName='" + userName + '\'' +
                    ", deptName='" + deptName + '\'' +
                    ", email='" + email + '\'' +
                    ", validState=" + isEmailCanUse +
                    '}';
        }
    }
}
