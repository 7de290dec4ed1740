/*
 * Wraps a list of AstAiTranslateStatusParam entries, kept by reference. Only null is rejected, so
 * an empty list is accepted.
 */
package com.evledex.asrsdk.bean.ast;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;


public final class AstAiTranslateStatusRequest {

    private final List<AstAiTranslateStatusParam> params;

    public AstAiTranslateStatusRequest(List<AstAiTranslateStatusParam> params) {
        Intrinsics.checkNotNullParameter(params, "params");
        this.params = params;
    }

    public final List<AstAiTranslateStatusParam> getParams() {
        return this.params;
    }
}
