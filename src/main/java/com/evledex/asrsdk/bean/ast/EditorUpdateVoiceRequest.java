/*
 * Immutable request carrying a file id, a record id, a user id, a list of EditorUpdateEntity items
 * and a submit type; the shorter constructor delegates to the full one.
 */
package com.evledex.asrsdk.bean.ast;

import java.util.List;

public final class EditorUpdateVoiceRequest {

    private final String appFileID;

    private final String id;

    private final List<EditorUpdateEntity> paramsList;

    private final int submitType;

    private final String userId;

    public EditorUpdateVoiceRequest(String appFileID, String id, List<EditorUpdateEntity> paramsList, String userId, int submitType) {
        this.appFileID = appFileID;
        this.id = id;
        this.paramsList = paramsList;
        this.userId = userId;
        this.submitType = submitType;
    }

    /**
     * Delegates with submitType fixed at 1, so callers that omit it always submit type 1; userId
     * comes before submitType in the full constructor.
     */
    public EditorUpdateVoiceRequest(String appFileID, String id, List<EditorUpdateEntity> paramsList, String userId) {
        this(appFileID, id, paramsList, userId, 1);
    }

    public final String getAppFileID() {
        return this.appFileID;
    }

    public final String getId() {
        return this.id;
    }

    public final List<EditorUpdateEntity> getParamsList() {
        return this.paramsList;
    }

    public final int getSubmitType() {
        return this.submitType;
    }

    public final String getUserId() {
        return this.userId;
    }
}
