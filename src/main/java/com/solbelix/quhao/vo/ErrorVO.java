package com.solbelix.quhao.vo;

import java.io.Serializable;

/**
 * Generic server reply {"key":..., "cause":...}; key is e.g. "success", "failed", "last" or
 * "null" (nothing came back). Both start as "" so a reply that was not an object still compares.
 */
public class ErrorVO implements Serializable {
	private static final long serialVersionUID = -2851403592707375160L;

	public String key = "";
	public String cause = "";

	public ErrorVO() {
	}

	public ErrorVO(String key, String cause) {
		this.key = key;
		this.cause = cause;
	}
}
