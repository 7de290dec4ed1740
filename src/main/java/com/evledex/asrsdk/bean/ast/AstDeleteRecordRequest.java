/*
 * Immutable record type and id naming what to delete. The constructor rejects a null id, though an
 * empty string passes.
 */
package com.evledex.asrsdk.bean.ast;

import kotlin.jvm.internal.Intrinsics;


public final class AstDeleteRecordRequest {

    private final int type;

    private final String id;

    public AstDeleteRecordRequest(int type, String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.type = type;
        this.id = id;
    }

    public final String getId() {
        return this.id;
    }

    public final int getType() {
        return this.type;
    }
}
