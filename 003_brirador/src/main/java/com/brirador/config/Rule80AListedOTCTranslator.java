/*
 * Prepares outgoing new, replace and cancel orders. New and replace orders get Rule80A set to the
 * fixed value A, and cancels get CxlType cleared. Each method then takes a copy of the message,
 * rounds a positive price on that copy to two decimals for listed symbols or four for OTC symbols,
 * and returns the copy rather than the passed-in object.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.SymbolPreferences;

public class Rule80AListedOTCTranslator extends AbstractTranslator
{
    private static final String RULE80A_VALUE = "A";

    public Rule80AListedOTCTranslator() {}

    public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception
    {
        order.CxlType = "";
        // CxlType is cleared before the copy is taken, and the price rounding below works only on
        // the copy that gets returned.
        order = (OrderCancel) order.copy();

        // The listed and OTC checks are independent. A price of zero or below skips both, and if a
        // symbol passed both tests the four-decimal rounding would run last and win.
        if (order.Price > 0 && SymbolPreferences.isListed(order.getSymbol()))
        {
            order.Price = Fields.format_double(order.Price, 2);
        }
        if (order.Price > 0 && SymbolPreferences.isOTC(order.getSymbol()))
        {
            order.Price = Fields.format_double(order.Price, 4);
        }

        return order;
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
        order.Rule80A = RULE80A_VALUE;
        order = (ZOrder) order.copy();

        if (order.Price > 0 && SymbolPreferences.isListed(order.getSymbol()))
        {
            order.Price = Fields.format_double(order.Price, 2);
        }
        if (order.Price > 0 && SymbolPreferences.isOTC(order.getSymbol()))
        {
            order.Price = Fields.format_double(order.Price, 4);
        }

        return order;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
    {
        order.Rule80A = RULE80A_VALUE;
        order = (OrderReplace) order.copy();

        if (order.Price > 0 && SymbolPreferences.isListed(order.getSymbol()))
        {
            order.Price = Fields.format_double(order.Price, 2);
        }
        if (order.Price > 0 && SymbolPreferences.isOTC(order.getSymbol()))
        {
            order.Price = Fields.format_double(order.Price, 4);
        }

        return order;
    }
}
