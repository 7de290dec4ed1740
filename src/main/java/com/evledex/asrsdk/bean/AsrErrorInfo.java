/*
 * Plain holder for one error report: user, app, error text, user type, abend time string and app
 * type, plus an optional id. Every field except id is a String, so formatting the time and the
 * types is left to whoever builds the object.
 */
package com.evledex.asrsdk.bean;

/**
 * asr错误信息对象
 */
public class AsrErrorInfo {

    /**
     * Boxed Long, so null means no id has been assigned yet; the six-argument constructor leaves
     * it that way.
     */
    private Long id;
    private String userId;
    private String appId;
    private String errorInfo;
    private String userType;
    private String abendTime;
    private String appType;

    public AsrErrorInfo() {
    }

    /**
     * Fills every field except id, for records that don't have an id yet.
     */
    public AsrErrorInfo(String userId, String appId, String errorInfo, String userType, String abendTime, String appType) {
        this.userId = userId;
        this.appId = appId;
        this.errorInfo = errorInfo;
        this.userType = userType;
        this.abendTime = abendTime;
        this.appType = appType;
    }

    /**
     * Full constructor, for records that already carry an id.
     */
    public AsrErrorInfo(Long id, String userId, String appId, String errorInfo, String userType, String abendTime, String appType) {
        this.id = id;
        this.userId = userId;
        this.appId = appId;
        this.errorInfo = errorInfo;
        this.userType = userType;
        this.abendTime = abendTime;
        this.appType = appType;
    }

    public String getAbendTime() {
        return abendTime;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppType() {
        return appType;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public Long getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public void setAbendTime(String abendTime) {
        this.abendTime = abendTime;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, quoting the string fields but not the id, so an
        // unset id prints as id=null and a null string prints as 'null'.
        return "AsrErrorInfo{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", appId='" + appId + '\'' +
                ", errorInfo='" + errorInfo + '\'' +
                ", userType='" + userType + '\'' +
                ", abendTime='" + abendTime + '\'' +
                ", appType='" + appType + '\'' +
                '}';
    }
}
