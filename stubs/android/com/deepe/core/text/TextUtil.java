/* Stand-in for the APICloud host: its text helper. */
package com.deepe.core.text;

public class TextUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
