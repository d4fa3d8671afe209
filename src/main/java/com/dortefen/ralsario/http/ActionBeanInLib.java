/*
 * Empty type that marks a bean as both BaseType and Serializable.
 */
package com.dortefen.ralsario.http;

import com.dortefen.android.lib.network.BaseType;

import java.io.Serializable;

public class ActionBeanInLib implements BaseType,Serializable {

}
