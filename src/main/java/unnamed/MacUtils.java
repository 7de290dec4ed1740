/*
 * Static helpers that feed data into a hutool MacEngine. The first reads an InputStream through it
 * in chunks and returns the finished MAC, then resets the engine. The second adds one byte array
 * without finishing.
 */
package unnamed;

import cn.hutool.crypto.CryptoException;
import cn.hutool.crypto.digest.mac.MacEngine;

import java.io.IOException;
import java.io.InputStream;

public final class MacUtils {

    /**
     * 从流中读取内容，同时生成对应的摘要或杂凑值
     *
     * @param macEngine Mac 引擎
     * @param in        被摘要或被杂凑的流
     * @param bufSize   缓存大小
     * @return digest值
     */
    public static byte[] digestStream(MacEngine macEngine, InputStream in, int bufSize) {
        // A zero or negative size falls back to 8192 bytes.
        if (bufSize < 1) {
            bufSize = 8192;
        }
        byte[] buf = new byte[bufSize];
        byte[] digest;

        try {
            int len = in.read(buf, 0, bufSize);
            // read returns -1 only at end of stream; the stream is left open for the caller.
            while (len > -1) {
                macEngine.update(buf, 0, len);
                len = in.read(buf, 0, bufSize);
            }
            digest = macEngine.doFinal();
        } catch (IOException e) {
            throw new CryptoException(e);
        } finally {
            // Reset runs even when reading fails, so the engine starts clean for the next digest;
            // an IOException surfaces as CryptoException.
            macEngine.reset();
        }

        return digest;
    }

    /**
     * 更新消息摘要<br>
     * 更新后调用 {@link MacEngine#doFinal()} 生成最终的 Mac
     *
     * @param input 被更新的bytes
     */
    public static void updateMac(MacEngine macEngine, byte[] input) {
        // Null input throws NullPointerException on input.length.
        macEngine.update(input, 0, input.length);
    }
}
