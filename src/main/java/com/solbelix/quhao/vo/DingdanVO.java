package com.solbelix.quhao.vo;

import java.io.Serializable;

/**
 * An order (dishes paid at a merchant); id is at least 6 characters.
 */
public class DingdanVO implements Serializable {
	private static final long serialVersionUID = -7380046617203375113L;

	public String id;
	public String mid;
	public String merchantName;
	public String merchantAddress;
	public String merchantImage;
	public String merchantType;
	public String beizhu;
	public String created;
	public String totalPrice;
	public boolean isCommented;
}
