package com.solbelix.quhao.view.expandtab;

/**
 * Show and hide contract for dropdown panels; ViewMiddleForQuyu leaves both empty.
 */
public interface ViewBaseAction {

	public void show();

	public void hide();
}
