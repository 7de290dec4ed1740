package cn.evledex.imageselector;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the album picker for a result. The picked files come back as a string list under
 * {@link #EXTRA_PATHS}, in the order they were picked.
 */
public class ImageSelector {
    public static final String EXTRA_PATHS = "paths";

    private Activity activity;
    private String title = "选择图片";
    private int requestCode;
    private int selectMode;
    private int maxCount = 9;
    private boolean cropOrGif;
    private String[] filterTypes = {".jpg", ".jpeg", ".png"};

    public ImageSelector openAlbum(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ImageSelector setAlbumTitle(String title) {
        this.title = title;
        return this;
    }

    public ImageSelector setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * 1 picks a single file and returns at once; any other mode picks up to the maximum count.
     */
    public ImageSelector setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        return this;
    }

    public ImageSelector setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public ImageSelector setCropOrGif(boolean cropOrGif) {
        this.cropOrGif = cropOrGif;
        return this;
    }

    /**
     * File name endings that are listed, e.g. ".pdf"; compared without regard to case.
     */
    public ImageSelector setFilterTypes(String... filterTypes) {
        this.filterTypes = filterTypes;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(ImageSelectorActivity.EXTRA_TITLE, title);
        intent.putExtra(ImageSelectorActivity.EXTRA_MAX, selectMode == 1 ? 1 : maxCount);
        intent.putExtra(ImageSelectorActivity.EXTRA_CROP, cropOrGif);
        intent.putExtra(ImageSelectorActivity.EXTRA_TYPES, filterTypes);
        activity.startActivityForResult(intent, requestCode);
    }
}
