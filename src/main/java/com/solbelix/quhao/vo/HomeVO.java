package com.solbelix.quhao.vo;

import java.io.Serializable;

/**
 * Base of the items shown on the home lists; type "merchant" marks a merchant row.
 */
public class HomeVO implements Serializable {
	private static final long serialVersionUID = 6047370530315658212L;

	public String key;
	public String cause;
	public String type;
}
