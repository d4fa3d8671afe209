package com.ralsario.platform.logcollector.androidsdk.collector;

import com.ralsario.platform.logcollector.androidsdk.util.CheckNullUtil;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LogContent {

    private Map<String, String> kvs = new LinkedHashMap<String, String>();

    private List<String> keyList = new LinkedList<String>();

    private LogContent() {
        // 内部复制个生成新的LogContent不初始value
    }

    public LogContent(String event_type, String lat, String lon) {
        append("event_type", event_type).append("lat", lat).append("lon", lon);
    }

    public LogContent append(String key, String value) {
        if (CheckNullUtil.isEmpty(key)) {
            return this;
        }
        if (CheckNullUtil.isEmpty(value)) {
            value = "-";
        }
        try {
            keyList.remove(key);
            keyList.add(key);
            kvs.put(key, value);
        } catch (Throwable t) {
            // NOOP
        }
        return this;
    }

    public LogContent appendKvMap(Map<String, String> kvMap) {
        try {
            for (String key : kvMap.keySet()) {
                append(key, kvMap.get(key));
            }
        } catch (Throwable t) {
            // NOOP
        }
        return this;
    }

    public LogContent remove(String key) {
        if (!CheckNullUtil.isEmpty(key)) {
            keyList.remove(key);
            kvs.remove(key);
        }
        return this;
    }

    public LogContent clear() {
        keyList.clear();
        kvs.clear();
        return this;
    }

    public static LogContent copy(LogContent logContent) {
        LogContent copy = new LogContent();

        for (String key : logContent.keyList) {
            copy.append(key, logContent.kvs.get(key));
        }

        return copy;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (String key : keyList) {
            if (CheckNullUtil.isNotEmpty(key)) {
                sb.append(key).append("=").append(kvs.get(key)).append(" \u0001");
            }
        }
        return sb.toString();
    }

}
