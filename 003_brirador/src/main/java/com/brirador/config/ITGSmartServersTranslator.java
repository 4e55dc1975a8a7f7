/*
 * Sets TransactTime from SendingTime on new orders, replaces and cancels, changing each message in
 * place. For a replace, it also looks up the original ticket in ZConnection's ticket store. It
 * then copies each user-defined field listed in udfTags, plus ExpireTime, from the original order
 * onto the replace, but only when the value is non-empty.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
* ITGSmartServersTranslator creates the needed tag 60 (transact time) and
* pulls user defined field 6005 and the expire time from the original order
*/

public class ITGSmartServersTranslator extends AbstractTranslator {

    /**
     * Each tag listed here is carried from the original order to replaces; adding a tag number
     * extends getTagsFromOrigOrder with no other change.
     */
    private int udfTags[] = {
        6005
    };
    private static final String className = "ITGSmartServersTranslator";

    public ITGSmartServersTranslator() {
        super();
    }
    
    /**
     * translator for new orders
     **/    
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception 
    {
        // TransactTime takes whatever SendingTime holds when this runs, so SendingTime must
        // already be set on the order.
        order.TransactTime = order.SendingTime;
        return order;
    }

    /**
     * translator for OrderReplace 
     **/    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace replace) throws Exception
    {
        replace.TransactTime = replace.SendingTime;
        // Runs after TransactTime is set; it only adds fields and never clears any the replace
        // already has.
        getTagsFromOrigOrder(replace);
        return replace; 
    }

    /**
     *  translator for OrderCancel
     **/
    public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception
    {
        cancel.TransactTime = cancel.SendingTime;
        return cancel;
    }

    // get the user defined fields and the expire time from original order
    void getTagsFromOrigOrder(OrderReplace replace)
    {
        // Uses the ZConnection ticket store keyed by the replace's TicketID, not the Inbox used by
        // the inbound translators.
        Ticket t = ZConnection.getTicketStore().get(replace.TicketID);
        String value = null;
        if (t == null)
        {
            Log.error(className, "getTagsFromOrigOrder()", "orig ticket is null for TicketID " + replace.TicketID);
            // A missing ticket is logged at error level, and the replace goes out with only
            // TransactTime changed.
            return;
        }
        
        ZOrder order = t.getOrder();
        if (order != null)
        {
            for (int tagIndex = 0; tagIndex < udfTags.length; tagIndex++)
            {
                value = order.getUserDefinedField(udfTags[tagIndex]);
                // Null or empty values are skipped, so a replace keeps its own value for the tag
                // rather than being blanked.
                if (value != null && value.length() > 0)
                    replace.setUserDefinedField(udfTags[tagIndex], value);
            }
            
            value = order.ExpireTime;
            // Same rule as the tags: an empty or null ExpireTime on the original order leaves the
            // replace's ExpireTime untouched.
            if (value != null && value.length() > 0)
                replace.ExpireTime = value;
        }
    }    
}
