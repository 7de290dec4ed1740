/*
 * Resizes and rotates a dialog's content by a multiple of 90 degrees once the dialog shows.
 * onActivityCreated hooks adjustLayout to the show event. adjustLayout measures the content view
 * into dialogWidth and dialogHeight and turns mode into an angle. setRotation then lays out the
 * window and content and animates rotation and offset over 200 ms.
 */
package app.scanner;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;

public class AdjustDialogFragment extends BaseDialogFragment {
    public View contentView;
    public int dialogWidth;
    public int dialogHeight;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            // Sizes can only be read once the dialog is on screen, hence the show listener.
            getDialog().setOnShowListener(this::adjustLayout);
        }
    }


    // 旋转角度为90的倍数，mode为1时顺时针旋转90度，为-1时逆时针旋转90度
    private void adjustLayout(DialogInterface dialog) {
        if (getDialog() == null) return;
        Window window = getDialog().getWindow();
        if (window == null) return;
        contentView = window.findViewById(android.R.id.content);
        // 设置dialog初始大小
        dialogWidth = contentView.getWidth() * 3 / 4;
        float scaledDensity = AppUtils2.getAppContext().getResources().getDisplayMetrics().scaledDensity;
        // 高度额外增加28sp
        dialogHeight = (int) (contentView.getHeight() + 28 * scaledDensity);
        int finalDeg = mode * 90;// 总旋转的角度
        Context context = AppUtils2.getAppContext();
        int navHeight = AppUtils2.getNavigationBarHeight(context);
        WindowManager mWM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWM.getDefaultDisplay().getMetrics(dm);
        int heightPixels = dm.heightPixels;// 高度像素值
        // setRotation reads only this Size's width, the navigation bar height, as the base of the
        // horizontal offset.
        Size size = new Size(navHeight, heightPixels);
        setRotation(window, contentView, finalDeg, size);
    }

    private void setRotation(Window window, View contentView, int degree, Size size) {
        if (getDialog() == null) return;
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow == null || contentView == null) return;
        int finalWidth = dialogWidth;
        int finalHeight = dialogHeight;
        int deg = degree / 90;
        final int tranX;
        final int tranY;
        // Quarter turn with 810 by 684: tranX = (684-810)/2 = -63 and tranY = 63. The window
        // becomes 764 by 910, height and width exchanged plus padding.
        if (deg == 1 || deg == -1) {// 旋转90度时宽高互换，180不用换
            finalWidth = dialogWidth;
            finalHeight = dialogHeight;
            tranX = (finalHeight - finalWidth) / 2;
            tranY = (finalWidth - finalHeight) / 2;
            dialogWindow.setLayout(finalHeight + 80, finalWidth + 100);
        } else {
            finalWidth = dialogWidth;
            finalHeight = dialogHeight;
            int reduceWidth = AppUtils2.dpToPxRounded(15.0F);
            // Example: a 126 px bar and a 15dp margin of 45 px give (126-810)/2-45 = -387,
            // shifting the unrotated view left.
            tranX = (size.getWidth() - finalWidth) / 2 - reduceWidth;
            tranY = 0;
            dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        String s = "tranX：" + tranX;
        contentView.getLayoutParams().width = finalWidth;
        contentView.getLayoutParams().height = finalHeight;
        contentView.setLayoutParams(contentView.getLayoutParams());
        // 设置旋转与平移动画
        ViewPropertyAnimator animator = contentView.animate()
                .rotation(degree).translationX(tranX).translationY(tranY).setDuration(200);
        animator.setListener(new AnimatorEndListener(this));
    }
}
