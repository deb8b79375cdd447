/*
 * Writes tagged log lines at error priority, each prefixed by the thread id and the calling class
 * and method found on the stack. setup fixes the tag and turns debug output on or off. The debug
 * methods print only when it is on and split long text through printChunked. error and errorAlways
 * always print.
 */
package common;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class Logger {
    private static String tag;
    private static boolean debugEnabled;
    private static int logLevel;

    /**
     * The tag is stored uppercased; a null tag throws here. Debug output turns on if the system
     * allows VERBOSE for that tag or the build type is "debug" in any letter case. Until this
     * runs, debugEnabled is false.
     */
    static void setup(String tag, String sdkBuildType) {
        Logger.tag = tag.toUpperCase();
        debugEnabled = Log.isLoggable(Logger.tag, Log.VERBOSE)
                || "debug".equalsIgnoreCase(sdkBuildType);
    }

    public static void debugObject(Object object) {
        if (debugEnabled) {
            String msg = formatMessage("%s", String.valueOf(object));
            printChunked(msg);
        }
    }

    public static void logIfEnabled(String format, Object... args) {
        // Passes whenever DEBUG is at least logLevel; nothing in this class assigns logLevel, so
        // it keeps its default of zero.
        if (Log.DEBUG >= logLevel) {
            Log.e(tag, formatMessage(format, args));
        }

    }

    public static void logObject(Object object) {
        if (Log.DEBUG >= logLevel) {
            Log.e(tag, formatMessage("%s", String.valueOf(object)));
        }
    }

    public static void printChunked(String msg) {
        final int maxChunkSize = 4000;
        int length = msg.length();

        // Text under 4000 characters goes out in one call; longer text is cut into 4000-character
        // pieces, so 9000 characters print as 4000, 4000 and then the last 1000.
        if (length < maxChunkSize) {
            Log.e(tag, msg);
        } else {
            int offset = 0;
            while (offset < length) {
                int end = offset + maxChunkSize;
                if (length > end) {
                    Log.e(tag, msg.substring(offset, end));
                } else {
                    Log.e(tag, msg.substring(offset));
                    // Pushing offset past length ends the loop after the final piece.
                    offset += length;
                    continue;
                }
                offset = end;
            }
        }
    }

    public static void error(String format, Object... args) {
        Log.e(tag, formatMessage(format, args));
    }

    public static void errorAlways(String format, Object... args) {
        Log.e(tag, formatMessage(format, args));
    }

    public static void debugChunked(String format, Object... args) {
        if (debugEnabled) {
            String msg = formatMessage(format, args);
            printChunked(msg);
        }
    }

    private static String formatMessage(String message, Object... args) {
        // Formatting is skipped only for a null array; an empty varargs array still runs
        // String.format, so a lone % in the text must be escaped.
        if (args != null) {
            message = String.format(Locale.US, message, args);
        }

        String className = "<unknown>";
        // Frame 0 is formatMessage and frame 1 the public Logger method that called it, so the
        // scan starts at the code that called the logger.
        StackTraceElement[] ste = new Throwable().fillInStackTrace().getStackTrace();
        // skip call stack of this class
        for (int i = 2; i < ste.length; i++) {
            if (ste[i].getClass().equals(Logger.class)) {
                continue;
            }

            String shortName = ste[i].getClassName();
            String simpleName = shortName.substring(shortName.lastIndexOf('.') + 1);
            // For com.app.Foo$Bar.run this keeps only Bar, giving Bar.run.
            shortName = simpleName.substring(simpleName.lastIndexOf('$') + 1);
            className = shortName + "." + ste[i].getMethodName();

            if (TextUtils.isDigitsOnly(shortName)) {
                // anonymous class: keep the outer class part, e.g., MainActivity$3.onXXX
                className = simpleName + "." + ste[i].getMethodName();
            }
            break;
        }

        return String.format(Locale.US, "[%d] %s: %s", Thread.currentThread().getId(), className, message);
    }
}
