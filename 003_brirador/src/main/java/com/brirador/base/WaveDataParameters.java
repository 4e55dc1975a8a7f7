package com.brirador.base;

import com.brirador.utils.Fields;
import com.brirador.utils.IValidatable;
import com.brirador.utils.PriceStrategy;
import com.brirador.utils.QuantityStrategy;

/**
 * Encapsulates parameters for basket of stocks to be traded. <b>Check</b> {@link #isValid isValid} out for exact 
 * restrictions on the values of parameters & their
 * combinations. 
 */
public class WaveDataParameters implements IValidatable
{
	/**
	 * Quantity to trade
	 */
	private double quantity;
	/**
	 * Execution options
	 */
	private int executionOptions;
	/**
	 * Percent of what --applicable when order option is percent
	 */
	private int percentOf;
	/**
	 * RoundingOptions
	 */
	private int roundingOptions;
	/**
     * Use OrdType string constants for orderType,
	 * eg. {@link com.brirador.base.OrdType#MARKET OrdType.MARKET}
	 */
	private String orderType;
	/**
	 * Allows user to tweak price based on filling price.
	 * <p>Added to/subtracted from Bid/Ask price. No affect on MidMarket, Last etc.</p>
	 * for its purchase price,mid mkt ofr $30.10 and user has set priceDelta to 0.1, price will be $30.20.
	 * <br>priceDelta calculated accordingly for sales.
	 * @see #setPriceType(int)
	 */
	private double priceDelta;
	/**
	 * Use PriceType int constants for priceType,
	 * eg. {@link com.brirador.base.WaveData#PRICE_MID_MARKET PRICE_MID_MARKET}
	 */
	private int priceType = -1;
	private int priceDeltaType = 36;
	private int pegType = -1;
	private double pegDifference;
	private int pegDifferenceType = 36;
	/**
	 * Int constants for StandardBasket, IndexBasket or XBasket.
	 * Use BasketTypes class for constants.
	 */
	private int basketType;
	/**
	 * One of the 3 listingInfo constants. Use ListingInfo.
	 */
	private int listingInfo;
	/**
	 * Rebalance option --applicable to IndexBasket only
	 */
	private int rebalanceOption;
	/**
	 * Last validation error
	 */
	private String errorMessage;
	/**
	 * PriceStrategy, alternate implementation for priceType.
	 */
	private PriceStrategy priceStrategy;
	/**
	 * QuantityStrategy, alternate implementation for execOption.
	 */
	private QuantityStrategy quantityStrategy;
	
	/**
	 * 0 parameter constructor.
	 * Sets everything to null & 0, user to set all values except for listingInfo.
	 */
	public WaveDataParameters()
	{
	}
	
	/**
	 * 		the constructor
	 * @param quantity the quantity
	 * @param executionOptions EXEC_OPT_PERCENT, EXEC_OPT_PERCENT_BRING_TO, EXEC_OPT_QUANTITY, etc
	 * @param percentOf PERCENT_OF_ORIGINAL, PERCENT_OF_LEAVES, etc for StandardBasket; rebalance option for IndexBasket  
	 * @param roundingOptions ROUND_NEAR, ROUND_UP, ROUND_DOWN, ROUND_ODD_LOTS
	 * @param orderType Use {@link com.brirador.base.OrdType OrdType}.
	 * @param priceDelta delta applied to calc the price
	 * @param priceType PRICE_xxx constants
	 * @param basketType StandardBasket (1) or IndexBasket (2)
	 */
	public WaveDataParameters(double quantity, int executionOptions, 
			int percentOf, int roundingOptions, String orderType, double priceDelta,
			int priceType, int basketType)
	{
	    this.quantity = quantity;
		this.executionOptions = executionOptions;
		// The percentOf argument is stored as percentOf for basket type 1 and as rebalanceOption
		// for basket type 2. For any other basket type it is dropped.
		if(basketType == 1)
			this.percentOf = percentOf;
		else if(basketType == 2)
				rebalanceOption = percentOf;
		this.roundingOptions = roundingOptions;
		this.orderType = orderType;
		this.priceDelta = priceDelta;
		this.priceType = priceType;
		// WaveData.initialize overwrites this basket type afterwards and also sets listingInfo.
		this.basketType = basketType;
	}
	
	/**
	   * Sets quantity to trade
	   *
	   * @param quantity
	   */
	public void setQuantity(double quantity)
		{
		this.quantity = quantity;
		}

	/**
	 * Gets quantity to trade
	 * @return double
	 */
	public double getQuantity()
	{
		return quantity;
	}

	/**
	 * Sets executionsOption
	 * @param executionOptions use EXEC_OPT_xxx constants
	 */
	public void setExecutionOption(int executionOptions)
	{
		this.executionOptions = executionOptions;
	}

	/**
	 * Gets executionOption
	 * @return int
	 */
	public int getExecutionOption()
	{
		return executionOptions;
	}

	/**
	 * Sets percentOf
	 * @param percentOf use PERCENT_OF_xxx constants - EXEC_OPT_PERCENT only
	 */
	public void setPercentOf(int percentOf)
	{
		this.percentOf = percentOf;
	}

	/**
	 * Gets percentOf
	 * @return int
	 */
	public int getPercentOf()
	{
		return percentOf;
	}
	
	/**
   * Sets roundingOption
   * @param roundingOptions use ROUND_xxx constants
     */
	public void setRoundingOption(int roundingOptions)
	{
		this.roundingOptions = roundingOptions;
	}

	/**
   * Gets roundingOption
   * @return int
     */
	public int getRoundingOption()
	{
		return roundingOptions;
	}
    
    /**
     * Use OrdType string constants for orderType,
     * eg. {@link com.brirador.base.OrdType#MARKET OrdType.MARKET}
     * @param orderType OrderType
     * @see OrdType
     */
    public void setOrderType(String orderType)
    {
        this.orderType = orderType;
    }
    
    /**
     * Gets orderType
     * @return String orderType
     * @see OrdType
     */
    public String getOrderType()
    {
        return this.orderType;
    }
    
    /**
	 * Sets priceDelta
	 *
     * <p>Allows user to tweak price based on filling price. 
     * <br>Added to/subtracted from Bid/Ask price. No affect on MidMarket, Last etc.
     * for its purchase price,mid mkt ofr $30.10 and user has set priceDelta to 0.1, price will be $30.20.
     * <br>priceDelta calculated accordingly for sales.
	 * @param priceDelta double
     * @see #setPriceType(int)
     */
	public void setPriceDelta(double priceDelta)
	{
		this.priceDelta = priceDelta;
	}

	/**
	 * Gets priceDelta
	 * @return double
	 */
	public double getPriceDelta()
	{
		return priceDelta;
	}

	/**
	 * How priceDelta counts: 36 absolute (the default), 37 basis points, 38 ticks.
	 */
	public void setPriceDeltaType(int priceDeltaType)
	{
		this.priceDeltaType = priceDeltaType;
	}

	public int getPriceDeltaType()
	{
		return priceDeltaType;
	}

	/**
	 * For pegged orders: what the order is pegged to (ZOrder.PEG_TYPE), the offset from it and how
	 * the offset counts (as priceDeltaType).
	 */
	public void setPegType(int pegType)
	{
		this.pegType = pegType;
	}

	public int getPegType()
	{
		return pegType;
	}

	public void setPegDifference(double pegDifference)
	{
		this.pegDifference = pegDifference;
	}

	public double getPegDifference()
	{
		return pegDifference;
	}

	public void setPegDifferenceType(int pegDifferenceType)
	{
		this.pegDifferenceType = pegDifferenceType;
	}

	public int getPegDifferenceType()
	{
		return pegDifferenceType;
	}

    /**
     * Use PriceType int constants for priceType,
     * eg. {@link com.brirador.base.WaveData#PRICE_BID PRICE_BID}
     * @param priceType priceType
     * @see WaveData#PRICE_ABSOLUTE 
     * @see WaveData#PRICE_ASK 
     * @see WaveData#PRICE_BID 
     * @see WaveData#PRICE_CURRENT_LIMIT 
     * @see WaveData#PRICE_LAST 
     * @see WaveData#PRICE_MID_MARKET 
     * @see WaveData#PRICE_PRIOR_CLOSE 
     * @see WaveData#PRICE_STRIKE
     * @see WaveData#PRICE_USER
     */
	public void setPriceType(int priceType)
	{
		this.priceType = priceType;
	}

    /**
     * Gets priceType
     * @return int priceType
     * @see WaveData#PRICE_ABSOLUTE 
     * @see WaveData#PRICE_ASK 
     * @see WaveData#PRICE_BID 
     * @see WaveData#PRICE_CURRENT_LIMIT 
     * @see WaveData#PRICE_LAST 
     * @see WaveData#PRICE_MID_MARKET 
     * @see WaveData#PRICE_PRIOR_CLOSE 
     * @see WaveData#PRICE_STRIKE
     * @see WaveData#PRICE_USER
     */
	public int getPriceType()
	{
		return priceType;
	}
	
	/**
   * Sets the rebalanceOption --applicable for IndexBasket only
   * @param rebalanceOption 
   */
	public void setIndexRebalanceOption(int rebalanceOption)
	{
		this.rebalanceOption = rebalanceOption;
	}

    /**
     * Gets rebalanceOption
     * @return int 
     */
	public int getIndexRebalanceOption()
	{
		return this.rebalanceOption;
	}

    /**
     * Sets basketType
     * @param basketType 
     * @see BasketType
     */
	public void setBasketType(int basketType)
	{
		this.basketType = basketType;
	}

    /**
     * Gets basketType
     * @return int 
     * @see BasketType
     */
	public int getBasketType()
	{
		return this.basketType;
	}
    
    /**
     * Sets listingInfo
     * @param listingInfo 
     * @see ListingInfo
     */
    public void setListingInfo(int listingInfo)
    {
        this.listingInfo = listingInfo;
    }
	
    /**
     * Checks whether parameters are in valid state, i.e 
     * if user has properly set all parameters.
     * <OL>The following checks are done:
     * <LI> Valid values for the following parameters -- orderType, executionOptions, quantity, 
     * 		roundingOptions, priceType
     * <LI> If executionOption is not quantity & if basketType is standardBasket, percent of should have 
     * 		valid value
     * <LI> basketType != {1,2}-> error
     * </OL>
     * @return boolean True if valid, false otherwise.
     */
    public boolean isValid()
    {
        // The order type is checked first, so the later price type check only sees a code that
        // Fields recognises.
        if (Fields.getDisplay(Fields.ORDTYPE, this.orderType).equals(""))
        {
            this.errorMessage = this.orderType + " is an invalid value for OrderType";
            return false;
        }
        // The basket type chooses the quantity rules. A value other than 1 or 2 fails here, before
        // rounding is checked.
        if (this.basketType == 1)
        {
            if (!this.validateOrderQty(this.executionOptions, this.quantity))
                return false;
        }
        else if (this.basketType == 2)
        {
            if (!this.validateIndexOrderQty(this.executionOptions, this.quantity))
                return false;
        }
        else
        {
            this.errorMessage = this.basketType + " is an invalid value for BasketType";
            return false;
        }
        if (!this.validateRoundingOption())
            return false;
        if (basketType == 1)
        {
        	// percentOf matters only for basket type 1 with an execution option other than
        	// EXEC_OPT_QUANTITY. Quantity orders may leave it at 0.
        	if(this.executionOptions != WaveData.EXEC_OPT_QUANTITY)
        	{
	        	if(!this.validatePercentOf())
	            return false;
            }
        }
        else if (basketType == 2)
        {
        	// For basket type 2 the rebalance option is always required, whatever the execution
        	// option.
        	if (!this.validateRebalanceOption())
        		return false;
        }
		// The price type is checked last, so an earlier failure's message is the one kept.
		if (!this.validatePriceType())
            return false;
        return true;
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
     * Validates quantity to decide if valid
     *
     * @param executionOption
     * @param quantity
     *
     * @return true if valid
     */
	private boolean validateOrderQty(int executionOption, double quantity)
		{
		switch (executionOption)
			{
			case WaveData.EXEC_OPT_PERCENT:
                // Percent allows 0 through 100 inclusive: 100 passes and 100.5 fails. Bring To
                // below also excludes 0.
                if (quantity > 100 || quantity < 0)
				    {
				    this.errorMessage = quantity + " is an invalid value for %";
				    return false;
				    }
				break;
            case WaveData.EXEC_OPT_PERCENT_BRING_TO:
                if (quantity > 100 ||  quantity <= 0)
			    {
			    this.errorMessage = quantity + " is an invalid value for % Bring To";
			    return false;
			    }
                break;
            case WaveData.EXEC_OPT_QUANTITY:
            	if (quantity <= 0)
                {
            		this.errorMessage = quantity + "is an invalid value for Quantity";
            		return false;
                }
            	break;
            case WaveData.EXEC_OPT_$AMOUNT:
            	if (quantity <= 0)
                {
            		this.errorMessage = quantity + "is an invalid value for Quantity";
            		return false;
                }
                break;
            case WaveData.EXEC_OPT_PERCENT_USERQTY:
            	if (quantity <= 0)
		            {
		            this.errorMessage = quantity + " is an invalid value for Percent_UserQty";
		            return false;
		            }
		            break;
            case WaveData.EXEC_OPT_PERCENT_QTY_STRATEGY:
            	if(quantity <= 0)
            	{
            		this.errorMessage = quantity + " is an invalid value for %";
            		return false;
            	}
            	break;
            // User-quantity and quantity-strategy options accept any quantity, including 0 or
            // negative values.
            case WaveData.EXEC_OPT_USERQTY:
            case WaveData.EXEC_OPT_QTY_STRATEGY:
            	break;
            // Deltas, Baskets and Residual are not accepted for basket type 1 and land here.
            default:
            	this.errorMessage = executionOption + " is an invalid value for EXEC_OPTION";
            	return false;
			}

		return true;
		}
	
	/**
	 * Validates quantity for IndexBasket executionOption (Deltas must be integers)
	 */
	private boolean validateIndexOrderQty(int executionOption, double quantity)
		{
		switch (executionOption)
			{
			// Neither percent option is accepted for an IndexBasket, whatever the quantity.
			case WaveData.EXEC_OPT_PERCENT:
				this.errorMessage = executionOption + " is an invalid value for EXEC_OPTION";
                return false;
			case WaveData.EXEC_OPT_PERCENT_BRING_TO:
				this.errorMessage = executionOption + " is an invalid value for EXEC_OPTION";
				return false;
			case WaveData.EXEC_OPT_QUANTITY:
                if(quantity <= 0)
                {
					this.errorMessage = quantity + " is an invalid value for Quantity";
					return false;
                }
			case WaveData.EXEC_OPT_$AMOUNT:
                if(quantity <=0)
                {
					this.errorMessage = quantity + " is an invalid value for Quantity";
					return false;
                }
                break;
			case WaveData.EXEC_OPT_DELTAS:
                if(quantity <=0)
                {
					this.errorMessage = quantity + " is an invalid value for Quantity";
					return false;
                }
                // Quantity is already above 0 here, so the cast truncates down. For example, 12.5
                // gives 12, leaving 0.5, which fails, while 12.0 passes. A value above
                // Integer.MAX_VALUE is clamped by the cast, so it also leaves a remainder and
                // fails.
                int qty = (int)quantity;
                if(quantity-qty > 0)
                {
                    this.errorMessage = "Deltas should be integer";
                    return false;
                } 
				break;
			case WaveData.EXEC_OPT_BASKETS:
                if(quantity <=0)
                {
					this.errorMessage = quantity + " is an invalid value for Quantity";
					return false;
                }
				break;
            case WaveData.EXEC_OPT_RESIDUAL:
                // Residual requires exactly 0: any positive or negative quantity fails.
                if(quantity <0 || quantity>0)
                {
                    this.errorMessage = quantity + " is an invalid value to execute residualshares(should be zero)";
                    return false;
                }
                break;
            case WaveData.EXEC_OPT_PERCENT_USERQTY:
            	if (quantity <= 0)
		            {
		            this.errorMessage = quantity + " is an invalid value for Percent_UserQty";
		            return false;
		            }
		            break;
            case WaveData.EXEC_OPT_PERCENT_QTY_STRATEGY:
            	if(quantity <= 0)
            	{
            		this.errorMessage = quantity + " is an invalid value for %";
            		return false;
            	}
            	break;
            case WaveData.EXEC_OPT_USERQTY:
            case WaveData.EXEC_OPT_QTY_STRATEGY:
            	break;
			default:
				this.errorMessage = executionOption + " is an invalid value for EXEC_OPTION";
				return false;
			}

		return true;
		}
	
	/**
	 * Validates rebalanceOption
	 */
	private boolean validateRebalanceOption()
		{
		// Only the three INDEX_REBALANCE values are accepted, and 0, the default from the
		// no-argument constructor, fails.
		if(this.rebalanceOption != WaveData.INDEX_REBALANCE_ABSOLUTE &&
			this.rebalanceOption != WaveData.INDEX_REBALANCE_WITHCR &&
			this.rebalanceOption != WaveData.INDEX_REBALANCE_WITHOUTCR)
			{
				this.errorMessage = this.rebalanceOption +
						" is an invalid value for IndexRebalance Option";
			    return false;
			}

		return true;
		}
		
	/**
	 * Validates percentOf
	 */
	private boolean validatePercentOf()
		{
		// Six PERCENT_OF values are accepted. The default of 0 fails, so percentOf must be set
		// explicitly.
		if (this.percentOf != WaveData.PERCENT_OF_EXECUTED &&
			this.percentOf != WaveData.PERCENT_OF_LEAVES &&
			this.percentOf != WaveData.PERCENT_OF_OPEN &&
			this.percentOf != WaveData.PERCENT_OF_ORIGINAL &&
			this.percentOf != WaveData.PERCENT_OF_SENT &&
			this.percentOf != WaveData.PERCENT_OF_NA)
			{
			this.errorMessage = this.percentOf +
						" is an invalid value for PercentOf Option";
			return false;
			}

		return true;
		}

	/**
	 * Validates roundingOption
	 */
	private boolean validateRoundingOption()
		{
		// Only the four ROUND_ values are accepted. An unset option (0) fails for every basket
		// type.
		if (this.roundingOptions != WaveData.ROUND_NEAR &&
			this.roundingOptions != WaveData.ROUND_DOWN &&
			this.roundingOptions != WaveData.ROUND_UP &&
            this.roundingOptions != WaveData.ROUND_ODD_LOTS)
			{
				this.errorMessage = this.roundingOptions + " is an invalid value for RoundingOption";
	            return false;
			}

		return true;
		}

	/**
	 * Validates priceType; only required for order types that need a price
	 */
	private boolean validatePriceType()
	{
		// A price type is required only for these order type codes. Every other order type passes,
		// even with priceType still at -1.
		if (orderType.equals("2") || 
			orderType.equals("B") ||
			orderType.equals("4") ||
			orderType.equals("I") ||
			orderType.equals("7"))
		{
			if (priceType != WaveData.PRICE_ASK &&
				priceType != WaveData.PRICE_BID &&
				priceType != WaveData.PRICE_LAST &&
				priceType != WaveData.PRICE_MID_MARKET &&
				priceType != WaveData.PRICE_PRIOR_CLOSE &&
				priceType != WaveData.PRICE_STRIKE
				&&priceType != WaveData.PRICE_USER
				&&this.priceType != WaveData.PRICE_STRATEGY)          
			{
				// The -1 default from the field initialiser produces a distinct "not set" message.
				if (priceType == -1)
					this.errorMessage = "PriceType is not set";
				else 
					this.errorMessage = priceType + " is an invalid value for PriceType";
				return false;
			}
		}
		return true;
	}

	/**
	 * Validates orderType
	 */
	private boolean validateOrderType()
		{
		if (Fields.getDisplay(Fields.ORDTYPE, this.orderType).equals(""))
			{
			this.errorMessage = this.orderType + " is an invalid value for OrderType";
			return false;
			}
		
		if(listingInfo != 1 && this.orderType.equals("P"))
		{
		    this.errorMessage =  "Pegged orders are not allowed for Listed & Foreign stocks";
		    return false;
		}
		return true;
		}
	
	/**
	 * Sets priceStrategy
	 * @param priceTypeStrategy
	 */
	public void setPriceStrategy(PriceStrategy priceTypeStrategy)
	{
		// The reference is stored as given, and null clears it. WaveData relies on this to share
		// one strategy across sets.
		this.priceStrategy = priceTypeStrategy;
	}
	
	/**
	 * Gets priceStrategy
	 * @return PriceStrategy
	 */
	public PriceStrategy getPriceStrategy()
	{
		return this.priceStrategy;
	}

	/**
	 * Sets quantityStrategy
	 * @param execOptionStrategy
	 */
	public void setQuantityStrategy(QuantityStrategy execOptionStrategy)
	{
		// The reference is stored as given, and null clears it. WaveData relies on this to share
		// one strategy across sets.
		this.quantityStrategy = execOptionStrategy;
	}
	
	/**
	 * Gets quantityStrategy
	 * @return QuantityStrategy
	 */
	public QuantityStrategy getQuantityStrategy()
	{
		return this.quantityStrategy;
	}
}
