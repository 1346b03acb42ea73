/*
 * Role code table with a fixed category code and name; getDeptRoles builds a new role table
 * holding only those items whose owner organization equals the given department.
 */
package com.landania.edw.codestring.ex;

import com.landania.edw.codestring.CodeString;

import java.util.Iterator;

/**
 * 角色码表
 */
public class CodeStringExRole extends CodeString {

	public final static String CAT_CODE = "URM_ROLE";
	public final static String CAT_NAME = "角色";

	public CodeStringExRole() {
		super();
		setCatCode(CAT_CODE);
		setCatName(CAT_NAME);
	}

	public CodeStringExRole(String catMemo) {
		this();
		setCatMemo(catMemo);
	}

	/**
	* 返回所属部门(ownerOrg)为指定部门的角色
	* @return CodeStringExRole
	 */
	public CodeStringExRole getDeptRoles(String dept) {
		CodeStringExRole re = new CodeStringExRole();
		for (Iterator iterator = getItems().iterator(); iterator.hasNext();) {
			// Each item is cast to CodeStringExRoleItem, so any other item type in this table
			// throws ClassCastException, and an item with a null ownerOrg makes equals throw.
			CodeStringExRoleItem item = (CodeStringExRoleItem) iterator.next();
			if (item.getOwnerOrg().equals(dept)) {
				re.addItem(item);
			}
		}
		return re;
	}

}
