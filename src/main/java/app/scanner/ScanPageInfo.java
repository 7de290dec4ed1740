/*
 * Mutable holder for one scanned page, with a getter and setter for each field. The constructor
 * fills the ids, terminal type, source, type, rendering, sort number and update time. createBy,
 * rotationAngle, cutType, phoneInfo, file and resolution stay null until they are set. Values that
 * look numeric, such as sortNum and rotationAngle, are kept as strings and are not checked.
 */
package app.scanner;

public class ScanPageInfo {

	/**
	 * The ids are boxed Longs and may be null, so unboxing them into long throws a
	 * NullPointerException.
	 */
	private Long id;

	private Long scanId;
	private String terminalType;
	private String source;
	private String type;
	private String rendering;
	private String sortNum;
	/**
	 * The update time is held as a plain string, and no format is enforced.
	 */
	private String frontUpdateTime;
	private String createBy;
	private String rotationAngle;
	private String cutType;
	private String phoneInfo;
	private String file;
	private String resolution;
	/**
	 * Takes eight values in a fixed positional order. All but the two ids are strings, so swapping
	 * two adjacent string arguments still compiles.
	 */
	public ScanPageInfo(Long id, Long scanId, String terminalType,
						String source, String type, String rendering, String sortNum, String frontUpdateTime) {
		super();
		this.id = id;
		this.scanId = scanId;
		this.terminalType = terminalType;
		this.source = source;
		this.type = type;
		this.rendering = rendering;
		this.sortNum = sortNum;
		this.frontUpdateTime = frontUpdateTime;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRendering() {
		return rendering;
	}

	public void setRendering(String rendering) {
		this.rendering = rendering;
	}

	public String getSortNum() {
		return sortNum;
	}

	public void setSortNum(String sortNum) {
		this.sortNum = sortNum;
	}

	public String getTerminalType() {
		return terminalType;
	}

	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}

	public Long getScanId() {
		return scanId;
	}

	public void setScanId(Long scanId) {
		this.scanId = scanId;
	}

	public String getFrontUpdateTime() {
		return frontUpdateTime;
	}

	public void setFrontUpdateTime(String frontUpdateTime) {
		this.frontUpdateTime = frontUpdateTime;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public String getRotationAngle() {
		return rotationAngle;
	}

	public void setRotationAngle(String rotationAngle) {
		this.rotationAngle = rotationAngle;
	}

	public String getCutType() {
		return cutType;
	}

	public void setCutType(String cutType) {
		this.cutType = cutType;
	}

	public String getPhoneInfo() {
		return phoneInfo;
	}

	public void setPhoneInfo(String phoneInfo) {
		this.phoneInfo = phoneInfo;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

}
