/*
 * Holds one flux action that is made through Builder: type(...) starts a builder, each bundle call
 * puts one pair into the builder's map, and build wraps the type and that map into an Action.
 */
package com.dortefen.jiazheng.flux.action;

import java.util.HashMap;

/**
 * One flux action: its type and the data it carries by key.
 */
public class Action {

    private final String type;
    private final HashMap<String, Object> data;

    Action(String type, HashMap<String, Object> data) {
        this.type = type;
        this.data = data;
    }

    public static Builder type(String type) {
        return new Builder(type);
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the live map and not a copy, so a caller that changes it changes this action's data.
     */
    public HashMap<String, Object> getData() {
        return data;
    }

    public static class Builder {
        private final String type;
        private final HashMap<String, Object> data = new HashMap<String, Object>();

        Builder(String type) {
            this.type = type;
        }

        public Builder bundle(String key, Object value) {
            // Null keys are refused, but null values are stored as given.
            if (key == null) {
                throw new IllegalArgumentException("Key must not be null");
            }
            data.put(key, value);
            return this;
        }

        public Action build() {
            // Passes the builder's own map, so any pair bundled after build also shows up in the
            // actions already built from this builder.
            return new Action(type, data);
        }
    }
}
