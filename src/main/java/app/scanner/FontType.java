/*
 * Enumerates three font file kinds: TTF, OTF and PFB.
 */
package app.scanner;

public enum FontType {
    TTF,
    OTF,
    PFB
}
