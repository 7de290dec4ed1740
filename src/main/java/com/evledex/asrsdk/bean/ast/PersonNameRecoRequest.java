/*
 * Immutable request carrying one data string, set in the constructor and read through getData.
 */
package com.evledex.asrsdk.bean.ast;

public final class PersonNameRecoRequest {

    private final String data;

    public PersonNameRecoRequest(String data) {
        this.data = data;
    }

    public final String getData() {
        return this.data;
    }
}
