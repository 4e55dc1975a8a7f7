package com.aldavio.symbolmodifier;

/**
 * Provides a singleton of the SymbolModifier manager to use across an application's JVM.
 * 
 */
public class SymbolModifierManagerFactory {

    public static final String VERSION = "20170320203405000"; // 2017-03-20 20:34:05

    private static SymbolModifierManager INSTANCE;

    /**
     * Synchronized lazy creation. Every caller shares one instance, configured from the properties
     * on first use.
     */
    public static synchronized SymbolModifierManager getManager() {
        if (null == INSTANCE) {
            INSTANCE = new SymbolModifierManagerImpl();
        }
        return INSTANCE;
    }

}
