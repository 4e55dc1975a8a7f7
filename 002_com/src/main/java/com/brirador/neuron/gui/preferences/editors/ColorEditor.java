package com.brirador.neuron.gui.preferences.editors;

import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Utility to create a label and button with corresponding sample.
 */
public class ColorEditor {
	private static final ComponentSettings settings = 
		ComponentSettings.getInstance("editor_color");
	private static final ResourceBundleUtility resourceBundleUtility =
		ResourceBundleUtility.getInstance("editor_color");
	
	/**
	 * Compares against the color shown before the dialog opened, so a cancelled dialog (null) or
	 * re-picking the same color leaves the sample untouched.
	 */
	private final ActionListener modifyListener = new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
			Color previous = getSelectedColor();
			Color selected = showColorChooser();
			if( selected != null && !selected.equals(previous) ) {
				setSelectedColor(selected);
			}
		}
	}; 
		
	/**
	 * The sample panel's background is the only place the selected color is kept; getSelectedColor
	 * and setSelectedColor read and write it directly.
	 */
	private JPanel samplePanel;
	private JButton modifyButton;
	private JLabel displayLabel;
	
	private JComponent parent;
	
	/**
	 * Create the editor.
	 * @param parent The component to work within.
	 * @param labelKey The key of the label resource.
	 * @param buttonKey the key of the button resource.
	 */
	public ColorEditor(JComponent parent, String labelKey, String buttonKey) {
		this.parent = parent;
		initGUI(labelKey, buttonKey);
	}
	/**
	 * Initialize the components.
	 * @param labelKey The key of the label resource.
	 * @param buttonKey the key of the button resource.
	 */
	private void initGUI(String labelKey, String buttonKey) {
		displayLabel = settings.createLabel(labelKey);
		
		samplePanel = new JPanel();
		// Make it easy to see white sample colors.
		samplePanel.setBorder( BorderFactory.createLineBorder(Color.gray) );
		
		modifyButton = settings.createButton(buttonKey);
		modifyButton.addActionListener(modifyListener);
	}
	
	/**
	 * @return The panel with the sample color. 
	 */
	public Component getSamplePanel() {
		return samplePanel;
	}
	
	/**
	 * @return The label of this editor.
	 */
	public Component getLabel() {
		return displayLabel;
	}
	
	/**
	 * @return The button to modify this editor.
	 */
	public Component getModifyButton() {
		return modifyButton;
	}
	
	/**
	 * Get the currently selected color.
	 * @return The selected color.
	 */
	public Color getSelectedColor() { return samplePanel.getBackground(); }
	
	/**
	 * Set the selected color.
	 * @param color The selected color
	 */
	public void setSelectedColor(Color color) {
		samplePanel.setBackground(color);
	}
	
	/**
	 * Show a color chooser dialog to select a color. Does not
	 * modify the color of the sample panel.
	 * @return The selected color or null if the user cancelled the dialog.
	 */
	public  Color showColorChooser() {
		String title = resourceBundleUtility.getTitle("color_chooser.dialog");
		Color initColor = getSelectedColor();
		// Modal dialog that starts on the current sample color and returns null on cancel; parent
		// only positions it.
		Color selectColor = JColorChooser.showDialog(parent,title,initColor);
		return selectColor;
	}
}
