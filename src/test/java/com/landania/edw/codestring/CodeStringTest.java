/*
 * Builds a small AREA table by hand: North, with children Beijing and Tianjin, and South. It then
 * checks the JSON tree, the sub-table, the boss and leaf lists, and the select, radio and checkbox
 * HTML. It also checks the tree HTML with open levels, the escaping of quotes and markup, and
 * TreeBuilder nesting plain row maps.
 */
package com.landania.edw.codestring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * Trees and HTML built from one code table.
 */
public class CodeStringTest {

	/**
	 * Rebuilt before each test, so a select type or open level set in one test does not reach
	 * another.
	 */
	private CodeString cs;

	/**
	 * Gives the item the table's catalogue code and a link back to the table before adding it.
	 */
	private void add(String code, String name, String upper) {
		CodeStringItem item = new CodeStringItem(code, name, upper);
		item.setCatCode(cs.getCatCode());
		item.setCodeString(cs);
		cs.addItem(item);
	}

	@Before
	public void setUp() {
		cs = new CodeString("AREA", "区域");
		add("1", "North", "");
		add("11", "Beijing", "1");
		add("12", "Tianjin", "1");
		// South names itself as its upper code, and the test expects it at the top like North,
		// whose upper code is empty.
		add("2", "South", "2");
	}

	@Test
	public void buildsTreeJsonAndSubTree() {
		// Parent nodes carry a children array and leaves carry leaf:true; text is the bare name,
		// without the code.
		assertEquals("[{ id:'1',text:'North',checked: false,singleClickExpand:true,children:["
				+ "{ id:'11',text:'Beijing',checked: false,singleClickExpand:true,leaf:true},"
				+ "{ id:'12',text:'Tianjin',checked: false,singleClickExpand:true,leaf:true}]},"
				+ "{ id:'2',text:'South',checked: false,singleClickExpand:true,leaf:true}]", cs.buildJson());
		// With false, only the two child items are expected, without the top items.
		assertEquals("[{ id:'11',text:'Beijing',checked: false,singleClickExpand:true,leaf:true},"
				+ "{ id:'12',text:'Tianjin',checked: false,singleClickExpand:true,leaf:true}]", cs.buildJson(false));

		// The sub-table holds item 1 and its descendants, and its first item reports isBoss.
		CodeString sub = cs.getSubCodeString("1");
		assertEquals("1,11,12", sub.allItemCodes());
		assertTrue(((CodeStringItem) sub.getItems().get(0)).isBoss());
		assertEquals("11,12", cs.getItemByCode("1").getChildrenCodesStr(true));
		// There are two boss items, North and South, and three leaves: Beijing, Tianjin and South.
		assertEquals(2, cs.getBoss().size());
		assertEquals(3, cs.getLeafItems().size());
	}

	@Test
	public void buildsHtmlControls() {
		// The fourth argument labels an empty option placed at the end, and the option text is
		// "code.name".
		String select = cs.buildSelectbox("area", "11", "w", "--");
		assertTrue(select.startsWith("<select name=\"area\" id=\"area\" class=\"x-combo-list\" style=\"w\">"));
		assertTrue(select.contains("<option selected value=\"11\">11.Beijing</option>"));
		assertTrue(select.endsWith("<option value=\"\">--</option></select>"));

		// Radio ids number items in table order from 0, so South, the fourth item, is area_3.
		String radio = cs.buildRadiobox("area", "2");
		assertTrue(radio.contains(" value=\"2\" id=\"area_3\" checked name=\"area\"><label for=\"area_3\">2.South</label>"));
		assertFalse(radio.contains("id=\"area_0\" checked"));

		// Codes come as a comma list: 1 and 2 check area_0 and area_3 but not area_1, Beijing; a
		// missing style prints as null.
		String check = cs.buildCheckbox("area", "1,2");
		assertTrue(check.startsWith("<input type=\"checkbox\"  class=\"xf_update_chekcbox\" style=\"null\"  value=\"1\" id=\"area_0\" checked"));
		assertTrue(check.contains("id=\"area_3\" checked"));
		assertFalse(check.contains("id=\"area_1\" checked"));

		// Here the empty option comes first and the selected mark follows the value, unlike
		// buildSelectbox.
		assertEquals("<option value=\"\"></option><option value=\"1\">1.North</option>"
				+ "<option value=\"11\" selected>11.Beijing</option><option value=\"12\">12.Tianjin</option>"
				+ "<option value=\"2\">2.South</option>", cs.getItemsAsSelectOptions("11"));
		// Ids use the given prefix and the item's index, so code 12 is k_2.
		assertTrue(cs.getItemAsRadio("12", "k").contains("id=\"k_2\" checked=\"true\""));
		assertTrue(cs.getItemAsCheckBox("12", "k").contains("type=\"checkbox\" name=\"k\" id=\"k_2\" checked=\"true\""));
	}

	@Test
	public void buildsTreeHtmlWithOpenLevels() {
		cs.setSelectType(CodeString.SELECT_TYPE_CHECKBOX);
		cs.setOpenLevel(2);
		// The test expects the span of node 1 shown and the span of node 11 hidden, and expects
		// checkboxes whose click handler gets the table code, the item code and its upper code.
		String html = cs.buildTreeHtml();
		assertTrue(html.startsWith("<img src=\"resource/images/icons/root.png\">区域"));
		assertTrue(html.contains("LMinus.png"));
		assertTrue(html.contains("id=\"AREA_item_input_11\" onclick=\"inputClickHander('AREA','11','1',true)\" type=\"checkbox\""));
		assertTrue(html.contains("<span id=\"AREA_SPAN_NODE_1\" style=\"display:\">"));
		assertTrue(html.contains("<span id=\"AREA_SPAN_NODE_11\" style=\"display:none\">"));
		// a leaf with a later sister gets the T line, the last one the L line
		assertTrue(html.contains("T.png\"><input  value=\"11\""));
		assertTrue(html.contains("L.png\"><input  value=\"12\""));
	}

	@Test
	public void escapesHtmlAndScript() {
		// Codes and names are escaped as HTML entities in select boxes, the name attribute
		// included, and with backslashes inside JSON strings.
		CodeString q = new CodeString("Q", "q");
		CodeStringItem item = new CodeStringItem("a\"b", "<x>", "");
		item.setCodeString(q);
		q.addItem(item);
		assertTrue(q.buildSelectbox("n'", null).contains("value=\"a&quot;b\">a&quot;b.&lt;x&gt;</option>"));
		assertTrue(q.buildSelectbox("n'", null).startsWith("<select name=\"n&#39;\""));
		item = new CodeStringItem("c'd", "e\\f", "");
		item.setCodeString(q);
		q.addItem(item);
		assertTrue(q.buildJson().contains("{ id:'c\\'d',text:'e\\\\f',"));
	}

	/**
	 * A row map with the code under c and the parent under p, the keys later given to
	 * TreeBuilder.build.
	 */
	private static Map row(String code, String parent) {
		Map m = new HashMap();
		m.put("c", code);
		m.put("p", parent);
		return m;
	}

	@Test
	public void treeBuilderNestsRowMaps() {
		List rows = new Vector();
		rows.add(row("A", ""));
		rows.add(row("A1", "A"));
		rows.add(row("A11", "A1"));
		rows.add(row("B", "B"));
		// A row with an empty parent, or with itself as parent like B, becomes a root; children
		// nest under the children key, and the childless root B gets leaf TRUE.
		List roots = TreeBuilder.build(rows, "c", "p", "children");
		assertEquals(2, roots.size());
		Map a = (Map) roots.get(0);
		Map a1 = (Map) ((List) a.get("children")).get(0);
		assertEquals("A1", a1.get("c"));
		assertEquals("A11", ((Map) ((List) a1.get("children")).get(0)).get("c"));
		assertEquals(Boolean.TRUE, ((Map) roots.get(1)).get("leaf"));
	}
}
