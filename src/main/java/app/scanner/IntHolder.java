/*
 * Mutable int box whose value starts at the constructor argument.
 */
package app.scanner;

public class IntHolder {
    public int value = 0;

    public IntHolder(int init) {
        this.value = init;
    }

}
