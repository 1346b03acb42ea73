/*
 * Reads map entries as strings via ObjectUtils and turns maps into objects via
 * BeanUtils.jdbcMap2pojo.
 */
package com.landania.edw.util;

import java.util.Map;

public abstract class MapUtils {
	public static String get(Map map, String colName) {
		return ObjectUtils.toString(map.get(colName));
	}

	public static Object toObject(Map map, Class clazz) {
		return BeanUtils.jdbcMap2pojo(map, clazz);
	}

}
