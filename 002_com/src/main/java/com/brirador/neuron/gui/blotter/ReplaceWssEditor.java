/*
 * Quick-replace editor for selected wave-symbol rows. The panel is filled only when exactly one
 * row is selected, from that row's saved replace parameters or its own symbol state. When grouping
 * is on, group rows never read or store saved parameters. doOperation groups the selected symbols
 * by owning wave, listing each symbol once per wave. It then confirms or calls replaceWSS
 * directly, and replaceWSS enqueues one task that replaces each wave's listed symbols in turn.
 * Activation counts replaceable rows and passes the count through shouldActivateGroupComponent.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.base.ICreateWaveParameters;
import com.brirador.base.Quant;
import com.brirador.base.ReplaceData;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ProgressReplaceListener;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.neuron.gui.validator.ConfirmValidation;
import com.brirador.neuron.gui.validator.ConfirmValidationAdapter;
import com.brirador.neuron.gui.validator.ConfirmValidationFactory;
import com.brirador.neuron.gui.validator.ConfirmValidationListener;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ComponentSettings;
import com.aldavio.config.GUIConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReplaceWssEditor extends AbstractReplaceEditor {
   private static final String RESOURCE_KEY = "qc_replace_wss";

   public ReplaceWssEditor(BasicBlotter blotter) {
      super(blotter);
   }

   protected void configureGui() {
      ICreateWaveParameters parms = null;
      final WaveSymbolStatus wss = getWaveSymbolStatus();
      if (wss != null) {
         // On a group row parms stays null, so the panel is prepared from the row itself instead
         // of from saved parameters.
         if (getBlotter().isGroupingOn()) {
            if (!getBlotter().groupedTableModel.isGroupRow(row)) {
               parms = wss.getReplaceParameters();
            }
         }
         else {             
            parms = wss.getReplaceParameters();
         }
		   if (parms != null) {
		      // Saved parameters are applied together with the row's symbol and last price.
		      contentPanel.configureComponents(wss.getSymbol(), wss.getLast(), parms);
		   }
		   else {
		      contentPanel.prepareForWssReplace(wss);
		   }
      }
   }

   protected BlotterMsgParmsPanel createParmsPanel() {
      return new BlotterMsgParmsPanel(settings, 1);
   }
   
   /**
    * Rows that are not WaveSymbolStatus are skipped. For example, two rows, one with 500 leaves on
    * an allowed wave and one with 0 leaves, give allowCount 1 before the group adjustment.
    */
   protected boolean shouldActivateComponent() {
      boolean enabled = false;
      if (GUIConfiguration.isEnabled("wavedetail.quick.replace")) {
         int allowCount = 0;
         final int length = values.length;
         for (int i = 0; i < length; i++) {
            if (values[i] instanceof WaveSymbolStatus) {
               final WaveSymbolStatus wss = (WaveSymbolStatus)values[i]; 
               if (Quant.greater(wss.getLeavesQuantity(), 0.0) && wss.getWave().isActionAllowed()) { 
                  allowCount++; 
               } 
            }
         }
         // The group hook receives the count and whether more than one row is selected, and its
         // result decides activity.
         allowCount = shouldActivateGroupComponent(allowCount, values.length > 1);
         enabled = allowCount > 0;
      }
      return enabled;
   }

   protected boolean shouldEnablePriceComponents() {
      // Price fields need exactly one selected row, because getWaveSymbolStatus returns null
      // otherwise.
      if (getWaveSymbolStatus() != null && shouldActivateComponent()) return ZOrder.isLimit(contentPanel.getOrdType());
      return false;
   }

   protected String getResourceKey() {
      return RESOURCE_KEY;
   }

   /**
    * Mirrors configureGui: parameters are stored only for a single non-group row, so a group row
    * never gets saved parameters.
    */
   protected void storeMessageParameters() {
      WaveSymbolStatus wss = getWaveSymbolStatus();
      if (wss != null && shouldActivateComponent()) {
         try {
            if (getBlotter().isGroupingOn()) {
               if (!getBlotter().groupedTableModel.isGroupRow(row)) { 
                  wss.setReplaceParameters(contentPanel.getMessageParameters());
               }
            }
            else { 
               wss.setReplaceParameters(contentPanel.getMessageParameters());
            }
         }
         catch (Throwable t) {}
      }
   }

   public void doOperation() {
      if (shouldActivateComponent()) {
         final Map waveMap = new HashMap();     

         try {
            final MessageParameters parms = contentPanel.getMessageParameters();
            final String parmString = formatMessageParameters(parms);
            // One ReplaceData is built from the panel parameters and the whole selection and is
            // shared by all waves.
            final ReplaceData replaceData = getReplaceData(parms, values);

            for (int i = 0, iend = values.length; i < iend; i++) {
               final WaveSymbolStatus wss = (WaveSymbolStatus)values[i];
               final Wave wave = wss.getWave();
               final String symbol = wss.getSymbol();
               // Groups symbols under their wave and skips repeats. For example, rows (W1,AAA),
               // (W1,BBB), (W1,AAA), (W2,AAA) give W1→[AAA,BBB] and W2→[AAA].
               List symbolList = (List)waveMap.get(wave); 
               if (symbolList == null) { 
                  symbolList = new ArrayList(); 
                  waveMap.put(wave, symbolList); 
               } 
               if (!symbolList.contains(symbol)) { 
                  symbolList.add(symbol); 
               } 
            }

            // With confirmation on, replaceWSS runs only when the dialog calls
            // confirmationSuccessful on the listener.
            if (GuiConfigManager.getInstance().getConfig().isAskForConfirmation()) {
               ConfirmValidationListener validationListener = new ReplaceWssEditorConfirmValidationListener(waveMap, replaceData, parmString);
      
               ConfirmValidation cv = ConfirmValidationFactory.getConfirmValidation();
               cv.confirmWaveReplace(MainPTSFrame.getInstance(), replaceData, validationListener, waveMap);
            } else {
               replaceWSS(waveMap, replaceData, parmString);
            }
         } catch (Throwable t) {
            // A failure while preparing is shown to the user, and no replace is queued.
            ErrorMessages.showError(t.getMessage(), "Error occurred while preparing Replace Request...");
         }
      }
   }

   private void replaceWSS(final Map waveSymbolMap, final ReplaceData replaceData, final String parmStr) {
      // The settings are captured before enqueuing and only decide whether the user event is
      // logged.
      final ComponentSettings settings = getSettings();
      taskQueue.enqueue(new Runnable() {
         public void run() {
            final Iterator entryIter = waveSymbolMap.entrySet().iterator();
            while (entryIter.hasNext()) {
               final Map.Entry entry = (Map.Entry)entryIter.next();
               final List symbolList = (List)entry.getValue();
               // Each wave is replaced only for the symbols collected for it, not for all of its
               // symbols.
               final String[] symbols = (String[])symbolList.toArray(new String[0]);
               final Wave wave = (Wave)entry.getKey();
               if (settings != null) {
                  Log.userEvent(resourceBundleUtility.getMessage("replacing_wss", new Object[] { wave.getID(), parmStr }));
               }
               // Each wave has its own try block, so a failure on one wave is shown and logged and
               // the next wave is still processed.
               try {
                  wave.replace(symbols, replaceData, ProgressReplaceListener.getInstance());
               }
               catch (Throwable t) {
                  ErrorMessages.showError(t);
                  Log.error("ReplaceWssEditor",
                            "replaceWSS",
                            t);
               }
            }
         }
      });
   }

   /**
    * Only WaveSymbolStatus entries are checked, and a Throwable from checkPrice stops the loop and
    * propagates.
    */
   protected void validatePrice(Object[] values, int priceType, double priceDelta) throws Throwable {
      for (int i = 0, iend = values.length; i < iend; i++) if (values[i] instanceof WaveSymbolStatus) checkPrice((WaveSymbolStatus)values[i], priceType, priceDelta);
   }
   
   private void runReplaceWave(final Wave wave, final ReplaceData replaceData, final String[] symbols) {
      taskQueue.enqueue(new Runnable() {
         public void run() {
            if (symbols == null || symbols.length == 0) {
               wave.replace(replaceData, ProgressReplaceListener.getInstance());
            }
            else {
               wave.replace(symbols, replaceData, ProgressReplaceListener.getInstance());
            }
         }
      });
   }
   
   /**
    * Keeps the arguments from doOperation, so a confirmed replace uses the same grouping, data and
    * parameter text.
    */
   private class ReplaceWssEditorConfirmValidationListener extends ConfirmValidationAdapter {
      private Map waveSymbolMap;
      private ReplaceData rdata;
      private String parmStr;
      
      public ReplaceWssEditorConfirmValidationListener(Map waveSymbolMap, ReplaceData rdata, String parmStr) {
         this.waveSymbolMap = waveSymbolMap;
         this.rdata = rdata;
         this.parmStr = parmStr;
      }
      
      public void confirmationSuccessful() {
         replaceWSS(waveSymbolMap, rdata, parmStr);
      }
   }
   
   /**
    * Returns the row only when exactly one value is selected. With none or several it returns
    * null, which turns off panel configuration, stored parameters and price editing.
    */
   private WaveSymbolStatus getWaveSymbolStatus() {
      if (values != null && values.length == 1) {
         return (values[0] instanceof WaveSymbolStatus) ? (WaveSymbolStatus)values[0] : null;
      } 
      return null; 
   } 
}
