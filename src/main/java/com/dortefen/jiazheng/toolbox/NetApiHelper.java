/*
 * Declares an empty public class with no fields or methods.
 */
package com.dortefen.jiazheng.toolbox;

public class NetApiHelper {

}
