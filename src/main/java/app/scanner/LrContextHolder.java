/*
 * Card model holder built straight from a CosArray, adding nothing to its parent.
 */
package app.scanner;

public class LrContextHolder extends CardModelHolder {
    public LrContextHolder(CosArray context) {
        super(context);
    }
}
