/*
 * Rewrites sell-long orders into sell-short orders when the order's basket has the TradeOut
 * strategy and the symbol's current position is negative, and passes every other message through
 * as valid. Both validate methods apply the same rule: one works over a collection of one message
 * type, the other over a single message. Both read basket and position stores that are obtained
 * once from ZConnection. init must run before any validation so the modification reason exists.
 */
package com.brirador.config.validators;

import com.brirador.base.Basket;
import com.brirador.message.Message;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.PositionCollection;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class TradeOutValidator implements Validator {
    /**
     * Static, so these stores are fetched once when the class loads and every instance reads the
     * same collections.
     */
    private static BasketCollection baskets = ZConnection.getBasketStore();
    private static PositionCollection postions = ZConnection.getPositionCollection();

    /**
     * Static, so each init call replaces the reason for all instances; addModified below is passed
     * this same id 0.
     */
    private static ValidatorResult.Reason MODIFIED;

    public TradeOutValidator() {

    }

    @Override
    public void init() {
        MODIFIED = new ValidatorResult.Reason(
                0,
                "Order side changed from sell long to sell short for order {0}."
        );

    }

    @Override
    public void destroy() {

    }

    @Override
    public ValidatorResult validate(Collection messages, short msgType) {
        ValidatorResult result = new ValidatorResult();

        // With msgType 1 every element is cast to ZOrder, so the collection must hold only orders.
        switch (msgType) {
            case 1: // orders
                Iterator itr = messages.iterator();
                while (itr.hasNext()) {
                    ZOrder oMessage = (ZOrder) itr.next();
                    //sell long
                    if (oMessage.getSide().equals("2")) {
                        Basket basket = baskets.get(oMessage.getBasketID());
                        //only TradeOut baskets
                        if (basket.getStrategy().equalsIgnoreCase("TradeOut")) {
                            String symbolWithSuffix = oMessage.getSymbolWithSuffix();
                            //check position
                            long currentPosition = postions.getPosition(symbolWithSuffix).getCurrentPos();
                            //short position transform to sell short
                            if (currentPosition < 0) {
                                // Example: a side "2" order in a TradeOut basket whose symbol
                                // position is -100 becomes side "5" and is reported as modified,
                                // with its ClOrdID filling {0}. A position of 0 or more leaves the
                                // order valid and unchanged.
                                oMessage.Side = "5";
                                result.addModified(oMessage, new int[]{0},
                                        new Object[][]{{oMessage.getClOrdID()}});
                            }
                            else {
                                result.addValid(oMessage);
                            }
                        }
                        else {
                            result.addValid(oMessage);
                        }

                    }
                    else {
                        result.addValid(oMessage);
                    }
                }

                break;
            // Message types without a rule are added to the valid list without any check.
            default:
                //If non Zorders just pass through
                result.getValid().addAll(messages);
        }
        return result;
    }

    /**
     * Applies the same rule to one message, choosing the branch from the message's own type.
     */
    public ValidatorResult validate(Message message) {
        ValidatorResult result = new ValidatorResult();
        switch(message.getType()){
            case 1: // order
                ZOrder oMessage = (ZOrder) message;
                //sell long
                if (oMessage.getSide().equals("2")) {
                    Basket basket = baskets.get(oMessage.getBasketID());
                    //only TradeOut baskets
                    if (basket.getStrategy().equalsIgnoreCase("TradeOut")) {
                        String symbolWithSuffix = oMessage.getSymbolWithSuffix();
                        //check position
                        long currentPosition = postions.getPosition(symbolWithSuffix).getCurrentPos();
                        //short position transform to sell short
                        if (currentPosition < 0) {
                            // The order is changed in place, so the caller's object carries the
                            // new side.
                            oMessage.Side = "5";
                            result.addModified(oMessage, new int[]{0},
                                    new Object[][]{{oMessage.getClOrdID()}});
                        }
                        else {
                            result.addValid(oMessage);
                        }
                    }
                    else {
                        result.addValid(oMessage);
                    }

                }
                else {
                    result.addValid(oMessage);
                }
            break;
            //If all the other messages just pass through
            default:
                result.addValid(message);

        }
      return result;
    }

    /**
     * Exposes no parameters; setParams ignores its input.
     */
    @Override
    public Map getParams() throws Throwable {
        return null;
    }

    @Override
    public void setParams(Map map) throws Throwable {
    }
}
