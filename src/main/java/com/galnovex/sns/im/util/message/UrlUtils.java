/*
 * Static helpers for URL strings: appending query parameters, adding a missing scheme and taking
 * an attachment id from a URL path.
 */
package com.galnovex.sns.im.util.message;

import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * url工具类
 */

public class UrlUtils {

    public UrlUtils() {
    }

    /**
     * url添加参数
     *
     * @param url      url地址
     * @param paramMap 参数
     */
    public static String plusExtendUrlParam(String url, Map<String, String> paramMap) {

        if (paramMap != null) {
            Set<Map.Entry<String, String>> entrys = paramMap.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                String k = entry.getKey();
                String v = entry.getValue();
                // Values are appended as given, without encoding; {x=1,y=2} on "a" gives
                // "a?x=1&y=2", in the map's iteration order.
                url = url + (url.contains("?") ? "&" : "?") + k + "=" + v;
            }
        }
        return url;
    }


    public static String plusExtendUrlParam(String url, String name, String[] strings) {
        if (strings != null) {
            // The whole array goes in as one JSON value, so name "ids" with {"a","b"} appends
            // ids=["a","b"]; a JSON error returns null.
            url = url + (url.contains("?") ? "&" : "?") + name + "=";
            try {
                JSONStringer stringer = new JSONStringer();
                stringer.array();
                for (String str : strings) {
                    stringer.value(str);
                }
                stringer.endArray();
                url += stringer.toString();
            } catch (JSONException e) {
                url = null;
            }
        }
        return url;
    }

    /**
     * 无前缀增加http://前缀
     *
     * @param url
     * @return
     */
    public static String plusProtal(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        } else if (!url.startsWith("http") && !url.startsWith("https")) {
            url = "http://" + url;
        }
        return url;
    }

    /**
     * 获取在线文件预览界面附件id
     * @param viewUrl
     * @return
     */
    public static String getViewFileOnlineAttachid(String viewUrl) {
        try {
            return new URI(viewUrl).getPath().substring(1);
        } catch (URISyntaxException e) {
        }
        return viewUrl;
    }

}
