/*
 * Holds the search conditions posted by a filter form as six parallel arrays, one entry per form
 * row, and turns them back into page content. buildEmptyHtml writes a four-row form whose field
 * names are the ones buildQueryFliter reads from the request. htmlInitCode writes script that puts
 * a built filter's values back into those same fields. The per-index getters let a SQL builder
 * read each row's connector, field, operator and typed value.
 */
package com.landania.edw.dao.xquery;

import com.landania.edw.model.AbstractVO;
import com.landania.edw.util.DateTimeUtils;
import com.landania.edw.util.NumberUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * 查询过滤器解析
 */
public class QueryFliter extends AbstractVO {
	/**
	 * Every getter indexes all six arrays with the same i, so each array needs at least as many
	 * entries as aos.
	 */
	private String[] aos;
    private String[] qfs;
    private String[] qos;
    private String[] qps;
    private String[] tps;
    private String[] fps;
    public QueryFliter() {
    }
    /**
     * 
     * @param aos "and"或"or"
     * @param qfs 过滤字段
     * @param qos 逻辑操作符
     * @param qps 参数值
     * @param tps 参数类型
     * @param fps 日期格式化
     */
    public QueryFliter(String[] aos,
            String[] qfs,
            String[] qos,
            String[] qps,
            String[] tps,String[] fps) {
        this.aos = aos;
        this.qfs = qfs;
        this.qos = qos;
        this.qps = qps;
        this.tps = tps;
        this.fps = fps;
    }
    /**
     * 过滤器是否为空<br>
     *
     * @return true 表示过滤器为空
     */
    public boolean isEmpty() {
    	// Only aos is tested: when the request carries no selAndOr values, the filter counts as
    	// empty even if the other arrays are present.
    	if(aos==null){
    		return true;
    	}
        return false;
    }
	/**
	 * 条件数目
	 *
	 * @return 0表示为空
	 */
	public int length() {
		if (isEmpty()) {
			return 0;
		}
		// This bound comes from aos alone; the other arrays are read up to it without their own
		// length check.
		return aos.length;
	}
    /**
     * and or
     * @param i
     * @return and or
     */
    public String getAndOr(int i){
		return aos[i];
    }
    /**
     * 过滤字段
     * @param i
     * @return 过滤字段
     */
    public String getQueryField(int i){
    	return qfs[i];
    }
    /**
     * 逻辑操作符
     * @param i
     * @return 逻辑操作符
     */
    public String getQueryOperator(int i){
    	return qos[i];
    }
    /**
     * Type names from hidFieldType are compared case-insensitively, so "date" and "DATE" both
     * match DATE.
     */
    private final String STRING = "String";
    private final String DATE = "Date";
    private final String INTEGER = "Integer";
    private final String DOUBLE = "Double";
    private final String CODE_STRING = "CodeString";
    /**
     * 取出指定的查询参数的值，注意：在取值过程中也对值进行了格式化<br>
     *
     * @param i
     * @return 可以传入sql的参数
     */
    public Object getQueryParam(int i){
    	// The raw text is converted according to the row's declared type: String and CodeString
    	// stay as text, Date is parsed with that row's format from fps, and Integer and Double go
    	// through NumberUtils. Any other type yields null.
    	if (STRING.equalsIgnoreCase(tps[i]) || CODE_STRING.equalsIgnoreCase(tps[i])) {
			return qps[i];
		}
		else if (DATE.equalsIgnoreCase(tps[i])){
			return DateTimeUtils.parse(qps[i], fps[i]);
		}
		else if (INTEGER.equalsIgnoreCase(tps[i])) {
			return NumberUtils.parse(qps[i], Integer.class);
		}
		else if (DOUBLE.equalsIgnoreCase(tps[i])) {
			return NumberUtils.parse(qps[i], Double.class);
		}
    	return null;
    }
    /**
     * 判断第i个过滤条件是否为有效条件<br>
     *
     * @param i
     * @return 如果有效，返回false
     */
    public boolean isUseless(int i){
    	// Rows left on the empty option written by buildEmptyHtml post the field value useless,
    	// and that value marks them to be skipped.
    	return "useless".equals(qfs[i]);
    }
    /**
     * 转义后放入js单引号字符串中
     */
    private static String escapeJs(String s){
    	if(s==null){
    		return null;
    	}
    	// Backslashes are doubled first, so the backslashes added by the later replacements are
    	// not doubled again. Angle brackets become \x3c and \x3e, so a value cannot end the
    	// surrounding script element.
    	return s.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r")
    			.replace("\n", "\\n").replace("<", "\\x3c").replace(">", "\\x3e");
    }
    /**
     * 根据对象生成初始化的html js代码
     * @return js代码，可直接插入页面
     */
    public String htmlInitCode(){
    	StringBuffer re = new StringBuffer();
    	if(!isEmpty()){
	    	for(int i=0;i<aos.length;i++){
		    	// The field names and index i match the form written by buildEmptyHtml, so
		    	// condition i goes back into row i of the form.
		    	re.append("\ndocument.all('hidFieldType')["+i+"].value = '" + escapeJs(tps[i]) + "' ;");
		    	re.append("\ndocument.all('hidFieldParam')["+i+"].value = '" + escapeJs(fps[i]) + "' ;");
		    	re.append("\ndocument.all('selAndOr')["+i+"].value = '" + escapeJs(aos[i]) + "' ;");
		    	re.append("\ndocument.all('selQueryField')["+i+"].value = '" + escapeJs(qfs[i]) + "' ;");
		    	re.append("\ndocument.all('selQueryOperator')["+i+"].value = '" + escapeJs(qos[i]) + "' ;");
		    	re.append("\ndocument.all('txtQueryParam')["+i+"].value = '" + escapeJs(qps[i]) + "' ;");
				// For CodeString rows the stored value is a code. The script takes the selected
				// option's cscode attribute, passes it with the code to the page function
				// getCodeStringItem, and shows the returned desc in the visible text field.
				if (CODE_STRING.equalsIgnoreCase(tps[i])) {
					re.append("var cscode_"+i+" = document.all('selQueryField')["+i+"].options[document.all('selQueryField')["+i+"].selectedIndex].cscode ;");
					re.append("document.all('txtQueryParam_Text')["+i+"].value = getCodeStringItem(cscode_"+i+", '"+escapeJs(qps[i])+"').desc ;");
				}
	    	}
    	}
    	return re.toString();
    }
    /**
     * 根据request.parameters生成QueryFliter对象<br>
     *
     * @param request
     * @return 过滤器对象
     */
    public static QueryFliter buildQueryFliter(HttpServletRequest request){
    	// getParameterValues returns values in form order, so entry i of each array belongs to row
    	// i; a field that is missing from the request gives null for that array.
    	String[] aos = request.getParameterValues("selAndOr");
    	String[] qfs = request.getParameterValues("selQueryField");
    	String[] qos = request.getParameterValues("selQueryOperator");
    	String[] qps = request.getParameterValues("txtQueryParam");
    	String[] tps = request.getParameterValues("hidFieldType");
    	String[] fps = request.getParameterValues("hidFieldParam");
    	return new QueryFliter(aos,qfs,qos,qps,tps,fps);
    }
    /**
     * 生成查询过滤器的初始化代码,如果使用此函数，切记不用再生成htmlInitCode<br>
     *
     * @return
     */
    public static String  buildEmptyHtml(){
    	StringBuffer re = new StringBuffer();
    	re.append("\n   <table width=\"100%\" height=162 border=\"0\" cellpadding=\"2\"   style=\"background-color: #DFE8F6;\"  cellspacing=\"1\" id=\"tblFilter\">");
    	re.append("\n          <tr class=\"xf_query_tb_header\" height=\"20\">");
    	re.append("\n            <td width=\"50\" align=\"left\" style=\"padding-left:5px;\">逻辑</td>");
    	re.append("\n            <td width=\"26%\" align=\"left\" style=\"padding-left:5px;\">查询条件</td>");
    	re.append("\n            <td width=\"60\" align=\"left\" style=\"padding-left:5px;\">运算</td>");
    	re.append("\n            <td align=\"left\" style=\"padding-left:5px;\">查询内容</td>");
    	re.append("\n          </tr>");
    	String show = "";
    	// The first row hides its and/or selector because the first condition used has no
    	// preceding connector; QueryStringParser likewise adds no connector for it.
    	for(int i=0;i<4;i++){
    		if(i==0){
    			show = "none";
    		}else{
    			show = "";
    		}
	    	re.append("\n        <tr>");
	    	re.append("\n          <td><select name=\"selAndOr\" id=\"selAndOr\" style=\"width:100%;display:"+show+"\">");
	    	re.append("\n                <option value=\"and\" selected>并且</option>");
	    	re.append("\n                <option value=\"or\">或者</option>");
	    	re.append("\n              </select></td>");
	    	re.append("\n          <td><select name=\"selQueryField\" id=\"selQueryField\" style=\"width:100%\" onpropertychange =\"fullOptions("+i+");\">");
	    	// The default option, useless with type String, is what isUseless looks for on rows
	    	// the user leaves unset.
	    	re.append("\n                <option value=\"useless\" selected type=\"String\" param=\"\"></option>");
	    	re.append("\n            </select></td>");
	    	re.append("\n          <td><select name=\"selQueryOperator\" id=\"selQueryOperator\" style=\"width:100%\"></select></td>");
	    	re.append("\n          <td><input name=\"txtQueryParam\" type=\"text\" id=\"txtQueryParam_"+i+"\" style=\"width:100%\" value=\"\">");
	    	re.append("\n                <input name=\"txtQueryParam_Text\" type=\"text\" id=\"txtQueryParam_"+i+"_Text\" style=\"width:100%;display:none\" value=\"\"></td>");
	    	re.append("\n        </tr>");
    	}
    	re.append("\n          <tr>");
    	re.append("\n            <td height=\"21\">&nbsp;</td>");
    	re.append("\n            <td colspan=\"3\">");
    	re.append("\n              <input type=\"button\" id=\"btn2\" name=\"btnFilter\" value=\" 查 询 \" onClick=\"document.forms[0].submit(); try{showMessage('数据查询中，请稍候...');}catch (e){};this.disabled=true; var m = new Ext.LoadMask(Ext.getBody(), ''); m.show() ;\">");
    	re.append("\n              <input name=\"button\" id=\"btn1\" type=\"button\" onClick=\"clearFilter()\" value=\"清空条件\">");
    	// There are four hidFieldType and four hidFieldParam inputs, one per row, so the posted
    	// arrays line up with the four rows that buildQueryFliter reads.
    	re.append("\n              <input type=\"hidden\" name=\"hidFieldType\">");
    	re.append("\n              <input type=\"hidden\" name=\"hidFieldType\">");
    	re.append("\n              <input type=\"hidden\" name=\"hidFieldType\">");
    	re.append("\n              <input type=\"hidden\" name=\"hidFieldType\">");
    	re.append("\n              <input type=\"hidden\" name=\"hidFieldParam\">");
    	re.append("\n              <input type=\"hidden\" name=\"hidFieldParam\">");
    	re.append("\n              <input type=\"hidden\" name=\"hidFieldParam\">");
    	re.append("\n              <input type=\"hidden\" name=\"hidFieldParam\">");
    	re.append("\n            </td>");
    	re.append("\n          </tr>");
    	re.append("\n        </table>");
    	return re.toString();
    }
}
