package com.brirador.neuron.gui.blotter;

import com.brirador.base.Quant;
import com.brirador.base.Wave;
import com.brirador.neuron.gui.TableColorChooser;
import com.aldavio.config.GUIConfiguration;

import java.awt.Color;
import java.util.Iterator;

import javax.swing.UIManager;

/**
 * <B>Description:</B> Detail Column Renderer for Cancel Wave WaveRows <BR>
 */
public class CancelWaveRenderer extends AbstractQuickCancelRenderer
{
  private static final String RESOURCE_KEY = "qc_wave_cancel";

  /**
   * Constructor
   */
  public CancelWaveRenderer(BasicBlotter blotter)
  {
    super(blotter);
  }
  
  /**
   * If the Config parameter is on and if any wave has leaves and allows actions.
   * 
   * @return TRUE if component should be active, false otherwise
   */
  @Override
  public boolean shouldActivateComponent()
  {
    if (GUIConfiguration.isEnabled("wave.quick.cancel"))
    {
      int allowCount = 0;
      boolean hasLeaves = true;
      boolean actionAllowed = true;
      
      for (Object value : values)
      {
        if (value instanceof Wave)
        {
          Wave wave = (Wave)value;
          // Leaves are checked first. A wave without leaves never affects actionAllowed.
          if (Quant.greater(wave.getLeavesQuantity(), 0.0))
          {
            if (wave.isActionAllowed())
              ++allowCount;
            else
              actionAllowed = false;
          }
          else
            hasLeaves = false;
        }
      }

      // When both reasons apply, the missing-leaves reason takes precedence over the held-action
      // reason.
      if (allowCount == 0)
      {
        // Nothing can be cancelled; tell the user why
        if (!hasLeaves)
          setDisabledReason(resourceBundleUtility.getMessage("no_leaves_shares"));
        else if (!actionAllowed)
          setDisabledReason(resourceBundleUtility.getMessage("wave_action_held"));
      }
      else
        setDisabledReason(null);

      // There is no group adjustment here. The component is active when at least one wave has
      // leaves and allows actions.
      return allowCount > 0;
    }
    return false;
  }
  
  /**
   * @return resource key
   */
   @Override
  public String getResourceKey()
  {
    return RESOURCE_KEY;
  }
   
   /**
    * Set the Background Color
    * 
    */
   @Override
   Color getActiveBackground()
   {
     // Any non-null value must be a Wave, or the cast throws ClassCastException.
     if (value != null)
     {
       Color c = TableColorChooser.getColor(((Wave) value).getStatus()); 
       if (c != null) 
         return c;
     }
     
     return UIManager.getColor("Table.background");
   }
   
   /**
    * Get the Text Color
    */
   @Override
   Color getTextColor()
   {
     Color foreground = UIManager.getColor("Table.foreground");
     
     if (value instanceof Wave) 
       foreground = TableColorChooser.getTextColor(((Wave) value).getSide());
     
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
     // Clears the single value and any list entries from the basket. Removal goes through the
     // iterator to keep the loop valid.
     if (value instanceof Wave) 
     {
       Wave wave = ((Wave) value);
       if (wave != null && wave.getBasketID().equals(basketID)) 
         value = null;
     }
     
     if (values != null) 
     {
       for (Iterator<?> items = values.iterator(); items.hasNext();) 
       {
         Object item = items.next();
         if (item instanceof Wave) 
         {
           Wave wave = ((Wave) item);
           
           if (wave.getBasketID().equals(basketID)) 
             items.remove();
         }
       }
     }
   }
}
