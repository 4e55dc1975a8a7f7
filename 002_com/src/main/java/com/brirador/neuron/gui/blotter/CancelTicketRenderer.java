package com.brirador.neuron.gui.blotter;

import com.brirador.base.Ticket;
import com.brirador.neuron.gui.TableColorChooser;
import com.aldavio.config.GUIConfiguration;

import java.awt.Color;
import java.util.Iterator;

import javax.swing.UIManager;

/**
 * <B>Description:</B> Detail Column Renderer for Tickets <BR>
 */
public class CancelTicketRenderer extends AbstractQuickCancelRenderer
{
  private static final String RESOURCE_KEY = "qc_ticket_cancel";

  /**
   * Constructor
   */
  public CancelTicketRenderer(BasicBlotter blotter)
  {
    super(blotter);
  }
  
  /**
   * If the Config parameter is on and if any ticket is an open order.
   * 
   * @return TRUE if component should be active, false otherwise
   */
  @Override
  public boolean shouldActivateComponent()
  {
    // This configuration flag gates the column. When it is off, the component is never active.
    if (GUIConfiguration.isEnabled("outboundticket.quick.cancel"))
    {
      int allowCount = 0;
      // Cleared when any ticket is not open. It only chooses the disabled reason when no ticket
      // can be cancelled.
      boolean isOpenOrder = true;
      for (Object value : values)
      {
        if (value instanceof Ticket)
        {
          Ticket ticket = (Ticket)value;
          if (ticket.isOpenOrder())
            ++allowCount;
          else
            isOpenOrder = false;
        }
      }

      if (allowCount == 0)
      {
        // Nothing can be cancelled; tell the user why
        if (!isOpenOrder)
          setDisabledReason(resourceBundleUtility.getMessage("ticket_not_open"));
      }
      else
        setDisabledReason(null);
      
      // The count is adjusted for group selections, flagged when more than one value is present.
      // The component is active only if the adjusted count stays positive.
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
    * Clear out the basket items for this basketID
    * 
    * @param basketID - The basketID
    */
   @Override
   public void clearBasketItems(String basketID) 
   {
     // Clears the single value and any list entries belonging to the basket. Removal goes through
     // the iterator to keep the loop valid.
     if (value instanceof Ticket) 
     {
       Ticket ticket = ((Ticket) value);
       if (ticket != null && ticket.getBasketID().equals(basketID)) 
         value = null;
     }
     
     if (values != null) 
     {
       for (Iterator<?> items = values.iterator(); items.hasNext();) 
       {
         Object item = items.next();
         if (item instanceof Ticket) 
         {
           Ticket ticket = ((Ticket) item);
           if (ticket != null && ticket.getBasketID().equals(basketID)) 
             items.remove();
         }
       }
     }
   }
   
   /**
    * Set the Background Color
    */
   @Override
   Color getActiveBackground()
   {
     // The table default is used unless the basket status maps to a colour.
     Color background = UIManager.getColor("Table.background");
     
     if (value instanceof Ticket) 
     {
       Color color = TableColorChooser.getColor(((Ticket) value).getBasketStatus());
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
     
     if (value instanceof Ticket) 
       foreground = TableColorChooser.getTextColor(((Ticket) value).getSide());
     
     return foreground;
   }
}
