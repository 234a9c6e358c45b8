/*
 * A named, deduplicated list of trimmed words, parsed from "name = a|b|c" text and rendered by
 * toLexer as a regular-expression alternation.
 */
package x.grammar.se;

import java.util.ArrayList;

public class X4Words extends ArrayList<String> {

    private String name = "";

    /**
     * Throws Error, not an Exception, for a null or empty name.
     */
    public X4Words(String name) {
        if (name == null || name.isEmpty()) {
            throw new Error("name is empty");
        }
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Trims each value and skips blanks and values already present; the inherited add(String)
     * makes no such check.
     */
    public void add(String[] values) {
        for (int index = 0; index < values.length; index++) {
            String v = values[index].trim();
            if (!v.isEmpty() && !contains(v)) {
                add(v);
            }
        }
    }

    /**
     * Example: "city = Paris | * | Paris" gives the name "city" and the items [Paris, *]. Text
     * after a second '=' is dropped, and input without '=' throws ArrayIndexOutOfBoundsException.
     */
    public static X4Words accept(String context) {
        String[] kv = context.split("=");
        String key = kv[0].trim();
        String value = kv[1].trim();
        X4Words ret =
                new X4Words(key.trim());
        ret.add(value.trim().split("\\|"));
        return ret;
    }

    /**
     * Joins the items with '|', maps "*" to ".+" and cuts the trailing '|', so [Paris, *] becomes
     * "(Paris|.+)".
     */
    public String toLexer() {
        StringBuffer buff =
                new StringBuffer();
        for (String i : this) {
            if (i.equals("*")) {
                buff.append(".+|");
            } else {
                buff.append(i + "|");
            }
        }
        return "(" + buff.substring(
                0, buff.length() - 1) + ")";
    }

}
