package com.solbelix.quhao.vo;

import java.util.List;

/**
 * A dish category of a merchant's menu and the dishes chosen from it.
 */
public class FoodTypeVO {
	public String id;
	public String name;
	public boolean isSelected;
	public List<String> selectedFoodIds;
}
