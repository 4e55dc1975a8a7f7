/*
 * Preferences editor for the three execute-panel colors: all, listed and OTC. It builds one
 * ColorEditor for each color in a shared ColorEditorLayoutPanel. The editors are loaded from the
 * AbstractExecutePanel whenever the GUI is fetched or cleaned up. On apply, the chosen colors go
 * to the panel and are saved under all.color, listed.color and otc.color.
 */
package com.brirador.neuron.gui.exec;

import com.brirador.neuron.gui.preferences.IPreferencesEditor;
import com.brirador.neuron.gui.preferences.editors.ColorEditor;
import com.brirador.neuron.gui.preferences.editors.ColorEditorLayoutPanel;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

public class ChildColorEditor implements IPreferencesEditor{
	private ColorEditor allColorEditor;
	private ColorEditor listedColorEditor;
	private ColorEditor otcColorEditor;
	private ColorEditorLayoutPanel colorEditorPanel;
	private AbstractExecutePanel executePanel;

	ChildColorEditor(AbstractExecutePanel executePanel) {
		this.executePanel = executePanel;
		colorEditorPanel = new ColorEditorLayoutPanel();
		allColorEditor = new ColorEditor(colorEditorPanel.getEditorPanel(), "execute_all", "execute_all");
		listedColorEditor = new ColorEditor(colorEditorPanel.getEditorPanel(), "execute_listed", "execute_listed");
		otcColorEditor = new ColorEditor(colorEditorPanel.getEditorPanel(), "execute_otc", "execute_otc");
		// All three editors are laid out on the panel returned by getEditorPanel, which
		// getEditorGUI later returns.
		colorEditorPanel.layoutEditors(new ColorEditor[] { allColorEditor, listedColorEditor, otcColorEditor });
	}

	/**
	 * The colors are set on the panel first, and then the same three colors are handed to
	 * savePreferences as a map.
	 */
	public void applyPreferences() {
		executePanel.setAllColor(allColorEditor.getSelectedColor());
		executePanel.setListedColor(listedColorEditor.getSelectedColor());
		executePanel.setOtcColor(otcColorEditor.getSelectedColor());

		Map prefsMap = new HashMap();
		prefsMap.put("all.color", allColorEditor.getSelectedColor());
		prefsMap.put("listed.color", listedColorEditor.getSelectedColor());
		prefsMap.put("otc.color", otcColorEditor.getSelectedColor());
		executePanel.savePreferences(prefsMap);
	}

	/**
	 * Only the editors change; the panel keeps its colors until applyPreferences runs.
	 */
	public void restoreDefaults() {
		allColorEditor.setSelectedColor(AbstractExecutePanel.Default.ALL_COLOR);
		listedColorEditor.setSelectedColor(AbstractExecutePanel.Default.LISTED_COLOR);
		otcColorEditor.setSelectedColor(AbstractExecutePanel.Default.OTC_COLOR);
	}

	public Component getEditorGUI() {
		// The editors are reloaded each time the GUI is fetched, so they show the panel's current
		// colors rather than picks left unapplied.
		initColorEditors();
		return colorEditorPanel.getEditorPanel();
	}

	public void cleanUp() {
		// Resetting to the panel's colors discards any edits that were not applied.
		initColorEditors();
	}

	public boolean isValidInput() {
		// Every color choice is accepted; there is nothing here to validate.
		return true;
	}

	private void initColorEditors() {
		allColorEditor.setSelectedColor(executePanel.getAllColor());
		listedColorEditor.setSelectedColor(executePanel.getListedColor());
		otcColorEditor.setSelectedColor(executePanel.getOtcColor());
	}
}
