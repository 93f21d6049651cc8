package com.solbelix.quhao.vo;

import java.util.List;

/**
 * One page of the home tab's partner merchants.
 */
public class HomeTabVO {
	public List<Merchant> merchantVOList;
}
