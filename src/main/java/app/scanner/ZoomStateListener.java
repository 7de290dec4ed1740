/*
 * Copies the photo view's lock state into the movable flag of the fragment's horizontal recycler
 * view, so a locked photo sets movable to true.
 */
package app.scanner;

import cn.evledex.cloudscanner.homepage.widget.photoview.PhotoView;

public final class ZoomStateListener implements PhotoView.OnPhotoViewLockListener {

    public final AiImagePreviewFragment.ImageAdapter owner;

    @Override
    public final void onMoveStateChanged(boolean isLocked) {
        owner.getFragment().getHorizontalRecyclerView().movable = isLocked;
    }

    public ZoomStateListener(AiImagePreviewFragment.ImageAdapter owner) {
        this.owner = owner;
    }
}
