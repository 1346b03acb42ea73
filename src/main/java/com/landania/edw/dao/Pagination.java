/*
 * Holds one paged query: its SQL, order clause, parameters, page size, current page, total row
 * count and result rows. The getters normalize state as they go: getPageSize clamps pageSize to
 * 1..ROW_MAX and getCurrentPage clamps currentPage to 1..getPageSum, writing the clamped values
 * back. getPagSql and getCountSql hand these values to PaginationSqlBuilder. rowSum should be set
 * from the count query before getCurrentPage is read, since the upper clamp depends on it.
 */
package com.landania.edw.dao;

import com.landania.edw.dao.xquery.QueryFliter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 记录分页信息和查询结果信息 pageSize<br>
 * currentPage<br>
 * pageSum<br>
 * rowSum<br>
 */
public class Pagination implements Serializable {

	public static final int DEFAULT_PAGE_SIZE = 16;
	public static final String ROW_SUM = "ROW_SUM";
	public static final int ROW_MAX = 2000000;

	private List queryResult = new Vector();//返回的结果
	private Map queryParameters = new HashMap();//查询参数

	//排序后的查询参数KEY
	private List parameterKeys = new Vector();
	/**
	 * 每页记录个数
	 */
	private int pageSize = DEFAULT_PAGE_SIZE;

	private int currentPage = 1;//当前页码
	
	private int rowSum = 0; //全部记录行数
	private String querySql;
	private String orderby; //记录排序的SQL

	public boolean isNeedpage() {
		return needpage;
	}

	public void setNeedpage(boolean needpage) {
		this.needpage = needpage;
	}

	private boolean needpage = true ;
	
	private QueryFliter queryfliter = new QueryFliter() ;
	
	public QueryFliter getQueryfliter() {
		return queryfliter;
	}

	public void setQueryfliter(QueryFliter queryfliter) {
		this.queryfliter = queryfliter;
	}
	/**
	 * Returns currentPage as set, without the clamping that getCurrentPage applies and stores.
	 */
	public int getInnerCurrentPage(){
		return currentPage;
	}
	/**
	 * 缺省第一页
	 * 
	 * @return
	 */
	public int getCurrentPage() {
		// With rowSum 0 there are 0 pages, so the first check sets currentPage to 0 and the second
		// lifts it back to 1.
		if (currentPage > getPageSum())
			currentPage = getPageSum();
		if (currentPage < 1)
			currentPage = 1;
		return currentPage;
	}

	/**
	 * 
	 * 每页记录个数
	 * 
	 * @return 可以取值为1~ROW_MAX
	 */
	public int getPageSize() {
		if (pageSize < 1)
			pageSize = 1;
		if (pageSize > ROW_MAX)
			pageSize = ROW_MAX;
		return pageSize;
	}

	/**
	 * 计算页面数
	 * 
	 * @return 返回总页数
	 */
	public int getPageSum() {
		// Rounds up: rowSum 35 with pageSize 16 gives 35/16 = 2 with remainder 3, so 3 pages.
		int ps = rowSum / getPageSize();
		if (rowSum % getPageSize() == 0)
			return ps;
		else
			return ps + 1;
	}

	public int startAt() {
		// Zero-based offset of the page's first row; getCurrentPage runs first and, through
		// getPageSum, leaves pageSize clamped, so page 3 of size 16 gives 32.
		return (getCurrentPage() - 1) * pageSize;
	}

	public int getRowSum() {
		return rowSum;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setPageSize(int pageSize) {
		// Only the upper bound is applied here; values below 1 are lifted when getPageSize is
		// read.
		this.pageSize = pageSize;
		if (pageSize > ROW_MAX)
			this.pageSize = ROW_MAX;
	}

	public void setRowSum(int rowSum) {
		this.rowSum = rowSum;
	}

	public String getOrderBy() {
		return orderby;
	}

	public void setOrderBy(String orderby) {
		this.orderby = orderby;
	}

	public String toString() {
		return "{pageSize:" + getPageSize() + ",currentPage:" + getCurrentPage()
				+ ",pageSum:" + getPageSum() + ",rowSum:" + getRowSum()
				+ ",queryResult:" + getQueryResult() + "}";
	}

	public List getQueryResult() {
		// A null list yields a fresh empty Vector that is not stored, so adding to it does not
		// change this object.
		if(queryResult==null)
			return new Vector();
		return queryResult;
	}

	public void setQueryResult(List queryResult) {
		this.queryResult = queryResult;
	}

	public Map getQueryParameters() {
		return queryParameters;
	}

	public Object getQueryParameter(String key) {
		return getQueryParameters().get(key);
	}

	public void addQueryParameter(String key, Object param) {
		queryParameters.put(key, param);
	}

	public void setQueryParameters(Map queryParameters) {
		this.queryParameters = queryParameters;
	}

	public List getParameterKeys() {
		return parameterKeys;
	}

	public void setParameterKeys(List parameterKeys) {
		this.parameterKeys = parameterKeys;
	}

	public void addParameterKey(String key) {
		if (!parameterKeys.contains(key)) {// 不允许重复添加
			parameterKeys.add(key);
		}
	}

	public void setQuerySql(String sql) {
		this.querySql = sql;
	}

	public String getQuerySql() {
		return this.querySql;
	}

	public String getCountSql(int dbmsType) {
		return PaginationSqlBuilder.buildCountSql(getQuerySql(), dbmsType);
	}

	public String getPagSql(int dbmsType) {
		return PaginationSqlBuilder.buildPagSql(getQuerySql(), getCurrentPage(),
				getPageSize(), getOrderBy(), dbmsType);
	}

	/**
	 * 静态页面的导航
	 */
	public String navString() {
		return PaginationHelper.buildNavigation(this);
	}
}
