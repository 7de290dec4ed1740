/*
 * Forwards a folder choice from the folder list to the image selector activity, which first
 * selects the folder and is then told the folder changed.
 */
package app.scanner;

import cn.evledex.imageselector.ImageSelectorActivity;

public class ImageSelectorCallback implements FolderAdapter.OnFolderSelectedListener {

    public final ImageSelectorActivity activity;

    public ImageSelectorCallback(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFolderSelected(Folder folder) {
        activity.selectFolder(folder);
        activity.onFolderChanged();
    }
}
