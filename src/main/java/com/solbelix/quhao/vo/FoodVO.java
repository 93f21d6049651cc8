package com.solbelix.quhao.vo;

/**
 * A dish of a merchant's menu (or, with itemtype 1, the header of its category); foodCount is
 * how many the diner has ordered.
 */
public class FoodVO extends PinnedSectionItemVO {
	public String id;
	public String name;
	public String desc;
	public String image;
	/** decimal text */
	public String price;
	public int zanCount;
	public int foodCount;
	public boolean isRacking;
	public FoodTypeVO type;
}
