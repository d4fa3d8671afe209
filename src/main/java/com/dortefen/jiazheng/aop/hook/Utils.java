/*
 * Gathers every interface a class implements, directly, via superclasses, or via interfaces those
 * extend, without duplicates.
 */
package com.dortefen.jiazheng.aop.hook;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class Utils {
    static final Class<?>[] EMPTY_CLASS_ARRAY = new Class[0];
    static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

    /**
     * Null gives null; LinkedHashSet keeps first-found order, so a class's own interfaces come
     * before its superclasses'.
     */
    public static List<Class<?>> getAllInterfaces(Class<?> cls) {
        if (cls == null) {
            return null;
        } else {
            LinkedHashSet interfacesFound = new LinkedHashSet();
            collectInterfaces(cls, interfacesFound);
            return new ArrayList(interfacesFound);
        }
    }

    private static void collectInterfaces(Class<?> cls, HashSet<Class<?>> interfacesFound) {
        for(Class superclass = cls; superclass != null; superclass = superclass.getSuperclass()) {
            for (Class<?> intface : (Class<?>[]) superclass.getInterfaces()) {
                // Recursing only when add succeeds visits each shared super-interface once.
                if (interfacesFound.add(intface)) {
                    collectInterfaces(intface, interfacesFound);
                }
            }
        }

    }
}
