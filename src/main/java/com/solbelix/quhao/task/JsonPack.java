package com.solbelix.quhao.task;

/**
 * The body of a server answer, as handed back by a request task.
 */
public class JsonPack {

	private final String obj;

	public JsonPack(String obj) {
		this.obj = obj;
	}

	public String getObj() {
		return obj;
	}
}
