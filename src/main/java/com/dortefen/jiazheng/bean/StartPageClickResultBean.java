package com.dortefen.jiazheng.bean;

import java.io.Serializable;

/**
 * The answer to a start-page click count; the caller reads only its code.
 */
public class StartPageClickResultBean implements Serializable {
}
