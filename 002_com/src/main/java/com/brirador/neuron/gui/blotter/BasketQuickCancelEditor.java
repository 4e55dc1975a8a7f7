/*
 * Performs the quick-cancel action for basket cells. When the renderer allows activation, it
 * collects the selected baskets that still have leaves, logs a user event listing their IDs, and
 * opens the basket dialog for them.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.base.Basket;
import com.brirador.neuron.gui.OrderModificationPanel;
import com.brirador.utils.Log;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.util.ArrayList;
import java.util.Vector;

public class BasketQuickCancelEditor extends AbstractCancelEditor
{
   public BasketQuickCancelEditor(AbstractQuickCancelRenderer r)
   {
      super(r);
   }

   public void doOperation()
   {
      if (renderer.shouldActivateComponent())
      {
         Vector<Basket> list = new Vector<Basket>();
         ArrayList<String> idList = new ArrayList<String>();

         // values holds the current selection supplied by the base editor; entries that are not
         // baskets are ignored.
         int length = values.length;
         for (int i = 0; i < length; i++)
         {
            if (values[i] instanceof Basket)
            {
               Basket b = (Basket)values[i];
               // Baskets without leaves are skipped, which matches the renderer's rule for
               // enabling the control.
               if (b.hasLeaves())
               {
                  idList.add(b.getID());
                  list.add(b);
               }
            }
         }
         // If no basket qualifies, nothing is logged and no dialog opens.
         if (list.size() > 0)
         {
            ResourceBundleUtility resourceBundleUtility = ((AbstractQuickCancelRenderer)renderer).getResourceBundleUtility();
            Log.userEvent(resourceBundleUtility.getMessage("cancel_action", new Object[]{idList}));
            OrderModificationPanel.showBasketDialog((short)0, list);
         }
      }
   }
}
