/*
 * Base for serializable entities, holding two string-keyed maps: field values, reachable only
 * inside this package, and public extended values. equals and hashCode depend on fieldValues
 * alone, so two entities that differ only in extended data compare equal. Subclasses such as
 * YYChatExtra build their own equals and hashCode on top of these. Both setters reject a null or
 * empty key but accept a null value.
 */
package com.galnovex.sns.im.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 业务数据基类
 * 
 */
public abstract class BaseEntity implements Serializable {

    /**
	 * 版本Id
	 */
	private static final long serialVersionUID = 1L;
	/** Map<字段名,值> 业务对象的数据库值 */
	private Map<String, Object> fieldValues = new HashMap<String, Object>();
	
    /** Map<key,value> 业务对象的扩展数据 */
    private Map<String, Object> extendValues = new HashMap<String, Object>();

    /**
     * 设置业务对象字段值
     * 
     * @param key
     *            键
     * @param value
     *            值
     */
    void setFieldValue(String key, Object value) {
        // A null or empty key throws IllegalArgumentException without a message, so the map never
        // holds such a key.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException();
        }
        fieldValues.put(key, value);
    }

    /**
     * 获得业务对象字段值
     * 
     * @param key
     *            键
     * @return 值
     */
    Object getFieldValue(String key) {
        // Returns null both when the key is absent and when it was stored with a null value.
        return fieldValues.get(key);
    }

    /**
     * 将指定key的记录删除
     * 
     * @param key
     *            键
     */
    void removeFieldValue(String key) {
        fieldValues.remove(key);
    }

    /** 清空所有的业务数据 */
    void clearFieldValues() {
        fieldValues.clear();
    }
	
    /**
     * 设置业务对象扩展数据
     * 
     * @param key
     *            键
     * @param value
     *            值
     */
    public void setExtendValue(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException();
        }
        extendValues.put(key, value);
    }

    /**
     * 获得业务对象扩展数据
     * 
     * @param key
     *            键
     * @return 值
     */
    public Object getExtendValue(String key) {
        return extendValues.get(key);
    }

    /**
     * 将指定key的记录删除
     * 
     * @param key
     *            键
     */
    public void removeExtendValue(String key) {
        extendValues.remove(key);
    }

    /** 清空所有的业务扩展数据 */
    public void clearExtendValues() {
        extendValues.clear();
    }
    
	@Override
	public String toString() {
		return "BaseEntity{" +
				"fieldValues=" + fieldValues +
				", extendValues=" + extendValues +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof BaseEntity)) return false;

		BaseEntity that = (BaseEntity) o;

		// Only fieldValues take part in the comparison; extendValues are ignored.
		return !(fieldValues != null ? !fieldValues.equals(that.fieldValues) : that.fieldValues != null);

	}

	@Override
	public int hashCode() {
		// Uses the same map as equals, so entities that are equal share a hash code.
		return fieldValues != null ? fieldValues.hashCode() : 0;
	}
}
