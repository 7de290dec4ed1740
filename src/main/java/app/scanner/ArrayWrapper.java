/*
 * Wraps a CosArray by handing it unchanged to the CardModelHolder constructor.
 */
package app.scanner;

public class ArrayWrapper extends CardModelHolder {

    /**
     * Constructor.
     */
    public ArrayWrapper(CosArray stream) {
        super(stream);
    }
}
