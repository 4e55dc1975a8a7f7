/*
 * Renders a table cell either as a panel holding a check box, a 0-100 slider and a numeric label
 * for an algorithm's execution interval, or as a shared "No Algorithm" label when the cell value
 * is not an AbstractAlgorithm. Each render call stores the cell's algorithm in a field, so
 * getSliderValue, getCheckBox and getAlgorithm report on the most recently rendered cell. A change
 * listener registered in the constructor keeps the label in step with the slider and clears the
 * check box on every value change.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.neuron.client.AbstractAlgorithm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Renders an algorithm's execution time interval on a 0-100 slider, with a check box
 * and a label showing the current value. The components are prepared for a particular
 * row and can then be read back through the getters.
 */
public class AlgorithmSliderRowRenderer extends RowRenderer
{
   /**
    * Created per renderer instance despite the constant-style name; it is returned for every cell
    * whose value is not an algorithm.
    */
   private final JLabel NO_ALGORITHM_LABEL =
      new JLabel("No Algorithm", SwingConstants.CENTER);
   
   private final JPanel panel;
   private final JSlider slider;
   private final JLabel label;
   private final JCheckBox checkBox;

   /**
    * Algorithm of the last rendered cell; set back to null when a non-algorithm cell is rendered.
    */
   private AbstractAlgorithm algo;

   protected JComponent getComponent()
   {
      return null;
   }
   
   public AlgorithmSliderRowRenderer(BasicBlotter blotter)
   {
      super(blotter, 1);
      panel = new JPanel(new BorderLayout());
      slider = new JSlider(0,100);
      label = new JLabel();
      checkBox = new JCheckBox();
      
      NO_ALGORITHM_LABEL.setHorizontalAlignment(LabelRowRenderer.TEXT_ALIGNMENT);
      NO_ALGORITHM_LABEL.setVerticalAlignment(SwingConstants.CENTER);
      NO_ALGORITHM_LABEL.setOpaque(true);

      slider.setOrientation(SwingConstants.HORIZONTAL);
      slider.setPreferredSize(new Dimension(100, 20));
      // This client property is a Metal look-and-feel hint to fill the track up to the thumb;
      // other look and feels ignore it.
      slider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
      slider.setPaintLabels(true);
      
      label.setHorizontalAlignment(SwingConstants.CENTER);
      label.setHorizontalTextPosition(SwingConstants.CENTER);

      panel.setBorder(BorderFactory.createEmptyBorder(0,4,0,4));
      panel.add(checkBox, BorderLayout.WEST);
      panel.add(slider,   BorderLayout.CENTER);
      panel.add(label,    BorderLayout.EAST);

      checkBox.setSelected(false);
      
      // Fires whenever the slider value actually changes, including the setValue call during
      // rendering, so rendering a row with a different interval also unchecks the box and rewrites
      // the label.
      slider.addChangeListener(new ChangeListener(){
         public void stateChanged(ChangeEvent e)
         {
            checkBox.setSelected(false);
            label.setText(Integer.toString(slider.getValue()));
         }

      });
   }
   
   public Component getTableCellRendererComponent(
                 JTable table,
                 Object value, boolean isSelected, boolean hasFocus,
                 int row, int column)
   {
      // A cell counts as selected when its whole row is selected, so the controls are enabled
      // across the row and not only in the focused cell.
      isSelected = isSelected || table.isRowSelected(row);
      if (value instanceof AbstractAlgorithm)
      {
         this.algo = (AbstractAlgorithm)value;
         
         // The interval in seconds is used directly as the slider position; the slider clamps it
         // to 0-100, so 150 puts the thumb at 100.
         int sliderValue = algo.getExecTimeIntervalInSeconds();
         
         label.setText(Integer.toString(sliderValue));
         slider.setValue(sliderValue);

         label.setEnabled(isSelected);
         slider.setEnabled(isSelected);
         checkBox.setEnabled(isSelected);

         // setColors styles only the panel; the following lines copy its foreground, background
         // and the table font onto the child components so they match the row.
         setColors(table, panel, row, column, isSelected);

         // copy these colors to all the components
         
         label.setForeground(panel.getForeground());
         Color background = panel.getBackground();
         slider.setBackground(background);
         checkBox.setBackground(background);
         
         label.setFont(table.getFont());
         slider.setFont(table.getFont());
         
         return panel;
      }
      else
      {
         // Cleared so the getters do not return the algorithm of a previously rendered row.
         this.algo = null;
         NO_ALGORITHM_LABEL.setFont(table.getFont());
         setColors(table, NO_ALGORITHM_LABEL, row, column, isSelected);
         return NO_ALGORITHM_LABEL;
      }
   }

   /**
    * Reads the slider as left by the last render or by user dragging.
    */
   public int getSliderValue()
   {
      return slider.getValue();
   }

   public JCheckBox getCheckBox()
   {
      return checkBox;
   }

   public AbstractAlgorithm getAlgorithm()
   {
      return algo;
   }
}
