/*
 * RecyclerView for page previews that stops itself from taking over gestures a child page needs,
 * such as zooming or panning. Two flags decide this. locked is set from raw touch events, and
 * movable is reported by a child through onMoveStateChanged. While either flag is true,
 * onInterceptTouchEvent returns false, so the child keeps the gesture and the list doesn't scroll.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.scanner.PdfPreviewView;

import cn.evledex.cloudscanner.homepage.widget.photoview.PhotoView;

public class PreviewRecyclerView extends RecyclerView implements PhotoView.OnPhotoViewLockListener, PdfPreviewView.StatusChangeListener {
    public boolean locked;
    public boolean movable;
    public double downY;

    public PreviewRecyclerView(Context context) {
        super(context);
    }

    public PreviewRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMoveStateChanged(boolean canMove) {
        // Reported by a child page; true keeps interception off until the child reports false.
        movable = canMove;
    }

    //系统方法 dispatchTouchEvent
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before interception for every event, so a second finger locks the list even when a
        // child handles the gesture, and the final lift always unlocks it.
        int actionPoint = event.getActionMasked();

        switch (actionPoint) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                locked = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                locked = true;
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    //系统方法 onInterceptTouchEvent
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int actionPoint = event.getActionMasked();

        switch (actionPoint) {
            case MotionEvent.ACTION_DOWN:
                // Start point for the single-finger vertical check below.
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 单指纵向移动超过80时锁定
                if (event.getPointerCount() == 1) {
                    // Example: with downY 100 and current y 190, the distance is 90 > 80, so the
                    // list locks. Back at y 150 the distance is 50, and it unlocks again.
                    locked = Math.abs(event.getY() - downY) > 80;
                }
                break;
            case MotionEvent.ACTION_UP:
                locked = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                locked = true;
                break;
        }

        String isLock = "isLock: " + locked;
        String canMove = "canMove: " + movable;
        if (locked || movable) {
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }
}
