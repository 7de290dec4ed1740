/*
 * Read-only description of one popup. Without setters, every string stays null and contentType
 * stays 0 until the fields are filled from outside.
 */
package com.evledex.asrsdk.bean.ast;

/**
 * 运营弹窗：图片（contentType 0，点击打开 imageJumpUrl）或网页（h5Url）。
 */
public class PopupInfoEntity {
    private String appPopupConfigId;
    private String title;
    /**
     * This is an int, so an absent value reads as 0, which is the image case.
     */
    private int contentType;
    private String imageUrl;
    private String imageJumpUrl;
    private String h5Url;

    public String getAppPopupConfigId() {
        return appPopupConfigId;
    }

    public String getTitle() {
        return title;
    }

    public int getContentType() {
        return contentType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageJumpUrl() {
        return imageJumpUrl;
    }

    public String getH5Url() {
        return h5Url;
    }
}
