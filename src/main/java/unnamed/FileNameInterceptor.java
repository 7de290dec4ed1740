/*
 * OkHttp interceptor that passes each response through unchanged. On the way it reads a file name
 * from the Content-Disposition header, URL-decodes it as UTF-8, and stores it in a shared static
 * map keyed by the full request URL.
 */
package unnamed;

import okhttp3.Interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class FileNameInterceptor implements Interceptor {
    /**
     * A synchronized wrapper, because interceptors can run on several OkHttp threads at once.
     */
    public static Map<String, String> fileNameCache = Collections.synchronizedMap(new HashMap<String, String>());

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String header = response.header("Content-Disposition");
        String fileName = "";
        if (!TextUtils.isEmpty(header)) {
            header.replace("attachment;filename=", "");
            header = header.replace("filename*=utf-8''", "");
            String[] strings = header.split(";");
            // Example: attachment; filename="report.pdf" splits into two parts, and the second
            // loses filename=, quotes and spaces, giving report.pdf; a header with no semicolon
            // yields an empty name.
            fileName = strings.length > 1 ? strings[1].replace("filename=", "").replace("\"", "").replaceAll(" ", "") : "";
        }
        fileName = URLDecoder.decode(fileName, "utf-8");
        // Only non-empty names are stored; a repeated URL overwrites the earlier entry.
        if(!TextUtils.isEmpty(fileName)) fileNameCache.put(chain.request().url().toString(), fileName);
        return response;
    }
}
