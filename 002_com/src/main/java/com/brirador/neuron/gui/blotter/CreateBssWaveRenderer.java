/*
 * Draws the quick create-wave widget inside the basket symbol rows of a blotter and decides
 * whether the widget is active. configureGui shows the focused row's stored wave parameters.
 * shouldActivateComponent counts the eligible selected rows and records a disabled reason when
 * none qualify. The color methods match the widget to the colors of its row, and clearBasketItems
 * drops the rows of a given basket from both the focused value and the selection.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.ICreateWaveParameters;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.TableColorChooser;
import com.brirador.utils.gui.ComponentSettings;
import com.aldavio.config.GUIConfiguration;

import java.awt.Color;
import java.util.Iterator;

import javax.swing.UIManager;

public class CreateBssWaveRenderer extends AbstractCreateWaveRenderer {

    private final String RESOURCE_KEY = "qc_bss_wave";

    public CreateBssWaveRenderer(BasicBlotter blotter) {
        super(blotter);
    }

    public void configureGui() {
        ICreateWaveParameters parms = null;

        // With no focused row, the panel is left as it was last configured.
        if (this.value == null) {
            return;
        }
        
        if (getBlotter().isGroupingOn()) {

            if (!getBlotter().groupedTableModel.isGroupRow(row)) {
                parms = ((BasketSymbolStatus)value).getWaveParameters();
            }

        } else {
            parms = ((BasketSymbolStatus)value).getWaveParameters();
        }

        // No order beans are passed here, unlike the editor; the renderer only displays the stored
        // parameters.
        contentPanel.configureComponents(null, parms,
                ((BasketSymbolStatus)value).getLast());
    }

    protected String getResourceKey() {
        return RESOURCE_KEY;
    }

    protected BlotterMsgParmsPanel createParmsPanel() {
        // settings is assigned here, keyed by the same resource key, before the panel that uses it
        // is built.
        settings = ComponentSettings.getInstance(RESOURCE_KEY);

        return new BlotterMsgParmsPanel(settings, 200);
    }


    public boolean shouldActivateComponent() {

        // Unlike the editor, this checks the basket's own held flag rather than isActionAllowed,
        // and it records which test rejected a row so that a reason can be shown.
        if (GUIConfiguration.isEnabled("basketdetail.quick.createwave")) {
            int allowCount = 0;
            boolean bssActionAllowed = true;
            boolean basketActionAllowed = true;
            boolean openShares = true;

            for (Object value : values) {

                if (value instanceof BasketSymbolStatus) {

                    BasketSymbolStatus bss = (BasketSymbolStatus) value;

                    if (!bss.getActionHeld()) {

                        if (!bss.getBasket().getActionHeld()) {

                            if (!bss.getBasket().isIndex()) {

                                if (bss.getOpenShares() > 0) {
                                    allowCount++;
                                } else {
                                    openShares = false;
                                }

                            } else {
                                allowCount++;
                            }

                        } else {
                            basketActionAllowed = false;
                        }

                    } else {
                        bssActionAllowed = false;
                    }
                }
            }

            // When no row qualifies, the reasons are set one after another. With a held row and a
            // row with zero open shares, and no held basket, the held-row reason is set first and
            // then the open-shares reason. A held basket's reason takes the place of the
            // open-shares one.
            if (allowCount == 0) {

                if (!bssActionAllowed) {
                    setDisabledReason(resourceBundleUtility.getMessage("bss_action_held"));
                }

                if (!basketActionAllowed) {
                    setDisabledReason(resourceBundleUtility.getMessage("basket_action_held"));

                } else {

                    if (!openShares) {
                        setDisabledReason(resourceBundleUtility.
                                          getMessage("no_open_shares"));
                    }
                }

            } else {
                // One or more eligible rows clear any reason left by an earlier call.
                setDisabledReason(null);
            }

            allowCount = shouldActivateGroupComponent(allowCount,
                                                      values.size() > 1);

            return allowCount > 0;
        }

        return false;
    }

    protected boolean shouldEnablePriceComponents() {

        // Unlike the editor, this needs only a focused row and a limit order type, not an active
        // component.
        if (this.value != null) {
            return ZOrder.isLimit(this.getOrdType());
        }

        return false;
    }

    protected Color getActiveBackground() {

        // Falls back to the look-and-feel table background when the value is not a
        // BasketSymbolStatus or the chooser returns null.
        if (this.value instanceof BasketSymbolStatus) {
            Color background = TableColorChooser.getColor((BasketSymbolStatus)value);

            if (background != null) {
                return background;
            }
        }

        return UIManager.getColor("Table.background");
    }

    protected Color getTextColor() {

        if (this.value instanceof BasketSymbolStatus) {
            return TableColorChooser.getTextColor(((BasketSymbolStatus)value).getSide());
        }

        return UIManager.getColor("Table.foreground");
    }

    /**
     * Forgets the focused row if it belongs to the basket, then removes matching rows from the
     * selection through the iterator; values must therefore be a modifiable collection.
     */
    public void clearBasketItems(String basketID) {

        if (this.value instanceof BasketSymbolStatus) {
            BasketSymbolStatus bss = (BasketSymbolStatus)value;

            if (bss != null && bss.getBasketID().equals(basketID)) {
                value = null;
            }
        }

        if (values != null) {
            Iterator<?> items = values.iterator();

            while (items.hasNext()) {
                Object item = items.next();

                if (item instanceof BasketSymbolStatus) {
                    BasketSymbolStatus bss = (BasketSymbolStatus)item;

                    if (bss != null && bss.getBasketID().equals(basketID)) {
                        items.remove();
                    }
                }
            }
        }
    }
}
