package unnamed;

import android.webkit.MimeTypeMap;

/**
 * The MIME type of a file name from its extension, "*&#47;*" when unknown.
 */
public final class MimeTypes {
    public static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(dot + 1).toLowerCase());
        return type == null ? "*/*" : type;
    }
}
