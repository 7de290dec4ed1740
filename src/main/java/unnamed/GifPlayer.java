package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Plays a short animated picture (a GIF of the upload panels) and calls back when it has played.
 */
public final class GifPlayer {
    /** How long the panels' one-shot animations run. */
    static final long ANIMATION_MILLIS = 1000L;

    public static void load(Context context, int resId, ImageView target, Runnable onFinished) {
        Glide.with(context).load(resId).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(target);
        target.postDelayed(onFinished, ANIMATION_MILLIS);
    }

    public static void loadGif(Context context, int resId, ImageView target, Runnable onFinished) {
        load(context, resId, target, onFinished);
    }
}
