package com.aldavio.symbolmodifier;

/**
 * Provides the contract for symbol modification input.
 */
public interface SymbolModifierInput {
    public static final String VERSION = "20170320203319000"; // 2017-03-20 20:33:19

    /**
     * The symbol to modify. The manager also puts it into its timeout and error messages.
     */
    public String getSymbol();
}
