/*
 * Static, stateless helpers that split JID strings at the positions of '@' and '/' using plain
 * index arithmetic. Each one returns null for a null JID and never throws on one.
 */
package org.sollazo.util;

import java.util.regex.Pattern;

/**
 * String helpers, mostly for JIDs of the form node@server/resource, where the node of a user is
 * id.appkey.etpkey.
 */
public class StringUtils {

    private static final Pattern HTTP_URL = Pattern.compile("^https?://\\S+$", Pattern.CASE_INSENSITIVE);

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isHttpOrHttps(String url) {
        return url != null && HTTP_URL.matcher(url).matches();
    }

    /**
     * The node, before the last '@'; "" when there is none.
     */
    public static String parseName(String jid) {
        if (jid == null) {
            return null;
        }
        int at = jid.lastIndexOf('@');
        // An '@' at index 0 also gives "", so "@srv" has no node.
        return at <= 0 ? "" : jid.substring(0, at);
    }

    /**
     * The server, after the last '@' and before the resource; without an '@' everything before
     * the resource.
     */
    public static String parseServer(String jid) {
        if (jid == null) {
            return null;
        }
        int at = jid.lastIndexOf('@');
        // Without an '@', at is -1, so the search and the substring both start at 0. For
        // "u1@srv/res", at is 2 and slash is 6, which gives "srv".
        int slash = jid.indexOf('/', at + 1);
        return slash < 0 ? jid.substring(at + 1) : jid.substring(at + 1, slash);
    }

    /**
     * The resource, after the first '/'; "" when there is none.
     */
    public static String parseResource(String jid) {
        if (jid == null) {
            return null;
        }
        int slash = jid.indexOf('/');
        // The first '/' is used, so "a@b/c/d" gives "c/d".
        return slash < 0 ? "" : jid.substring(slash + 1);
    }

    /**
     * The JID without its resource.
     */
    public static String parseBareAddress(String jid) {
        if (jid == null) {
            return null;
        }
        int slash = jid.indexOf('/');
        return slash < 0 ? jid : jid.substring(0, slash);
    }

    /**
     * The user's own id: the node (or, without an '@', the address) up to its first '.', so
     * "u1.app.etp@server/res" and "u1/res" both give "u1".
     */
    public static String parseBareName(String jid) {
        if (jid == null) {
            return null;
        }
        String node = parseBareAddress(jid);
        int at = node.lastIndexOf('@');
        // Only an '@' after index 0 is cut off, so "@srv" keeps its '@' and, having no dot, is
        // returned whole.
        if (at > 0) {
            node = node.substring(0, at);
        }
        int dot = node.indexOf('.');
        // When the first character is a dot, or there is no dot at all, the whole node is
        // returned.
        return dot <= 0 ? node : node.substring(0, dot);
    }
}
