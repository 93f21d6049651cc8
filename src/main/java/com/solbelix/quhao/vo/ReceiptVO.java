package com.solbelix.quhao.vo;

/**
 * An expense category offered when applying for an expense.
 */
public class ReceiptVO {
	private String id;
	private String typeName;
	private String typeImg;

	public ReceiptVO(String id, String typeName, String typeImg) {
		this.id = id;
		this.typeName = typeName;
		this.typeImg = typeImg;
	}

	public String getId() {
		return id;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getTypeImg() {
		return typeImg;
	}
}
