package com.solbelix.quhao.vo;

/**
 * A row of the pinned-section dish list: itemtype 0 is a dish, 1 a section header.
 */
public class PinnedSectionItemVO {
	public int itemtype;
}
