/*
 * Plain holder for a single docx string with a getter and setter.
 */
package app.scanner;

public class DocxInfo {

    private String docx;

    public String getDocx() {
        return docx;
    }

    public void setDocx(String docx) {
        this.docx = docx;
    }
}
