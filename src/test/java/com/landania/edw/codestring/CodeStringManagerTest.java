/*
 * Checks CodeStringManager as it loads tables from CodeString.xls and the database queries under
 * WebRoot. It covers code and name lookups with their fallbacks, how tables from different loaders
 * are merged, the generated AllCodeStringItem.js, tree building, and the text field HTML. Each
 * test starts from a flushed manager.
 */
package com.landania.edw.codestring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.landania.edw.app.ParameterManager;
import com.landania.edw.ex.CmdException;
import com.landania.edw.util.FileUtils;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * Code tables from CodeString.xls and the database queries.
 */
public class CodeStringManagerTest {

	@Before
	public void setUp() {
		ParameterManager.APP_WAR_ROOT = "WebRoot";
		// The war root is set before the flush, so the manager loaded afterwards resolves its
		// files under WebRoot.
		CodeStringManager.flushInstance();
	}

	@Test
	public void loadsTablesAndTranslatesCodes() {
		assertTrue(CodeStringManager.hasCodeString("SEX"));
		assertTrue(CodeStringManager.hasCodeString("CURRENCY"));
		assertFalse(CodeStringManager.hasCodeString("NO_TABLE"));
		// code2name gives "code.name", code2name1 only the name, and code2name2 puts the given
		// label before the dot: "x.女" for code 2.
		assertEquals("1.男", CodeStringManager.code2name("SEX", "1"));
		assertEquals("男", CodeStringManager.code2name1("SEX", "1"));
		assertEquals("x.女", CodeStringManager.code2name2("SEX", "x", "2"));
		// Empty entries between commas are skipped, so "CNY,,USD" yields two names.
		assertEquals("CNY.人民币,USD.美元", CodeStringManager.codes2names("CURRENCY", "CNY,,USD"));
		assertEquals("USD", CodeStringManager.name2code("CURRENCY", "美元"));
		assertTrue(CodeStringManager.containsCodeStringItem("CURRENCY", "HKD"));
		assertFalse(CodeStringManager.containsCodeStringItem("NONE", "HKD"));
		assertEquals("港币", CodeStringManager.getCodeStringItem("CURRENCY", "HKD").getItemName());
		assertEquals("币种", CodeStringManager.getCodeStringItem("CURRENCY", "HKD").getCatName());

		// Loading also writes a script with one Ext store per table, named _css_ plus the table
		// code, whose entries hold c and n.
		String js = FileUtils.getFileText("WebRoot/codestring/AllCodeStringItem.js");
		assertTrue(js.contains("var _css_SEX=new Ext.create('Ext.data.Store'"));
		assertTrue(js.contains("var _css_CMBC_ORG_BUSINESS="));
		assertTrue(js.contains("{'c':'MS1101','n':'MS1101.北京朝阳支行'}"));
	}

	@Test
	public void code2nameFallsBackToTheCode() {
		// Unknown codes, tables and names come back as given, blanks included, and null codes give
		// null; only getCodeString throws, naming the table id.
		assertEquals("9", CodeStringManager.code2name("SEX", "9"));
		assertEquals("9", CodeStringManager.code2name1("NONE", "9"));
		assertEquals("v", CodeStringManager.code2name2("SEX", "v", "9"));
		assertEquals(" ", CodeStringManager.code2name("SEX", " "));
		assertNull(CodeStringManager.codes2names("SEX", null));
		assertEquals("不明", CodeStringManager.name2code("SEX", "不明"));
		try {
			CodeStringManager.getCodeString("NONE");
			fail();
		} catch (CmdException e) {
			assertEquals("未定义ID为[NONE]的字典.", e.getMessage());
		}
	}

	@Test
	public void joinsTheLoadersTables() {
		// the Excel loader joins items to tables ignoring case and drops items without a table
		assertEquals("1,2", CodeStringManager.getCodeString("SEX").allItemCodes());
		assertEquals("1,2,3", CodeStringManager.getCodeString("ORG_LEVEL").allItemCodes());
		// a database table replaces the Excel one of the same code
		assertEquals("Y,N", CodeStringManager.getCodeString("YES_NO").allItemCodes());
		assertEquals("是否", CodeStringManager.getCodeString("YES_NO").getCatName());
		// Counting over allCodeString shows that the Excel YES_NO table was replaced, not kept
		// beside the database one.
		int yesNo = 0;
		for (Object cat : CodeStringManager.getInstance().allCodeString()) {
			if (((CodeString) cat).getCatCode().equals("YES_NO")) yesNo++;
		}
		assertEquals(1, yesNo);
	}

	@Test
	public void buildsTreesFromTheLoadedTables() {
		// Without a root code the tree starts at the top: the root node is expanded and unchecked,
		// its child has no expanded key, and the grandchild is a leaf.
		List tree = CodeStringManager.buidCatTree("ORG_LEVEL", null, 2, 2);
		Map root = (Map) tree.get(0);
		assertEquals("1.总行", root.get("n"));
		assertEquals(Boolean.TRUE, root.get("expanded"));
		assertEquals(Boolean.FALSE, root.get("checked"));
		Map child = (Map) ((List) root.get("children")).get(0);
		assertNull(child.get("expanded"));
		assertEquals(Boolean.TRUE, ((Map) ((List) child.get("children")).get(0)).get("leaf"));
		// Starting from code 2 gives a single node.
		assertEquals(1, CodeStringManager.buidCatTree("ORG_LEVEL", "2", 1, 1).size());

		// The field holds the raw codes and the translated names in two value attributes, and its
		// picker call passes the text null as the parameter.
		String field = CodeStringManager.getCodeString("CURRENCY").buildTextfield("cur", "CNY,USD", "color:red");
		assertTrue(field.contains("value=\"CNY,USD\""));
		assertTrue(field.contains("value=\"CNY.人民币,USD.美元\""));
		assertTrue(field.contains("seleCodeStringWithParam('cur','CURRENCY','null')"));
	}
}
