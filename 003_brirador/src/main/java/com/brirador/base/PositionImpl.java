/*
 * Holds one symbol's position for a customer, account and strategy. It keeps an opening quantity
 * and price, plus a list of BasketSymbolStatus entries. Their target, committed and executed
 * shares and executed values are summed again on every call rather than cached. Current position,
 * average prices and profit combine the opening values with those sums and with a Quote taken from
 * the first entry or from QuoteProvider. Edits to the opening values pass isEditable first, then
 * go out as a fresh PositionImpl to the client-side connection or the trade store, and a
 * position-edited event follows.
 */
package com.brirador.base;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.Fields;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.properties.PropertyFile;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class PositionImpl implements Position, Cloneable {

    ArrayList symbolList = new ArrayList();
    /*
     * contains type:BasketSymbolStatus This is used while adding the
     * BasketSymbolStatus object.
     */

    String symbol;

    String customer = "";

    String account = "";

    String strategy = "";

    long openPosition = 0;

    double openPosPrx = 0.0;

    /**
     * Stays empty until updateTime runs or the constructor that takes a time sets it; it is kept
     * as text, not as a date.
     */
    String openPosUpdateTime = "";

    public PositionImpl(String customer, String account, String strategy, String symbol, long openPosition,
                        double openPosPrx) {

        this.customer = customer;
        this.account = account;
        this.strategy = strategy;
        this.symbol = symbol;
        this.openPosition = openPosition;
        this.openPosPrx = openPosPrx;

        // A flat opening quantity gets no time stamp, so openPosUpdateTime stays "" for zero
        // unless a time is passed in.
        if (openPosition != 0)
            updateTime();
    }

    /**
     * As above, for an opening quantity given as a double (the position blotter's); it is kept in
     * whole shares.
     */
    public PositionImpl(String customer, String account, String strategy, String symbol, double openPosition,
                        double openPosPrx) {
        // The cast truncates toward zero: 12.7 becomes 12 and -3.9 becomes -3.
        this(customer, account, strategy, symbol, (long) openPosition, openPosPrx);
    }

    public PositionImpl(String customer, String account, String strategy, String symbol, long openPosition,
                        double openPosPrx, String time) {

        this(customer, account, strategy, symbol, openPosition, openPosPrx);
        // Set after the delegated call so the supplied time replaces any stamp that updateTime
        // wrote for a non-zero quantity.
        openPosUpdateTime = time;

    }


    public String getSymbol() {
        return symbol;
    }

    public int symbolCount() {
        return symbolList.size();
    }

    public void addSymbol(BasketSymbolStatus bss) throws Exception {

        // Only entries for this position's symbol are accepted, and duplicates are judged by the
        // entry's equals; either failure throws a plain Exception and leaves the list unchanged.
        if (symbol.equals(bss.getSymbol())) {
            if (!symbolList.contains(bss)) {
                symbolList.add(bss);
            } else
                throw new Exception("This object is already added");
        } else
            throw new Exception("The symbol of BSS is different from that of Position");
    }

    public void addSymbol(java.util.ArrayList bssList) {
        // Unlike the single-entry form, these entries are appended straight into the current list
        // with no symbol or duplicate check.
        symbolList.addAll(bssList);
    }

    /**
     * The method removes the specified <code>BasketSymbolStatus</code> from
     * the position. The <code>BasketSymbolStatus</code> shall be valid only
     * if the position symbol and <code>BasketSymbolStatus</code> symbol are
     * equal.
     *
     * @param bss an object of <code>BasketSymbolStatus</code>
     */
    public void removeSymbol(BasketSymbolStatus bss) throws Exception {
        removeSymbol(bss.getSymbol(), bss);
    }

    /**
     * The method removes the specified <code>BasketSymbolStatus</code> from
     * the position. The <code>BasketSymbolStatus</code> shall be valid only
     * if the position symbol and <code>BasketSymbolStatus</code> symbol are
     * equal.
     *
     * @param symbol the symbol of the position
     * @param bss    an object of <code>BasketSymbolStatus</code>
     */
    public void removeSymbol(String symbol, BasketSymbolStatus bss) throws Exception {

        String posSymbol = this.symbol;

        // On a matching symbol, a copy without bss is built and swapped in, so a caller still
        // holding the old list (from getSymbols or a running loop) keeps its contents. A bss not
        // in the list leaves an equal copy.
        if (posSymbol.equals(symbol)) {
            ArrayList tList = (ArrayList) symbolList.clone();
            tList.remove(bss);
            symbolList = tList;
        } else {
            throw new Exception(new StringBuffer().append("The symbol: ").
                    append(symbol).append(" is different from position symbol: ").
                    append(posSymbol).toString());
        }
    }

    /**
     * The method removes all <code>BasketSymbolStatus</code> objects from
     * the position.
     */
    public void removeAllSymbols() {
        // Swaps in an emptied copy rather than clearing in place, so lists already handed out keep
        // their entries.
        ArrayList tList = (ArrayList) symbolList.clone();
        tList.clear();
        symbolList = tList;
    }

    public long getBuyTarget() {

        ArrayList tempBssList = symbolList;

        int len = tempBssList.size();

        long buyTarget = 0;

        for (int i = 0; i < len; i++) {
            BasketSymbolStatus bss = (BasketSymbolStatus) tempBssList.get(i);
            // For an entry whose basket type is "2", its buy share count is used whatever its
            // side, so one entry can add to both targets. For other baskets, a side whose display
            // text starts with "B" counts as a buy and every other side as a sell, as in the
            // totals below.
            if (bss.getBasket().getBasketType().equals("2")) {
                buyTarget += bss.getBuyShares();
            } else {
                if (Fields.getDisplay(Fields.SIDE, bss.getSide()).startsWith("B")) {
                    buyTarget += bss.getTotalShares();
                }
            }
        }
        return buyTarget;
    }


    public long getSellTarget() {

        ArrayList tempBssList = symbolList;

        int len = tempBssList.size();

        long sellTarget = 0;

        for (int i = 0; i < len; i++) {
            BasketSymbolStatus bss = (BasketSymbolStatus) tempBssList.get(i);
            if (bss.getBasket().getBasketType().equals("2")) {
                sellTarget += bss.getSellShares();
            } else {
                if (!Fields.getDisplay(Fields.SIDE, bss.getSide()).
                        startsWith("B")) {
                    sellTarget += bss.getTotalShares();
                }
            }
        }
        return sellTarget;
    }

    public long getBuyCommited() {

        ArrayList tempBssList = symbolList;

        int len = tempBssList.size();

        long buyCommited = 0;

        for (int i = 0; i < len; i++) {
            BasketSymbolStatus bss = (BasketSymbolStatus) tempBssList.get(i);
            if (bss.getBasket().getBasketType().equals("2")) {
                buyCommited += bss.getBuyShares();
            } else {
                if (Fields.getDisplay(Fields.SIDE, bss.getSide()).startsWith("B")) {
                    buyCommited += bss.getCommitedShares();
                }
            }
        }
        return buyCommited;
    }

    public long getSellCommited() {

        ArrayList tempBssList = symbolList;

        int len = tempBssList.size();

        long sellCommited = 0;

        for (int i = 0; i < len; i++) {
            BasketSymbolStatus bss = (BasketSymbolStatus) tempBssList.get(i);
            if (bss.getBasket().getBasketType().equals("2")) {
                sellCommited += bss.getSellShares();
            } else {
                if (!Fields.getDisplay(Fields.SIDE, bss.getSide()).
                        startsWith("B")) {
                    sellCommited += bss.getCommitedShares();
                }
            }
        }
        return sellCommited;
    }

    public long getNetCommited() {
        // Example: 300 committed to buy and 100 to sell give 200; the result is negative when
        // sells exceed buys.
        return getBuyCommited() - getSellCommited();
    }

    public long getBuyExecuted() {

        ArrayList tempBssList = symbolList;

        int len = tempBssList.size();

        long buyExecuted = 0;

        for (int i = 0; i < len; i++) {
            BasketSymbolStatus bss = (BasketSymbolStatus) tempBssList.get(i);
            if (bss.getBasket().getBasketType().equals("2")) {
                buyExecuted += bss.getBuyExecShares();
            } else {
                if (Fields.getDisplay(Fields.SIDE, bss.getSide()).startsWith("B")) {
                    buyExecuted += bss.getExecShares();
                }
            }
        }
        return buyExecuted;
    }

    public long getSellExecuted() {

        ArrayList tempBssList = symbolList;

        int len = tempBssList.size();

        long sellExecuted = 0;

        for (int i = 0; i < len; i++) {
            BasketSymbolStatus bss = (BasketSymbolStatus) tempBssList.get(i);
            if (bss.getBasket().getBasketType().equals("2")) {
                sellExecuted += bss.getSellExecShares();
            } else {
                if (!Fields.getDisplay(Fields.SIDE, bss.getSide()).
                        startsWith("B")) {
                    sellExecuted += bss.getExecShares();
                }
            }
        }
        return sellExecuted;
    }

    public long getCurrentPos() {
        // Example: opening 100, with 50 bought and 30 sold, gives 120; each call walks the list
        // twice.
        return openPosition + getBuyExecuted() - getSellExecuted();
    }

    public double getCurrentPosPrx() {

        long currentPos = getCurrentPos();

        // A zero current position returns 0.0 before any quote is fetched, which also avoids
        // dividing by zero.
        if (currentPos == 0)
            return 0.0;

        Quote quote = getQuote();

        // Opening quantity times price, scaled by the quote's multiplier and exchange rate, plus
        // bought value less sold value. Example: 100 at 10 with multiplier and rate 1 gives 1000.
        // With 550 bought and 300 sold the total is 1250, and over a current position of 120 the
        // price is about 10.42.
        double netMV = openPosition * openPosPrx * quote.getMultiplier() * quote.getExchangeRate() +
                boughtValue() - soldValue();

        return netMV/ currentPos;

    }

    public long getOpeningPos() {
        return openPosition;
    }

    // The same values under the names the position blotter uses
    public double getCurrentPosition() {
        return getCurrentPos();
    }

    public double getOpeningPosition() {
        return getOpeningPos();
    }

    public double getOpeningPosPrx() {
        return openPosPrx;
    }


    public double getBuyAvgPrx() {

        long buyExecuted = getBuyExecuted();
        if (buyExecuted == 0)
            return 0.0;

        // Executed value per share: 550 bought over 50 shares with multiplier 1 averages 11.0. The
        // multiplier comes from QuoteProvider, not from getQuote.
        return boughtValue() / (buyExecuted * QuoteProvider.getQuote(symbol).getMultiplier());
    }


    public double getSellAvgPrx() {
        long sellExecuted = getSellExecuted();
        if (sellExecuted == 0)
            return 0.0;

        // Mirrors getBuyAvgPrx for the sell side; zero sold shares return 0.0 before the quote is
        // touched.
        return soldValue() / (sellExecuted * QuoteProvider.getQuote(symbol).getMultiplier());
    }

    // these methods return "*" when the position spans several values

    public String getCustomer() {

        ArrayList tList = symbolList;
        int len = tList.size();

        BasketSymbolStatus bss;

        for (int i = 0; i < len; i++) {
            bss = (BasketSymbolStatus) tList.get(i);

            // Any entry whose customer differs, a null included, makes the result "*"; an empty
            // list returns the position's own customer. getAccount and getStrategy follow the same
            // rule.
            if (!customer.equals(bss.getCustomer()))
                return "*";
        }

        return customer;
    }

    public String getAccount() {

        ArrayList tList = symbolList;
        int len = tList.size();

        BasketSymbolStatus bss;

        for (int i = 0; i < len; i++) {
            bss = (BasketSymbolStatus) tList.get(i);

            if (!account.equals(bss.getAccount()))
                return "*";
        }

        return account;
    }

    public String getStrategy() {

        ArrayList tList = symbolList;
        int len = tList.size();

        BasketSymbolStatus bss;

        for (int i = 0; i < len; i++) {
            bss = (BasketSymbolStatus) tList.get(i);

            if (!strategy.equals(bss.getStrategy()))
                return "*";
        }

        return strategy;
    }

    /**
     * Sums executed value with the same basket-type and side split as the share totals;
     * getBuyAvgPrx divides this by shares times multiplier to get a price.
     */
    protected double boughtValue() {
        ArrayList tempBssList = symbolList;

        int len = tempBssList.size();

        double buyExecuted = 0;

        for (int i = 0; i < len; i++) {
            BasketSymbolStatus bss = (BasketSymbolStatus) tempBssList.get(i);
            if (bss.getBasket().getBasketType().equals("2")) {
                buyExecuted += bss.getBuyExecutedValue();
            } else {
                if (Fields.getDisplay(Fields.SIDE, bss.getSide()).startsWith("B")) {
                    buyExecuted += bss.getExecMV();
                }
            }
        }
        return buyExecuted;
    }

    protected double soldValue() {
        ArrayList tempBssList = symbolList;

        int len = tempBssList.size();

        double sellExecuted = 0;

        for (int i = 0; i < len; i++) {
            BasketSymbolStatus bss = (BasketSymbolStatus) tempBssList.get(i);
            if (bss.getBasket().getBasketType().equals("2")) {
                sellExecuted += bss.getSellExecutedValue();
            } else {
                if (!Fields.getDisplay(Fields.SIDE, bss.getSide()).startsWith("B")) {
                    sellExecuted += bss.getExecMV();
                }
            }
        }
        return sellExecuted;
    }

    public double getProfit() {

        Quote quote = getQuote();
        double last = quote.getLast();

        double lastValue = (last * quote.getExchangeRate() * quote.getMultiplier());


                // Opening shares gain (last - opening price) each, bought shares are marked from
                // cost to last value, and sold shares from last value to proceeds. Example with
                // last 12 and rate and multiplier 1: 100 opened at 10 give 200, 50 bought for 550
                // give 50, and 30 sold for 300 give -60, for a total of 190.
                return (last - openPosPrx) * quote.getExchangeRate() * quote.getMultiplier() * openPosition +
                        (lastValue * getBuyExecuted() - boughtValue()) + (soldValue() - lastValue * getSellExecuted());

    }

    // returns the quote of the first BSS, or the provider's quote if there is none
    public Quote getQuote() {
        if (symbolList.size() > 0)
            return ((BasketSymbolStatus) symbolList.get(0)).getQuote();

        return QuoteProvider.getQuote(symbol);
    }

    public long setOpeningPos(long newOpenPos) throws Exception {
        // The check runs first, so a position spanning several customers, accounts or strategies
        // throws with nothing sent.
        isEditable();

        long lastOpenPos = openPosition;

        // The new quantity travels in a fresh PositionImpl carrying this position's other values;
        // openPosition of this object is not assigned here. The quantity held before the call is
        // returned.
        updatePosition(new PositionImpl(customer,
                                        account,
                                        strategy,
                                        symbol,
                                        newOpenPos,
                                        openPosPrx));

        return lastOpenPos;
    }

    public double setOpeningPosPrx(double newOpeningPosPrx) throws Exception {
        isEditable();
        // A negative price throws; zero is accepted.
        if (!(newOpeningPosPrx < 0)) {
            double lastOpenPosPrx = openPosPrx;

            updatePosition(new PositionImpl(customer,
                                            account,
                                            strategy,
                                            symbol,
                                            openPosition,
                                            newOpeningPosPrx));

            return lastOpenPosPrx;

        } else {
            throw new Exception(new StringBuffer().append(newOpeningPosPrx).append(" is an invalid value for symbol: ").append(symbol).toString());
        }

    }

    public void setFields(long newOpenPos, double newOpenPosPrx) throws Exception {

        isEditable();

        if (!(newOpenPosPrx < 0)) {
            // Both values travel in one update rather than as two separate edits.
            updatePosition(new PositionImpl(customer,
                                            account,
                                            strategy,
                                            symbol,
                                            newOpenPos,
                                            newOpenPosPrx));

        } else {
            throw new Exception(new StringBuffer().append(newOpenPosPrx).append(" is an invalid value for symbol: ").append(symbol).toString());
        }
    }

    private void updatePosition(PositionImpl pos) throws Exception {

        ZConnection connection = ZConnection.getInstance();

        // Shared profiles send the edit through the client-side connection and wrap any Throwable
        // in an Exception with its message. Other profiles write to the trade store under the
        // user's sub id, and its exceptions pass unwrapped. Both paths fire the event and only
        // then stamp this position's time, so a failure leaves the time as it was.
        if (connection.getUserProfile().isShared()) {

            try {
                connection.getClientSideConnection().openingPositionEdited(new Position[]{pos});
                ZConnection.getPositionCollection().firePositionEdited(new PositionEvent(pos));
                updateTime();
            } catch (Throwable t) {
                throw new Exception(t.getMessage(), t);
            }
        } else {
            connection.getTradeStore().updatePosition(connection.getUserProfile().getSubId(), pos);
            ZConnection.getPositionCollection().firePositionEdited(new PositionEvent(pos));
            updateTime();
        }
    }

    public void setFields(long newOpenPos, double newOpenPosPrx, boolean savePreviousInformation) throws Exception {

        // false sets the fields directly with no edit check, no send and no event; true takes the
        // full two-argument setFields path.
        if (!savePreviousInformation) {

            openPosition = newOpenPos;
            openPosPrx = newOpenPosPrx;
            updateTime();
        } else

            setFields(newOpenPos, newOpenPosPrx);
    }

    public java.util.ArrayList getSymbols() {
        // Returns the live list, not a copy: addSymbol changes what the caller sees, while
        // removals replace the field and leave the caller's list as it was.
        return symbolList;
    }

    // throws if the position spans several customers, accounts or strategies

    private void isEditable() throws Exception {

        if (getCustomer().equals("*"))
            throw new Exception("You cannot edit a Multi-Cutomer Position");
        if (getAccount().equals("*"))
            throw new Exception("You cannot edit a Multi-Account Position");
        if (getStrategy().equals("*"))
            throw new Exception("You cannot edit a Multi-Strategy Position");
    }

    public short getPTSDataType() {
        return 16;

    }

    public String getOpeningPosUpdateTime() {
        return openPosUpdateTime;

    }


    // stores the current time as "yyyy-MM-dd HH:mm:ss"
    private void updateTime() {

        Calendar calendar = Calendar.getInstance();

        // Calendar months count from 0, hence the +1.
        int mon = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);


        StringBuffer sb = new StringBuffer();

        // Each part below 10 gets a leading zero, so 9 becomes "09"; the year is written as it is.
        sb.append(calendar.get(Calendar.YEAR)).append("-").append((mon < 10) ? "0" + mon : "" + mon).
                append("-").append((day < 10) ? "0" + day : "" + day).append(" ").
                append((hour < 10) ? "0" + hour : "" + hour).append(":").
                append((min < 10) ? "0" + min : "" + min).append(":").
                append((sec < 10) ? "0" + sec : "" + sec);

        openPosUpdateTime = sb.toString();

        return;

    }

    public Object clone() {

        try {

            // A shallow copy: the clone shares symbolList with this object until a removal on
            // either swaps in a new list.
            return (PositionImpl) super.clone();

        } catch (CloneNotSupportedException e) {
            // Object.clone throws this only for classes that do not implement Cloneable, so this
            // branch is not reached here.
            return null;
        }

    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

        in.defaultReadObject();

        // Interning runs only when the property file asks for it, so equal strings read from many
        // positions share one instance; each field is null-checked first.
        if (!PropertyFile.getInstance().isInternStrings()) return;

        if (account != null)
            account = account.intern();

        if (customer != null)
            customer = customer.intern();

        if (openPosUpdateTime != null)
            openPosUpdateTime = openPosUpdateTime.intern();

        if (strategy != null)
            strategy = strategy.intern();


        if (symbol != null)
            symbol = symbol.intern();

    }

}
