package com.dortefen.jiazheng.utils;

import java.util.HashMap;

/**
 * A map of request headers (the cookie header among them): a missing (null) value is kept as "",
 * since header lists refuse null values.
 */
public class CookieHashMap<K, V> extends HashMap<K, V> {

    @Override
    @SuppressWarnings("unchecked")
    public V put(K key, V value) {
        return super.put(key, value == null ? (V) "" : value);
    }
}
