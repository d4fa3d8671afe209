package com.dortefen.jiazheng.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A jump to an app page, as JumpManager reads it from a "scheme://host/path?params" link or
 * PageJumpClass builds it: the page (host and path), the intent flags, the link's parameters and
 * the parameters that only the app hands over. It travels to the page as the intent's "jump"
 * extra; the parameters are kept in a HashMap, which the pages read back as one. A jump that the
 * app builds itself (not read from a link) is to its own pages, under the app's scheme.
 */
public class JumpBean implements Serializable {
    private String scheme = "ralsario";
    private String host;
    private String path;
    private int flag;
    private HashMap<String, Object> params;
    private HashMap<String, Object> nativeParams;

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, ?> params) {
        this.params = params == null ? null : new HashMap<String, Object>(params);
    }

    public Map<String, Object> getNativeParams() {
        return nativeParams;
    }

    public void setNativeParams(Map<String, ?> nativeParams) {
        this.nativeParams = nativeParams == null ? null : new HashMap<String, Object>(nativeParams);
    }
}
