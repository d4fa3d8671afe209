/*
 * Reflection helpers: a two-way primitive/wrapper map filled once in the static block, and
 * trySetAccessible for public members of package-private classes.
 */
package com.dortefen.jiazheng.aop.hook;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

class MemberUtils {
    private static final Class<?>[] PRIMITIVE_TYPES = {Byte.TYPE, Short.TYPE, Character.TYPE, Integer.TYPE, Long.TYPE, Float.TYPE, Double.TYPE};
    private static final Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER = new HashMap();
    private static final Map<Class<?>, Class<?>> WRAPPER_TO_PRIMITIVE;

    /**
     * 7 is PUBLIC, PRIVATE and PROTECTED together (1, 2, 4); none set means package-private.
     */
    private static boolean isPackagePrivate(int modifiers) {
        return (modifiers & 7) == 0;
    }

    /**
     * True only if the member was not accessible, is public, its declaring class is
     * package-private, and setAccessible succeeds; null, every other case and a SecurityException
     * give false. The object must also be a Member, such as a Field or Method.
     */
    static boolean trySetAccessible(AccessibleObject ao) {
        if (ao != null && !ao.isAccessible()) {
            Member m = (Member)ao;
            if (!ao.isAccessible() && Modifier.isPublic(m.getModifiers()) && isPackagePrivate(m.getDeclaringClass().getModifiers())) {
                try {
                    ao.setAccessible(true);
                    return true;
                } catch (SecurityException e) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    static {
        PRIMITIVE_TO_WRAPPER.put(Boolean.TYPE, Boolean.class);
        PRIMITIVE_TO_WRAPPER.put(Byte.TYPE, Byte.class);
        PRIMITIVE_TO_WRAPPER.put(Character.TYPE, Character.class);
        PRIMITIVE_TO_WRAPPER.put(Short.TYPE, Short.class);
        PRIMITIVE_TO_WRAPPER.put(Integer.TYPE, Integer.class);
        PRIMITIVE_TO_WRAPPER.put(Long.TYPE, Long.class);
        PRIMITIVE_TO_WRAPPER.put(Double.TYPE, Double.class);
        PRIMITIVE_TO_WRAPPER.put(Float.TYPE, Float.class);
        // void maps to itself, so the loop skips it and WRAPPER_TO_PRIMITIVE gets just the eight
        // other pairs.
        PRIMITIVE_TO_WRAPPER.put(Void.TYPE, Void.TYPE);
        WRAPPER_TO_PRIMITIVE = new HashMap();

        for (Class<?> primitiveClass : PRIMITIVE_TO_WRAPPER.keySet()) {
            Class<?> wrapperClass = (Class)PRIMITIVE_TO_WRAPPER.get(primitiveClass);
            if (!primitiveClass.equals(wrapperClass)) {
                WRAPPER_TO_PRIMITIVE.put(wrapperClass, primitiveClass);
            }
        }

    }
}
