package com.brirador.sahara.quotefeed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * A symbol's position figures: open shares are the total less the committed ones, and the
 * unrealized P&L follows the side.
 */
class SymbolStatusTest {

    /** 100 shares, 30 committed, market 48 against strike 50, set in the order the class asks. */
    private static SymbolStatus position(int buysell) {
        SymbolStatus s = new SymbolStatus();
        s.setTotalShares(100);
        s.setBuysell(buysell);
        s.setCommitedShares(30);
        s.setMarketPrice(48);
        s.setStrikePrice(50);
        s.setOpenShares();
        s.setLeavesShares();
        s.setOpenMV();
        s.setUnrealPL();
        return s;
    }

    @Test
    void openSharesAreTheTotalLessTheCommitted() {
        SymbolStatus s = position(0);
        assertEquals(70, s.getOpenShares());
        assertEquals(70 * 48.0, s.getOpenMV());
        assertEquals(-200.0, s.getUnrealPL());
    }

    @Test
    void sideOneGainsWhenTheMarketIsBelowTheStrike() {
        assertEquals(200.0, position(1).getUnrealPL());
    }
}
