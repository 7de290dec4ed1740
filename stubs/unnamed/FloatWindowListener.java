// Stand-in for the floating-window library's view-state listener (FloatWindow, JitPack only), under
// the name its caller FloatingViewHelp uses.
package unnamed;

public interface FloatWindowListener {
    void onShow();

    void onDragEnd();
}
