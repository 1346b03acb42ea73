package com.landania.edw.web.cmd;

import com.landania.edw.codestring.CodeStringManager;
import com.landania.edw.web.cmd.impl.DispatchCommand;

/**
 * 定义了一些常用的公共cmd方法
 *
 */
public class PublicCommand extends DispatchCommand {
	
	/**
	 * 刷新系统内的所有固定表的缓存信息
	 */
	public String refreshCache() {
		// Flush failures are ignored, so the refresh page is always returned.
		try{
			CodeStringManager.flushInstance();
			System.gc();
		}catch (Exception ex){
			
		}
		return "/sys/RefreshCacheObject.jsp";
	}
}
