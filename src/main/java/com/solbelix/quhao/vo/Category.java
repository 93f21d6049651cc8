package com.solbelix.quhao.vo;

/**
 * A cuisine category of the restaurant filter.
 */
public class Category {
	public String cateName;
	public String categoryType;
}
