package com.aldavio.symbolmodifier;

/**
 * Provides the contract for symbol modification.
 */
public interface SymbolModifier {
    /**
     * An implementation of process must deliver a status whose isTerminal is true before the
     * manager's timeout, or the manager reports FAILED.
     */
    public static final String VERSION = "20170320203246000"; // 2017-03-20 20:32:46

    /**
     * Lookup the symbol and return the new symbol to use.
     * 
     * @param pInput
     * @return
     */
    public SymbolModifierEvent lookup(SymbolModifierInput pInput);

    /**
     * Process the <code>SymbolModifierInput</code> and asynchronously call back to the <code>SymbolModifierListener</code> with the symbol to use.
     * 
     * @param pInput
     * @param pListener
     */
    public void process(SymbolModifierInput pInput, SymbolModifierListener pListener);
}
