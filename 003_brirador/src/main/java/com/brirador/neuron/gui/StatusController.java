package com.brirador.neuron.gui;

import com.brirador.neuron.client.StatusInfo;
import com.brirador.neuron.client.StatusTableModel;
import com.brirador.neuron.client.SystemHealthStatusTableModel;
import com.brirador.sahara.quotefeed.QuoteFeedStatusController;
import com.brirador.utils.properties.PropertyFile;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Singleton that owns one status label and one status table model per subsystem. The index
 * constants below select a pair in setStatus, getStatus and getStatusLabel.
 */
public final class StatusController {
	// The table indices of the status tables:
	public static final int BASKET_SERVER = 0;
	public static final int TRADE_MONITOR = 1;
	public static final int FIX_ENGINE = 2;
	public static final int DATABASE = 3;
	public static final int QUOTE_FEED = 4;
	public static final int SYSTEM_HEALTH = 5;

	/**
	 * Volatile so that a thread passing the unlocked null check in getInstance sees a fully built
	 * controller.
	 */
	private static volatile StatusController statusController;

	private ButtonStatusLabel systemHealthStatusLabel = new ButtonStatusLabel(
			"System");
	private ButtonStatusLabel basketServerStatusLabel = new ButtonStatusLabel(
			"Basket Server");
	private ButtonStatusLabel tradeMonitorStatusLabel = new ButtonStatusLabel(
			"Trade Monitor");
	private ButtonStatusLabel fixEngineStatusLabel = new ButtonStatusLabel(
			"FIX Engine");
	private ButtonStatusLabel databaseStatusLabel = new ButtonStatusLabel(
			"Database");
	private ButtonStatusLabel quoteFeedStatusLabel = new ButtonStatusLabel(
			"Quote Feed");

	private StatusTableModel systemHealthTableModel = new SystemHealthStatusTableModel();
	private StatusTableModel basketServerTableModel = new StatusTableModel();
	private StatusTableModel tradeMonitorTableModel = new StatusTableModel();
	private StatusTableModel fixEngineTableModel = new StatusTableModel();
	private StatusTableModel databaseTableModel = new StatusTableModel();
	private StatusTableModel quoteFeedTableModel = new StatusTableModel();

	private StatusDialog statusDialog;

	private ConnectionStatusPanel connectionStatusPanel;
	private QuoteFeedStatusController quoteFeedStatusController;

	private JToolBar toolBar;
	private ProgressComboBox progressComboBox;
	private JPanel statusPanel;

	/**
	 * Every table except the FIX engine one starts with one row of status 1, which the dialog
	 * shows as "in transition".
	 */
	private StatusController() {
		// insert startup statuses
		insertStartupStatus(systemHealthTableModel,
				"Connecting to System Health Monitor...");
		insertStartupStatus(basketServerTableModel,
				"Connecting to Basket Server...");
		insertStartupStatus(tradeMonitorTableModel,
				"Connecting to Trade Monitor...");
		insertStartupStatus(databaseTableModel, "Connecting to Database...");
		insertStartupStatus(quoteFeedTableModel,
				"Connecting to Quote Feed...");

		// make sure the connection status panel is there and set
		connectionStatusPanel = getConnectionStatusPanel();

		// add all the listeners
		addWindowListener(systemHealthStatusLabel, systemHealthTableModel,
				"System Status");
		addWindowListener(basketServerStatusLabel, basketServerTableModel,
				"Basket Server Status");
		addWindowListener(tradeMonitorStatusLabel, tradeMonitorTableModel,
				"Trade Monitor Status");
		// Only the FIX engine dialog gets an extra "Status" tab. That tab needs
		// connectionStatusPanel, so the panel must be created before this call; a null panel gives
		// a history-only dialog.
		addWindowListener(fixEngineStatusLabel, fixEngineTableModel, "Status",
				connectionStatusPanel, "FIX Engine Status");
		addWindowListener(databaseStatusLabel, databaseTableModel,
				"Database Status");
		addWindowListener(quoteFeedStatusLabel, quoteFeedTableModel,
				"Quote Feed Status");

		// The database is reported up (status 2) at once, as a second row after its "Connecting"
		// row.
		StatusInfo info = new StatusInfo();
		info.setDescription("Database connection established.");
		info.setStatus(2);
		info.setTime(new Date());
		databaseTableModel.insertStatusInfo(info);

		databaseStatusLabel.setStatus(2);

		// create the quote feed status controller
		quoteFeedStatusController = new QuoteFeedStatusController(
				PropertyFile.getInstance().getQuoteFeedTimeout());

		// initialize the toolbar
		toolBar = new JToolBar();
		progressComboBox = new ProgressComboBox();

		// initialize the status panel
		FlowLayout layout = new FlowLayout(FlowLayout.RIGHT, 5, 0);
		// Right-aligned with a 5 px horizontal gap and no vertical gap; labels keep the order they
		// are added in.
		statusPanel = new JPanel(layout);
		statusPanel.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
		PropertyFile pFile = PropertyFile.getInstance();
		statusPanel.add(systemHealthStatusLabel);
		// The basket server label is shown only in multi-user mode and the trade monitor label
		// only when saveIncoming(false) is false. The other labels are always shown.
		if (pFile.isBasketServerMode_MULTIUSER()) {
			statusPanel.add(basketServerStatusLabel);
		}
		if (!PropertyFile.getInstance().saveIncoming(false)) {
			statusPanel.add(tradeMonitorStatusLabel);
		}
		statusPanel.add(fixEngineStatusLabel);
		statusPanel.add(databaseStatusLabel);
		statusPanel.add(quoteFeedStatusLabel);
		toolBar.add(progressComboBox);
	}

	/**
	 * Opens the dialog with the history table alone, with no extra tab.
	 */
	private void addWindowListener(ButtonStatusLabel label,
			StatusTableModel model, String title) {
		addWindowListener(label, model, null, null, title);
	}

	/**
	 * All labels share one lazily created dialog. Each click re-inits it with that label's model,
	 * so it shows one subsystem at a time.
	 */
	private void addWindowListener(final ButtonStatusLabel label,
			final StatusTableModel tableModel, final String tabName,
			final JPanel tabPanel, final String title) {
		label.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (statusDialog == null) {
					statusDialog = new StatusDialog();
				}
				statusDialog.init(title, tableModel, tabName, tabPanel);
			}
		});
	}

	/**
	 * Status 1 means "in transition": 0 is down, 1 is in transition, 2 is up.
	 */
	private void insertStartupStatus(StatusTableModel model, String message) {
		StatusInfo info = new StatusInfo();
		info.setDescription(message);
		info.setStatus(1);
		info.setTime(new Date());
		model.insertStatusInfo(info);
	}

	/**
	 * Global access point for the controller. The controller will be a
	 * singleton, but should not be loaded until it is called for the first
	 * time.
	 * 
	 * @return The singleton instance of the controller.
	 */
	public static StatusController getInstance() {
		// Double-checked locking. The outer check skips the lock once the instance exists. The
		// inner check stops two threads that both saw null from each building a controller. The
		// lock is this class's Class object, cached in statusControllerClass; a racing first
		// lookup only repeats Class.forName, which yields the same object.
		if (statusController == null) {
			// Synchronized block on the Class, not the instance
			synchronized (statusControllerClass == null ? statusControllerClass = classForName("com.brirador.neuron.gui.StatusController")
					: statusControllerClass) {
				if (statusController == null) {
					statusController = new StatusController();
				}
			}
		}
		return statusController;
	}

	/**
	 * Lazily created and not synchronized; the constructor calls this so the panel exists before
	 * the FIX engine listener is added.
	 */
	public ConnectionStatusPanel getConnectionStatusPanel() {
		if (connectionStatusPanel == null) {
			connectionStatusPanel = new ConnectionStatusPanel();
		}
		return connectionStatusPanel;
	}

	/**
	 * Sets the given status to the given table with the given rows.
	 * 
	 * @param index
	 *            The index of the status table.
	 * @param status
	 *            The status to be set.
	 * @param rows
	 *            The collection of StatusInfo objects for the table.
	 */
	public void setStatus(int index, int status, Collection rows) {
		StatusTableModel model = null;
		ButtonStatusLabel label = null;
		// The index must be one of the constants above. Any other value leaves model and label
		// null, and the calls below throw NullPointerException.
		switch (index) {
		case BASKET_SERVER:
			model = basketServerTableModel;
			label = basketServerStatusLabel;
			break;
		case TRADE_MONITOR:
			model = tradeMonitorTableModel;
			label = tradeMonitorStatusLabel;
			break;
		case FIX_ENGINE:
			model = fixEngineTableModel;
			label = fixEngineStatusLabel;
			break;
		case DATABASE:
			model = databaseTableModel;
			label = databaseStatusLabel;
			break;
		case QUOTE_FEED:
			model = quoteFeedTableModel;
			label = quoteFeedStatusLabel;
			break;
		case SYSTEM_HEALTH:
			model = systemHealthTableModel;
			label = systemHealthStatusLabel;
			break;
		default:
			break;
		}

		// The label takes the given status, which need not match the status of the inserted rows.
		label.setStatus(status);
		model.insertStatusInfo(rows);
	}

	/**
	 * Sets the given status to the given table with the given row.
	 * 
	 * @param index The index of the status table.
	 * @param row The row to be inserted.
	 */
	public void setStatus(int index, StatusInfo row) {
		StatusTableModel model = null;
		ButtonStatusLabel label = null;
		// By default the label shows the status of the row being inserted.
		int status = row.getStatus();
		switch (index) {
		case BASKET_SERVER:
			model = basketServerTableModel;
			label = basketServerStatusLabel;
			break;
		case TRADE_MONITOR:
			model = tradeMonitorTableModel;
			label = tradeMonitorStatusLabel;
			break;
		case FIX_ENGINE:
			model = fixEngineTableModel;
			label = fixEngineStatusLabel;
			break;
		case DATABASE:
			model = databaseTableModel;
			label = databaseStatusLabel;
			break;
		case QUOTE_FEED:
			model = quoteFeedTableModel;
			label = quoteFeedStatusLabel;
			break;
		case SYSTEM_HEALTH:
			model = systemHealthTableModel;
			label = systemHealthStatusLabel;
			// For system health, the label shows the model's own status instead of the row's. It
			// is read before the row is inserted below.
			status = ((SystemHealthStatusTableModel) systemHealthTableModel)
					.getStatus();
			break;
		default:
			break;
		}

		label.setStatus(status);
		model.insertStatusInfo(row);
	}

	/**
	 * Gets the latest status in the given table.
	 * 
	 * @param index
	 *            The index of the table.
	 * @return The last status for that table.
	 */
	public int getStatus(int index) {
		StatusTableModel model = null;
		switch (index) {
		case BASKET_SERVER:
			model = basketServerTableModel;
			break;
		case TRADE_MONITOR:
			model = tradeMonitorTableModel;
			break;
		case FIX_ENGINE:
			model = fixEngineTableModel;
			break;
		case DATABASE:
			model = databaseTableModel;
			break;
		case QUOTE_FEED:
			model = quoteFeedTableModel;
			break;
		case SYSTEM_HEALTH:
			model = systemHealthTableModel;
			break;
		default:
			break;
		}
		// Reads column 0 (the Integer status column) of row 0. The table must hold at least one
		// row and the index must be valid.
		return ((Integer) model.getValueAt(0, 0)).intValue();
	}

	/**
	 * Returns the status label for the given table index.
	 * 
	 * @param index
	 *            The index of the table for the status label.
	 * @return The status label for that table.
	 */
	public ButtonStatusLabel getStatusLabel(int index) {
		// Returns null for an unknown index.
		switch (index) {
		case BASKET_SERVER:
			return basketServerStatusLabel;
		case TRADE_MONITOR:
			return tradeMonitorStatusLabel;
		case FIX_ENGINE:
			return fixEngineStatusLabel;
		case DATABASE:
			return databaseStatusLabel;
		case QUOTE_FEED:
			return quoteFeedStatusLabel;
		case SYSTEM_HEALTH:
			return systemHealthStatusLabel;
		default:
			return null;
		}
	}

	/**
	 * Gets a reference to the quote feed status controller.
	 * 
	 * @return The quote feed status controller.
	 */
	public QuoteFeedStatusController getQuoteFeedStatusController() {
		return quoteFeedStatusController;
	}

	/**
	 * Gets a reference to the toolbar's progress combo-box.
	 * 
	 * @return The progress combo-box.
	 */
	public ProgressComboBox getProgressComboBox() {
		return progressComboBox;
	}

	/**
	 * Gets a reference to the toolbar for the main frame.
	 * 
	 * @return The toolbar.
	 */
	public JToolBar getToolBar() {
		return toolBar;
	}

	/**
	 * Gets a reference to the status button panel to be added to the menu bar.
	 * 
	 * @return The status button panel.
	 */
	public JPanel getStatusPanel() {
		return statusPanel;
	}

	/**
	 * Adds the status panel to the main frame's menu bar and the toolbar to
	 * the bottom of its content pane.
	 */
	public void initMainPTSFrame() {
		// The main frame must already have a menu bar. The panel copies the bar's background so it
		// blends in.
		MainPTSFrame mainFrame = MainPTSFrame.getInstance();
		mainFrame.getJMenuBar().add(statusPanel);
		statusPanel.setBackground(mainFrame.getJMenuBar().getBackground());
		mainFrame.getContentPane().add(getInstance().getToolBar(),
				BorderLayout.SOUTH);
	}

	/**
	 * Wraps the checked ClassNotFoundException in an Error so the lookup can sit inside the
	 * synchronized expression.
	 */
	static Class classForName(String cName) {
		try {
			return Class.forName(cName);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	/**
	 * Cached lock object for getInstance; null until first use.
	 */
	static Class statusControllerClass;
}
