package util;

import kotlin.jvm.internal.Intrinsics;

/** The parameter null check of the Java callbacks: Kotlin's own. */
public final class Checks {
    public static void checkParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }
}
