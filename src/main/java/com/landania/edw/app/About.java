package com.landania.edw.app;

/**
 * 版权信息
 *
 */
public final class About {

	/**
	 * Public, static and not final, so any code can reassign these values at runtime.
	 */
	public static String VERSION = "v0.1";
	public static String SYSTEMNAME = "统一监管报送平台";
	public static String COPYRIGHT = "版权所有 示例科技有限公司";

}
