/*
 * Renders the quick-cancel cell for wave-symbol statuses and decides whether it is active, which
 * CancelWssEditor checks before cancelling. Activation needs the wavedetail.quick.cancel setting
 * and at least one selected status with leaves quantity whose wave allows actions. When nothing
 * qualifies, a disabled reason is recorded. Colors follow the status row, and clearBasketItems
 * drops the current and selected statuses of a removed basket.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.base.Quant;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.neuron.gui.TableColorChooser;
import com.aldavio.config.GUIConfiguration;

import java.awt.Color;
import java.util.Iterator;

import javax.swing.UIManager;

public class CancelWssRenderer extends AbstractQuickCancelRenderer {

  private static final String RESOURCE_KEY = "qc_wss_cancel";

  public CancelWssRenderer(BasicBlotter blotter) {
    super(blotter);
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean shouldActivateComponent() {
    if (GUIConfiguration.isEnabled("wavedetail.quick.cancel")) {
      int allowCount = 0;
      // Despite their names, noLeaves turns false when any status has no leaves quantity, and
      // noAllow turns false when any status with leaves belongs to a wave that does not allow
      // actions.
      boolean noLeaves = true;
      boolean noAllow = true;
      for (Iterator it = values.iterator(); it.hasNext();) {
        Object obj = it.next();
        if (obj instanceof WaveSymbolStatus) {
          WaveSymbolStatus status = (WaveSymbolStatus) obj;
          if (Quant.greater(status.getLeavesQuantity(), 0.0)) {
            if (status.getWave().isActionAllowed())
              allowCount ++;
            else
              noAllow = false;
          }
          else
            noLeaves = false;
        }
      }
      // With nothing cancellable, the leaves reason takes precedence: one status with zero leaves
      // plus one held status shows no_leaves_shares. If no WaveSymbolStatus is selected, neither
      // flag flips and the previous reason is kept.
      if (allowCount == 0) {
        if (!noLeaves)
          setDisabledReason(resourceBundleUtility.getMessage("no_leaves_shares"));
        else if (!noAllow)
          setDisabledReason(resourceBundleUtility.getMessage("wave_action_held"));
      }
      else
        setDisabledReason(null);

      // The group check receives the raw count and whether more than one item is selected, and its
      // result, not the raw count, decides activation.
      allowCount = shouldActivateGroupComponent(allowCount, values.size() > 1);

      return allowCount > 0;
    }
    return false;
  }

  @Override
  protected String getResourceKey() {
    return RESOURCE_KEY;
  }

  @Override
  Color getActiveBackground() {
    Color ret = UIManager.getColor("Table.background");
    if (value instanceof WaveSymbolStatus) {
      WaveSymbolStatus status = (WaveSymbolStatus) value;
      // The table background is kept when the chooser returns no color for this status.
      Color color = TableColorChooser.getColor(status);
      if (color != null)
        ret = color;
    }
    return ret;
  }

  @Override
  Color getTextColor() {
    Color ret = UIManager.getColor("Table.foreground");
    if (value instanceof WaveSymbolStatus) {
      WaveSymbolStatus status = (WaveSymbolStatus) value;
      // The text color depends only on the order side of the status.
      return TableColorChooser.getTextColor(status.getSide());
    }
    return ret;
  }

  @Override
  public void clearBasketItems(String basketId) {
    if (value instanceof WaveSymbolStatus) {
      WaveSymbolStatus status = (WaveSymbolStatus) value; 
      // Matching is by basket ID string, and a matching current value is cleared.
      if (status != null && status.getBasket().getID().equals(basketId)) {
        value = null;
      }
    }
    if (values != null) {
      Iterator<?> iterator = values.iterator();
      while (iterator.hasNext()) {
        Object obj = iterator.next();
        if (obj instanceof WaveSymbolStatus) {
          WaveSymbolStatus status = (WaveSymbolStatus) obj;
          if (status != null && status.getBasket().getID().equals(basketId)) {
            // Removal goes through the iterator, so the loop continues over the same collection.
            iterator.remove();
          }
        }
      }
    }
  }

}
