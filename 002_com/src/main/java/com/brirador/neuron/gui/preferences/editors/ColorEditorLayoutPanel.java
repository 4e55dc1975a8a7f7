package com.brirador.neuron.gui.preferences.editors;

import com.brirador.utils.gui.LayoutUtilities;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Utility class to layout a panel with color editors.
 */
public class ColorEditorLayoutPanel {
	private JPanel editorPanel;
	
	public ColorEditorLayoutPanel() {
		editorPanel = new JPanel( new BorderLayout() );
	}
	
	/**
	 * @return The layout editor panel with the color editors.
	 */
	public JPanel getEditorPanel() { return editorPanel; }
	
	/**
	 * Inserts the specified editors into a panel which is
	 * added to the editorPanel.
	 * Throws a runtime exception if there is a null in the array.
	 * @param editors The color editors.
	 */
	public void layoutEditors(ColorEditor[] editors) {
		// Null and empty arrays are rejected before any panel is built.
		if( editors == null ) {
			throw new NullPointerException("Color editors cannot be null.");
		}
		
		if( editors.length == 0) {
			throw new RuntimeException("No color editors to be added.");
		}
		
		layoutGUI(editors);
	}
	/**
	 * Insert the editors into the editor panel.
	 * 
	 * @param editors The color editors.
	 */
	private void layoutGUI(ColorEditor[] editors) {
		JPanel panel = new JPanel();
		
		for(ColorEditor editor: editors) {
			// A null element is found only here, after earlier editors were already added to the
			// local panel, which is then never attached.
			if( editor == null ) {
				throw new NullPointerException("Color editor may not be null.");
			}
			panel.add(editor.getLabel());
			panel.add(editor.getSamplePanel());
			panel.add(editor.getModifyButton());
		}
		
		// The 3 matches the three components added per editor, so each editor fills one row in
		// label, sample, button order.
		LayoutUtilities.makeCompactGrid(panel, 3);
		// NORTH keeps the grid at its preferred height at the top instead of stretching it.
		editorPanel.add(panel,BorderLayout.NORTH);
	}
}
