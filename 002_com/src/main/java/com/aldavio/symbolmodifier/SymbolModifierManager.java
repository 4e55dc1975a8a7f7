package com.aldavio.symbolmodifier;

/**
 * Provides the interface a SymbolModifier manager.
 * 
 */
public interface SymbolModifierManager {

    /**
     * lookup blocks the caller. process returns at once and reports STARTED, then later events,
     * through the listener.
     */
    public static final String VERSION = "20170320203352000"; // 2017-03-20 20:33:52

    /**
     * Returns true if the implementation is enabled, otherwise false.
     * 
     * @return
     */
    public boolean isEnabled();

    /**
     * Looks up the symbol modification synchronously with a response.
     * 
     * @param pInput
     * @return
     */
    public SymbolModificationEvent lookup(SymbolModifierInput pInput);

    /**
     * Processes the SymbolModification request with the listener for the response.
     * 
     * @param pInput
     * @param pListener
     */
    public void process(SymbolModifierInput pInput, SymbolModificationListener pListener);
}
