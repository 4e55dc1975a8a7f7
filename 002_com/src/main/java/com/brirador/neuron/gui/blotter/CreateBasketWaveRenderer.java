/*
 * Renders the quick create-wave cell for baskets and decides whether it is active. Activation
 * needs the basket.quick.createwave setting and at least one selected basket that permits actions
 * and is an index basket or has open quantity. When none qualifies, a disabled reason is set. The
 * panel shows the basket's stored wave parameters, colors follow the basket row, and
 * clearBasketItems drops a removed basket.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.base.Basket;
import com.brirador.base.ICreateWaveParameters;
import com.brirador.base.Quant;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.TableColorChooser;
import com.aldavio.config.GUIConfiguration;

import java.awt.Color;
import java.util.Iterator;

import javax.swing.UIManager;

/**
 * Concrete implementation of the AbstractCreateWaveRenderer for baskets.
 */
public class CreateBasketWaveRenderer extends AbstractCreateWaveRenderer {

  private final String RESOURCE_KEY = "qc_basket_wave";

  public CreateBasketWaveRenderer(BasicBlotter blotter) {
    super(blotter);
  }

  @Override
  public void configureGui() {
    ICreateWaveParameters cwParms = null;

    // With no value there is nothing to load, and the panel keeps its previous state.
    if (value == null )
      return;

    if (getBlotter().isGroupingOn()) {
      if (!getBlotter().groupedTableModel.isGroupRow(row)) {
        cwParms = ((Basket)value).getWaveParameters();
      }
    } else {
      cwParms = ((Basket)value).getWaveParameters();
    }

    // Unlike CreateBasketWaveEditor, no order beans are passed here; only the stored parameters
    // are shown.
    contentPanel.configureComponents(null, cwParms);

  }

  @Override
  protected String getResourceKey() {
    return RESOURCE_KEY;
  }


  @Override
  public boolean shouldActivateComponent() {

    if (!GUIConfiguration.isEnabled("basket.quick.createwave")) {
      return false;
    }

    int validTypeCount = 0;
    // noAllow turns false when any basket is held, and noShares turns false when an allowed
    // non-index basket has no open quantity.
    boolean noAllow = true;
    boolean noShares = true;
    Basket basket = null;
    for (Iterator it = values.iterator(); it.hasNext();) {
      Object obj = it.next();
      if (obj instanceof Basket) {
        basket = (Basket) obj;

        if (basket.isActionAllowed()) {
          if (!basket.isIndex()) {
            if (Quant.greater(basket.getOpenQuantity(), 0.0))
              validTypeCount ++;
            else
              noShares = false;
          }
          else
            validTypeCount ++;
        }
        else
          noAllow = false;
      }

    }
    // The held reason takes precedence: a held basket plus an allowed basket with zero open
    // quantity shows basket_action_held. If no Basket is selected, the reason is left as it was.
    if (validTypeCount == 0) {
      if (!noAllow)
        setDisabledReason(resourceBundleUtility.getMessage("basket_action_held"));
      else if (!noShares)
        setDisabledReason(resourceBundleUtility.getMessage("no_open_shares"));
    }
    else
      setDisabledReason(null);

    // The group check receives the raw count and whether several items are selected, and its
    // result decides activation.
    validTypeCount = shouldActivateGroupComponent(validTypeCount, values.size() > 1);
    return (validTypeCount > 0);
  }


  @Override
  protected boolean shouldEnablePriceComponents() {
    if (value == null || !shouldActivateComponent()) {
      return false;
    }
    return ZOrder.isLimit(getOrdType());
  }

  @Override
  protected BlotterMsgParmsPanel createParmsPanel() {
    // The panel is built with the two-argument constructor, unlike the editor's four-argument
    // form.
    return new BlotterMsgParmsPanel(settings, 100);
  }
  
  @Override
  protected Color getActiveBackground() {
    if(value instanceof Basket) {
      Basket basket = (Basket)value;
      Color color = TableColorChooser.getColor(basket);
      if(color != null)
        return color;
    }
    // Table default colors apply when the value is not a basket or the chooser has no color for
    // it.
    return UIManager.getColor("Table.background");
  }

  @Override
  protected Color getTextColor() {
    if(value instanceof Basket) {
      Basket basket = (Basket)value;
      return TableColorChooser.getTextColor(basket.getSide());
    }
    return UIManager.getColor("Table.foreground");
  }

  @Override
  public void clearBasketItems(String basketId) {
    if (value instanceof Basket) {
      Basket basket = (Basket) value;
      if (basket != null && basket.getID().equals(basketId)) {
        value = null;
      }
    }
    if (values != null) {
      Iterator<?> iterator = values.iterator();
      while (iterator.hasNext()) {
        Object obj = iterator.next();
        if (obj instanceof Basket) {
          Basket basket = (Basket) obj;
          if (basket != null && basket.getID().equals(basketId)) {
            iterator.remove();
          }
        }
      }
    }
  }
 
}
