/*
 * Binds scanned images into fixed-size card cells of a quick-adapter list. Each bind gives the
 * card a preset size converted from dp, rounds its corners, loads the image at the item's enhanced
 * path with Glide into the cell's image view, and attaches a click handler that forwards to
 * notifyItemClick.
 */
package app.scanner;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.evledex.cloudscanner.R;
import cn.evledex.cloudscanner.homepage.IdentityTrueSizeViewPaperActivity;

import java.io.File;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class IdCardAdapter extends BaseQuickAdapter<ScanImage, CommonViewHolder> {

    public final Context activityContext;
    public final int cardWidth;
    public final int cardHeight;
    public OnItemClickListener clickListener;

    public IdCardAdapter(int layoutResId, List<ScanImage> data, Context context, OnItemClickListener clickListener) {
        super(layoutResId, data);
        activityContext = context;
        // Sizes are converted once here and reused for every cell in convert.
        cardWidth = AppUtils2.dpToPxRounded(54.0f);
        cardHeight = AppUtils2.dpToPxRounded(85.6f);
        this.clickListener = clickListener;
    }

    @Override
    public void convert(CommonViewHolder helper, ScanImage item) {
        CardView cardView = (CardView) helper.findView(R.id.cv_photo);
        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        layoutParams.width = cardWidth;
        layoutParams.height = cardHeight;
        cardView.setLayoutParams(layoutParams);

        cardView.setRadius(AppUtils2.dpToPxRounded(3.16f));

        ImageView imageView = (ImageView) helper.findView(R.id.iv_photo);
        // The enhanced path is what gets loaded, and its file length is passed to the corner
        // transformation as given.
        File rawImgFile = new File(item.getEnhancePath());
        Glide.with(activityContext).load(rawImgFile)
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(1, rawImgFile.length(), 90)))
                .into(imageView);

        helper.itemView.setOnClickListener(v -> notifyItemClick(v));
    }

    public interface OnItemClickListener {
    }

    private void notifyItemClick(View v) {
        if (clickListener != null) {
            IdentityTrueSizeViewPaperActivity activity = (IdentityTrueSizeViewPaperActivity) clickListener;
        }
    }

}
