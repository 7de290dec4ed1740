/*
 * A frame holding a centre-cropped image with a caption strip along its bottom, both built in code
 * by every constructor. When the frame is picked, it shows a blue border by padding its children
 * in.
 */
package cn.evledex.cloudscanner.homepage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.cloudscanner.R;

public class EnhanceImageView extends FrameLayout {

    public ImageView imageView;
    public TextView textView;

    public final void initViews() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image is added first, so the caption, added second, draws over it.
        addView(imageView);

        textView = new TextView(getContext());
        addView(textView);

        textView.setBackgroundColor(getResources().getColor(R.color.cls_bocop_dialog_bg));
        textView.setTextColor(getResources().getColor(R.color.cls_white));

        // The cast works only after addView, which gives the child FrameLayout default params;
        // those params are then edited to make a full-width strip at the bottom.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        textView.setGravity(Gravity.CENTER);
        // The padding of 10 is in pixels, while the text size of 10 is in dp.
        textView.setPadding(0, 10, 0, 10);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
    }

    public EnhanceImageView(Context context) {
        super(context);
        initViews();
    }

    public EnhanceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public EnhanceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    /**
     * When picked, 5 px of padding lets the blue background show as a border around the children.
     * When not picked, the background is transparent and the padding returns to 0.
     */
    public void setPick(boolean isPick) {
        int lp=0;
        if (isPick) {
            setBackgroundColor(getResources().getColor(R.color.cls_color_blue_027FFD));
            lp = 5;
        } else{
            setBackgroundColor(Color.TRANSPARENT);
        }

        setPadding(lp,lp,lp,lp);
    }

    public void setText(String text) {
        textView.setText(text);
    }

}
