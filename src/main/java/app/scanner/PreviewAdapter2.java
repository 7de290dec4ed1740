package app.scanner;

import android.content.Context;
import android.widget.ImageView;

import cn.evledex.cloudscanner.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.List;

/**
 * The one-page-at-a-time view of the review screen: each row shows a page's enhanced picture;
 * a tap on it is reported to clickListener.
 */
public class PreviewAdapter2 extends BaseQuickAdapter<ScanImage, CommonViewHolder> {

    public interface OnPreviewListener {
    }

    public final Context context2;
    public OnPreviewListener clickListener;

    public PreviewAdapter2(int layoutResId, List<ScanImage> data, Context context) {
        super(layoutResId, data);
        this.context2 = context;
    }

    @Override
    public void convert(CommonViewHolder helper, ScanImage item) {
        ImageView photo = helper.findView(R.id.iv_photo);
        File file = new File(item.getEnhancePath());
        Glide.with(context2).load(file)
                .apply(RequestOptions.signatureOf(new ObjectKey(file.length() + "_" + file.lastModified())))
                .into(photo);
    }
}
