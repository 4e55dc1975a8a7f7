package com.bet.util.dir;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the EVO (com.bet) in-memory configuration directory.
 */
public class DefaultDirectory implements Directory {
    private final Map<String, Directory> children = new ConcurrentHashMap<>();
    private final Map<String, String> attributes = new ConcurrentHashMap<>();

    public Directory createChildDirectory(String name) {
        return children.computeIfAbsent(name, n -> new DefaultDirectory());
    }

    public Directory getChildDirectory(String name) {
        return children.get(name);
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }
}
