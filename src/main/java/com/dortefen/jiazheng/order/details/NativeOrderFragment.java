/*
 * An empty class that declares no fields, constructors or methods.
 */
package com.dortefen.jiazheng.order.details;

public class NativeOrderFragment {
}
