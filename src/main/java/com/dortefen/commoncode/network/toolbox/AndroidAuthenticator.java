/*
 * Implements Authenticator and adds no members of its own.
 */
package com.dortefen.commoncode.network.toolbox;

public class AndroidAuthenticator implements Authenticator {
}
