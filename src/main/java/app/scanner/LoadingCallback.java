/*
 * Defines the loading page for LoadSir. onCreateView supplies the layout, and onViewCreate uses
 * Glide to load the cls_gray_loading drawable into the iv_loading image.
 * DiskCacheStrategy.RESOURCE writes the decoded result to the disk cache, so later loading pages
 * can reuse it instead of decoding the resource again.
 */
package app.scanner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.evledex.cloudscanner.R;

import com.kingja.loadsir.callback.Callback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class LoadingCallback extends Callback {

    @Override
    public int onCreateView() {
        return R.layout.cls_layout_loadsir_loading;
    }

    @Override
    public void onViewCreate(Context context, View view) {
        super.onViewCreate(context, view);
        ImageView ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
        Glide.with(context)
                .load(R.drawable.cls_gray_loading)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(ivLoading);
    }
}
