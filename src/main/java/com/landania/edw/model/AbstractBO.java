/*
 * Base for business objects that reads and writes bean properties by name through ReflectHelper.
 * get builds a getter name and invokes it; both set overloads build a setter name, look up the
 * setter's first parameter type, convert the value to it and invoke the setter. The Object
 * overload converts strings and BigDecimals to Long, Integer or Double, while the String overload
 * converts to Date, int or double. Reflection failures surface as CmdException. equals and
 * hashCode stay identity-based, and isNew reports an object as unsaved when any named key property
 * reads null.
 */
package com.landania.edw.model;

import com.landania.edw.ex.CmdException;
import com.landania.edw.util.DateTimeUtils;
import com.landania.edw.util.NumberUtils;
import com.landania.edw.util.ReflectHelper;
import com.landania.edw.util.StringUtils;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Vector;

@SuppressWarnings("unchecked")
public abstract class AbstractBO implements Serializable,Cloneable {
	protected final String NULL_STRING="";

	/**
	 * 根据属性名取属性值
	 * @param propertiy 属性名
	 */
	public Object get(String propertiy)throws  CmdException{

		String getter = ReflectHelper.buildGetter(propertiy);
		try{
			// Any failure, including a missing getter, becomes a CmdException that keeps only the
			// original message text.
			return ReflectHelper.invokeMethodOnClass(this,getter,null) ;
		}catch(Exception e){
			throw new CmdException("取BEAN属性值时出错:propertiy="+propertiy+",err="+e.getMessage());
		}

	}

    /**
     * Values are returned in the order of props; a single failing property aborts the whole call
     * with the CmdException from get.
     */
    public Object[] getValues(String[] props){
    	List params = new Vector();
    	for (int i=0;i<props.length;i++){
    		params.add(this.get(props[i]));
    	}
    	return params.toArray();
    }
    
	/**
	 * 根据属性和值做设置，对于BigDecimal的变量也接受setter
	 * @param propertiy 属性名
	 * @param value 属性值
	 */
	public void set(String propertiy,Object value)throws CmdException  {

		// A null value returns without calling the setter, so this overload cannot clear a
		// property.
		if (value==null){
			return ;
		}
		String setter = ReflectHelper.buildSetter(propertiy) ;

		Object args[] = new Object[]{covertNumber(setter,value)};
		try{
			ReflectHelper.invokeMethodOnClass(this,setter,args) ;
			return;
		}catch(Exception e){
			throw new CmdException("给BEAN属性赋值时出错:propertiy="+propertiy+",setter="+setter+",value="+value+",value.class="+value.getClass()+",err="+e.getMessage());
		}

	}
	
	/**
	 * Converts by the setter's first parameter type: for a long setter "42" becomes Long 42, and
	 * for an Integer setter BigDecimal 3.9 becomes 3 because intValue truncates. Any exception
	 * during the lookup or the parse is printed, and the unconverted value is returned, so set
	 * still tries the setter with it.
	 */
	private Object covertNumber(String setter, Object value) {
		try{
		Method ms = ReflectHelper.getMethodByName(this, setter);
		Class pt = ms.getParameterTypes()[0];
		if (value instanceof String) {
			String src = (String)value;
			// An empty string becomes null; a setter with a primitive parameter then rejects it,
			// and set reports that as CmdException.
			if (!StringUtils.hasLength(src)) {
				return null;
			}
			if (pt.equals(Long.TYPE) || pt.equals(Long.class)) { 
				return NumberUtils.parse(src, Long.class);
			}
			if (pt.equals(Integer.TYPE) || pt.equals(Integer.class)) {
				return NumberUtils.parse(src, Integer.class);
			}
			if (pt.equals(Double.TYPE) || pt.equals(Double.class)) {
				return NumberUtils.parse(src, Double.class);
			}
			
		}
		if (value instanceof BigDecimal) {			
			if (pt.equals(Long.TYPE) || pt.equals(Long.class)) { 
				return new Long(((BigDecimal)value).longValue());
			}
			if (pt.equals(Integer.TYPE) || pt.equals(Integer.class)) {
				return new Integer(((BigDecimal)value).intValue());
			}
			if (pt.equals(Double.TYPE) || pt.equals(Double.class)) {
				return new Double(((BigDecimal)value).doubleValue());
			}
		}	
		// Other value types, and numbers bound for other parameter types, pass through unchanged.
		return value;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 根据属性和值做设置，其中如果存在java.util.Date类型，按照给定的字符串的方式
	 * @param propertiy 属性名
	 * @param value 属性值
	 */
	public void set(String propertiy,String value)throws CmdException {
		try{
			String setter = ReflectHelper.buildSetter(propertiy) ;
			Method ms = ReflectHelper.getMethodByName(this,setter);
			ReflectHelper.invokeMethodOnClass(this,setter,new Object[]{covert(value,ms.getParameterTypes()[0])}) ;
		}catch(Exception e){
			throw new CmdException("给BEAN属性赋值时出错:"+e.getMessage());
		}

	}

	private Object covert(String value,Class type){
		// Unlike the Object overload, null and empty input do reach the setter, as null.
		if (value==null || value.equals(""))return null;
		if (type.equals(String.class)){
			return value;
		}
		// Tries a datetime format first, then a plain date; if both fail, the raw string falls
		// through and a Date setter rejects it, which becomes CmdException.
		if (type.equals(Date.class)){
			try{
				return DateTimeUtils.parseDatetime(value);
			}catch(Exception e){
				try{
					return DateTimeUtils.parseDate(value);
				}catch(Exception e2){}
			}
		}
		// Only primitive int and double are converted here; wrapper and other parameter types
		// receive the string unchanged.
		if (type.equals(int.class)){
			// Non-numeric text throws NumberFormatException, which set rethrows as CmdException.
			return new Integer(value);
		}
		if (type.equals(double.class)){
			return new Double(value);
		}

		return value;
	}
	
    protected String pks[] = null;
	
	/**
	 * The identity hash, as equals is identity-based, so assigning a key property does not move
	 * the object in a hash collection.
	 */
	public int hashCode() {
	    return super.hashCode();
	}
	
	
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	private int hashCode(String[] pks) {
		int hash = super.hashCode();
		if (pks==null){ 
			return hash;
		}
		try {
			for (int i=0;i<pks.length;i++){
				hash+=get(pks[i]).hashCode();
			}
			return hash;
		} catch (Exception e) {}
		return hash;
	
	}
	
	/**
	 * When the trimmed length is at least len, keeps len-3 characters plus "...", so the result
	 * has exactly len characters: with len 10, "abcdefghij" becomes "abcdefg...". Shorter strings
	 * are returned untrimmed.
	 */
	protected String lenLimit(String src,int len) {
		if (src==null || src.trim().length()<len) return src;
		return src.trim().substring(0,len-3)+"...";
	}
	
  /**
   * Returns true at the first key property that reads null and false when all are set; an empty
   * array gives false, and a failing get prints its trace and also gives false.
   */
  public boolean isNew(String[] pks) { 
	  try {
			for (int i=0;i<pks.length;i++){
				if ( get(pks[i])==null) {
					return true;
				}
			}
			return false;
	  }catch(Exception e) {
		  e.printStackTrace();
	  }
	  return false;
  }
	
	
}
