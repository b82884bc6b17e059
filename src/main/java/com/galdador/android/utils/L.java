package com.galdador.android.utils;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * Static logging helper. A message followed by arguments is a String.format pattern; a message
 * without arguments is logged as it is, so a literal '%' in it is safe. A pattern that does not
 * fit its arguments is logged unformatted with the arguments appended, never thrown.
 */
public class L {

    /**
     * Logs the name of the calling method under the tag, e.g. at the start of a callback.
     */
    public static void d(String tag) {
        Log.d(tag, callerName());
    }

    public static void d(String tag, String fmt, Object... args) {
        Log.d(tag, format(fmt, args));
    }

    public static void e(String tag, String fmt, Object... args) {
        Log.e(tag, format(fmt, args));
    }

    public static void i(String tag, String fmt, Object... args) {
        Log.i(tag, format(fmt, args));
    }

    public static void v(String tag, String fmt, Object... args) {
        Log.v(tag, format(fmt, args));
    }

    public static void w(String tag, String fmt, Object... args) {
        Log.w(tag, format(fmt, args));
    }

    /**
     * Trace: a debug message prefixed with the name of the calling method.
     */
    public static void t(String tag, String fmt, Object... args) {
        Log.d(tag, callerName() + ": " + format(fmt, args));
    }

    public static void printException(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    private static String format(String fmt, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(fmt);
        }
        try {
            return String.format(fmt, args);
        } catch (IllegalFormatException | NullPointerException e) {
            return fmt + " " + Arrays.toString(args);
        }
    }

    /**
     * Index 0 is this method, 1 the L method that called it, 2 the method that called L.
     */
    private static String callerName() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        return stack.length > 2 ? stack[2].getMethodName() : "";
    }
}
