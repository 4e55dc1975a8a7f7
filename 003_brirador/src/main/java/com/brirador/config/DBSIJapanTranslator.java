package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 *
 * For DBSI Japan orders.  In this example, currencies are forced to JPY.
 *
 * This class extends from AbstractTranslator abstract class to provide the ability to view and modify
 * fields in the order requests which are going to the BE.  The various methods such as setOrderSpecificData
 * can be re-implemented so that the specific tags can be modified.
 * <p>
 *
 * @see com.brirador.config.AbstractTranslator
 */
public class DBSIJapanTranslator extends AbstractTranslator {

    /**
     * A new Order instance is passed in and specific fields
     * in the object can be modified.
     * As an example, Currency is set to JPY and TransactTime is set to empty
     * @param order
     * @return Object
     * @throws java.lang.Exception
     */
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        // The passed order itself is changed and returned with no copy, so the caller's object
        // also ends up with JPY and an empty TransactTime.
        order.Currency = "JPY";
        order.TransactTime = "";
        return order;
    }


    /**
     * A new OrderReplace instance is passed in and specific fields
     * in the object can be modified.
     * As an example, Currency is set to JPY and TransactTime is set to empty
     * @param order replace order object
     * @return Object
     * @throws java.lang.Exception
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
        // Changes the caller's replace in place, as setOrderSpecificData does.
        order.Currency = "JPY";
        order.TransactTime = "";
        return order;
    }

    /**
     * A new OrderCancel instance is passed in and specific fields
     * in the object can be modified.
     * As an example, TransactTime is set to empty
     * @param order cancel object
     * @return Object
     * @throws java.lang.Exception
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
        // Only TransactTime is cleared on cancels; Currency is left as sent.
        order.TransactTime = "";
        return order;
    }
}
