/*
 * Immutable snapshot of one file's download state: a progress value that may be null, completed
 * and error flags, and a required file name. The two flags are independent booleans, and nothing
 * here stops both being true or makes progress agree with them.
 */
package com.evledex.asrsdk.bean.ast;

import kotlin.jvm.internal.Intrinsics;


public final class AstDownloadEvent {
    private final Integer progress;
    private final boolean isCompleted;
    private final boolean isError;
    private final String fileName;

    public AstDownloadEvent(Integer progress, boolean isCompleted, boolean isError, String fileName) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        this.progress = progress;
        this.isCompleted = isCompleted;
        this.isError = isError;
        this.fileName = fileName;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final Integer getProgress() {
        return this.progress;
    }

    public final boolean isCompleted() {
        return this.isCompleted;
    }

    public final boolean isError() {
        return this.isError;
    }
}
