/*
 * Class-retained annotation for types that lists one or more route strings and, per value type,
 * the names of extras; each extras array defaults to one empty string rather than to none.
 */
package com.ralsario.lib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RalsarioRouter {
    String[] value();

    String[] stringExtra() default {""};

    String[] intExtra() default {""};

    String[] longExtra() default {""};

    String[] doubleExtra() default {""};

    String[] floatExtra() default {""};

    String[] boolExtra() default {""};

    String[] shortExtra() default {""};
}
