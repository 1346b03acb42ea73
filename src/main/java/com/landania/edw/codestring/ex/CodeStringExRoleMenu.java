/*
 * Role-to-menu relation table; hasRight scans its items and grants access when the user holds an
 * item's role and the menu item's code equals that item's module owner organization joined to its
 * module code.
 */
package com.landania.edw.codestring.ex;

import com.landania.edw.app.UserProfile;
import com.landania.edw.codestring.CodeString;

import java.util.Iterator;

/**
 * 角色模块(菜单)关联码表
 */
public class CodeStringExRoleMenu extends CodeString {

	public final static String CAT_CODE = "URM_ROLE_MENU";
	public final static String CAT_NAME = "角色菜单关系";

	public CodeStringExRoleMenu() {
		super();
		setCatCode(CAT_CODE);
		setCatName(CAT_NAME);
	}

	public CodeStringExRoleMenu(String catCode, String catName, String catMemo) {
		super(catCode, catName, catMemo);
	}

	public CodeStringExRoleMenu(String catCode, String catName) {
		super(catCode, catName);
	}

	/**
	 * 判断用户是否具备某菜单的权限
	 * @param user
	 * @param item
	 * @return
	 */
	public boolean hasRight(UserProfile user, CodeStringExMenuItem item) {
		for (Iterator iterator = getItems().iterator(); iterator.hasNext();) {
			CodeStringExRoleMenuItem rm = (CodeStringExRoleMenuItem) iterator.next();
			if (user.isRole(rm.getRoleCode())) {
				// The menu code is matched against moduleOwnerOrg + "_" + moduleCode, e.g. owner
				// "HQ" and module "RPT01" give "HQ_RPT01"; the first match returns true, and an
				// empty table or no match falls through to false.
				if (item.getItemCode().equals(rm.getModuleOwnerOrg() + "_" + rm.getModuleCode())) {
					return true;
				}
			}
		}
		return false;
	}

}
