// Stand-in for the native signing library behind com.evledex.asr.secure.SecureDataHelp (the signing
// of the cmmo-saas calls), which can't be had: no library is loaded and nothing is secret. It applies
// to every run (src/test/resources/robolectric.properties, with com.evledex.asr.secure instrumented).
package unnamed;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The checksum is the plain join of its inputs, the key its first 16 characters, the app code a fixed word. */
@Implements(className = "com.evledex.asr.secure.SecureDataHelp")
public class SecureDataStandIn {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String getAppCode() {
        return "standin";
    }

    @Implementation
    protected static String generateChecksum(String ticket, String nonce, String curTime, String content) {
        return ticket + nonce + curTime + content;
    }

    @Implementation
    protected static String getSecureKeyByChecksum(String checksum) {
        return (checksum + "0000000000000000").substring(0, 16);
    }
}
