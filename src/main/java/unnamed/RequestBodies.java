/*
 * Writes a Hutool request body to a stream and closes the stream in a finally block, so the stream
 * is closed even when write throws, and the exception still reaches the caller.
 */
package unnamed;

import cn.hutool.core.io.IoUtil;
import cn.hutool.http.body.RequestBody;

import java.io.OutputStream;

public final class RequestBodies {
    public static void writeAndClose(RequestBody requestBody, OutputStream outputStream) {
        try {
            requestBody.write(outputStream);
        } finally {
            IoUtil.close(outputStream);
        }
    }
}
