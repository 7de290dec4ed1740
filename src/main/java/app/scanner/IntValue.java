package app.scanner;

/**
 * Mutable integer value holder.
 */
public class IntValue {

    /**
     * The field is public and mutable, so every holder of the same instance sees updates.
     */
    public int value;

    public IntValue(int value) {
        this.value = value;
    }
}
