/*
 * Registers menu, role-to-module, role and module tables through a custom loader before each test.
 * It then checks per-user menu filtering, role rights, department roles, org module lists and the
 * module tree. It also checks the business org table that the program loads itself from the
 * database. A second test checks the UserProfile answers drawn from that org table.
 */
package com.landania.edw.codestring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landania.edw.app.ParameterManager;
import com.landania.edw.app.UserProfile;
import com.landania.edw.codestring.ex.CodeStringExMenu;
import com.landania.edw.codestring.ex.CodeStringExMenuItem;
import com.landania.edw.codestring.ex.CodeStringExModule;
import com.landania.edw.codestring.ex.CodeStringExModuleItem;
import com.landania.edw.codestring.ex.CodeStringExOrg;
import com.landania.edw.codestring.ex.CodeStringExOrgItem;
import com.landania.edw.codestring.ex.CodeStringExRole;
import com.landania.edw.codestring.ex.CodeStringExRoleItem;
import com.landania.edw.codestring.ex.CodeStringExRoleMenu;
import com.landania.edw.codestring.ex.CodeStringExRoleMenuItem;
import com.landania.edw.codestring.loader.ICodeStringLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * The org table as the program loads it; menu, module and role tables registered by the
 * application through CodeStringManager.loadCodeString; UserProfile's answers from them.
 */
public class CodeStringExTest {

	/**
	 * Pairs arguments as key then value: row("A", "1", "B", "2") gives {A=1, B=2}.
	 */
	private static Map row(String... kv) {
		Map m = new HashMap();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	/**
	 * Links the item back to its table before adding it, and returns it so callers can cast it and
	 * set more.
	 */
	private static CodeStringItem add(CodeString cs, CodeStringItem item) {
		item.setCodeString(cs);
		cs.addItem(item);
		return item;
	}

	/**
	 * A menu item whose name repeats its code.
	 */
	private static CodeStringExMenuItem menu(String code, String parent) {
		CodeStringExMenuItem m = new CodeStringExMenuItem();
		m.setMenuCode(code);
		m.setMenuName(code);
		m.setParentCode(parent);
		return m;
	}

	/** The application's loader of the tables that have no table in the program's database. */
	static class UrmLoader implements ICodeStringLoader {
		/**
		 * Builds four tables: menus under SYS and RPT, module grants per role, two roles with
		 * their owner orgs, and three chained modules, M01 above M02 above M03.
		 */
		public List load() {
			List cats = new Vector();
			CodeStringExMenu menus = new CodeStringExMenu();
			add(menus, menu("SYS", "SYS"));
			((CodeStringExMenuItem) add(menus, menu("A_M01", "SYS"))).setExtConfig("{w:1}");
			add(menus, menu("A_M02", "SYS"));
			add(menus, menu("B_M03", "RPT"));
			cats.add(menus);

			CodeStringExRoleMenu roleMenus = new CodeStringExRoleMenu();
			// ADMIN is granted M01 and M02, CLERK only M01; later the test expects CLERK to reach
			// menu A_M01 but not A_M02.
			add(roleMenus, new CodeStringExRoleMenuItem(row("ROLE_CD", "ADMIN", "MODULE_CD", "M01", "MODULE_OWNER_ORG", "A")));
			add(roleMenus, new CodeStringExRoleMenuItem(row("ROLE_CD", "ADMIN", "MODULE_CD", "M02", "MODULE_OWNER_ORG", "A")));
			add(roleMenus, new CodeStringExRoleMenuItem(row("ROLE_CD", "CLERK", "MODULE_CD", "M01", "MODULE_OWNER_ORG", "A")));
			cats.add(roleMenus);

			CodeStringExRole roles = new CodeStringExRole();
			add(roles, new CodeStringExRoleItem(row("ROLE_CD", "ADMIN", "OWNER_ORG", "MS9999", "ROLE_NAME", "管理员")));
			add(roles, new CodeStringExRoleItem(row("ROLE_CD", "CLERK", "OWNER_ORG", "MS1100", "ROLE_NAME", "柜员")));
			cats.add(roles);

			CodeStringExModule modules = new CodeStringExModule();
			// added as a loader of rows does, leaving each item to find its table by catCode
			modules.addItem(new CodeStringExModuleItem(row("moduleId", "M01", "moduleName", "查询", "modlOwnerOrgNum", "MS1100")));
			// The test expects org MS1100 to get M01 and this M02 with its empty owner, but not
			// M03, which is owned by MS9999.
			modules.addItem(new CodeStringExModuleItem(row("moduleId", "M02", "moduleName", "报表", "modlOwnerOrgNum", "", "parentModlId", "M01")));
			modules.addItem(new CodeStringExModuleItem(row("moduleId", "M03", "moduleName", "维护", "modlOwnerOrgNum", "MS9999", "parentModlId", "M02")));
			cats.add(modules);
			return cats;
		}
	}

	@Before
	public void register() {
		ParameterManager.APP_WAR_ROOT = "WebRoot";
		// Each test starts from a flushed manager with these tables registered again.
		CodeStringManager.flushInstance().loadCodeString(new UrmLoader());
	}

	private static UserProfile user(String org, String group) {
		UserProfile u = new UserProfile();
		u.setUserOrg(org);
		u.setUserGroup(group);
		return u;
	}

	@Test
	public void answersFromTheRegisteredTables() {
		UserProfile clerk = user("MS1101", "CLERK");
		CodeStringExMenu menus = (CodeStringExMenu) CodeStringManager.getCodeString(CodeStringExMenu.CAT_CODE);
		// The clerk at MS1101 sees A_M01 and SYS; ADMIN also sees A_M02, and an unknown root code
		// gives an empty code list.
		assertEquals("A_M01,SYS", menus.getUserMenu(clerk, "SYS").allItemCodes());
		assertEquals("A_M01,A_M02,SYS", menus.getUserMenu(user("MS9999", "ADMIN"), "SYS").allItemCodes());
		assertEquals("", menus.getUserMenu(clerk, "NONE").allItemCodes());
		// The filtered menu's A_M01 still carries the extra config set on it in the loader.
		assertEquals("{w:1}", ((CodeStringExMenuItem) menus.getUserMenu(clerk, "SYS").getItemByCode("A_M01")).getExtConfig());

		CodeStringExRoleMenu rm = (CodeStringExRoleMenu) CodeStringManager.getCodeString(CodeStringExRoleMenu.CAT_CODE);
		assertTrue(rm.hasRight(clerk, (CodeStringExMenuItem) menus.getItemByCode("A_M01")));
		assertFalse(rm.hasRight(clerk, (CodeStringExMenuItem) menus.getItemByCode("A_M02")));

		CodeStringExRole roles = (CodeStringExRole) CodeStringManager.getCodeString(CodeStringExRole.CAT_CODE);
		// Roles are looked up by owner org: MS1100 yields CLERK and not ADMIN, which belongs to
		// MS9999.
		assertEquals("CLERK", roles.getDeptRoles("MS1100").allItemCodes());
		CodeStringExModule modules = (CodeStringExModule) CodeStringManager.getCodeString(CodeStringExModule.CAT_CODE);
		assertEquals("M01,M02", modules.getOrgMenu("MS1100").allItemCodes());
		CodeStringItem m02 = modules.getItemByCode("M02");
		assertEquals(CodeStringExModule.CAT_NAME, m02.getCatName());
		// M03 was added without a parent link, yet it shows up as M02's child, so the tree is
		// built from parentModlId.
		assertEquals("M03", ((CodeStringItem) m02.getChildren().get(0)).getItemCode());
		assertTrue(modules.buildJson().contains("id:'M03'"));
		// The catalogue name comes from the item's class, even for an item in no table.
		assertEquals(CodeStringExRole.CAT_NAME, new CodeStringExRoleItem("R", "r", "R").getCatName());

		CodeStringExOrg org = CodeStringManager.getBusinessOrg();
		// The org code is passed wrapped in underscores, and the result lists it with its
		// descendants.
		assertEquals("MS1100,MS1101", org.buildChildrenCodes("_MS1100_"));
		// A sub-branch maps to its branch, MS1101 to MS1100, while MS1100 and MS9999 come back
		// unchanged.
		assertEquals("MS1100", org.assertBranchOrg("MS1101"));
		assertEquals("MS1100", org.assertBranchOrg("MS1100"));
		assertEquals("MS9999", org.assertBranchOrg("MS9999"));
	}

	@Test
	public void userProfileAnswersFromTheOrgTable() {
		CodeStringManager.flushInstance(); // as refreshCache does; the program loads the org table itself
		// The user group holds roles separated by commas, so AUDIT is found and ADMIN is not.
		UserProfile u = user("MS1101", "CLERK,AUDIT");
		assertEquals("MS1100", u.getBranchOrg());
		// Level, the "code.name" label and the branch MS1100 all come from the org table loaded
		// from the database.
		assertEquals("3", u.getUserOrgLevel());
		assertEquals("MS1101.北京朝阳支行", u.getUserOrgName());
		assertTrue(u.isRole("AUDIT"));
		assertFalse(u.isRole("ADMIN"));
		assertTrue(((CodeStringExOrgItem) CodeStringManager.getBusinessOrg().getItemByCode("MS1100")).isBr());
	}
}
