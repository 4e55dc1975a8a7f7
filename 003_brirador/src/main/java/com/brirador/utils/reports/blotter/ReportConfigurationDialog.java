/*
 * Builds a modal dialog for exporting a blotter as a text report: the user picks a blotter, sets a
 * delimiter, fixed widths, column titles and per-column widths, and sees a JFreeReport preview.
 * The current BlotterReportConfig is the shared state; updateGuiFromReport pushes it into the
 * widgets and updateReportFromGui copies the widgets back before any save, write, copy or refresh.
 * Previews are built on worker threads, and the config's monitor keeps a worker's read apart from
 * an event-thread write. Named configs are saved, loaded and deleted through BlotterReportConfig.
 * Files, clipboard copies and printing go through BlotterWriter.
 */
package com.brirador.utils.reports.blotter;

import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.TextFieldUtilities;
import com.brirador.utils.reports.ReportFileChooser;
import com.jrefinery.report.JFreeReport;
import com.jrefinery.report.preview.ReportPane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

@SuppressWarnings("unchecked")
class ReportConfigurationDialog extends JDialog
		implements ActionListener {

	/**
	 * Maps the label shown in the delimiter combo to the actual separator. A LinkedHashMap keeps
	 * this insertion order for the combo list and for the first-match reverse lookup in
	 * setDelimiter.
	 */
	private static final LinkedHashMap DELIMITERS = new LinkedHashMap();

	static {
		DELIMITERS.put("[tab]", "\t");
		DELIMITERS.put("[comma]", ",");
		DELIMITERS.put("[semicolon]", ";");
		DELIMITERS.put("[space]", " ");
		DELIMITERS.put("[none]", "");
	}

	private static final String NO_DELIMITER = "[none]";

	/**
	 * The config being edited. Loading a report or switching blotters replaces it, and each
	 * instance is also the lock between the GUI and a preview worker.
	 */
	private BlotterReportConfig reportConfig;

	private JScrollPane previewPane;
	private WidthPanel widthPane;
	private JComboBox delimCombo;
	private JCheckBox fixedWidths;
	private JCheckBox includeColumnTitles;
	private JComboBox reportCombo;
	private JComboBox blotterCombo;
	private JTextField reportTitle;

	private JButton saveConfigButton;
	private JButton loadConfigButton;
	private JButton deleteConfigButton;
	private JButton writeReportButton;
	private JButton copyReportButton;
	private JButton cancelButton;
	private JButton printButton;
	private JButton refreshButton;
	/**
	 * Report names read from the database at construction, sorted case-sensitively; used to pick
	 * an unused default name.
	 */
	private List availableReports;
	private ReportPane reportPane;

	/** The most recently started preview worker; only its pane is installed. */
	private volatile Thread previewThread;

	/** Set once the dialog is disposed until a new preview is requested. */
	private volatile boolean previewClosed;

	private static final String NO_REPORTS_AVAILABLE = "NONE AVAILABLE";

	/**
	 * previewPane must be assigned before refreshPreviewPane runs, because replacePreviewPane
	 * installs the built pane as its viewport. This first preview is built synchronously on the
	 * constructing thread.
	 */
	private JPanel createPreviewPane() {
		printButton = ButtonIconLoader.createButton("file.print.gif", "Print");
		printButton.setToolTipText("Print the currently previewed report.");
		printButton.addActionListener(this);
		refreshButton = ButtonIconLoader.createButton("refresh.gif", "Refresh");
		refreshButton.setToolTipText("Update the previewed report.");
		refreshButton.addActionListener(this);
		final JPanel buttonsPanel = new JPanel(new GridLayout(0, 1, 6, 6));
		buttonsPanel.add(printButton);
		buttonsPanel.add(refreshButton);

		previewPane = new JScrollPane();

		final JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), "Preview"));
		final JPanel extrasPanel = new JPanel(new BorderLayout());
		extrasPanel.add(buttonsPanel, BorderLayout.NORTH);

		panel.add(previewPane, BorderLayout.CENTER);
		panel.add(extrasPanel, BorderLayout.EAST);
		refreshPreviewPane(reportConfig);
		return panel;
	}

	private JPanel createColumnPane() {
		widthPane = new WidthPanel();
		// Holds three label/control rows laid out as a 3x2 grid below.
		final JPanel checkBoxPanel = new JPanel(new SpringLayout());
		delimCombo = new JComboBox();
		for (final Iterator i = DELIMITERS.keySet().iterator(); i.hasNext();) {
			delimCombo.addItem(i.next());
		}
		// Editable, so a custom separator can be typed; getDelimiter trims any typed text that is
		// not one of the labels.
		delimCombo.setEditable(true);
		delimCombo
				.setToolTipText("This character is used to separate report fields.");
		delimCombo.addActionListener(this);

		checkBoxPanel.add(new JLabel("Delimiter:"));
		checkBoxPanel.add(delimCombo);

		includeColumnTitles = new JCheckBox();
		includeColumnTitles
				.setToolTipText("If selected then the report will include the column names.");
		includeColumnTitles.addActionListener(this);

		checkBoxPanel.add(new JLabel("Include Column Titles:"));
		checkBoxPanel.add(includeColumnTitles);

		fixedWidths = new JCheckBox();
		fixedWidths
				.setToolTipText("If selected then the report columns will have fixed widths.");
		fixedWidths.addActionListener(this);

		checkBoxPanel.add(new JLabel("Fixed Column Widths:"));
		checkBoxPanel.add(fixedWidths);

		LayoutUtilities.makeCompactGrid(checkBoxPanel, 3, 2, 6, 6);

		final JPanel outerCheckBoxPanel = new JPanel(new BorderLayout());
		outerCheckBoxPanel.add(widthPane, BorderLayout.NORTH);
		outerCheckBoxPanel.add(checkBoxPanel, BorderLayout.SOUTH);

		outerCheckBoxPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), "Configure Columns"));
		return outerCheckBoxPanel;
	}

	/**
	 * Returns the names, in the frame's order, of blotters whose isSaveSupported is true; only
	 * these can be chosen in the blotter combo.
	 */
	private List getBlottersThatSupportReports() {
		final List blotters = MainPTSFrame.getInstance().getBlotters();
		final List result = new ArrayList();
		for (int i = 0; i < blotters.size(); i++) {
			final IBlotter blotter = (IBlotter) blotters.get(i);
			if (blotter.isSaveSupported()) {
				result.add(blotter.getBlotterName());
			}
		}
		return result;
	}

	private JPanel createLoadSavePane(final List availableReports) {
		// A 3x4 grid: blank labels pad the blotter row and the title row out to four cells each.
		final JPanel loadSavePanel = new JPanel(new SpringLayout());
		loadSavePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), "Load/Save Report"));
		final List blottersThatSupportReports = getBlottersThatSupportReports();

		blotterCombo = new JComboBox();
		for (int i = 0; i < blottersThatSupportReports.size(); i++) {
			blotterCombo.addItem(blottersThatSupportReports.get(i));
		}
		blotterCombo.setToolTipText("Selects the blotter to base the report on.");
		blotterCombo.addActionListener(this);
		loadSavePanel.add(new JLabel("Blotter:"));
		loadSavePanel.add(blotterCombo);
		loadSavePanel.add(new JLabel());
		loadSavePanel.add(new JLabel());

		// The title field is limited to 50 characters and starts with the generated or loaded
		// report name.
		reportTitle = TextFieldUtilities.createMaximumLengthTextField(50);
		reportTitle.setText(reportConfig.getReportName());
		reportTitle.setToolTipText("The name of the current report.");

		saveConfigButton = new JButton("Save");
		saveConfigButton
				.setToolTipText("Saves the current report to the database.");
		saveConfigButton.addActionListener(this);

		loadSavePanel.add(new JLabel("Report Title:"));
		loadSavePanel.add(reportTitle);
		loadSavePanel.add(saveConfigButton);

		loadSavePanel.add(new JLabel());
		reportCombo = new JComboBox();
		for (int i = 0; i < availableReports.size(); i++) {
			reportCombo.addItem(availableReports.get(i));
		}

		// With no saved reports, a placeholder entry keeps the combo non-empty; load and delete
		// ignore it.
		if (reportCombo.getItemCount() == 0) {
			reportCombo.addItem(NO_REPORTS_AVAILABLE);
		}

		reportCombo
				.setToolTipText("These are the reports previously saved to the database.");
		loadConfigButton = new JButton("Load");
		loadConfigButton
				.setToolTipText("Loads the selected report from the database.");
		loadConfigButton.addActionListener(this);
		deleteConfigButton = new JButton("Delete");
		deleteConfigButton
				.setToolTipText("Deletes the selected report from the database.");
		deleteConfigButton.addActionListener(this);
		loadSavePanel.add(new JLabel("Available Reports:"));
		loadSavePanel.add(reportCombo);
		loadSavePanel.add(loadConfigButton);
		loadSavePanel.add(deleteConfigButton);
		LayoutUtilities.makeCompactGrid(loadSavePanel, 3, 4, 6, 6, 6, 6);
		return loadSavePanel;
	}

	private JPanel createButtonPane() {
		final JPanel buttonPane = new JPanel();
		writeReportButton = ButtonIconLoader.createButton("save.gif",
				"Write Report");
		writeReportButton.setToolTipText("Saves the blotter to a file.");
		writeReportButton.addActionListener(this);

		copyReportButton = ButtonIconLoader.createButton("copy.gif",
				"Copy to Clipboard");
		copyReportButton
				.setToolTipText("Copies the blotter to the clipboard.");
		copyReportButton.addActionListener(this);

		cancelButton = ButtonIconLoader.createCancelButton();
		cancelButton.setToolTipText("Closes this window.");
		cancelButton.addActionListener(this);

		buttonPane.add(writeReportButton);
		buttonPane.add(copyReportButton);
		buttonPane.add(cancelButton);
		return buttonPane;
	}

	/**
	 * Assigns the field as well as returning it. The name counts up from 1 until it is not in
	 * availableReports: if "Trades Report 1" is saved, the result is "Trades Report 2".
	 * availableReports must already be set.
	 */
	private BlotterReportConfig createReportConfig(final IBlotter blotter) {
		reportConfig = new BlotterReportConfig(blotter);
		int seqNo = 1;
		do {
			// pick the first report name not already in use
			reportConfig.setReportName(blotter.getBlotterName() + " Report "
					+ seqNo++);
		} while (availableReports.contains(reportConfig.getReportName()));
		return reportConfig;
	}

	public ReportConfigurationDialog(final IBlotter blotter) {
		super(MainPTSFrame.getInstance(), "Save Blotter To File",
				true /*modal*/);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Order matters: availableReports must exist before createReportConfig, and reportConfig
		// must exist before the preview and load/save panes read it.
		availableReports = BlotterReportConfig.getAvailableReports();
		Collections.sort(availableReports); // default is case sensitive
		reportConfig = createReportConfig(blotter);

		final JPanel previewPane = createPreviewPane();
		final JPanel columnPane = createColumnPane();
		final JPanel loadSavePane = createLoadSavePane(availableReports);
		final JPanel buttonPane = createButtonPane();

		final JPanel mainPanel = new JPanel(new BorderLayout(0, 12));
		final JPanel configPanel = new JPanel(new BorderLayout(0, 12));
		configPanel.add(columnPane, BorderLayout.NORTH);
		configPanel.add(loadSavePane, BorderLayout.SOUTH);

		mainPanel.add(previewPane, BorderLayout.CENTER);
		mainPanel.add(configPanel, BorderLayout.SOUTH);

		final Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(mainPanel, BorderLayout.CENTER);
		contentPane.add(buttonPane, BorderLayout.SOUTH);

		// Runs once every widget exists; it starts a preview and fills the controls from the new
		// config.
		updateGuiFromReport();
		pack();
		setLocationRelativeTo(getParent());
	}

	private void closeDialog() {
		setVisible(false);
		dispose();
	}

	/**
	 * Setting previewClosed first makes any worker that is still running discard its pane instead
	 * of installing it into a disposed dialog.
	 */
	public void dispose() {
		previewClosed = true;
		if (reportPane != null) {
			reportPane.dispose();
		}
		super.dispose();
	}

	/**
	 * Can be called from any thread. It re-dispatches to the event thread and blocks until the
	 * swap is done. If the hand-off throws, the error is logged and the old pane stays. A pane
	 * from an older worker, or one that arrives after dispose, is disposed instead of shown.
	 */
	private void replacePreviewPane(final ReportPane newPane) {
		// Off the event thread, the swap is redone inside invokeAndWait, so the staleness check
		// and the swap happen together on the event thread. During construction previewThread is
		// still null, so the first pane passes the check.
		if (!SwingUtilities.isEventDispatchThread()) {
			final Thread caller = Thread.currentThread();
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						// Example: refresh A starts, then refresh B; if A finishes last,
						// previewThread is B, so A's pane is disposed.
						if (previewClosed || (previewThread != null && caller != previewThread)) {
							newPane.dispose();
						} else {
							replacePreviewPane(newPane);
						}
					}
				});
			} catch (final Exception e) {
				Log.logException(4, e);
			}
			return;
		}
		// The old pane is disposed before the new one replaces it in the viewport.
		if (reportPane != null) {
			reportPane.dispose();
		}
		reportPane = newPane;
		previewPane.setViewportView(reportPane);
	}

	/**
	 * Builds the report off the event thread so the dialog stays responsive. Only the pane of the
	 * most recently started refresh is shown, whichever refresh finishes last.
	 */
	private void refreshPreviewPaneInNewThread(final BlotterReportConfig config) {
		// Clears the closed flag, so a refresh requested after dispose can install its pane again.
		previewClosed = false;
		// previewThread is assigned before start(), so this worker already counts as the newest
		// when it hands off its pane.
		previewThread = new Thread() {
			public void run() {
				refreshPreviewPane(config);
			}
		};
		previewThread.start();
	}

		/**
		 * Any failure while building the report or the pane is logged, and the previous preview
		 * stays.
		 */
		final void refreshPreviewPane(final BlotterReportConfig config) {
		try {
			final JFreeReport report;
			// Locks the config that was passed in, so updateReportFromGui (which locks the same
			// object) cannot change it while the report is built.
			synchronized (config) {
				report = BlotterWriter.createJReport(config);
			}
			final ReportPane newPane = new ReportPane(report);
			newPane.setZoomFactor(0.66f);
			replacePreviewPane(newPane);
		} catch (final Exception e) {
			Log.logException(4, e);
		}
	}

	/**
	 * A known label maps to its character, for example "[comma]" to ",". Other text is trimmed, so
	 * " | " becomes "|", and a typed single space becomes "", which counts as no delimiter.
	 */
	private String getDelimiter() {
		final String item = (String) delimCombo.getSelectedItem();
		final String result = DELIMITERS.containsKey(item) ? (String) DELIMITERS
				.get(item)
				: item.trim();
		return result;
	}

	/**
	 * Reverse lookup: "\t" selects "[tab]" and "" selects "[none]". A value with no label, such as
	 * "|", is shown as typed text in the editable combo.
	 */
	private void setDelimiter(String del) {
		for (final Iterator i = DELIMITERS.entrySet().iterator(); i.hasNext();) {
			final Map.Entry e = (Map.Entry) i.next();
			if (((String) e.getValue()).equals(del)) {
				del = (String) e.getKey();
				break;
			}
		}
		delimCombo.setSelectedItem(del);
	}

	private void deleteReport() {
		final String reportName = (String) reportCombo.getSelectedItem();
		// The placeholder is recognised by identity with the constant that was added to the combo.
		if (reportName == NO_REPORTS_AVAILABLE) {
			return;
		}
		// The combo entry is removed only if the database delete succeeds, and the placeholder
		// returns once the list is empty.
		if (BlotterReportConfig.deleteFromDatabase(reportName)) {
			reportCombo.removeItem(reportName);
			if (reportCombo.getItemCount() == 0) {
				reportCombo.addItem(NO_REPORTS_AVAILABLE);
			}
		} else {
			JOptionPane.showMessageDialog(this,
					"Failed to delete report \"" + reportName + "\".");
		}
	}

	private void loadReport() {
		final String reportName = (String) reportCombo.getSelectedItem();
		if (reportName == NO_REPORTS_AVAILABLE) {
			return;
		}

		// A null result means the load failed; the current config and GUI are then left unchanged.
		final BlotterReportConfig reportConfig = BlotterReportConfig
				.loadFromDatabase(reportName);
		if (reportConfig != null) {
			this.reportConfig = reportConfig;
			updateGuiFromReport();
		} else {
			JOptionPane.showMessageDialog(this, "Failed to load report \""
					+ reportName + "\".");
		}
	}

	private void saveReport() {
		updateReportFromGui();
		final String reportName = reportConfig.getReportName();
		// The name was trimmed in updateReportFromGui, so a title made only of blanks is rejected
		// here.
		if (reportName.length() == 0) {
			JOptionPane.showMessageDialog(this,
					"Please enter a name for the report.");
			return;
		}

		// Re-reads the database list instead of availableReports, so names saved earlier in this
		// session also trigger the overwrite prompt.
		if (BlotterReportConfig.getAvailableReports().contains(reportName)) {
			final int rc = JOptionPane.showConfirmDialog(this, "Report \""
					+ reportName + "\" exists. Would you like to overwrite it?",
					"Overwrite?",
					JOptionPane.YES_NO_OPTION);
			if (rc != JOptionPane.YES_OPTION) {
				return;
			}
		}

		if (reportConfig.saveToDatabase()) {
			// Removing the name and adding it again keeps the combo free of duplicates; a saved
			// name ends up last and selected.
			reportCombo.removeItem(NO_REPORTS_AVAILABLE);
			reportCombo.removeItem(reportName);
			reportCombo.addItem(reportName);
			reportCombo.setSelectedItem(reportName);
		} else {
			JOptionPane.showMessageDialog(this, "Failed to save report \""
					+ reportName + "\".");
		}
	}

	private void writeReport() {
		// The file is chosen first, so cancelling returns before the config is touched.
		final File file = (new ReportFileChooser(true /* file save dialog */))
				.getSaveFile(true /* append extension */);
		if (file == null) {
			return;
		}
		updateReportFromGui();
		try {
			BlotterWriter.writeReport(reportConfig, file);
		} catch (final Exception e) {
			Log.logException(5, e);
			JOptionPane.showMessageDialog(this, "Failed to write report \""
					+ reportTitle.getText() + "\" to file \""
					+ file.getName() + "\".\n" + e.getMessage());
		}
	}

	private void copyReportToClipboard() {
		updateReportFromGui();
		try {
			BlotterWriter.copyReportToClipboard(reportConfig);
		} catch (final Exception e) {
			Log.logException(5, e);
			JOptionPane.showMessageDialog(this, "Failed to copy report \""
					+ reportTitle.getText() + "\" to the clipboard.");
		}
	}

	/**
	 * Programmatic updates in updateGuiFromReport would otherwise fire the delimiter, fixed-width
	 * and blotter handlers and re-enter actionPerformed.
	 */
	private void stopListeningForInput() {
		delimCombo.removeActionListener(this);
		fixedWidths.removeActionListener(this);
		blotterCombo.removeActionListener(this);
	}

	private void startListeningForInput() {
		delimCombo.addActionListener(this);
		fixedWidths.addActionListener(this);
		blotterCombo.addActionListener(this);
	}

	private void updateReportFromGui() {
		synchronized (reportConfig) {
			reportConfig.setDelimiter(getDelimiter());
			reportConfig.setFixedWidth(fixedWidths.isSelected());
			reportConfig.setIncludeColumnTitles(includeColumnTitles
					.isSelected());
			reportConfig.setReportName(reportTitle.getText().trim());
			widthPane.updateReportFromGui(reportConfig);
		}
	}

	/**
	 * The preview is started from the config before the widgets are filled, so it reflects the
	 * stored values and not the previous GUI state.
	 */
	private void updateGuiFromReport() {
		refreshPreviewPaneInNewThread(reportConfig);
		stopListeningForInput();
		setDelimiter(reportConfig.getDelimiter());
		fixedWidths.setSelected(reportConfig.isFixedWidth());
		includeColumnTitles.setSelected(reportConfig
				.isIncludeColumnTitles());
		reportTitle.setText(reportConfig.getReportName());
		blotterCombo.setSelectedItem(reportConfig.getBlotterName());
		widthPane.updateGuiFromReport(reportConfig);
		startListeningForInput();
	}

	public void actionPerformed(final ActionEvent e) {
		final Object src = e.getSource();
		// Selecting "[none]" or typing only blanks gives an empty delimiter, which forces fixed
		// widths on and column titles off.
		if (src == delimCombo) {
			// editing the delimiter affects fixed width and column titles
			if (getDelimiter().length() == 0) {
				fixedWidths.setSelected(true);
				includeColumnTitles.setSelected(false);
			}
		} else if (src == fixedWidths) {
			// fixed width affects delimiter and column titles
			if (fixedWidths.isSelected()) {
				// This selection fires the delimiter handler too, which only repeats the same
				// settings.
				delimCombo.setSelectedItem(NO_DELIMITER);
				includeColumnTitles.setSelected(false);
			} else if (getDelimiter().length() == 0) {
				setDelimiter("\t");
				includeColumnTitles.setSelected(true);
			}
		} else if (src == saveConfigButton) {
			saveReport();
		} else if (src == loadConfigButton) {
			loadReport();
		} else if (src == deleteConfigButton) {
			deleteReport();
		} else if (src == writeReportButton) {
			writeReport();
		} else if (src == copyReportButton) {
			copyReportToClipboard();
		} else if (src == cancelButton) {
			closeDialog();
		} else if (src == printButton) {
			BlotterWriter.printReport(this, reportPane);
		} else if (src == refreshButton) {
			// The GUI is copied into the config first, so the preview shows the current edits.
			updateReportFromGui();
			refreshPreviewPaneInNewThread(reportConfig);
		} else if (src == blotterCombo) {
			final String blotterName = (String) blotterCombo.getSelectedItem();
			// Selecting the current blotter again does nothing. A different one gets a new config
			// with a fresh default name; only the delimiter, fixed-width and title settings carry
			// over, and the width table is rebuilt from the new blotter.
			if (!blotterName.equals(reportConfig.getBlotterName())) {
				reportConfig = createReportConfig(MainPTSFrame.getInstance()
						.getBlotter(blotterName));
				reportConfig.setDelimiter(getDelimiter());
				reportConfig.setFixedWidth(fixedWidths.isSelected());
				reportConfig.setIncludeColumnTitles(includeColumnTitles
						.isSelected());
				updateGuiFromReport();
			}
		}
	}
}
