/*
 * Mutable record pairing a local identifier with whether its upload succeeded. The constructor
 * sets both values, and the setters can change them later.
 */
package app.scanner;

public class UploadResult {
    private String localId;
    private boolean isSuccess;

    public UploadResult(String localId, boolean isSuccess) {
        this.localId = localId;
        this.isSuccess = isSuccess;
    }

    public String getLocalId() {
        return localId;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
