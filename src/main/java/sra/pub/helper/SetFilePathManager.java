/*
 * Builds directory paths for the report-set data tree under the APP_DATA_PATH parameter and makes
 * sure each one exists before returning it. Static templates spell each path with backslashes and
 * placeholder words (setCode, verId, statDt, userId). Each public getter fills the placeholders
 * from its arguments, puts root() in front, and passes the result through assertExist, which
 * switches to the platform separator and calls FileUtils.assertPath. Getters that take statDt
 * first reparse it and format it as yyyyMMdd. No state is kept besides the templates, and root()
 * is read on every call, so the getters can be called in any order.
 */
package sra.pub.helper;

import com.landania.edw.app.ParameterManager;
import com.landania.edw.util.DateTimeUtils;
import com.landania.edw.util.FileUtils;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * <pre>
 *  
 * 类描述：报表系统文件路径管理
 * 
 * </pre>
 */
public class SetFilePathManager {

	/**
	 * Used only by main.
	 */
	private static Logger log = Logger
			.getLogger(SetFilePathManager.class);

	// 数据文件根目录
	// 占位符：setCode,verId,statDt,userId
	private static String SET_ROOT_DIR = "set\\";
	/**
	 * The templates are plain concatenations, evaluated once when the class is initialised, so
	 * each field holds the literal text of its parents. For example, SET_CODE_DIR is set\setCode\,
	 * and the word setCode stays there until a getter replaces it.
	 */
	private static String SET_CODE_DIR = SET_ROOT_DIR + "setCode\\";
	/**
	 * With setCode S01 and verId 0001, index() turns this into set\S01\index\0001\.
	 */
	private static String INDEX_DIR = SET_CODE_DIR + "index\\verId\\";
	/**
	 * The segment T0000 is fixed here and never replaced; it is the same text as
	 * SraKeys.REF_SET_CODE.
	 */
	private static String INDEX_PUB_DIR = SET_ROOT_DIR + "T0000\\index\\";
	private static String TPL_DIR = SET_CODE_DIR + "tpl\\";
	private static String TPL_VER_DIR = TPL_DIR + "verId\\";
	/**
	 * The parts, packs and dept subfolders under a template version repeat under each dated stage
	 * below.
	 */
	private static String TPL_VER_PARTS_DIR = TPL_VER_DIR + "parts\\";
	private static String TPL_VER_PACKS_DIR = TPL_VER_DIR + "packs\\";
	private static String TPL_VER_DEPTS_DIR = TPL_VER_DIR + "dept\\";
	
	private static String TMP_DIR = SET_CODE_DIR + "tmp\\";
	/**
	 * The userId placeholder is filled only by userTmp.
	 */
	private static String USER_TMP_DIR = TMP_DIR + "userId\\";
	
	private static String RPT_DIR = SET_CODE_DIR + "rpt\\";
	// RPT_DIR扩展属性
	private static String STAT_DT_DIR = RPT_DIR + "statDt\\";
	// STAT_DT_DIR扩展属性
	private static String STAT_DT_TPL_DIR = STAT_DT_DIR + "tpl\\";
	/**
	 * Subfolders of the tpl stage for a given date.
	 */
	private static String STAT_DT_TPL_PARTS_DIR = STAT_DT_TPL_DIR + "parts\\";
	private static String STAT_DT_TPL_PACKS_DIR = STAT_DT_TPL_DIR + "packs\\";
	private static String STAT_DT_TPL_DEPTS_DIR = STAT_DT_TPL_DIR + "dept\\";
	
	/**
	 * Subfolders of the init stage for a given date.
	 */
	private static String STAT_DT_INIT_DIR = STAT_DT_DIR + "init\\";
	private static String STAT_DT_INIT_PARTS_DIR = STAT_DT_INIT_DIR + "parts\\";
	private static String STAT_DT_INIT_PACKS_DIR = STAT_DT_INIT_DIR + "packs\\";
	private static String STAT_DT_INIT_DEPTS_DIR = STAT_DT_INIT_DIR + "dept\\";
	
	private static String STAT_DT_PROC_DIR = STAT_DT_DIR + "proc\\";
	private static String STAT_DT_PROC_PARTS_DIR = STAT_DT_PROC_DIR + "parts\\";//数据文件目录
	/**
	 * Only the proc stage has an up folder, nested inside its parts folder.
	 */
	private static String STAT_DT_PROC_UP_PARTS_DIR = STAT_DT_PROC_PARTS_DIR + "up\\";
	private static String STAT_DT_PROC_PACKS_DIR = STAT_DT_PROC_DIR + "packs\\";
	private static String STAT_DT_PROC_DEPTS_DIR = STAT_DT_PROC_DIR + "dept\\";
	
	/**
	 * Subfolders of the ok stage for a given date.
	 */
	private static String STAT_DT_OK_DIR = STAT_DT_DIR + "ok\\";
	private static String STAT_DT_OK_PARTS_DIR = STAT_DT_OK_DIR + "parts\\";//数据文件目录
	private static String STAT_DT_OK_PACKS_DIR = STAT_DT_OK_DIR + "packs\\";
	private static String STAT_DT_OK_DEPTS_DIR = STAT_DT_OK_DIR + "dept\\";
	
	/**
	 * This template lies outside the set root. G1104 is literal text; only setCode is a
	 * placeholder.
	 */
	private static String DOWN_MODEL_DIR="tpl\\G1104\\setCode\\";
	
	// 数据文件根目录
	private static String root() {
		// No separator is added after this value, so every getter except detpCheck needs
		// APP_DATA_PATH to end in a separator; a trailing backslash is also converted later.
		return ParameterManager.getParameter("APP_DATA_PATH");
	}
	//校验路径存在
	private static String assertExist(String path){
		// Every public getter hands back its path only after FileUtils.assertPath has run on it.
		// The templates are joined with backslashes, which name folders only on Windows.
		path = path.replace('\\', File.separatorChar);
		// The check runs on the converted path, so the name it gets matches what the caller gets
		// back.
		FileUtils.assertPath(path);
		return path;
	}
	//模板下载目录
	public static String downModel(String setCode){
		// String.replace swaps literal text, whereas the other getters use the regex-based
		// replaceAll.
		return assertExist(root()+DOWN_MODEL_DIR.replace("setCode", setCode));
	}
	/**
	 * 报表套根目录
	 * @return
	 */
	public static String setRoot() {
		// There are no placeholders here; the result is root plus set\, converted.
		return assertExist(root()+SET_ROOT_DIR);
	}
	/**
	 * 部门信息模板文件
	 * @return
	 */
	public static String detpCheck() {
		// This is the only getter that adds File.separator after root(). It returns a path to the
		// DeptCheck.xlsx workbook, not to a folder, and that path also goes through assertExist.
		return assertExist(root()+File.separator+"tpl"+File.separator+SraKeys.DEPT_CHECK_FILE_NAME);
	}


	/**
	 * 报表套根目录
	 * 
	 * @param setCode
	 * @return String
	 */
	public static String setRoot(String setCode) {
		// replaceAll reads its first argument as a regex, which here contains no special
		// characters. It reads the argument value as replacement syntax, where '$' and '\' have
		// meaning, and a null value throws NullPointerException.
		return assertExist(root() + SET_CODE_DIR.replaceAll("setCode", setCode));
	}
	
	/**
	 * 报表套版本索引目录
	 * @return
	 */
	public static String index(String setCode,String verId) {
		// setCode is filled in first, so a setCode that itself contains the text verId would also
		// be changed by the second replaceAll.
		return assertExist(root() + INDEX_DIR.replaceAll("setCode", setCode).replaceAll("verId", verId));
	}
	
	/**
	 * 报表库 模板目录<br>
	 * 
	 * @return String
	 */
	public static String tpl(String setCode) {
		return assertExist(root() + TPL_DIR.replaceAll("setCode", setCode));
	}
	/**
	 * 报表模板：版本目录<br>
	 * 
	 * @return String
	 */
	public static String tplVer(String setCode,String verId) {
		return assertExist(root() + TPL_VER_DIR.replaceAll("setCode", setCode).replaceAll("verId", verId));
	}
	/**
	 * 报表模板：版本目录：报表板块目录<br>
	 * 
	 * @return String
	 */
	public static String tplVerParts(String setCode,String verId) {
		return assertExist(root() + TPL_VER_PARTS_DIR.replaceAll("setCode", setCode).replaceAll("verId", verId));
	}
	/**
	 * 报表模板:版本目录：报表包目录<br>
	 * 
	 * @return String
	 */
	public static String tplVerPacks(String setCode,String verId) {
		return assertExist(root() + TPL_VER_PACKS_DIR.replaceAll("setCode", setCode).replaceAll("verId", verId));
	}
	/**
	 * 报表模板:版本目录：部门权限目录
	 * @param setCode
	 * @param verId
	 * @return
	 */
	public static String tplVerDepts(String setCode,String verId) {
		return assertExist(root() + TPL_VER_DEPTS_DIR.replaceAll("setCode", setCode).replaceAll("verId", verId));
	}
	
	/**
	 * 临时文件目录<br>
	 * 
	 * @param setCode
	 * @return String
	 */
	public static String tmp(String setCode) {
		return assertExist(root() + TMP_DIR.replaceAll("setCode", setCode));
	}
	
	/**
	 * 用户临时文件目录<br>
	 * 
	 * @param setCode
	 * @param userId
	 * @return String
	 */
	public static String userTmp(String setCode,String userId) {
		return assertExist(root() + USER_TMP_DIR.replaceAll("setCode", setCode).replaceAll("userId", userId));
	}

	/**
	 * 报表目录<br>
	 * 
	 * @return String
	 */
	public static String rpt(String setCode) {
		return assertExist(root() + RPT_DIR.replaceAll("setCode", setCode));
	}

	/**
	 * 报表目录第一层：<strong>按周期区分</strong><br>
	 * 
	 * @param setCode
	 * @param statDt
	 * @return String
	 */
	public static String statDt(String setCode, String statDt) {
		// Whatever input forms DateTimeUtils.parse accepts, the folder name is always the
		// eight-digit yyyyMMdd form, so equal dates share a single folder.
		statDt = DateTimeUtils.format(DateTimeUtils.parse(statDt), "yyyyMMdd");
		// For setCode S01 the result is root plus set\S01\rpt\ followed by the eight-digit date
		// and a separator.
		return assertExist(root() + STAT_DT_DIR.replaceAll("setCode", setCode).replaceAll("statDt", statDt));
	}
	
	//-----------tpl--------------staging----------

	/**
	 * 报表目录<br>
	 * <strong>按周期区分：数据模板文件</strong><br>
	 * 
	 * @param setCode
	 * @param statDt
	 * @return String
	 */
	public static String statDtTpl(String setCode, String statDt) {
		// Same date normalisation as statDt, applied before the stage template is filled.
		statDt = DateTimeUtils.format(DateTimeUtils.parse(statDt), "yyyyMMdd");
		return assertExist(root() + STAT_DT_TPL_DIR.replaceAll("setCode", setCode).replaceAll("statDt", statDt));
	}
	/**
	 * 报表目录：部门权限文件
	 * @param setCode
	 * @param statDt
	 * @return
	 */
	public static String statDtTplDept(String setCode, String statDt) {
		statDt = DateTimeUtils.format(DateTimeUtils.parse(statDt), "yyyyMMdd");
		// The folder is named dept, not depts.
		return assertExist(root() + STAT_DT_TPL_DEPTS_DIR.replaceAll("setCode", setCode).replaceAll("statDt", statDt));
	}

	/**
	 * 报表目录<br>
	 * <strong>按周期区分：报表板块内容</strong><br>
	 * 
	 * @param setCode
	 * @param statDt
	 * @return String
	 */
	public static String statDtTplParts(String setCode, String statDt) {
		statDt = DateTimeUtils.format(DateTimeUtils.parse(statDt), "yyyyMMdd");
		return assertExist(root() + STAT_DT_TPL_PARTS_DIR.replaceAll("setCode", setCode).replaceAll("statDt", statDt));
	}

	/**
	 * 报表目录<br>
	 * <strong>按周期区分：报表包结构内容</strong><br>
	 * 
	 * @param setCode
	 * @param statDt
	 * @return String
	 */
	public static String statDtTplPacks(String setCode, String statDt) {
		statDt = DateTimeUtils.format(DateTimeUtils.parse(statDt), "yyyyMMdd");
		return assertExist(root() + STAT_DT_TPL_PACKS_DIR.replaceAll("setCode", setCode).replaceAll("statDt", statDt));
	}

	//-----------init--------------staging----------
	/**
	 * 报表目录<br>
	 * <strong>按周期区分：数据模板文件</strong><br>
	 * 
	 * @param setCode
	 * @param statDt
	 * @return String
	 */
	public static String statDtInit(String setCode, String statDt) {
		statDt = DateTimeUtils.format(DateTimeUtils.parse(statDt), "yyyyMMdd");
		// These init-stage getters follow the same pattern as the tpl-stage ones, so adding a
		// stage means adding a template and a getter.
		return assertExist(root() + STAT_DT_INIT_DIR.replaceAll("setCode", setCode).replaceAll("statDt", statDt));
	}
	/**
	 * 报表目录<br>
	 * <strong>按周期区分：报表板块内容</strong><br>
	 * 
	 * @param setCode
	 * @param statDt
	 * @return String
	 */
	public static String statDtInitParts(String setCode, String statDt) {
		statDt = DateTimeUtils.format(DateTimeUtils.parse(statDt), "yyyyMMdd");
		return assertExist(root() + STAT_DT_INIT_PARTS_DIR.replaceAll("setCode", setCode).replaceAll("statDt", statDt));
	}

	/**
	 * 报表目录<br>
	 * <strong>按周期区分：报表包结构内容</strong><br>
	 * 
	 * @param setCode
	 * @param statDt
	 * @return String
	 */
	public static String statDtInitPacks(String setCode, String statDt) {
		statDt = DateTimeUtils.format(DateTimeUtils.parse(statDt), "yyyyMMdd");
		return assertExist(root() + STAT_DT_INIT_PACKS_DIR.replaceAll("setCode", setCode).replaceAll("statDt", statDt));
	}
	/**
	 * 报表目录：部门权限文件
	 * @param setCode
	 * @param statDt
	 * @return
	 */
	public static String statDtInitDepts(String setCode, String statDt) {
		statDt = DateTimeUtils.format(DateTimeUtils.parse(statDt), "yyyyMMdd");
		return assertExist(root() + STAT_DT_INIT_DEPTS_DIR.replaceAll("setCode", setCode).replaceAll("statDt", statDt));
	}
	
	//-----------proc--------------staging---------
	/**
	 * 报表目录<br>
	 * <strong>按周期区分：数据模板文件</strong><br>
	 * 
	 * @param setCode
	 * @param statDt
	 * @return String
	 */
	public static String statDtProc(String setCode, String statDt) {
		statDt = DateTimeUtils.format(DateTimeUtils.parse(statDt), "yyyyMMdd");
		// Proc-stage folders sit beside the tpl, init and ok folders under the same date.
		return assertExist(root() + STAT_DT_PROC_DIR.replaceAll("setCode", setCode).replaceAll("statDt", statDt));
	}
	/**
	 * 报表目录<br>
	 * <strong>按周期区分：报表板块内容</strong><br>
	 * 
	 * @param setCode
	 * @param statDt
	 * @return String
	 */
	public static String statDtProcParts(String setCode, String statDt) {
		statDt = DateTimeUtils.format(DateTimeUtils.parse(statDt), "yyyyMMdd");
		return assertExist(root() + STAT_DT_PROC_PARTS_DIR.replaceAll("setCode", setCode).replaceAll("statDt", statDt));
	}
	/**
	 * 报表目录<br>
	 * <strong>按周期区分：轧差板块内容</strong><br>
	 * 
	 * @param setCode
	 * @param statDt
	 * @return String
	 */
	public static String statDtProcUpParts(String setCode, String statDt) {
		statDt = DateTimeUtils.format(DateTimeUtils.parse(statDt), "yyyyMMdd");
		return assertExist(root() + STAT_DT_PROC_UP_PARTS_DIR.replaceAll("setCode", setCode).replaceAll("statDt", statDt));
	}

	/**
	 * 报表目录<br>
	 * <strong>按周期区分：报表包结构内容</strong><br>
	 * 
	 * @param setCode
	 * @param statDt
	 * @return String
	 */
	public static String statDtProcPacks(String setCode, String statDt) {
		statDt = DateTimeUtils.format(DateTimeUtils.parse(statDt), "yyyyMMdd");
		return assertExist(root() + STAT_DT_PROC_PACKS_DIR.replaceAll("setCode", setCode).replaceAll("statDt", statDt));
	}
	/**
	 * 报表目录：部门权限文件
	 * @param setCode
	 * @param statDt
	 * @return
	 */
	public static String statDtProcDepts(String setCode, String statDt) {
		statDt = DateTimeUtils.format(DateTimeUtils.parse(statDt), "yyyyMMdd");
		return assertExist(root() + STAT_DT_PROC_DEPTS_DIR.replaceAll("setCode", setCode).replaceAll("statDt", statDt));
	}
	
	//-----------ok-----------generate----------
	/**
	 * 报表目录<br>
	 * <strong>按周期区分：数据模板文件</strong><br>
	 * 
	 * @param setCode
	 * @param statDt
	 * @return String
	 */
	public static String statDtOk(String setCode, String statDt) {
		statDt = DateTimeUtils.format(DateTimeUtils.parse(statDt), "yyyyMMdd");
		// Ok-stage folders sit beside tpl, init and proc under the same date.
		return assertExist(root() + STAT_DT_OK_DIR.replaceAll("setCode", setCode).replaceAll("statDt", statDt));
	}
	/**
	 * 报表目录<br>
	 * <strong>按周期区分：报表板块内容</strong><br>
	 * 
	 * @param setCode
	 * @param statDt
	 * @return String
	 */
	public static String statDtOkParts(String setCode, String statDt) {
		statDt = DateTimeUtils.format(DateTimeUtils.parse(statDt), "yyyyMMdd");
		return assertExist(root() + STAT_DT_OK_PARTS_DIR.replaceAll("setCode", setCode).replaceAll("statDt", statDt));
	}

	/**
	 * 报表目录<br>
	 * <strong>按周期区分：报表包结构内容</strong><br>
	 * 
	 * @param setCode
	 * @param statDt
	 * @return String
	 */
	public static String statDtOkPacks(String setCode, String statDt) {
		statDt = DateTimeUtils.format(DateTimeUtils.parse(statDt), "yyyyMMdd");
		return assertExist(root() + STAT_DT_OK_PACKS_DIR.replaceAll("setCode", setCode).replaceAll("statDt", statDt));
	}
	/**
	 * 报表目录：部门权限文件
	 * @param setCode
	 * @param statDt
	 * @return
	 */
	public static String statDtOkDepts(String setCode, String statDt) {
		statDt = DateTimeUtils.format(DateTimeUtils.parse(statDt), "yyyyMMdd");
		return assertExist(root() + STAT_DT_OK_DEPTS_DIR.replaceAll("setCode", setCode).replaceAll("statDt", statDt));
	}


	/**
	 * 公共索引目录
	 * @return String
	 */
	public static String indexPub() {
		// This getter takes no arguments and always resolves to the T0000 index folder, whatever
		// set is in use.
		return assertExist(root()+INDEX_PUB_DIR);
	}

	/**
	 * Writes a parse-and-format round trip of 10000101 to standard output. It also logs the
	 * chained replaceAll result, which turns abcde into a1cde and then a1c2e.
	 */
	public static void main(String[] args) {
		System.out.println(DateTimeUtils.format(DateTimeUtils.parse("10000101"),"yyyyMMdd"));
		log.info("abcde".replaceAll("b", "1").replaceAll("d", "2"));
	}

}
