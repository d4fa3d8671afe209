/*
 * Adds no members; all its state and behavior come from BaseBean.
 */
package com.dortefen.jiazheng.bean;

public class ForwardMessageBean extends BaseBean {
}
