/*
 * Serializable record of one selection: owner and task ids, the selected image id, word total and
 * word save time, textFlytekContent, and the text as a list of lines. Two independent flags mark
 * the record as a text result, a translation result, or both. Every field is stored exactly as
 * given, with no validation.
 */
package app.scanner;

import java.io.Serializable;
import java.util.List;

public class SelectionRecord implements Serializable {
	private static final long serialVersionUID = 4237965636814112054L;
	private Long id;
	private String userId;
	private String taskId;
	private String selImageId;
	private long wordTotal;
	private long wordSaveTime;
	private String textFlytekContent;
	/**
	 * Both flags default to false, so a record built with the no-arg constructor has neither type
	 * until setType or a flag setter runs.
	 */
	private boolean typeText = false;
	private boolean typeTranslate = false;
	
	private List<String> textLines;

	public SelectionRecord() {
	}
	public SelectionRecord(Long id, String userId, String taskId,
			String selImageId, long wordTotal, long wordSaveTime,
			String textFlytekContent, boolean typeText, boolean typeTranslate,
			List<String> textLines) {
		this.id = id;
		this.userId = userId;
		this.taskId = taskId;
		this.selImageId = selImageId;
		this.wordTotal = wordTotal;
		this.wordSaveTime = wordSaveTime;
		this.textFlytekContent = textFlytekContent;
		this.typeText = typeText;
		this.typeTranslate = typeTranslate;
		this.textLines = textLines;
	}
	
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public Long getId() {
		return id;
	}
	public String getSelImageId() {
		return selImageId;
	}
	public String getTaskId() {
		return taskId;
	}
	public String getTextFlytekContent() {
		return textFlytekContent;
	}
	public List<String> getTextLines() {
		return textLines;
	}
	public String getTextLinesStr() {
		StringBuilder sb = new StringBuilder();
		// A null list yields an empty string. Otherwise the lines are joined with a newline
		// between them and none at the end, so ["a", "b"] gives "a\nb" and a one-line list gives
		// that line alone.
		if(textLines != null) {
			int textLinesSize = textLines.size();
			for(int i = 0; i < textLinesSize; i++) {
				sb.append(textLines.get(i));
				if(i != textLinesSize - 1) {
					sb.append("\n");
				}
			}
		}
		return sb.toString();
	}
	public boolean getTypeText() {
		return typeText;
	}
	public boolean getTypeTranslate() {
		return typeTranslate;
	}
	public String getUserId() {
		return userId;
	}
	public long getWordSaveTime() {
		return wordSaveTime;
	}
	public long getWordTotal() {
		return wordTotal;
	}
	public boolean isTypeText() {
		return typeText;
	}
	public boolean isTypeTranslate() {
		return typeTranslate;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setSelImageId(String selImageId) {
		this.selImageId = selImageId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public void setTextFlytekContent(String textFlytekContent) {
		this.textFlytekContent = textFlytekContent;
	}
	public void setTextLines(List<String> textLines) {
		this.textLines = textLines;
	}
	/**
	 * Only ever sets a flag to true and never clears the other one, so setType(0) followed by
	 * setType(1) leaves both true; any value other than 0 or 1 changes nothing.
	 */
	public void setType(int type) {
		if(type == 0) {
			typeText = true;
		} else if(type == 1) {
			typeTranslate = true;
		}
	}
	public void setTypeText(boolean typeText) {
		this.typeText = typeText;
	}
	public void setTypeTranslate(boolean typeTranslate) {
		this.typeTranslate = typeTranslate;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setWordSaveTime(long wordSaveTime) {
		this.wordSaveTime = wordSaveTime;
	}
	public void setWordTotal(long wordTotal) {
		this.wordTotal = wordTotal;
	}
}
