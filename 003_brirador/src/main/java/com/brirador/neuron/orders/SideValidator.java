/*
 * Checks an order side code against the side of a basket or wave, using the same rule for both. A
 * buy-side container accepts codes "1" or "3", a sell-short one accepts "5" or "6", and any other
 * accepts "2", "5" or "4". For a basket, a failure becomes a BasketException whose text is the
 * rule's message followed by "baskets."; for a wave, it becomes a false result.
 */
package com.brirador.neuron.orders;

import com.brirador.base.Basket;
import com.brirador.base.BasketException;
import com.brirador.base.Wave;
import com.brirador.utils.Fields;

/**
 * Validates side in the basket to the side of the order
 */
public class SideValidator {

    /**
     * Private constructor, because the class offers only static methods.
     */
    private SideValidator() {
    }

    public static void checkBasketSide(Basket basket, String orderSide) throws BasketException {
        try {
            checkSide(basket.getSide(), orderSide);
        } catch (Exception e) {
            throw new BasketException(e.getMessage() + "baskets.");
        }
    }

    public static boolean checkWaveSide(Wave wave, String orderSide) {
        try {
            checkSide(wave.getSide(), orderSide);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The container side is tested for buy first, then sell-short, so the last branch covers every
     * side that neither Fields test recognizes. A null orderSide throws a NullPointerException,
     * which both callers catch in the same way as a rule failure.
     */
    private static void checkSide(String side, String orderSide) throws Exception {
        if (Fields.isBuySide(side)) {
            if (!orderSide.equals("1") && !orderSide.equals("3")) {
                throw new Exception("Invalid side: " + orderSide + "\nSell orders not allowed on buy .");
            }
        } else if (Fields.isSellShort(side)) {
            if (!orderSide.equals("5") && !orderSide.equals("6")) {
                throw new Exception("Invalid side: " + orderSide + "\nOnly sell-short and sell-short exempt orders allowed on sell-short .");
            }
        } else {
            if (!orderSide.equals("2") && !orderSide.equals("5") && !orderSide.equals("4")) {
                throw new Exception("Invalid side: " + orderSide + "\nBuy and sell-short exempt orders not allowed on sell ");
            }
        }
    }

}
