/*
 * Base data for the card payloads, plus a local map of extra values that sits beside the other
 * fields.
 */
package com.galnovex.xy.imlibrary.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Common base of the schedule and meeting card payloads: the text, the id of the chat the card
 * belongs to (whose group members an @ brings in), and local extra values keyed by non-empty
 * strings.
 */
public class YouZoneMessageBean implements Serializable {

    /**
     * Transient, so the subclasses' own text fields carry the JSON "text".
     */
    private transient String text;
    private String toId;
    /**
     * Starts empty; getExtendValue returns null both for a missing key and for a key stored with a
     * null value.
     */
    private Map<String, Object> extendValues = new HashMap<String, Object>();

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getToId() {
        return toId;
    }

    public void setExtendValue(String key, Object value) {
        // TextUtils.isEmpty rejects both null and "", so every stored key has at least one
        // character; the exception carries no message.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException();
        }
        // Putting an existing key replaces its value.
        extendValues.put(key, value);
    }

    public Object getExtendValue(String key) {
        return extendValues.get(key);
    }
}
