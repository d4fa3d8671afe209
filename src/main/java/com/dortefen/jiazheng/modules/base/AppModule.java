/*
 * Empty Dagger module; it declares no bindings of its own.
 */
package com.dortefen.jiazheng.modules.base;

@dagger.Module
public class AppModule {
}
