/*
 * Declares an empty class; it holds no fields or methods.
 */
package com.dortefen.jiazheng.utils;

public class EaseUtils {
}
