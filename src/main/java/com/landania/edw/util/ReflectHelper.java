package com.landania.edw.util;

import java.lang.reflect.Method;

/**
 * Reflection helpers over public methods; all members are static.
 */
public abstract class ReflectHelper {

	/**
	 * "catCode" gives "getCatCode".
	 */
	public static String buildGetter(String property) {
		return "get" + StringUtils.capitalize(property);
	}

	/**
	 * "catCode" gives "setCatCode".
	 */
	public static String buildSetter(String property) {
		return "set" + StringUtils.capitalize(property);
	}

	public static boolean hasMethod(Class clazz, String name) {
		Method[] ms = clazz.getMethods();
		for (int i = 0; i < ms.length; i++) {
			if (ms[i].getName().equals(name)) return true;
		}
		return false;
	}

	public static boolean hasGetMethod(Class clazz, String property) {
		try {
			clazz.getMethod(buildGetter(property));
			return true;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	/**
	 * The first public method of that name; none throws NoSuchMethodException.
	 */
	public static Method getMethodByName(Object obj, String name) throws NoSuchMethodException {
		Method[] ms = obj.getClass().getMethods();
		for (int i = 0; i < ms.length; i++) {
			if (ms[i].getName().equals(name)) return ms[i];
		}
		throw new NoSuchMethodException(obj.getClass().getName() + "." + name);
	}

	/**
	 * Calls the public method of that name whose parameters take args; null args means none.
	 */
	public static Object invokeMethodOnClass(Object obj, String name, Object[] args) throws Exception {
		Object[] as = args == null ? new Object[0] : args;
		Method[] ms = obj.getClass().getMethods();
		for (int i = 0; i < ms.length; i++) {
			if (ms[i].getName().equals(name) && accepts(ms[i].getParameterTypes(), as)) {
				return ms[i].invoke(obj, as);
			}
		}
		throw new NoSuchMethodException(obj.getClass().getName() + "." + name + ObjectUtils.toString(as));
	}

	private static boolean accepts(Class[] types, Object[] args) {
		if (types.length != args.length) return false;
		for (int i = 0; i < types.length; i++) {
			Class t = org.springframework.util.ClassUtils.resolvePrimitiveIfNecessary(types[i]);
			if (args[i] == null ? types[i].isPrimitive() : !t.isInstance(args[i])) return false;
		}
		return true;
	}
}
