package com.dortefen.jiazheng.manager;

/**
 * Posted on EventBus when the user has a member card that the main tabs have not shown yet, so that
 * they show the new-card icon.
 */
public class ShowNewTabIconEvent {

}
