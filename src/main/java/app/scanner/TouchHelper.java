/*
 * Feeds every touch the list sees to a GestureDetector but never intercepts, so rows and scrolling
 * behave as before. A single tap finds the row under the finger and reports that row's adapter
 * position.
 */
package app.scanner;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Watches taps on a list's rows without taking them from the rows: a single tap over a row is
 * reported to callback with the row's adapter position while callbackEnabled is set.
 */
public class TouchHelper implements RecyclerView.OnItemTouchListener {

    /**
     * The default onItemClick does nothing, so a subclass overrides only what it needs.
     */
    public abstract static class TouchCallback {
        public void onItemClick(int position) {
        }
    }

    public boolean callbackEnabled;
    public TouchCallback callback;
    public boolean swipeEnabled;
    public int touchMode;
    private final GestureDetector detector;

    public TouchHelper(Context context, final RecyclerView recyclerView) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && callbackEnabled && callback != null) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    // NO_POSITION comes back for a row with no adapter position, such as one being
                    // removed, and such taps are dropped.
                    if (position != RecyclerView.NO_POSITION) {
                        callback.onItemClick(position);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning false keeps the list from taking the gesture, so onTouchEvent here is not
        // called for it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
