package com.ralsario.updatelib.bean;

/**
 * CHOOSE: the user may put the update off; FORCE: the app can't be used without it.
 */
public enum UpdateType {
    CHOOSE, FORCE
}
