/*
 * Holds one entry of a code category (a code, a name, a parent code and display data) and answers
 * tree questions about it. The string getters turn null and any-case "NULL" into an empty string.
 * The parent code is the exception: it falls back to the item's own code, so a missing parent
 * makes the item a root. Tree links are not stored; sisters, children and parents are found on
 * each call by scanning the owning category's item list. getCodeString fetches that list from
 * CodeStringManager by category code on first use. buildJsonItem walks the same links recursively
 * to produce tree node text.
 */
package com.landania.edw.codestring;

import com.landania.edw.model.AbstractVO;
import com.landania.edw.util.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * 代码项
 * 
 */
public class CodeStringItem extends AbstractVO {
	protected Logger log;

	private String catCode;
	private String itemCode;
	private String itemName;
	private int itemSeq;
	private String upperCode;
	private String itemMemo;

	public String getCatCode() {
		if (catCode == null)
			return "";
		if (catCode.equalsIgnoreCase("NULL"))
			return "";
		return catCode;
	}

	public void setCatCode(String catCode) {
		this.catCode = catCode;
	}

	public String getItemCode() {
		if (itemCode == null)
			return "";
		if (itemCode.equalsIgnoreCase("NULL"))
			return "";
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getItemName() {
		if (itemName == null)
			return "";
		if (itemName.equalsIgnoreCase("NULL"))
			return "";
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public int getItemSeq() {
		return itemSeq;
	}

	public void setItemSeq(int itemSeq) {
		this.itemSeq = itemSeq;
	}

	/**
	 * Answering with the item's own code is what isBoss and getChildren read as having no parent.
	 */
	public String getUpperCode() {
		if (upperCode == null)
			return itemCode;
		if (upperCode.equalsIgnoreCase("NULL"))
			return itemCode;
		return upperCode;
	}

	public void setUpperCode(String upperCode) {
		this.upperCode = upperCode;
	}

	public String getItemMemo() {
		if (itemMemo == null)
			return "";
		if (itemMemo.equalsIgnoreCase("NULL"))
			return "";
		return itemMemo;
	}

	public void setItemMemo(String itemMemo) {
		this.itemMemo = itemMemo;
	}

	private String itemExtAttr = "";

	public String getItemExtAttr() {
		return itemExtAttr;
	}

	public void setItemExtAttr(String itemExtAttr) {
		this.itemExtAttr = itemExtAttr;
	}

	private boolean checked = false;

	public boolean isChecked() {
		return checked;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * 构造器
	 * 
	 * @param code
	 *            代码
	 * @param name
	 *            名称
	 * @param upperCode
	 *            上级代码
	 */
	public CodeStringItem(String code, String name, String upperCode) {
		this.setItemCode(code);
		this.setItemName(name);
		this.setUpperCode(upperCode);
	}

	/**
	 * 构造器
	 */
	public CodeStringItem() {
		log = Logger.getLogger(this.getClass());
	}

	private CodeString codeString = null;

	/**
	 * 所属CodeString
	 * 
	 * @return
	 */
	public CodeString getCodeString() {
		// The category is cached after the first lookup. CodeStringManager.getCodeString throws
		// when catCode names no category, so such an item fails here and in every method built on
		// family().
		if (codeString == null)
			codeString = CodeStringManager.getCodeString(catCode);
		return codeString;
	}

	public void setCodeString(CodeString codeString) {
		this.codeString = codeString;
	}

	/**
	 * 字典分类描述
	 * 
	 * @return
	 */
	public String getCatMemo() {
		return getCodeString().getCatMemo();
	}

	/**
	 * 字典分类名称
	 * 
	 * @return
	 */
	public String getCatName() {
		return getCodeString().getCatName();
	}

	/**
	 * 字典分类类型
	 * 
	 * @return
	 */
	public String getCatType() {
		return getCodeString().getCatType();
	}

	/**
	 * 相同的判断标准
	 */
	@Override
	public boolean equals(Object obj) {
		// Items compare by code alone, ignoring category, name and parent. The scans below use
		// this to skip the item itself, and List.indexOf uses it to find positions.
		if (!(obj instanceof CodeStringItem))
			return false;
		CodeStringItem that = (CodeStringItem) obj;
		return this.getItemCode().equals(that.getItemCode());
	}

	// *******************以下是关系树的定义*******************

	/**
	 * 是否叶子
	 * 
	 * @return
	 */
	public boolean isLeaf() {
		if (getChildren().size() < 1)
			return true;
		return false;
	}

	/**
	 * 是否根节点
	 * 
	 * @return
	 */
	public boolean isBoss() {
		// Example: code 0101 with parent 01 is not a root; code 01 with parent 01, or with no
		// parent at all, is.
		if (StringUtils.hasText(this.getUpperCode())
				&& !this.getItemCode().equals(this.getUpperCode()))
			return false;
		return true;
	}

	/**
	 * 代码族群
	 * 
	 * @return
	 */
	public List family() {
		return getCodeString().getItems();
	}

	/**
	 * 获取兄弟节点
	 * 
	 * @return
	 */
	public List getSister() {
		List sister = new Vector();
		// family() is fetched again on every pass. Roots keep their own code as parent, so roots
		// 01 and 02 are never sisters of each other.
		for (int i = 0; i < family().size(); i++) {
			CodeStringItem item = (CodeStringItem) family().get(i);
			if (item.equals(this))
				continue;
			if (item.getUpperCode().equals(this.getUpperCode()))
				sister.add(item);
		}
		return sister;
	}

	/**
	 * 是否有兄弟节点
	 * 
	 * @return
	 */
	public boolean hasSister() {
		if (this.getSister().size() > 0)
			return true;
		return false;
	}

	/**
	 * 是否还有更多兄弟节点
	 * 
	 * @return
	 */
	public boolean hasMoreSister() {
		// true when the last sister comes after this item in the family
		List sister = this.getSister();
		// Sisters are collected in family order. For family A, B, C under one parent, B finds last
		// sister C at index 2 > 1 and returns true. C finds last sister B at 1 < 2 and returns
		// false.
		if (!sister.isEmpty() && family().indexOf(sister.get(sister.size() - 1)) > family().indexOf(this))
			return true;
		return false;
	}

	/**
	 * 获取孩子(返回没有排序)
	 * 
	 * @return
	 */
	public List getChildren() {
		List children = new Vector();
		for (int i = 0; i < family().size(); i++) {
			CodeStringItem item = (CodeStringItem) family().get(i);
			// Skipping the item itself matters for roots: their parent code equals their own code,
			// so a root would otherwise list itself as its own child.
			if (item.equals(this))
				continue;
			if (item.getUpperCode().equals(this.getItemCode()))
				children.add(item);
		}
		return children;
	}

	/**
	 * 是否有孩子
	 * 
	 * @return
	 */
	public boolean hasChildren() {
		if (getChildren().size() > 0)
			return true;
		return false;
	}

	/**
	 * 获取父母
	 * 
	 * @return
	 */
	public CodeStringItem getParent() {
		if (this.isBoss())
			return this;
		return getCodeString().getItemByCode(getUpperCode());
	}

	/**
	 * 是否有父母
	 * 
	 * @return
	 */
	public boolean hasParent() {
		if (this.isBoss())
			return false;
		return true;
	}

	/**
	 * 是否为孩子的后代
	 * 
	 * @param c
	 *            孩子
	 * @return
	 */
	public boolean isChild(CodeStringItem c) {
		// The direct-parent check ignores case, unlike getChildren; deeper levels are searched
		// depth first through each child.
		if (c.getUpperCode().equalsIgnoreCase(this.getItemCode()))
			return true;
		Iterator iterator = this.getChildren().iterator();
		while (iterator.hasNext()) {
			CodeStringItem item = (CodeStringItem) iterator.next();
			if (item.isChild(c))
				return true;
		}
		return false;
	}

	/**
	 * 取所有子节点代码
	 * 
	 * @param all
	 *            是否包括孙子类
	 * @return
	 */
	public List getChildrenCodes(boolean all) {
		// Codes come out in pre-order. Take 01 with children 0101 (which has child 010101) and
		// 0102: all=true gives 0101, 010101, 0102, while all=false gives 0101, 0102.
		List re = new Vector();
		Iterator iterator = getChildren().iterator();
		while (iterator.hasNext()) {
			CodeStringItem child = (CodeStringItem) iterator.next();
			re.add(child.getItemCode());
			if (all)
				re.addAll(child.getChildrenCodes(all));
		}
		return re;
	}

	/**
	 * 取所有子节点代码,逗号分割
	 * 
	 * @param all
	 *            是否包括孙子类
	 * @return
	 */
	public String getChildrenCodesStr(boolean all) {
		List children = getChildrenCodes(all);
		String re = "";
		for (int i = 0; i < children.size(); i++) {
			if (i > 0)
				re += ",";
			re += children.get(i);
		}
		return re;
	}

	/**
	 * 生成Json菜单
	 */
	protected String buildJsonItem() {
		// Every item ends its text with a comma. A parent strips the last child's trailing comma
		// before closing the array; hasChildren guarantees there is one. The caller must strip the
		// outermost comma. Keys are unquoted and strings single-quoted, so the result is a
		// JavaScript literal rather than strict JSON.
		String re = "{";
		re += buildJsonSelf();
		if (this.hasChildren()) {
			re += ",children:[";
			Iterator iterator = getChildren().iterator();
			while (iterator.hasNext()) {
				CodeStringItem child = (CodeStringItem) iterator.next();
				re += child.buildJsonItem();
			}
			re = re.substring(0, re.length() - 1) + "]";
		} else {
			re += ",leaf:true";
		}
		re += "},";
		return re;
	}

	/**
	 * 生成自己的Json
	 * 
	 * @return
	 */
	protected String buildJsonSelf() {
		String re = "";
		re += " id:'" + CodeStringTreeBuilder.escapeJs(getItemCode()) + "'";
		re += ",text:'" + CodeStringTreeBuilder.escapeJs(getItemName()) + "'";
		re += ",checked: " + getChecked();
		re += ",singleClickExpand:true";
		return re;
	}

	@Override
	public Object clone() {
		// The copy carries only code, name and parent code, and a missing parent is stored
		// explicitly as the item's own code. Category, sequence, memo, extra attribute and checked
		// state start fresh.
		return new CodeStringItem(getItemCode(), getItemName(),getUpperCode());
	}
}
