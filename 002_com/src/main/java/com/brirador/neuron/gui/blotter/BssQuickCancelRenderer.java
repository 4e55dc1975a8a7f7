package com.brirador.neuron.gui.blotter;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Quant;
import com.brirador.neuron.gui.TableColorChooser;
import com.aldavio.config.GUIConfiguration;

import java.awt.Color;
import java.util.Iterator;

import javax.swing.UIManager;

/**
 * <B>Description:</B> Detail Column Renderer for BasketSymbolStatus <BR>
 */
public class BssQuickCancelRenderer extends AbstractQuickCancelRenderer
{
  private static final String RESOURCE_KEY = "qc_bss_cancel";

  /**
   * Constructor
   */
  public BssQuickCancelRenderer(BasicBlotter blotter)
  {
    super(blotter);
  }
  
  /**
   * If the Config parameter is on and if there are any leaves.
   * 
   * @return TRUE if component should be active, false otherwise
   */
  @Override
  public boolean shouldActivateComponent()
  {
    // This configuration flag gates the whole quick-cancel column. When it is off, the component
    // is never active.
    if (GUIConfiguration.isEnabled("basketdetail.quick.cancel"))
    {
      int allowCount = 0;
      // Cleared as soon as any row lacks leaves. It is only used to pick the disabled reason when
      // nothing can be cancelled.
      boolean hasLeaves = true;
      
      for (Object value : values)
      {
        if (value instanceof BasketSymbolStatus)
        {
          BasketSymbolStatus bss = (BasketSymbolStatus)value;
          
          // Index baskets track leaves per side, so buy or sell leaves above zero count the row.
          if (isIndex(bss))
          {
            if (Quant.greater(bss.getBuyLeavesQuantity(), 0.0) 
                || Quant.greater(bss.getSellLeavesQuantity(), 0.0))
              ++allowCount;
            else 
              hasLeaves = false;
          }
          else
          {
            if (Quant.greater(bss.getLeavesQuantity(), 0.0))
              ++allowCount;
            else
              hasLeaves = false;
          }
        }
      }
      
      if (allowCount == 0)
      {
        // Nothing can be cancelled; tell the user why
        if (!hasLeaves)
          setDisabledReason(resourceBundleUtility.getMessage("no_leaves"));
      }
      else
        setDisabledReason(null);
      
      // The count is adjusted for group selections, which are flagged when more than one value is
      // present. The component is active only if the adjusted count stays positive.
      allowCount = shouldActivateGroupComponent(allowCount, values.size() > 1);      
      
      return allowCount > 0;
    }
    return false;
  }
  
  /**
   * @return resource key
   */
   @Override
  protected String getResourceKey()
  {
    return RESOURCE_KEY;
  }
   
   /**
    * Set the Background Color
    */
   @Override
   Color getActiveBackground()
   {
     // The table default is used unless TableColorChooser supplies a colour for the row.
     Color background = UIManager.getColor("Table.background");
     
     if (value instanceof BasketSymbolStatus) 
     {
       Color color = TableColorChooser.getColor((BasketSymbolStatus) value); 
       if (color != null) 
         background = color;
     }
     
     return background;
   }
   
   /**
    * Get the Text Color
    */
   @Override
   Color getTextColor()
   {
     Color foreground = UIManager.getColor("Table.foreground");
     
     if (value instanceof BasketSymbolStatus) 
       foreground = TableColorChooser.getTextColor(((BasketSymbolStatus) value).getSide());
     
     return foreground;
   }

   /**
    * Clear out the basket items for this basketID
    * 
    * @param basketID - The basketID
    */
   @Override
   public void clearBasketItems(String basketID) 
   {
     // Drops both the single value and any list entries that belong to the basket.
     if (value instanceof BasketSymbolStatus) 
     {
       BasketSymbolStatus bss = ((BasketSymbolStatus) value);
       if (bss != null && bss.getBasketID().equals(basketID)) 
         value = null;
     }
     
     if (values != null) 
     {
       // Removing through the iterator avoids ConcurrentModificationException while walking the
       // list.
       for (Iterator<?> items = values.iterator(); items.hasNext();) 
       {
         Object item = items.next();
         if (item instanceof BasketSymbolStatus) 
         {
           BasketSymbolStatus bss = ((BasketSymbolStatus) item);
           if (bss != null && bss.getBasketID().equals(basketID)) 
             items.remove();
         }
       }
     }
   }
    
   /**
    * Return true if the symbol is part of an index basket
    * 
    * @param bss - BasketSymbolStatus
    * @return Whether or not this symbol is part of an index
    */
   private boolean isIndex(BasketSymbolStatus bss) 
   {
     return bss.getBasket().isIndex();
   }
}
