/*
 * Serializable record of one user's scan options: light mode, automatic capture, multi-photo,
 * automatic crop and an int type, plus a nullable Long id. The full constructor sets every field;
 * the no-argument one leaves them at Java defaults (null, false, 0).
 */
package app.scanner;

import java.io.Serializable;

public class ScanSettings implements Serializable {
    /**
     * A fixed serial id keeps stored instances readable while fields stay compatible; changing it
     * makes older serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -3696528129988864353L;
    /**
     * Boxed Long, so it can be null, unlike the primitive fields.
     */
    private Long id;
    private boolean isAutoCrop;
    private boolean isAutoPhoto;
    private boolean isMultiPhoto;
    private String lightMode;
    private int type;
    private String user;

    public ScanSettings() {
    }

    public ScanSettings(Long id, String user, String lightMode, boolean isAutoPhoto, boolean isMultiPhoto, boolean isAutoCrop, int type) {
        this.id = id;
        this.user = user;
        this.lightMode = lightMode;
        this.isAutoPhoto = isAutoPhoto;
        this.isMultiPhoto = isMultiPhoto;
        this.isAutoCrop = isAutoCrop;
        this.type = type;
    }

    public Long getId() {
        return this.id;
    }

    public boolean getIsAutoCrop() {
        return this.isAutoCrop;
    }

    public boolean getIsAutoPhoto() {
        return this.isAutoPhoto;
    }

    public boolean getIsMultiPhoto() {
        return this.isMultiPhoto;
    }

    public String getLightMode() {
        return this.lightMode;
    }

    public int getType() {
        return this.type;
    }

    public String getUser() {
        return this.user;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsAutoCrop(boolean isAutoCrop) {
        this.isAutoCrop = isAutoCrop;
    }

    public void setIsAutoPhoto(boolean isAutoPhoto) {
        this.isAutoPhoto = isAutoPhoto;
    }

    public void setIsMultiPhoto(boolean isMultiPhoto) {
        this.isMultiPhoto = isMultiPhoto;
    }

    public void setLightMode(String lightMode) {
        this.lightMode = lightMode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
