/*
 * Serializable result of a conversion: a list of per-file statistics, an excel string, and totals
 * for the word count and the minutes saved, each read and written through plain getters and
 * setters.
 */
package app.scanner;

import java.io.Serializable;
import java.util.List;

public class ConversionResult implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -7198184590446357885L;

	private List<FileStats> fileDatas;

	private String excel;

	// word数
	private long wordsNumber;

	// 节约分钟
	private long economizeMinute;

	public List<FileStats> getFileDatas() {
		return fileDatas;
	}

	public String getExcel() {
		return excel;
	}

	public long getWordsNumber() {
		return wordsNumber;
	}

	public long getEconomizeMinute() {
		return economizeMinute;
	}

	public void setFileDatas( List<FileStats> fileDatas ) {
		this.fileDatas = fileDatas;
	}

	public void setExcel( String excel ) {
		this.excel = excel;
	}

	public void setWordsNumber( long wordsNumber ) {
		this.wordsNumber = wordsNumber;
	}

	public void setEconomizeMinute( long economizeMinute ) {
		this.economizeMinute = economizeMinute;
	}



	/**
	 * Per-file entry in fileDatas, with the same word-count and minutes-saved figures as the
	 * totals plus the file name; it is serializable so the outer list can be serialized too.
	 */
	public static class FileStats implements Serializable {

		// word数
		private long wordsNumber;

		// 节约分钟
		private long economizeMinute;
		/** 文件名称 */
		private String fileName;



		public long getEconomizeMinute() {
			return economizeMinute;
		}

		public long getWordsNumber() {
			return wordsNumber;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName( String fileName ) {
			this.fileName = fileName;
		}

		public void setEconomizeMinute( long economizeMinute ) {
			this.economizeMinute = economizeMinute;
		}

		public void setWordsNumber( long wordsNumber ) {
			this.wordsNumber = wordsNumber;
		}
	}
}
