/*
 * An abstract class with no members; it can only be subclassed.
 */
package com.dortefen.jiazheng.views;

public abstract class IRequestLoading {
}
