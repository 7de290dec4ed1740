/*
 * Mutable x and y displacement in whole units, both starting at zero.
 */
package app.scanner;

public class Offset {
    public int offsetX = 0;
    public int offsetY = 0;
}
