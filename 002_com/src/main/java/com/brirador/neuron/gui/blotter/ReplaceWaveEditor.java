/*
 * Quick-replace editor for one or more selected waves in a blotter. It fills the parameter panel
 * from a wave's saved replace parameters or from the wave itself, and decides whether the control
 * is active. On operation it turns the panel's message parameters into one ReplaceData shared by
 * every selected wave. doOperation maps each selected wave to the list of all its symbol names,
 * then either asks for confirmation, whose listener calls replaceWaves on success, or calls
 * replaceWaves directly. replaceWaves defers the work to the task queue and replaces each wave in
 * turn, catching failures per wave.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.base.ICreateWaveParameters;
import com.brirador.base.Quant;
import com.brirador.base.ReplaceData;
import com.brirador.base.Wave;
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

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReplaceWaveEditor extends AbstractReplaceEditor {
   private static final String RESOURCE_KEY = "qc_replace_wave";

   public ReplaceWaveEditor(BasicBlotter blotter) {
      super(blotter);
   }

   /**
    * Saved replace parameters on the current wave take precedence; without them the panel is
    * prepared from the wave's own state.
    */
   protected void configureGui() {
      final ICreateWaveParameters parms = ((Wave)value).getReplaceParameters();
      if (parms != null) {
         contentPanel.configureComponents(null, parms);
      }
      else {
         contentPanel.prepareForWaveReplace((Wave)value);
      }
   }

   protected BlotterMsgParmsPanel createParmsPanel() {
      return new BlotterMsgParmsPanel(settings, 1);
   }

   /**
    * Active only when the "wave.quick.replace" flag is enabled and at least one selected wave has
    * leaves quantity above zero (per Quant.greater) and allows actions. For example, three waves
    * with leaves 0, a held wave with 100, and an allowed wave with 100 give allowCount 1, so the
    * editor is active. An empty selection gives 0 and stays inactive.
    */
   protected boolean shouldActivateComponent() {
      boolean enabled = false;
      if (GUIConfiguration.isEnabled("wave.quick.replace")) {
         int allowCount = 0;
         final int length = values.length;
         for (int i = 0; i < length; i++) {
            final Wave wave = (Wave)values[i];
            if (Quant.greater(wave.getLeavesQuantity(), 0.0) && wave.isActionAllowed()) allowCount++;
         }

         enabled = allowCount > 0;
      }
      return enabled;
   }

   /**
    * Price fields are editable only for a wave value, only while the component is active, and only
    * when the panel's order type is a limit type per ZOrder.isLimit.
    */
   protected boolean shouldEnablePriceComponents() {
      if ((value instanceof Wave) && shouldActivateComponent()) return ZOrder.isLimit(contentPanel.getOrdType());
      return false;
   }

   protected String getResourceKey() {
      return RESOURCE_KEY;
   }

   public void doOperation() {
      // Rechecked here so the operation does nothing when no selected wave is replaceable.
      if (shouldActivateComponent()) {
         final Map waveMap = new HashMap();
         try {
            final MessageParameters parms = contentPanel.getMessageParameters();
            final String parmsString = formatMessageParameters(parms);

            // A single ReplaceData is built from the panel parameters and the whole selection, and
            // every wave receives the same one.
            final ReplaceData replaceData = getReplaceData(parms, values);

            for (int i = 0, iend = values.length; i < iend; i++) {
               final Wave wave = (Wave)values[i];

               // Each wave is mapped to all of its symbol names, so the replace covers every
               // symbol of the wave rather than a chosen subset.
               String[] waveSymbols = wave.getAllSymbolNames();
               waveMap.put(wave,Arrays.asList(waveSymbols));
               
            }


            // With the confirmation preference on, nothing is sent unless the dialog calls
            // confirmationSuccessful on the listener. With it off, the replace is queued at once.
            if (GuiConfigManager.getInstance().getConfig().isAskForConfirmation()) {
               ConfirmValidationListener validationListener = new ReplaceWaveEditorConfirmValidationListener(waveMap, replaceData, parmsString);

               ConfirmValidation cv = ConfirmValidationFactory.getConfirmValidation();
               cv.confirmWaveReplace(MainPTSFrame.getInstance(), replaceData, validationListener, waveMap);
            } else {
               replaceWaves(waveMap, replaceData, parmsString);
            }
         }
         catch (Throwable t) {
            // Any Throwable while reading the panel, building ReplaceData or collecting symbols is
            // shown to the user and logged, and no replace is queued.
            ErrorMessages.showError(t.getMessage(), "Error occurred while preparing Replace Request...");
            Log.error("ReplaceWaveEditor",
                      "doOperation",
                      t);;
         }
      }
   }

   private void replaceWaves(final Map waveSymbolMap, final ReplaceData replaceData, final String parmStr) {
      // The settings are captured before enqueuing and are only used to decide whether the
      // user-event log line is written.
      final ComponentSettings settings = getSettings();
      taskQueue.enqueue(new Runnable() {
         public void run() {
            final Iterator entryIter = waveSymbolMap.entrySet().iterator();
            while (entryIter.hasNext()) {
               final Map.Entry entry = (Map.Entry)entryIter.next();
               final List symbolList = (List)entry.getValue();
               // Wave.replace takes a String array, so the stored list is converted for each wave.
               final String[] symbols = (String[])symbolList.toArray(new String[0]);
               final Wave wave = (Wave)entry.getKey();
               if (settings != null) {
                  Log.userEvent(resourceBundleUtility.getMessage("replacing_wave", new Object[] { wave.getID(), parmStr }));
               }
               // Each wave has its own try block, so one failing replace is reported and logged
               // and the loop moves on to the next wave.
               try {
                  wave.replace(symbols, replaceData, ProgressReplaceListener.getInstance());
               }
               catch (Throwable t) {
                  ErrorMessages.showError(t);
                  Log.error("ReplaceWaveEditor",
                            "replaceWaves",
                            t);
               }
            }
         }
      });
   }
   
   /**
    * The wave-level editor does no per-price checks, so every price passes here.
    */
   protected void validatePrice(Object[] values, int priceType, double priceDelta) throws Throwable {
   }

   /**
    * Stores the panel's current parameters on the wave so configureGui can restore them next time.
    * This happens only while the component is active.
    */
   protected void storeMessageParameters() {
      if (shouldActivateComponent()) {
         try {
            final Wave wave = (Wave)value;
            wave.setReplaceParameters(contentPanel.getMessageParameters());
         }
         catch (Throwable t) {}
      }
   }
   /**
    * Keeps the map, replace data and parameter text from doOperation, so a replace after
    * confirmation uses exactly what was prepared before the dialog.
    */
   private class ReplaceWaveEditorConfirmValidationListener extends ConfirmValidationAdapter {
      private Map waveSymbolMap;
      private ReplaceData rdata;
      private String parmStr;
      
      public ReplaceWaveEditorConfirmValidationListener(Map waveSymbolMap, ReplaceData rdata, String parmStr) {
         this.waveSymbolMap = waveSymbolMap;
         this.rdata = rdata;
         this.parmStr = parmStr;
      }
      
      public void confirmationSuccessful() {
         replaceWaves(waveSymbolMap, rdata, parmStr);
      }
   }
}
