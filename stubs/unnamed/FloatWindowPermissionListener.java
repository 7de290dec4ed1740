// Stand-in for the floating-window library's overlay-permission listener (FloatWindow, JitPack
// only), under the name its caller FloatingViewHelp uses.
package unnamed;

public interface FloatWindowPermissionListener {
    void onPermissionGranted();

    void onPermissionDenied();
}
