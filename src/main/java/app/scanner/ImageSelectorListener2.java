/*
 * Sends a folder picked from the folder list to the image selector activity, which first switches
 * to that folder and then hides the list.
 */
package app.scanner;

import cn.evledex.imageselector.ImageSelectorActivity2;

public class ImageSelectorListener2 implements FolderAdapter.OnFolderSelectedListener {

    public final ImageSelectorActivity2 activity;

    public ImageSelectorListener2(ImageSelectorActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onFolderSelected(Folder folder) {
        activity.switchFolder(folder);
        activity.hideFolderList();
    }
}
