package com.aldavio.symbolmodifier;

/**
 * Provides the contract for listeners to modification events.
 */
public interface SymbolModificationListener {
    public static final String VERSION = "20170320203232000"; // 2017-03-20 20:32:32

    /**
     * Called on a manager pool thread. The manager logs and discards anything thrown here.
     */
    public void onSymbolModificationEvent(SymbolModificationEvent pEvent);
}
