/*
 * Model interface for this module; it declares no methods.
 */
package com.dortefen.jiazheng.modules.my;

public interface MyModel {

}
