/*
 * Subclass that only passes its dictionary on to SdkBridge.
 */
package app.scanner;

public class VoiceQuickView extends SdkBridge{
    public VoiceQuickView(ObjectNode dict) {
        super(dict);
    }
}
