package com.solbelix.quhao.vo;

/**
 * Merchant detail page: the merchant and its room counts.
 */
public class MerchantDetailVO {
	public Merchant merchant;
	public BaoJian baoJian;
}
