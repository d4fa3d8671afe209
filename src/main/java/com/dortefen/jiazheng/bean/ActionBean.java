/*
 * Empty type combining BaseType and Serializable, with no fields or methods.
 */
package com.dortefen.jiazheng.bean;

import com.dortefen.android.lib.network.BaseType;

import java.io.Serializable;

public class ActionBean implements BaseType, Serializable {

}
