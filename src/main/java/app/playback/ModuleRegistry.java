/*
 * Keeps a process-wide set of registered module names and a comma-separated string listing them.
 */
package app.playback;

import java.util.HashSet;

public final class ModuleRegistry {
    public static final HashSet<String> modules = new HashSet<>();

    public static String moduleNames = "goog.exo.core";

    // Appends each newly registered module to the comma-separated list of names.
    public static synchronized void registerModule(String name) {
        // The set ignores duplicates, so registering "a" twice leaves "goog.exo.core, a".
        if (modules.add(name)) {
            String registered = moduleNames;
            int capacity = String.valueOf(registered).length() + 2 + name.length();
            moduleNames = new StringBuilder(capacity).append(registered).append(", ").append(name).toString();
        }
    }
}
