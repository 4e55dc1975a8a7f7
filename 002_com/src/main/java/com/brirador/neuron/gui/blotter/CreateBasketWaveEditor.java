/*
 * Creates and sends waves for the baskets selected in a blotter. The parameter panel is filled
 * from the edited basket's stored wave parameters and from order beans built from the symbol
 * statuses of every selected basket, and edits are written back to that basket. doOperation
 * validates the parameters and destination and creates one wave per basket that permits actions.
 * It then sends them either at once or after a preview confirmation, depending on the GUI config,
 * and sending runs on the task queue one wave after another.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.ICreateWaveParameters;
import com.brirador.base.OrderData;
import com.brirador.base.Quant;
import com.brirador.base.Wave;
import com.brirador.base.WaveData;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ProgressWaveListener;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.neuron.gui.validator.ConfirmValidation;
import com.brirador.neuron.gui.validator.ConfirmValidationFactory;
import com.brirador.neuron.gui.validator.ConfirmValidationListener;
import com.brirador.neuron.gui.validator.OrderConfirmValidationListener;
import com.brirador.neuron.orders.OrderBean;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.aldavio.config.GUIConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Quick create-wave editor for baskets.
 */
public class CreateBasketWaveEditor extends AbstractOrderMsgEditor {

  private final String RESOURCE_KEY = "qc_basket_wave";

  public CreateBasketWaveEditor(BasicBlotter blotter) {
    super(blotter);
  }

  @Override
  protected void configureGui() {
    ICreateWaveParameters cwParms = null;

    // For a group row in grouped mode, the parameters stay null; otherwise they come from the
    // edited basket.
    if (getBlotter().isGroupingOn()) {
      if (!getBlotter().groupedTableModel.isGroupRow(row)) {
        cwParms = ((Basket)value).getWaveParameters();
      }
    } else {
      cwParms = ((Basket)value).getWaveParameters();
    }

    contentPanel.configureComponents(createOrderBeans(), cwParms);
  }


  @Override
  protected boolean shouldEnablePriceComponents() {
    if (value == null || !shouldActivateComponent()) {
      return false;
    }
    // Price fields are enabled only for limit order types, and only while the editor is active on
    // a value.
    return ZOrder.isLimit(getOrdType());
  }


  @Override
  protected boolean shouldActivateComponent() {

    if (!GUIConfiguration.isEnabled("basket.quick.createwave")) {
      return false;
    }

    int validTypeCount = 0;
    Basket basket = null;
    // A basket counts when it permits actions and is either an index basket or has open quantity
    // above zero; other items are ignored. Example: one held basket and one non-index basket with
    // 500 open gives a count of 1.
    for (int i = 0, il = values.length; i < il; i++) {
      if (values[i] instanceof Basket) {
        basket = (Basket) values[i];
        if (basket.isActionAllowed()) {
          if (!basket.isIndex()) {
            if (Quant.greater(basket.getOpenQuantity(), 0.0)) {

              validTypeCount ++;
            }
          } else {
            validTypeCount ++;
          }
        }
      }
    }
    // The result of the group check, not the raw count, decides activation.
    validTypeCount = shouldActivateGroupComponent(validTypeCount, values.length > 1);
    return (validTypeCount > 0);
  }


  @Override
  protected BlotterMsgParmsPanel createParmsPanel() {
    return new BlotterMsgParmsPanel(settings, 100, false, true);
  }

  @Override
  protected String getResourceKey() {
    return RESOURCE_KEY;
  }


  @Override
  public void doOperation() {
    if (shouldActivateComponent()) {
      try {
        BasketWaveEditorConfirmationListener confirmationListener;
        List<Wave> wavesList = new ArrayList<Wave>();
        MessageParameters parms = contentPanel.getMessageParameters();
        // A MsgParametersException from these checks is reported as a validation error, and no
        // wave is created.
        parms.validate((short) 100);
        contentPanel.validateDestination(parms.getDestinationName(), 
                                         createOrderBeans());

        getResourceBundleUtility();
        Basket basket = null;
        OrderData ordData = null;
        for (int i = 0, il = values.length; i < il; i++) {
          if (values[i] instanceof Basket) {
            basket = (Basket) values[i];
            // Order data is built once, from the first Basket in the selection even when that
            // basket is later skipped, and every wave shares it.
            if (ordData == null) {
              ordData = getOrderData(basket, parms);
            }
            // Only the action-allowed flag is tested here. An allowed non-index basket with no
            // open quantity still gets a wave when another basket made the editor active.
            if (!allowObject(basket))
              continue;
            WaveData waveData = getWaveData(basket, parms);
            // Waves are created here, before any confirmation; sending happens later.
            wavesList.add(basket.createWave(waveData));
          }
        }
        // If every basket was skipped, nothing is confirmed or sent.
        if (wavesList.size() > 0) {
          String parmString = formatMessageParameters(parms);
          confirmationListener = new BasketWaveEditorConfirmationListener(wavesList,
                                                                          parmString,
                                                                          ordData);
          confirmWavesExecution(wavesList, ordData, parmString);

        }
      } catch (MsgParametersException me) {
        ErrorMessages.showError(me.getMessage(), "Validation Error");

      } catch (Throwable t) {
        ErrorMessages.showError(t.getMessage() + "\n" + "See logs for details.",
                                "Error occurred preparing wave(s)...");
        Log.error("CreateBasketWaveEditor", "doOperation", t);
      }
    }
  }

  @Override
  protected void storeMessageParameters() {
    // Nothing is stored while the editor is inactive or for a group row in grouped mode, and any
    // exception is swallowed.
    if (!shouldActivateComponent())
      return;
    try {
      Basket basket = (Basket)value;
      if (getBlotter().isGroupingOn()) {
        if (!getBlotter().groupedTableModel.isGroupRow(row)) {
          basket.setWaveParameters(contentPanel.getMessageParameters());
        }
      } else {
        basket.setWaveParameters(contentPanel.getMessageParameters());
      }
    } catch (Throwable ignore) {
      // ignored
    }
  }


  private OrderBean[] createOrderBeans() {
    List<BasketSymbolStatus> oneHundredList = new Vector<BasketSymbolStatus>();

    // Every selected item is cast to Basket, and all their status symbols are merged. Example:
    // baskets with 3 and 2 symbols give one 5-element array for extractOrderBeans.
    for (int i = 0, il = values.length; i < il; i++) {
      Basket basket = (Basket) values[i];
      oneHundredList.addAll((List<BasketSymbolStatus>) basket.getStatusSymbols());
    }
    BasketSymbolStatus[] oneHundredArr = oneHundredList.toArray(new BasketSymbolStatus[oneHundredList.size()]);
    return extractOrderBeans(oneHundredArr);
  }

  /**
   * Called back by the preview dialog; only a successful confirmation sends the waves, using the
   * parameter text captured when the listener was built.
   */
  private class BasketWaveEditorConfirmationListener extends OrderConfirmValidationListener {

    private String parmString;
    
    BasketWaveEditorConfirmationListener(List<Wave> wavesList, String parms, OrderData ordData) {
      super(wavesList, ordData);
      this.parmString = parms;
    }

    @Override
    public void confirmationSuccessful() {
      sendWaves(waves, parmString, orderData);
    }
  }


  private void sendWaves(final List<Wave> waveList, final String parmString, final OrderData ordData) {
    // The whole batch runs as one queued task, in list order. A failure on one wave is shown, and
    // the loop moves on to the next wave.
    taskQueue.enqueue(new Runnable() {
      @Override
      public void run() {
        for (Iterator<Wave> it = waveList.iterator(); it.hasNext();) {
          Wave wave = it.next();
          try {
            // Each wave is logged with its ID and the formatted parameters before it executes.
            Log.userEvent(resourceBundleUtility.getMessage("sending_wave",
                new Object[]{wave.getID(),parmString}));
            wave.execute(ordData, ProgressWaveListener.getInstance());
          } catch (Throwable t) {
            ErrorMessages.showError(t);
          }
        }
      }
    });
  }

  private boolean allowObject(Basket basket) {
    return basket.isActionAllowed();
  }

  private void confirmWavesExecution(List<Wave> waves, OrderData ordData, String parmString) {
    ConfirmValidationListener listener;
    // When confirmation is off in the GUI config, waves go straight to sendWaves; otherwise the
    // preview dialog decides through the listener.
    boolean askForConfirmation = GuiConfigManager.getInstance().getConfig().isAskForConfirmation();

    if (!askForConfirmation) {
      sendWaves(waves, parmString, ordData);
      return ;
    }

    listener = new BasketWaveEditorConfirmationListener(waves, parmString, ordData);
    ConfirmValidation cv = ConfirmValidationFactory.getConfirmValidation();
    cv.previewWave(MainPTSFrame.getInstance(), waves, ordData, listener);
  }

}
