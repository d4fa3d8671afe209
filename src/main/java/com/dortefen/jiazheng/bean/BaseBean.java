/*
 * Empty superclass of the category beans, adding no fields or methods.
 */
package com.dortefen.jiazheng.bean;

public class BaseBean {
}
