package app.scanner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.evledex.cloudscanner.R;

import com.kingja.loadsir.callback.Callback;

import unnamed.i91;
import unnamed.nb1;
import unnamed.nh1;

/**
 * Loading page for LoadSir; shows the cls_gray_loading drawable in iv_loading each time the view
 * is created.
 */
public class LoadingCallback extends Callback {

    @Override
    public int onCreateView() {
        return R.layout.cls_layout_loadsir_loading;
    }

    @Override
    public void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);
        ImageView ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
        i91.u(context)
                .k(R.drawable.cls_gray_loading)
                .a(new nh1().h(nb1.d))
                .w0(ivLoading);
    }
}
