/*
 * Immutable pair of an id and a type. The constructor rejects a null id, while type may be any
 * int.
 */
package com.evledex.asrsdk.bean.ast;

import kotlin.jvm.internal.Intrinsics;


public final class AstAiTranslateStatusParam {

    private final String id;

    private final int type;

    public AstAiTranslateStatusParam(String id, int type) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.type = type;
    }

    public final String getId() {
        return this.id;
    }

    public final int getType() {
        return this.type;
    }
}
