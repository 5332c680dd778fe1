// Stand-in for the Instabug SDK, which the package registries here do not serve; it reports nothing.
package com.instabug.library.util;

import android.util.Log;

/** The SDK's own log, written to android.util.Log. */
public class InstabugSDKLogger {
    private InstabugSDKLogger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    /** Logs under the simple class name of the caller. */
    public static void e(Object caller, String message, Throwable throwable) {
        Log.e(caller.getClass().getSimpleName(), message, throwable);
    }
}
