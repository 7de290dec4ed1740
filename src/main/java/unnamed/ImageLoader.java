/*
 * Contract for loading an image model into a view with a placeholder resource, and for finding its
 * cached file.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

public interface ImageLoader {


    /**
     * 加载图片
     */
    void load(
            int placeholderResId,
            Object model,ImageView target);

    /**
     * 获取缓存文件
     */
    File getCacheFile(Context context, Object model);

}
