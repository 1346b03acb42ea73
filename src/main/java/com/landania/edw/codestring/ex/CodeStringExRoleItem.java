package com.landania.edw.codestring.ex;

import com.landania.edw.codestring.CodeStringItem;
import com.landania.edw.util.ObjectUtils;

import java.util.Map;

/**
 * 角色码表项
 */
public class CodeStringExRoleItem extends CodeStringItem {

	private String roleCd;
	private String ownerOrg;
	private String roleType;
	private String roleName;
	private String roleMemo;
	private String roleIndexModuleCd;
	private String exAttr;

	/**构建方法:用于jdbc访问构建 所对应的POJO*/
	public CodeStringExRoleItem(Map row) {
		// Setters are used here so that roleCd, roleName and roleMemo also fill the base item's
		// itemCode, upperCode, itemName and itemMemo.
		setRoleCd(ObjectUtils.toString(row.get("ROLE_CD")));
		setOwnerOrg(ObjectUtils.toString(row.get("OWNER_ORG")));
		setRoleType(ObjectUtils.toString(row.get("ROLE_TYPE")));
		setRoleName(ObjectUtils.toString(row.get("ROLE_NAME")));
		setRoleMemo(ObjectUtils.toString(row.get("ROLE_MEMO")));
		setRoleIndexModuleCd(ObjectUtils.toString(row.get("ROLE_INDEX_MODULE_CD")));
		setExAttr(ObjectUtils.toString(row.get("EX_ATTR")));
		// The setters above do not set catCode, so this line is what ties every row-built item to
		// the URM_ROLE table.
		setCatCode(CodeStringExRole.CAT_CODE);
	}

	/**
	 * 重载构造方法，设置CatCode.
	 */
	public CodeStringExRoleItem() {
		setCatCode(CodeStringExRole.CAT_CODE);
	}

	/**
	 * 重载构造方法，设置CatCode.
	 */
	public CodeStringExRoleItem(String code, String name, String upperCode) {
		super(code, name, upperCode);
		setCatCode(CodeStringExRole.CAT_CODE);
	}

	/**
	 * @return the roleCd
	 */
	public String getRoleCd() {
		return this.roleCd;
	}

	/**
	 * @param roleCd the roleCd to set
	 */
	public void setRoleCd(String roleCd) {
		this.roleCd = roleCd;
		// itemCode and upperCode both follow roleCd. Changing the role code through this setter
		// therefore moves the generic item as well.
		setItemCode(roleCd);
		setUpperCode(roleCd);//角色作为层次码表的根,上层code即为自身
	}
	/**
	 * @return the ownerOrg
	 */
	public String getOwnerOrg() {
		return this.ownerOrg;
	}

	/**
	 * @param ownerOrg the ownerOrg to set
	 */
	public void setOwnerOrg(String ownerOrg) {
		this.ownerOrg = ownerOrg;
	}

	/**
	 * @return the roleType
	 */
	public String getRoleType() {
		return this.roleType;
	}

	/**
	 * @param roleType the roleType to set
	 */
	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}

	/**
	 * @return the roleName
	 */
	public String getRoleName() {
		return this.roleName;
	}

	/**
	 * @param roleName the roleName to set
	 */
	public void setRoleName(String roleName) {
		this.roleName = roleName;
		// Keeps the generic itemName equal to roleName.
		setItemName(roleName);
	}

	/**
	 * @return the roleMemo
	 */
	public String getRoleMemo() {
		return this.roleMemo;
	}

	/**
	 * @param roleMemo the roleMemo to set
	 */
	public void setRoleMemo(String roleMemo) {
		this.roleMemo = roleMemo;
		// Keeps the generic itemMemo equal to roleMemo.
		setItemMemo(roleMemo);
	}

	/**
	 * @return the roleIndexModuleCd
	 */
	public String getRoleIndexModuleCd() {
		return this.roleIndexModuleCd;
	}

	/**
	 * @param roleIndexModuleCd the roleIndexModuleCd to set
	 */
	public void setRoleIndexModuleCd(String roleIndexModuleCd) {
		this.roleIndexModuleCd = roleIndexModuleCd;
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
