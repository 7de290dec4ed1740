package com.evledex.asrsdk.bean;

import java.util.List;

/** One department's page of the address book: its users, its sub-departments and the path to it. */
public class ContactDeptListAndUserListEntity {
    private List<ContactUserEntity> user;
    private List<ContactDeptEntity> subDept;
    /** From the root down to this department. */
    private List<IdNameEntity> deptInfos;

    public List<ContactUserEntity> getUser() {
        return user;
    }

    public List<ContactDeptEntity> getSubDept() {
        return subDept;
    }

    public List<IdNameEntity> getDeptInfos() {
        return deptInfos;
    }
}
