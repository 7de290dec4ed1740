/*
 * Serializable record of one scanned document task: ids, local file paths, timestamps, sizes and
 * flags, with a getter and setter for each field. Two methods touch the file system. getHtmlCode
 * reads the whole HTML file into a string, and getBestWordLocalPath prefers the edited document
 * when its file exists. The full constructor sets every field except currentPage, which starts at
 * 0.
 */
package app.scanner;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;

public class ScanWordTask implements Serializable
{
    /**
     * A fixed serial version lets instances serialized earlier still deserialize, as long as field
     * changes stay compatible.
     */
    private static final long serialVersionUID = 4611060090841539229L;
    
    /**
     * Boxed, so unlike the primitive fields it can be null, as it is after the no-argument
     * constructor.
     */
    private Long id;

    private String userId;

    /**
     * 云端唯一id
     */
    private String taskId;
    
    
    /**
     * 文档对应ID
     */
    private String wordId;
    
    private String wordLocalId;
    
    /**
     * 本地主文档路径
     */
    private String wordLocalPath;
    
    /**
     * html文件路径
     */
    private String htmlFilePath;
    
    /**
     * 设置编辑后的本地文件路径
     */
    private String formatWordLocalPath;

    /**
     * 本地时间戳
     */
    private long timestampLocal;

    /**
     * 云端时间戳
     */
    private String timestampBackend;
    
    private String selImageId;

    /**
     * 文档大小
     */
    private long wordSize;
    
    private long wordTotal;

    /**
     * 保存时间 时间戳
     */
    private long wordSaveTime;
    
    /**
     * 展示名称
     */
    private String wordShowName;
    
    private String wordCropRect;
    
    /**
     * 更新 flag
     */
    private boolean updateFlag;
    
    /**
     * 删除 flag
     */
    private boolean deleted;
    
    private boolean wholeFlag;
    
    private boolean request;
    
    /**
     * 生成word对应的pdf地址
     */
    private String pdfLocalPath;
    
    private int ocrType;
    
    private boolean htmlFail;
    
    /**
     * 当前打开编辑页的页码
     */
    private int currentPage;
    
    /**
     * 获取html内容
     * @return
     */
    public String getHtmlCode()
    {
    	// The empty string is returned when the path is null or empty, or when opening or reading
    	// fails; failures are only printed.
    	String result = "";
    	if(!TextUtils.isEmpty(this.htmlFilePath))
    	{
    		try {
				File file = new File(this.htmlFilePath);
				FileInputStream inputStream = new FileInputStream(file);
				// The buffer is sized by available() and filled by a single read call.
				byte[] buffer = new byte[inputStream.available()];
				inputStream.read(buffer);
				inputStream.close();
				// Bytes are decoded with the platform default charset, which is UTF-8 on Android.
				result = new String(buffer);
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    	}
    	return result;
    }

    /**
     * Leaves every object field null, numbers at 0 and flags false.
     */
    public ScanWordTask(){
    
    }

    public ScanWordTask(Long id, String userId, String taskId, String wordId, String wordLocalId, String wordLocalPath, String htmlFilePath, String formatWordLocalPath,
			long timestampLocal,String timestampBackend, String selImageId, long wordSize, long wordTotal, long wordSaveTime, String wordShowName, String wordCropRect, boolean updateFlag,
			boolean deleted,boolean wholeFlag,boolean request,String pdfLocalPath,int ocrType,boolean htmlFail) {
		super();
		this.id = id;
		this.userId = userId;
		this.taskId = taskId;
		this.wordId = wordId;
		this.wordLocalId = wordLocalId;
		this.wordLocalPath = wordLocalPath;
		this.htmlFilePath = htmlFilePath;
		this.formatWordLocalPath = formatWordLocalPath;
		this.timestampLocal = timestampLocal;
		this.timestampBackend = timestampBackend;
		this.selImageId = selImageId;
		this.wordSize = wordSize;
		this.wordTotal = wordTotal;
		this.wordSaveTime = wordSaveTime;
		this.wordShowName = wordShowName;
		this.wordCropRect = wordCropRect;
		this.updateFlag = updateFlag;
		this.deleted = deleted;
		this.wholeFlag = wholeFlag;
		this.request = request;
		this.pdfLocalPath = pdfLocalPath;
		this.ocrType = ocrType;
		this.htmlFail = htmlFail;
	}
    
    
	/**
	 * 获取最合适的word文本路径
	 * @return
	 */
	public String getBestWordLocalPath() {
		// Falls back to wordLocalPath when formatWordLocalPath is null, empty or names a missing
		// file. For example, an edited path whose file was deleted yields the original path, which
		// is returned without any existence check.
		if (!TextUtils.isEmpty(formatWordLocalPath) && (new File(formatWordLocalPath)).exists()) {
			return formatWordLocalPath;
		} else {
			return wordLocalPath;
		}
	}
	
	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * getDeleted and isDeleted return the same field; deleted, request, updateFlag and wholeFlag
	 * each have both forms.
	 */
	public boolean getDeleted() {
		return deleted;
	}

	public String getFormatWordLocalPath() {
		return formatWordLocalPath;
	}
	
	public boolean getHtmlFail() {
		return htmlFail;
	}

	public String getHtmlFilePath() {
		return htmlFilePath;
	}

	public Long getId() {
		return id;
	}

	public int getOcrType() {
		return ocrType;
	}

	public String getPdfLocalPath() {
		return pdfLocalPath;
	}

	public boolean getRequest() {
		return request;
	}

	public String getSelImageId() {
        return selImageId;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * The backend timestamp is kept as a string, while timestampLocal is a long.
     */
    public String getTimestampBackend() {
        return timestampBackend;
    }

    public long getTimestampLocal() {
        return timestampLocal;
    }

    public boolean getUpdateFlag() {
        return updateFlag;
    }

    public String getUserId() {
        return userId;
    }

    public boolean getWholeFlag()
    {
    	return wholeFlag;
    }

    public String getWordCropRect()
    {
    	return wordCropRect;
    }

    public String getWordId()
    {
    	return wordId;
    }

    public String getWordLocalId()
    {
    	return wordLocalId;
    }

    public String getWordLocalPath() {
        return wordLocalPath;
    }

    public long getWordSaveTime() {
        return wordSaveTime;
    }

    public String getWordShowName() {
        return wordShowName;
    }

    public long getWordSize() {
        return wordSize;
    }

    public long getWordTotal() {
        return wordTotal;
    }

    /**
     * Same value as getDeleted.
     */
    public boolean isDeleted() {
        return deleted;
    }

    public boolean isRequest() {
        return request;
    }

    public boolean isUpdateFlag() {
        return updateFlag;
    }

    public boolean isWholeFlag()
    {
    	return wholeFlag;
    }

    /**
     * The only way currentPage is set, since neither constructor takes it.
     */
    public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
    /**
     * Only flips the flag; no file or stored record is removed here.
     */
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Once this names a file that exists on disk, getBestWordLocalPath returns it instead of
     * wordLocalPath.
     */
    public void setFormatWordLocalPath(String formatWordLocalPath) {
		this.formatWordLocalPath = formatWordLocalPath;
	}

    public void setHtmlFail(boolean htmlFail) {
		this.htmlFail = htmlFail;
	}

    /**
     * getHtmlCode opens this path each time it is called, so a new path takes effect on the next
     * read.
     */
    public void setHtmlFilePath(String htmlFilePath) {
		this.htmlFilePath = htmlFilePath;
	}

    public void setId(Long id) {
        this.id = id;
    }

    public void setOcrType(int ocrType) {
		this.ocrType = ocrType;
	}

    public void setPdfLocalPath(String pdfLocalPath) {
		this.pdfLocalPath = pdfLocalPath;
	}

    public void setRequest(boolean request) {
        this.request = request;
    }

    public void setSelImageId(String selImageId) {
        this.selImageId = selImageId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTimestampBackend(String timestampBackend) {
        this.timestampBackend = timestampBackend;
    }

    public void setTimestampLocal(long timestampLocal) {
        this.timestampLocal = timestampLocal;
    }

    public void setUpdateFlag(boolean updateFlag) {
        this.updateFlag = updateFlag;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWholeFlag(boolean wholeFlag)
    {
    	this.wholeFlag = wholeFlag;
    }

    public void setWordCropRect(String wordCropRect)
    {
    	this.wordCropRect = wordCropRect;
    }

    public void setWordId(String wordId)
    {
    	this.wordId = wordId;
    }

    public void setWordLocalId(String wordLocalId)
    {
    	this.wordLocalId = wordLocalId;
    }

    /**
     * getBestWordLocalPath returns this whenever the edited path is empty or its file is missing.
     */
    public void setWordLocalPath(String wordLocalPath) {
        this.wordLocalPath = wordLocalPath;
    }

    public void setWordSaveTime(long wordSaveTime) {
        this.wordSaveTime = wordSaveTime;
    }

    public void setWordShowName(String wordShowName) {
        this.wordShowName = wordShowName;
    }

    public void setWordSize(long wordSize) {
        this.wordSize = wordSize;
    }

    public void setWordTotal(long wordTotal) {
        this.wordTotal = wordTotal;
    }
}
