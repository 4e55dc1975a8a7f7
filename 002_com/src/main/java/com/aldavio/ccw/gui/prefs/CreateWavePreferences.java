/*
 * Registers one preferences node whose editor shows a read-only table of the broker algorithm
 * profiles from the integrated FIXatdl context. The table is rebuilt each time the editor GUI is
 * requested, with one row per profile.
 */
package com.aldavio.ccw.gui.prefs;

import com.brirador.neuron.gui.preferences.AbstractPreferencesEditor;
import com.brirador.neuron.gui.preferences.PreferenceNode;
import com.brirador.neuron.gui.preferences.PreferencesManager;
import com.aldavio.fixatdl.utils.BrokerAlgoDetail;
import com.aldavio.fixatdl.utils.BrokerAlgoProfileManager;
import com.aldavio.fixatdl.utils.IBrokerAlgoProfileManager;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import java.awt.Component;

/**
 * The preferences of the create wave dialog: the node "Create Wave" shows the broker algorithms
 * the dialog offers (their destinations, FIXatdl files, regions and asset classes).
 */
public class CreateWavePreferences {
	public static final String NODE_ID = "Create Wave";

	/**
	 * The column order must match the order of values in each added row.
	 */
	private static final String[] COLUMNS = { "Destination", "ATDL File", "Region", "Asset Class" };

	public void addNodes() throws Exception {
		PreferencesManager.getInstance().addNode(new PreferenceNode(NODE_ID, new BrokerAlgorithmsEditor()));
	}

	private static class BrokerAlgorithmsEditor extends AbstractPreferencesEditor {

		public Component getEditorGUI() {
			DefaultTableModel model = new DefaultTableModel(COLUMNS, 0) {
				private static final long serialVersionUID = 1L;

				// Every cell is read-only, because the table only lists the profiles.
				public boolean isCellEditable(int row, int column) {
					return false;
				}
			};
			// Only the map's values are used and its keys are ignored; rows follow the map's
			// iteration order.
			for (BrokerAlgoDetail detail : BrokerAlgoProfileManager.getInstance()
					.getAllBrokerProfiles(IBrokerAlgoProfileManager.ATDLContext.INTEGRATED).values()) {
				model.addRow(new Object[] { detail.getDestination(), detail.getAtdlFileName(), detail.getRegion(),
						detail.getAssetClass() });
			}
			return new JScrollPane(new JTable(model));
		}
	}
}
