/*
 * Forwards every scroll delta to a PageListener. On each scroll state change it asks the
 * SnapHelper for the snapped view and maps it to an adapter position through the layout manager.
 * It then passes the state on and tracks lastPosition so each position is announced through
 * onPageSelected only once in a row.
 */
package app.scanner;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

public class SnapScrollListener extends RecyclerView.OnScrollListener {

    public final SnapHelper snapHelper;

    public final PageListener listener;


    /**
     * -1 matches no adapter position, so the first idle state with a snap view always reports a
     * page.
     */
    public int lastPosition = -1;

    public interface PageListener {
        void onPageSelected(int pos);
        void onScrolled(RecyclerView recyclerView, int dx, int dy);
        void onStateChanged(RecyclerView recyclerView, int newState);
    }

    public SnapScrollListener(SnapHelper snapHelper, PageListener listener) {
        this.snapHelper = snapHelper;
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        final RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        final View snapView = snapHelper.findSnapView(lm);
        // Without a layout manager or a snap view, even onStateChanged is skipped for this state
        // change.
        if (snapView == null || lm == null) {
            return;
        }
        final int pos = lm.getPosition(snapView);
        if (this.listener != null) {
            listener.onStateChanged(recyclerView, newState);
            // Report a page change only once scrolling has settled on a new position
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition != pos) {
                lastPosition = pos;
                this.listener.onPageSelected(pos);
            }
        }

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (this.listener != null) {
            listener.onScrolled(recyclerView, dx, dy);
        }
    }
}
