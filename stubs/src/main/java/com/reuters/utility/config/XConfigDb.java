package com.reuters.utility.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Reuters SFC configuration database: variables by object and name.
 */
public class XConfigDb {
    private final Map<String, String> variables = new ConcurrentHashMap<>();

    public void addVariable(String object, String name, String value) {
        variables.put(object + "." + name, value);
    }

    public String variable(String object, String name) {
        return variables.get(object + "." + name);
    }
}
