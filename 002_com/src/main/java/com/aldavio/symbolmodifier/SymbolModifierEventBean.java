/*
 * Holds one event in a symbol modification: the symbol to use, the ModifierStatus reached and an
 * optional message.
 */
package com.aldavio.symbolmodifier;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Provides a POJO implementation of SymbolModifierEvent.
 * 
 */

public class SymbolModifierEventBean implements SymbolModifierEvent {

    public static final String VERSION = "20170320195605000"; // 2017-03-20 19:56:05

    /**
     * The manager builds status-only events, for STARTED and for the FAILED events it creates
     * itself, with a null symbol, so callers must check for null before using it.
     */
    private String symbol;
    private ModifierStatus status;
    private String message;

    /**
     * No check is made on any argument; a null status would make the manager's isTerminal check
     * throw.
     */
    public SymbolModifierEventBean(String pSymbol, ModifierStatus pStatus, String pMessage) {
        symbol = pSymbol;
        status = pStatus;
        message = pMessage;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public ModifierStatus getStatus() {
        return status;
    }

    @Override
    public String getSymbol() {
        return symbol;
    }

    protected void setMessage(String pMessage) {
        message = pMessage;
    }

    protected void setStatus(ModifierStatus pStatus) {
        status = pStatus;
    }

    protected void setSymbol(String pSymbol) {
        symbol = pSymbol;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).appendSuper(super.toString()).append("symbol", symbol)
                .append("status", status).append("message", message).toString();
    }
}
