package com.brirador.neuron.gui.blotter;

import com.brirador.neuron.client.AbstractAlgorithm;
import com.brirador.utils.AbstractCellEditor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * Requires some work to be done before editing begins and ends.
 */
public class AlgorithmSilderRowEditor extends AbstractCellEditor {

   private final AlgorithmSliderRowRenderer renderer;


   /**
    * Constructor; Sets up listeners and stuff
    */
   public AlgorithmSilderRowEditor(AlgorithmSliderRowRenderer renderer) {
      this.renderer = renderer;
      final JCheckBox check = renderer.getCheckBox();
      // The algorithm is updated only when the box becomes checked; unchecking leaves it
      // unchanged.
      check.addActionListener(
            new ActionListener(){
               public void actionPerformed(ActionEvent e) {
                  if (check.isSelected()) {
                     final AbstractAlgorithm algo = AlgorithmSilderRowEditor.this.renderer.getAlgorithm();
                     if (algo != null) {
                        int sliderValue = AlgorithmSilderRowEditor.this.renderer.getSliderValue();
                        // The slider value serves as both the interval in seconds and the stored
                        // slider position. Example: a slider at 30 sets a 30-second interval.
                        algo.setExecTimeIntervalInSeconds(sliderValue);
                        algo.setSliderValue(sliderValue);
                     }
                  }
               }
            }
      );

   }


   /**
    * Just call the renderer
    */
   public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      // The editor reuses the renderer's component, always drawn as selected and without focus.
      return renderer.getTableCellRendererComponent(table, value, true, false, row, column);
   }

   /**
    * The value is the slider value, so it will be an integer.
    * @return boolean
    */
   public boolean stopCellEditing() {
      // The slider value is stored before the superclass finishes editing, so it is in place when
      // editing stops.
      setCellEditorValue(renderer.getSliderValue());
      return super.stopCellEditing();
   }
}
