/*
 * Chooses the PositionImpl class for a symbol from its security type in the security master, then
 * builds the position with the given opening quantity and price, and with a stored update time if
 * one is given.
 */
package com.brirador.base;

import com.brirador.sahara.communicator.ZConnection;

public abstract class PositionImplFactory {

    // security type 4 is handled by FXPositionImpl
    public static PositionImpl createPosition(String customer, String account, String strategy, String symbol, long openPosition,
                                              double openPosPrx) {
        if (getSecurityType(symbol) == 4)
            return new FXPositionImpl(customer, account, strategy, symbol, openPosition, openPosPrx);
        else
            return new PositionImpl(customer, account, strategy, symbol, openPosition, openPosPrx);
    }

    /**
     * Passes updateTime through, so the stored stamp replaces the one the constructor sets for a
     * non-zero quantity.
     */
    public static PositionImpl createPosition(String customer, String account, String strategy, String symbol, long openPosition,
                                              double openPosPrx, String updateTime) {
        if (getSecurityType(symbol) == 4)
            return new FXPositionImpl(customer, account, strategy, symbol, openPosition, openPosPrx, updateTime);
        else
            return new PositionImpl(customer, account, strategy, symbol, openPosition, openPosPrx, updateTime);
    }

    /**
     * Whether loading positions registers their symbols' quotes. It does: a position takes its
     * quote from the quote provider, which registers the symbol.
     */
    public static boolean shouldRegisterQuotesOnPositionLoad() {
        return true;
    }

    /**
     * Looked up on every call through the ZConnection singleton's security master; nothing is
     * cached.
     */
    private static int getSecurityType(String symbol) {
        return ZConnection.getInstance().getSecurityMaster().getSecurity(symbol).getSecurityType();
    }

}
