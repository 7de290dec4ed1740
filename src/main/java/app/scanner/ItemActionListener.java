/*
 * Callback pair: one method receives a DocumentRecord2 and the other takes no arguments.
 */
package app.scanner;

public interface ItemActionListener {

    void onItemSelected(DocumentRecord2 documentRecord);

    void onFinished();
}
