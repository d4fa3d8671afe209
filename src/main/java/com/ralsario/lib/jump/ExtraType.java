package com.ralsario.lib.jump;

import java.util.HashMap;
import java.util.Map;

/**
 * The extra types of one route, as @RalsarioRouter declares them (stringExtra, intExtra, ...):
 * getType(name) gives the type that a query parameter of that name is put into the intent as,
 * or null when the route declares none for it.
 */
public class ExtraType {

    private final Map<String, String> types = new HashMap<>();

    public ExtraType setStringExtra(String... names) {
        return set("string", names);
    }

    public ExtraType setIntExtra(String... names) {
        return set("int", names);
    }

    public ExtraType setLongExtra(String... names) {
        return set("long", names);
    }

    public ExtraType setDoubleExtra(String... names) {
        return set("double", names);
    }

    public ExtraType setFloatExtra(String... names) {
        return set("float", names);
    }

    public ExtraType setBoolExtra(String... names) {
        return set("boolean", names);
    }

    public ExtraType setShortExtra(String... names) {
        return set("short", names);
    }

    public String getType(String name) {
        return types.get(name);
    }

    private ExtraType set(String type, String... names) {
        if (names != null) {
            for (String name : names) {
                if (name != null && name.length() > 0) {
                    types.put(name, type);
                }
            }
        }
        return this;
    }
}
