package com.dortefen.jiazheng.utils;

import com.ralsario.onlineservice.utils.OnlineEaseCommonUtils;

/**
 * The chat's network check (isNetWorkConnected), as the online service library has it.
 */
public class EaseCommonUtils extends OnlineEaseCommonUtils {
}
