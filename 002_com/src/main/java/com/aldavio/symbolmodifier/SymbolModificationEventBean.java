/*
 * Pairs the input a request was made for with the event produced for it, so a synchronous lookup
 * caller or a SymbolModificationListener gets both in one object.
 */
package com.aldavio.symbolmodifier;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Provides a POJO implementation of SymbolModificationEvent.
 * 
 */

public class SymbolModificationEventBean implements SymbolModificationEvent {

    public static final String VERSION = "20170320195446000"; // 2017-03-20 19:54:46

    /**
     * Both fields are set by the constructor and can be replaced later only through the protected
     * setters, so only subclasses or package code can change them.
     */
    private SymbolModifierInput input;
    private SymbolModifierEvent modifierEvent;

    public SymbolModificationEventBean(SymbolModifierInput pInput, SymbolModifierEvent pModifierEvent) {
        input = pInput;
        modifierEvent = pModifierEvent;
    }

    @Override
    public SymbolModifierInput getInput() {
        return input;
    }

    @Override
    public SymbolModifierEvent getModifierEvent() {
        return modifierEvent;
    }

    protected void setInput(SymbolModifierInput pInput) {
        input = pInput;
    }

    protected void setModifierEvent(SymbolModifierEvent pModifierEvent) {
        modifierEvent = pModifierEvent;
    }

    @Override
    public String toString() {
        // appendSuper adds Object's class name and identity hash before the two fields.
        return new ToStringBuilder(this).appendSuper(super.toString()).append("input", input)
                .append("modifierEvent", modifierEvent).toString();
    }
}
