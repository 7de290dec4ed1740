/*
 * Adds header and footer events to the refresh, load-more and component callbacks it extends. The
 * events cover moving while dragged, release, animation start and finish. Moving events carry a
 * flag, a float and an int value, the maximum drag height and the header or footer height. The
 * other events carry two int values or a flag.
 */
package unnamed;

public interface WidgetStateListener extends RefreshCallback, LoadMoreCallback, RefreshComponent {

    void onFooterFinish(FooterComponent refreshLayout, boolean tag);

    void onHeaderFinish(HeaderComponent refreshLayout, boolean tag);

    void onFooterReleased(FooterComponent refreshLayout, int from, int to);

    void onFooterStartAnimator(FooterComponent refreshLayout, int from, int to);

    void onHeaderStartAnimator(HeaderComponent refreshLayout, int from, int to);

    void onHeaderReleased(HeaderComponent refreshLayout, int from, int to);

    void onHeaderMoving(HeaderComponent refreshLayout, boolean tag, float from, int to, int maxDragHeight, int headerHeight);

    void onFooterMoving(FooterComponent refreshLayout, boolean tag, float from, int to, int maxDragHeight, int footerHeight);
}
