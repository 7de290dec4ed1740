/*
 * Stores a child view with its layout manager, alignment and bounds so the view can be placed
 * later, with CENTER views shifted sideways by an offset.
 */
package unnamed;

import com.xiaofeng.flowlayoutmanager.Alignment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewLayoutInfo
{
    public View view;
    public RecyclerView.LayoutManager layoutManager;
    public Rect rect;
    public Alignment alignment;
    
    public ViewLayoutInfo(final View view, final RecyclerView.LayoutManager layoutManager, final Rect rect, final Alignment alignment) {
        this.view = view;
        this.layoutManager = layoutManager;
        // Copied so that later changes to the caller's Rect do not move this view.
        this.rect = new Rect(rect);
        this.alignment = alignment;
    }
    
    // Only centered views are shifted horizontally by the offset
    public void layoutWithOffset(final int n) {
        if (this.alignment == Alignment.CENTER) {
            // For example, left 10, right 50 and offset 20 give 30..70; top and bottom never
            // change.
            this.layoutManager.layoutDecorated(this.view, this.rect.left + n, this.rect.top, this.rect.right + n, this.rect.bottom);
        }
        else {
            this.layoutManager.layoutDecorated(this.view, this.rect.left, this.rect.top, this.rect.right, this.rect.bottom);
        }
    }
}
