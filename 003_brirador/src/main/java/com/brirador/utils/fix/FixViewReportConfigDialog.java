package com.brirador.utils.fix;

import com.brirador.neuron.gui.IBlotter;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.reports.ReportFileChooser;
import com.brirador.utils.reports.blotter.BlotterReportConfig;
import com.brirador.utils.reports.blotter.BlotterWriter;
import com.brirador.utils.reports.blotter.BlotterWriterBridge;
import com.jrefinery.report.preview.ReportPane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The GUI dialog for configuring and writing blotter reports.
 */
class FixViewReportConfigDialog extends JDialog implements ActionListener
{
    /**
     * Display labels are the keys and are what the combo shows. Iteration follows insertion order,
     * so the combo lists tab, comma, semicolon, space, none.
     */
    private static final String NO_REPORTS_AVAILABLE = "NONE AVAILABLE";
    
    private static final LinkedHashMap DELIMITERS;
    /**
     * This label maps to the empty string. actionPerformed treats an empty delimiter as meaning
     * fixed widths with no column titles.
     */
    private static final String NO_DELIMITER = "[none]";
    
    private BlotterReportConfig reportConfig;
    
    /**
     * The scroll pane used to display the previewed report.
     */
    private JScrollPane previewPane;
    
    /**
     * The combo box used to display all the delimiter options.
     * The previewed report will be shown using the delimiter chosen here.
     */
    private JComboBox delimCombo;
    
    /**
     * The checkbox used to toggle fixed width columns.
     * The previewed report will be shown using the column widths chosen here.
     */
    private JCheckBox fixedWidths;
    
    /**
     * The checkbox used to toggle including column titles.
     * The previewed report will be shown using the column titles chosen here.
     */
    private JCheckBox includeColumnTitles;
    
    /**
     * The combo box for available report configurations.
     */
    private JComboBox reportCombo;
    
    /**
     * Button that writes the report to a file.
     */
    private JButton writeReportButton;
    
    /**
     * Button that copies the report to the clipboard.
     */
    private JButton copyReportButton;
    
    /**
     * The Cancel button.  Close's the dialog.
     */
    private JButton cancelButton;
    
    /**
     * Button that sends the previewed report to the printer.
     */
    private JButton printButton;

    /**
     * The "Refresh" button for updating the preview report.
     */
    private JButton refreshButton;

    /**
     * All the available report configurations.
     */
    private List availableReports;
    
    /**
     * The actual JReport preview panel, which can be found inside the previewPane JScrollPane.
     */
    private ReportPane reportPane;

    ////////////////////////////////////////////////////////////////////////
    /* PRIVATE CONSTRUCTION METHODS */
    ////////////////////////////////////////////////////////////////////////
    
    /**
     * Lays out and creates the GUI elements necessary for displaying a JReport preview.
     * This method calls refreshPreviewPane() to actually get the previewed report. 
     * 
     * @return  the JPanel that contains all the pre-configured GUI elements
     *          for showing a report preview.
     */
    private JPanel createPreviewPane()
    {
        printButton = ButtonIconLoader.createButton("file.print.gif", "Print");
        printButton.setToolTipText("Print the currently previewed report.");
        printButton.addActionListener(this);
        
        
         refreshButton = ButtonIconLoader.createButton("refresh.gif", "Refresh");
        refreshButton.setToolTipText("Update the previewed report.");
        refreshButton.addActionListener(this);
        
        JPanel printPane = new JPanel(new GridLayout(0, 1, 6, 6));
        printPane.add(printButton);
        printPane.add(refreshButton);
        
        previewPane = new JScrollPane();
        JPanel retPane = new JPanel(new BorderLayout());
        retPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                "Preview"));
        JPanel buttonPane = new JPanel(new BorderLayout());
        buttonPane.add(printPane, BorderLayout.NORTH);
        
        retPane.add(previewPane, BorderLayout.CENTER);
        retPane.add(buttonPane, BorderLayout.EAST);
        // Builds the first preview on the constructing thread. previewPane must already exist
        // here, because replacePreviewPane installs the result into its viewport.
        refreshPreviewPane(reportConfig);
        return retPane;
    }

    /**
     * Lays out and creates the GUI elements that have to do with choosing what
     * columns will be shown in a report.
     * 
     * @return  the JPanel that contains all the pre-configured GUI elements for choosing columns.
     */
    private JPanel createColumnPane()
    {
        JPanel retPane = new JPanel(new SpringLayout());
        
        // Add a combo box and label for the delimiters used in this report
        delimCombo = new JComboBox();
        for (Iterator i = DELIMITERS.keySet().iterator(); i.hasNext(); )
        {
            delimCombo.addItem(i.next());
        }
        // Editable so the user can type a delimiter that has no label. getDelimiter trims typed
        // text, so typing a single space yields "" and counts as no delimiter.
        delimCombo.setEditable(true);
        delimCombo.setToolTipText("This character is used to separate report fields.");
        delimCombo.addActionListener(this);
        retPane.add(new JLabel("Delimiter:"));
        retPane.add(delimCombo);

        // Add a checkbox and label for whether or not this report should print
        // column titles.
        includeColumnTitles = new JCheckBox();
        includeColumnTitles.setToolTipText("If selected then the report will include the column names.");
        includeColumnTitles.addActionListener(this);
        retPane.add(new JLabel("Include Column Titles:"));
        retPane.add(includeColumnTitles);
        
        // Add a checkbox and label for whether or not this report should use
        // set fixed column widths.
        fixedWidths = new JCheckBox();
        fixedWidths.setToolTipText("If selected then the report columns will have fixed widths.");
        fixedWidths.addActionListener(this);
        retPane.add(new JLabel("Fixed Column Widths:"));
        retPane.add(fixedWidths);
        
        // Lay out all of the above elements in a 3 x 2 grid.
        LayoutUtilities.makeCompactGrid(retPane, 3, 2, 6, 6);

        // Create a border panel so that we can add a border around this panel.
        JPanel borderPane = new JPanel(new BorderLayout());
        borderPane.add(retPane, BorderLayout.SOUTH);
        borderPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                "Configure Columns"));
        
        return borderPane;
    }

    /**
     * Creates the panel containing the possible actions the user may take,
     * such as saving the report to a file or copying it to the clipboard.
     * 
     * @return  the JPanel that contains buttons for various actions.
     */
    private JPanel createButtonPane()
    {
        JPanel retPane = new JPanel();
        
        writeReportButton = ButtonIconLoader.createButton("save.gif", "Write Report");
        writeReportButton.setToolTipText("Saves the blotter to a file.");
        writeReportButton.addActionListener(this);
        
        copyReportButton = ButtonIconLoader.createButton("copy.gif", "Copy to Clipboard");
        copyReportButton.setToolTipText("Copies the blotter to the clipboard.");
        copyReportButton.addActionListener(this);
        
        cancelButton = ButtonIconLoader.createCancelButton();
        cancelButton.setToolTipText("Closes this window.");
        cancelButton.addActionListener(this);
        
        retPane.add(writeReportButton);
        retPane.add(copyReportButton);
        retPane.add(cancelButton);
        return retPane;
    }
    
    /**
     * Gets the report configuration to be used by the JReport that will execute
     * when the user elects to save or print a report.  Sets the value of the
     * class field reportConfig and also returns that same result.
     * 
     * @param   tableModel  the blotter that will be used
     *                      to supply the report's data.
     * @return  the report configuration that will be used by the JReport.
     */
    private BlotterReportConfig createReportConfig(IBlotter tableModel)
    {
        reportConfig = new BlotterReportConfig(tableModel);
        return reportConfig;
    }
    
    /**
     * Creates a modal configuration dialog for saving blotter-style reports to file. 
     * 
     * @param   blotter         the blotter whose data the report is built from.
     * @param   owner           the frame that owns this dialog.
     */
    public FixViewReportConfigDialog(IBlotter blotter, JFrame owner)
    {
        // Modal: once shown, setVisible blocks the caller until the dialog is closed.
        super(owner, "Save Blotter To File", true);
        
        // Determine the action when the close (X) button is pushed
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        
        // Must run before the panes are built, because createPreviewPane renders from
        // reportConfig.
        this.reportConfig = createReportConfig(blotter);
        
        // This local is a JPanel and shadows the field of the same name. The ReportPane field is
        // only set by replacePreviewPane.
        JPanel reportPane = createPreviewPane(); // Create the top half of the main layout.
        JPanel columnPane = createColumnPane(); // Create the bottom half of the main layout.
        JPanel buttonPane = createButtonPane(); // Create the main pane's button panel.
        
        JPanel mainPane = new JPanel(new BorderLayout(0, 12));
        JPanel northPane = new JPanel(new BorderLayout(0, 12));
        northPane.add(columnPane, BorderLayout.NORTH);
        mainPane.add(reportPane, BorderLayout.CENTER);
        mainPane.add(northPane, BorderLayout.SOUTH);

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(mainPane, BorderLayout.CENTER);
        contentPane.add(buttonPane, BorderLayout.SOUTH);        
        
        // Runs after all panes exist, since it writes to delimCombo and both checkboxes.
        updateGuiFromReport();
        
        pack();
        setLocationRelativeTo(getParent());
    }

    /**
     * Closes this window.
     */
    private void closeDialog()
    {
        setVisible(false);
        dispose();
    }
    
    /**
     * Performs any cleanup necessary.
     */
    public void dispose()
    {
        // Releases the ReportPane currently shown. Panes that were replaced earlier were already
        // disposed in replacePreviewPane.
        if (reportPane != null)
        {   reportPane.dispose();   }
        super.dispose();
    }

    ////////////////////////////////////////////////////////////////////////
    /* PRIVATE HELPER METHODS */
    ////////////////////////////////////////////////////////////////////////

    /**
     * Replaces the current pane in the scroll pane.
     * 
     * @param   newPane the new report pane to place inside the scroll pane.
     */
    private void replacePreviewPane(final ReportPane newPane)
    {
        // The viewport must be swapped on the event thread. From the refresh thread, invokeAndWait
        // blocks until the swap is done, and the recursive call takes the else branch. If that
        // call fails, the failure is logged and the new pane is not installed.
        if (!SwingUtilities.isEventDispatchThread())
        {
            try
            {   SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {   replacePreviewPane(newPane);    }
                });
            }
            catch (Exception e)
            {   Log.logException(4, e); }
        }
        else
        {
            // The dialog owns the shown pane, so the old one is disposed before it is replaced.
            if (reportPane != null)
            {   reportPane.dispose();   }

            reportPane = newPane;
            previewPane.setViewportView(reportPane);
        }
    }
    
    /**
     * Updates the preview pane using the given report configuration
     * in a new thread.
     * 
     * @param   reportConfig    the configuration for the report that will be previewed.
     */
    private void refreshPreviewPaneInNewThread(final BlotterReportConfig reportConfig)
    {
        /* Starts a new thread to do the refresh.  This method called when the user
         * initiates a report refresh via the "Refresh" button. */
        Thread thread = new ReportRefreshThread(this, reportConfig);
        thread.start();
    }

    /**
     * Updates the preview pane using the given report config.
     * 
     * @param   reportConfig    the report configuration that will be previewed.
     */
    final void refreshPreviewPane(BlotterReportConfig reportConfig)
    {
        // If building the report fails, the failure is logged and the previous preview stays on
        // screen.
        try
        {   
            ReportPane newPane;
            synchronized (reportConfig)
            {   newPane = new ReportPane(BlotterWriterBridge.createJReport(reportConfig));   }
            // Renders the preview at about two thirds of full size.
            newPane.setZoomFactor((float)0.66);

            replacePreviewPane(newPane);
        }
        catch (Exception e)
        {   Log.logException(4, e); }
    }

    /**
     * Returns the currently selected delimiter in use by this report.
     * 
     * @return  the currently selected delimiter.
     */
    private String getDelimiter()
    {
        // The selection is either a label from DELIMITERS or free text typed into the editable
        // combo.
        String retDelim = (String)delimCombo.getSelectedItem();
        // A label maps to its delimiter, e.g. "[comma]" gives ",". Free text is trimmed, e.g. " |
        // " gives "|".
        if (DELIMITERS.containsKey(retDelim))
        {   retDelim = (String)DELIMITERS.get(retDelim); }
        else
        {   retDelim = retDelim.trim();     }
        return retDelim;
    }
    
    /**
     * Sets the delimiter used in this report. 
     *  
     * @param   delim   the new delimiter as a string.
     */
    private void setDelimiter(String delim)
    {
        // Reverse lookup from delimiter to label, so "\t" selects "[tab]". The values are
        // distinct, so at most one entry matches. A delimiter with no label is shown as raw text.
        Iterator itr = DELIMITERS.entrySet().iterator();
        while (itr.hasNext())
        {
            Map.Entry delimEntry = (Map.Entry)itr.next();
            if (((String)delimEntry.getValue()).equals(delim))
            {
                delim = (String)delimEntry.getKey();
                break;
            }
        }
        delimCombo.setSelectedItem(delim);
    }

    /**
     * This method should be called when the user clicks the "Write Report" button.
     * This will prompt the user for a filename and write the currently selected report to file.
     */
    private void writeReport()
    {
        // Get file location from the user.
        ReportFileChooser reportFileChooser = new ReportFileChooser(true);
        // A null result means the user cancelled the chooser.
        File reportFile = reportFileChooser.getSaveFile(true);
        if (reportFile == null) // Check if the user cancelled.
        {   return;     }
            
        // Run the report and send to the file.
        updateReportFromGui();
        // Writes the config just synced from the controls. The file can differ from the preview if
        // Refresh was not pressed.
        try
        {   BlotterWriter.writeReport(reportConfig, reportFile); }
        catch (Exception err)
        {
            Log.logException(5, err);
            JOptionPane.showMessageDialog(this,
                "Failed to write report \"\" to file \"" +
                reportFile.getName() + "\".\n" + err.getMessage());
        }
    }
    
    /**
     * This method should be called when the user clicks the "Copy to 
     * Clipboard" button.
     * This will copy the configured report onto the system clipboard.
     */
    private void copyReportToClipboard()
    {
        // Syncs the config first so the clipboard copy reflects the current controls rather than
        // the last preview.
        updateReportFromGui();
        try
        {   BlotterWriter.copyReportToClipboard(reportConfig);   }
        catch (Exception err)
        {
            Log.logException(5, err);
            JOptionPane.showMessageDialog(this,
                "Failed to copy report \"\" to the clipboard.");
        }
    }

    /**
     * Removes the listeners from the delimiter combo box and the
     * fixed width checkbox so that these elements can be updated
     * without triggering actionPerformed().  Call
     * startListeningForInput() to add the listeners back.
     */
    private void stopListeningForInput()
    {
        // includeColumnTitles stays attached. actionPerformed has no branch for it, so its events
        // change nothing.
        delimCombo.removeActionListener(this);
        fixedWidths.removeActionListener(this);
    }
    
    /**
     * Turns the various listeners in this dialog back on.
     */
    private void startListeningForInput()
    {
        delimCombo.addActionListener(this);
        fixedWidths.addActionListener(this);
    }

    /**
     * Updates the report config using the current available
     * user input.  Typically this method is intended to be
     * called before the report is run.
     */
    private void updateReportFromGui()
    {
        String delim = getDelimiter();
        synchronized (reportConfig)
        {
            reportConfig.setDelimiter(delim);
            reportConfig.setFixedWidth(fixedWidths.isSelected());
            reportConfig.setIncludeColumnTitles(includeColumnTitles.isSelected());
        }
    }
    
    /**
     * Updates the various input elements of the GUI based off
     * whatever the current report config says.
     * This method is intended to be called before the GUI is displayed
     * to the user.
     */
    private void updateGuiFromReport()
    {
        // Listeners are detached so that selecting the loaded delimiter does not run the rules in
        // actionPerformed. Those rules could otherwise override the loaded checkbox values.
        stopListeningForInput();
        setDelimiter(reportConfig.getDelimiter());
        fixedWidths.setSelected(reportConfig.isFixedWidth());
        includeColumnTitles.setSelected(reportConfig.isIncludeColumnTitles());
        startListeningForInput();
    }

    ////////////////////////////////////////////////////////////////////////
    /* ACTION-LISTENER METHODS */
    ////////////////////////////////////////////////////////////////////////

    public void actionPerformed(ActionEvent e)
    {
        Object eventSrc = e.getSource();

        // Choosing an empty delimiter forces fixed widths on and titles off.
        if (eventSrc == delimCombo)
        {
            if (getDelimiter().length() == 0)
            {
                fixedWidths.setSelected(true);
                includeColumnTitles.setSelected(false);
            }
        }
        else if (eventSrc == fixedWidths)
        {
            // Checking fixed widths selects no delimiter and clears titles. Selecting NO_DELIMITER
            // fires a combo event that reapplies the same rule.
            if (fixedWidths.isSelected())
            {
                delimCombo.setSelectedItem(NO_DELIMITER);
                includeColumnTitles.setSelected(false);
            }
            else if (getDelimiter().length() == 0)
            {
                setDelimiter("\t");
                includeColumnTitles.setSelected(true);
            }
        }
        else if (eventSrc == writeReportButton)
        {   writeReport();  }
        else if (eventSrc == copyReportButton)
        {   copyReportToClipboard();    }
        else if (eventSrc == cancelButton)
        {   closeDialog();  }
        else if (eventSrc == printButton)
        {   BlotterWriterBridge.printReport(this, reportPane);  }
        else if (eventSrc == refreshButton)
        {
            // Syncs the config, then builds the preview on another thread. That thread holds this
            // config's lock while it builds, so the event thread can wait here for a running build.
            updateReportFromGui();
            refreshPreviewPaneInNewThread(reportConfig);
        }
    }

    static
    {
        // Insertion order here is the order shown in the delimiter combo.
        DELIMITERS = new LinkedHashMap();
        DELIMITERS.put("[tab]", "\t");
        DELIMITERS.put("[comma]", ",");
        DELIMITERS.put("[semicolon]", ";");
        DELIMITERS.put("[space]", " ");
        DELIMITERS.put(NO_DELIMITER, "");
    }
}
