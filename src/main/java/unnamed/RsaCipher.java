/*
 * Encrypts bytes in one doFinal call with an RSA public key decoded from X.509 bytes, under
 * whatever transformation string the caller names.
 */
package unnamed;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with an X.509 public key.
 */
public final class RsaCipher {
    public static byte[] encrypt(byte[] data, byte[] publicKey, String transformation) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey));
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Any checked failure, such as bad key bytes, an unknown transformation or oversized
            // input, comes out as one unchecked exception wrapping the cause.
            throw new IllegalStateException(e);
        }
    }
}
