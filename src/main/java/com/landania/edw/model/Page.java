package com.landania.edw.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a MyBatis query: the rows of the page and the total row count. As JSON it carries
 * rows and total.
 */
@SuppressWarnings("serial")
public class Page implements Serializable {

	private int pageNo;

	private int pageSize;

	private List rows;

	private int total;

	public Page(int pageNo, int pageSize, List rows, int total) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.rows = rows;
		this.total = total;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public List getRows() {
		return rows;
	}

	public int getTotal() {
		return total;
	}
}
