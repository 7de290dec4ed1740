/*
 * Immutable pair of a voice id and a voice type. The constructor rejects a null id through
 * Kotlin's parameter check, so getVoiceId never returns null.
 */
package com.evledex.asrsdk.bean.ast;

import kotlin.jvm.internal.Intrinsics;


public final class AppraiseRequest {

    private final String voiceId;

    private final int voiceType;

    public AppraiseRequest(String voiceId, int voiceType) {
        Intrinsics.checkNotNullParameter(voiceId, "voiceId");
        this.voiceId = voiceId;
        this.voiceType = voiceType;
    }

    public final String getVoiceId() {
        return this.voiceId;
    }

    public final int getVoiceType() {
        return this.voiceType;
    }
}
