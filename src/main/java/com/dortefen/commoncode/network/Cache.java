package com.dortefen.commoncode.network;

import java.util.Collections;
import java.util.Map;

/**
 * Cache of answers by cache key (the request's URL).
 */
public interface Cache {

    Entry get(String key);

    void put(String key, Entry entry);

    void initialize();

    void clear();

    class Entry {
        public byte[] data;

        public String etag;

        /** Server's Date header, in ms. */
        public long serverDate;

        /** Until this time (ms) the entry may be served. */
        public long ttl;

        /** Until this time (ms) the entry is served without asking the server again. */
        public long softTtl;

        public Map<String, String> responseHeaders = Collections.emptyMap();

        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }

        public boolean refreshNeeded() {
            return softTtl < System.currentTimeMillis();
        }
    }
}
