/*
 * Looks up a MessageDigest by algorithm name and rethrows the checked NoSuchAlgorithmException as
 * an unchecked IllegalArgumentException that keeps it as the cause.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests by algorithm name.
 */
public final class MessageDigests {
    public static MessageDigest get(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
