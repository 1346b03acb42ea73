package com.landania.edw.web.cmd;

import com.landania.edw.codestring.CodeStringManager;
import com.landania.edw.ex.CmdException;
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
		// A failed flush ends in the error page with its message; the next getInstance tries again.
		try{
			CodeStringManager.flushInstance();
			System.gc();
		}catch (Exception ex){
			throw new CmdException("刷新缓存出错：" + ex.getMessage(), ex);
		}
		return "/sys/RefreshCacheObject.jsp";
	}
}
