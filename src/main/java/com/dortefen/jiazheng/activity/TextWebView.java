/*
 * Reuses WebActivity unchanged, adding no fields or overrides of its own.
 */
package com.dortefen.jiazheng.activity;

public class TextWebView extends WebActivity{

}
