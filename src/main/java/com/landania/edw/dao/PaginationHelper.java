/*
 * Builds Pagination objects from HTTP request parameters and renders a pager for plain pages. The
 * frm2Pagination family reads pageSize and currentPage, while the frm2PaginationExt family reads
 * the grid-style limit and start. The overloads that take names pass each named parameter through
 * add2Map to fill the query parameters with typed values. buildNavigation renders form fields and
 * script that post the chosen page back under the same currentPage and pageSize names that
 * frm2Pagination parses.
 */
package com.landania.edw.dao;

import com.landania.edw.dao.xquery.QueryFliter;
import com.landania.edw.util.BeanUtils;
import com.landania.edw.util.StringUtils;

import java.sql.Date;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 分页工具类，分页后的导航JS等
 * 
 */
public class PaginationHelper {

	/**
	 * 生成静态页面的页面导航
	 */
	public static String buildNavigation(Pagination pagination) {
		// The hidden currentPage field is what the script rewrites before submitting, and its name
		// matches the parameter frm2Pagination parses.
		StringBuffer sb = new StringBuffer();
		sb.append("\n<input type=\"hidden\" name=\"currentPage\" value=\""
				+ pagination.getCurrentPage() + "\">");
		sb.append("\n共 " + pagination.getRowSum() + " 条记录  ");
		sb.append("\n每页<input type=\"text\" class=\"paginationNavInputTxt\" name=\"pageSize\" value=\""
				+ pagination.getPageSize() + "\">条 ");
		sb.append("\n| 第" + pagination.getCurrentPage() + "/"
				+ pagination.getPageSum() + "页 ");
		// Links are active only when a page exists in that direction; with rowSum 0,
		// getCurrentPage is 1 and getPageSum is 0, so both show as plain text.
		if (pagination.getCurrentPage() > 1) {
			sb.append("\n<a href=\"#\" onClick=\"pagePrev()\">上一页</a> ");
		} else {
			sb.append("\n上一页 ");
		}
		if (pagination.getCurrentPage() < pagination.getPageSum()) {
			sb.append("\n<a href=\"#\" onClick=\"pageNext()\">下一页</a> ");
		} else {
			sb.append("\n下一页 ");
		}
		sb.append("\n到<input type=\"text\" class=\"paginationNavInputTxt\" name=\"goPage\" value=\""
				+ pagination.getCurrentPage() + "\">页 ");
		sb.append("\n<a href=\"#\" onClick=\"pageGo()\">跳转</a>");
		sb.append("\n<SCRIPT LANGUAGE=\"JavaScript\">");
		sb.append("\nvar currentPage = new Number(document.all(\"currentPage\").value) ;");
		sb.append("\nfunction pagePrev(){");
		sb.append("\n  document.all(\"currentPage\").value = currentPage-1 ;");
		sb.append("\n  pageForm(event.srcElement);");
		sb.append("\n}");
		sb.append("\nfunction pageNext(){");
		sb.append("\n  document.all(\"currentPage\").value = currentPage+1 ;");
		sb.append("\n  pageForm(event.srcElement);");
		sb.append("\n}");
		sb.append("\nfunction pageGo(){");
		sb.append("\n  document.all(\"currentPage\").value = new Number(document.all(\"goPage\").value) ;");
		sb.append("\n  pageForm(event.srcElement);");
		sb.append("\n}");
		// pageForm walks up from the clicked element to the enclosing FORM and submits it, so this
		// output has to be placed inside a form.
		sb.append("\nfunction pageForm(subObj){");
		sb.append("\n  var tmpObj = subObj ;");
		sb.append("\n  while(tmpObj.tagName != \"FORM\"){");
		sb.append("\n  tmpObj = tmpObj.parentElement;}");
		sb.append("\n  tmpObj.submit();");
		sb.append("\n}");
		sb.append("\n</SCRIPT>");
		return sb.toString();
	}

	/**
	 * @param request
	 * @param names
	 * @param types
	 * @return
	 */
	public static Pagination frm2Pagination(HttpServletRequest request,
			String names, String types) {
		// Both strings are split on commas and paired by position, e.g. "id,name" with
		// "Long,String", so the type list needs at least as many entries as the name list.
		return frm2Pagination(request, names.split(","), types.split(","));
	}

	/**
	 * map中只加入页面传来的
	 * 
	 * 
	 * @param request
	 * @param names
	 *            HttpServletRequest中的parameter的KEY
	 * @param types
	 *            要加入map中的值的类型
	 * @return
	 */
	public static Pagination frm2Pagination(HttpServletRequest request,
			String[] names, String[] types) {
		Pagination pag = frm2Pagination(request);
		String value = "";
		for (int i = 0; i < names.length; i++) {
			value = request.getParameter(names[i]);
			// Blank or missing values, and values that fail to convert, leave no entry in the map.
			add2Map(pag.getQueryParameters(), names[i], value, types[i]);
		}
		
		//queryfliter
		pag.setQueryfliter(QueryFliter.buildQueryFliter(request)) ;
				
		return pag;
	}

	public static Pagination frm2Pagination(HttpServletRequest request,
			String[] names) {
		// Every name is treated as a String parameter.
		String[] types = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			types[i] = "String";
		}
		return frm2Pagination(request, names, types);
	}

	/**
	 * 克隆request中的所有参数到pagination中的查询除条件（QueryParameters）中
	 * 
	 * @param request
	 * @return
	 */
	public static Pagination buildPagination(HttpServletRequest request) {
		Pagination pag = frm2Pagination(request);
		Enumeration en = request.getParameterNames();
		String name = "";
		// Each request parameter is copied as its first string value, including pageSize and
		// currentPage, with no type conversion.
		while (en.hasMoreElements()) {
			name = (String) en.nextElement();
			pag.getQueryParameters().put(name, request.getParameter(name));
		}
		return pag;
	}

	/**
	 * 根据qs追加模糊查询条件 ${field}Like
	 * 
	 * @param pag
	 * @param qs
	 */
	public static void addLike(Pagination pag, String qs) {

		BeanUtils.addHsLike(pag.getQueryParameters(), qs);

	}

	/**
	 * 从一个HttpServletRequest中抽取所有分页信息
	 * 
	 * @param request
	 * @return
	 */
	public static Pagination frm2Pagination(HttpServletRequest request) {
		int currentPage;
		Pagination pag = new Pagination();
		pag.setPageSize(Pagination.DEFAULT_PAGE_SIZE);// 如果不传就显示缺省个
		// A missing or non-numeric pageSize makes parseInt throw, and the empty catch keeps
		// DEFAULT_PAGE_SIZE; currentPage likewise stays at 1.
		try {
			pag.setPageSize(Integer.parseInt(request.getParameter("pageSize")));
		} catch (Exception e) {
		}
		try {
			currentPage = Integer.parseInt(request
					.getParameter("currentPage"));
			pag.setCurrentPage(currentPage);
		} catch (Exception e) {
		}
		
		//queryfliter
		pag.setQueryfliter(QueryFliter.buildQueryFliter(request)) ;
		
		return pag;
	}

	/**
	 * 获得分页需要的参数， 该方法用与Extjs给后台传递的参数
	 * 
	 * @param request
	 * @param names
	 *            # 要组成查询条件的参数，参数间逗号分割
	 * @param types
	 *            # 要组成查询条件的参数的类型；-类型有"String","Integer","Long","Date"-传入的参数要与name对应
	 * @return
	 */
	public static Pagination frm2PaginationExt(HttpServletRequest request,
			String names, String types) {
		return frm2PaginationExt(request, names.split(","), types.split(","));
	}

	/**
	 * 获得分页需要的参数， 该方法用与Extjs给后台传递的参数
	 * 
	 * @param request
	 * @param names
	 *            # 要组成查询条件的参数
	 * @param types
	 *            # 要组成查询条件的参数的类型
	 * @return
	 */
	public static Pagination frm2PaginationExt(HttpServletRequest request,
			String[] names, String[] types) {
		// No QueryFliter is built from the request on this path, so the Pagination keeps the one
		// created by its field initializer.
		Pagination pag = frm2PaginationExt(request);
		String value = "";
		for (int i = 0; i < names.length; i++) {
			value = request.getParameter(names[i]);
			add2Map(pag.getQueryParameters(), names[i], value, types[i]);
		}
		return pag;
	}

	/**
	 * 获得分页需要的参数， 该方法用与Extjs给后台传递的参数
	 * <ul>
	 * <li>
	 * 自动获得limit的值，并将limit赋值给pageSize</li>
	 * <li>
	 * 根据limit,start自动计算出start对应的currentPage值</li>
	 * </ul>
	 * 
	 * @param request
	 * @return
	 */
	public static Pagination frm2PaginationExt(HttpServletRequest request) {
		Pagination pag = new Pagination();
		pag.setPageSize(12);// 如果不传就显示缺省个
		try {
			pag.setPageSize(Integer.parseInt(request.getParameter("limit")));
		} catch (Exception e) {
		}
		try {
			int start = Integer.parseInt(request.getParameter("start"));
			// start is a zero-based row offset: start 24 with limit 12 gives page 24/12+1 = 3;
			// getPageSize is used so an out-of-range limit is clamped first.
			int currentPage = (start / pag.getPageSize()) + 1;
			pag.setCurrentPage(currentPage);
		} catch (Exception e) {
		}
		return pag;
	}

	/**
	 * 将分页需要的查询条件加入到map中
	 * 
	 * @param map
	 *            # 查询条件容器
	 * @param name
	 *            # 要加入的查询参数
	 * @param value
	 *            # 要加入的查询参数值
	 * @param type
	 *            # 要加入的查询值的类型（类型有"String","Integer","Long","Date"）
	 */
	private static void add2Map(Map map, String name, String value, String type) {
		if (!StringUtils.hasText(value))
			return;
		// Type names are matched ignoring case, and a type matching none of the four adds nothing.
		if ("String".equalsIgnoreCase(type)) {
			map.put(name, value);
		} else if ("Integer".equalsIgnoreCase(type)) {
			try {
				map.put(name, new Integer(value));
			} catch (Exception e) {
			}
		} else if ("Long".equalsIgnoreCase(type)) {
			try {
				map.put(name, new Long(value));
			} catch (Exception e) {
			}
		} else if ("Date".equalsIgnoreCase(type)) {
			try {
				// java.sql.Date.valueOf accepts only the hyphenated year-month-day form; any other
				// text throws and the entry is skipped.
				map.put(name, Date.valueOf(value));
			} catch (Exception e) {
			}
		}
	}

}
