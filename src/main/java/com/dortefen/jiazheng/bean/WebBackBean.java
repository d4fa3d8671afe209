/*
 * Adds nothing to BaseBean; it has only the members it inherits.
 */
package com.dortefen.jiazheng.bean;

public class WebBackBean extends BaseBean{
	
}
