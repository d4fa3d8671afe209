package com.ralsario.onlineservice.utils;

import com.easemob.util.DateUtils;

/**
 * The chat SDK's time labels of chat rows (getTimestampString, isCloseEnough).
 */
public class OnlineDateUtils extends DateUtils {
}
