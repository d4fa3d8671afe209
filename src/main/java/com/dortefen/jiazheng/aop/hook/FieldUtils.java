/*
 * Finds a field by walking from the given class up through its superclasses and makes the first
 * match accessible. The static read and write paths also require that field to be static, while
 * the instance paths start their search from the target's runtime class. Failed checks go to
 * Validate.checkTrue together with a formatted message.
 */
package com.dortefen.jiazheng.aop.hook;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Reads and writes fields by name through reflection, whatever their access, searching the class
 * and then its superclasses.
 */
class FieldUtils {

    private FieldUtils() {
    }

    /** The field of that name in the class or its nearest superclass, made accessible; null when none. */
    static Field getField(Class<?> cls, String fieldName) {
        Validate.checkTrue(cls != null, "The class must not be null");
        Validate.checkTrue(fieldName != null && fieldName.length() > 0, "The field name must not be blank/empty");
        // The nearest declaration wins, so a subclass field hides a superclass field of the same
        // name; interfaces are not searched.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                // Setting the field accessible lets private and protected fields be read and
                // written through get and set.
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static Field staticField(Class<?> cls, String fieldName) {
        Field field = getField(cls, fieldName);
        Validate.checkTrue(field != null, "Cannot locate field '%s' on %s", fieldName, cls);
        Validate.checkTrue(Modifier.isStatic(field.getModifiers()), "The field '%s' is not static", fieldName);
        return field;
    }

    static Object readStaticField(Class<?> cls, String fieldName) throws IllegalAccessException {
        // Static fields are read with a null target, which Field.get ignores for statics.
        return staticField(cls, fieldName).get(null);
    }

    static void writeStaticField(Class<?> cls, String fieldName, Object value) throws IllegalAccessException {
        staticField(cls, fieldName).set(null, value);
    }

    static Object readField(Object target, String fieldName) throws IllegalAccessException {
        Validate.checkTrue(target != null, "target object must not be null");
        // The search starts from the runtime class, so a field declared on a subclass of the
        // declared type is found too.
        Field field = getField(target.getClass(), fieldName);
        Validate.checkTrue(field != null, "Cannot locate field %s on %s", fieldName, target.getClass());
        return field.get(target);
    }

    static void writeField(Object target, String fieldName, Object value) throws IllegalAccessException {
        Validate.checkTrue(target != null, "target object must not be null");
        Field field = getField(target.getClass(), fieldName);
        Validate.checkTrue(field != null, "Cannot locate declared field %s.%s", target.getClass().getName(), fieldName);
        field.set(target, value);
    }
}
