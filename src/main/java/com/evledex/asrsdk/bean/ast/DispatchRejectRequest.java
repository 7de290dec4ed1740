/*
 * Immutable holder for a dispatch-reject call: the constructor sets all four fields once and the
 * getters only read them, so changing any value needs a new instance.
 */
package com.evledex.asrsdk.bean.ast;

public final class DispatchRejectRequest {

    private final String sourceDataId; //录音记录id

    private final int sourceDataType;

    private final String staffCode; //工号

    private final String type;

    /**
     * Arguments run record id, staff code, type, then source data type last, which differs from
     * the field order, so positional callers must follow this signature.
     */
    public DispatchRejectRequest(String sourceDataId,String staffCode, String type , int sourceDataType) {
        this.sourceDataId = sourceDataId;
        this.staffCode = staffCode;
        this.type = type;
        this.sourceDataType = sourceDataType;
    }

    public final String getSourceDataId() {
        return this.sourceDataId;
    }

    public final int getSourceDataType() {
        return this.sourceDataType;
    }

    public final String getStaffCode() {
        return this.staffCode;
    }

    public final String getType() {
        return this.type;
    }
}
