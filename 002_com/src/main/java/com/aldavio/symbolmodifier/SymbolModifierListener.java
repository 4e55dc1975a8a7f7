package com.aldavio.symbolmodifier;

/**
 * Provides the contract for listeners of modification events.
 */
public interface SymbolModifierListener {
    public static final String VERSION = "20170320203338000"; // 2017-03-20 20:33:38

    /**
     * The manager's implementation stops waiting once a terminal status arrives.
     */
    public void onSymbolModifierEvent(SymbolModifierEvent pEvent);
}
