/*
 * Declares an empty class with no fields or methods.
 */
package com.dortefen.jiazheng.bean;

public class RefreshTabpager {
}
