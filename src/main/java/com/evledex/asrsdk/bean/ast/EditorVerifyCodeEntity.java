/*
 * Read-only holder: with no setters, each field stays null until it is filled from outside.
 */
package com.evledex.asrsdk.bean.ast;

/**
 * 协同编辑的验证码、链接和有效时长（分钟）；numFlag 为 true 时验证码只含数字。
 */
public class EditorVerifyCodeEntity {
    private String verificationCode;
    private String url;
    private String validTime;
    private Boolean numFlag;

    public String getVerificationCode() {
        return verificationCode;
    }

    public String getUrl() {
        return url;
    }

    public String getValidTime() {
        return validTime;
    }

    /**
     * This is a boxed Boolean, so it is null when unset, and unboxing it then would throw.
     */
    public Boolean getNumFlag() {
        return numFlag;
    }
}
