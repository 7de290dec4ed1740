/*
 * Serializable bean describing one popup: its config id, content type, title, image address with
 * its jump address, and an H5 address, exposed through plain getters and setters with no checks.
 */
package app.scanner;

import java.io.Serializable;

public class PopupConfig implements Serializable {

    /**
     * The id and content type are primitive ints and read as 0 when never set, while the string
     * fields read as null.
     */
    private int appPopupConfigId;
    private int contentType;  // 正文类型
    private String h5Url;   // H5地址
    private String imageJumpUrl;  // 图片跳转地址
    private String imageUrl;    // 图片地址
    private String title;   // 标题

    public int getAppPopupConfigId() {
        return appPopupConfigId;
    }

    public int getContentType() {
        return contentType;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getImageJumpUrl() {
        return imageJumpUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setAppPopupConfigId(int appPopupConfigId) {
        this.appPopupConfigId = appPopupConfigId;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setImageJumpUrl(String imageJumpUrl) {
        this.imageJumpUrl = imageJumpUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
