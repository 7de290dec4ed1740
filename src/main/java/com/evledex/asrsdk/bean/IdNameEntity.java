package com.evledex.asrsdk.bean;

/** A department on the address-book path. */
public class IdNameEntity {
    private String name;
    private String deptId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }
}
