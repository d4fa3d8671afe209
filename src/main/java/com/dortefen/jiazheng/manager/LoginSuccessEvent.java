/*
 * Carries no data; an instance signals only by its type.
 */
package com.dortefen.jiazheng.manager;

public class LoginSuccessEvent {
	
}
