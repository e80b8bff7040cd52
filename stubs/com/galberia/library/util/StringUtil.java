// Stand-in for the galberia base library (private, not served): string checks.
package com.galberia.library.util;

public class StringUtil {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
