/*
 * Shared helpers for generators that read a table's metadata and emit Java source text.
 * getTableDef runs a query that returns no rows, only to read column metadata into [column name,
 * Java type, property name] rows. getTablePk and getColDescription query the catalog for key
 * columns and column descriptions. toPropertiy turns underscore names into camelCase for
 * properties, key lists and class names. Each instance opens one connection lazily, while the
 * caller sets the output path, namespace and package as static fields before building.
 */
package com.landania.edw.tools.codebuilder;

import com.landania.edw.dao.impl.AppJDBCConnector;
import com.landania.edw.dao.impl.DAOOriginalImpl;
import com.landania.edw.util.ObjectUtils;
import com.landania.edw.util.ReflectHelper;
import com.landania.edw.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class AbstractCodeBuilder {
	public static String path = "c:\\tmp\\";
	public static String namespace = "";
	public static String pkg = "";
	
	/**
	 * Opened on the first getConn call and reused by every later query of this instance.
	 */
	private Connection conn = null;
	protected Connection getConn(){
		if(conn ==null){
			conn =	AppJDBCConnector.getMssqlConn();
		}
		return conn;
	}
	
	private Logger log = Logger.getLogger(AbstractCodeBuilder.class);
	protected String []  getTablePk(String table){
		// sp_pkeys returns one row per primary-key column; only COLUMN_NAME is kept, in the
		// returned row order, and no rows give an empty array.
		String sql = "exec sp_pkeys '" + table + "'";
		DAOOriginalImpl dao = new DAOOriginalImpl();
		List list = dao.query(getConn(),sql);
		log.info(list);
		if(list==null || list.isEmpty()) return new String[0];
		else{
			String [] re = new String[list.size()];
			for(int i =0 ;i <re.length;i++){
				Map row = (Map)list.get(i) ;
				re [i] =ObjectUtils.toString(row.get("COLUMN_NAME"));
			}
			return re;
		}
	}
	
	/**
	 * Example: pks {"LOAN_ID","TX_NO"} gives 'loanId','txNo'; an empty array gives an empty
	 * string.
	 */
	protected String buildPk4Ext(String [] pks){
		String re = "";
		for(int i =0 ;i< pks.length;i++){
			if(i>0){
				re +=",";
			}
			re +="'"+toPropertiy(pks[i])+"'";
		}
		return re;
	}
	
	/**
	 * Compares f with the camelCase form of each key column, so f must already be a property name
	 * such as loanId, not the raw column name.
	 */
	protected boolean isPk(String[] pks, String f) {
		for(int i = 0 ;i <pks.length;i++){
			String p = toPropertiy(pks[i]);
			if(p.equals(f)) return true;
		}
		return false;
	}
	
	protected List<String []> getTableDef(String table)throws Exception{
		List re = new Vector();
		//获取数据库字段类型
		String sql = "select * from " + table + " where 1=2" ;
		System.out.println(sql);
		PreparedStatement psQuery = getConn().prepareStatement(sql);
		try {
			ResultSet rs = psQuery .executeQuery(); 
			ResultSetMetaData rsmd = rs.getMetaData(); 
			// Metadata columns are 1-based; each one becomes a [name, Java type, property] row.
			for(int i=1; i <= rsmd.getColumnCount(); i++ ) {
				String [] ps = new String[3];
				ps[0] = getName(rsmd,i);
				ps[1] = getType(rsmd,i);
				ps[2] = toPropertiy(ps[0]);
				re.add(ps);
			}
		} finally {
			psQuery.close();
		}
		return re;
	}
	
	protected String buildClassname(String table){
		// Drops the text up to the first underscore at index 3 or later, then camelCases and
		// capitalises the rest. Example: T10_RTL_LOAN_TX has that underscore at 3, leaving
		// RTL_LOAN_TX, which becomes rtlLoanTx and then RtlLoanTx. With no such underscore,
		// indexOf gives -1 and the whole name is used.
		String classname =	toPropertiy(table.substring( table.indexOf("_",3)+1));
		classname =classname.substring(0,1).toUpperCase()+classname.substring(1);
		return classname;
	}
	
	/**
	 * col is a getTableDef row; the result is a private field commented with the column name,
	 * followed by a one-line setter and a one-line getter.
	 */
	protected String buildPropertiy(String[] col)throws Exception{
		String name = col[0];
		String type = col[1];
		String propertiy = col[2];
		
		String setter = ReflectHelper.buildSetter(propertiy);
		String getter = ReflectHelper.buildGetter(propertiy);
		
		String re = "  private " + type + " " + propertiy + ";//" + name;
		re +="\n  public  void "+ setter +"("+type+" "+propertiy +"){this."+propertiy +" = "+propertiy +";}";
		re +="\n  public  "+type +" "+getter +"(){return "+propertiy +" ;}";
		re +="\n";
		return re;
	}
	
	
	protected String getType(ResultSetMetaData rsmd,int col)throws Exception{
		
		// Matches the database type name without regard to case; unlisted types fall back to
		// String.
		String type = rsmd.getColumnTypeName(col);
		log.info(getName(rsmd,col)+"->"+type);
		if("varchar".equalsIgnoreCase(type)){
			return "String";
		}else if("int identity".equalsIgnoreCase(type)){
			return "int";
		}else if("int".equalsIgnoreCase(type)){
			return "int";
		}else if("decimal".equalsIgnoreCase(type)){
			return "double";
		}else if("nvarchar".equalsIgnoreCase(type)){
			return "String";
		}else if("FLOAT".equalsIgnoreCase(type)){
			return "float";
		}else{
			return "String";
		}
	}
	
	protected String getName(ResultSetMetaData rsmd,int col) throws Exception{
		// Prefers the label, so a query alias wins over the physical column name.
		if(StringUtils.hasText(rsmd.getColumnLabel(col))){
			return rsmd.getColumnLabel(col);
		}else{
			return rsmd.getColumnName(col);
		}
	}
	
	/**
	 * Example: LOAN_TX_ID splits into LOAN, TX, ID and becomes loan + Tx + Id = loanTxId.
	 */
	protected String toPropertiy(String code){
		String [] tmp = code.split("_");
		String re =tmp[0].toLowerCase();
		for(int i=1; i <tmp.length;i++){
			re +=tmp[i].substring(0,1).toUpperCase()+tmp[i].substring(1).toLowerCase();
		}
		return re;
	}
	
	/**
	 * Joins the column name of each getTableDef row with commas and trims the trailing one; an
	 * empty list gives an empty string.
	 */
	protected String colsName(List cols){
		String re= "";
		Iterator iterator = cols.iterator();
		
		while(iterator.hasNext()){
			String [] col = (String[])iterator.next();
			re += col[0]+",";
		}
		if(re.endsWith(",")){
			re =  re.substring(0,re.length()-1);
		}
		return re;
	}
	
	protected String []  getColDescription(String table,String col) throws Exception{
		// Reads the MS_Description extended property, matched on the table's object id and the
		// column's position; each row's description goes through ObjectUtils.toString.
		String sql = "select name, (select value from sys.extended_properties ex "+
		"where ex.name = 'MS_Description' "+
		"and ex.major_id = sc.id "+
		"and ex.minor_id = sc.colorder) as description "+
		"from syscolumns sc where sc.id = object_id('" + table + "') and name = '" + col + "'order by sc.colorder";
		DAOOriginalImpl dao = new DAOOriginalImpl();
		List list = dao.query(getConn(),sql);
		if(list==null || list.isEmpty()) return new String[0];
		else{
			String [] re = new String[list.size()];
			for(int i =0 ;i <re.length;i++){
				Map row = (Map)list.get(i) ;
				re [i] =ObjectUtils.toString(row.get("description"));
			}
			return re;
		}
		
	}
}
