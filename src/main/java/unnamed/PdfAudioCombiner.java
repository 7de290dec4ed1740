/*
 * Reads an audio location from a share or open intent and checks a local file against ScanConfig's
 * import rules. parseIntent handles only ACTION_SEND and ACTION_VIEW. resolve needs a regular file
 * and applies each configured limit only when that limit is set. Both methods signal failure by
 * returning null.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

/**
 * 读取其他应用分享或打开的音频：取出 Intent 里的地址，并按导入规则检查本地文件。
 */
public final class PdfAudioCombiner {
    private final Context context;

    private PdfAudioCombiner(Context context) {
        this.context = context;
    }

    public static PdfAudioCombiner get(Context context) {
        return new PdfAudioCombiner(context.getApplicationContext());
    }

    /**
     * ACTION_SEND 取 EXTRA_STREAM，ACTION_VIEW 取 data；content:// 原样返回，file:// 返回文件路径，
     * 其他情况返回 null。
     */
    public String parseIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri uri = null;
        if (Intent.ACTION_SEND.equals(intent.getAction())) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            uri = intent.getData();
        }
        if (uri == null) {
            return null;
        }
        // A file URI yields a bare path, while a content URI yields the whole URI string, so
        // callers must tell the two apart; any other scheme gives null.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return "content".equals(uri.getScheme()) ? uri.toString() : null;
    }

    /** 文件存在、格式受支持且不超过大小上限时返回该文件，否则返回 null。 */
    public File resolve(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        ScanConfig config = ScanConfig.Companion.ensureInstance();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        // An empty type list allows every extension. The check uses the lowercased text after the
        // last dot, so "a.MP3" is checked as "mp3".
        if (!config.supportFileTypes.isEmpty() && !config.supportFileTypes.contains(extension)) {
            return null;
        }
        // A limit of zero or less means no size limit; a file exactly at the limit passes.
        if (config.maxAudioFileSize > 0 && file.length() > config.maxAudioFileSize) {
            return null;
        }
        return file;
    }
}
