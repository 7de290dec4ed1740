/*
 * Immutable request carrying a voice id, a voice type and an evaluate value.
 */
package com.evledex.asrsdk.bean.ast;

public final class SaveEvaluateRequest {

    private final int evaluate;

    private final String voiceId;

    private final int voiceType;

    /**
     * Arguments run voiceId, voiceType, evaluate; the two ints share a type, so swapping them
     * still compiles.
     */
    public SaveEvaluateRequest(String voiceId, int voiceType, int evaluate) {
        this.voiceId = voiceId;
        this.voiceType = voiceType;
        this.evaluate = evaluate;
    }

    public final int getEvaluate() {
        return this.evaluate;
    }

    public final String getVoiceId() {
        return this.voiceId;
    }

    public final int getVoiceType() {
        return this.voiceType;
    }
}
