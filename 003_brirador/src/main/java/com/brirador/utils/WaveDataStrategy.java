package com.brirador.utils;

import com.brirador.base.BasketException;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.IPTSData;
import com.brirador.base.Position;
import com.brirador.neuron.client.BasketSymbolVector;

import java.util.HashMap;
import java.util.Map;

public abstract class WaveDataStrategy
{
    public static final int NORMAL = 0;
    
    public static final int DESTINATION = 1;
    
    public static final int PRICE = 2;
    
    public static final int QUANTITY = 3;
    
    private Map indexCCMap;
    
    private Map tradeableCCMap;
    
    private Map positionCCMap;
    
    //The following fields will be set before calling each wave data method.
    /**
     * BasketSymbolStatus for basket and tradeable, null for position.
     */
    protected volatile BasketSymbolStatus bss;
    
    /**
     * Vector of BasketSymbolStatus as one component for index (being its
     * constituents).
     */
    protected volatile BasketSymbolVector bssVector;
    
    /**
     * Position for position baskets.
     */
    protected volatile Position position;
    
    //The following fields will be reset whenever a different custom column
    //is looked up.
    
    /**
     * Keyed by custom column name, holding custom columns that can be applied
     * to current volatile bss.
     */
    private volatile Map CCMap;
    
    private volatile int basketType;
    
    private ICustomColumn customColumn;
    
    // character '2' marking an index basket type
    private static final int INDEX_TYPE = 50;
    
    private String lastCustomColumnName = null;
    
    public WaveDataStrategy()
    {
        indexCCMap = WaveDataStrategyMediator.getCustomColumns(2);
        tradeableCCMap = WaveDataStrategyMediator.getCustomColumns(1);
        positionCCMap = WaveDataStrategyMediator.getCustomColumns(4);
        bssVector = new BasketSymbolVector();
        bssVector.setSize(1);
    }
    
    public void setBSS(BasketSymbolStatus bss)
    {
        this.bss = bss;
        bssVector.set(0, bss);
    }
    
    public void setPosition(Position position)
    {
        this.position = position;
    }
    
    protected int getType()
    {
        if(position != null) // position
            return 4;
        else
            return bss.getBasket().getBasketType().charAt(0) == INDEX_TYPE? 2: 1;
    }
    
    /**
     * The data the custom columns are computed on: the position for position baskets, the
     * one-element vector for index baskets, the basket symbol status otherwise.
     */
    protected IPTSData getIPTSData()
    {
        switch (getType())
        {
            case 4:
                return position;
            case 2:
                return bssVector;
            default:
                return bss;
        }
    }
    
    private void extractData(String customColumnName)
    {
        if(customColumnName.equals(lastCustomColumnName))
        {
            return;
        }
        
        customColumn = null;
        CCMap = null;
        
        switch (basketType=getType())
        {
            case 1:
            {
                customColumn = (ICustomColumn)tradeableCCMap.get(customColumnName);
                CCMap = tradeableCCMap;
                break;
            }
            case 2:
            {
                customColumn = (ICustomColumn)indexCCMap.get(customColumnName);
                CCMap = indexCCMap;
                break;
            }
            case 4:
            {
                customColumn = (ICustomColumn)positionCCMap.get(customColumnName);
                CCMap = positionCCMap;
                break;
            }
        }
        
        if(customColumn == null)
        {
            throw new BasketException("Unable to locate custom column \"" + customColumnName +
                    "\".");
        }
        
        lastCustomColumnName = customColumnName;
    }
    
    protected final double cc(String customColumnName)
    {
        extractData(customColumnName);
        switch (basketType)
        {
            case 1:
            {
                return customColumn.getDoubleValue(bss,(HashMap)CCMap);
            }
            case 2:
            {
            	return customColumn.getDoubleValue(bssVector,(HashMap)CCMap);
            }
            case 4:
            {
                return customColumn.getDoubleValue(position,(HashMap)CCMap);
            }
            default:
                throw new BasketException("Invalid basket type: " +
                        basketType);
        }
    }

    protected final String ccStr(String customColumnName)
    {
        extractData(customColumnName);
        switch (basketType)
        {
            case 1:
            {
                return customColumn.getValue(bss,(HashMap)CCMap);
            }
            case 2:
            {
            	return customColumn.getValue(bssVector,(HashMap)CCMap);
            }
            case 4:
            {
                return customColumn.getValue(position,(HashMap)CCMap);
            }
            default:
                throw new BasketException("Invalid basket type: " +
                        basketType);
        }
    }

}
