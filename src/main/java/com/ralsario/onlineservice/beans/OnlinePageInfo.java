package com.ralsario.onlineservice.beans;

/**
 * The chat page's settings (black list, waiting time, welcome text, questions). The page reads
 * them from the answer's JSON itself; this type only names the request's result.
 */
public class OnlinePageInfo {
}
