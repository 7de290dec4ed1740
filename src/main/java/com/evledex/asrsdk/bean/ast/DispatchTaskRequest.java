/*
 * Request holding a recording's id and source type fixed at construction, with the staff code left
 * null until one of the two setters fills it in.
 */
package com.evledex.asrsdk.bean.ast;

public final class DispatchTaskRequest {

    private final String sourceDataId; //录音记录id

    /**
     * Boxed Integer, so a null source type can be passed in and is returned unchanged by the
     * getter.
     */
    private final Integer sourceDataType;

    private String staffCode; //工号

    public DispatchTaskRequest(String sourceDataId,Integer sourceDataType) {
        this.sourceDataId = sourceDataId;
        this.sourceDataType = sourceDataType;
    }

    public final String getSourceDataId() {
        return this.sourceDataId;
    }

    public final Integer getSourceDataType() {
        return this.sourceDataType;
    }

    public final String getStaffCode() {
        return this.staffCode;
    }

    public final void setStaffCode(String staffCode) {
        this.staffCode = staffCode;
    }

    /**
     * Same assignment as setStaffCode but returns this instance, so the staff code can be set
     * inline where the request is built and passed on.
     */
    public final DispatchTaskRequest setStaffCode2(String staffCode) {
        this.staffCode = staffCode;
        return this;
    }
}
