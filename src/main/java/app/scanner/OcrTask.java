/*
 * Serializable record of one OCR task: a numeric id, the task and selected-image ids, two integer
 * type codes and a user id, with plain getters and setters and no checks on any value.
 */
package app.scanner;

import java.io.Serializable;

public class OcrTask implements Serializable {
	/**
	 * 序列化
	 */
	private static final long serialVersionUID = -2015030191246466351L;
	/**
	 * Boxed types, so id and both type codes can be null, as they are after the no-argument
	 * constructor.
	 */
	private Long id;

	private String frontTaskId;// 任务id

	private String selImageId;// 选择的图片id

	private Integer ocrType;// 类型
	private Integer inType;// 导出类型

	private String userId;// 用户账号

	public OcrTask() {
	}

	/**
	 * Stores every argument as given, nulls included; serialization depends on the fixed
	 * serialVersionUID staying unchanged.
	 */
	public OcrTask(Long id, String frontTaskId, String selImageId,
				   Integer ocrType, Integer inType, String userId) {
		super();
		this.id = id;
		this.frontTaskId = frontTaskId;
		this.selImageId = selImageId;
		this.ocrType = ocrType;
		this.inType = inType;
		this.userId = userId;
	}

	public String getFrontTaskId() {
		return frontTaskId;
	}

	public Long getId() {
		return id;
	}

	public Integer getInType() {
		return inType;
	}

	public Integer getOcrType() {
		return ocrType;
	}

	public String getSelImageId() {
		return selImageId;
	}

	public String getUserId() {
		return userId;
	}

	public void setFrontTaskId(String frontTaskId) {
		this.frontTaskId = frontTaskId;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setInType(Integer inType) {
		this.inType = inType;
	}

	public void setOcrType(Integer ocrType) {
		this.ocrType = ocrType;
	}

	public void setSelImageId(String selImageId) {
		this.selImageId = selImageId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
