/*
 * Static helpers that turn a stream, a string or a byte array into bytes, encrypt them with a
 * given hutool SymmetricEncryptor, and return the raw bytes or a Base64 or hex string. The byte[]
 * variants read the stream fully or encode the string first, using UTF-8 unless a charset is
 * given. The Base64 and hex variants call the encryptor's own encrypt overloads and encode their
 * output. Nothing is kept between calls.
 */
package unnamed;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.io.IORuntimeException;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.CharsetUtil;
import cn.hutool.core.util.HexUtil;
import cn.hutool.crypto.symmetric.SymmetricEncryptor;

import java.io.InputStream;
import java.nio.charset.Charset;

public final class SymmetricEncryptorKt {
    /**
     * Reads the whole stream into memory before encrypting; a read failure surfaces as hutool's
     * unchecked IORuntimeException.
     */
    public static byte[] encrypt(SymmetricEncryptor symmetricEncryptor, InputStream inputStream) throws IORuntimeException {
        return symmetricEncryptor.encrypt(IoUtil.readBytes(inputStream));
    }

    /**
     * With no charset the text is encoded as UTF-8, so the same string gives the same input bytes
     * on every platform.
     */
    public static byte[] encrypt(SymmetricEncryptor symmetricEncryptor, String data) {
        return symmetricEncryptor.encrypt(CharSequenceUtil.bytes(data, CharsetUtil.CHARSET_UTF_8));
    }

    public static byte[] encrypt(SymmetricEncryptor symmetricEncryptor, String data, String charsetName) {
        return symmetricEncryptor.encrypt(CharSequenceUtil.bytes(data, charsetName));
    }

    public static byte[] encrypt(SymmetricEncryptor symmetricEncryptor, String data, Charset charset) {
        return symmetricEncryptor.encrypt(CharSequenceUtil.bytes(data, charset));
    }

    public static String encryptBase64(SymmetricEncryptor symmetricEncryptor, InputStream inputStream) {
        // Standard Base64 with padding: a 16-byte ciphertext becomes 24 characters.
        return Base64.encode(symmetricEncryptor.encrypt(inputStream));
    }

    public static String encryptBase64(SymmetricEncryptor symmetricEncryptor, String data) {
        return Base64.encode(symmetricEncryptor.encrypt(data));
    }

    public static String encryptBase64(SymmetricEncryptor symmetricEncryptor, String data, String charsetName) {
        return Base64.encode(symmetricEncryptor.encrypt(data, charsetName));
    }

    public static String encryptBase64(SymmetricEncryptor symmetricEncryptor, String data, Charset charset) {
        return Base64.encode(symmetricEncryptor.encrypt(data, charset));
    }

    public static String encryptBase64(SymmetricEncryptor symmetricEncryptor, byte[] data) {
        return Base64.encode(symmetricEncryptor.encrypt(data));
    }

    public static String encryptHex(SymmetricEncryptor symmetricEncryptor, InputStream inputStream) {
        // Two hex digits per byte: a 16-byte ciphertext becomes a 32-character string.
        return HexUtil.encodeHexStr(symmetricEncryptor.encrypt(inputStream));
    }

    public static String encryptHex(SymmetricEncryptor symmetricEncryptor, String data) {
        return HexUtil.encodeHexStr(symmetricEncryptor.encrypt(data));
    }

    public static String encryptHex(SymmetricEncryptor symmetricEncryptor, String data, String charsetName) {
        return HexUtil.encodeHexStr(symmetricEncryptor.encrypt(data, charsetName));
    }

    public static String encryptHex(SymmetricEncryptor symmetricEncryptor, String data, Charset charset) {
        return HexUtil.encodeHexStr(symmetricEncryptor.encrypt(data, charset));
    }

    /**
     * The byte array is encrypted as given, with no charset step.
     */
    public static String encryptHex(SymmetricEncryptor symmetricEncryptor, byte[] data) {
        return HexUtil.encodeHexStr(symmetricEncryptor.encrypt(data));
    }
}
