/*
 * Turns a throwable into a message for end users and keeps the full stack trace text for
 * diagnosis. The constructor walks the cause chain to its innermost throwable and captures the
 * printed trace of the outer one. getReadableMessage first searches that trace text for the fixed
 * substrings of the known-error table and returns the paired message of the first match. Without a
 * match it chooses a message by the type of the innermost cause. getDetailMessage returns the
 * captured trace.
 */
package com.landania.edw.ex;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

@SuppressWarnings("unchecked")
public class FoolReadableException {

	private List knownErrors = new Vector();
	
	private Throwable ex;

	private Throwable root;

	private String errMessage;

	public FoolReadableException(Throwable ex) {
		initKnownErrors();
		this.ex = ex;
		root = ex;
		while(root.getCause()!=null) root = root.getCause();
			
		StringWriter sw = new StringWriter();
		// The printed trace includes each nested cause, so the table below matches text from any
		// level of the chain.
		this.ex.printStackTrace(new PrintWriter(sw));
		errMessage = sw.toString();
	}

	public String getReadableMessage() {
		Iterator iter = knownErrors.iterator();
		while(iter.hasNext()){
			String [] knownError = (String[])iter.next();
			// Table order decides ties: the first matching entry wins, which is why the specific
			// orgRank entry precedes the generic null-value entry.
			if(errMessage.indexOf(knownError[0])==-1) continue;
			return knownError[1];
		}
		// Only the innermost cause's type is checked, not the type of the wrapping exception.
		if (root instanceof DaoException) {
			return "数据操作异常[" + root.getMessage() + "]";
		} else if (root instanceof BizException
				|| root instanceof UccException
				|| root instanceof CmdException) {
			return root.getMessage() ;
		} else {
			return "未处理的其他异常"
					+ "[请将详细错误信息反馈给相关人员]";
		}
	}

	public String getDetailMessage() {
		return errMessage;
	}
	
	private void initKnownErrors() {
		knownErrors.add(new String[] {"违反了 UNIQUE KEY 约束","记录唯一索引重复[增加或修改的记录已经存在]"});
		
		knownErrors.add(new String[] {"违反了 PRIMARY KEY 约束","记录主键重复[增加或修改的记录已经存在]"});
		
		knownErrors.add(new String[] {"SQL state [01004]","数据转换错误[数据类型不对，或者数据超过长度等]"});

		knownErrors.add(new String[] {"Null value was assigned to a property of primitive type setter of com.longtop.fsc.model.bo.param.ScCmbcOrgBO.orgRank","示例公司内部机构机构顺序不能为空"});

		knownErrors.add(new String[] {"Null value was assigned to a property of primitive type setter","数据中存在不能为空的字段，请仔细核实"});

		knownErrors.add(new String[] {"Cannot get a connection, pool exhausted, cause: Timeout waiting for idle object","数据库连接池资源耗尽，请减少导入的数据量"});

		knownErrors.add(new String[] {"从字符串转换为 datetime 时发生语法错误","日期类型格式转化出错，请检查导入文件中的日期格式是否正确"});
		
		knownErrors.add(new String[] {"ORA-00001: 违反唯一约束条件","记录唯一索引重复[增加或修改的记录已经存在]"});
	
	}
	
}
