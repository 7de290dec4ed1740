/*
 * Mutable holder of five strings keyed by export format (html, pdf, text, txt and word), each with
 * a plain getter and setter. Because the fields are also public, direct field access and the
 * accessors read and write the same values.
 */
package app.scanner;

public class ExportFormats {

	public String html;
	
	public String pdf;
	
	public String text;
	
	public String txt;
	
	public String word;
	
	public String getHtml() {
		return html;
	}

	
	public String getPdf() {
		return pdf;
	}

	
	public String getText() {
		return text;
	}

	
	public String getTxt() {
		return txt;
	}

	
	public String getWord() {
		return word;
	}

	
	public void setHtml(String html) {
		this.html = html;
	}

	
	public void setPdf(String pdf) {
		this.pdf = pdf;
	}

	
	public void setText(String text) {
		this.text = text;
	}

	
	public void setTxt(String txt) {
		this.txt = txt;
	}

	
	public void setWord(String word) {
		this.word = word;
	}
	
}
