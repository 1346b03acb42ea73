package com.landania.edw.app;

import com.landania.edw.codestring.CodeStringManager;
import com.landania.edw.codestring.ex.CodeStringExMenu;
import com.landania.edw.codestring.ex.CodeStringExOrgItem;
import com.landania.edw.model.AbstractVO;
import com.landania.edw.util.DateTimeUtils;
import com.landania.edw.util.ObjectUtils;

import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Per-user profile: identity, organisations, a role string and menus. Organisation name, level and
 * branch are looked up through CodeStringManager when asked for, not stored at login.
 */
public class UserProfile extends AbstractVO {

	private String userPwd;
	private String userId;
	private String userName;
	private String etlDate;
	private String acctOrg;
	private String businessOrg;
	private String userOrg;
	private String employeeId;
	/**
	 * Stays -1 until setUcenterId is called.
	 */
	private int ucenterId = -1;
	private String corpOrg;

	private String fromIpAddr;

	public String getBranchOrg() {
		// Derived from userOrg on every call, so it follows any later setUserOrg.
		return CodeStringManager.getBusinessOrg().assertBranchOrg(this.getUserOrg());
	}

	public String getUserOrgLevel() {
		// This lookup runs on every call, even after the level has been cached below.
		CodeStringExOrgItem orgitem = (CodeStringExOrgItem) CodeStringManager.getBusinessOrg().getItemByCode(
				this.getUserOrg());
		// The level is taken once from the first userOrg seen. A later setUserOrg does not refresh
		// it.
		if (userOrgLevel == null) {
			userOrgLevel = orgitem.getManageLevelCd();
		}
		return userOrgLevel;
	}

	public String getUserOrgName() {
		return CodeStringManager.code2name("CMBC_ORG_BUSINESS", userOrg);
	}

	/**
	 * Cache for getUserOrgLevel. It is filled on the first call and never cleared.
	 */
	private String userOrgLevel;

	private String edwEtlDate;
	private String userGroup;

	/**
	 * 用户标签，默认为空
	 */
	private String userLabel = "";

	private Date onlineTime = null;

	private boolean fromPortal = false;

	/**
	 * user's roles.
	 * 
	 * @see Role
	 */
	private List roles = new Vector();

	/**
	 * user's roles.
	 * 
	 * @see Role
	 * @return
	 */
	public List getRoles() {
		return roles;
	}

	/**
	 * user's roles.
	 * 
	 * @param roles
	 * @see Role
	 */
	public void setRoles(List roles) {

		// Keeps the caller's list itself, so later changes to it show through getRoles.
		this.roles = roles;
	}

	/**
	 * user's navi Menu.
	 * 
	 * @see CodeStringExMenu
	 */
	private CodeStringExMenu navMenus = new CodeStringExMenu();

	/**
	 * 树形导航菜单用来快速定位
	 */
	private CodeStringExMenu menus = new CodeStringExMenu();

	/**
	 * user's menu.
	 * 
	 * @see CodeStringExMenu
	 * @return
	 */
	public CodeStringExMenu getMenus() {
		return menus;
	}

	/**
	 * user's menu.
	 * 
	 * @param menus
	 * @see CodeStringExMenu
	 */
	public void setMenus(CodeStringExMenu menus) {
		this.menus = menus;
	}

	/**
	 * user's Fav Menu.
	 * 
	 * @see CodeStringExMenu
	 */
	private List favMenus = new Vector();

	/**
	 * user's Fav Menu.
	 * 
	 * @see CodeStringExMenu
	 * @return
	 */
	public List getFavMenus() {
		return favMenus;
	}

	/**
	 * user's Fav Menu.
	 * 
	 * @see CodeStringExMenu
	 * @param favorMenu
	 */
	public void setFavMenus(List favorMenu) {
		this.favMenus = favorMenu;
	}

	/**
	 * user's navi Menu.
	 * 
	 * @return
	 * @see CodeStringExMenu
	 */
	public CodeStringExMenu getNavMenus() {
		return navMenus;
	}

	/**
	 * user's navi Menu.
	 * 
	 * @param navMenus
	 * @see CodeStringExMenu
	 */
	public void setNavMenus(CodeStringExMenu navMenus) {
		this.navMenus = navMenus;
	}

	public boolean isRole(String role) {
		// Substring search in the userGroup text, not a match on whole codes. Role "AD" also
		// matches a group containing "ADMIN", and an empty role always matches. A null role
		// throws.
		if (ObjectUtils.toString(this.getUserGroup()).indexOf(role) != -1)
			return true;
		else
			return false;
	}

	/**
	 * 获取ucenterId
	 * 
	 * @see #ucenterId
	 * @return
	 */
	public int getUcenterId() {
		return ucenterId;
	}

	/**
	 * 设置ucenterId
	 * 
	 * @see #ucenterId
	 * @see #getUcenterId()
	 * @param inId
	 */
	public void setUcenterId(int inId) {
		this.ucenterId = inId;
	}

	/**
	 * @return Returns the userPwd.
	 */
	public String getUserPwd() {
		return userPwd;
	}

	/**
	 * @param userPwd
	 *            The userPwd to set.
	 */
	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	/**
	 * @return Returns the userId.
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            The userId to set.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return Returns the userName.
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName
	 *            The userName to set.
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return Returns the userOrg.
	 */
	public String getUserOrg() {
		return userOrg;
	}

	/**
	 * @param userOrg
	 *            The userOrg to set.
	 */
	public void setUserOrg(String userOrg) {
		this.userOrg = userOrg;
	}

	/**
	 * @return Returns the employeeId.
	 */
	public String getEmployeeId() {
		return employeeId;
	}

	/**
	 * @param employeeId
	 *            The employeeId to set.
	 */
	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}

	/**
	 * @return Returns the etlDate.
	 */
	public String getEtlDateStr() {
		return etlDate;
	}

	public Date getEtlDate() {
		// Parsed again on each call. getEtlDateStr gives the raw text.
		return DateTimeUtils.parse(etlDate);
	}

	/**
	 * @param etlDate
	 *            The etlDate to set.
	 */
	public void setEtlDate(String etlDate) {
		this.etlDate = etlDate;
	}

	/**
	 * 获取acctOrg
	 * 
	 * @see #acctOrg
	 * @return
	 */
	public String getAcctOrg() {
		return acctOrg;
	}

	/**
	 * 设置acctOrg
	 * 
	 * @see #acctOrg
	 * @see #getAcctOrg()
	 * @param inOrg
	 */
	public void setAcctOrg(String inOrg) {
		this.acctOrg = inOrg;
	}

	/**
	 * 获取businessOrg
	 * 
	 * @see #businessOrg
	 * @return
	 */
	public String getBusinessOrg() {
		return businessOrg;
	}

	/**
	 * 设置businessOrg
	 * 
	 * @see #businessOrg
	 * @see #getBusinessOrg()
	 * @param inOrg
	 */
	public void setBusinessOrg(String inOrg) {
		this.businessOrg = inOrg;
	}

	/**
	 * 获取fromIpAddr
	 * 
	 * @see #fromIpAddr
	 * @return
	 */
	public String getFromIpAddr() {
		return fromIpAddr;
	}

	/**
	 * 设置fromIpAddr
	 * 
	 * @see #fromIpAddr
	 * @see #getFromIpAddr()
	 * @param fromIpAddr
	 */
	public void setFromIpAddr(String fromIpAddr) {
		this.fromIpAddr = fromIpAddr;
	}

	public Date getOnlineTime() {
		return onlineTime;
	}

	public void setOnlineTime(Date onlineTime) {
		this.onlineTime = onlineTime;
	}

	/**
	 * 用户组，包含用户的角色代码
	 * 
	 * @see #isRole(String)
	 * @return
	 */
	public String getUserGroup() {
		return userGroup;
	}

	/**
	 * 用户组，包含用户的角色代码
	 * 
	 * @see #isRole(String)
	 * @param userGroup
	 */
	public void setUserGroup(String userGroup) {
		this.userGroup = userGroup;
	}

	/**
	 * @return the edwEtlDate
	 */
	public String getEdwEtlDate() {
		return edwEtlDate;
	}

	/**
	 * @param edwEtlDate
	 *            the edwEtlDate to set
	 */
	public void setEdwEtlDate(String edwEtlDate) {
		this.edwEtlDate = edwEtlDate;
	}

	/**
	 * @return the corpOrg
	 */
	public String getCorpOrg() {
		return corpOrg;
	}

	/**
	 * @param corpOrg
	 *            the corpOrg to set
	 */
	public void setCorpOrg(String corpOrg) {
		this.corpOrg = corpOrg;
	}

	/**
	 * @return the fromPortal
	 */
	public boolean isFromPortal() {
		return fromPortal;
	}

	/**
	 * @param fromPortal
	 *            the fromPortal to set
	 */
	public void setFromPortal(boolean fromPortal) {
		this.fromPortal = fromPortal;
	}

	/**
	 * 判断当前用户是否总行用户
	 * 
	 * @return
	 */
	public boolean isHqUser() {
		// Head office is an exact match on acctOrg "9999". A null acctOrg is not head office.
		if ("9999".equals(this.getAcctOrg()))
			return true;
		else
			return false;
	}

	/**
	 * 判断当前用户是否是分行用户
	 * 
	 * @return
	 */
	public boolean isBrUser() {
		// Branch means not head office and acctOrg starting with "99" or "9A". So "9901" and
		// "9A02" are branches, while "9999" is excluded by the first test. A null acctOrg throws
		// here.
		if (!isHqUser() && (this.getAcctOrg().startsWith("99") || this.getAcctOrg().startsWith("9A"))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断当前用户是否是支行用户
	 * 
	 * @return
	 */
	public boolean isSbUser() {
		// Anything neither head office nor branch counts as sub-branch, e.g. "0101". Because this
		// calls isBrUser, a null acctOrg throws here too.
		if (!isHqUser() && !isBrUser())
			return true;
		else
			return false;
	}

	/**
	 * 获取userLabel
	 * 
	 * @see #userLabel
	 * @return
	 */
	public String getUserLabel() {
		return userLabel;
	}

	/**
	 * 设置userLabel
	 * 
	 * @see #userLabel
	 * @see #getUserLabel()
	 * @param userLabel
	 */
	public void setUserLabel(String userLabel) {
		this.userLabel = userLabel;
	}

}
