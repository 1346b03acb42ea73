/*
 * Runs CodeBuilder for table T10_RTL_LOAN_TX and checks the generated bean class, key class,
 * MyBatis mapper, service, Spring bean file, JSP and query-string XML, all read from one fixed
 * output folder. The mapper is loaded into a new SqlSessionFactory and run on the connection from
 * AppJDBCConnector.getMssqlConn, so it must be valid MyBatis XML and valid SQL there. The
 * catalogue-reading and naming helpers of AbstractCodeBuilder are then checked one by one.
 */
package com.landania.edw.tools.codebuilder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landania.edw.dao.impl.AppJDBCConnector;
import com.landania.edw.dao.impl.DAOOriginalImpl;
import com.landania.edw.tools.codebuilder.builder.QueryStringBuilder;
import com.landania.edw.tools.codebuilder.builder.SpringConfBuilder;
import com.landania.edw.util.FileUtils;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.ResultSetMetaData;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.Test;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

/**
 * CodeBuilder and its builders on the SQL Server stand-in, and the rules they rest on.
 */
public class CodeBuilderTest {

	/**
	 * Reads a generated file by name from the fixed output folder.
	 */
	private static String file(String name) {
		return FileUtils.getFileText("c:\\tmp\\" + name);
	}

	@Test
	public void writesTheCodeForTheSelectedTables() throws Exception {
		// Starting without a bean file lets the later check prove that a second run does not add a
		// second bean.
		new File("c:\\tmp\\dds.x104.dimes.bean.xml").delete(); // left by an earlier run
		CodeBuilder.main(new String[0]);
		String bo = file("RtlLoanTx.java");
		assertTrue(bo.contains("package dds.x104.dimes"));
		assertTrue(bo.contains("class RtlLoanTx"));
		assertTrue(bo.contains("  private String loanId;//LOAN_ID"));
		assertTrue(bo.contains("  private double txAmt;//TX_AMT"));
		assertTrue(bo.contains("public  void setTxNo(int txNo){this.txNo = txNo;}"));
		String key = file("RtlLoanTxKey.java");
		assertTrue(key.contains("public class RtlLoanTxKey extends AbstractPrimaryKey"));
		assertTrue(key.contains("private static String pk = \"LOAN_ID\";"));
		String mapper = file("dds.x104.dimes.RtlLoanTx.mybatis.xml");
		for (String id : new String[] { "insert", "delete", "update", "load", "query" }) {
			assertTrue(id, mapper.contains("id=\"" + id + "RtlLoanTx\""));
		}
		assertTrue(mapper.contains("id=\"queryRtlLoanTxTotal\""));
		// loaded as conf/spring/edw-bean.xml loads conf/mybatis/*.xml, and run on the stand-in
		SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
		// With suppressClose true, the single connection stays open when the session closes.
		factory.setDataSource(new SingleConnectionDataSource(AppJDBCConnector.getMssqlConn(), true));
		factory.setMapperLocations(new Resource[] { new FileSystemResource("c:\\tmp\\dds.x104.dimes.RtlLoanTx.mybatis.xml") });
		factory.afterPropertiesSet();
		// Auto-commit is on, so the insert needs no explicit commit. The delete below removes the
		// row, leaving the table as it was.
		SqlSession session = ((SqlSessionFactory) factory.getObject()).openSession(true);
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("loanId", "L1");
		row.put("txNo", 1);
		session.insert("dds.x104.dimes.insertRtlLoanTx", row);
		assertEquals(1, session.selectList("dds.x104.dimes.queryRtlLoanTx", row).size());
		assertEquals(1, session.delete("dds.x104.dimes.deleteRtlLoanTx", row));
		session.close();
		assertTrue(file("RtlLoanTxServiceImpl.java").contains(
				"return mybatis().query4Page(\"dds.x104.dimes.queryRtlLoanTx\",\"dds.x104.dimes.queryRtlLoanTxTotal\",map, pageNo, pageSize);"));
		assertTrue(file("dds.x104.dimes.bean.xml").contains(
				"<bean id=\"dds.x104.dimes.RtlLoanTxService\" class=\"dds.x104.dimes.service.impl.RtlLoanTxServiceImpl\">"));
		String jsp = file("RtlLoanTx.jsp");
		assertTrue(jsp.contains("var serviceQuery  = 'service/dds.x104.dimes.RtlLoanTxService/queryRtlLoanTx';"));
		assertTrue(jsp.contains("var loanId_Text = '贷款编号';"));
		// A column with no description falls back to its column name as the label.
		assertTrue(jsp.contains("var txMemo_Text = 'TX_MEMO';"));
		assertTrue(jsp.contains("function addHandler(){\n    editForm.getForm().reset(true);"));
		// a second run for the same table leaves one bean for it
		new SpringConfBuilder().build(new String[] { "T10_RTL_LOAN_TX" });
		String beans = file("dds.x104.dimes.bean.xml");
		assertEquals(beans.indexOf("id=\"dds.x104.dimes.RtlLoanTxService\""), beans.lastIndexOf("id=\"dds.x104.dimes.RtlLoanTxService\""));

		new QueryStringBuilder().build(new String[] { "T10_RTL_LOAN_TX" });
		assertTrue(file("dds.x104.dimes.RtlLoanTx.xml").contains("<QUERY_STRING METHOD=\"queryRtlLoanTx\">"));
	}

	/**
	 * AbstractCodeBuilder is abstract, so an empty subclass is needed to create one.
	 */
	static class Builder extends AbstractCodeBuilder {
	}

	@Test
	public void readsTheCatalogueAndNamesThings() throws Exception {
		Builder b = new Builder();
		// Key columns come back in column order, and an unknown table gives an empty array.
		String[] pks = b.getTablePk("T10_RTL_LOAN_TX");
		assertArrayEquals(new String[] { "LOAN_ID", "TX_NO" }, pks);
		assertEquals(0, b.getTablePk("NO_TABLE").length);
		// Key columns become quoted property names, and isPk compares against property names, so
		// the column name TX_NO is not found.
		assertEquals("'loanId','txNo'", b.buildPk4Ext(pks));
		assertTrue(b.isPk(pks, "txNo"));
		assertFalse(b.isPk(pks, "TX_NO"));
		// The first segment, T10, is dropped and the rest is camel-cased. A single segment such as
		// AB is kept and becomes Ab.
		assertEquals("RtlLoanTx", b.buildClassname("T10_RTL_LOAN_TX"));
		assertEquals("Ab", b.buildClassname("AB"));
		assertEquals("loanTxAmt", b.toPropertiy("LOAN_TX_AMT"));
		// Index 0 holds the column's description, or an empty string when none is stored.
		assertEquals("交易金额", b.getColDescription("T10_RTL_LOAN_TX", "TX_AMT")[0]);
		assertEquals("", b.getColDescription("T10_RTL_LOAN_TX", "TX_MEMO")[0]);

		// Each entry holds the column name, the Java type and the property name, in table order.
		List<String[]> cols = b.getTableDef("T10_RTL_LOAN_TX");
		String types = "";
		for (String[] c : cols) types += c[0] + ":" + c[1] + ":" + c[2] + " ";
		assertEquals("LOAN_ID:String:loanId TX_NO:int:txNo TX_AMT:double:txAmt TX_RATE:float:txRate TX_DT:String:txDt TX_MEMO:String:txMemo",
				types.trim());
		assertEquals("LOAN_ID,TX_NO,TX_AMT,TX_RATE,TX_DT,TX_MEMO", b.colsName(cols));
		// Only getColumnTypeName answers "nvarchar"; every other call on the proxy returns the
		// string "TX_NOTE".
		ResultSetMetaData nvarchar = (ResultSetMetaData) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ResultSetMetaData.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return method.getName().equals("getColumnTypeName") ? "nvarchar" : "TX_NOTE";
					}
				});
		assertEquals("String", b.getType(nvarchar, 1));
	}

	@Test
	public void runsStoredProceduresThatReturnRows() {
		// An exec statement passed to query returns the procedure's rows as maps, keyed by column
		// name.
		List rows = new DAOOriginalImpl().query(AppJDBCConnector.getMssqlConn(), " exec sra.dbo.sp_test ", new Object[] {});
		assertEquals("T10_RTL_LOAN_TX", ((Map) rows.get(0)).get("name"));
	}
}
