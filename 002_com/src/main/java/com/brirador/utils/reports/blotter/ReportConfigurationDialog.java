package com.brirador.utils.reports.blotter;

import com.brirador.neuron.gui.BaseDialog;
import com.brirador.neuron.gui.ComponentScrSettingsCache;
import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.ButtonUtil;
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

/**
 * Modal dialog for populating {@link BlotterReportConfig} objects and writing
 * the resulting blotter report to a file or the clipboard.
 */
class ReportConfigurationDialog extends BaseDialog implements ActionListener {

    /** Used to translate display names into actual delimiters. */
    private static final LinkedHashMap DELIMITERS;

    static {
        // Insertion order is kept so the combo lists the choices in this order. setDelimiter also
        // reverses this map, so each value must appear only once; "" maps back to "[none]".
        DELIMITERS = new LinkedHashMap();
        DELIMITERS.put("[tab]", "\t");
        DELIMITERS.put("[comma]", ",");
        DELIMITERS.put("[semicolon]", ";");
        DELIMITERS.put("[space]", " ");
        DELIMITERS.put("[none]", "");
    }
    /**
     * This must equal a key of DELIMITERS so that selecting it makes getDelimiter return "".
     */
    private static final String NO_DELIMITER = "[none]";
    
    /** Final configuration for the report. */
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

    //------- Saved Reports handlers ----------------------------------------
    private List availableReports;
    
    //------- Preview Previable Pane ----------------------------------------
    private ReportPane reportPane;

    /** The most recently started preview worker; only its pane is installed. */
    private volatile Thread previewThread;

    /** Set once the dialog is disposed until a new preview is requested. */
    private volatile boolean previewClosed;

    /** Placeholder shown in the report combo box when no saved reports exist. */
    private static final String NO_REPORTS_AVAILABLE = "NONE AVAILABLE";

    private JPanel createPreviewPane() {
        printButton = ButtonIconLoader.createButton("images/icons/file.print.gif", "Print");
        printButton.setToolTipText("Print the currently previewed report.");
        printButton.addActionListener(this);

        refreshButton = ButtonIconLoader.createButton("images/icons/refresh.gif", "Refresh");
        refreshButton.setToolTipText("Update the previewed report.");
        refreshButton.addActionListener(this);

        JPanel previewButtonPane = new JPanel(new GridLayout(0, 1, 6, 6));
        previewButtonPane.add(printButton);
        previewButtonPane.add(refreshButton);

        previewPane = new JScrollPane();
        JPanel mainPane = new JPanel(new BorderLayout());
        mainPane.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(), "Preview"));

        JPanel eastPane = new JPanel(new BorderLayout());
        eastPane.add(previewButtonPane, BorderLayout.NORTH);
        mainPane.add(previewPane, BorderLayout.CENTER);
        mainPane.add(eastPane, BorderLayout.EAST);
        // The first preview is built on the constructing thread. previewPane must already exist,
        // and replacePreviewPane hands the swap to the event dispatch thread if this is not it.
        refreshPreviewPane(reportConfig);

        return mainPane;
    }

    //------- Column Pane ---------------------------------------------------
    private JPanel createColumnPane() {
        widthPane = new WidthPanel();

        // Delimiter combo box
        JPanel delimPane = new JPanel(new SpringLayout());

        delimCombo = new JComboBox();
        for (Iterator iter = DELIMITERS.keySet().iterator(); iter.hasNext(); ) {
            delimCombo.addItem(iter.next());
        }
        delimCombo.setEditable(true);
        delimCombo.setToolTipText("This character is used to separate report " +
                "fields.");
        delimCombo.addActionListener(this);
        delimPane.add(new JLabel("Delimiter:"));
        delimPane.add(delimCombo);

        // Include column titles checkbox
        includeColumnTitles = new JCheckBox();
        includeColumnTitles.setToolTipText("If selected then the report will " +
            "include the column names.");
        includeColumnTitles.addActionListener(this);
        delimPane.add(new JLabel("Include Column Titles:"));
        delimPane.add(includeColumnTitles);

        // Fixed width checkbox
        fixedWidths = new JCheckBox();
        fixedWidths.setToolTipText("If selected then the report columns will " +
            "have fixed widths.");
        fixedWidths.addActionListener(this);
        delimPane.add(new JLabel("Fixed Column Widths:"));
        delimPane.add(fixedWidths);

        // The 3 rows by 2 columns match the three label/control pairs above. Adding a pair means
        // changing the row count.
        LayoutUtilities.makeCompactGrid(delimPane, 3, 2, 6, 6);

        // Final column pane
        JPanel columnPane = new JPanel(new BorderLayout());
        columnPane.add(widthPane, BorderLayout.NORTH);
        columnPane.add(delimPane, BorderLayout.SOUTH);
        columnPane.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(), "Configure Columns"));
        return columnPane;
    }

    //------- Save/Load Pane ------------------------------------------------
    private List getBlottersThatSupportReports() {
        // Only blotters that support saving are kept, and they are returned by name rather than as
        // IBlotter objects.
        List allBlotters = MainPTSFrame.getInstance().getBlotters();
        List blottersThatSupportReports = new ArrayList();
        for (int i = 0; i < allBlotters.size(); i ++) {
            IBlotter blotter = (IBlotter) allBlotters.get(i);
            if (blotter.isSaveSupported()) blottersThatSupportReports.add(
                blotter.getBlotterName());
        }
        return blottersThatSupportReports;
    }

    private JPanel createLoadSavePane(List reportNames) {
        blotterCombo = new JComboBox();
        saveConfigButton = new JButton("Save");

        reportCombo = new JComboBox();
        loadConfigButton = new JButton("Load");
        deleteConfigButton = new JButton("Delete");

        // Report names typed here are limited to 50 characters.
        reportTitle = TextFieldUtilities.createMaximumLengthTextField(50);
        return null;
    }

    private JPanel createButtonPane() {
        JPanel buttonPane = new JPanel();
    	
        writeReportButton = ButtonIconLoader.createButton(
            "images/icons/save.gif", "Write Report");
        writeReportButton.setToolTipText("Saves the blotter to a file.");
        writeReportButton.addActionListener(this);

        copyReportButton = ButtonIconLoader.createButton(
            "images/icons/copy.gif", "Copy to Clipboard");
        copyReportButton.setToolTipText("Copies the blotter to the clipboard.");
        copyReportButton.addActionListener(this);

        cancelButton = ButtonUtil.createCancelButton();
        cancelButton.setToolTipText("Closes this window.");
        cancelButton.addActionListener(this);

        // Create the button box
        buttonPane.add(writeReportButton);
        buttonPane.add(copyReportButton);
        buttonPane.add(cancelButton);
        return buttonPane;
    }

    /** Creates a default report for the blotter with a name that is not yet taken. */
    private BlotterReportConfig createReportConfig(IBlotter blotter) {
        reportConfig = new BlotterReportConfig(blotter);
        // The loop picks the first free numeric suffix. If "X Report 1" and "X Report 2" exist,
        // the name becomes "X Report 3". This also replaces the reportConfig field.
        int i = 1;
        do {
            reportConfig.setReportName(blotter.getBlotterName() +
                " Report " + i++);
        } while (availableReports.contains(reportConfig.getReportName()));

        return reportConfig;
    }


    //------- Constructor ---------------------------------------------------
    //-----------------------------------------------------------------------
    public ReportConfigurationDialog(IBlotter blotter) {
        super(MainPTSFrame.getInstance(), "Save Blotter To File", true);
        // Closing the window also runs the overridden dispose(), which releases the preview pane.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Create variables used by the constructor
        availableReports = BlotterReportConfig.getAvailableReports();
        // The returned list is sorted in place. It must be loaded before createReportConfig, which
        // checks names against it.
        Collections.sort(availableReports);
        reportConfig = createReportConfig(blotter);

        // Create the preview screen
        JPanel previewPane = createPreviewPane();
        JPanel columnPane = createColumnPane();
        // The return value is unused, but the combos, buttons and title field created here are
        // used by updateGuiFromReport and the listener methods below.
        createLoadSavePane(availableReports);
        JPanel buttonPane = createButtonPane();

        // Combine the panes together
        JPanel upperPane = new JPanel(new BorderLayout(0, 12));
        JPanel controlPane = new JPanel(new BorderLayout(0, 12));
        controlPane.add(columnPane, BorderLayout.NORTH);
        upperPane.add(previewPane, BorderLayout.CENTER);
        upperPane.add(controlPane, BorderLayout.SOUTH);

        // Set the final contents
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(upperPane, BorderLayout.CENTER);
        contentPane.add(buttonPane, BorderLayout.SOUTH);

        // Finish the GUI
        updateGuiFromReport();
        // pack() runs first so that restored screen settings override the packed size and
        // position.
        pack();

        // Screen settings are keyed by the dialog title, so changing the title drops any saved
        // placement. With no saved settings, the dialog is centered.
        if (ComponentScrSettingsCache.getInstance().hasCompScrSettings(
                getTitle())) ComponentScrSettingsCache.getInstance().
                    restoreComponent(getTitle(), this);
        else MultiMonitorUtilities.centerComponent(this);
    }

    /** Closes the dialog and frees up any resources. */
    private void closeDialog() {
        setVisible(false);
        dispose();
    }

    /** Frees up any resources tied to the dialog and the preview report. */
    public void dispose() {
        // reportPane stays null until a preview has been built successfully.
        previewClosed = true;
        if (reportPane != null) {
            reportPane.dispose();
        }
        super.dispose();
    }

    /** Replaces the current report pane on the event dispatch thread. */
    private void replacePreviewPane(final ReportPane newPane) {
        // Previews are built on worker threads, but Swing components must be changed on the event
        // dispatch thread. invokeAndWait blocks the worker until the swap is done. If it fails,
        // the error is only logged and the old pane stays.
        if (!SwingUtilities.isEventDispatchThread()) {
            final Thread caller = Thread.currentThread();
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        if (previewClosed || (previewThread != null && caller != previewThread)) {
                            newPane.dispose();
                        } else {
                            replacePreviewPane(newPane);
                        }
                    }
                });
            } catch (Exception e) {
                Log.logException(4, e);
            }
            return;
        }

        // The old pane is disposed before it is dropped so its resources are released.
        if (reportPane != null) {
            reportPane.dispose();
        }
        reportPane = newPane;
        previewPane.setViewportView(reportPane);
    }

    private void refreshPreviewPaneInNewThread(final BlotterReportConfig reportConfig) {
        // Each refresh runs on its own new thread so that building the report does not block the
        // GUI.
        previewClosed = false;
        previewThread = new Thread() {
            public void run() {
                refreshPreviewPane(reportConfig);
            }
        };
        previewThread.start();
    }
    /** Update the preview pane. */
    private void refreshPreviewPane(BlotterReportConfig reportConfig) {
        // A failure to build the preview is logged at level 4 and leaves the current preview
        // shown.
        try {
            // Update the preview pane
            JFreeReport report;
            synchronized (reportConfig) {
                report = BlotterWriter.createJReport(reportConfig);
            }
            ReportPane newPane = new ReportPane(report);
            // The preview is shown at 66% zoom.
            newPane.setZoomFactor(.66f);

            // Replace the old pane
            replacePreviewPane(newPane);
        } catch (Exception e) {
            Log.logException(4, e);
        }
    }



    /** Return the desired delimiter character. */
    private String getDelimiter() {
        String delimiter = (String) delimCombo.getSelectedItem();
        // Display names are translated; any other text was typed into the editable combo and is
        // trimmed. So " | " gives "|", and a typed single space gives "", the same as "[none]".
        // Use "[space]" for a space delimiter.
        return DELIMITERS.containsKey(delimiter) ?
            (String) DELIMITERS.get(delimiter) : delimiter.trim();
    }

    /** Set the appropriate delimiter in the combo box. */
    private void setDelimiter(String delimiter) {
        //**** Translate the delimiter to a simple name

        for (Iterator iter = DELIMITERS.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();
            // A delimiter not found in the table is shown as the raw text itself, as a custom
            // entry.
            if (((String) entry.getValue()).equals(delimiter)) {
                delimiter = (String) entry.getKey();
                break;
            }
        }

        //**** Set the delimiter
        delimCombo.setSelectedItem(delimiter);
    }

    /** Delete this report from the database. This can't be undone. */
    private void deleteReport() {
        //**** Nothing to do if there's no report
        String reportName = (String) reportCombo.getSelectedItem();
        // Identity comparison finds the placeholder because the combo holds this same constant
        // object.
        if (reportName == NO_REPORTS_AVAILABLE) return;

        //**** Attempt to delete the report
        if (BlotterReportConfig.deleteFromDatabase(reportName)) {
            reportCombo.removeItem(reportName);
            // The combo is never left empty; the placeholder comes back when the last report is
            // deleted.
            if (reportCombo.getItemCount() == 0) {
                reportCombo.addItem(NO_REPORTS_AVAILABLE);
            }
        } else {
            JOptionPane.showMessageDialog(this, "Failed to delete report \"" +
                reportName + "\".");
        }
    }

    /** Load the selected report parameters from the database. */
    private void loadReport() {
        //**** Nothing to do if there's no report
        String reportName = (String) reportCombo.getSelectedItem();
        if (reportName == NO_REPORTS_AVAILABLE) return;

        //**** Attempt to load the report
        BlotterReportConfig config = BlotterReportConfig.loadFromDatabase(
            reportName);
        if (config != null) {
            // The loaded config replaces the current one entirely, and updateGuiFromReport also
            // restarts the preview.
            this.reportConfig = config;
            updateGuiFromReport();
        } else {
            JOptionPane.showMessageDialog(this, "Failed to load report \"" +
                reportName + "\".");
        }
    }

    /** Save the current parameters to the database under the entered name. */
    private void saveReport() {
        // GUI values are read first so the name and widths saved are the ones shown.
        updateReportFromGui();
        String reportName = reportConfig.getReportName();

        //**** If they didn't enter a name re-enter it
        if (reportName.length() == 0) {
            JOptionPane.showMessageDialog(this,
                "Please enter a name for the report.");
            return;
        }

        //**** If it exists, ask if they want to overwrite it
        List reports = BlotterReportConfig.getAvailableReports();
        // The list is re-read from the database rather than taken from availableReports. The
        // prompt appears only for an existing name, and any answer other than Yes abandons the
        // save.
        if (reports.contains(reportName) && JOptionPane.showConfirmDialog(this,
                "Report \"" + reportName + "\" exists. " +
                "Would you like to overwrite it?", "Overwrite?",
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;

        //**** Attempt to save the report
        if (reportConfig.saveToDatabase()) {
            // Removing an item that is absent changes nothing. Removing before adding keeps each
            // name in the combo once and selects it, and drops the placeholder.
            reportCombo.removeItem(NO_REPORTS_AVAILABLE);
            reportCombo.removeItem(reportName);
            reportCombo.addItem(reportName);
            reportCombo.setSelectedItem(reportName);
        } else {
            JOptionPane.showMessageDialog(this, "Failed to save report \"" +
                reportName + "\".");
        }
    }

    /** Write the report to a file. */
    private void writeReport() {
        //**** Get the file name
        ReportFileChooser fileChooser = new ReportFileChooser(true);
        File file = fileChooser.getSaveFile(true);
        // A cancelled chooser returns before the GUI is read and before anything is written.
        if (file == null) return;
        updateReportFromGui();

        try {
            //**** Write the report
            BlotterWriter.writeReport(reportConfig, file);
        } catch (Exception e) {
            // Failures are logged at level 5 and shown to the user with the exception message.
            Log.logException(5, e);
            JOptionPane.showMessageDialog(this, "Failed to write report \"" +
                reportTitle.getText() + "\" to file \"" + file.getName() +
                "\".\n" + e.getMessage());
        }
    }

    /** Write the report to the clipboard. */
    private void copyReportToClipboard() {
        updateReportFromGui();

        //**** Write the report
        try {
            BlotterWriter.copyReportToClipboard(reportConfig);
        } catch (Exception e) {
            Log.logException(5, e);
            JOptionPane.showMessageDialog(this, "Failed to copy report \"" +
                reportTitle.getText() + "\" to the clipboard.");
        }
    }


    /** Temporarily turn off user input while we're programatically changing the
        input. */
    private void stopListeningForInput() {
        // setSelectedItem on a combo fires actionPerformed. Without this, setDelimiter("") would
        // force fixed-width mode, and setting blotterCombo could build a new config in the middle
        // of the update. includeColumnTitles has no branch in actionPerformed, so it is left
        // attached.
        delimCombo.removeActionListener(this);
        fixedWidths.removeActionListener(this);
        blotterCombo.removeActionListener(this);
    }

    /** Turn user input back on. */
    private void startListeningForInput() {
        delimCombo.addActionListener(this);
        fixedWidths.addActionListener(this);
        blotterCombo.addActionListener(this);
    }

    /** Populate a ReportConfig object from the GUI values. */
    private void updateReportFromGui() {
        synchronized (reportConfig) {
            reportConfig.setDelimiter(getDelimiter());
            reportConfig.setFixedWidth(fixedWidths.isSelected());
            reportConfig.setIncludeColumnTitles(includeColumnTitles.isSelected());
            // The name is trimmed, so a name of only spaces becomes "" and saveReport rejects it.
            reportConfig.setReportName(reportTitle.getText().trim());
            // The width table supplies the column names, order and widths.
            widthPane.updateReportFromGui(reportConfig);
        }
    }

    private void updateGuiFromReport() {
        // The preview is built from reportConfig as it stands, not from the GUI fields set below.
        refreshPreviewPaneInNewThread(reportConfig);
        //**** Turn off all actions while we're doing this
        stopListeningForInput();

        //**** Populate the simple elements
        setDelimiter(reportConfig.getDelimiter());
        fixedWidths.setSelected(reportConfig.isFixedWidth());
        includeColumnTitles.setSelected(reportConfig.isIncludeColumnTitles());
        reportTitle.setText(reportConfig.getReportName());
        blotterCombo.setSelectedItem(reportConfig.getBlotterName());
        // This rebuilds the width table and may show a warning listing columns no longer in the
        // blotter.
        widthPane.updateGuiFromReport(reportConfig);

        //**** Turn on actions
        startListeningForInput();
    }

    //------- Other User Event Handlers -------------------------------------
    //-----------------------------------------------------------------------
    /**
     *  Handle button presses from the GUI.
     */
    public void actionPerformed(ActionEvent e) {
        // Event source
        Object source = e.getSource();
        if (source == delimCombo) {
            // If the user removes the delimiter then the report must be fixed
            // width
            if (getDelimiter().length() == 0) {
                // setSelected on a check box raises no action event, so the fixedWidths branch is
                // not re-entered.
                fixedWidths.setSelected(true);
                includeColumnTitles.setSelected(false);
            }
        } else if (source == fixedWidths) {
            // If they select fixed width mode then remove the delimiter and
            // remove column headers
            if (fixedWidths.isSelected()) {
                // This fires the delimCombo branch, which finds an empty delimiter and sets the
                // same state again.
                delimCombo.setSelectedItem(NO_DELIMITER);
                includeColumnTitles.setSelected(false);
            
            // If they remove the fixed width then set the delimiter
            } else if (getDelimiter().length() == 0) {
                // A tab is restored and shown as "[tab]".
                setDelimiter("\t");
                includeColumnTitles.setSelected(true);
            }
        } else if (source == saveConfigButton) {
            saveReport();
        } else if (source == loadConfigButton) {
            loadReport();
        } else if (source == deleteConfigButton) {
            deleteReport();
        } else if (source == writeReportButton) {
            writeReport();
        } else if (source == copyReportButton) {
            copyReportToClipboard();
        } else if (source == cancelButton) {
            closeDialog();
        } else if (source == printButton) {
            //**** Print the preview report
            BlotterWriter.printReport(this, reportPane);
        } else if (source == refreshButton) {
            //**** Update the preview pane
            updateReportFromGui();
            // The GUI is read first so the preview reflects unsaved edits.
            refreshPreviewPaneInNewThread(reportConfig);
        } else if (source == blotterCombo) {
            //**** The user selected a new blotter
            String blotterName = (String) blotterCombo.getSelectedItem();
            // Reselecting the same blotter keeps the current config. A new blotter gets a fresh
            // config under an unused name; its delimiter and check box settings are kept, but its
            // column widths start from the defaults.
            if (!blotterName.equals(reportConfig.getBlotterName())) {
                //**** Make a new default report
                IBlotter blotter = MainPTSFrame.getInstance().getBlotter(
                    blotterName);
                reportConfig = createReportConfig(blotter);
                reportConfig.setDelimiter(getDelimiter());
                reportConfig.setFixedWidth(fixedWidths.isSelected());
                reportConfig.setIncludeColumnTitles(includeColumnTitles.
                    isSelected());
                updateGuiFromReport();
            }
        }
    }
}
