/*
 * Values an FX position. It marks the position at the bid when long or flat and at the ask when
 * short. It computes profit from the quote's exchange rate and multiplier, then converts that
 * profit through a cross-rate quote when the text after the symbol's "/" is not USD. Both
 * constructors call initialize after the superclass has stored the position data. initialize
 * timestamps the position, marks it and resolves the cross-rate currency from the security master.
 * flattenPosition freezes the mark, so later profit uses the price held at that moment.
 */
package com.brirador.base;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.utils.QuoteProvider;

import java.util.Date;

public class FXPositionImpl extends PositionImpl {

    public FXPositionImpl(String symbol, String accountName, String accountBook, String nostroAccount, long qty, double price) {
        super(symbol, accountName, accountBook, nostroAccount, qty, price);
        initialize(nostroAccount);
    }

    public FXPositionImpl(String symbol, String accountName, String accountBook, String nostroAccount, long shares, double price, String transactionType) {
        super(symbol, accountName, accountBook, nostroAccount, shares, price, transactionType);
        initialize(nostroAccount);
    }

    public void quoteUpdated() {
        Quote quote = getQuote();
        // Both sides are passed on, and the position's sign decides which one becomes the mark.
        quoteUpdated(quote.getBid(), quote.getAsk());
    }

    public void quoteUpdated(double bidprice, double askprice) {
        // With bid 1.1000, ask 1.1002 and a position of -500, the mark is 1.1002.
        mktPrice = (getCurrentPos() >= 0) ? bidprice : askprice;
    }

    public boolean isOpenPosition() {
        return !flattened;
    }

    public double getTestPrice() {
        return testPrice;
    }

    public void setTestPrice(double alternatePrice) {
        testPrice = alternatePrice;
    }

    public double getMktPrice() {
        return mktPrice;
    }

    public double getProfit() {
        // Once flattened, profit uses lastMktPrice, captured by flattenPosition, so later quote
        // updates no longer move it.
        return flattened ?
                convertProfit(getProfitInBaseCcy(lastMktPrice)) :
                convertProfit(getProfitInBaseCcy(mktPrice));
    }

    public double getCurrentPosPrx() {
        if(flattened) {
            return 0.0d;
        }
        else {
            return super.getCurrentPosPrx();
        }
    }

    public double getTestProfit() {
        return convertProfit(getProfitInBaseCcy(testPrice));
    }

    public double getCounter() {
        // Open positions report the current position times getCurrentPosPrx().
        return flattened ? getProfit() : getCurrentPos() * getCurrentPosPrx();
    }

    public void flattenPosition(boolean flatten) {
        // Clearing the flag keeps lastMktPrice, but getProfit goes back to reading mktPrice.
        flattened = flatten;
        if(flattened) {
            lastMktPrice = mktPrice;
        }
    }

    public Date getCreationTime() {
        return creationTime;
    }

    private void initialize(String nostroAccount) {
        creationTime = new Date();
        isCCYInUSD = isCCYInUSD(symbol);
        // The nostro account is the default cross currency, so the field has a value even when the
        // pair ends in USD and the lookup below is skipped.
        crossRateCCY = nostroAccount;
        isCrossRateCCYInUSD = isCCYInUSD;

        //set the mark prices
        quoteUpdated(); // marks the position if possible;
        if(!isCCYInUSD) {
            // For non-USD pairs, the security master's CROSSRATECCY value for the nostro account
            // replaces that default.
            crossRateCCY = ZConnection.getInstance().getSecurityMaster().getSecurity(nostroAccount).getValue("CROSSRATECCY");
            if(crossRateCCY == null || crossRateCCY.equals("")) {
                crossRateCCY = nostroAccount;
            }
            isCrossRateCCYInUSD = isCCYInUSD(crossRateCCY);
        }
    }

    /**
     * Only the text after the last "/" of the argument is checked, e.g.
     * "EUR/USD" gives "USD", so true. With no "/", the whole argument is compared.
     */
    private boolean isCCYInUSD(String nostroAccount) {
        boolean isInUSD;
        String baseCCY = nostroAccount.substring(nostroAccount.lastIndexOf("/") + 1);
        isInUSD = baseCCY.equals("USD");
        return isInUSD;
    }

    private double getProfitInBaseCcy(double mktPrc) {
        // A zero mark, such as mktPrice before a nonzero quote arrives, returns 0 instead of
        // valuing the position at zero.
        if(mktPrc == 0.0d) {
            return 0.0d;
        }
        Quote quote = getQuote();
        double exchRate = quote.getExchangeRate();
        double multiplier = quote.getMultiplier();
        double lastPrc_fx = mktPrc * exchRate * multiplier;
        double result = 0.0d;
        // Three parts, each scaled by exchange rate and multiplier. With rate 1 and multiplier 1,
        // 1000 open at 1.10 marked at 1.12 gives 20. Buys of 500 marked at 1.12 (560) against
        // boughtValue() of 555 add 5. Sells add soldValue() minus their marked value.
        result += (mktPrc - openPosPrx) * exchRate * multiplier * openPosition; // unrealized
        result += lastPrc_fx * getBuyExecuted() - boughtValue(); // intraday currency
        result += soldValue() - lastPrc_fx * getSellExecuted(); // intraday currency

        return result;
    }

    private double convertProfit(double profitInCurrency) {
        // A pair ending in USD is returned unconverted.
        if(isCCYInUSD) {
            return profitInCurrency;
        }
        Quote quote = QuoteManager.getInstance().getQuote(crossRateCCY, false);
        crossRateBid = quote.getBid();
        crossRateOffer = quote.getAsk();
        // A zero bid or ask switches to the currency from getCrossRateCCY, quoted through
        // QuoteProvider, and sets useAlternateFormula. Nothing resets that flag, so later calls
        // also use the alternate formula.
        if(crossRateBid == 0.0d || crossRateOffer == 0.0d) {
            crossRateCCY = getCrossRateCCY();
            isCrossRateCCYInUSD = isCCYInUSD(crossRateCCY);
            Quote alternateQuote = QuoteProvider.getQuote(crossRateCCY);
            useAlternateFormula = true;
            crossRateBid = alternateQuote.getBid();
            crossRateOffer = alternateQuote.getAsk();
        }

        return useAlternateFormula ? executeAltConversion(profitInCurrency) : executeNormalConversion(profitInCurrency);
    }

    private double executeNormalConversion(double profitInCurrency) {
        // Multiplies by the offer when the cross currency ends in USD, otherwise divides by the
        // bid: 15000 with bid 150 gives 100.
        return isCrossRateCCYInUSD ? profitInCurrency * crossRateOffer : profitInCurrency / crossRateBid;
    }

    private double executeAltConversion(double profitInCurrency) {
        // Multiplies by the reciprocal instead: with the cross currency ending in USD and offer
        // 1.25, 100 becomes 80.
        return isCrossRateCCYInUSD ? (1 / crossRateOffer) * profitInCurrency : (1 / crossRateBid) * profitInCurrency;
    }

    private String getCrossRateCCY() {
        String crossRateCCY = "";
        String symbol = getSymbol();
        // The symbol must contain "/", or substring(0, -1) throws StringIndexOutOfBoundsException.
        // Only a buy currency of EUR yields a cross currency ("EUR/JPY" gives "EUR/USD"); any
        // other gives the empty string.
        String buyCurrency = symbol.substring(0, symbol.lastIndexOf("/"));
        if(buyCurrency.equals("EUR")) {
            crossRateCCY = "EUR/USD";
        }

        return crossRateCCY;
    }

    private double testPrice;
    private double mktPrice;
    private double lastMktPrice;

    /**
     * These starting values stay until convertProfit runs for a pair not ending in USD.
     */
    private double crossRateBid = 1.0d;
    private double crossRateOffer = 0.0d;
    private String crossRateCCY = "";

    private boolean isCrossRateCCYInUSD;
    private boolean isCCYInUSD;
    private boolean useAlternateFormula;

    private boolean flattened = false;

    private Date creationTime;
}
