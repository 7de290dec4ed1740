/*
 * Contract for marking one position as selected and reporting an item count.
 */
package app.scanner;

public interface PositionProvider {
    void setSelected(int position);
    int getItemCount2();
}
