/*
 * Gates tagged log messages through the static enabled flag, and gives each public level method a
 * fixed level constant before handing the message to writeChunked; logDisabled drops its input.
 */
package cn.ellevel.user.common.util;

/**
 * @description :封装日志的工具类
 */
public class Logger {

    private static final int LEVEL_0 = 0;
    private static final int LEVEL_1 = 1;
    private static final int LEVEL_2 = 2;
    private static final int LEVEL_3 = 3;
    private static final int LEVEL_4 = 4;

    /**
     * Public and mutable, so any caller can switch all four gated methods off at once.
     */
    public static boolean enabled = true;

    public static void logInfo(String tag, String msg) {
        if (enabled) {
            writeChunked(LEVEL_1, tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (enabled) {
            writeChunked(LEVEL_4, tag, msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (enabled) {
            writeChunked(LEVEL_0, tag, msg);
        }
    }

    public static void logDisabled(String tag, String msg) {
        // 该级别不输出
    }

    public static void logWarn(String tag, String msg) {
        if (enabled) {
            writeChunked(LEVEL_3, tag, msg);
        }
    }

    /**
     * Drops null or empty tags and messages, trims the message, then walks it in 3072-character
     * pieces. A 7000-character message gives pieces 0 to 3072, 3072 to 6144 and 6144 to 7000; the
     * last is taken by substring(start) because it fits.
     */
    private static void writeChunked(final int level, String tag, String msg) {
        if (tag == null || tag.length() == 0) {
            return;
        }
        if (msg == null || msg.length() == 0) {
            return;
        }
        msg = msg.trim();
        final int max_str_length = 3 * 1024;
        int start = 0;
        while (start < msg.length()) {
            final String subStr = (msg.length() <= start + max_str_length) ? msg.substring(start)
                    : msg.substring(start, start + max_str_length);
            switch (level) {
                case LEVEL_0:
                    break;
                case LEVEL_2:
                    break;
            }
            start += max_str_length;
        }
    }

}
