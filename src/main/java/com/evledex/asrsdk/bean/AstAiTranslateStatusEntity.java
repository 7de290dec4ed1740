/*
 * Status snapshot of one conversion job with boxed fields. The boolean helpers compare these
 * fields against fixed codes and check for null first. A missing field therefore gives false
 * instead of a NullPointerException from unboxing. Percent and remainder are kept as the raw
 * strings received.
 */
package com.evledex.asrsdk.bean;

public class AstAiTranslateStatusEntity {
    private String sourceId;
    private String percent;
    private String remainder;
    private Integer sourceType;
    private Integer convertStatus;
    private Integer convertType;

    private Integer summaryType;

    private Integer templateStatus;

    public String getSourceId() {
        return sourceId;
    }

    public Integer getConvertStatus() {
        return convertStatus;
    }

    public Integer getConvertType() {
        return convertType;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public String getPercent() {
        return percent;
    }

    public String getRemainder() {
        return remainder;
    }

    public Integer getSummaryType() {
        return summaryType;
    }

    public Integer getTemplateStatus() {
        return templateStatus;
    }

    /**
     * True only for convertType 1; null or any other value gives false.
     */
    public boolean isAiNote() {
        return convertType != null && convertType == 1;
    }

    /**
     * True only for convertType 2, so isAiNote and isAiOrder are never both true.
     */
    public boolean isAiOrder() {
        return convertType != null && convertType == 2;
    }

    /**
     * True only for convertStatus 3; null or any other code makes both isRunning and isSuccess
     * false.
     */
    public boolean isRunning() {
        return convertStatus != null && convertStatus == 3;
    }

    /**
     * True only for convertStatus 1.
     */
    public boolean isSuccess() {
        return convertStatus != null && convertStatus == 1;
    }

    public void setConvertStatus(Integer convertStatus) {
        this.convertStatus = convertStatus;
    }

    public void setConvertType(Integer convertType) {
        this.convertType = convertType;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setRemainder(String remainder) {
        this.remainder = remainder;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public void setSummaryType(Integer summaryType) {
        this.summaryType = summaryType;
    }

    public void setTemplateStatus(Integer templateStatus) {
        this.templateStatus = templateStatus;
    }
}
