/*
 * Cancels the waves of a quick-cancel cell. After the renderer confirms the cell is active, it
 * collects each eligible wave with its symbol names, logs their IDs and opens the wave cancel
 * dialog with the wave-to-symbols map.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.base.Quant;
import com.brirador.base.Wave;
import com.brirador.neuron.gui.OrderModificationPanel;
import com.brirador.utils.Log;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * <B>Description:</B><BR>
 *
 * Quick Cancel Editor for Wave WaveRows.<BR>
 */
public class CancelWaveEditor extends AbstractCancelEditor
{
  /**
   * Constructor
   */
  public CancelWaveEditor(AbstractQuickCancelRenderer r) 
  {
    super(r);
  }
  
  /**
   * Do the wave cancel operation.
   */
  @Override
  public void doOperation() 
  {
    if (renderer.shouldActivateComponent())
    {
      Map<Wave, List<String>> waveMap = new HashMap<Wave, List<String>>();
      ArrayList<String> idList = new ArrayList<String>();

      // Only the waves the renderer counts are sent: a wave with leaves that allows actions.
      for (int i = 0, length = values.length; i < length; i++)
      {  
        if (!(values[i] instanceof Wave))
          continue;
        Wave wave = (Wave)values[i];
        if (!Quant.greater(wave.getLeavesQuantity(), 0.0) || !wave.isActionAllowed())
          continue;

        idList.add(wave.getID());
        // Each wave maps to a new LinkedList copy of all its symbol names, so the list can grow or
        // shrink, unlike the fixed-size view from Arrays.asList.
        waveMap.put(wave, new LinkedList<String>(Arrays.asList(wave.getAllSymbolNames())));
      }

      ResourceBundleUtility resourceBundleUtility =
          ((AbstractQuickCancelRenderer)renderer).getResourceBundleUtility();

      // The logged list holds only the IDs of waves that passed the filter above.
      Log.userEvent(resourceBundleUtility.getMessage("cancel_action", new Object[] {idList}));
      OrderModificationPanel.showWaveDialog((short) 0, waveMap);
    }
  }
}
