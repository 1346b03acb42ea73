package com.landania.edw.codestring.loader;

import java.util.List;

/**
 * 用于加载码表项集
 */
public interface ICodeStringLoader{

	
	/**
	 * 加载码表项
	 * @return 码表项清单
	 */
	public abstract List load();

}
