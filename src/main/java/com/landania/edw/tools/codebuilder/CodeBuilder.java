/*
 * Command-line entry that generates code for the tables named by a fixed catalog query. main first
 * reads the table names, then copies its output path, namespace and package into
 * AbstractCodeBuilder's static fields before it creates and runs the five builders. All five
 * builders get the same table array.
 */
package com.landania.edw.tools.codebuilder;

import com.landania.edw.dao.impl.AppJDBCConnector;
import com.landania.edw.dao.impl.DAOOriginalImpl;
import com.landania.edw.tools.codebuilder.builder.BOBuilder;
import com.landania.edw.tools.codebuilder.builder.JspBuilder;
import com.landania.edw.tools.codebuilder.builder.MybatisConfBuilder;
import com.landania.edw.tools.codebuilder.builder.ServiceBuilder;
import com.landania.edw.tools.codebuilder.builder.SpringConfBuilder;
import com.landania.edw.util.ObjectUtils;

import java.util.List;
import java.util.Map;

public class CodeBuilder {
	private static String path = "c:\\tmp\\";
	private static String namespace = "dds.x104.dimes";
	private static String pkg = "dds.x104.dimes";
	/**
	 * The IN list picks which tables are generated; the column is aliased NAME so that getTables
	 * can read it.
	 */
	private static String sql = "SELECT name as NAME FROM sys.objects WHERE name in ('T10_RTL_LOAN_TX')";
	
	/**
	 * Each row's NAME value becomes one array entry, in query order.
	 */
	public static String[] getTables() {
		DAOOriginalImpl dao = new DAOOriginalImpl();
		List rows = dao.query(AppJDBCConnector.getMssqlConn(), sql);
		String [] re = new String[rows.size()];
		for (int i = 0; i < rows.size(); i++) {
			Map m = (Map) rows.get(i);
			re[i] = ObjectUtils.toString(m.get("NAME"));
		}
		return re;
	}
	
	public static void main(String[]args)throws Exception{
		String [] tbls = getTables();
		AbstractCodeBuilder.path= path;
		AbstractCodeBuilder.namespace = namespace;
		AbstractCodeBuilder.pkg = pkg;
		
		BOBuilder bo = new BOBuilder();
		JspBuilder  jb = new JspBuilder();
		MybatisConfBuilder mb= new MybatisConfBuilder();
		ServiceBuilder sb= new ServiceBuilder();
		SpringConfBuilder sp = new SpringConfBuilder();
		
		bo.build(tbls);
		jb.build(tbls);
		mb.build(tbls);
		sb.build(tbls);
		sp.build(tbls);
	}

}
