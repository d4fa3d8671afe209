package cn.lorreren.sdk;

/**
 * Name of the file the agent leaves in its cache directory while it starts.
 */
class CacheFileName {
    static final char[] name = "lorreren_cache".toCharArray();
}
