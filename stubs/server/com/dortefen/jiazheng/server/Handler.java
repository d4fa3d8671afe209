package com.dortefen.jiazheng.server;

/**
 * Stand-in for the app's service backend: answers one endpoint. The answer is a {@link Reply}, or
 * any other value (a Gson JsonElement, a map, a bean, a string, null), which goes back as the
 * data of a success envelope: {"code":0,"codeMsg":"","data":...}.
 */
public interface Handler {

    Object answer(Request request) throws Exception;
}
