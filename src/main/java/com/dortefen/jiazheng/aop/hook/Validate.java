/*
 * Throws IllegalArgumentException with a String.format message when a condition fails.
 */
package com.dortefen.jiazheng.aop.hook;

class Validate {
    static void checkTrue(boolean pExpression, String pMessage, Object... pArgs) {
        if (!pExpression) {
            throw new IllegalArgumentException(String.format(pMessage, pArgs));
        }
    }
}
