/*
 * Base of the card beans. It keeps the text and the pid, plus a map of extra values that cards set
 * and read by key.
 */
package com.galnovex.ai.xiaoyoulibrary.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Common base of the legacy card payloads parsed from the bot's JSON: the text, the pid of the
 * message it came with, and local extra values (a card's state) keyed by non-empty strings.
 */
public class MessageBean implements Serializable {

    /**
     * Transient, so the subclasses' own text fields carry the JSON "text".
     */
    private transient String text;
    private String pid;
    /**
     * The map always exists, so getExtendValue returns null for an unset key instead of failing.
     */
    private Map<String, Object> extendValues = new HashMap<String, Object>();

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * An empty or null key throws IllegalArgumentException. A null value is stored as it is, so
     * getExtendValue cannot tell it from a missing key.
     */
    public void setExtendValue(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException();
        }
        extendValues.put(key, value);
    }

    public Object getExtendValue(String key) {
        return extendValues.get(key);
    }
}
