/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.dortefen.jiazheng.helper;

public class SubClassHelper {
}
