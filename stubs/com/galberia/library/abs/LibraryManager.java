// Stand-in for the galberia base library (private, not served): the module registry.
package com.galberia.library.abs;

import java.util.HashMap;
import java.util.Map;

public class LibraryManager {
    private static final Map<Class<?>, Class<?>> modules = new HashMap<>();

    public static <M> void registerModule(Class<M> type, Class<? extends M> implementation) {
        modules.put(type, implementation);
    }
}
