/*
 * Renderer counterpart for wave rows. It shows the same parameter panel as the wave editor,
 * colours it by the wave's status and side, and works out whether quick replace is available,
 * recording a disabled-reason text when it is not. Here `values` is a collection that is iterated
 * and removed from, unlike the array parameter of validatePrice. clearBasketItems drops the
 * current value and any selected waves that belong to a given basket.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.base.ICreateWaveParameters;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.TableColorChooser;
import com.aldavio.config.GUIConfiguration;

import java.awt.Color;
import java.util.Iterator;
import java.util.ListIterator;

import javax.swing.UIManager;

public class ReplaceWaveRenderer extends AbstractReplaceRenderer {
   private static final String RESOURCE_KEY = "qc_replace_wave";

   public ReplaceWaveRenderer(BasicBlotter blotter) {
      super(blotter, RESOURCE_KEY);
   }

   public void configureGui() {
      final ICreateWaveParameters parms = ((Wave)value).getReplaceParameters();

      if (parms != null) {
         contentPanel.configureComponents(null, parms);
      }
      else {
         contentPanel.prepareForWaveReplace((Wave)value);
      }
   }

   public int getComponentWidth() {
      return 275;
   }

   protected boolean shouldEnablePriceComponents() {
      if ((value instanceof Wave) && shouldActivateComponent()) return ZOrder.isLimit(contentPanel.getOrdType());
      return false;
   }

   /**
    * Counts waves whose getLeavesSh() is above zero and that allow actions. When none qualify, "no
    * leaves shares" wins over "action held". For example, one wave with 0 leaves and one held wave
    * give "no_leaves_shares", while waves that all have leaves but are all held give
    * "wave_action_held". An empty selection leaves both flags true, so the previous reason is left
    * unchanged.
    */
   public boolean shouldActivateComponent() {
      boolean enabled = false;
      if (GUIConfiguration.isEnabled("wave.quick.replace")) {
         int allowCount = 0;
         boolean leavesShares = true;
         boolean actionAllowed = true;

         for (Object value1 : values) {
            final Wave wave = (Wave) value1;
            if (wave.getLeavesSh() > 0) {
               if (wave.isActionAllowed()) {
                  allowCount++;
               } else {
                  actionAllowed = false;
               }
            } else {
               leavesShares = false;
            }
         }
         if (allowCount == 0) {
            if (!leavesShares) {
               setDisabledReason(resourceBundleUtility.getMessage("no_leaves_shares"));
            } else if (!actionAllowed) {
               setDisabledReason(resourceBundleUtility.getMessage("wave_action_held"));
            }
         } else {
            // Any qualifying wave clears a reason left over from an earlier render.
            setDisabledReason(null);
         }
         enabled = allowCount > 0;
      }
      return enabled;
   }

   /**
    * Uses the status colour from TableColorChooser when one exists, otherwise the look-and-feel
    * "Table.background" colour.
    */
   protected Color getActiveBackground() {
      if (value instanceof Wave) {
         final Wave wave = (Wave)value;
         final Color background = TableColorChooser.getColor(wave.getStatus());
         if (background != null) return background;
      }
      return UIManager.getColor("Table.background");
   }

   protected Color getTextColor() {
      if (value instanceof Wave) return TableColorChooser.getTextColor(((Wave)value).getSide());
      return UIManager.getColor("Table.foreground");
   }

   /**
    * Checks the price against every symbol status of every wave. A Throwable from checkPrice ends
    * the walk and propagates to the caller.
    */
   protected void validatePrice(Object[] values, int priceType, double priceDelta) throws Throwable {
      for (int i = 0, iend = values.length; i < iend; i++) {
         final Wave wave = (Wave)values[i];
         final ListIterator li = wave.getStatusSymbols().listIterator();
         while (li.hasNext()) {
            final WaveSymbolStatus wss = (WaveSymbolStatus)li.next();
            checkPrice(wss, priceType, priceDelta);
         }
      }
   }

   public void clearBasketItems(String basketID) {
      if (value instanceof Wave) {
         final Wave wave = (Wave)value;
         // The stored basket ID is compared with equals, so a null basketID argument never
         // matches.
         if (wave != null && wave.getBasketID().equals(basketID)) value = null;
      }
      if (values != null) {
         // Removal goes through the iterator, so matching waves can be dropped during the walk.
         for (Iterator<?> items = values.iterator(); items.hasNext();) {
            final Object item = items.next();
            if (item instanceof Wave) {
               final Wave wave = (Wave)item;
               if (wave != null && wave.getBasketID().equals(basketID)) items.remove();
            }
         }
      }
   }
}
