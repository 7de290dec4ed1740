/*
 * Immutable rename notice carrying a record id, an app file id and the new name. Only newName is
 * null-checked, so either id may be null.
 */
package com.evledex.asrsdk.bean.ast;

import kotlin.jvm.internal.Intrinsics;


public final class AstRenameEvent {
    private final String id;
    private final String newName;
    private final String appFileID;

    /**
     * The arguments come in the order id, appFileID, newName, which differs from the order the
     * fields are declared in.
     */
    public AstRenameEvent(String id, String appFileID, String newName) {
        Intrinsics.checkNotNullParameter(newName, "newName");
        this.id = id;
        this.appFileID = appFileID;
        this.newName = newName;
    }

    public final String getAppFileID() {
        return this.appFileID;
    }

    public final String getId() {
        return this.id;
    }

    public final String getNewName() {
        return this.newName;
    }
}
