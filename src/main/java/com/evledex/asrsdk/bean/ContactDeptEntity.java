package com.evledex.asrsdk.bean;

/** A department of the organisation's address book. */
public class ContactDeptEntity {
    private String deptId;
    private String deptName;

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }
}
