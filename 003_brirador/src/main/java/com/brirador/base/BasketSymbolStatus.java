package com.brirador.base;

import com.brirador.basketserver.Command;
import com.brirador.message.ZOrder;
import com.brirador.neuron.algorithm.vwap.VwapSymbolData;
import com.brirador.neuron.client.ColumnSpecs;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.AbstractSymbolStatus;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.Fields;
import com.brirador.utils.ISymbolStateChangeListener;
import com.brirador.utils.StatusListener;
import com.brirador.utils.SymbolPreferences;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.UserProfile;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * This object represents the status of a given symbol being traded
 * within a a basket.
 */
public class BasketSymbolStatus extends AbstractSymbolStatus implements IPTSData, StatusListener, UdfContainer {

    private String side = "";
    private long commitedShares = 0;  // also known as "Sent" shares

    private String BasketID = "";
    private String country = "USA";
    private String currency = "";
    private String sector = "";
    private String industry = "";
	private int    listingInfo;

	private String userGroup = "";
	private long userQty = 0;
	private double userPrice = 0;
	private String userDest = "";

    public boolean actionHeld = false;
    public boolean basketHeld = false;

	private float weight;
	private long sharesOutStan = 0;

    private double buyResidSh = 0;     // Basket Level - Buy Residual shares
    private double sellResidSh = 0;    // Basket Level - Sell Residual shares

    private long buyShares = 0L;          // Basket Level - shares to Buy
    private long sellShares = 0L;         // Basket Level - shares to Sell

    private long buyExecShares = 0;    // Basket Level - Buy Executed shares
    private long sellExecShares = 0;   // Basket Level - Sell Executed shares
    private double buyExecValue = 0;    // Basket Level - Buy Executed Value
    private double sellExecValue = 0;   // Basket Level - Sell Executed Value

    private transient Basket basket;
    private transient ICreateWaveParameters waveParameters;
    double noOfSharesPerBasket = 0;
    double noOfSharesPerDelta = 0;
    ISymbolStateChangeListener listener;
    int weightingIndex = 0;

	private Vector waveSymbols = new Vector();

	/** The ticket which was received, causing creation of this object.
	 */
	private Ticket inboundTicket;
	/** VWAP-specific information about the symbol.
	 */
	private VwapSymbolData vwapSymbolData;

	private double strike2=0; // has default so not required
	private double strike3=0; // has default so not required
    private double maxPrice=0; // has default so not required

    public final static String UDF1_KEY = "UDF1";
    public final static String UDF2_KEY = "UDF2";
    private long stoppedShares = 0;
    private String statusString="";

    private HashMap udfMap = new HashMap();

    public BasketSymbolStatus() {
        this(null,null);
    }

    public BasketSymbolStatus(Basket basket) {
    	this(basket,null);
    }

    public BasketSymbolStatus(Basket basket, String group) {
        this.basket = basket;
        // A null group falls back to the user profile's sub id. With no profile, userGroup stays
        // "".
        if (group == null) {
        	UserProfile up = ZConnection.getInstance().getUserProfile();
        	if (up != null)
        		setUserGroup(up.getSubId());
        }
        else {
        	setUserGroup(group);
        }

		// Destination lookup never fails construction. Errors or an empty firm list give "PAPER".
		userDest = getFirstDestination();
    }

    /**
     * Sets the Basket for this BSS.
     * @param basket the basket
     */
    public void setBaskets(Basket basket) {
        this.basket = basket;
    }
    public Basket getBasket () {
    	// basket is transient. After deserialisation, or when it was never set, it is looked up by
    	// BasketID and may remain null.
    	if (basket == null) {
    		basket = ZConnection.getBasketStore().get(BasketID);
    	}
    	return basket;
    }
    /**
     * Creates a BasketSymbolStatus instance. This performs validation before
     * creating the BasketSymbolStatus object.
     */
    /**
     * As below, for a quantity given as a double (the import panels'); it is taken in whole shares.
     */
    public static BasketSymbolStatus createBasketSymbolStatus(String strTicker, double qty, double strike, int type) throws BasketException {
        return createBasketSymbolStatus(strTicker, (long) qty, strike, type);
    }

    public static BasketSymbolStatus createBasketSymbolStatus(String strTicker, long qty, double strike, int type) throws BasketException {
		// The ticker is validated before formatting, and an invalid ticker throws before any
		// object is built.
		if (!Fields.validateTicker(strTicker)) {
			throw new BasketException(strTicker + " is not a valid ticker.");
		}

		String ticker = Fields.formatTicker(strTicker);
        BasketSymbolStatus bss = new BasketSymbolStatus();

		bss.setSymbol(ticker);
		// For type 2, qty is stored as shares outstanding and total quantity stays 0. toString
		// also treats basket type "2" as an index basket.
		if (type == 2) {
        	bss.setSharesOutStanding(qty);
		}
		else {
			bss.setTotalQuantity(qty);
		}
		bss.setStrikePrice(strike);
		return bss;
    }
    public static BasketSymbolStatus createBasketSymbolStatus(String strTicker, long qty, double strike, int type, VwapSymbolData vwapSymbolData) throws BasketException {
        BasketSymbolStatus bss = createBasketSymbolStatus(strTicker, qty, strike, type);
        // vwapSymbolData must not be null, since its symbol is set on the next line. It takes the
        // symbol after formatting and preferences.
        bss.setVwap(vwapSymbolData);
        vwapSymbolData.setSymbol(bss.getSymbol());
        return bss;
    }

    public String getSide() {
        return  side;
    }

    public boolean isBuySide() throws BasketException{
        return getBasket().isBuySide();
    }

    public java.util.Vector getTickets() {
    	return getBasket().getTickets(symbol);
    }
    
    public double getOpenQuantity() {
        return getOpenShares();
    }

    /**
     * Whether the symbol's total shares grow by themselves when a replace raises an order's
     * quantity. They do not: whoever raises it edits the symbol's quantity.
     */
    public boolean isAutoIncreaseShares() {
        return false;
    }

    /**
     * The parameters of the last quick create-wave edit on this symbol, kept for the blotter only.
     */
    public ICreateWaveParameters getWaveParameters() {
        return waveParameters;
    }

    public void setWaveParameters(ICreateWaveParameters waveParameters) {
        this.waveParameters = waveParameters;
    }

    public long getOpenShares() {
        // Shares not yet sent. This is not clamped, so if committed shares exceed total shares the
        // result is negative.
        return totalShares - commitedShares;
    }

    public double getOpenMV() {
    	return getOpenShares() * quote.getLast() * quote.getExchangeRate() * quote.getMultiplier();
    }

    public double getExpectedMV() {
    	// Open and leaves together cover every unexecuted share, so this values the whole order.
    	// Executed shares use the executed value and the rest use the last price.
    	return getExecMV() + getOpenMV() + getLeavesMV();
    }

	public double getExpectedPrice(){
		if (totalShares == 0) {
			return 0;
		}

		// Per-unit price in the converted currency. Dividing by the multiplier cancels the one
		// applied inside each market value. Zero total shares returns 0 rather than dividing by
		// zero.
		return getExpectedMV() / (totalShares * quote.getMultiplier());
	}

    public double getExpectedPL() {
        if ( buysell == 0 ) {
            return getExpectedMV() - getStrikeValue();
        }
        else {
            return getStrikeValue() - getExpectedMV();
        }
    }

	public double getOpenPL() {
		if (buysell == 0) {
            return (quote.getLast() - strikePrice) * getOpenShares() * quote.getExchangeRate() * quote.getMultiplier();
        }
        else {
            return (strikePrice - quote.getLast()) * getOpenShares() * quote.getExchangeRate() * quote.getMultiplier();
        }
	}

    public long getLeavesShares() {
        // Shares sent but not yet executed. Example: total 1000, committed 600, executed 250 gives
        // open 400, leaves 350, and getGenMV values the 600 non-open shares.
        return commitedShares - executedShares;
    }

    public double getLeavesMV() {
    	return getLeavesShares() * quote.getLast() * quote.getMultiplier() * quote.getExchangeRate();
    }

        public double getLeavesPL() {
            if ( buysell == 0 ) {
		return (quote.getLast() - strikePrice)
		* getLeavesShares () * quote.getExchangeRate() * quote.getMultiplier();
        }
        else {
            return (strikePrice - quote.getLast()) * getLeavesShares() * quote.getExchangeRate() * quote.getMultiplier();
        }
    }

	/**
	 * Returns the profit or loss of the executed shares against their strike value.
	 * @return the executed profit or loss
	 */
	public double getExecutedPL() {
		if ( buysell == 0 ) {
            return getExecMV() - getExecStrikeValue();
        }
        else {
            return getExecStrikeValue() - getExecMV();
        }
	}

	/*
	 * Returns the difference in price between the Expected Per Share price and
	 * the SentPrice per share adjusted by the exchnage rate for buy and sell
	 * tickets
	 */
    public double getImpact() {
		if ( buysell == 0 ) {
			// For buysell 0, the expected price is compared with the sent bid. Otherwise the sent
			// ask is compared with it. Both are converted by the exchange rate to match
			// getExpectedPrice.
			return getExpectedPrice() - getSentBid() * quote.getExchangeRate();
		}
		else {
			return getSentAsk() * quote.getExchangeRate()  - getExpectedPrice();
		}
    }

	public double getImpactValue () {
		return getImpact() * totalShares * quote.getMultiplier();
	}
	/**
	 *
	 * Returns the value of the executed shares at the strike price.
	 * */
	public double getExecStrikeValue () {
		return executedShares * strikePrice * quote.getExchangeRate() * quote.getMultiplier();
	}
	public double getExecStrike2Value () {
		return executedShares * strike2 * quote.getExchangeRate() * quote.getMultiplier();
	}
	public double getExecStrike3Value () {
		return executedShares * strike3 * quote.getExchangeRate() * quote.getMultiplier();
	}
	/**
	 * Returns the total value of ordered shares
	 * @return the total value of ordered shares
	 */
	public double getStrikeValue () {
		return totalShares * strikePrice * quote.getExchangeRate() * quote.getMultiplier();
	}

	public double getStrike2Value () {
		return totalShares * strike2 * quote.getExchangeRate() * quote.getMultiplier();
	}
	public double getStrike3Value () {
		return totalShares * strike3 * quote.getExchangeRate() * quote.getMultiplier();
	}
	/**
	 * Returns the prior day's closing market value.
	 * @return the prior day's closing market value.
	 */
	public double getPriorDaysCloseMV() {
    	return totalShares * quote.getPriorClose() * quote.getExchangeRate() * quote.getMultiplier();
	}
	/**
	 * Returns the market value of the shares that are no longer open.
	 * @return the market value of the non-open shares
	 */
	public double getGenMV() {
    	return (getTotalShares() - getOpenShares()) * quote.getLast() * quote.getExchangeRate() * quote.getMultiplier();
	}
	/** Returns unrealized Profit Loss
	*  If buy side, the UnRealPL is open shares + leaves shares
	*  multiplied by the difference between Strike Price and last
	*  If sell side, the UnRealPL is open shares + leaves shares
	*  multiplied by the difference between last and Strike Price
	*/
	public double getUnrealPL() {
		if (buysell == 1) {
    		return (getOpenShares() + getLeavesShares()) * (strikePrice - quote.getLast()) * quote.getExchangeRate() * quote.getMultiplier();
    	}
    	else {
    		return (getOpenShares() + getLeavesShares()) * (quote.getLast() - strikePrice) * quote.getExchangeRate() * quote.getMultiplier();
    	}
	}

	/** Returns realized Profit Loss
	*  If buy side, the RealPL is Executed shares
	*  multiplied by the difference between Strike Price and Average Price
	*  If sell side, the RealPL is Executed shares
	*  multiplied by the difference between Average Price and Strike Price
	*/
	public double getRealPL() {
		if (buysell == 1) {
    		return (strikePrice-getAvgPrice()) * getExecShares() * quote.getExchangeRate() * quote.getMultiplier();
    	}
    	else {
    		return (getAvgPrice()-strikePrice) * getExecShares() * quote.getExchangeRate() * quote.getMultiplier();
    	}
	}
    /**
     *  Sets the side of this instance and derives buysell from it.
     * @param side the side code
     */
    public void setSide(String side) {
        this.side = side;
        // buysell becomes 0 only when the displayed side starts with "S". Any other display,
        // including an unrecognised side, yields 1. The P&L methods branch on this value.
        if (Fields.getDisplay(Fields.SIDE1, this.side).startsWith("S"))
            buysell = 0;
        else
            buysell = 1;
    }

    /**
     *  Sets the symbol for this instance after applying the symbol preferences,
     *  and updates the listing information.
     * @param symbol
     */
    public void setSymbol(String symbol) {
    	// Preferences are applied before the listing lookup, which reads the stored field.
    	this.symbol = SymbolPreferences.applyPreference(symbol);
		setListingInfo(this.symbol);

    }

    public void setBuysell(int buysell) {
        this.buysell = buysell;
    }

	// Listing info is always derived from the current symbol of this instance
	public void setListingInfo(String sym) {
		// The argument is ignored, and this.symbol is tested. When none of the three checks match,
		// listingInfo keeps its previous value.
		if ( isListed(symbol) ){
			listingInfo = 0;
		}
		else if ( isOTC(symbol) ){
			listingInfo = 1;
		}
		else if ( isForeign(symbol) ){
			listingInfo = 2;
		}
	}

	public int getListingInfo() {
		return listingInfo;
	}

	public long getCommitedShares() {
		return commitedShares;
	}


	public String getBasketID() {
        return BasketID;
    }

	public void setUserGroup(String ug) {
		// Group names are stored upper-cased, so a null group throws here.
		userGroup = ug.toUpperCase();
	}

	public void setUserQty(long qty) {
		userQty = qty;
	}

	public void setUserPrice(double p) {
		userPrice = p;
	}

	public void setUserDest(String dest) {
		userDest = dest;
	}

	public String getUserGroup() {
		return userGroup;
	}

	public void setUserQuantity(double qty) {
		setUserQty((long) qty);
	}

	public double getUserQuantity() {
		return getUserQty();
	}

	public long getUserQty() {
		return userQty;
	}

	public String getUserDest() {
		return userDest;
	}

	public double getUserPrice() {
		return userPrice;
	}

	public void setUserDefinedField1(String sUDF1){
		// The value is upper-cased before storing, so a null value throws.
		setUDF(UDF1_KEY,sUDF1.toUpperCase());
	}

	public void setUserDefinedField2(String sUDF2){
		setUDF(UDF2_KEY,sUDF2.toUpperCase());
	}

	public String getUserDefinedField1(){
		return getUDF(UDF1_KEY);
	}

	public String getUserDefinedField2(){
		return getUDF(UDF2_KEY);
	}

    public void setCountry(String country) {
        this.country = country.toUpperCase();
    }
    public void setCurrency(String currency) {
        this.currency = currency;
    }
    public void setSector(String sector) {
        this.sector = sector.toUpperCase();
    }
    public void setIndustry(String ind) {
        this.industry = ind.toUpperCase();
    }
    /**  Returns country information if available otherwise returns "USA".
    * @return  Returns country.
    */
	public String getCountry() {
        return country;
    }
    /**
     * @return currency string
     */
	public String getCurrency() {
    	// An explicit currency wins. Otherwise the quote's value is used, and with no quote the
    	// result is "".
    	if ((currency != null) && (currency.length() > 0)) {
    		return currency;
    	}
    	else if (getQuote() != null) {
    		return getQuote().getCurrency();
    	}
    	else {
    		return "";
    	}
    }

    /**
     * @return sector string
     */
	public String getSector() {
    	if ((sector != null) && (sector.length() > 0)) {
    		return sector;
    	}
    	else if (getQuote() != null) {
    		return getQuote().getSector();
    	}
    	else {
    		return "";
    	}
    }

    /**
     * @return industry string
     */
	public String getIndustry() {
    	if ((industry != null) && (industry.length() > 0)) {
    		return industry;
    	}
    	else if (getQuote() != null) {
    		return getQuote().getIndustry();
    	}
    	else {
    		return "";
    	}
    }

	public int getBuysell() {
    	return buysell;
    }

    /**
     * Sets Quantity for symbol
     * @param qty
     */
    public void setTotalQuantity(long qty) {
        totalShares = qty;
    }

    /**
     * For a quantity given as a double (the basket panels'); it is kept in whole shares.
     */
    public void setTotalQuantity(double qty) {
        setTotalQuantity((long) qty);
    }

    public void setCommitedShares(long qty) {
        // This accumulates rather than replaces. Each call adds qty to the committed total, so a
        // negative qty reduces it.
        commitedShares = commitedShares + qty;
    }

	public void setStoppedShares(long val) {
		stoppedShares = val;
	}

	public long getStoppedShares() {
		return stoppedShares;
	}

    public void setBasketID(String bid) {
        BasketID = bid;
        // The basket is resolved immediately and becomes null if the store has no entry for bid.
        basket = ZConnection.getBasketStore().get(bid);
    }

    public void setActionHeld(boolean hold) {
        actionHeld = hold;
        // The basket is resolved lazily so the hold change can still be fired when only BasketID
        // was set.
        if (basket == null) {
        	basket = ZConnection.getBasketStore().get(BasketID);
        }
        if (basket != null) {
			basket.fireHoldChanged(this);
        }
    }

    public boolean getActionHeld() {
        return actionHeld;
    }

    public static boolean isListed(String sym) {
        return ZOrder.isListed(sym);
    }

    public static boolean isOTC(String sym) {
        return ZOrder.isOTC(sym);
    }

    public static boolean isForeign(String sym) {
        return ZOrder.isForeign(sym);
    }

	private String getFirstDestination() {
		try {
	        // Any exception here is swallowed and falls through to the default.
	        String firms[] = ZConnection.getInstance().getRemoteTable().getFirms();
	        if ( firms != null && firms.length > 0 ) {
    	        return firms[0];
    	    }
    	}
    	catch (Exception e) {
    	}

        return "PAPER";
	}

	public short getPTSDataType() {
		return 3;
	}

	public void setSharesOutStanding(long shOutStn){
		sharesOutStan = shOutStn;
	}
	public long getSharesOutStanding(){
		return sharesOutStan;
	}
	public void setQuantityOutStanding(double quantity){
		setSharesOutStanding((long) quantity);
	}
	public double getQuantityOutStanding(){
		return getSharesOutStanding();
	}
	public void setWeight(float wt){
		weight = wt;
	}
	public float getWeight(){
		return weight;
	}

   //----------------------------------------------------------------------------
    // BASKET LEVEL OPERATIONS

    // Functions to return residuals per share and total residuals value
    public double getBuyResidualSh () {
		return buyResidSh ;
    }

    public void setSellResidualSh (double dblSellResidSh) {
        sellResidSh = dblSellResidSh;
    }

    public void setBuyResidualSh (double dblBuyResidSh) {
        buyResidSh = dblBuyResidSh;
    }

    public double getSellResidualSh () {
		return sellResidSh ;
    }

    public double getBuyResidualValue () {
		return buyResidSh * quote.getLast() * quote.getExchangeRate() * quote.getMultiplier();
    }

    public double getSellResidualValue () {
		return sellResidSh * quote.getLast() * quote.getExchangeRate() * quote.getMultiplier();
    }

	public double getNetResidualShares () {
		return (getBuyResidualSh() - getSellResidualSh());
    }

  	public double getNetResidualValue () {
		return (getBuyResidualValue() - getSellResidualValue());
    }

	public double getBuyAvgPrice() {
		if(buyExecShares == 0){
			return 0;
		}
		// buyExecValue is accumulated without the exchange rate or multiplier, so this average
		// stays in quote units. getBuyExecutedValue applies both.
		return buyExecValue/buyExecShares;
	}

	public double getSellAvgPrice() {
		if(sellExecShares == 0){
			return 0;
		}
		return sellExecValue/sellExecShares;
	}

	public long getBuyShares() {
		return buyShares;
	}

	public double getBuySharesValue() {
		return buyShares * quote.getLast() * quote.getExchangeRate() * quote.getMultiplier();
	}

	public long getSellShares() {
		return sellShares;
	}

	public double getSellSharesValue() {
		return sellShares * quote.getLast() * quote.getExchangeRate() * quote.getMultiplier();
	}

	public long getBuyExecShares() {
		return buyExecShares;
	}

	public long getSellExecShares() {
		return sellExecShares;
	}

	public double getBuyExecutedValue() {
		return buyExecValue * quote.getExchangeRate() * quote.getMultiplier();
	}

	public double getSellExecutedValue() {
		return sellExecValue * quote.getExchangeRate() * quote.getMultiplier();
	}

	public double getBuyExpectedValue() {
		return getBuyExecutedValue() + getBuyLeavesValue();
	}

	public double getPriorCloseBuyValue(){
		return buyShares * quote.getPriorClose() * quote.getExchangeRate() * quote.getMultiplier();
	}

	public double getPriorCloseSellValue(){
		return sellShares * quote.getPriorClose() * quote.getExchangeRate() * quote.getMultiplier();
	}

	public double getPriorCloseNetValue(){
		return (buyShares - sellShares) * quote.getPriorClose() * quote.getExchangeRate() * quote.getMultiplier();
	}

	public double getBuyExpectedPrice(){
		if (buyShares == 0) {
			return 0;
		}

		return getBuyExpectedValue() / (buyShares * quote.getMultiplier());
	}

	public double getSellExpectedValue() {
		return getSellExecutedValue() + getSellLeavesValue();
	}

	public double getSellExpectedPrice(){
		if (sellShares == 0) {
			return 0;
		}

		return getSellExpectedValue() / (sellShares * quote.getMultiplier());
	}

	public double getBuyExecQuantity() {
		return getBuyExecShares();
	}

	public double getSellExecQuantity() {
		return getSellExecShares();
	}

	public double getBuyLeavesQuantity() {
		return getBuyLeavesShares();
	}

	public double getSellLeavesQuantity() {
		return getSellLeavesShares();
	}

	public long getBuyLeavesShares() {
		return buyShares - buyExecShares;
	}

	public long getSellLeavesShares() {
		return sellShares - sellExecShares;
	}

	public double getBuyLeavesValue() {
		return (buyShares - buyExecShares) * quote.getLast() * quote.getExchangeRate() * quote.getMultiplier();
	}

	public double getSellLeavesValue() {
		return (sellShares - sellExecShares) * quote.getLast() * quote.getExchangeRate() * quote.getMultiplier();
	}

	public void addToBuyShares(long qty) {
		buyShares += qty;
	}

	public void addToSellShares(long qty) {
		sellShares += qty;
	}

	public void addToBuyExecShares(long qty) {
		buyExecShares += qty;
	}

	public void addToSellExecShares(long qty) {
		sellExecShares += qty;
	}

	public void addToBuyExecValue(double value){
		buyExecValue += value;
	}

	public void addToSellExecValue(double value){
		sellExecValue += value;
	}

    public void setNoOfSharesPerBasket(double nShares) {
        noOfSharesPerBasket = nShares;
    }

    public void setNoOfSharesPerDelta(double nShares) {
        noOfSharesPerDelta = nShares;
    }

    public double getNoOfSharesPerBasket() {
        return noOfSharesPerBasket;
    }

    public double getNoOfSharesPerDelta() {
        return noOfSharesPerDelta;
    }

	public long getExpectedPosition() {
		return getBuyShares() - getSellShares();
	}

	public double getImpactContribution() {
		// The sell side is counted positive and the buy side negative, for both expected and
		// residual values.
		return getSellExpectedValue() - getBuyExpectedValue() + getSellResidualValue() -getBuyResidualValue();
	}

    public void addStateChangeListener(ISymbolStateChangeListener listener) {
        this.listener = listener;
    }

    public void deleteStateChangeListener() {
        this.listener = null;
    }

    public void setWeightingIndex(int index) {
        weightingIndex = index;
    }

    public int getWeightingIndex() {
        return weightingIndex;
    }

	public long getNetShares(){
		return getBuyShares()-getSellShares();
	}

 	public double getNetSharesValue(){
		return getBuySharesValue() - getSellSharesValue() ;
	}

	public long getNetExecShares(){
		return getBuyExecShares()-getSellExecShares();
	}

	public double getNetExecutedValue(){
		return getBuyExecutedValue() -getSellExecutedValue();
	}

	public double getNetExpectedValue(){
		return getBuyExpectedValue() - getSellExpectedValue();
	}

	public long getNetLeavesShares(){
		return getBuyLeavesShares() -getSellLeavesShares();
	}

	public double getNetLeavesValue(){
		return getBuyLeavesValue() -getSellLeavesValue();
	}

	public double getNetExpectedPrice(){
		if(getNetShares()==0){
			return 0;
		}

		// The net share count can be negative, so the sign of the result follows the net position.
		return getNetExpectedValue() / (getNetShares() * quote.getMultiplier());
	}

	public double getIndexRealPL(){
		double profitOrLoss =0;
		// Realised P&L is earned only on the matched quantity, the smaller of executed buys and
		// sells. Example: bought 300 at 10 and sold 200 at 11 gives 200 * (11 - 10) = 200 before
		// the exchange rate and multiplier.
		if(buyExecShares >= sellExecShares){
			profitOrLoss=sellExecShares*(getSellAvgPrice()-getBuyAvgPrice());
		}
		else{
			profitOrLoss=buyExecShares*(getSellAvgPrice()-getBuyAvgPrice());
		}
		return profitOrLoss*quote.getExchangeRate()*quote.getMultiplier();

	}

	public double getIndexUnRealPL(){
		double profitOrLoss =0;
		// The unmatched remainder is marked to last against the average of its own side. Example:
		// 300 bought at 10, 200 sold, last 12 gives 100 * (12 - 10) = 200.
		if(buyExecShares>=sellExecShares){
			profitOrLoss=(buyExecShares-sellExecShares)*(quote.getLast()-getBuyAvgPrice());
		}
		else{
			profitOrLoss=(sellExecShares-buyExecShares)*(getSellAvgPrice()-quote.getLast());
		}
		return profitOrLoss*quote.getExchangeRate()*quote.getMultiplier();

	}

	public String getStatusString(){
	    return statusString;
	}

	public void setStatusString(String s){
	    statusString = s;
	}

	public void updateStatus(int status) {
		// Status is kept as the highest value among the wave symbols. A lower incoming value
		// cannot be applied directly, so the maximum is recomputed from every child. With no
		// children the result is 0. An equal value changes nothing.
		if( status < this.status ) { // We have a lower status number meaning there is something with a higher status

			this.status = 0; // Lowest status

			for (int i=0; i<waveSymbols.size(); i++){

				if( ((WaveSymbolStatus)waveSymbols.get(i)).getStatus() > this.status ){
			    	this.status = ((WaveSymbolStatus)waveSymbols.get(i)).getStatus();
				}
			}

			setStatusString(ColumnSpecs.getStatus(this.status));

		}
		else if (status > this.status) { // new incoming status is greater than existing
			this.status = status;
			setStatusString(ColumnSpecs.getStatus(this.status));
		}
	}

	public void updateBidAndAsk (){
		int counter = 0;
		double bid = 0.0;
		double ask = 0.0;
		int bidSize = 0;
		int askSize = 0;
		int sz = waveSymbols.size();

		for (int i = 0; i < sz; i++){
		    // Null entries are skipped, so the averages cover only non-null wave symbols. If there
		    // are none, the sent values keep their previous state.
		    WaveSymbolStatus wss = (WaveSymbolStatus)waveSymbols.get(i);
			if(wss != null){
				counter++;
				bid += wss.getSentBid();
				ask += wss.getSentAsk();
				bidSize += wss.getSentBidSize();
				askSize += wss.getSentAskSize();
			}
		}

		if (counter > 0) {
			setSentBid(bid / counter);
			setSentAsk(ask / counter);
			// Both sizes are int, so the division truncates. Example: sizes 100 and 101 average to
			// 100.
			setSentBidSize(bidSize / counter);
			setSentAskSize(askSize / counter);
		}
	}

	private void setBidAndAsk (WaveSymbolStatus newWaveSymbolStatus){
		int currentSizeWaveSymbols = waveSymbols.size();

		// Running mean over the wave symbols already held: the old average is weighted by the
		// current count and the new entry adds one. This must run before the new entry is added to
		// waveSymbols, or the count would include it twice. Example: two entries averaging a bid
		// of 10.0, and a new bid of 10.3, give (20.0 + 10.3) / 3 = 10.1.
		setSentBid((getSentBid() * currentSizeWaveSymbols + newWaveSymbolStatus.getSentBid()) / (currentSizeWaveSymbols + 1));
		setSentBidSize((getSentBidSize() * currentSizeWaveSymbols + newWaveSymbolStatus.getSentBidSize()) / (currentSizeWaveSymbols + 1));
		setSentAsk((getSentAsk() * currentSizeWaveSymbols + newWaveSymbolStatus.getSentAsk()) / (currentSizeWaveSymbols + 1));
		setSentAskSize((getSentAskSize() * currentSizeWaveSymbols + newWaveSymbolStatus.getSentAskSize()) / (currentSizeWaveSymbols + 1));
	}

	public void addSymbol(WaveSymbolStatus wss) {
			setBidAndAsk(wss);
			// waveSymbols owns the entry from here. Registering as its listener lets later status
			// changes reach updateStatus.
			waveSymbols.add(wss);
			wss.setStatusListener(this);

			// We need to update our status
			if( wss.getStatus() != 0 )
			    updateStatus(wss.getStatus());
	}

	public double getBidAskSpread(){
		Quote q = getQuote();
		return q.getAsk() - q.getBid();
	}

	public float getPercentSent() {
		float percentSent = 0;
		long sharesToSend = getTotalShares();
		if(sharesToSend != 0) {
			// The 100.0 forces floating-point arithmetic. Without it, long division would
			// truncate. Example: 250 of 1000 sent gives 25.0.
			percentSent =(float) (100.0 * getCommitedShares() / sharesToSend);
		}
		return percentSent;
	}

	public float getPercentExecuted() {
		float percentExecuted = 0;
		long sharesToSend = getTotalShares();
		if(sharesToSend != 0) {
			percentExecuted =(float) (100.0 * getExecShares() / sharesToSend);
		}
		return percentExecuted;
	}
	public String getZero() {
		Quote sq = getQuote();
		// Flags a quote with a zero ask, bid or last, any of which makes the quote-based values
		// meaningless.
		if (sq.getAsk() == 0 || sq.getBid() == 0 || sq.getLast() == 0)
			return "*";
		else
			return "";
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("basketID='" + getBasketID()
			+ "';symbol='"     + getSymbol()
			+ "';side='"       + Fields.getDisplay(Fields.SIDE_MAP,getSide()));

		Basket b = getBasket();

		// toString must tolerate an unresolved basket, since getBasket can return null.
		if (b == null) {
			sb.append("';basketType=unknown;");
		} else if ("2".equals(b.getBasketType())){
			sb.append("';basketType=index;buyshares=" + getBuyShares()
			        + ";sellshares=" + getSellShares());
		}else{
			sb.append("';basketType=tradeable;totalshares=" + getTotalShares());
		}

		return sb.toString();
	}

	/** Returns the ticket which was received, causing creation of this object.
	 */
	public Ticket getInboundTicket(){
		return inboundTicket;
	}

	/** The inbound tickets of this symbol: the one that caused its creation, if any. */
	public List getInboundTickets(){
		List tickets = new ArrayList();
		if (inboundTicket != null)
			tickets.add(inboundTicket);
		return tickets;
	}

	/** Sets the inbound ticket which just arrived an caused the creation
	 * of this object. */
	public void setInboundTicket(Ticket t){
		inboundTicket = t;
	}

	/** Sets VWAP-specific information about the symbol. */
	public void setVwap(VwapSymbolData vwapSymbolData){
	    this.vwapSymbolData = vwapSymbolData;
	}

	public VwapSymbolData getVwap(){
	    return vwapSymbolData;
	}

    public void setUDF(String udfKey, String udfValue){
        // The value is stored before the basket is notified. If no basket is found, the change is
        // kept without notification.
        udfMap.put(udfKey, udfValue);
        if (basket == null) {
            basket = ZConnection.getBasketStore().get(BasketID);
        }
        if (basket != null) {
            basket.fireUDFChanged(this, udfKey);
        }
    }

    public String getUDF(String udfKey){
        String ret = (String) udfMap.get(udfKey);
        if( ret == null )
            ret = "";
        return ret;
    }

    public void setAllUDFs( HashMap hm ){
        // Unlike setUDF, this fires no change notification.
        udfMap.putAll(hm);
    }

    public HashMap getAllUDFs(){
        // Returns the live map, so callers' changes affect this instance.
        return udfMap;
    }

    public Command getEditUDFCommand(final String udfName, final Object newValue){
    	return new Command(){
    		public void execute() throws Throwable{
    			// The edit is keyed by symbol and sent through the basket, not applied to this
    			// object directly.
    			EditBSS bss = new EditBSS(BasketSymbolStatus.this.getSymbol());
    			// newValue is cast when the command executes, so a non-String fails then, not at
    			// creation. This path does not upper-case the value.
    			bss.setUDF(udfName, (String) newValue);
    			BasketSymbolStatus.this.getBasket().edit(bss);
    		}
    	};
    }

	/**
	 * @return Returns the strike2.
	 */
	public double getStrike2() {
		return strike2;
	}
	/**
	 * @param strike2 The strike2 to set.
	 */
	public void setStrike2(double strike2) {
		this.strike2 = strike2;
	}
	/**
	 * @return Returns the strike3.
	 */
	public double getStrike3() {
		return strike3;
	}
	/**
	 * @param strike3 The strike3 to set.
	 */
	public void setStrike3(double strike3) {
		this.strike3 = strike3;
	}
	/**
	 * @return get the maxPrice of this symbol
	 */
    public double getMaxPrice() {
        return maxPrice;
    }
	/**
	 * @param maxPrice The maxPrice to set for this symbol.
	 */
    public void setMaxPrice(double maxPrice) {
        this.maxPrice = maxPrice;
    }

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
		// quote is replaced with a new Quote on every read, before the early return, so
		// quote-based values never come from the stream.
		setQuote(new Quote());

		// Interning is optional. It lets many deserialised instances share one copy of repeated
		// strings.
		if (!PropertyFile.getInstance().isInternStrings()) {
			return;
		}

		if (BasketID != null) {
			BasketID = BasketID.intern();
		}
		if (account != null) {
			account = account.intern();
		}
		if (country != null) {
			country = country.intern();
		}
		if (currency != null) {
			currency = currency.intern();
		}
		if (customer != null) {
			customer = customer.intern();
		}
		if (id != null) {
			id = id.intern();
		}
		if (industry != null) {
			industry = industry.intern();
		}
		if (sector != null) {
			sector = sector.intern();
		}
		if (side != null) {
			side = side.intern();
		}
		if (statusString != null) {
			statusString = statusString.intern();
		}
		if (strategy != null) {
			strategy = strategy.intern();
		}
		if (symbol != null) {
			symbol = symbol.intern();
		}
		if (userDest != null) {
			userDest = userDest.intern();
		}
	}

}
