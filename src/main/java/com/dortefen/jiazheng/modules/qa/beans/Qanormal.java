package com.dortefen.jiazheng.modules.qa.beans;

/**
 * A common help topic of the help page ("qanormal"): a topic whose desc is its icon's address.
 */
public class Qanormal extends QaMenu {
}
