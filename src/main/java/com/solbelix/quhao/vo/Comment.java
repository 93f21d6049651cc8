package com.solbelix.quhao.vo;

/**
 * A diner's comment on a merchant: ratings, cost per person and text.
 */
public class Comment {
	public float fuwu;
	public float huanjing;
	public float xingjiabi;
	public float grade;
	public String averageCost;
	public String content;
}
