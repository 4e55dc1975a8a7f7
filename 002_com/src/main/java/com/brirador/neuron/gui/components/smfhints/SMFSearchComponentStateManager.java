package com.brirador.neuron.gui.components.smfhints;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.properties.ConfigUtil;

import java.util.List;

/**
 * Loads and saves the user's security master search field settings in the configuration
 * database. A user without stored settings gets the defaults for the available columns.
 */
public class SMFSearchComponentStateManager {

	private static final String CLASS_NAME = SMFSearchComponentStateManager.class.getName();

	private static final String CONFIG_TYPE = "gui.preferences";

	private static final String CONFIG_NAME = "smf.search.component";

	private static SMFSearchComponentStateManager instance;

	private final List<String> availableDisplayColumns;

	private final List<String> availableSearchColumns;

	private SMFSearchComponentState componentState;

	private SMFSearchComponentStateManager(List<String> pDisplayColumns, List<String> pSearchColumns) {
		availableDisplayColumns = pDisplayColumns;
		availableSearchColumns = pSearchColumns;
	}

	/**
	 * Returns the single manager; the columns are taken on the first call only.
	 */
	public static synchronized SMFSearchComponentStateManager getInstance(List<String> pDisplayColumns,
			List<String> pSearchColumns) {
		if (instance == null) {
			instance = new SMFSearchComponentStateManager(pDisplayColumns, pSearchColumns);
		}
		return instance;
	}

	/**
	 * Loaded once and cached. If nothing is stored, or loading fails, the defaults are used.
	 */
	public synchronized SMFSearchComponentState getComponentState() {
		if (componentState == null) {
			try {
				Object stored = ConfigUtil.getDefaultInstance().loadObject(
						ZConnection.getInstance().getUserProfile().getUserId(), CONFIG_TYPE, CONFIG_NAME);
				if (stored instanceof SMFSearchComponentState) {
					componentState = (SMFSearchComponentState) stored;
				}
			} catch (Throwable t) {
				Log.error(CLASS_NAME, "getComponentState", "Error loading SMF search settings: {0}", t,
						new Object[] { t.getMessage() });
			}
			if (componentState == null) {
				componentState = new SMFSearchComponentState();
				componentState.initializeDefaults(availableDisplayColumns, availableSearchColumns);
			}
		}
		return componentState;
	}

	/**
	 * Makes the given state the current one and stores it. The save runs on its own thread so the
	 * user interface does not wait for the database; failures are logged.
	 */
	public void saveToDatabase(final SMFSearchComponentState pState) {
		synchronized (this) {
			componentState = pState;
		}
		new Thread("SMFSearchComponentState-save") {
			public void run() {
				try {
					ConfigUtil.getDefaultInstance().saveObject(
							ZConnection.getInstance().getUserProfile().getUserId(), CONFIG_TYPE, CONFIG_NAME, pState);
				} catch (Throwable t) {
					Log.error(CLASS_NAME, "saveToDatabase", "Error saving SMF search settings: {0}", t,
							new Object[] { t.getMessage() });
				}
			}
		}.start();
	}
}
