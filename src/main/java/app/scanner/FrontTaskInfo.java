/*
 * Serializable bean holding a front task's id, state, target user id and type as strings, with
 * plain accessors and no validation.
 */
package app.scanner;

import java.io.Serializable;

public class FrontTaskInfo implements Serializable {
    /**
     * The fixed serialVersionUID keeps stored instances readable across compatible changes;
     * changing it breaks deserialization of existing data.
     */
    private static final long serialVersionUID = -3039488236298059140L;
    private String frontTaskId;
    private String state;
    private String targetUserId;
    private String type;

    public FrontTaskInfo() {
    }

    public String getFrontTaskId() {
        return frontTaskId;
    }

    public void setFrontTaskId(String frontTaskId) {
        this.frontTaskId = frontTaskId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
