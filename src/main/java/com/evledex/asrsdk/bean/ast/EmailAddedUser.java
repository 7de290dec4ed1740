/*
 * Mutable record of an email-added user: the constructor fills id, email, crop name and valid
 * state, and each field has a plain getter and a setter that overwrites it with no checks.
 */
package com.evledex.asrsdk.bean.ast;

public final class EmailAddedUser {

    private String cropName;

    private String email;

    private String id;

    private int validState;

    /**
     * Parameter order is id, email, cropName, validState, unlike the field order, so positional
     * calls must follow this signature.
     */
    public EmailAddedUser(String id, String email, String cropName, int validState) {
        this.id = id;
        this.email = email;
        this.cropName = cropName;
        this.validState = validState;
    }

    public final String getCropName() {
        return this.cropName;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getId() {
        return this.id;
    }

    public final int getValidState() {
        return this.validState;
    }

    public final void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setValidState(int validState) {
        this.validState = validState;
    }
}
