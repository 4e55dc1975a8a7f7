package com.brirador.base;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.IValidatable;
import com.brirador.utils.PriceStrategy;
import com.brirador.utils.PriceStrategyCC;
import com.brirador.utils.QuantityStrategy;
import com.brirador.utils.QuantityStrategyCC;

/**
 * Encapsulates the neccessary order parameters for a Wave order.
 * 
 * There are 3 sets of parameters:
 * Listed -> target NYSE/AMEX/NASDAQ stocks 
 * OTC -> target OTC stocks 
 * Foreign -> target Non USD stocks
 * <OL>{@link #isValid isValid} returns false if any one of the following rules is not satisfied
 * <LI> Strict validation is performed on each of the parameters.
 * <LI> The same BasketType applies to all three sets
 * <LI> IndexBasket -> same execution option & Quantity (except for user quantity options) applies to all three sets
 * </OL>
 * @see WaveDataParameters
 */
public class WaveData implements IValidatable
{
    /**
    <b>Execution option constant</b>
    */
    public static final int EXEC_OPT_PERCENT = 0;
    /**
    <b>Execution option constant</b>
    */
    public static final int EXEC_OPT_PERCENT_BRING_TO = 1;
    /**
    <b>Execution option constant</b>
    */
    public static final int EXEC_OPT_QUANTITY = 2;
    /**
    <b>Execution option constant</b>
    */
    public static final int EXEC_OPT_DELTAS = 3;
    /**
    <b>Execution option constant</b>
    */
    public static final int EXEC_OPT_BASKETS = 4;
    /**
    <b>Execution option constant</b>
    */
    public static final int EXEC_OPT_RESIDUAL = 5;
    /**
    <b>Percent of option constant</b>
    */
    public static final int PERCENT_OF_ORIGINAL = 6;
    /**
    <b>Percent of option constant</b>
    */
    public static final int PERCENT_OF_OPEN = 7;
    /**
    <b>Percent of option constant</b>
    */
    public static final int PERCENT_OF_LEAVES = 8;
    /**
    <b>Percent of option constant</b>
    */
    public static final int PERCENT_OF_EXECUTED = 9;
    
    /**
     * All option constants have distinct values, so a value from one group never passes another
     * group's validation. For example, ROUND_UP (15) passed as percentOf fails validatePercentOf.
     */
    public static final int PERCENT_OF_SENT = 10;
    
    /**
     * For basket type 2, validateRebalanceOption accepts only INDEX_REBALANCE_ABSOLUTE,
     * INDEX_REBALANCE_WITHCR and INDEX_REBALANCE_WITHOUTCR.
     */
    public static final int INDEX_REBALANCE_ABSOLUTE = 11;
    /**
    <b>Index rebalance option constant</b>
    */
    public static final int INDEX_REBALANCE_WITHCR = 12;
    /**
    <b>Index rebalance option constant</b>
    */
    public static final int INDEX_REBALANCE_WITHOUTCR = 13;
    /**
    <b>rounding option constant</b>
    */
    public static final int ROUND_NEAR = 14;
    /**
    <b>rounding option constant</b>
    */
    public static final int ROUND_UP = 15;
    /**
    <b>rounding option constant</b>
    */
    public static final int ROUND_DOWN = 16;
    /**
    <b>rounding option constant</b>
    */
	public static final int ROUND_ODD_LOTS = 17;
	/**
	<b>price type constant</b>
	*/
	public static final int PRICE_BID = 18;
	/**
	<b>price type constant</b>
	*/
	public static final int PRICE_ASK = 19;
	/**
	<b>price type constant</b>
	*/
	public static final int PRICE_LAST = 20;
	/**
	<b>price type constant</b>
	*/
	public static final int PRICE_MID_MARKET = 21;
	/**
	<b>price type constant</b>
	*/
	public static final int PRICE_PRIOR_CLOSE = 22;
	/**
	<b>price type constant</b>
	*/
	public static final int PRICE_STRIKE = 23;
	/**
	<b>price type constant</b>
	*/
	public static final int PRICE_ABSOLUTE = 24;
	/**
	<b>price type constant</b>
	*/
	public static final int PRICE_CURRENT_LIMIT = 25;

	/**
	 * validatePriceType accepts PRICE_USER and PRICE_STRATEGY but does not list PRICE_ABSOLUTE or
	 * PRICE_CURRENT_LIMIT, so those two fail whenever the order type requires a price.
	 */
	public static final int PRICE_USER = 26;
	/**
	  <b>Execution option constant</b>
	 */
	public static final int EXEC_OPT_USERQTY = 27;
	/**
	 * EXEC_OPT_$AMOUNT requires a quantity above 0 in both the standard and the index validators.
	 */
	public static final int EXEC_OPT_$AMOUNT = 28;
	/**
	 * EXEC_OPT_PERCENT_USERQTY needs a quantity above 0. Together with EXEC_OPT_USERQTY it is
	 * exempt from the IndexBasket equal-quantity rule.
	 */
	public static final int EXEC_OPT_PERCENT_USERQTY = 29;
	/**
	  <b>Execution option constant</b>
	 */
	public static final int EXEC_OPT_QTY_STRATEGY = 30;
	/**
	 * EXEC_OPT_PERCENT_QTY_STRATEGY needs a quantity above 0, while EXEC_OPT_QTY_STRATEGY accepts
	 * any quantity.
	 */
	public static final int EXEC_OPT_PERCENT_QTY_STRATEGY = 31;
	public static final int PRICE_STRATEGY = 32;
	/**
	 * PERCENT_OF_NA passes validatePercentOf. PERCENT_OF_OPEN_POS and PERCENT_OF_CURR_POS are not
	 * in its list, so for basket type 1 they fail unless the execution option is
	 * EXEC_OPT_QUANTITY.
	 */
	public static final int PERCENT_OF_NA = 33;
	public static final int PERCENT_OF_OPEN_POS = 34;
	public static final int PERCENT_OF_CURR_POS = 35;

	/**
	 * Array of symbols to be traded
	 */
    private String[] symbols;
    /**
     * Side of desired position.
     */
    private String side;
    /**
     * StandardBasket or Index Basket or Xbasket
     */
    private int basketType;
    /**
     * Parameters for Listed stocks
     */
    private WaveDataParameters paramsListed;
    /**
     * Parameters for OTC stocks
     */
    private WaveDataParameters paramsOTC;
    /**
     * Parameters for Foreign(Non USD) stocks
     */
    private WaveDataParameters paramsForeign;
    /**
     * last error caught
     */
    private String errorMessage;
    /**
     * wave type of the order
     */
	private int waveType = 1;//this is default    
    /**
     * 1 parameter constructor 
     * @param basketType BasketType
     * Rest of the parameters are set to null or 0 and 
     * user needs to invoke the set methods 
     */
    public WaveData(int basketType)
    {
        // This constructor gives each set zero quantity, a null order type and a priceType of -1,
        // and leaves symbols and side null, so isValid fails until the setters are called.
        this.basketType = basketType;
        this.paramsListed = new WaveDataParameters();
        this.paramsOTC = new WaveDataParameters();
        this.paramsForeign = new WaveDataParameters();

        // The no-argument WaveDataParameters constructor sets neither basket type nor listing
        // info, so initialize must run for each set to get its own listing info.
        this.initialize();
    }   
    
    /**
     * Constructor allowing setting of all parameters common 
     * for all listing info. Use setXXX methods to customize each of the 
     * sets to target {@link ListingInfo ListingInfo}.
     * <p>Sets "priceType" to -1 and "priceDelta" to 0</p>
     *
     * @param symbols Array of symbols to be traded
     * @param side Side of desired position.Use {@link com.brirador.base.Side Side}.
     * @param basketType StandardBasket, Index Basket or XBasket
     * @param quantity
     * @param executionOption Same as {@link com.brirador.base.WaveData#EXEC_OPT_QUANTITY EXEC_OPT_QUANTITY}, etc
     * @param percentOf Same as {@link com.brirador.base.WaveData#PERCENT_OF_ORIGINAL PERCENT_OF_ORIGINAL} etc, required in {@link com.brirador.base.WaveData#EXEC_OPT_PERCENT EXEC_OPT_PERCENT} case
     * @param roundingOption {@link com.brirador.base.WaveData#ROUND_NEAR ROUND_NEAR}, etc
     * @param orderType Use {@link com.brirador.base.OrdType OrdType}.
     *
     * @see WaveDataParameters
     */
    public WaveData(String[] symbols, String side, int basketType, double quantity, 
            int executionOption, int percentOf, int roundingOption, String orderType)
    {
    	// A priceType of -1 means "not set": validatePriceType reports "PriceType is not set" only
    	// when the order type needs a price.
    	this(symbols, side, basketType, quantity, executionOption, percentOf, roundingOption,
    			orderType, -1, 0);
    }
    
    /**
     * Constructor allowing setting all parameters. Use setXXX methods to customize each of the 
     * sets to target {@link ListingInfo ListingInfo}. 
     * @param symbols Array of symbols to be traded
     * @param side Side of desired position.Use {@link com.brirador.base.Side Side}.
     * @param basketType StandardBasket, Index Basket or XBasket
     * @param quantity
     * @param executionOption Same as {@link com.brirador.base.WaveData#EXEC_OPT_QUANTITY EXEC_OPT_QUANTITY}, etc
     * @param percentOf Same as {@link com.brirador.base.WaveData#PERCENT_OF_ORIGINAL PERCENT_OF_ORIGINAL} etc, required in {@link com.brirador.base.WaveData#EXEC_OPT_PERCENT EXEC_OPT_PERCENT} case
     * @param roundingOption {@link com.brirador.base.WaveData#ROUND_NEAR ROUND_NEAR}, etc
     * @param orderType Use {@link com.brirador.base.OrdType OrdType}
     * @param priceType {@link com.brirador.base.WaveData#PRICE_CURRENT_LIMIT PRICE_CURRENT_LIMIT}, etc
     * @param priceDelta Same for all stocks
     *
     * @see WaveDataParameters
     */
    public WaveData(String[] symbols, String side, int basketType, double quantity, 
            int executionOption, int percentOf, int roundingOption, String orderType,
            int priceType, double priceDelta)
    {
        this.symbols = symbols;
        this.side = side;
        this.basketType = basketType;
        // Each listing gets its own WaveDataParameters instance so the per-listing setters can
        // change one set without touching the others.
        this.paramsListed = new WaveDataParameters(quantity, 
                executionOption, percentOf, roundingOption, orderType, priceDelta, priceType, basketType);
        this.paramsOTC = new WaveDataParameters(quantity, 
                executionOption, percentOf, roundingOption, orderType, priceDelta, priceType, basketType);
        this.paramsForeign = new WaveDataParameters(quantity, 
                executionOption, percentOf, roundingOption, orderType, priceDelta, priceType, basketType);

        // The sets are built with the same basket type, but listing info 0/1/2 is only assigned in
        // initialize.
        this.initialize();
    }
    
    /**
     * Does initialization of WaveDataParameters objects.
     * Listing info: 0 = Listed, 1 = OTC, 2 = Foreign.
     */
    private void initialize()
    {
        // The listing info values 0 = Listed, 1 = OTC and 2 = Foreign match the indices used by
        // every per-listing getter and setter in this class.
        this.paramsListed.setBasketType(basketType);
        this.paramsListed.setListingInfo(0);
        this.paramsOTC.setBasketType(basketType);
        this.paramsOTC.setListingInfo(1);
        this.paramsForeign.setBasketType(basketType);
        this.paramsForeign.setListingInfo(2);
    }
    
    /**
     * Returns basket type
     * @return int basket type 
     */
    public int getBasketType()
    {
        return basketType;
    }
    
    /**
     * Sets basket type
     * @param basketType basket type
     */
    public void setBasketType(int basketType)
    {
        // Each set validates against its own copy of the basket type, so all three are updated
        // here. Changing the type does not move a stored percentOf into rebalanceOption, or back.
        this.basketType = basketType;
        paramsForeign.setBasketType(basketType);
        paramsListed.setBasketType(basketType);
        paramsOTC.setBasketType(basketType);
    }
    
    /**
     * Gets {@link WaveDataParameters WaveDataParameters} object for listingInfo 
     * @param listingInfo ListingInfo
     * @return WaveDataParameters WaveDataParameters object for listingInfo
     * @see WaveDataParameters
     * @see ListingInfo
     */
    public WaveDataParameters getWaveDataParameters(int listingInfo)
    {
        // An unknown listingInfo returns null here, whereas the strategy accessors throw
        // WaveException.
        if (listingInfo == 0)
            return this.paramsListed;
        else if (listingInfo == 1)
            return this.paramsOTC;
        else if (listingInfo == 2)
            return this.paramsForeign;
        //else
        return null;
    }
    
    /**
     * Sets symbols to trade
     * @param symbols Array of symbols to trade
     */
    public void setSymbols(String[] symbols)
    {
        this.symbols = symbols;
    }
    
    /**
     * Returns array of symbols
     * @return String[] array of symbols
     */
    public String[] getSymbols()
    {
        return this.symbols;
    }

    /**
     * Sets side
     * @param side side
     * @see Side
     */
    public void setSide(String side)
    {
        this.side = side;
    }
    
    /**
     * Returns side as a string
     * @return String side of the order
     */
    public String getSide()
    {
        return this.side;
    }
    
    /**
     * Gets the error message corresponding
     * to last error encountered
     * @return String Last error encountered
     */
    public String getErrorMessage()
    {
        return this.errorMessage;
    }
    
    /**
     * Checks whether order is in valid state, i.e 
     * if user has properly set all parameters.
     * @return boolean True if valid, false otherwise.
     */
    public boolean isValid()
    {
        // Checks run in a fixed order: side, then Listed, OTC and Foreign. The first failure stops
        // validation, and its message is prefixed with the name of the set that failed.
        if (!this.validateSide())
            return false;
        
        if (!this.paramsListed.isValid())
        {
            this.errorMessage = "Listed: " + this.paramsListed.getErrorMessage();
            return false;
        }
        if (!this.paramsOTC.isValid())
        {
            this.errorMessage = "OTC: " + this.paramsOTC.getErrorMessage();
            return false;
        }
        if (!this.paramsForeign.isValid())
        {
            this.errorMessage = "Foreign: " + this.paramsForeign.getErrorMessage();
            return false;
        }
        
        //If IndexBasket check for consistency across all 3 WaveDataParameters
        //not needed otherwise
        if (this.basketType == 2)
        {
            // This cross-set check runs only after each set has passed its own validation, and
            // only for basket type 2.
            int executionOption = this.paramsListed.getExecutionOption();
            if (executionOption != this.paramsOTC.getExecutionOption() || executionOption != this.paramsForeign.getExecutionOption())
            {
                this.errorMessage = "cannot have different execOptions for OTC, Listed & Foreign on IndexBasket";
                return false;
            }
            double quantity = this.paramsListed.getQuantity();
            // Quantities are compared with exact double equality, so Listed 10, OTC 10 and Foreign
            // 12 under EXEC_OPT_BASKETS fails. Both user quantity options may differ per set.
            if ((executionOption != WaveData.EXEC_OPT_PERCENT_USERQTY && executionOption != WaveData.EXEC_OPT_USERQTY) && //user quantity options are exempt
                (quantity != this.paramsOTC.getQuantity() || quantity != this.paramsForeign.getQuantity()))
            {
                this.errorMessage = "Quantity " + " should be same for OTC, Listed & Foreign if execOption = deltas or baskets";
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Validates side to decide if valid
     */
    private boolean validateSide()
    {
        // Fields.getDisplay returns "" for a side code it does not know, and that is treated as
        // invalid.
        if (Fields.getDisplay(Fields.SIDE, this.side).equals(""))
        {
            this.errorMessage = this.side + " is an invalid value for Side";
            return false;
        }
        return true;
    }
    
    /**
     * Sets Quantity for all ListingInfo
     * @param quantity Quantity to be applied for all three ListingInfo: OTC, Listed & Foreign
     */
    public void setQuantity(double quantity)
    {
        this.paramsListed.setQuantity(quantity);
        this.paramsOTC.setQuantity(quantity);
        this.paramsForeign.setQuantity(quantity);
    }
    
    /**
     * Sets Quantity for ListingInfo
     *
     * <b>Note:</b> Setting quantity to OTC & Listed automatically sets quantity for Foreign
     * @param quantity Quantity
     * @param listingInfo ListingInfo (not used for Foreign)
     */
    public void setQuantity(double quantity, int listingInfo)
    {
        // Foreign is written whatever listingInfo is, including 2 or an unknown value. Setting
        // Listed and then OTC leaves Foreign with the OTC quantity.
        if (listingInfo == 0)
            this.paramsListed.setQuantity(quantity);
        else if (listingInfo == 1)
            this.paramsOTC.setQuantity(quantity);
        this.paramsForeign.setQuantity(quantity);
    }
    
    /**
     * Gets Quantity for ListingInfo
     * @param listingInfo listingInfo ListingInfo
     * @return double
     */
    public double getQuantity(int listingInfo)
    {
        // -1 marks an unknown listingInfo. It cannot be told apart from a stored quantity of -1.
        if (listingInfo == 0)
            return this.paramsListed.getQuantity();
        else if (listingInfo == 1)
            return this.paramsOTC.getQuantity();
        else if (listingInfo == 2)
            return this.paramsForeign.getQuantity();
        //else
        return -1;
    }
    
    /**
     * Sets executionOption for all three sets
     * @param executionOptions ExecutionOptions
     */
    public void setExecOption(int executionOptions)
    {
        this.paramsListed.setExecutionOption(executionOptions);
        this.paramsOTC.setExecutionOption(executionOptions);
        this.paramsForeign.setExecutionOption(executionOptions);
    }
    
    /**
     * Sets executionOption for ListingInfo
     * @param executionOption ExecutionOption
     * @param listingInfo For Foreign by default the executionOption will be same as that of Listed
     * @see ListingInfo
     */
    public void setExecOption(int executionOption, int listingInfo)
    {
        //For IndexBasket all the three executionOptions have to be same 
        //so set it all at once.
        if (this.basketType == 1)
        {
            // For basket type 1, the given set and Foreign are updated. Foreign follows the most
            // recent call.
            if (listingInfo == 0)
                this.paramsListed.setExecutionOption(executionOption);
            else if (listingInfo == 1)
                this.paramsOTC.setExecutionOption(executionOption);
            this.paramsForeign.setExecutionOption(executionOption);
        }
        else if (this.basketType == 2)
        {
            // For basket type 2, listingInfo is ignored and all three sets get the option, which
            // keeps isValid's IndexBasket consistency check satisfied. Other basket types change
            // nothing.
            this.paramsListed.setExecutionOption(executionOption);
            this.paramsOTC.setExecutionOption(executionOption);
            this.paramsForeign.setExecutionOption(executionOption);
        }
    }
    
    /**
     * Gets executionOption for ListingInfo
     * @param listingInfo ListingInfo
     * @return int
     * @see ListingInfo
     */
    public int getExecOption(int listingInfo)
    {
        // Basket type 2 reads Listed only because the setter keeps all three sets equal. Any other
        // basket type returns -1.
        if (this.basketType == 1)
        {
            if (listingInfo == 0)
                return this.paramsListed.getExecutionOption();
            else if (listingInfo == 1)
                return this.paramsOTC.getExecutionOption();
            else if (listingInfo == 2)
                return this.paramsForeign.getExecutionOption();
        }
        else if (this.basketType == 2)
        {
            return this.paramsListed.getExecutionOption();
        }
        return -1;
    }
    
    /**
     * Sets quantityOption for all three sets
     * 
     * @param quantityOption
     */
    public void setQuantityOption(int quantityOption)
    {
        // The same int goes to percentOf for basket type 1 and to rebalanceOption for basket type
        // 2. For any other basket type the call does nothing.
        if (this.basketType == 1)
        {
	    this.paramsListed.setPercentOf(quantityOption);
	    this.paramsOTC.setPercentOf(quantityOption);
	    this.paramsForeign.setPercentOf(quantityOption);
	}
	else if (this.basketType == 2)
	{
	    this.paramsListed.setIndexRebalanceOption(quantityOption);
	    this.paramsOTC.setIndexRebalanceOption(quantityOption);
	    this.paramsForeign.setIndexRebalanceOption(quantityOption);
	}
    }
    
    /**
     * Sets quantityOption for ListingInfo
     * @param quantityOption QuantityOption
     * @param listingInfo ListingInfo
     * @see ListingInfo
     */
    public void setQuantityOption(int quantityOption, int listingInfo)
    {
    	// For basket type 1 the given set and Foreign are updated, as in setExecOption. Basket
    	// type 2 ignores listingInfo and writes all three sets.
    	if (this.basketType == 1)
    	{
        if (listingInfo == 0)
            this.paramsListed.setPercentOf(quantityOption);
        else if (listingInfo == 1)
            this.paramsOTC.setPercentOf(quantityOption);
        this.paramsForeign.setPercentOf(quantityOption);
        }
    	else if((this.basketType == 2))
    	{
        this.paramsListed.setIndexRebalanceOption(quantityOption);
        this.paramsOTC.setIndexRebalanceOption(quantityOption);
        this.paramsForeign.setIndexRebalanceOption(quantityOption);
        }
    }
    
    /**
     * Gets quantityOption
     * @param listingInfo ListingInfo
     * @return int quantityOption
     * @see ListingInfo
     */
    public int getQuantityOption(int listingInfo)
    {
        // -1 is returned for an unknown listingInfo and for basket types other than 1 and 2.
        if (this.basketType == 1)
        {
            if (listingInfo == 0)
                return this.paramsListed.getPercentOf();
            else if (listingInfo == 1)
                return this.paramsOTC.getPercentOf();
            else if (listingInfo == 2) 
                return this.paramsForeign.getPercentOf();
        }
        else if (this.basketType == 2)
        {
            return this.paramsListed.getIndexRebalanceOption();
        }
        return -1;
    }
    
    /**
     * Sets rounding option for all 3 sets
     * @param roundingOption RoundingOption
     */
    public void setRoundingOption(int roundingOption)
    {
        this.paramsListed.setRoundingOption(roundingOption);
        this.paramsOTC.setRoundingOption(roundingOption);
        this.paramsForeign.setRoundingOption(roundingOption);
    }
    
    /**
     * Sets RoundingOption for ListingInfo
     * @param roundingOption RoundingOption
     * @param listingInfo ListingInfo
     * @see RoundingOption
     * @see ListingInfo
     */
    public void setRoundingOption(int roundingOption, int listingInfo)
    {
        // As with the other per-listing setters, Foreign is always overwritten, whatever
        // listingInfo is.
        if (listingInfo == 0)
            this.paramsListed.setRoundingOption(roundingOption);
        else if (listingInfo == 1)
            this.paramsOTC.setRoundingOption(roundingOption);
        this.paramsForeign.setRoundingOption(roundingOption);
    }
    
    /**
     * Gets RoundingOption for ListingInfo
     * @param listingInfo ListingInfo
     * @return int RoundingOption
     * @see ListingInfo
     */
    public int getRoundingOption(int listingInfo)
    {
        // -1 is returned for an unknown listingInfo, which is not one of the ROUND_ values.
        if (listingInfo == 0)
            return this.paramsListed.getRoundingOption();
        else if (listingInfo == 1)
            return this.paramsOTC.getRoundingOption();
        else if (listingInfo == 2)
            return this.paramsForeign.getRoundingOption();
        //else
        return -1;
    }
    
    /**
     * Sets orderType for all 3 sets
     * @param orderType OrderType
     * @see OrderType
     */
    public void setOrderType(String orderType)
    {
    		this.paramsListed.setOrderType(orderType);
    		this.paramsOTC.setOrderType(orderType);
    		this.paramsForeign.setOrderType(orderType);
    }
    
    /**
     * Sets OrderType for ListingInfo
     * @param orderType OrderType
     * @param listingInfo ListingInfo
     * @see OrderType
     * @see ListingInfo
     */
    public void setOrderType(String orderType, int listingInfo)
    {
        // Foreign is always overwritten, even when listingInfo is 0 or 1.
        if (listingInfo == 0)
            this.paramsListed.setOrderType(orderType);
        else if (listingInfo == 1)
            this.paramsOTC.setOrderType(orderType);
        this.paramsForeign.setOrderType(orderType);
    }
    
    /**
     * Gets OrderType for ListingInfo
     * @param listingInfo ListingInfo
     * @return String OrderType
     * @see OrderType
     * @see ListingInfo
     */
    public String getOrderType(int listingInfo)
    {
        if (listingInfo == 0)
            return this.paramsListed.getOrderType();
        else if (listingInfo == 1)
            return this.paramsOTC.getOrderType();
        else if (listingInfo == 2)
            return this.paramsForeign.getOrderType();
        //else
        return null;
    }
    
    /**
     * Sets priceDelta for all three sets
     * @param priceDelta
     */
    public void setPriceDelta(double priceDelta)
    {
        this.paramsListed.setPriceDelta(priceDelta);
        this.paramsOTC.setPriceDelta(priceDelta);
        this.paramsForeign.setPriceDelta(priceDelta);
    }
    
    /**
     * Sets priceDelta for ListingInfo
     * @param priceDelta PriceDelta
     * @param listingInfo ListingInfo
     * @see ListingInfo
     */
    public void setPriceDelta(double priceDelta, int listingInfo)
    {
        // Foreign is always overwritten, even when listingInfo is 0 or 1.
        if (listingInfo == 0)
            this.paramsListed.setPriceDelta(priceDelta);
        else if (listingInfo == 1)
            this.paramsOTC.setPriceDelta(priceDelta);
        this.paramsForeign.setPriceDelta(priceDelta);
    }
    
    /**
     * Gets PriceDelta for ListingInfo
     * @param listingInfo ListingInfo
     * @return double PriceDelta
     * @see ListingInfo
     */
    public double getPriceDelta(int listingInfo)
    {
        // An unknown listingInfo returns 0, which cannot be told apart from a stored delta of 0.
        if (listingInfo == 0)
            return this.paramsListed.getPriceDelta();
        else if (listingInfo == 1)
            return this.paramsOTC.getPriceDelta();
        else if (listingInfo == 2)
            return this.paramsForeign.getPriceDelta();
        //else
        return 0;
    }
    
    /**
     * Sets priceDeltaType for all three sets
     * @param priceDeltaType 36 absolute, 37 basis points, 38 ticks
     */
    public void setPriceDeltaType(int priceDeltaType)
    {
        this.paramsListed.setPriceDeltaType(priceDeltaType);
        this.paramsOTC.setPriceDeltaType(priceDeltaType);
        this.paramsForeign.setPriceDeltaType(priceDeltaType);
    }

    /**
     * Sets priceDeltaType for ListingInfo; like setPriceDelta, Foreign is always overwritten.
     */
    public void setPriceDeltaType(int priceDeltaType, int listingInfo)
    {
        if (listingInfo == 0)
            this.paramsListed.setPriceDeltaType(priceDeltaType);
        else if (listingInfo == 1)
            this.paramsOTC.setPriceDeltaType(priceDeltaType);
        this.paramsForeign.setPriceDeltaType(priceDeltaType);
    }

    /**
     * Sets the peg type (ZOrder.PEG_TYPE) for ListingInfo; like setPriceDelta, Foreign is always
     * overwritten.
     */
    public void setPegType(int pegType, int listingInfo)
    {
        if (listingInfo == 0)
            this.paramsListed.setPegType(pegType);
        else if (listingInfo == 1)
            this.paramsOTC.setPegType(pegType);
        this.paramsForeign.setPegType(pegType);
    }

    public void setPegDifference(double pegDifference, int listingInfo)
    {
        if (listingInfo == 0)
            this.paramsListed.setPegDifference(pegDifference);
        else if (listingInfo == 1)
            this.paramsOTC.setPegDifference(pegDifference);
        this.paramsForeign.setPegDifference(pegDifference);
    }

    public void setPegDifferenceType(int pegDifferenceType, int listingInfo)
    {
        if (listingInfo == 0)
            this.paramsListed.setPegDifferenceType(pegDifferenceType);
        else if (listingInfo == 1)
            this.paramsOTC.setPegDifferenceType(pegDifferenceType);
        this.paramsForeign.setPegDifferenceType(pegDifferenceType);
    }

    /**
     * Sets priceType for all three sets
     * @param priceType PriceType Note: Only some orderTypes require priceType,
     * for other orders it need not be set.
     */
    public void setPriceType(int priceType)
    {
    	  this.paramsListed.setPriceType(priceType);
        this.paramsOTC.setPriceType(priceType);
        this.paramsForeign.setPriceType(priceType);
    }
    
    /**
     * Sets priceType for ListingInfo
     * @param priceType PriceType
     * @param listingInfo ListingInfo
     * @see ListingInfo
     */
    public void setPriceType(int priceType, int listingInfo)
    {
        // Foreign is always overwritten, even when listingInfo is 0 or 1.
        if (listingInfo == 0)
            this.paramsListed.setPriceType(priceType);
        else if (listingInfo == 1)
            this.paramsOTC.setPriceType(priceType);
        this.paramsForeign.setPriceType(priceType);
    }
    
    /**
     * Gets PriceType for ListingInfo
     * @param listingInfo ListingInfo
     * @return int PriceType
     * @see ListingInfo
     */
    public int getPriceType(int listingInfo)
    {
        // -1 is also the "not set" price type, so an unknown listingInfo looks like an unset
        // price.
        if (listingInfo == 0)
            return this.paramsListed.getPriceType();
        else if (listingInfo == 1)
            return this.paramsOTC.getPriceType();
        else if (listingInfo == 2)
            return this.paramsForeign.getPriceType();
        //else
        return -1;
    }
    
    /**
     * Sets priceStrategy as same for all three sets
		 * @param priceStrategy
		 * @see PriceStrategy
		 * @see PriceStrategyCC
		 * @see PriceStrategyBuilder
		 */
    public void setPriceStrategy(PriceStrategy priceStrategy)
    {
    	// The same object reference is stored in all three sets, so a change to that object shows
    	// in every listing.
    	paramsForeign.setPriceStrategy(priceStrategy);
    	paramsListed.setPriceStrategy(priceStrategy);
    	paramsOTC.setPriceStrategy(priceStrategy);
    }
    
    /**
     * Sets priceStrategy as same for all three sets
		 * @param priceStrategy
		 * @see PriceStrategy
		 * @see PriceStrategyCC
		 */
		public void setPriceStrategy(String priceStrategy)
		{
			// One PriceStrategyCC is built per call, and that single instance is shared by all
			// three sets.
			this.setPriceStrategy(new PriceStrategyCC(priceStrategy));
		}
    
		/**
		 * Sets priceStrategy
		 * @param priceStrategy
		 * @param listingInfo
		 * @see PriceStrategy
		 * @see PriceStrategyCC
		 * @see PriceStrategyBuilder
		 * @see ListingInfo
		 */
		public void setPriceStrategy(PriceStrategy priceStrategy, int listingInfo)
		{
			// Unlike the plain per-listing setters, an unknown listingInfo throws WaveException
			// instead of being ignored or falling through to Foreign.
			switch (listingInfo)
			{
				case 0:
					paramsListed.setPriceStrategy(priceStrategy);
					break;
				case 1:
					paramsOTC.setPriceStrategy(priceStrategy);
					break;
				case 2:
					paramsForeign.setPriceStrategy(priceStrategy);
					break;
				default:
					throw new WaveException("Invalid listingInfo.");
			}
		}
		
		/**
		 * Sets priceStrategy
		 * @param priceStrategy
		 * @param listingInfo
		 * @see PriceStrategy
		 * @see PriceStrategyCC
		 * @see PriceStrategyBuilder
	   * @see ListingInfo
		 */
		public void setPriceStrategy(String priceStrategy, int listingInfo)
		{
			this.setPriceStrategy(new PriceStrategyCC(priceStrategy), listingInfo);
		}
		
		/**
		 * Gets strategy at listingInfo
		 * @param listingInfo
		 * @return PriceStrategy
		 * @see PriceStrategy
	   * @see ListingInfo
		 */
		public PriceStrategy getPriceStrategy(int listingInfo)
		{
			PriceStrategy result = null;
			
			switch (listingInfo)
			{
				case 0:
					result = paramsListed.getPriceStrategy();
					break;
				case 1:
					result = paramsOTC.getPriceStrategy();
					break;
				case 2:
					result = paramsForeign.getPriceStrategy();
					break;
				default:
					throw new WaveException("Invalid listingInfo.");
			}
			
			return result;
		}
		
		/**
		 * Removes any previously set priceStrategy. 
		 * @see PriceStrategy
	   * @see ListingInfo
		 */
		public void removePriceStrategy()
		{
			// The cast selects the PriceStrategy overload. A bare null would match the String
			// overload as well and would not compile.
			this.setPriceStrategy((PriceStrategy)null);
		}
		
		/**
		 * Removes any previously set priceStrategy.
		 * @param listingInfo
		 * @see PriceStrategy
	   * @see ListingInfo
		 */
		public void removePriceStrategy(int listingInfo)
		{
			// The cast picks the PriceStrategy overload. A listingInfo outside 0..2 throws
			// WaveException.
			this.setPriceStrategy((PriceStrategy)null, listingInfo);
		}
    
    /**
     * Sets quantityStrategy as same for all three sets
		 * @param quantityStrategy
		 * @see QuantityStrategy
		 * @see QuantityStrategyCC
		 * @see QuantityStrategyBuilder
		 */
    public void setQuantityStrategy(QuantityStrategy quantityStrategy)
    {
    	paramsForeign.setQuantityStrategy(quantityStrategy);
    	paramsListed.setQuantityStrategy(quantityStrategy);
    	paramsOTC.setQuantityStrategy(quantityStrategy);
    }
    
    /**
     * Sets quantityStrategy as same for all three sets
		 * @param quantityStrategy
		 * @see QuantityStrategy
		 * @see QuantityStrategyCC
		 */
		public void setQuantityStrategy(String quantityStrategy)
		{
			// One QuantityStrategyCC is built per call, and that single instance is shared by all
			// three sets.
			this.setQuantityStrategy(new QuantityStrategyCC(quantityStrategy));
		}		
		
    /**
     * Sets quantityStrategy
		 * @param quantityStrategy
		 * @see QuantityStrategy
		 * @see QuantityStrategyCC
		 * @see QuantityStrategyBuilder
	   * @see ListingInfo
		 */
    public void setQuantityStrategy(QuantityStrategy quantityStrategy, int listingInfo)
    {
    	// An unknown listingInfo throws WaveException instead of being ignored.
    	switch (listingInfo)
    	{
    		case 0:
    			paramsListed.setQuantityStrategy(quantityStrategy);
    		break;
    		case 1:
    			paramsOTC.setQuantityStrategy(quantityStrategy);
    		break;
    		case 2:
    			paramsForeign.setQuantityStrategy(quantityStrategy);
    		break;
    		default:
    			throw new WaveException("Invalid listingInfo.");
    	}
    }
    
    /**
     * Sets quantityStrategy
		 * @param quantityStrategy
		 * @see QuantityStrategy
		 * @see QuantityStrategyCC
		 * @see QuantityStrategyBuilder
	   * @see ListingInfo
		 */
    public void setQuantityStrategy(String quantityStrategy, int listingInfo)
    {
    	this.setQuantityStrategy(new QuantityStrategyCC(quantityStrategy), listingInfo);
    }
    
    /**
     * Gets strategy at listingInfo
		 * @param listingInfo
		 * @return QuantityStrategy
		 * @see QuantityStrategy
	   * @see ListingInfo
		 */
    public QuantityStrategy getQuantityStrategy(int listingInfo)
    {
    	QuantityStrategy result = null;
    	
    	switch (listingInfo)
    	{
    		case 0:
    			result = paramsListed.getQuantityStrategy();
    			break;
    		case 1:
    			result = paramsOTC.getQuantityStrategy();
    			break;
    		case 2:
    			result = paramsForeign.getQuantityStrategy();
    			break;
    		default:
    			throw new WaveException("Invalid listingInfo.");
    	}
    	
    	return result;
    }
    
    /**
     * Removes any previously set quantityStrategy.
		 * @see QuantityStrategy
	   * @see ListingInfo
     */
    public void removeQuantityStrategy()
    {
    	// The cast selects the QuantityStrategy overload, because null alone would be ambiguous
    	// with the String overload.
    	this.setQuantityStrategy((QuantityStrategy)null);
    }
    
    /**
     * Removes any previously set quantityStrategy.
 		 * @param listingInfo
		 * @see QuantityStrategy
	   * @see ListingInfo
     */
    public void removeQuantityStrategy(int listingInfo)
    {
    	// The cast picks the QuantityStrategy overload. A listingInfo outside 0..2 throws
    	// WaveException.
    	this.setQuantityStrategy((QuantityStrategy)null, listingInfo);
    }
    
		/**
		 * Gets waveType of order.
		 */
	public int getWaveType()
	{
		return this.waveType;
	}

		/**
		 * Sets waveType of order. Wave types other than the default are not supported
		 * for a single user; use <code>ZUserProfile.isShared()</code> to determine if
		 * user is single user or not.<p>
			 * @param waveType
			 * @see MsgTypes
		 * @see ZUserProfile
		 * @throws UnsupportedOperationException <code>WaveType</code> is not supported.
			 */
	public void setWaveType(int waveType) throws UnsupportedOperationException
	{
		// The user profile is looked up only when waveType is not 1, because && short-circuits.
		// The check runs before the assignment, so a rejected value leaves the previous waveType
		// in place.
		if (waveType != 1
					&& !ZConnection.getInstance().getUserProfile().isShared())
			throw new UnsupportedOperationException("This WaveType is currently not supported for single user clients");

		this.waveType = waveType;
	}
}
