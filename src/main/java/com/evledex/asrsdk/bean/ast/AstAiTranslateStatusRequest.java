package com.evledex.asrsdk.bean.ast;

import java.util.List;

import unnamed.of2;

public final class AstAiTranslateStatusRequest {

    private final List<AstAiTranslateStatusParam> params;

    /**
     * The list is kept by reference; changes by the caller show through getParams.
     */
    public AstAiTranslateStatusRequest(List<AstAiTranslateStatusParam> params) {
        of2.e(params, "params");
        this.params = params;
    }

    public final List<AstAiTranslateStatusParam> getParams() {
        return this.params;
    }
}
