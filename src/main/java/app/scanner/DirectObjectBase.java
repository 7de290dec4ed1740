/*
 * CardModelHolder subtype that only passes its CosArray to the parent constructor.
 */
package app.scanner;

public class DirectObjectBase extends CardModelHolder {
    public DirectObjectBase(CosArray cosArray) {
        super(cosArray);
    }
}
