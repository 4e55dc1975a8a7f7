package com.brirador.sahara.communicator;

import com.brirador.message.QuoteMessage;
import com.brirador.message.SymbolMessage;

/**
 * This is a handler interface for receiving quotes from the fix engine.
 */
public interface IFixQuoteNotify
{
    public boolean onUpdate(QuoteMessage msg);

    public boolean onUpdate(SymbolMessage msg, char action);

    /**
     * Reports an engine state change, and up carries the new state.
     */
    public void onEngineFail(boolean up);
}
