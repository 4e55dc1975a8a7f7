/*
 * Wraps a set of string items as check boxes in a column layout inside a scroll pane, and reports
 * which ones are ticked. Callers get an instance only from a factory method, which stores the
 * items and builds the GUI right away. After that the caller adds getScrollPane() to its own
 * layout and uses selectAll, clearSelection and getSelectedItems. The array of check boxes is the
 * only state, and all three methods read it. main is a demo frame with 100 items and buttons that
 * call these methods.
 */
package com.brirador.neuron.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

/**
 * Component based on a scrollable collection of JCheckBoxes, laid out
 * in columns, that allow users to select multiple items.
 */
public final class MulticheckBox {
	private String[] items;
	private JCheckBox[] checkBoxArray;
	private JPanel panel;
	private JScrollPane scrollPane;

	// Must use factory methods to instantiate.
	private MulticheckBox() {}

	/**
	 * A null array becomes an empty one, so the GUI is still built with no check boxes.
	 */
	public static MulticheckBox createMulticheckBox(String[] items) {
		if (items == null)
			items = new String[0];

		MulticheckBox multicheckBox = new MulticheckBox();
		multicheckBox.items = items;

		multicheckBox.buildGUI();

		return multicheckBox;
	}

	public static MulticheckBox createMulticheckBox(Collection itemColl) {
		if (itemColl == null)
			itemColl = new ArrayList(0);

		// Every element must be a String; toArray into a String[] fails for any other type.
		String[] items =
			(String[]) itemColl.toArray(new String[itemColl.size()]);

		return createMulticheckBox(items);
	}

	private void buildGUI() {
		// Build array of checkboxes.
		checkBoxArray = buildCheckBoxes(items);

		// Panel displays checkboxes in columns.
		panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// The panel uses a ColumnsLayout created with the values 20 and 4 to arrange the boxes in
		// columns.
		ColumnsLayout columnsLayout = new ColumnsLayout(panel, 20, 4);
		panel.setLayout(columnsLayout);
      
		scrollPane = new JScrollPane(panel);
		// The etched border goes on the scroll pane, and the panel inside keeps its 5-pixel empty
		// margin unless setBorder replaces it.
		scrollPane.setBorder(BorderFactory.createEtchedBorder());
      
		// Add checkboxes to the panel.
		for (int i = 0; i < checkBoxArray.length; i++) {
			panel.add(checkBoxArray[i]);
		}        
	}

	/**
	 * Makes one unselected box per item, labelled with the item text, at the same index.
	 */
	private static JCheckBox[] buildCheckBoxes(String[] items) {
		JCheckBox[] checkBoxArray = new JCheckBox[items.length];

		// Create array of checkboxes.
		for (int i = 0; i < items.length; i++) {
			String item = items[i];

			checkBoxArray[i] = new JCheckBox(item);          
		}

		return checkBoxArray;
	}

	/**
	 * Replaces the panel's 5-pixel empty margin, not the scroll pane's etched border.
	 */
	public void setBorder(Border border) {
		panel.setBorder(border);
	}
   
	public JScrollPane getScrollPane() {
		return scrollPane;
	}
   
	public void selectAll() {
		// Select all check boxes in reverse order
		for (int i = checkBoxArray.length - 1; i >= 0; i--)
			checkBoxArray[i].setSelected(true);
	}
   
	public void clearSelection() {
		// Deselect all check boxes in reverse order
		for (int i = checkBoxArray.length - 1; i >= 0; i--)
			checkBoxArray[i].setSelected(false);
	}   
   
	/**
	 * Returns the ticked labels in item order, or an empty array when none are ticked.
	 */
	public String[] getSelectedItems() {
		ArrayList selectedList = new ArrayList();  
		int size = checkBoxArray.length;
    	for (int i = 0; i < size; i++) {
    		if (checkBoxArray[i].isSelected())
    			selectedList.add(checkBoxArray[i].getText());
    	}
        
    	return (String[]) selectedList.toArray(new String[selectedList.size()]);      
	}
   
	public static void main(final String[] args) {    
		JFrame frame   = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		String[] items = new String[100];
      
		// Pads the numbers below 10 with a leading zero so labels sort the same way, e.g. i=5
		// gives "Item #05" and i=42 gives "Item #42".
		for (int i = 0; i < 100; i++)
			items[i] = "Item #" + (i<10 ? "0" : "") + i;
   
		final MulticheckBox multicheckBox = createMulticheckBox(items);
      
		JPanel panel = (JPanel) frame.getContentPane();
		panel.setLayout(new BorderLayout());
      
		panel.add(multicheckBox.getScrollPane(), BorderLayout.CENTER);
      
		final JPanel panel2   = new JPanel(new FlowLayout());
		final JButton all     = new JButton("All");
		final JButton none    = new JButton("None");      
		final JButton display = new JButton("Display");      
      
		all.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				multicheckBox.selectAll();
			}
		});      
      
		none.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				multicheckBox.clearSelection();
			}
		});      
      
		display.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String[] selectedItems = multicheckBox.getSelectedItems();
				
				for (int i = 0; i < selectedItems.length; i++)
					System.out.println(selectedItems[i]);
			}
		});      
      
		panel2.add(all);
		panel2.add(none);
		panel2.add(display);
      
		panel.add(panel2, BorderLayout.SOUTH);
      
		frame.setSize(640, 480);    
		frame.setVisible(true);
	}
  
}
