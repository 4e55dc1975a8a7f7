/*
 * Builds and sends waves from the basket symbol rows selected in a blotter. configureGui loads the
 * parameter panel from the focused row's stored wave parameters, and storeMessageParameters writes
 * the panel back to that row. shouldActivateComponent gates both of these, and doOperation, on a
 * configuration switch and on per-row checks. doOperation validates the panel, groups the eligible
 * symbols by basket and creates one wave per basket. Depending on the user's confirmation
 * preference, it then sends the waves at once or only after a preview is confirmed. Sending is
 * handed to taskQueue as one task that executes the waves in list order.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.ICreateWaveParameters;
import com.brirador.base.OrderData;
import com.brirador.base.Wave;
import com.brirador.base.WaveData;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ProgressWaveListener;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.neuron.gui.validator.ConfirmValidation;
import com.brirador.neuron.gui.validator.ConfirmValidationAdapter;
import com.brirador.neuron.gui.validator.ConfirmValidationFactory;
import com.brirador.neuron.gui.validator.ConfirmValidationListener;
import com.brirador.neuron.orders.OrderBean;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.aldavio.config.GUIConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CreateBssWaveEditor extends AbstractOrderMsgEditor {

    private final String RESOURCE_KEY = "qc_bss_wave";


    public CreateBssWaveEditor(BasicBlotter blotter) {
        super(blotter);
    }

    /**
     * Builds the panel from the inherited settings; 200 is the same value doOperation later passes
     * to MessageParameters.validate.
     */
    protected BlotterMsgParmsPanel createParmsPanel() {
        return new BlotterMsgParmsPanel(settings,
                                        200,
                                        false, true);
    }

    protected void configureGui() {
        ICreateWaveParameters parms = null;

        // On a grouped blotter a group row carries no per-symbol wave parameters, so parms stays
        // null there and the panel is configured without saved values, while value is still cast
        // to BasketSymbolStatus for getLast.
        if (getBlotter().isGroupingOn()) {

            if (!getBlotter().groupedTableModel.isGroupRow(row)) {
                parms = ((BasketSymbolStatus)value).getWaveParameters();
            }

        } else {
            parms = ((BasketSymbolStatus)value).getWaveParameters();
        }

        contentPanel.configureComponents(createOrderBeans(), parms,
                ((BasketSymbolStatus)value).getLast());
    }

    protected boolean shouldActivateComponent() {

        // Counts the rows that could take a wave: a BasketSymbolStatus that is not held, whose
        // basket allows actions, and that either belongs to an index basket or still has open
        // shares. For example, three selected rows where one is held and one has zero open shares
        // in a non-index basket give a count of 1.
        if (GUIConfiguration.isEnabled("basketdetail.quick.createwave")) {
            int allowCount = 0;

            for (int i = 0, length = values.length; i < length; i++) {

                if (values[i] instanceof BasketSymbolStatus) {

                    BasketSymbolStatus bss = (BasketSymbolStatus)values[i];

                    if (!bss.getActionHeld() && bss.getBasket().isActionAllowed()) {
                        if (!bss.getBasket().isIndex()) {

                            if (bss.getOpenShares() > 0) {
                                allowCount++;
                            }

                        } else {
                            allowCount++;
                        }
                    }
                }
            }

            // The group hook may adjust the count; its second argument tells it whether more than
            // one row is selected.
            allowCount = shouldActivateGroupComponent(allowCount, values.length > 1);
            return allowCount > 0;

        }

        return false;
    }

    protected boolean shouldEnablePriceComponents() {

        // Price fields are enabled only while a row is focused, the editor is active and the order
        // type is a limit type.
        if (value != null && shouldActivateComponent()) {
            return ZOrder.isLimit(this.getOrdType());
        }

        return false;
    }

    protected String getResourceKey() {
        return RESOURCE_KEY;
    }

    public void doOperation() {

        if (shouldActivateComponent()) {
            // An empty map means no selected row passed allowObject, which ends in the Nothing to
            // send message.
            HashMap<Basket, ArrayList<String>> basketSymbolsMap = groupSymbolsByBasket();

            if (basketSymbolsMap.size() > 0) {
                List<Wave> waveList = new ArrayList<Wave>();
                Iterator iterator = basketSymbolsMap.keySet().iterator();

                try {
                    MessageParameters parms = contentPanel.getMessageParameters();
                    // With 200, validate runs the destination and quantity checks as well as its
                    // price check; a failure throws MsgParametersException, which is caught below
                    // as a validation error before any wave is created.
                    parms.validate((short) 200);
                    contentPanel.validateDestination(parms.getDestinationName(),
                                                     createOrderBeans());

                    // Formatted once and reused in the log line for every wave.
                    String parmString = formatMessageParameters(parms);
                    OrderData ordData = null;

                    // HashMap iteration order is unspecified, so the order of waves in the list,
                    // and which basket supplies the order data, can differ between runs.
                    while (iterator.hasNext()) {
                        Basket basket = (Basket)iterator.next();
                        ArrayList<String> symList = basketSymbolsMap.get(basket);

                        // A failure for one basket is reported and logged and the loop goes on, so
                        // waveList can hold fewer waves than there are baskets, or none at all.
                        try {
                            String[] symbols = symList.toArray(new String[symList.size()]);
                            WaveData waveData = getWaveData(symbols, basket, parms);
                            Wave w = basket.createWave(waveData);

                            // Order data is taken once, from the first basket whose wave creation
                            // succeeds, and is shared by every wave when it executes.
                            if (ordData == null) {
                                ordData = getOrderData(basket, parms);
                            }

                            waveList.add(w);

                        } catch (Throwable t) {
                            ErrorMessages.showError(t.getMessage() + "\nSee logs for details.",
                                                    "Error occurred while preparing Wave(s)...");
                            Log.error("CreateBssWaveEditor", "doOperation", t);
                        }
                    }

                    new BssWaveEditorConfirmationListener(waveList, parmString, ordData);

                    confirmWavesExecution(waveList, ordData, parmString);

                } catch (MsgParametersException me) {
                    ErrorMessages.showError(me.getMessage(),
                                            "Validation Error");

                } catch (Throwable t) {
                    ErrorMessages.showError("Problem occurred while retrieving parameters."
                                            + "\nSee logs for details.",
                                            "Invalid parameter(s)...");
                    Log.error("CreateBssWaveEditor", "doOperation", t);
                }

            } else {
                ErrorMessages.showError("Nothing to send.");
            }
        }
    }

    protected void storeMessageParameters() {

        // Saves the panel only while the editor is active and never onto a group row; any failure
        // while reading the panel is swallowed, so the row keeps its previous parameters.
        if (shouldActivateComponent()) {

            try {
                BasketSymbolStatus bss = (BasketSymbolStatus)value;

                if (getBlotter().isGroupingOn()) {

                    if (!getBlotter().groupedTableModel.isGroupRow(row)) {
                        bss.setWaveParameters(contentPanel.getMessageParameters());
                    }

                } else {
                    bss.setWaveParameters(contentPanel.getMessageParameters());
                }
            } catch (Throwable e) {}
        }
    }

    /**
     * Keeps only BasketSymbolStatus values, in selection order, for extractOrderBeans.
     */
    private OrderBean[] createOrderBeans() {
        List<BasketSymbolStatus> symList = new ArrayList<BasketSymbolStatus>();

        for (int i = 0, length = values.length; i < length; i++) {

            if (values[i] instanceof BasketSymbolStatus) {
                symList.add((BasketSymbolStatus)values[i]);
            }
        }

        BasketSymbolStatus[] symbols = symList.toArray(new BasketSymbolStatus[symList.size()]);

        return extractOrderBeans(symbols);
    }


    /**
     * Maps each basket to its distinct eligible symbols, with rows sharing a list only when Basket
     * equality treats them as one key. For example, rows AAA in B1, AAA again in B1 and BBB in B2
     * give {B1=[AAA], B2=[BBB]}. Unlike shouldActivateComponent, this does not check open shares.
     */
    private HashMap<Basket,  ArrayList<String>> groupSymbolsByBasket() {
        HashMap<Basket, ArrayList<String>> map = new HashMap<Basket, ArrayList<String>>();

        for (int i = 0, length = values.length; i < length; i++) {

            if(values[i] instanceof BasketSymbolStatus) {
                BasketSymbolStatus bss = (BasketSymbolStatus)values[i];

                if (allowObject(bss)) {
                    ArrayList<String> symList = map.get(bss.getBasket());

                    if (symList == null) {
                        symList = new ArrayList<String>();
                        map.put(bss.getBasket(), symList);
                    }

                    if (!symList.contains(bss.getSymbol())) {
                        symList.add(bss.getSymbol());
                    }
                }
            }
        }

        return map;
    }

    /**
     * All waves go into one queued task and execute one after another in list order; an exception
     * from one wave is shown and the remaining waves still run. Each wave is logged as a user
     * event with its ID and the parameter string before execute is called.
     */
    private void sendWaves(final List<Wave> waveList, final String parmString, final OrderData ordData) {

        taskQueue.enqueue(new Runnable() {

            public void run() {
                Iterator<Wave> iterator = waveList.iterator();

                while (iterator.hasNext()) {
                    Wave wave = iterator.next();
                    try {
                        Log.userEvent(resourceBundleUtility.getMessage("sending_wave",
                                    new Object[] { wave.getID(), parmString }));
                        wave.execute(ordData, ProgressWaveListener.getInstance());

                    } catch (Throwable t) {
                        ErrorMessages.showError(t);
                    }
                }
            }
        });
    }

    /**
     * Uses the same held and action-allowed tests as shouldActivateComponent, without the
     * open-shares or index-basket check.
     */
    private boolean allowObject(BasketSymbolStatus bss) {
        return !bss.getActionHeld() && bss.getBasket().isActionAllowed();
    }

    /**
     * This method is invoked to confirm the wave before executing the wave.
     * @param waveList List containing waves
     */
    private void confirmWavesExecution(List<Wave> waveList,
                                      OrderData orderData, String parmString) {

        // With confirmation turned off in the GUI preferences, the waves are sent straight away;
        // otherwise they are shown in a preview and sent through the listener.
        if (!GuiConfigManager.getInstance().getConfig().isAskForConfirmation()) {
            sendWaves(waveList, parmString, orderData);
            return;
        }

        ConfirmValidationListener listener = new BssWaveEditorConfirmationListener(waveList, parmString, orderData);
        ConfirmValidation cv = ConfirmValidationFactory.getConfirmValidation();

        cv.previewWave(MainPTSFrame.getInstance(), waveList, orderData, listener);
    }


    /**
     * Carries the waves, order data and parameter string from confirmWavesExecution to the
     * confirmation callback; confirmationSuccessful is the only method overridden here, and it is
     * the path that calls sendWaves.
     */
    private class BssWaveEditorConfirmationListener extends ConfirmValidationAdapter {
        private List<Wave> waves;
        private OrderData orderData;
        private String parmString;

        BssWaveEditorConfirmationListener(List<Wave> waves, String parmString, OrderData orderData) {
            this.waves = waves;
            this.orderData = orderData;
            this.parmString = parmString;
        }

        public void confirmationSuccessful() {
            sendWaves(waves, parmString, orderData);
        }
    }

}
