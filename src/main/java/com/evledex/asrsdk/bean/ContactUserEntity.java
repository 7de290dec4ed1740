package com.evledex.asrsdk.bean;

/**
 * A colleague from the organisation's address book.
 */
public class ContactUserEntity {
    public String id;
    public String userName;
    public String smapUid;
    public String deptName;
    public String corpName;
    public String email;
    public String phone;
    /** The department path (corporation / department); shown before deptName when present. */
    public String absolutePath;
    public boolean isAdded;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getSmapUid() {
        return smapUid;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getCorpName() {
        return corpName;
    }

    public String getEmail() {
        return email;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public String getPhone() {
        return phone;
    }
}
