/*
 * An interface with no methods; AndroidAuthenticator implements it.
 */
package com.dortefen.commoncode.network.toolbox;

public interface Authenticator {
}
