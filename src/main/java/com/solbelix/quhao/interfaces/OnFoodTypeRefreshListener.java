package com.solbelix.quhao.interfaces;

/**
 * Told when the diner adds ("plus") or removes ("reduce") one portion of a dish.
 */
public interface OnFoodTypeRefreshListener {
	void onClickItem(String typeId, String foodId, String action);
}
