/*
 * Creates the aspect's single instance in a static initializer, keeping any failure in initError
 * instead of throwing.
 */
package com.dortefen.jiazheng.aop;

import org.aspectj.lang.annotation.Aspect;

@Aspect
public class AspLifecycle {
	public static AspLifecycle instance = null;
	private static Throwable initError;

	static {
		try {
			init();
		} catch (Throwable throwable) {
			initError = throwable;
		}
	}

	private static void init() {
		instance = new AspLifecycle();
	}
}
