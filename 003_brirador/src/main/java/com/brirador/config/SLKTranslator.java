/*
 * Sets ExDestination on new and replace orders from the symbol alone: N when SymbolPreferences
 * reports the symbol as listed, otherwise R. The message is changed in place.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SymbolPreferences;

public class SLKTranslator extends AbstractTranslator
{
    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
    {
        order.ExDestination = getExDestination(
                            order.getSymbol(),
                            order.getSymbolSfx());

        return order;
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
        order.ExDestination = getExDestination(
                            order.getSymbol(),
                            order.getSymbolSfx());

        return order;
    }

    private String getExDestination(String symbol, String symbolSfx)
    {
        // Only the listed check decides, so every symbol that is not listed, OTC or otherwise,
        // gets R.
        return (SymbolPreferences.isListed(symbol)) ? "N" : "R";
    }
}
