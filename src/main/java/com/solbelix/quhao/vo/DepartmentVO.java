package com.solbelix.quhao.vo;

import java.util.ArrayList;

/**
 * A department of a company and, where the server lists them, its staff.
 */
public class DepartmentVO {
	private String id;
	private String name;
	public ArrayList<LoginInfo> voList;

	public DepartmentVO() {
	}

	public DepartmentVO(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
