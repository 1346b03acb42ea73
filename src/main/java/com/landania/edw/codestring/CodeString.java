/*
 * Represents one code table: a category header (code, type, name, memo, extra attribute) with an
 * ordered list of CodeStringItem entries. It supports lookup by code or name, slicing into
 * sub-trees, and rendering as HTML controls or JSON. The four header getters turn null, or the
 * text "NULL" in any case, into an empty string. Tree display settings are kept on the table, and
 * every build method hands the whole table to a fresh CodeStringTreeBuilder or
 * CodeStringHtmlBuilder. getSubCodeString uses clone for an empty header and then fills it with
 * chosen items and their children.
 */
package com.landania.edw.codestring;

import com.landania.edw.ex.CmdException;
import com.landania.edw.model.AbstractVO;
import com.landania.edw.util.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * <h1>参数代码项</h1>
 */
public class CodeString extends AbstractVO {

	/**
	 * Created per instance from getClass(), so subclasses log under their own class name.
	 */
	protected Logger log = Logger.getLogger(getClass());

	/**
	 * 取得一个空的对象：无参数项
	 */
	public CodeString() {
	}

	/**
	 * Values go through the setters and are stored raw; they are only normalized when read.
	 */
	public CodeString(String catCode, String catName, String catMemo) {
		this.setCatCode(catCode);
		this.setCatName(catName);
		this.setCatMemo(catMemo);
	}

	public CodeString(String catCode, String catName) {
		this.setCatCode(catCode);
		this.setCatName(catName);
	}

	/**
	 * 类别，相当于常量
	 */
	private String catCode;

	/**
	 * 代码类型，可用于排序，或有些地方需要区分来源
	 */
	private String catType;

	/**
	 * 类别的名
	 */
	private String catName;

	/**
	 * 备用。可用于传递附加信息，比如Email的主题，短信或模版内容等
	 */
	private String catMemo;

	/**
	 * 获取catCode
	 * 
	 * @see #catCode
	 * @return
	 */
	public String getCatCode() {
		// Null, or the text "NULL" in any letter case such as "null" or "Null", reads back as "",
		// so callers can compare or concatenate without a null check; the type, name and memo
		// getters below follow the same rule.
		return (catCode != null && !catCode.equalsIgnoreCase("NULL")) ? catCode : "";
	}

	/**
	 * 设置catCode
	 * 
	 * @see #catCode
	 * @see #getCatCode()
	 * @param inCode
	 */
	public void setCatCode(String inCode) {
		this.catCode = inCode;
	}

	/**
	 * 获取catType
	 * 
	 * @see #catType
	 * @return
	 */
	public String getCatType() {
		return (catType != null && !catType.equalsIgnoreCase("NULL")) ? catType : "";
	}

	/**
	 * 设置catType
	 * 
	 * @see #catType
	 * @see #getCatType()
	 * @param inType
	 */
	public void setCatType(String inType) {
		this.catType = inType;
	}

	/**
	 * 获取catName
	 * 
	 * @see #catName
	 * @return
	 */
	public String getCatName() {
		return (catName != null && !catName.equalsIgnoreCase("NULL")) ? catName : "";
	}

	/**
	 * 设置catName
	 * 
	 * @see #catName
	 * @see #getCatName()
	 * @param inName
	 */
	public void setCatName(String inName) {
		this.catName = inName;
	}

	/**
	 * 获取catMemo
	 * 
	 * @see #catMemo
	 * @return
	 */
	public String getCatMemo() {
		return (catMemo != null && !catMemo.equalsIgnoreCase("NULL")) ? catMemo : "";
	}

	/**
	 * 设置catMemo
	 * 
	 * @see #catMemo
	 * @see #getCatMemo()
	 * @param inMemo
	 */
	public void setCatMemo(String inMemo) {
		this.catMemo = inMemo;
	}

	/**
	 * Unlike the four header fields, this getter returns the stored value as is, so a null set
	 * here comes back as null.
	 */
	private String catExtAttr = "";

	public String getCatExtAttr() {
		return this.catExtAttr;
	}

	public void setCatExtAttr(String catExtAttr) {
		this.catExtAttr = catExtAttr;
	}

	/**
	 * Code tables are equal by catCode alone, so a table loaded later replaces one of the same
	 * code in CodeStringManager.
	 */
	public boolean equals(Object obj) {
		return obj instanceof CodeString && getCatCode().equals(((CodeString) obj).getCatCode());
	}

	public int hashCode() {
		// Hashes the normalized code, in step with equals: a table whose code is null and one
		// whose code is "NULL" both hash like "" and are equal.
		return getCatCode().hashCode();
	}

	public String toString() {
		return "[" + getClass().getName() + ":catCode=" + getCatCode() + ",catType=" + getCatType() + ",catName="
				+ getCatName() + ",catMemo=" + getCatMemo() + "]";
	}

	/**
	 * 参数项
	 */
	private List items = new Vector();

	public List getItems() {
		return this.items;
	}

	public void setItems(List items) {
		this.items = items;
	}

	public void addItem(CodeStringItem item) {
		this.items.add(item);
	}

	/**
	 * Scans items in list order and returns the first whose trimmed code equals the trimmed
	 * argument, so " 01 " finds an item coded "01"; if nothing matches it throws CmdException
	 * instead of returning null.
	 */
	public CodeStringItem getItemByCode(String itemCode) {
		for (int i = 0; i < this.items.size(); i++) {
			CodeStringItem item = (CodeStringItem) this.items.get(i);

			if (item.getItemCode().trim().equals(itemCode.trim())) {
				return item;
			}
		}

		throw new CmdException("[" + getCatCode() + "." + getCatName() + "]没有定义代码为[" + itemCode + "]的代码项");
	}

	/**
	 * Same first-match linear scan as getItemByCode, comparing trimmed item names, and it also
	 * throws CmdException on no match.
	 */
	public CodeStringItem getItemByName(String itemName) {
		for (int i = 0; i < this.items.size(); i++) {
			CodeStringItem item = (CodeStringItem) this.items.get(i);

			if (item.getItemName().trim().equals(itemName.trim())) {
				return item;
			}
		}

		throw new CmdException("[" + getCatCode() + "." + getCatName() + "]没有定义代码为[" + itemName + "]的代码项");
	}

	/**
	 * Unlike getItemByCode, this compares codes exactly, without trimming, and answers false
	 * instead of throwing; getSubCodeString relies on it to skip codes already added.
	 */
	public boolean containsItem(String itemCode) {
		for (int i = 0; i < this.items.size(); i++) {
			CodeStringItem item = (CodeStringItem) this.items.get(i);
			if (item.getItemCode().equals(itemCode)) {
				return true;
			}
		}

		return false;
	}

	public String getItemNameByCode(String code) {
		CodeStringItem item = getItemByCode(code);
		// Puts the code in brackets before the name, e.g. code "01" with name "Cash" gives
		// "[01]Cash"; an unknown code passes on the CmdException from getItemByCode.
		return "[" + item.getItemCode() + "]" + item.getItemName();
	}

	/**
	 * 当前参数，只保留叶子
	 * 
	 * @return
	 */
	public List getLeafItems() {
		// Builds a new list on each call, keeping item order; each item decides for itself through
		// isLeaf.
		List leafs = new Vector();
		for (int i = 0; i < this.getItems().size(); i++) {
			CodeStringItem item = (CodeStringItem) this.getItems().get(i);
			if (item.isLeaf()) {
				leafs.add(item);
			}
		}
		return leafs;
	}

	/**
	 * 当前参数，只保留源根
	 * 
	 * @return
	 */
	public List getBoss() {
		// Same filter as getLeafItems but using isBoss; buildJson starts from this list.
		List bosses = new Vector();
		for (int i = 0; i < this.getItems().size(); i++) {
			CodeStringItem item = (CodeStringItem) this.getItems().get(i);
			if (item.isBoss()) {
				bosses.add(item);
			}
		}
		return bosses;
	}

	/**
	 * 从当前树形菜单选择一个作为新的根构造一个新的树
	 * 
	 * @param self
	 * @return
	 */
	public CodeString getSubCodeString(CodeStringItem self) {
		// Passes the single code on, and the string overload treats it as a one-element comma
		// list.
		return getSubCodeString(self.getItemCode());
	}

	/**
	 * 只复制类别信息，不含代码项
	 */
	public Object clone() {
		// The copy gets an empty item list and default tree settings through the three-argument
		// constructor; catType, catExtAttr and checkable are not carried over.
		return new CodeString(this.getCatCode(), this.getCatName(), this.getCatMemo());
	}

	public CodeString getSubCodeString(String codes) {

		CodeString sub = (CodeString) clone();

		// Codes are comma-separated; a blank entry, such as the empty piece in "01,,02", is
		// skipped by the hasText check below.
		String[] cs = codes.split(",");

		// Walks the codes from last to first and gives each chosen root its position in the
		// argument as item sequence, e.g. "A,B" adds B with sequence 1 and its children, then A
		// with sequence 0.
		for (int i = cs.length; i > 0; i--) {
			// A code already in sub is not added again, whether it was handled earlier in this
			// loop or came in among the children of a code to its right.
			if (StringUtils.hasText(cs[i - 1]) && !sub.containsItem(cs[i - 1])) {

				// The lookup is in this table, not in sub, so an unknown code throws CmdException
				// and no table is returned.
				CodeStringItem src = getItemByCode(cs[i - 1]);

				// The root is a clone re-pointed at sub, and its upper code is set to its own code
				// instead of its original parent's.
				CodeStringItem subRoot = (CodeStringItem) src.clone();
				subRoot.setCodeString(sub);
				subRoot.setItemCode(src.getItemCode());
				subRoot.setItemName(src.getItemName());
				subRoot.setItemMemo(src.getItemMemo());
				subRoot.setItemSeq(i - 1);
				subRoot.setUpperCode(src.getItemCode());

				sub.getItems().add(subRoot);

				// The source's children follow directly after their root, as getChildren returns
				// them.
				sub.getItems().addAll(src.getChildren());
			}
		}

		return sub;
	}

	/**
	 * 获取当前CatCode 下的所有项目itemCode
	 * 
	 * @return
	 */
	public String allItemCodes() {
		// Joins every item code in list order with commas and no spaces, e.g. items 01 and 02 give
		// "01,02"; an empty table gives "".
		String re = "";
		boolean isFirst = true;
		for (Iterator i = this.getItems().iterator(); i.hasNext();) {
			CodeStringItem item = (CodeStringItem) i.next();
			if (!isFirst) {
				re += ",";
			}
			isFirst = false;
			re += item.getItemCode();
		}
		return re;
	}

	/**
	 * 从当前treeCodeString里删去一个item
	 * 
	 * @param item
	 */
	public void removeItem(CodeStringItem item) {
		this.items.remove(item);
	}

	/**
	 * 默认树展开一层
	 */
	private int openLevel = 1;
	/**
	 * 默认全树展开
	 */
	private int buildLevel = 99;
	/**
	 * 默认没有复选框
	 */
	private int selectType = SELECT_TYPE_RADIO;
	/**
	 * 默认全部输出
	 */
	private int treeStyle = TREE_STYLE_ALL;
	/**
	 * 默认联动变化
	 */
	private int linkage = SELECT_LINKAGE_TRUE;
	/**
	 * No constructor sets this, so it starts false, and clone does not copy it.
	 */
	protected boolean checkable;

	public final static int SELECT_TYPE_CHECKBOX = 9;

	public final static int SELECT_TYPE_RADIO = 1;

	public final static int SELECT_TYPE_NONE = 0;
	/**
	 * 全部输出
	 */
	public final static int TREE_STYLE_ALL = 1;
	/**
	 * 只输出叶子
	 */
	public final static int TREE_STYLE_LEAF = 2;
	/**
	 * linkage_true的对应值 1
	 */
	public final static int SELECT_LINKAGE_TRUE = 1;
	/**
	 * linkage_false的对应值 0
	 */
	public final static int SELECT_LINKAGE_FALSE = 0;

	public int getBuildLevel() {
		// Returns one less than the stored value: the default 99 reads as 98, and setBuildLevel(1)
		// reads back as 0.
		return buildLevel - 1;
	}

	public void setBuildLevel(int buildLevel) {
		this.buildLevel = buildLevel;
	}

	public boolean isCheckable() {
		return checkable;
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	public int getLinkage() {
		return linkage;
	}

	public void setLinkage(int linkage) {
		this.linkage = linkage;
	}

	public int getOpenLevel() {
		// Offset by one like getBuildLevel, so the default 1 reads back as 0.
		return openLevel - 1;
	}

	public void setOpenLevel(int openLevel) {
		this.openLevel = openLevel;
	}

	public int getSelectType() {
		return selectType;
	}

	public void setSelectType(int selectType) {
		this.selectType = selectType;
	}

	public int getTreeStyle() {
		return treeStyle;
	}

	public void setTreeStyle(int treeStyle) {
		this.treeStyle = treeStyle;
	}

	/**
	 * 完成以树形构造的参数 CatCode
	 * 
	 * @return Html
	 */
	public String buildTreeHtml() {
		// A new builder on each call reads the table as it is now, so settings changed between
		// calls take effect at the next build.
		CodeStringTreeBuilder treeBuilder = new CodeStringTreeBuilder(this);
		return treeBuilder.build();
	}

	/**
	 * 获取复选文本框形式代码项
	 * 
	 * @param name
	 *            HTML中该组选项中复选框的统一名称
	 * @param selectedValue
	 *            已选中的值
	 * @return 复选框HTML文本
	 */
	public String buildCheckbox(String name, String selectedValue) {
		// Each build method creates its own CodeStringHtmlBuilder for this table; overloads
		// without a style or empty text pass null for them.
		CodeStringHtmlBuilder htmlBuilder = new CodeStringHtmlBuilder(this);
		return htmlBuilder.buildCheckbox(name, selectedValue, null);
	}

	/**
	 * 获取单选文本框形式代码项
	 * 
	 * @param name
	 *            HTML中该组选项中单选框的统一名称
	 * @param selectedValue
	 *            已选中的值
	 * @return 单选框HTML文本
	 */
	public String buildRadiobox(String name, String selectedValue) {

		CodeStringHtmlBuilder htmlBuilder = new CodeStringHtmlBuilder(this);
		return htmlBuilder.buildRadiobox(name, selectedValue, null);
	}

	/**
	 * 获取下拉列表形式代码项
	 * 
	 * @param name
	 *            HTML中列表框的控件名
	 * @param selectedValue
	 *            已选中的值
	 * @return 下拉列表框HTML文本
	 */
	public String buildSelectbox(String name, String selectedValue) {
		CodeStringHtmlBuilder htmlBuilder = new CodeStringHtmlBuilder(this);
		return htmlBuilder.buildSelectbox(name, selectedValue, null, null);
	}

	/**
	 * 获取复选文本框形式代码项
	 * 
	 * @param name
	 *            HTML中组合框的控件名
	 * @param selectedValue
	 *            已选中的值
	 * @param style
	 *            效果 title,format,tip,limit
	 * @return 复选框HTML文本
	 */
	public String buildCheckbox(String name, String selectedValue, String style) {

		CodeStringHtmlBuilder htmlBuilder = new CodeStringHtmlBuilder(this);
		return htmlBuilder.buildCheckbox(name, selectedValue, style);
	}

	/**
	 * 获取单选文本框形式代码项
	 * 
	 * @param name
	 *            HTML中该组选项中单选框的统一名称
	 * @param selectedValue
	 *            已选中的值
	 * @param style
	 *            效果 title,format,tip,limit
	 * @return 单选框HTML文本
	 */
	public String buildRadiobox(String name, String selectedValue, String style) {

		CodeStringHtmlBuilder htmlBuilder = new CodeStringHtmlBuilder(this);
		return htmlBuilder.buildRadiobox(name, selectedValue, style);
	}

	/**
	 * 获取下拉列表形式代码项
	 * 
	 * @param name
	 *            HTML中列表框的控件名
	 * @param selectedValue
	 *            已选中的值
	 * @param style
	 *            效果 title,format,tip,limit
	 * @return 下拉列表框HTML文本
	 */
	public String buildSelectbox(String name, String selectedValue, String style) {

		CodeStringHtmlBuilder htmlBuilder = new CodeStringHtmlBuilder(this);
		return htmlBuilder.buildSelectbox(name, selectedValue, style, null);
	}

	/**
	 * 获取下拉列表形式代码项
	 * 
	 * @param name
	 *            HTML中列表框的控件名
	 * @param selectedValue
	 *            已选中的值
	 * @param style
	 *            效果 title,format,tip,limit
	 * @param emptyText
	 *            空选项的显示文本
	 * @return 下拉列表框HTML文本
	 */
	public String buildSelectbox(String name, String selectedValue, String style, String emptyText) {

		CodeStringHtmlBuilder htmlBuilder = new CodeStringHtmlBuilder(this);
		return htmlBuilder.buildSelectbox(name, selectedValue, style, emptyText);
	}

	/**
	 * 获取文本框代码项，可校验
	 * 
	 * @param name
	 *            文本框的控件名
	 * @param selectedValue
	 *            已选中的值
	 * @param style
	 *            效果 title,format,tip,limit,validcode
	 * @return 文本框HTML文本
	 */
	public String buildTextfield(String name, String selectedValue, String style) {
		CodeStringHtmlBuilder htmlBuilder = new CodeStringHtmlBuilder(this);
		return htmlBuilder.buildTextfield(name, selectedValue, style, null);
	}

	/**
	 * 获取文本框代码项，可校验
	 * 
	 * @param name
	 *            文本框的控件名
	 * @param selectedValue
	 *            已选中的值
	 * @return 文本框HTML文本
	 */
	public String buildTextfield(String name, String selectedValue) {
		CodeStringHtmlBuilder htmlBuilder = new CodeStringHtmlBuilder(this);
		return htmlBuilder.buildTextfield(name, selectedValue, null, null);
	}

	/**
	 * 获取文本框代码项，可校验
	 * 
	 * @param name
	 *            文本框的控件名
	 * @param selectedValue
	 *            已选中的值
	 * @param style
	 *            效果 title,format,tip,limit,validcode
	 * @return 文本框HTML文本
	 */
	public String buildTextfield(String name, String selectedValue, String style, String params) {
		CodeStringHtmlBuilder htmlBuilder = new CodeStringHtmlBuilder(this);
		return htmlBuilder.buildTextfield(name, selectedValue, style, params);
	}

	/**
	 * 获取 Options HTML 形式代码项
	 * 
	 * @param selecteds
	 *            该检索条件选择的值
	 */
	public String getItemsAsSelectOptions(String selecteds) {
		// Includes the leading empty option by default.
		return getItemsAsSelectOptions(selecteds, true);
	}

	/**
	 * 获取 Options HTML 形式代码项
	 */
	public String getItemsAsSelectOptions() {
		// A null selection matches no item, since equals(null) is false, so no option is marked
		// selected.
		return getItemsAsSelectOptions(null);
	}

	/**
	 * 获取 Options HTML 形式代码项
	 * 
	 * @param selected
	 *            该检索条件选择的值
	 * @param needEmptyTrue
	 *            是否输出空选项
	 */
	public String getItemsAsSelectOptions(String selected, boolean needEmptyTrue) {
		String options = "";

		// The blank option comes first, with value "", so a form can submit no choice.
		if (needEmptyTrue)
			options += "<option value=\"\"></option>";
		for (int i = 0; i < this.items.size(); i++) {
			CodeStringItem item = (CodeStringItem) this.items.get(i);
			// The match is exact and untrimmed; the label shows code and name joined by a dot,
			// e.g. "01.Cash".
			if (item.getItemCode().equals(selected)) {
				options += "<option value=\"" + item.getItemCode() + "\" selected>" + item.getItemCode() + "."
						+ item.getItemName() + "</option>";
			} else {
				options += "<option value=\"" + item.getItemCode() + "\">" + item.getItemCode() + "."
						+ item.getItemName() + "</option>";
			}
		}
		return options;
	}

	/**
	 * checkedCode is the code to mark checked. name is used for the name attribute and, with the
	 * item index, for the id, e.g. "kind_0" and "kind_1".
	 */
	public String getItemAsRadio(String checkedCode, String name) {

		String radios = "";
		for (int i = 0; i < this.items.size(); i++) {
			CodeStringItem item = (CodeStringItem) this.items.get(i);
			// Each id combines name and list index, so each label's for attribute points at its
			// own input.
			radios += "<input type=\"radio\" name=\"" + name + "\" id=\"" + name + "_" + i + "\" ";

			// Only an item whose code equals checkedCode exactly gets the attribute; a null
			// checkedCode checks none.
			if (item.getItemCode().equals(checkedCode)) {
				radios += "checked=\"true\"";
			}
			radios += "class=\"xf_chekcbox_radio_2\" value=\"" + item.getItemCode() + "\">";
			radios += "<label for=\"" + name + "_" + i + "\">" + item.getItemName() + "</label>&nbsp;";
		}
		return radios;

	}

	/**
	 * Same markup as getItemAsRadio but with type checkbox; only items whose code equals the
	 * single checkedCode are pre-checked, and a comma list is not split.
	 */
	public String getItemAsCheckBox(String checkedCode, String name) {

		String htm = "";
		for (int i = 0; i < this.items.size(); i++) {
			CodeStringItem item = (CodeStringItem) this.items.get(i);

			htm += "<input type=\"checkbox\" name=\"" + name + "\" id=\"" + name + "_" + i + "\" ";

			if (item.getItemCode().equals(checkedCode)) {
				htm += "checked=\"true\"";
			}
			htm += "class=\"xf_chekcbox_radio_2\" value=\"" + item.getItemCode() + "\">";
			htm += "<label for=\"" + name + "_" + i + "\">" + item.getItemName() + "</label>&nbsp;";
		}

		return htm;
	}

	/**
	 * buildJson
	 * 
	 * @return String
	 */

	public String buildJson() {
		// Renders the root items themselves by default.
		return buildJson(true);
	}

	/**
	 * buildJson
	 * 
	 * @param rootBoss
	 *            boolean
	 * @return String
	 */
	public String buildJson(boolean rootBoss) {
		String json = "";

		for (Iterator iter = this.getBoss().iterator(); iter.hasNext();) {
			CodeStringItem item = (CodeStringItem) iter.next();

			// With rootBoss, each root's own JSON is emitted; otherwise the roots are left out and
			// their direct children, in children order, become the top-level entries.
			if (rootBoss) {
				json += item.buildJsonItem();
			} else {
				for (Iterator iter2 = item.getChildren().iterator(); iter2.hasNext();) {
					CodeStringItem child = (CodeStringItem) iter2.next();
					json += child.buildJsonItem();
				}
			}
		}

		// 把最后一个逗号去掉
		if (json.endsWith(",")) {
			json = json.substring(0, json.length() - 1);
		}
		// Wraps the joined entries in brackets, so a table with no roots yields "[]".
		return "[" + json + "]";
	}
}
