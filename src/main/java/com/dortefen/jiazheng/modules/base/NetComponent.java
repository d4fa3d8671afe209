/*
 * Singleton-scoped Dagger component interface that declares no provision methods.
 */
package com.dortefen.jiazheng.modules.base;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component
public interface NetComponent {

}
