package com.evledex.asrsdk.bean;

/**
 * Asks the server for one voice shorthand note by its id.
 */
public class VoiceQuickResultRequectEntity {
    private String id;
    private String voiceName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }
}
