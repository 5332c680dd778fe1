/*
 * An exception that can be written to an Android Bundle and rebuilt from one. It carries an error
 * code, a timestamp, its message, and a cause reduced to its class name plus message. toBundle and
 * the Bundle constructor share the keys made by bundleKey, so they must stay in step.
 */
package app.playback;

import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.exoplayer2.Bundleable;

public class BundledException extends Exception implements Bundleable {
    public final int errorCode;

    public final long timestamp;

    /**
     * Missing fields fall back to code 1000 and the current elapsedRealtime, so a rebuilt
     * exception without a stored timestamp gets a fresh one.
     */
    public BundledException(Bundle bundle) {
        this(bundle.getString(bundleKey(2)),
                createCause(bundle.getString(bundleKey(3)), bundle.getString(bundleKey(4))),
                bundle.getInt(bundleKey(0), 1000),
                bundle.getLong(bundleKey(1), SystemClock.elapsedRealtime()));
    }

    // Recreates the cause from its class name, falling back to a RemoteException with the same message.
    private static Throwable createCause(String className, String message) {
        // An empty or absent class name means no cause was stored.
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        Throwable cause = null;
        try {
            Class<Throwable> throwableType = Throwable.class;
            Class type = Class.forName(className, true, BundledException.class.getClassLoader());
            if (throwableType.isAssignableFrom(type)) {
                // Needs a public constructor taking a String. A class that is not a Throwable
                // leaves cause null and reaches the fallback below, while a missing class or
                // constructor is caught.
                cause = (Throwable) type.getConstructor(String.class).newInstance(message);
            }
            if (cause != null) {
                return cause;
            }
        } catch (Throwable e) {
            return new RemoteException(message);
        }
        return new RemoteException(message);
    }

    public static String bundleKey(int key) {
        // Keys are the field numbers written in base 36, so 0 to 4 give "0" to "4".
        return Integer.toString(key, 36);
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(bundleKey(0), errorCode);
        bundle.putLong(bundleKey(1), timestamp);
        bundle.putString(bundleKey(2), getMessage());
        Throwable cause = getCause();
        // Only the cause's class name and message are stored, so its stack trace and its own cause
        // are lost.
        if (cause != null) {
            bundle.putString(bundleKey(3), cause.getClass().getName());
            bundle.putString(bundleKey(4), cause.getMessage());
        }
        return bundle;
    }

    public BundledException(String message, Throwable cause, int errorCode, long timestamp) {
        super(message, cause);
        this.errorCode = errorCode;
        this.timestamp = timestamp;
    }
}
