/*
 * Passes its PdfContext argument straight to the Annotation2 constructor and adds nothing else.
 */
package app.scanner;

public class PageTreeNode extends Annotation2 {
    public PageTreeNode(PdfContext destinationHandler) {
        super(destinationHandler);
    }
}
