/*
 * Converts between JSON and Java objects with Gson, building a new Gson on each call. Parsing
 * reads dates as year-month-day, while toJson writes dates with time down to seconds.
 */
package com.landania.edw.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

import org.apache.log4j.Logger;

public class JSONUtils {
	private static Logger log=Logger.getLogger(JSONUtils.class);
	public static Object toJava(String txt, Class destClass) {
		GsonBuilder gbuilder = new GsonBuilder();
		gbuilder.setDateFormat("yyyy-MM-dd");
		Gson gson = gbuilder.create();
		return gson.fromJson(txt, destClass);
	}

	public static Object toJava(String json, Type type) {
		GsonBuilder gb = new GsonBuilder();
		gb.setDateFormat("yyyy-MM-dd");
		Gson gson = gb.create();
		return gson.fromJson(json, type);
	}

	public static String toJson(Object obj) {
		GsonBuilder gbuilder = new GsonBuilder();
		gbuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
		Gson gson = gbuilder.create();
		return gson.toJson(obj);
	}

	public static void main(String[] a) {
		// The single quotes still parse because Gson's parsing accepts them.
		String s = "['a1','b1']";
		log.info(JSONUtils.toJava(s, String[].class));
	}
}
