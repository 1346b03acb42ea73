/*
 * Builds the SQL for a paginated query from an XML definition and the values held in a Pagination.
 * parse picks the QUERY_STRING element for the given method from the loaded XML roots. init then
 * appends WHERE fragments chosen by the request values, followed by the user's filter conditions
 * with ? placeholders, and then GROUP BY. Finally it writes the SQL, the parameter keys and the
 * ORDER_BY text back into the Pagination.
 */
package com.landania.edw.dao.xquery;

import com.landania.edw.dao.Pagination;
import com.landania.edw.util.StringUtils;
import com.landania.edw.util.XMLUtil;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * 查询字符串解析
 */
public class QueryStringParser {

	private static Logger log = Logger.getLogger(QueryStringParser.class);

	/**
	 * 过滤条件中允许的逻辑操作符；字段须为(表别名.)列名，and/or只能是and或or
	 */
	private static final String FLITER_OPERATORS = "=|<>|!=|>|>=|<|<=|like|not like|is null|is not null";
	
	/**
	 * 解析QueryString.xml,生成Pagination.querySql
	 * @param serviceClazz 查询字符串xml的名称
	 * @param method 方法名称
	 * @param pag 查询参数，解析结果写回其querySql和orderBy
	 * @throws Exception 
	 */
	public static void parse(String serviceClazz, String method, Pagination pag) throws Exception {
		try{
			 /*
			 * 读出XML文件内容
			 */
			log.info("parse QueryString :"+serviceClazz+".xml[method="+method+"]");
			Map xmls = QueryStringXmlLoader.getInstance().getQueryStringRoots();
			/**
			 * 从map文件中取到对应文件的xml文件值
			 */
			Element root = (Element)xmls.get(serviceClazz);
			//按METHOD属性取出对应的QUERY_STRING节点
			Element el = XMLUtil.fliterElement(root,"QUERY_STRING","METHOD",method);
			init(el,pag);
		}catch(Exception ex){
			// Any failure in loading, lookup or building is printed, logged and rethrown as a
			// plain Exception that carries only the message.
			ex.printStackTrace();
			log.error("构造查询失败："+ex);
			throw new Exception("构造查询失败："+ex.getMessage());
		}
	}
	
	private static void init(Element elQueryString, Pagination pag) throws Exception{
		String select = elQueryString.getChild("SELECT").getText();
		/**
		 * 需要传入的参数
		 */		
		try{
			// A missing PARAMETERS element throws here and is swallowed, which means no fixed
			// parameters; blank entries between commas are skipped.
			String params = elQueryString.getChild("PARAMETERS").getText();
			String[] keys = params.split(",");
			for(int i=0;i<keys.length;i++){
				if(StringUtils.hasText(keys[i])){
					pag.addParameterKey(keys[i]);
				}
			}
		}catch(Exception e){
			//无参数
		}
		String where = "";
		List list = new Vector();
		try{
			list = elQueryString.getChild("WHERE").getChildren();
		}catch(Exception e){
			//无条件
		}
		for(int i=0;i<list.size();i++){
			Element el = (Element)list.get(i);
			// A fragment with EQUALS is added when the request value of the same name equals that
			// attribute, and no key is added for it. With REQUISITE true, the fragment is always
			// added with its key. Otherwise it is added with its key only when the request value
			// has text.
			if((el.getAttribute("EQUALS")!=null)){//选择型
				String xmlValue = el.getAttributeValue("EQUALS");
				String pagValue = (String)pag.getQueryParameter(el.getName());
				if(xmlValue.equals(pagValue)){
					where = where + " "+el.getText();
				}					
			}else{
				if(new Boolean(el.getAttributeValue("REQUISITE"))){//必须的
					where = where + " "+el.getText();
					pag.addParameterKey(el.getName());
				}else{//可选的
					Object value = pag.getQueryParameter(el.getName());
					if(StringUtils.hasText(value)){
						where = where + " "+el.getText();
						pag.addParameterKey(el.getName());
					}
				}
			}
		}
		QueryFliter fliter = pag.getQueryfliter();
		String fliterCaluse = "";
		boolean hasFliter = false;
		for(int f=0;f<fliter.length();f++){
			if(!fliter.isUseless(f)){
				// The field must be word characters, optionally joined by dots as in t.name. The
				// connector is checked only after an earlier row has been used, because the first
				// used row gets no connector.
				if(!fliter.getQueryField(f).matches("\\w+(\\.\\w+)*")
						|| !fliter.getQueryOperator(f).trim().toLowerCase().matches(FLITER_OPERATORS)
						|| (hasFliter && !fliter.getAndOr(f).trim().toLowerCase().matches("and|or"))){
					throw new Exception("非法的查询条件：" + fliter.getQueryField(f) + " " + fliter.getQueryOperator(f));
				}
				if(hasFliter){
					fliterCaluse += " " + fliter.getAndOr(f);
				}
				hasFliter = true;
				fliterCaluse += " "+fliter.getQueryField(f)+" "+fliter.getQueryOperator(f);
				// Operators containing null take no value, so they get no placeholder and no
				// parameter. The key joins the row index and the field, so row 2 on t.name becomes
				// 2_t.name, and the same field can appear in two rows.
				if(fliter.getQueryOperator(f).indexOf("null")==-1){
					fliterCaluse += (" ? ");
					pag.addQueryParameter(f+"_"+fliter.getQueryField(f),fliter.getQueryParam(f));
					pag.addParameterKey(f+"_"+fliter.getQueryField(f));
				}
			}
		}
		// The filter is wrapped in parentheses and joined with and, so its or connectors stay
		// separate from the XML fragments.
		if(hasFliter){
			where = where + " and (" + fliterCaluse+")";
		}
		// The where text is appended only when it starts with and or or; otherwise the select is
		// left as it is.
		if(hasWhereClause(where)){//如果第一条where为and或者or,则去掉为where
			// The search for where starts after the last "as ", and starts at 0 when there is
			// none. For "select a from t" with the where text " and x = ?", the text is cut at its
			// first space after the leading and, giving "select a from t where  x = ?".
			if(select.toLowerCase().indexOf("where", select.toLowerCase().lastIndexOf("as "))==-1){
				where = where.trim();
				int idx = where.indexOf(" ",1);
				where = where.substring(idx,where.length());
				where = " where " + where;
			}
			select =  select + where;
		}
		
		//拼接group by
		select = appendGroupBy(elQueryString, select);
		log.debug("querySql="+select);
		pag.setQuerySql(select);
		pag.setOrderBy(elQueryString.getChildText("ORDER_BY"));//排序字段没有的话返回null
	}
	
	/**
	 * 条件是否以and或or开头
	 * @param where
	 * @return
	 */
	private static boolean hasWhereClause(String where){
		if(!StringUtils.hasText(where)){
			return false;
		}
		String tmp = where.trim().toLowerCase();
		if(tmp.startsWith("and")){
			return true;
		}else if(tmp.startsWith("or")){
			return true;
		}else{
			return false;
		}
	}
	
	/*
	 * 拼接group by
	 */
	private static String appendGroupBy(Element el,String sql){
		try{
			// A missing GROUP_BY element throws and falls to the catch, which leaves the SQL
			// unchanged, as blank text also does.
			String groupBy = el.getChild("GROUP_BY").getText();
			if(!StringUtils.hasText(groupBy)){
				return sql;
			}else{
				return sql + " group by " +groupBy;
			}
		}catch(Exception e){
			return sql;
		}
	}
}
