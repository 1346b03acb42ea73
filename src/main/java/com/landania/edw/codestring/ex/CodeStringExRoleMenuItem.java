package com.landania.edw.codestring.ex;

import com.landania.edw.codestring.CodeStringItem;
import com.landania.edw.util.ObjectUtils;

import java.util.Map;

/**
 * 角色模块(菜单)关联码表项
 */
public class CodeStringExRoleMenuItem extends CodeStringItem {

	/**
	 * These hold the same values as CodeStringExRoleMenu.CAT_CODE and CAT_NAME; the row
	 * constructor uses the other class's constant.
	 */
	public final static String CAT_CODE = "URM_ROLE_MENU";
	public final static String CAT_NAME = "角色菜单关系";

	private String roleCode;
	private String roleOwnerOrg;
	private String moduleCode;
	private String moduleOwnerOrg;
	private String exAttr;

	/**构建方法:用于jdbc访问构建 所对应的POJO*/
	public CodeStringExRoleMenuItem(Map row) {
		// Fields are written directly rather than through setters, so the base item fields are
		// filled explicitly below.
		roleCode = ObjectUtils.toString(row.get("ROLE_CD"));
		roleOwnerOrg = ObjectUtils.toString(row.get("ROLE_OWNER_ORG"));
		moduleCode = ObjectUtils.toString(row.get("MODULE_CD"));
		moduleOwnerOrg = ObjectUtils.toString(row.get("MODULE_OWNER_ORG"));
		exAttr = ObjectUtils.toString(row.get("EX_ATTR"));
		setItemCode(roleCode);//码表的码值对应role
		setItemName(moduleCode);//码表的名称对应模块(菜单)
		// The memo holds both owner orgs joined by '|'. For example, "A" and "B" give "A|B".
		setItemMemo(roleOwnerOrg + "|" + moduleOwnerOrg);
		setUpperCode(roleCode);//角色作为其下菜单的根
		setCatCode(CodeStringExRoleMenu.CAT_CODE);
	}

	/**
	 * @return the roleCode
	 */
	public String getRoleCode() {
		return this.roleCode;
	}

	/**
	 * @param roleCode the roleCode to set
	 */
	public void setRoleCode(String roleCode) {
		// These setters change only their own field. itemCode, itemName, itemMemo and upperCode
		// keep the values set by the row constructor.
		this.roleCode = roleCode;
	}

	/**
	 * @return the roleOwnerOrg
	 */
	public String getRoleOwnerOrg() {
		return this.roleOwnerOrg;
	}

	/**
	 * @param roleOwnerOrg the roleOwnerOrg to set
	 */
	public void setRoleOwnerOrg(String roleOwnerOrg) {
		this.roleOwnerOrg = roleOwnerOrg;
	}

	/**
	 * @return the moduleCode
	 */
	public String getModuleCode() {
		return this.moduleCode;
	}

	/**
	 * @param moduleCode the moduleCode to set
	 */
	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}

	/**
	 * @return the moduleOwnerOrg
	 */
	public String getModuleOwnerOrg() {
		return this.moduleOwnerOrg;
	}

	/**
	 * @param moduleOwnerOrg the moduleOwnerOrg to set
	 */
	public void setModuleOwnerOrg(String moduleOwnerOrg) {
		this.moduleOwnerOrg = moduleOwnerOrg;
	}

	/**
	 * @return the exAttr
	 */
	public String getExAttr() {
		return this.exAttr;
	}

	/**
	 * @param exAttr the exAttr to set
	 */
	public void setExAttr(String exAttr) {
		this.exAttr = exAttr;
	}

}
