package com.aldavio.symbolmodifier;

/**
 * Provides the contract for modification events.
 */
public interface SymbolModificationEvent {
    public static final String VERSION = "20170320203211000"; // 2017-03-20 20:32:11

    /**
     * The request exactly as it was submitted, so a listener can tell which symbol an event
     * belongs to.
     */
    public SymbolModifierInput getInput();

    public SymbolModifierEvent getModifierEvent();
}
