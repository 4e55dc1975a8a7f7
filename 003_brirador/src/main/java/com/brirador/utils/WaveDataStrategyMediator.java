/*
 * Maps an integer component type to static column lists and to the custom-column map of the
 * matching blotter in the main frame. The nine lists are created empty once and handed out by
 * reference, so anything one caller adds is visible to every later caller of the same getter and
 * type. Each getter accepts only 1, 2 and 4 and throws RuntimeException for any other value. The
 * custom-column maps are fetched fresh on each call, so the main frame singleton must already be
 * set up.
 */
package com.brirador.utils;

import com.brirador.neuron.gui.MainPTSFrame;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class WaveDataStrategyMediator
{
    private static List indexDestColumns = new ArrayList();
    
    private static List indexQuantColumns = new ArrayList();
    
    private static List indexPriceColumns = new ArrayList();
    
    private static List tradDestColumns = new ArrayList();
    
    private static List tradQuantColumns = new ArrayList();
    
    private static List tradPriceColumns = new ArrayList();
    
    private static List positionDestColumns = new ArrayList();
    
    private static List positionQuantColumns = new ArrayList();
    
    private static List positionPriceColumns = new ArrayList();
    
    /**
     * Private so that no instance is made; every member is static.
     */
    private WaveDataStrategyMediator()
    {}
    
    public static List getDestinationColumns(int componentType)
    {
        switch(componentType)
        {
            // In the three list getters, 1 selects the index list and 2 the trad list.
            case 1:
            {
                return indexDestColumns;
            }
            case 2:
            {
                return tradDestColumns;
            }
            case 4:
            {
                return positionDestColumns;
            }
            default:
                // Unchecked, so callers are not forced to handle an unknown type, yet one still
                // stops the caller.
                throw new RuntimeException("Invalid basket type: " + componentType);
        }
    }
    
    public static List getPriceColumns(int componentType)
    {
        switch(componentType)
        {
            case 1:
            {
                return indexPriceColumns;
            }
            case 2:
            {
                return tradPriceColumns;
            }
            case 4:
            {
                return positionPriceColumns;
            }
            default:
                throw new RuntimeException("Invalid basket type: " + componentType);
        }
    }
    
    public static List getQuantityColumns(int componentType)
    {
        switch(componentType)
        {
            case 1:
            {
                return indexQuantColumns;
            }
            case 2:
            {
                return tradQuantColumns;
            }
            case 4:
            {
                return positionQuantColumns;
            }
            default:
                throw new RuntimeException("Invalid basket type: " + componentType);
        }
    }
    
    public static Map getCustomColumns(int componentType)
    {
        switch(componentType)
        {
            // Here 1 selects the basket detail blotter and 2 the index basket detail blotter,
            // which is the order `WaveDataStrategy` relies on when it asks for 2 as index and 1 as
            // tradeable.
            case 1:
            {
                return MainPTSFrame.getInstance().getBasketDetailBlotter().getCustomColumnMap();
            }
            case 2:
            {
                return MainPTSFrame.getInstance().getIndexBasketDetailBlotter().getCustomColumnMap();
            }
            case 4:
            {
                return MainPTSFrame.getInstance().getPositionBlotter().getCustomColumnMap();
            }
            default:
                throw new RuntimeException("Invalid basket type: " + componentType);
        }
    }
    
}
