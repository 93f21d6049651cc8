package com.solbelix.quhao.vo;

import java.util.ArrayList;

/**
 * A company as its departments, each with its staff.
 */
public class companyVO {
	public ArrayList<DepartmentVO> voList;
}
