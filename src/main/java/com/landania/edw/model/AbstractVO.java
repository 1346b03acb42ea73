/*
 * Value-object base that adds a listing of property names, a saved flag and a reflective toString.
 * properties lists the fields declared by the runtime class itself for which ReflectHelper reports
 * a getter. toString prints every field of the runtime class and of its superclasses up to, but
 * excluding, AbstractBO, so the saved flag is included.
 */
package com.landania.edw.model;

import com.landania.edw.util.ReflectHelper;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;

public abstract class AbstractVO extends AbstractBO {
	
	public String[] properties() {
		Class clazz = getClass();
		// Only the runtime class's own fields are listed; inherited fields are excluded.
		Field[] fields = clazz.getDeclaredFields();
		String re = "";
		for (int i=0; i<fields.length; i++) {
			String propertiy = fields[i].getName();
			if (ReflectHelper.hasGetMethod(clazz, propertiy) ) re +=","+propertiy;
		}
		// Names are gathered as ",a,b" and the leading comma is stripped; if no field qualifies,
		// the result is an array holding one empty string.
		return re.replaceFirst(",", "").split(",");
	}
	
	private boolean saved=false;
	
	public boolean isSaved() {		
		return saved;
	}
	public void setSaved(boolean saved) {
		this.saved = saved;
	}
	
	public String toString() {
		Class cl = this.getClass();
		String r ="{className:\""+cl.getName()+"\"";
		while (true) {
			Field [] fields = cl.getDeclaredFields();
			AccessibleObject.setAccessible(fields,true);
			for (int i=0;i<fields.length;i++) {
				Field f = fields[i];
				r+=","+f.getName()+":" ;
				try {
					Object v = f.get(this);
					if (v==null) r+="\"\"" ;
					else r+="\""+ v.toString()+"\"" ;
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
			cl = cl.getSuperclass();
			// The walk stops on reaching a class whose name ends in AbstractBO, so that class's
			// own fields are never printed.
			if (cl.getName().endsWith("AbstractBO")) break;
			if (cl==Object.class) break; 
		}
		
		
		r+="}"; 
		return r;
	}

}
