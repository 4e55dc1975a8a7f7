/*
 * Renderer counterpart for wave-symbol rows. It fills the panel like the editor but clears it when
 * there is not exactly one selected row. Activity and the disabled reason follow the wave
 * renderer's rules, but use Quant.greater on leaves quantity, skip items that are not rows, and
 * end with the group adjustment. Colours come from the single selected row. clearBasketItems
 * matches rows through their basket's ID. Here `values` is a list.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.base.ICreateWaveParameters;
import com.brirador.base.Quant;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.TableColorChooser;
import com.aldavio.config.GUIConfiguration;

import java.awt.Color;
import java.util.Iterator;

import javax.swing.UIManager;

public class ReplaceWssRenderer extends AbstractReplaceRenderer {
   private static final String RESOURCE_KEY = "qc_replace_wss";

   public ReplaceWssRenderer(BasicBlotter blotter) {
      super(blotter, RESOURCE_KEY);
   }

   public int getComponentWidth() {
      return 275;
   }

   public void configureGui() {
      ICreateWaveParameters parms = null;
      final WaveSymbolStatus wss = getWaveSymbolStatus();

      if (wss != null) {
         if (getBlotter().isGroupingOn()) {
            if (!getBlotter().groupedTableModel.isGroupRow(row)) {
               parms = wss.getReplaceParameters();
            }
         }
         else { 
            parms = wss.getReplaceParameters();
         }

         if (parms != null) {
            contentPanel.configureComponents(wss.getSymbol(), wss.getLast(), parms);
         }
         else {
            contentPanel.prepareForWssReplace(wss);
         }
      } else {
         // Without exactly one row the panel is reset with no symbol, a zero last price and no
         // parameters, so nothing from a previous row stays visible.
         contentPanel.configureComponents(null, 0.0, null);
      }
   }

   /**
    * Counting and reason choice work as in the wave renderer: "no leaves shares" beats "action
    * held", and an empty selection leaves the reason unchanged. For example, one row with 0 leaves
    * and one on a held wave give allowCount 0 and "no_leaves_shares".
    */
   public boolean shouldActivateComponent() {
      boolean enabled = false;
      if (GUIConfiguration.isEnabled("wavedetail.quick.replace")) {
         int allowCount = 0;
         boolean leavesShares = true;
         boolean actionAllowed = true;
         for (Object value1 : values) {
            if (value1 instanceof WaveSymbolStatus) {
               final WaveSymbolStatus wss = (WaveSymbolStatus) value1;
               if (Quant.greater(wss.getLeavesQuantity(), 0.0)) {
                  if (wss.getWave().isActionAllowed()) {
                     allowCount++;
                  } else {
                     actionAllowed = false;
                  }
               } else {
                  leavesShares = false;
               }
            }
         }

         if (allowCount == 0) {
            if (!leavesShares) {
               setDisabledReason(resourceBundleUtility.getMessage("no_leaves_shares"));
            } else if (!actionAllowed) {
               setDisabledReason(resourceBundleUtility.getMessage("wave_action_held"));
            }
         } else {
            setDisabledReason(null);
         }
         // The reason is set before this adjustment, so it reflects only the row counts even if
         // the group hook changes the result.
         allowCount = shouldActivateGroupComponent(allowCount, values.size() > 1);
         enabled = allowCount > 0;
      }
      return enabled;
   }

   protected boolean shouldEnablePriceComponents() {
      if (getWaveSymbolStatus() != null && shouldActivateComponent()) return ZOrder.isLimit(contentPanel.getOrdType());
      return false;
   }

   /**
    * Background and text colour come only from a single selected row. Otherwise the look-and-feel
    * table defaults are used.
    */
   protected Color getActiveBackground() {
      WaveSymbolStatus wss = getWaveSymbolStatus();
      if (wss != null) {
         final Color background = TableColorChooser.getColor(wss);
         if (background != null) return background;
      }
      return UIManager.getColor("Table.background");
   }

   protected Color getTextColor() {
      WaveSymbolStatus wss = getWaveSymbolStatus();
      if (wss != null) return TableColorChooser.getTextColor(wss.getSide());
      return UIManager.getColor("Table.foreground");
   }

   protected void validatePrice(Object[] values, int priceType, double priceDelta) throws Throwable {
      for (int i = 0, iend = values.length; i < iend; i++) if (values[i] instanceof WaveSymbolStatus) checkPrice((WaveSymbolStatus)values[i], priceType, priceDelta);
   }

   public void clearBasketItems(String basketID) {
      if (value instanceof WaveSymbolStatus) {
         WaveSymbolStatus wss = (WaveSymbolStatus)value;
         // Rows are matched through their basket object's ID, whereas the wave renderer matches on
         // the wave's own basket ID.
         if (wss != null && wss.getBasket().getID().equals(basketID)) value = null;
      }
      if (values != null) {
         // Removing through the iterator lets matching rows be dropped during the walk.
         for (Iterator<?> items = values.iterator(); items.hasNext();) {
            final Object item = items.next();
            if (item instanceof WaveSymbolStatus) {
               final WaveSymbolStatus wss = (WaveSymbolStatus)item;
               if (wss != null && wss.getBasket().getID().equals(basketID)) items.remove();
            }
         }
      }
   }

   private WaveSymbolStatus getWaveSymbolStatus() {
      if (values != null && values.size() == 1) return (values.get(0) instanceof WaveSymbolStatus) ? (WaveSymbolStatus)values.get(0) : null;
      return null;
   }
}
