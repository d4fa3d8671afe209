/*
 * Adds nothing to BaseBean, so it carries only the inherited parse helper.
 */
package com.dortefen.jiazheng.beans;

public class BusinessAreaBean extends BaseBean {

}
