/*
 * Cancels open work for the wave-symbol statuses selected in a blotter, but only when the paired
 * renderer reports the control as active. Without grouping, only the first selected status is
 * used. With grouping, every selected status is bucketed by its wave, with symbols de-duplicated
 * per wave. A status counts only while it still has leaves quantity and its wave permits actions,
 * and the collected symbols go to the wave cancel dialog in OrderModificationPanel.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.base.Quant;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.neuron.gui.OrderModificationPanel;
import com.brirador.utils.Log;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Concrete impl of quick cancel editor given a WSS type.
 */
public class CancelWssEditor extends AbstractCancelEditor {

  public CancelWssEditor(AbstractQuickCancelRenderer rend) {
    super(rend);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void doOperation() {
    if (renderer.shouldActivateComponent()) {
      if (renderer.getBlotter().isGroupingOn()) {
        handleGroupedSymbols();
      } else {
        // Without grouping only values[0] is looked at, and the cast expects the first selected
        // item to be a WaveSymbolStatus.
        WaveSymbolStatus status = (WaveSymbolStatus) values[0];
        Wave wave = status.getWave();
        HashSet<String> symSet = new HashSet<String>();
        // If the status fails allowObject, the set stays empty and the dialog below still opens
        // for the wave.
        if (allowObject(status)) {
          symSet.add(status.getSymbol());
        }
        ResourceBundleUtility rbu = ((AbstractQuickCancelRenderer) renderer).getResourceBundleUtility();
        // The symbols are wrapped in one list, so the message formatter receives a single
        // argument.
        Log.userEvent(rbu.getMessage("cancel_action", 
            new Object [] {
                new ArrayList(symSet)}));
        OrderModificationPanel.showWaveDialog((short)0, wave, symSet);
      }
    
    }
  }
  
  
  private void handleGroupedSymbols(){    
    Map<Wave, List<String>> waveToSymsMap =  new HashMap<Wave, List<String>>();
   
    HashSet<String> allSyms = new HashSet<String>();
    
    // Items that are not WaveSymbolStatus are skipped without notice.
    for (int i = 0, il = values.length; i < il; i++) {
      if (values[i] instanceof WaveSymbolStatus) {
        WaveSymbolStatus status = (WaveSymbolStatus) values[i];
        if (!allowObject(status))
          continue;
        
        List<String> symList = waveToSymsMap.get(status.getWave());
        if (symList == null) {
          symList = new LinkedList<String>();
          waveToSymsMap.put(status.getWave(), symList);
        }
        // Example: (W1,IBM), (W1,IBM), (W2,MSFT) yields W1:[IBM] and W2:[MSFT], and the repeated
        // IBM is dropped.
        if (!symList.contains(status.getSymbol())){
          symList.add(status.getSymbol());
          allSyms.add(status.getSymbol());
        }
      }
    }
    // Two or more waves use the per-wave map form; with one wave, allSyms holds exactly that
    // wave's symbols and the single-wave form is used.
    if (waveToSymsMap.keySet().size() > 1)
      OrderModificationPanel.showWaveDialog((short) 0, waveToSymsMap);
    else
      OrderModificationPanel.showWaveDialog((short) 0, waveToSymsMap.keySet().iterator().next(), allSyms);
  }
  

  /**
   * Leaves quantity must be strictly above zero by Quant.greater, and the wave must allow actions;
   * the renderer applies the same two tests when counting.
   */
  private boolean allowObject(WaveSymbolStatus wss) {
    return Quant.greater(wss.getLeavesQuantity(), 0.0) && wss.getWave().isActionAllowed();
  }
}
