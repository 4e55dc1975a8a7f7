/*
 * Holds order settings shared by every leg of a wave: destination choices, TIF, handling, pegging,
 * quantity limits, user-defined fields and level-2 quotes. Destination name, option and strategy
 * are each kept three times, for listed, OTC and foreign instruments, and selected by listingInfo
 * 0, 1 or 2. The single-argument setters write all three copies. isValid runs its checks in a
 * fixed order and stops at the first failure, leaving the reason in errorMessage. clone makes a
 * shallow copy, so the maps and user-defined fields stay shared with the original.
 */
package com.brirador.base;

import com.brirador.message.UserDefinedFields;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.utils.DestinationStrategy;
import com.brirador.utils.DestinationStrategyCC;
import com.brirador.utils.Fields;
import com.brirador.utils.IValidatable;

import java.util.HashMap;

/**
 * <p>Title: OrderData</p>
 * <p>Description: Used for information supplemental to the creation of a Wave.
 * This information will be common to all order Legs.</p>
 */
public class OrderData implements IValidatable, Cloneable
{
    // Destination options
    public static final int DEST_OPTION_PROFILE = 1;
    public static final int DEST_OPTION_SPECIFIC = 2;
    /**
     * USER and STRATEGY are the only options that pass validation without a destination name; only
     * the five values declared here pass validation at all.
     */
    public static final int DEST_OPTION_USER = 3;
    public static final int DEST_OPTION_ALGORITHM = 4;
    public static final int DEST_OPTION_STRATEGY = 5;
    
    public static final String CROSS_SUB_ID = "CROSS";
    /**
     * isPaper treats both this ID and the bracketed display form below as the paper destination.
     */
    public static final String PAPER_COMP_ID = "PAPER";
    public static final String PAPER_DISPLAY_VALUE = "[PAPER]";
    
    public static final String DEST_SPECIFIC_DISPLAY = "Specific";
    public static final String DEST_USER_DISPLAY = "UserDest";
    public static final String DEST_ALGORITHM_DISPLAY = "Algorithm";
    public static final String DEST_PROFILE_DISPLAY = "Profile";
    
    /**
     * Case-insensitive match against either paper form, so "paper" and "[Paper]" both give true;
     * null gives false because equalsIgnoreCase returns false for null.
     */
    public static final boolean isPaper(String destName)
    {
    	if (PAPER_DISPLAY_VALUE.equalsIgnoreCase(destName) || PAPER_COMP_ID.equalsIgnoreCase(destName))
    		return true;
    	
    	return false;
    }
	
	/**
	 * These defaults must still pass the Fields.getDisplay lookups in isValid.
	 */
	private String timeInForce = "0";
	private String handlInst = "2";
    private String text = "";
    private String account = "";
    private String rule80A = "";
    private String execInstruction = "";
    private String exDestination = "";
    private double pegDifference = 0.0;
    /**
     * The default -1 passes validatePegType, which only examines positive values.
     */
    private int pegType = -1;
    private double discretionDistance = 0.0;
    private String destNameListed;
    private String destNameOTC;
    private String destNameForeign;
    private DestinationStrategy destStratListed;
    private DestinationStrategy destStratOTC;
    private DestinationStrategy destStratForeign;
    /**
     * -1 is not one of the five options, so isValid fails until the listed and OTC options are
     * set.
     */
    private int destOptionListed = -1;
    private int destOptionOTC = -1;
    private int destOptionForeign = -1;
    private long minQty = 0;
    private long maxFloor = -1;

    /**
     * Set only by a failing check and never cleared, so it is meaningful only right after isValid
     * returns false.
     */
    private String errorMessage;
    private HashMap algorithmOptions;
	private UserDefinedFields userDefinedFields = new UserDefinedFields();
	
	/**
	 * Level-2 quote arrays keyed by destination name.
	 */
	private HashMap level2Quotes = new HashMap();
	
	public OrderData()
	{
	}
	
	/**
	 * Applies one option and one name to all three listing types, as the single-argument setters
	 * do.
	 */
	public OrderData(int destOption, String destName)
	{
		destOptionListed = destOption;
		destOptionOTC = destOption;
		destOptionForeign = destOption;
		
		destNameListed = destName;
		destNameOTC = destName;
		destNameForeign = destName;
	}
	
	public void setAccount(String account)
	{
		this.account = account;
	}
	
	public String getAccount()
	{
		return account;
	}
	
    public String getUserDefinedField(int index)
    {
    	return userDefinedFields.getField(index);
    }
    
    public void setUserDefinedField(int index, String val)
    {
    	userDefinedFields.setField(index, val);
    }

    /**
     * Goes through the older single-value form of the user-defined fields.
     */
    public void setUserDefinedField(String val)
    {
    	userDefinedFields.setFieldOldAPI(val);
    }
    
    public String getUserDefinedField()
    {
    	return userDefinedFields.getFieldOldAPI();
    }
    
    /**
     * Returns the live object, so changes through it affect this OrderData and any clone of it.
     */
    public UserDefinedFields getUserDefinedFields()
    {
    	return userDefinedFields;
    }

	public void setDestinationName(String destinationName)
	{
		destNameListed = destinationName;
		destNameOTC = destinationName;
		destNameForeign = destinationName;
	}

    /**
     * listingInfo 0 is listed, 1 OTC and 2 foreign; any other value is ignored without error,
     * unlike the strategy setters, which throw.
     */
    public void setDestinationName(String destinationName, int listingInfo)
    {
    	if (listingInfo == 0)
    		destNameListed = destinationName;
    	else if (listingInfo == 1)
    		destNameOTC = destinationName;
    	else if (listingInfo == 2)
    		destNameForeign = destinationName;
    }
    
    /**
     * An unknown listingInfo gives null, the same as a name that was never set.
     */
    public String getDestinationName(int listingInfo)
    {
    	if (listingInfo == 0)
    		return destNameListed;
    	
    	if (listingInfo == 1)
    		return destNameOTC;
    	
    	if (listingInfo == 2)
    		return destNameForeign;
    	
    	return null;
    }
	
    public void setDestinationOption(int destOption)
    {
    	destOptionListed = destOption;
    	destOptionOTC = destOption;
    	destOptionForeign = destOption;
    }
    
	public void setDestinationOption(int destOption, int listingInfo)
	{
		if (listingInfo == 0)
			destOptionListed = destOption;
		else if (listingInfo == 1)
			destOptionOTC = destOption;
		else if (listingInfo == 2)
			destOptionForeign = destOption;
	}
    
	/**
	 * An unknown listingInfo gives -1, the same as an option that was never set.
	 */
	public int getDestinationOption(int listingInfo)
	{
		if (listingInfo == 0)
			return destOptionListed;
		
		if (listingInfo == 1)
			return destOptionOTC;
		
		if (listingInfo == 2)
			return destOptionForeign;
		
		return -1;
	}
	
	public void setDiscretionDistance(double distance)
	{
		discretionDistance = distance;
	}
	
	public double getDiscretionDistance()
	{
		return discretionDistance;
	}
    
    
	public void setHandInst(String handInst)
	{
		this.handlInst = handInst;
	}
	
	public String getHandInst()
	{
		return this.handlInst;
	}
	

    public void setAlgorithmOptions(HashMap optionsMap)
    {
        // The map is stored by reference.
        this.algorithmOptions = optionsMap;
    }
    
    public HashMap getAlgorithmOptions()
    {
        return algorithmOptions;
    }

    public void setRule80A(String rule80A)
    {
    	this.rule80A = rule80A;
    }
    
    public String getRule80A()
    {
    	return this.rule80A;
    }

    public void setExecInstruction(String execInstruction)
    {
    	this.execInstruction = execInstruction;
    }
    
    public String getExecInstruction()
    {
    	return this.execInstruction;
    }
    
    public void setExDestination(String exDestination)
    {
    	this.exDestination = exDestination;
    }
    
    public String getExDestination()
    {
    	return this.exDestination;
    }
    
    public void setPegDifference(double pegDiff)
    {
    	this.pegDifference = pegDiff;
    }

    public double getPegDifference()
    {
    	return this.pegDifference;
    }
    
    public void setPegType(int pegTyp)
    {
    	this.pegType = pegTyp;
    }

    public int getPegType()
    {
    	return this.pegType;
    }
    
    public void setText(String text)
    {
    	this.text = text;
    }

    public String getText()
    {
    	return this.text;
    }

	/**
	 * Sets the TIF specified in the order data.
	 * @param timeInForce the TimeInForce value
	 */
	public void setTimeInForce(String timeInForce)
	{
        this.timeInForce = timeInForce;
	}
	
	public String getTimeInForce()
	{
		return timeInForce;
	}
	
	public void setMinQty(long minQty)
	{
		this.minQty  = minQty;
	}
	
	public long getMinQty()
	{
		return minQty;
	}

    public void setMaxFloor(long maxFloor)
    {
        this.maxFloor = maxFloor;
    }

    public long getMaxFloor()
    {
        return maxFloor;
    }

    // The same values under the names the order panels use; the displayed quantity is MaxFloor
    public void setMinQuantity(double minQuantity)
    {
        // The cast truncates toward zero: 150.9 is stored as 150, and getMinQuantity then returns
        // 150.0.
        setMinQty((long) minQuantity);
    }

    public double getMinQuantity()
    {
        return getMinQty();
    }

    public void setDisplayQuantity(double displayQuantity)
    {
        // Truncated the same way into maxFloor; the default -1 reads back as -1.0.
        setMaxFloor((long) displayQuantity);
    }

    public double getDisplayQuantity()
    {
        return getMaxFloor();
    }

	public String getErrorMessage()
	{
		return errorMessage;
	}
	
	/**
	 * The checks run in the order destination, HandlInst, TimeInForce, peg type; the first one
	 * that fails sets errorMessage, and the rest are skipped.
	 */
	public boolean isValid()
	{
		if (!validateDestinationFileds())
			return false;
		
		if (!validateHandlInst())
			return false;
		
		if (!validateTimeInForce())
			return false;
		
		if (!validatePegType())
			return false;
		
		return true;
	}
	
	private boolean validateHandlInst()
	{
		// A value passes only when Fields.getDisplay gives a non-empty display for it under
		// HandlInst.
		if (Fields.getDisplay(Fields.HANDLINST, handlInst).equals(""))
		{
            errorMessage = handlInst + " is an invalid value for HandlInst";
            return false;
		}
		return true;
	}

	/**
	 * Only the listed and OTC settings are examined here.
	 */
	private boolean validateDestinationFileds()
	{
		if (destOptionListed != DEST_OPTION_PROFILE && destOptionListed != DEST_OPTION_SPECIFIC &&
				destOptionListed != DEST_OPTION_USER && destOptionListed != DEST_OPTION_ALGORITHM &&
				destOptionListed != DEST_OPTION_STRATEGY)
		{
			errorMessage = destOptionListed + " is an invalid Destination Option for Listed Stocks";
			return false;
		}

        if (destOptionOTC != DEST_OPTION_PROFILE && destOptionOTC != DEST_OPTION_SPECIFIC &&
            destOptionOTC != DEST_OPTION_USER && destOptionOTC != DEST_OPTION_ALGORITHM &&
            destOptionOTC != DEST_OPTION_STRATEGY)
        {
            errorMessage = destOptionOTC + " is an invalid Destination Option for OTC Stocks";
            return false;
        }

        // USER and STRATEGY may have no name; any other option needs a non-empty one, so option 2
        // with name "" fails with the listed-stocks message.
        if (destOptionListed != DEST_OPTION_USER && destOptionListed != DEST_OPTION_STRATEGY && (destNameListed == null || destNameListed.equals("")))
        {
            errorMessage = "Destination name is not set for Listed Stocks";
            return false;
        }
		
    	if (destOptionOTC != DEST_OPTION_USER && destOptionOTC != DEST_OPTION_STRATEGY && (destNameOTC == null || destNameOTC.equals("")))
    	{
            errorMessage = "Destination name is not set for OTC Stocks";
            return false;
    	}
		
		return true;
	}

	private boolean validateTimeInForce()
	{
		// A null TIF passes without any lookup.
		if (timeInForce == null)
			return true;
		
		if (Fields.getDisplay(Fields.TIMEINFORCE, timeInForce).equals(""))
		{
            errorMessage = timeInForce + " is an invalid value for TimeInForce";
            return false;
		}
		return true;
	}
	
	private boolean validatePegType()
	{
		// Zero and negative values, including the default -1, pass; positive values pass only as 1
		// or 2, so 3 sets the error.
		if(pegType > 0)
        {
            if(pegType == 1 || pegType == 0 || pegType == 2)
                return true;
            else
            {
                errorMessage = pegType + " is an invalid value for PegType";
                return false;
            }
        }
        else
            return true;
    }

    public void setDestinationStrategy(DestinationStrategy strategy)
    {
        // The chained assignment gives all three listing types the same strategy instance.
        destStratListed = destStratForeign = destStratOTC = strategy;
    }

	public void setDestinationStrategy(String conditionalCode)
	{
		// The conditional code is wrapped in a DestinationStrategyCC before being applied to all
		// listing types.
		DestinationStrategy destStrategy = new DestinationStrategyCC(conditionalCode);
		setDestinationStrategy(destStrategy);
	}

	public void setDestinationStrategy(DestinationStrategy strategy, int listingInfo)
	{
		switch(listingInfo)
		{
			case 0:
				destStratListed = strategy;
				break;
				
			case 1:
				destStratOTC = strategy;
				break;
				
			case 2:
				destStratForeign = strategy;
				break;
				
				// Unlike the name and option setters, an unknown listingInfo throws WaveException
				// here and in the getter.
				default:
					throw new WaveException("Invalid listingInfo.");
		}
	}
	
	public void setDestinationStrategy(String conditionalCode, int listingInfo)
	{
		DestinationStrategy strategy = new DestinationStrategyCC(conditionalCode);
		setDestinationStrategy(strategy, listingInfo);
	}
	
	public DestinationStrategy getDestinationStrategy(int listingInfo)
	{
        switch(listingInfo)
        {
            case 0:
                return destStratListed;
                
            case 1:
                return destStratOTC;
                
            case 2:
                return destStratForeign;
                
                default:
                    throw new WaveException("Invalid listingInfo.");
        }
	}
	
	public void removeDestinationStrategy()
	{
		// The cast picks the DestinationStrategy overload; a bare null would be ambiguous with the
		// String overload.
		setDestinationStrategy((DestinationStrategy) null);
	}
	
    public void removeDestinationStrategy(int listingInfo)
    {
        setDestinationStrategy((DestinationStrategy) null, listingInfo);
    }

	public void setLevel2Data(String destName, Level2Quote[] level2Quotes)
	{
		// Replaces any quotes already stored under that name; the lookup below returns null for a
		// name never set.
		this.level2Quotes.put(destName, level2Quotes);
	}
	
	public Level2Quote[] getLevel2Data(String destName)
	{
		return ((Level2Quote[]) level2Quotes.get(destName));
	}
	
	public HashMap getLevel2Data()
	{
		// Returns the live map.
		return level2Quotes;
	}

	public Object clone()
	{
		try
		{
			// Object.clone copies field values only, so the clone shares level2Quotes,
			// userDefinedFields and algorithmOptions with this object, and a change through either
			// shows in both.
			OrderData od = (OrderData) super.clone();
			return od;
		}
		catch(Throwable t)
		{
			return null;
		}
	}
}
