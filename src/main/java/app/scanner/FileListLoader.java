/*
 * Builds the media file list on a worker thread and hands it to a MediaLoader.Callback. Under a
 * lock on MediaLoader.class it reuses MediaLoader.cachedList, unless no cache exists or
 * forceReload is set. In that case it queries all files, sorts them, drops unwanted ones and
 * builds the result through MediaLoader.buildResult. The result is stored back as the cache only
 * when caching is enabled.
 */
package app.scanner;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 文件加载执行者
 */
public class FileListLoader implements Runnable {

    public final Context context;
    public final boolean forceReload;
    public final MediaLoader.Callback callback;

    public FileListLoader(Context context, boolean forceReload, MediaLoader.Callback callback) {
        this.context = context;
        this.forceReload = forceReload;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The lock makes these loaders run one at a time, so two of them cannot both see a null
        // cache and rebuild it together; the callback also runs while the lock is held.
        synchronized (MediaLoader.class) {
            String appDir = FileUtils.getAppDir(context);

            ArrayList result = null;
            //判断是否为第一次
            if (MediaLoader.cachedList == null || forceReload) {
                ArrayList<MediaItem> allList = MediaLoader.queryFiles(context);

                //对结果进行排序
                Collections.sort(allList, new Comparator<MediaItem>() {
                    @Override
                    public int compare(MediaItem arg1, MediaItem arg2) {
                        return arg1.size > arg2.size ? 1 : arg1.size < arg2.size ? -1 : 0;
                    }
                });

                ArrayList<MediaItem> filteredList = new ArrayList<MediaItem>();
                for (MediaItem x : allList) {
                    //判断文件的后缀
                    String extension = "";
                    if (x.name != null && x.name.length() > 0) {
                        int index = x.name.lastIndexOf('.');
                        // Takes the text after the last dot only when a dot exists and is not the
                        // last character: "a.jpg.downloading" gives "downloading", and "a." gives
                        // an empty extension.
                        if (index > -1 && index < x.name.length() - 1) {
                            extension = x.name.substring(index + 1);
                        }
                    }
                    boolean isDownloading = "downloading".equals(extension);
                    // Files still downloading and items without a name count as missing, so the
                    // file system is not checked for them.
                    boolean isExists = isDownloading || x.name == null ? false : new File(x.name).exists();

                    // 文件目录
                    boolean isInAppDir = x.name != null && x.name.length() > 0 && x.name.startsWith(appDir);

                    // 缓存目录中的文件
                    boolean isInCache = isInCacheDir(context, x.name);

                    //文件存在才可以添加
                    if (!isInAppDir && isExists && !isInCache) {
                        filteredList.add(x);
                    }

                }
                Collections.reverse(filteredList);
                result = MediaLoader.buildResult(context, filteredList);
                if (MediaLoader.cacheEnabled) {
                    MediaLoader.cachedList = result;
                }
            } else {
                result = MediaLoader.cachedList;
            }
            if (callback != null) {
                callback.onLoaded(result);
            }
        }
    }

    private boolean isInCacheDir(Context context, String path){
        boolean isInCache = false;
        try {
            if (path != null && path.length() > 0) {
                // The single-pass loop lets a match on the external cache use break to skip the
                // internal cache check.
                do {
                    File cache = context.getExternalCacheDir();
                    if (cache != null) {
                        if (path.startsWith(cache.getAbsolutePath())) {
                            isInCache = true;
                            break;
                        }
                    }
                    cache = context.getCacheDir();
                    if (cache != null) {
                        if (path.startsWith(cache.getAbsolutePath())) {
                            isInCache = true;
                            break;
                        }
                    }
                } while (false);
            }
        } catch (Exception e) {
            // Any failure while reading the cache directories leaves the file treated as outside
            // the cache.
            e.printStackTrace();
        }
        return isInCache;
    }
}
