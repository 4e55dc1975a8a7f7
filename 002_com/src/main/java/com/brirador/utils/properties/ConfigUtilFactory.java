package com.brirador.utils.properties;

/**
 * Hands out the configuration store. Both getters give the one store on the user database.
 */
public class ConfigUtilFactory {

    private static final IConfigUtil DEFAULT_INSTANCE = new DBConfigUtil();

    private ConfigUtilFactory() {
    }

    public static IConfigUtil getInstance() {
        return DEFAULT_INSTANCE;
    }

    public static IConfigUtil getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
