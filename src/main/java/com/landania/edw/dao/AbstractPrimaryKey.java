/*
 * Generates key values in memory in place of a database sequence. The constructor loads rows from
 * the subclass's buildMaxSql into pks, each row a map holding a PKEY name and its CURRENT_VALUE.
 * getValue finds the row for a key, or seeds one with firstValue when there is none. On a "next"
 * request it lets valueAdd advance the shared currentValue field before storing it back. Public
 * accessors are synchronized on the instance, and flush reloads the rows after outside changes.
 */
package com.landania.edw.dao;

import com.landania.edw.spring.SpringBeansGetter;
import com.landania.edw.util.Assert;
import com.landania.edw.util.ObjectUtils;
import com.landania.edw.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * 替代数据库序列
 */
public abstract class AbstractPrimaryKey {

	protected Logger log;

	protected IIntegratedDAO dao;

	protected String currentValue;

	private List pks = new Vector();

	/**
	 * buildMaxSql is called here from the superclass constructor, so a subclass must not rely on
	 * its own instance fields in it, as they are not yet initialized.
	 */
	public AbstractPrimaryKey() {
		log = Logger.getLogger(this.getClass());
		dao = (IIntegratedDAO) SpringBeansGetter
				.getBean(IIntegratedDAO.SPRING_ID);
		pks = dao.query(buildMaxSql(), new Object[] {});
	}

	/**
	 * Returns, as a string, the value under whichever key the row map's iterator yields first, or
	 * null when the query returns no row.
	 */
	protected String getMaxValue(String sql) {
		Map row = dao.query4map(sql, new Object[] {});
		if (row == null || row.isEmpty())
			return null;
		return ObjectUtils.toString(row.get(row.keySet().iterator().next()));
	}

	/**
	 * 主键计算后缓存在内存中，如果期间有其他程序修改数据库中的主键值，必须调用此方法重建内存主键缓存
	 */
	public synchronized void flush() {
		pks = dao.query(buildMaxSql(), new Object[] {});
	}

	/**
	 * 获得下一索引序号
	 * @param key 要获取的主键字段名
	 * @return
	 */
	public synchronized String getNextValue(String key) {
		return getValue(key, true);
	}

	/**
	 * 返回当前的索引序号
	 * @param key 要获取的主键字段名
	 * @return
	 */
	public synchronized String getCurrentValue(String key) {
		return getValue(key, false);
	}

	/**
	 * 获得下一索引序号
	 * 当表中只有一个主键时使用此方法
	 * @return
	 */
	public synchronized String getNextValue() {
		return getValue(null, true);
	}

	/**
	 * 返回当前的索引序号
	 * 当表中只有一个主键时使用此方法
	 * @return
	 */
	public synchronized String getCurrentValue() {
		return getValue(null, false);
	}

	protected boolean withoutKey = false;

	public void setWithoutKey(boolean withoutKey) {
		this.withoutKey = withoutKey;
	}

	private String getValue(String key, boolean next) {
		if (withoutKey)
			return getValue(next);

		Assert.hasText(key, "KEY不能为空");
		Map currentPk = new HashMap();
		// A matched row is taken out of pks and appended again further down, so the list holds
		// that key's latest state.
		for (int i = 0; i < pks.size(); i++) {
			Map pk = (Map) pks.get(i);
			if (ObjectUtils.toString(pk.get(PKEY)).trim().equals(key))
				currentPk = (Map) pks.remove(i);
		}
		if (currentPk.isEmpty()) {//远程表中没有，需初始化
			currentPk.put(PKEY, key);
			currentPk.put("CURRENT_VALUE", firstValue(key));
			pks.add(currentPk);
		}
		currentValue = ObjectUtils
				.toString(currentPk.get("CURRENT_VALUE")).trim();
		// valueAdd is expected to move currentValue forward; whatever it leaves there becomes the
		// row's new CURRENT_VALUE and the return value, while a current-value request leaves the
		// row's value untouched.
		if (next) {
			currentPk.remove("CURRENT_VALUE");
			valueAdd(key);
			currentPk.put("CURRENT_VALUE", currentValue);
		}
		pks.add(currentPk);
		return currentValue;
	}

	/**
	 * Used when withoutKey is set. The first cached row seeds currentValue once, or firstValue when
	 * there is no row; after that the field alone carries the sequence, and flush does not reset it.
	 */
	private String getValue(boolean next) {
		if (currentValue == null) {
			Map v = pks.isEmpty() ? null : (Map) pks.get(0);
			if (v == null || !StringUtils.hasText(v.get("CURRENT_VALUE")))
				currentValue = firstValue(null);
			else
				currentValue = ObjectUtils.toString(v.get("CURRENT_VALUE"))
						.trim();
		}
		if (next) {
			valueAdd(null);
		}
		return currentValue;
	}

	/*查询顺序号的SQL*/
	protected abstract String buildMaxSql();

	/*顺序号的初始值*/
	protected abstract String firstValue(String key);

	/*计算下一值*/
	protected abstract void valueAdd(String key);

	protected final String PKEY = "PKEY";
}
