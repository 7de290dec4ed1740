/*
 * Wraps a list of person name entries.
 */
package com.evledex.asrsdk.bean.ast;

import com.evledex.asrsdk.bean.PersonNameEntity;

import java.util.List;

public final class PersonNameListEntity {
    private final List<PersonNameEntity> nameVos;

    /**
     * Stores the given list by reference through an unchecked cast, so a list of a
     * PersonNameEntity subtype is exposed as List<PersonNameEntity>.
     */
    public PersonNameListEntity(List<? extends PersonNameEntity> nameVos) {
        this.nameVos = (List<PersonNameEntity>) nameVos;
    }

    public final List<PersonNameEntity> getNameVos() {
        return this.nameVos;
    }
}
