/*
 * Empty marker interface for the view side of ScanViewPresenter.
 */
package app.scanner;

public interface ScanView {
}
