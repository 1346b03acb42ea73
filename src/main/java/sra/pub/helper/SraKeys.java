/*
 * Holds shared constants: the reference set code and version, status codes for index detail rows,
 * set data and set data parts, department role letters, the workbook suffix, loop position codes,
 * and the names for the department check workbook.
 */
package sra.pub.helper;

/**
 * <pre>
 * 
 * 类描述：系统关键字常量
 * 
 * </pre>
 */
public final class SraKeys {
	/**
	 * This field is not final. T0000 is also written into SetFilePathManager.INDEX_PUB_DIR, so
	 * changing one does not change the other.
	 */
	public static String REF_SET_CODE="T0000";//有效报表代码:0000:用于索引的存放

	public static String REF_VER_ID="0001";//有效报表版本

	// T_WIRES_IDX_DTL
	public static final String IDXC_ST_INIT = "10";// 普通新加
	public static final String IDXC_ST_READY = "11";// 未处理
	public static final String IDXC_ST_ING = "20";// 抽取中
	public static final String IDXC_ST_ERROR = "21";// 错误状态
	public static final String IDXC_ST_OK = "30";// 完成状态
	

	
	public static String SET_DEPT_ROLE_R="R";// 报表责任人
	public static String SET_DEPT_ROLE_M="M";// 负责人
	
	// 报表附件文件后缀
	public static String EXCEL_SUFFIX = ".xlsx";

	// set_data_status
	public static final String SDS_CREATE = "10"; // 创建周期(CDC初始数据)
	/**
	 * The SDS and SDPS families reuse the values 10, 21 and 99 with different meanings, so compare
	 * a code only with constants from its own family.
	 */
	public static final String SDS_CHECK = "11"; //  创建周期(CDC初始数据),等待检查
	public static final String SDS_INIT = "21";// 初始化周期初始化中    数据处理
	public static final String SDS_WORKING = "31";// 执行中,等待各种事件
    
	public static final String SDS_END = "99";

	// set_data_part_status
	public static final String SDPS_CREATE = "10";//#初始状态
	public static final String SDPS_INIT = "21";//#生成初始数据
	public static final String SDPS_TOPEN = "31";//#抽取中
	public static final String SDPS_TCLOSE = "35";//#抽取完成（可拆分打包开始）
	public static final String SDPS_DOPEN = "41";//#已打包，制单复核中
	public static final String SDPS_DSUBMIT = "46";//#制单提交，覆核中
	public static final String SDPS_EDIT = "50";//#报送复核打回,重新制单中
	public static final String SDPS_RSUBMIT = "51";//#报送覆核提交，已提交更新，等待生成第一级更新
	public static final String SDPS_END = "99";//#第四级审批结束，结束更新

	
	
	
	/**
	 * The four loop positions run 0 to 3, and 99 is kept apart from them.
	 */
	public static final int RET_PART=0;//第1个循环
	public static final int RET_REPORT=1;//第2个循环
	public static final int RET_DEPT=2;//第3个循环
	public static final int RET_PACK=3;//第4个循环
	
	public static final int RET_STATDT=99;//周期更新完成
	

	/**
	 * 部门文件常量
	 */
	public static final String DEPT_CHECK_FILE_NAME="DeptCheck.xlsx";
	/**
	 * SetFilePathManager.detpCheck joins the file name above under root\tpl.
	 */
	public static final String DEPT_CHECK_SHEET_NAME="部门校验";
	public static final String FLU_CHECK_SHEET_NAME="波动校验";
	
}
