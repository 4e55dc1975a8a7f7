/*
 * Tags each new order, replace and cancel with user-defined field 9307 set to "SUMO", changing the
 * message in place and returning it. No parent translator method is called, and nothing else is
 * altered.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class JEFFSUMOTranslator extends AbstractTranslator {

    public JEFFSUMOTranslator() {
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace or_t) throws Exception {

        or_t.setUserDefinedField(9307, "SUMO");

        return (TicketMessage) (or_t);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel oc_t) throws Exception {

        oc_t.setUserDefinedField(9307, "SUMO");

        return (TicketMessage) (oc_t);
    }

    public TicketMessage setOrderSpecificData(ZOrder zo_t) throws Exception {

        zo_t.setUserDefinedField(9307, "SUMO");
        return (TicketMessage) (zo_t);
    }
}
