/*
 * Carries a command outcome as a map with a "success" flag, a "msg" text and any extra keys
 * callers add, and renders the whole map as a JSON object in toString.
 */
package com.landania.edw.util;

import com.landania.edw.model.AbstractVO;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

public class CmdOperResult extends AbstractVO {

	private static final long serialVersionUID = 1L;

	private Map result = new HashMap();

	public CmdOperResult() {
		result.put("success", true);
		result.put("msg", "");
	}

	public CmdOperResult(boolean succ, String msg) {
		result.put("success", succ);
		result.put("msg", msg);
	}

	public void setSuccess(boolean success) {
		result.put("success", new Boolean(success));
	}

	/**
	 * A missing entry counts as failure, and a non-Boolean value stored under "success" via put
	 * would throw ClassCastException.
	 */
	public boolean isSuccess() {
		Boolean success = (Boolean) result.get("success");
		if (success != null && success.booleanValue())
			return true;
		else
			return false;
	}

	public void setMsg(String msg) {
		result.put("msg", msg);
	}

	public String getMsg() {
		String msg = (String) result.get("msg");
		return msg == null ? "" : msg;
	}

	public void put(String key, Object value) {
		result.put(key, value);
	}

	/**
	 * Reads the value but leaves it in the map.
	 */
	public Object pop(String key) {
		return result.get(key);
	}

	/**
	 * Returns the live map, so changes made through it show in later toString output.
	 */
	public Map getResult() {
		return result;
	}

	public String toString() {
		return JSONObject.fromObject(this.getResult()).toString();
	}
	
}
