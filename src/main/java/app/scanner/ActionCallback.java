/*
 * Receives a selected id or image, changed text, and a hide-loading request.
 */
package app.scanner;

public interface ActionCallback {
    void onIdSelected(Long id);
    void onItemSelected(ScanImage i);
    void onTextChanged(String text);
    void hideLoading3();

}
