package com.landania.edw.util;

import com.landania.edw.ex.CmdException;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.beanutils.ConvertUtils;

/**
 * Bean helpers for row maps and request forms; all members are static.
 */
public abstract class BeanUtils {

	/**
	 * The property a setter sets: "setUserId" gives "userId".
	 */
	public static String toPropertiy(String setter) {
		return StringUtils.uncapitalize(setter.substring(3));
	}

	/**
	 * Each column fills the property of the same name without underscores, case ignored:
	 * CAT_CODE fills catCode. Values are converted to the setter's type; columns without a
	 * setter are left out.
	 */
	public static Object jdbcMap2pojo(Map row, Object pojo) {
		Method[] ms = pojo.getClass().getMethods();
		Iterator it = row.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			String col = String.valueOf(e.getKey()).replace("_", "");
			for (int i = 0; i < ms.length; i++) {
				if (ms[i].getName().equalsIgnoreCase("set" + col) && ms[i].getParameterTypes().length == 1) {
					set(pojo, ms[i], e.getValue());
					break;
				}
			}
		}
		return pojo;
	}

	public static Object jdbcMap2pojo(Map row, Class clazz) {
		try {
			return jdbcMap2pojo(row, clazz.newInstance());
		} catch (InstantiationException | IllegalAccessException e) {
			throw new CmdException("jdbcMap2pojo err:" + e, e);
		}
	}

	public static List jdbcMap2pojo(List rows, Class clazz) {
		List re = new Vector();
		for (int i = 0; i < rows.size(); i++) {
			re.add(jdbcMap2pojo((Map) rows.get(i), clazz));
		}
		return re;
	}

	private static void set(Object pojo, Method setter, Object value) {
		Class type = setter.getParameterTypes()[0];
		if (value == null && type.isPrimitive()) return;
		try {
			Object v = value == null || type.isInstance(value) ? value : ConvertUtils.convert(value, type);
			setter.invoke(pojo, v);
		} catch (Exception e) {
			throw new CmdException("jdbcMap2pojo err:" + setter.getName() + "<-" + value + "," + e, e);
		}
	}

	/**
	 * For each field named in qs (comma separated) that has a value in map, adds the fuzzy
	 * condition ${field}Like = %value%.
	 */
	public static void addHsLike(Map map, String qs) {
		String[] fields = qs.split(",");
		for (int i = 0; i < fields.length; i++) {
			String f = fields[i].trim();
			if (StringUtils.hasText(map.get(f))) {
				map.put(f + "Like", "%" + map.get(f) + "%");
			}
		}
	}
}
