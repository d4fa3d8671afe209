/*
 * A HashMap subclass with a fixed serialVersionUID, used as AddressResult's data map.
 */
package com.dortefen.jiazheng.manager;

import java.io.Serializable;
import java.util.HashMap;

public class MyParamMap<K, V> extends HashMap<K, V> implements Serializable {
	public static final String KEY_TAG = "MyParamMap";
	private static final long serialVersionUID = 1L;

}
