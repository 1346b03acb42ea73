/*
 * Builds keys of the form R plus five digits from the largest PK1 in T_SYS_MTABLE, stepping the
 * current value up by one through a lazily created shared instance.
 */
package com.landania.edw.dao;

import java.text.DecimalFormat;

public class XxxxxxKey extends AbstractPrimaryKey {
	
	 private static XxxxxxKey instance=null;
	 
	 public static XxxxxxKey getInstance(){
		 if(instance==null){
			 instance=new XxxxxxKey();
			 instance.setWithoutKey(true);
		 }
		 return instance;
	 }

	@Override
	protected String buildMaxSql() {
		return "select max(PK1) as CURRENT_VALUE FROM T_SYS_MTABLE";
	}

	@Override
	protected String firstValue(String key) {
		return "R00001";
	}

	@Override
	protected void valueAdd(String key) {
		// Drops the leading R, adds one and pads again: R00041 becomes R00042, and R99999 becomes
		// R100000.
		currentValue=new DecimalFormat("R00000").format(Integer.parseInt(currentValue.substring(1))+1);
	}

}
