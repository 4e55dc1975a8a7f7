/*
 * Marks every outgoing order, replace and cancel as a futures instrument by changing one field in
 * place, and adds nothing else on top of AbstractTranslator.
 */
package com.brirador.config;

public class GenericFuturesTranslator extends com.brirador.config.AbstractTranslator{

    /**
     * Stamps SecurityType (tag 167) with 'FUT' on orders, replaces and cancels.
     */

    public com.brirador.message.TicketMessage setOrderReplaceSpecificData(
            com.brirador.message.OrderReplace order) throws Exception {

        order.SecurityType = "FUT" ;
        // Returns the argument itself rather than a copy, so the caller sees the change on the
        // object it passed in.
        return order ;
    }


    public com.brirador.message.TicketMessage setOrderCancelSpecificData(
            com.brirador.message.OrderCancel order) throws Exception {
        order.SecurityType = "FUT" ;
        return order ;
    }


    public com.brirador.message.TicketMessage setOrderSpecificData(
            com.brirador.message.ZOrder order)
            throws Exception {

        order.SecurityType = "FUT" ;
        return order ;
    }
}
