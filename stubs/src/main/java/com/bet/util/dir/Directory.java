package com.bet.util.dir;

/**
 * Stand-in for the EVO (com.bet) configuration directory: a tree of named directories with
 * attributes.
 */
public interface Directory {
    Directory createChildDirectory(String name);
    void setAttribute(String name, String value);
    String getAttribute(String name);
    Directory getChildDirectory(String name);
}
