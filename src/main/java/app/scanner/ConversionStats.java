/*
 * Plain data holder with getters and setters for a word count, two saved-time figures and three
 * strings named docx, pdf and excel. It has no logic, and every field stays at zero or null until
 * its setter is called.
 */
package app.scanner;

public class ConversionStats {
    private long wordsNumber;

    private long economizeTime;

    private long economizeMinute;

    private String docx;

    private String pdf;

    private String excel;

    public String getDocx() {
        return docx;
    }

    public long getEconomizeMinute() {
        return economizeMinute;
    }

    public long getEconomizeTime() {
        return economizeTime;
    }

    public String getExcel() {
        return excel;
    }

    public String getPdf() {
        return pdf;
    }

    public long getWordsNumber() {
        return wordsNumber;
    }

    public void setDocx(String docx) {
        this.docx = docx;
    }

    public void setEconomizeMinute(long economizeMinute) {
        this.economizeMinute = economizeMinute;
    }

    public void setEconomizeTime(long economizeTime) {
        this.economizeTime = economizeTime;
    }

    public void setExcel(String excel) {
        this.excel = excel;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public void setWordsNumber(long wordsNumber) {
        this.wordsNumber = wordsNumber;
    }
}
