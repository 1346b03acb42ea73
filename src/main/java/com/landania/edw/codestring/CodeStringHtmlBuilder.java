/*
 * Renders a code category's items as HTML form controls: checkbox groups, a select list, a
 * hidden-plus-text picker and radio groups. Each method walks the items of the CodeString given to
 * the constructor in list order. It builds the markup by string concatenation and passes every
 * attribute value and label through escapeHtml. The picker also runs its handler arguments through
 * escapeJs before escapeHtml, and fills its visible text from CodeStringManager.codes2names.
 */
package com.landania.edw.codestring;

import com.landania.edw.util.ObjectUtils;

import java.util.Iterator;

/**
 * 通用代码前端HTML构造器
 * 
 */
class CodeStringHtmlBuilder {
	private CodeString codeString;

	public CodeStringHtmlBuilder(CodeString codeString) {
		this.codeString = codeString;
	}

	/**
	 * 生成checkbox
	 * 
	 * @param name
	 *            name属性值
	 * @param selectedValue
	 *            选定的值
	 * @return html表示
	 */
	public String buildCheckbox(String name, String selectedValue, String style) {
		String re = "";
		int i = 0;
		Iterator iterator = codeString.getItems().iterator();
		while (iterator.hasNext()) {
			CodeStringItem item = (CodeStringItem) iterator.next();
			re += "<input type=\"checkbox\" ";
			re += " class=\"xf_update_chekcbox\"";
			re += " style=\"" + escapeHtml(style) + "\" ";
			re += " value=\"" + escapeHtml(item.getItemCode()) + "\"";
			// Ids are name plus the item index, so each label's for attribute points at its own
			// box: name "sex" gives sex_0, sex_1. In the check below, both the list and the code
			// are wrapped in commas so a code matches only a whole entry. With "1,12", code "2"
			// looks for ",2," in ",1,12," and stays unchecked.
			re += " id=\"" + escapeHtml(name + "_" + i) + "\"";
			// selectedValue is a comma-separated list of whole codes
			if (selectedValue != null
					&& ("," + selectedValue + ",").indexOf("," + item.getItemCode() + ",") != -1)
				re += " checked";
			re += " name=\"" + escapeHtml(name) + "\">";
			re += "<label for=\"" + escapeHtml(name + "_" + i) + "\">"
					+ escapeHtml(item.getItemCode() + "." + item.getItemName())
					+ "</label>";
			i++;
		}
		return re;
	}

	/**
	 * 生成下拉菜单
	 * 
	 * @param name
	 *            name属性值
	 * @param selectedCode
	 *            缺省选定
	 * @param emptyText
	 *            空选项的显示文本
	 * @return 下拉菜单html
	 */
	public String buildSelectbox(String name, String selectedCode,
			String style, String emptyText) {
		String re = "<select name=\"" + escapeHtml(name) + "\" id=\"" + escapeHtml(name) + "\" "
				+ "class=\"x-combo-list\" style=\"" + escapeHtml(style) + "\">";
		Iterator iterator = codeString.getItems().iterator();
		while (iterator.hasNext()) {
			CodeStringItem item = (CodeStringItem) iterator.next();
			re += "\n<option ";
			// Only an exact match is marked, so a null or unknown selectedCode marks no option and
			// the browser shows the first one.
			if (item.getItemCode().equals(selectedCode)) {
				re += "selected ";
			}
			re += "value=\"" + escapeHtml(item.getItemCode()) + "\">"
					+ escapeHtml(item.getItemCode() + "." + item.getItemName()) + "</option>";
		}
		// The empty option comes after the items, so it is last in the list; a null emptyText
		// leaves it out.
		if (emptyText != null)
			re += "\n<option value=\"\">" + escapeHtml(emptyText) + "</option>";
		re += "</select>";
		return re;
	}

	/**
	 * 生成Textfield
	 * 
	 * @param name
	 *            name属性值
	 * @param selectedCode
	 *            缺省选定
	 * @return textfield
	 */
	public String buildTextfield(String name, String selectedCode,
			String style, String params) {
		String re = "";

		// The hidden field carries the submitted codes under name. The visible field, named with a
		// _Text suffix, shows the same codes turned into code.name pairs. A null selectedCode
		// gives an empty value in both.
		re += "<input type=\"hidden\" name=\"" + escapeHtml(name) + "\" " + " id=\"" + escapeHtml(name)
				+ "\" ";
		re += "   value=\"" + escapeHtml(ObjectUtils.toString(selectedCode, "")) + "\"";
		re += " >";

		re += "<input type=\"text\" title=\"双击进入选择页面\" name=\"" + escapeHtml(name)
				+ "_Text\" ";
		re += " id=\"" + escapeHtml(name) + "_Text\" ";
		re += "   value=\"" + escapeHtml(CodeStringManager.codes2names(codeString.getCatCode(), ObjectUtils.toString(selectedCode, ""))) + "\"";
		re += "   class=\"x-form-text\" style=\"width:100%;background:#fff url(resource/images/icons/search.gif) no-repeat right;cursor:hand;" + escapeHtml(style) + "\"";
		// Arguments are JavaScript-escaped first and HTML-escaped second because the browser
		// decodes the attribute before running it. A name a'b becomes a\'b, then a\&#39;b in the
		// markup, and the handler again sees the literal 'a\'b'.
		re += "   ondblclick=\"seleCodeStringWithParam('" + escapeHtml(escapeJs(name)) + "','" + escapeHtml(escapeJs(codeString.getCatCode()))
				+ "','" + escapeHtml(escapeJs(params)) + "');\" ";
		re += "   onfocus=\"this.select();\" ";
		re += "   onchange=\"assertCodeStringWithParam('" + escapeHtml(escapeJs(name)) + "','" + escapeHtml(escapeJs(codeString.getCatCode()))
				+ "','" + escapeHtml(escapeJs(params)) + "');\" ";
		re += " >";
		return re;
	}

	/**
	 * 生成radiobox
	 * 
	 * @param name
	 *            name属性值
	 * @param selectedValue
	 *            选定的值
	 * @return html表示
	 */
	public String buildRadiobox(String name, String selectedValue, String style) {
		String re = "";
		int i = 0;
		Iterator iterator = codeString.getItems().iterator();
		while (iterator.hasNext()) {
			CodeStringItem item = (CodeStringItem) iterator.next();
			re += "<input type=\"radio\" ";
			re += " class=\"xf_update_chekcbox\"";
			re += " style=\"" + escapeHtml(style) + "\" ";
			re += " value=\"" + escapeHtml(item.getItemCode()) + "\"";
			re += " id=\"" + escapeHtml(name + "_" + i) + "\"";
			// A radio group holds one choice, so unlike buildCheckbox this compares the whole
			// selectedValue with each code.
			if (item.getItemCode().equals(selectedValue))
				re += " checked";
			re += " name=\"" + escapeHtml(name) + "\">";
			re += "<label for=\"" + escapeHtml(name + "_" + i) + "\">"
					+ escapeHtml(item.getItemCode() + "." + item.getItemName())
					+ "</label>";
			i++;
		}
		return re;
	}

	/**
	 * Each character is handled once, so existing entities are escaped again: "&amp;" becomes
	 * "&amp;amp;". Null is returned unchanged.
	 */
	private static String escapeHtml(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int k = 0; k < s.length(); k++) {
			char ch = s.charAt(k);
			// Both quote characters are replaced, so the result can stand inside single- or
			// double-quoted attributes as well as in text.
			switch (ch) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Backslashes are doubled before quotes are escaped. In the other order, the backslash added
	 * for x' would be doubled too, giving x\\' and ending the literal early.
	 */
	private static String escapeJs(String s) {
		if (s == null)
			return null;
		return s.replace("\\", "\\\\").replace("'", "\\'");
	}
}
