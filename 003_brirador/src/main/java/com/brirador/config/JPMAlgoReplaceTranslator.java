/*
 * Enriches outbound replaces with algo parameters from the original order. User-defined fields
 * 6061 to 6065 and 9110 are copied from the order held in the ZConnection ticket store under the
 * replace's TicketID, changing the message in place. Other message types use the inherited
 * AbstractTranslator methods.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class JPMAlgoReplaceTranslator extends AbstractTranslator {

    public JPMAlgoReplaceTranslator() {
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace or_t) throws Exception {

        final Ticket t_ticket = ZConnection.getTicketStore().get(or_t.TicketID);

        // A missing ticket is only logged, and the replace is returned without the copied fields.
        if (t_ticket == null) {
            Log.info("JPMAlgoReplaceTranslator", "setOrderReplaceSpecificData", "orig ticket is null for TicketID " + or_t.TicketID);
        } else {

            final ZOrder o_zorder = t_ticket.getOrder();
            if (o_zorder != null) {
                or_t.setUserDefinedField(6061, o_zorder.getUserDefinedField(6061));
                or_t.setUserDefinedField(6062, o_zorder.getUserDefinedField(6062));
                // A non-empty ExpireTime on the replace is preferred over the original's 6063
                // value.
                if (or_t.ExpireTime.length() > 0) {
                    or_t.setUserDefinedField(6063, or_t.ExpireTime);
                } else {
                    or_t.setUserDefinedField(6063, o_zorder.getUserDefinedField(6063));
                }
                or_t.setUserDefinedField(6064, o_zorder.getUserDefinedField(6064));
                or_t.setUserDefinedField(6065, o_zorder.getUserDefinedField(6065));
                or_t.setUserDefinedField(9110, o_zorder.getUserDefinedField(9110));
            }
        }
        return or_t;
    }
}
