package com.brirador.ccw.generic.util;

import com.brirador.base.BSSKey;
import com.brirador.base.Ticket;
import com.brirador.message.ZOrder;
import com.aldavio.orderentry.data.OrderDataTag;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Helpers of the broker algorithm panels.
 */
public final class Utilities {

    private Utilities() {
    }

    /**
     * The order data of each ticket's basket symbol (basket ID and symbol), by OrderDataTag:
     * account, currency, quantity, order type, price, side, symbol, time in force and stop price
     * of the ticket's order. Tickets without an order are left out.
     */
    public static Map<BSSKey, Map<Integer, Object>> getBSSSpecificData(Collection<Ticket> tickets) {
        Map<BSSKey, Map<Integer, Object>> bssDataMap = new HashMap<BSSKey, Map<Integer, Object>>();
        for (Iterator<Ticket> it = tickets.iterator(); it.hasNext(); ) {
            Ticket ticket = it.next();
            ZOrder order = ticket.getOrder();
            if (order == null) {
                continue;
            }
            Map<Integer, Object> valueMap = new HashMap<Integer, Object>();
            valueMap.put(OrderDataTag.ACCOUNTS, order.Account);
            valueMap.put(OrderDataTag.CURRENCY, order.Currency);
            valueMap.put(OrderDataTag.ORDER_QTY, Long.valueOf(order.OrderQty));
            valueMap.put(OrderDataTag.ORDER_TYPE, order.OrdType);
            valueMap.put(OrderDataTag.PRICE, Double.valueOf(order.Price));
            valueMap.put(OrderDataTag.SIDE, order.Side);
            valueMap.put(OrderDataTag.SYMBOL, ticket.getSymbol());
            valueMap.put(OrderDataTag.TIF, order.TimeInForce);
            valueMap.put(OrderDataTag.STOP_PRICE, Double.valueOf(order.StopPx));
            bssDataMap.put(BSSKey.create(ticket.getBasketID(), ticket.getSymbol()), valueMap);
        }
        return bssDataMap;
    }
}
