package com.brirador.neuron.orders;

import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.UserDefinedFields;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Helpers for replacing orders.
 */
public class ReplaceOrderUtil {

    private ReplaceOrderUtil() {
    }

    /**
     * The user defined fields (among them the broker algorithm parameters) of the last replace
     * sent for the ticket, or of its order if it has not been replaced, as a map from the tag
     * number (as a string) to the value. Empty if there are none.
     */
    public static Map<String, String> getLastOrderReplaceTagValueMap(Ticket ticket) {
        Map<String, String> tagValueMap = new HashMap<String, String>();
        OrderReplace replace = ticket.getLatestOrderReplace();
        UserDefinedFields udfs = (replace != null ? replace.getUserDefinedFields()
                : (ticket.getOrder() != null ? ticket.getOrder().getUserDefinedFields() : null));
        if (udfs != null) {
            for (Iterator i = udfs.iterator(); i.hasNext();) {
                UserDefinedFields.UDF udf = (UserDefinedFields.UDF) i.next();
                tagValueMap.put(Integer.toString(udf.tag), udf.value);
            }
        }
        return tagValueMap;
    }
}
