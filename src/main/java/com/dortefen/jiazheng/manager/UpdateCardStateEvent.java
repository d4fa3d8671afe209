package com.dortefen.jiazheng.manager;

/**
 * Posted on EventBus when the user's member cards were looked up again, so that the pages showing
 * them update.
 */
public class UpdateCardStateEvent {

}
