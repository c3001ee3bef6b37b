/* Stand-in for the Qt C++ side of the game (the host, not rebuilt here): the shadows of the
 * classes that declare natives hand each call here. It keeps what Qt is told (each property, and
 * the last arguments of each callback) and prints each call on one line. */
package org.qtproject.qt5.android.bindings;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class QtHost {
    public static Map<String, Object> told = new LinkedHashMap<>();

    private QtHost() {}

    static void property(String key, Object value) {
        System.out.println("Qt <- " + key + " = " + value);
        told.put(key, value);
    }

    static void call(String name, Object... args) {
        System.out.println("Qt <- " + name + Arrays.toString(args));
        told.put(name, args.length == 1 ? args[0] : Arrays.asList(args));
    }
}
