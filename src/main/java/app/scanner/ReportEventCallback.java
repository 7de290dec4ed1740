package app.scanner;

/**
 * Event reports are fire and forget: the answer is not shown anywhere.
 */
public class ReportEventCallback extends EmptyCallback<String> {
}
