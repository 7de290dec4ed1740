/*
 * Wraps a non-null list of translate status entries. The wildcard parameter accepts a list of any
 * subtype, and the cast keeps the same list object rather than copying it.
 */
package com.evledex.asrsdk.bean.ast;

import kotlin.jvm.internal.Intrinsics;

import com.evledex.asrsdk.bean.AstAiTranslateStatusEntity;

import java.util.List;


public final class AstAiTranslateResultEntity {

    private final List<AstAiTranslateStatusEntity> details;

    public AstAiTranslateResultEntity(List<? extends AstAiTranslateStatusEntity> details) {
        Intrinsics.checkNotNullParameter(details, "details");
        this.details = (List<AstAiTranslateStatusEntity>) details;
    }

    public final List<AstAiTranslateStatusEntity> getDetails() {
        return this.details;
    }
}
