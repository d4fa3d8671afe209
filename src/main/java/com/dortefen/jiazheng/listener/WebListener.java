/*
 * Marker interface with no methods for implementers to provide.
 */
package com.dortefen.jiazheng.listener;

public interface WebListener {
    
}
