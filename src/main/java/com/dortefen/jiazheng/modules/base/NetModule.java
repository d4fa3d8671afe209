/*
 * Dagger module for network bindings that declares no provider methods.
 */
package com.dortefen.jiazheng.modules.base;

@dagger.Module
public class NetModule {

}
