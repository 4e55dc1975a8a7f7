/*
 * Carries the single symbol a caller wants looked up or processed, handed to both lookup and
 * process.
 */
package com.aldavio.symbolmodifier;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Provides a POJO implementation for SymbolModifierInput.
 * 
 */

public class SymbolModifierInputBean implements SymbolModifierInput {

    public static final String VERSION = "20170320195656000"; // 2017-03-20 19:56:56

    /**
     * Stored as given, null or blank included; the manager reads it back only in log and FAILED
     * messages.
     */
    private String symbol;

    public SymbolModifierInputBean(String pSymbol) {
        symbol = pSymbol;
    }

    @Override
    public String getSymbol() {
        return symbol;
    }

    protected void setSymbol(String pSymbol) {
        symbol = pSymbol;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).appendSuper(super.toString()).append("symbol", symbol).toString();
    }
}
