/*
 * Wraps fastjson's array parsing so that any parse failure becomes null. Callers must check for
 * null before using the list.
 */
package com.galnovex.sns.im.util.common;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class JSONTool {

    /**
     * The items of a JSON array text, or null when the text is not a JSON array.
     */
    public static List<Object> transformJSONStr2List(String json) {
        try {
            return JSON.parseArray(json);
        } catch (Exception e) {
            return null;
        }
    }
}
