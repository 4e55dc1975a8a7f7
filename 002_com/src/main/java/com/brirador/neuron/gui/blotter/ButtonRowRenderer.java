/*
 * Renders a button in each blotter row, or an empty opaque label in the summary table, and colours
 * either one through setColors.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.utils.gui.ImageLoader;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;

/**
 * <B>Description:</B> Row renderer that shows a button in each row<BR>
 */
public class ButtonRowRenderer extends RowRenderer
{
  protected final JButton button;
  protected final JLabel nullButton = new JLabel();

  @Override
  protected JComponent getComponent() {
    return button;
  }
  
	public ButtonRowRenderer(BasicBlotter blotter, String label, String iconName)
	{
		super(blotter, JLabel.LEFT);
		button = new JButton(label) {
		  // Captures the button's own border once the button is built. Any border set later is
		  // then wrapped around it instead of replacing it.
		  private final Border buttonBorder = getBorder();
		  @Override
      public void setBorder(Border border) {
        super.setBorder(BorderFactory.createCompoundBorder(border, buttonBorder));
      }
		};
		button.setOpaque(true);
		
		Icon icon = ImageLoader.loadAsIcon(iconName);
		if (icon != null) {
			button.setIcon(icon);
		}

		// For the summary table
		nullButton.setOpaque(true);
	}
	

	
	@Override
  public Component getTableCellRendererComponent(
		JTable table, 
		Object value, 
        boolean isSelected, 
        boolean hasFocus,
		int row,
		int column) 
	{
	  // A row counts as selected when Swing passes isSelected or when the table reports that row
	  // as selected.
	  return setColors(table, (blotter.isSummaryTable(table)) ? nullButton : button, row, column, isSelected|| table.isRowSelected(row));
	}
	
	public JButton getButton() {
		return button;
	}

}
