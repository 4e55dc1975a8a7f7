/*
 * Quick-cancel renderer for basket rows. It allows cancelling only when the "basket.quick.cancel"
 * configuration flag is on and at least one selected basket has leaves, with the count then
 * adjusted by shouldActivateGroupComponent. It records a disabled reason for the tooltip, takes
 * row colors from TableColorChooser, and can drop a basket by ID from both the current value and
 * the selection.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.base.Basket;
import com.brirador.neuron.gui.TableColorChooser;
import com.aldavio.config.GUIConfiguration;

import java.awt.Color;
import java.util.Iterator;

import javax.swing.UIManager;

public class BasketQuickCancelRenderer extends AbstractQuickCancelRenderer
{
   private static final String RESOURCE_KEY = "qc_basket_cancel";

   public BasketQuickCancelRenderer(BasicBlotter blotter)
   {
      super(blotter);
   }

   public boolean shouldActivateComponent()
   {
      if (GUIConfiguration.isEnabled("basket.quick.cancel"))
      {
         int allowCount = 0;
         // Becomes false as soon as any selected basket has no leaves; it drives only the message
         // below.
         boolean hasLeaves = true;
         for (Object value : values)
         {
            if (value instanceof Basket)
            {
               Basket b = (Basket)value;
               if (b.hasLeaves())
               {
                  allowCount++;
               }
               else
               {
                  hasLeaves = false;
               }
            }
         }
         // The reason is set only when no basket qualifies and at least one basket lacked leaves.
         // For example, two baskets both without leaves give a count of 0 and the "no_leaves"
         // message, while a selection with no baskets leaves the previous reason untouched.
         if (allowCount == 0)
         {
            // only show the message if at least one selected basket has no leaves
            if(!hasLeaves){
               setDisabledReason(resourceBundleUtility.getMessage("no_leaves"));
            }
         }
         else
         {
            setDisabledReason(null);
         }
         // The count is handed to the base class together with whether more than one value is
         // selected, and activation depends on the adjusted result.
         allowCount = shouldActivateGroupComponent(allowCount, values.size() > 1);
         return allowCount > 0;
      }
      return false;
   }

   protected String getResourceKey()
   {
      return RESOURCE_KEY;
   }

   /**
    * Falls back to the look-and-feel table background when the value is not a basket or the
    * chooser returns no color.
    */
   Color getActiveBackground()
   {
      Color background = UIManager.getColor("Table.background");
      if (value instanceof Basket)
      {
         Color color = TableColorChooser.getColor((Basket)value);
         if (color != null)
            background = color;
      }
      return background;
   }

   Color getTextColor()
   {
      Color foreground = UIManager.getColor("Table.foreground");
      if (value instanceof Basket)
         foreground = TableColorChooser.getTextColor(((Basket)value).getSide());
      return foreground;
   }


   /**
    * Clears the current value if it is the given basket and removes matching baskets from the
    * selection in place through the iterator, so the values collection must support removal.
    */
   public void clearBasketItems(String basketID)
   {
      if (value instanceof Basket)
      {
         Basket basket = (Basket)value;
         if (basket != null && basket.getID().equals(basketID))
         {
            value = null;
         }
      }
      if (values != null)
      {
         Iterator items = values.iterator();
         while (items.hasNext())
         {
            Object item = items.next();
            if (item instanceof Basket)
            {
               Basket basket = (Basket)item;
               if (basket != null && basket.getID().equals(basketID))
               {
                  items.remove();
               }
            }
         }
      }
   }
}
