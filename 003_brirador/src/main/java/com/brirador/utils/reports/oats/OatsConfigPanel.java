/*
 * Shows a non-modal dialog that gathers OATS report settings and then writes the report for the
 * basket collection it was opened with. The settings are the reporting and user IDs, the password,
 * the receiving-firm MPID, a re-submission flag, a code and MPID for each destination, and a list
 * of valid symbols. Fields start from OatsConfig.loadFromDatabase. Symbols can be loaded from a
 * file or URL through OatsValidSymbols.parseSymbols, and the list model is then updated on the
 * event thread. Saving builds a fresh OatsConfig from the widgets, stores it, and hands it to
 * OatsWriter on a ThreadFactory worker thread.
 */
package com.brirador.utils.reports.oats;

import com.brirador.neuron.client.ThreadFactory;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ThreadFactoryProgressMonitor;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.TextFieldUtilities;
import com.brirador.utils.reports.ReportFileChooser;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * One instance listens to all five buttons, and actionPerformed tells them apart by comparing the
 * event source with each button field.
 */
public class OatsConfigPanel extends JDialog implements ActionListener
{
    /**
     * Passing this constant to displayDialog stores null in baskets, and that null reaches
     * OatsWriter.writeReport unchanged.
     */
    public static final BasketCollection ALL_BASKETS = null;

    private BasketCollection baskets = null;

    private JButton saveButton;
    private JButton cancelButton;

    private JTextField reportingID;
    private JTextField userID;
    private JTextField password;
    private JTextField orderReceivingFirmID;
    private JCheckBox  isResubmission;

    JTextField symbolUrl;
    private JButton fileLoadButton;
    JButton urlLoadButton;
    private JButton clearSymbolsButton;

    /**
     * Backs the validSymbols list; whatever it holds at save time becomes the config's
     * valid-symbol Vector, and the All Symbols button empties it, which its tooltip describes as
     * reporting every symbol.
     */
    private DefaultListModel symbolListModel = new DefaultListModel();
    private JList validSymbols;

    private DestCodeTableModel destCodeTableModel;
    private JTable destCodeTable;

    /*PUBLIC*/

    public static void displayDialog(BasketCollection baskets)
    {
        // Each call builds a new dialog, and because it is non-modal the call returns as soon as
        // the dialog is shown.
        new OatsConfigPanel(baskets).show();
    }

    /*PRIVATE*/

    private OatsConfigPanel(BasketCollection baskets)
    {
        super(MainPTSFrame.getInstance(), "OATS Configuration", false);
        this.baskets = baskets;

        // Widgets must exist before initFields writes into them and before setDestinationData
        // installs editors on destCodeTable; pack comes after both so the size reflects the loaded
        // rows and text.
        initComponents();
        initFields();
        pack();

        // Centring happens after pack, once the dialog's final size is known.
        setLocationRelativeTo(getParent());
    }

    private void initComponents()
    {
        saveButton = ButtonIconLoader.createButton("save.gif", "Write Report");
        saveButton.addActionListener(this);

        cancelButton = ButtonIconLoader.createCancelButton();
        cancelButton.addActionListener(this);

        JPanel lowerButtonPanel = new JPanel();
        lowerButtonPanel.add(saveButton);
        lowerButtonPanel.add(cancelButton);

        JPanel upperRightPane = new JPanel(new BorderLayout());
        upperRightPane.add(createDestCodePane(), BorderLayout.NORTH);
        upperRightPane.add(createSymbolPane(), BorderLayout.SOUTH);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(createFieldsPane(), BorderLayout.NORTH);
        panel.add(upperRightPane, BorderLayout.SOUTH);

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(panel, BorderLayout.NORTH);
        contentPane.add(lowerButtonPanel, BorderLayout.SOUTH);
    }

    private JPanel createSymbolPane()
    {
        JPanel pane = new JPanel(new BorderLayout());
        JPanel buttons = new JPanel(new SpringLayout());

        fileLoadButton = new JButton("Load From File");
        fileLoadButton.setToolTipText("Load a list of valid symbols from a file.");
        fileLoadButton.addActionListener(this);

        symbolUrl = new JTextField("http://www.nasdaqtrader.com/dynamic/SymDir/nasdaq.txt");

        urlLoadButton = new JButton("Load From URL");
        urlLoadButton.setToolTipText("Load a list of valid symbols from a URL.");
        urlLoadButton.addActionListener(this);

        clearSymbolsButton = new JButton("All Symbols");
        clearSymbolsButton.setToolTipText("Write OATS reports for all symbols.");
        clearSymbolsButton.addActionListener(this);

        buttons.add(urlLoadButton);
        buttons.add(symbolUrl);
        buttons.add(fileLoadButton);
        buttons.add(new JLabel());
        buttons.add(clearSymbolsButton);
        buttons.add(new JLabel());
        // Six components fill 3 rows by 2 columns: URL button beside URL field, file button beside
        // a blank label, clear button beside a blank label; without the blank labels the grid
        // count would not match.
        LayoutUtilities.makeCompactGrid(buttons, 3, 2, 6, 6);

        validSymbols = new JList(symbolListModel);

        LayoutUtilities.addTitledBorder(pane, "Valid Symbols");
        pane.add(buttons, BorderLayout.NORTH);
        pane.add(new JScrollPane(validSymbols), BorderLayout.SOUTH);

        return pane;
    }

    private void setDestinationData(HashMap destCodes, HashMap orderReceivingFirmIDs)
    {
        // Runs first because the model's setDataVector fires a structure change, and JTable then
        // rebuilds its column model, dropping any editors set earlier; the editors below are
        // therefore installed afterwards.
        destCodeTableModel.setDestinationData(destCodes,
                                              orderReceivingFirmIDs);
        // Column 1 edits through a combo of the display strings for Fields.OATS_DEST_CODES, so a
        // cell always holds a display string that getDestinationData can map back to a value.
        JComboBox destCombo = new JComboBox(Fields.getDisplayItems(Fields.OATS_DEST_CODES));
        destCodeTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(destCombo));

        // The Firm MPID column accepts at most 4 characters, matching the limit on the main MPID
        // field.
        destCodeTable.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(TextFieldUtilities.createMaximumLengthTextField(4, true)));
        destCodeTable.repaint();
    }

    private JPanel createDestCodePane()
    {
        destCodeTableModel = new DestCodeTableModel();
        destCodeTable = new JTable(destCodeTableModel);
        destCodeTable.getTableHeader().setReorderingAllowed(false);
        // With column reordering off, view indices 1 and 2 used by setDestinationData always match
        // the model's Dest Code and Firm MPID columns.
        destCodeTable.setRowSelectionAllowed(false);

        JPanel pane = new JPanel(new BorderLayout());
        JScrollPane destCodeScroller = new JScrollPane(destCodeTable);
        // Sizes the scroll pane to show about 10 table rows.
        LayoutUtilities.configureScrollPaneHeight(destCodeScroller, destCodeTable, 10);

        pane.add(destCodeScroller, BorderLayout.SOUTH);
        LayoutUtilities.addTitledBorder(pane, "Destination Codes");

        return pane;
    }

    private JPanel createFieldsPane()
    {
        // Length limits are 8 for the reporting ID, 20 for user ID and password, and 4 for the
        // MPID.
        reportingID = TextFieldUtilities.createMaximumLengthTextField(8);
        userID = TextFieldUtilities.createMaximumLengthTextField(20);
        password = TextFieldUtilities.createMaximumLengthTextField(20);
        orderReceivingFirmID = TextFieldUtilities.createMaximumLengthTextField(4, true);

        isResubmission = new JCheckBox();
        isResubmission.setToolTipText("Re-submission of a previously rejected OATS report.");

        JPanel fieldPane = new JPanel(new SpringLayout());
        fieldPane.add(new JLabel("Reporting/Transmitting OSO ID:"));
        fieldPane.add(reportingID);

        fieldPane.add(new JLabel("UserID:"));
        fieldPane.add(userID);

        fieldPane.add(new JLabel("Password:"));
        fieldPane.add(password);

        fieldPane.add(new JLabel("Order Receiving Firm MPID:"));
        fieldPane.add(orderReceivingFirmID);

        fieldPane.add(new JLabel("Report Re-submission:"));
        fieldPane.add(isResubmission);

        // Five label/field pairs laid out as 5 rows of 2 columns.
        LayoutUtilities.makeCompactGrid(fieldPane, 5, 2, 6, 6);
        LayoutUtilities.addTitledBorder(fieldPane, "Order Audit Trail System Report");

        return fieldPane;
    }

    private void initFields()
    {
        // A null result leaves the text fields blank and the maps empty, so every destination row
        // starts with blank code and MPID.
        OatsConfig config = OatsConfig.loadFromDatabase();
        HashMap destCodes = new HashMap();
        HashMap orderReceivingFirmIDs = new HashMap();

        if (config != null)
        {
            reportingID.setText(config.getReportingID());
            userID.setText(config.getUserID());
            password.setText(config.getPassword());
            orderReceivingFirmID.setText(config.getOrderReceivingFirmID());
            setSymbolList(config.getValidSymbols());

            destCodes = config.getDestCodes();
            orderReceivingFirmIDs = config.getDestFirmIDs();
        }
        setDestinationData(destCodes, orderReceivingFirmIDs);
        // The re-submission flag is not read from the stored config and always starts unchecked.
        isResubmission.setSelected(false);
    }

    private void setSymbolList(Vector symbols)
    {
        // Null or empty input returns without clearing, so a load that finds no symbols keeps the
        // previous list; only All Symbols empties it.
        if (symbols == null || symbols.size() == 0)
        {
            return;
        }
        symbolListModel.clear();

        Iterator iter = symbols.iterator();
        while (iter.hasNext())
        {
            symbolListModel.addElement(iter.next());
        }
        validSymbols.invalidate();
    }

    private OatsConfig getConfigFromGui()
    {
        OatsConfig config = new OatsConfig();
        config.setReportingID(reportingID.getText().trim());
        config.setUserID(userID.getText().trim());
        config.setPassword(password.getText().trim());
        config.setOrderReceivingFirmID(orderReceivingFirmID.getText().trim());
        config.setResubmission(isResubmission.isSelected());
        // Copies the model's current elements into a new Vector, so later edits to the list do not
        // change this config.
        config.setValidSymbols(new Vector(Arrays.asList(symbolListModel.toArray())));
        // The table writes its rows into the maps returned by the config's getters, filling them
        // in place rather than replacing them.
        destCodeTableModel.getDestinationData(config.getDestCodes(), config.getDestFirmIDs());

        return config;
    }

    /**
     * Parsing runs on the calling thread, the URL worker or the event thread for files, while the
     * list update is queued to the event thread; a line such as "ABC|..." contributes "ABC".
     */
    final void loadValidSymbols(InputStream stream)
    {
        try
        {
            final Vector symbols = OatsValidSymbols.parseSymbols(stream);
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    setSymbolList(symbols);
                }
            });
        }
        catch (Exception ex)
        {
            showErrorDialog("Failed to parse symbol list:\n" + ex.getMessage(), "Parse Error", ex);
        }
    }

    private void loadValidSymbolsFromUrl()
    {
        // Runs on its own thread so the network read does not block the event thread.
        // The button stays disabled while the fetch runs. The finally block re-enables it even
        // after an error.
        urlLoadButton.setEnabled(false);
        new Thread()
        {
            public void run()
            {
                try
                {
                    // Text that is not a valid URI or cannot become a URL throws here and is
                    // reported as a connection error below.
                    URL url = new URI(symbolUrl.getText()).toURL();
                    URLConnection connection = url.openConnection();
                    InputStream in = connection.getInputStream();
                    loadValidSymbols(in);
                }
                catch (Exception ex)
                {
                    showErrorDialog("Failed to load from URL:\n" + ex.getMessage(), "Connection Error", ex);
                }
                finally
                {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            urlLoadButton.setEnabled(true);
                        }
                    });
                }
            }
        }.start();
    }

    private void loadValidSymbolsFromFile()
    {
        try
        {
            JFileChooser chooser = new JFileChooser();
            // Cancelling the chooser skips loading and leaves the list as it was.
            if ( chooser.showOpenDialog(getParent()) == JFileChooser.APPROVE_OPTION)
            {
                File selectedFile = chooser.getSelectedFile();
                InputStream in = new FileInputStream(selectedFile);
                // Unlike the URL path, reading and parsing here happen on the event thread.
                loadValidSymbols(in);
            }
        }
        catch (Exception ex)
        {
            showErrorDialog("Failed to load from file:\n" + ex.getMessage(), "File Error", ex);
        }
    }

    /**
     * Logs at once on whatever thread calls it, then queues the message box to the event thread,
     * so worker threads may call it directly.
     */
    final void showErrorDialog(final String msg, final String title, Exception ex/*dump this to the log*/)
    {
        Log.logException(5, ex);
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                JOptionPane.showMessageDialog(MainPTSFrame.getInstance(),
                                              msg,
                                              title,
                                              JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    public void actionPerformed(ActionEvent ev)
    {
        Object source = ev.getSource();

        if (source == cancelButton)
        {
            closeDialog();
        }
        else if (source == saveButton)
        {
            // The config is saved before any output file is chosen, so settings persist even if
            // the user then cancels the save chooser.
            OatsConfig config = getConfigFromGui();
            config.saveToDatabase();
            writeReport(config);
        }
        else if (source == fileLoadButton)
        {
            loadValidSymbolsFromFile();
        }
        else if (source == urlLoadButton)
        {
            loadValidSymbolsFromUrl();
        }
        else if (source == clearSymbolsButton)
        {
            symbolListModel.clear();
        }
    }

    private void writeReport(final OatsConfig config)
    {
        ReportFileChooser chooser = new ReportFileChooser(false);
        final File file = chooser.getSaveFile(false);
        // A null file means the chooser was cancelled; the overwrite check must also approve an
        // existing file before anything is written.
        if (file != null && OatsWriter.checkAndPromptOverwrite(file))
        {
            Thread writeThread = ThreadFactory.getInstance().createThread(
                new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            // On success the dialog closes on the event thread; on failure it
                            // stays open with the same entries so the user can retry.
                            OatsWriter.writeReport(baskets, config, file);
                            SwingUtilities.invokeLater(new Runnable()
                            {
                                public void run()
                                {
                                    closeDialog();
                                }
                            });
                        }
                        catch (Throwable ex)
                        {
                            ThreadFactory.showMessageOnNewThread(MainPTSFrame.getInstance(),
                                                                 "Failed to write Order Audit Trail System Report:\n" + ex.getMessage(),
                                                                 "Save OATS Report",
                                                                 JOptionPane.ERROR_MESSAGE);
                        }
                    }
                },
                new ThreadFactoryProgressMonitor(MainPTSFrame.getInstance(), "Please wait...", "", "Saving OATS Report"));
            writeThread.start();
        }
    }

    /**
     * Hides the dialog, then releases its native resources; after dispose this instance is not
     * reused.
     */
    private void closeDialog()
    {
        setVisible(false);
        dispose();
    }

    /**
     * Holds one row per destination firm with columns Destination, Dest Code and Firm MPID; all
     * three columns hold Strings.
     */
    private static class DestCodeTableModel extends DefaultTableModel
    {
        private static final String[] COLUMN_NAMES = {"Destination", "Dest Code", "Firm MPID"};

        public Class getColumnClass(int c)
        {
            // The class comes from row 0's value in that column, which is why setDestinationData
            // always creates at least one row.
            return getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col)
        {
            // Column 0, the destination name, is read-only because it is the key written back into
            // both maps.
            return (col > 0);
        }

        public synchronized void setDestinationData(HashMap destCodes, HashMap orderReceivingFirmIDs)
        {
            // When no firms are returned, a single blank destination is used so the table still
            // has one row.
            String[] destinations = ZConnection.getInstance().getRemoteTable().getFirms();
            if (destinations == null || destinations.length == 0)
            {
                destinations = new String[] {""};
            }

            Vector rowData = new Vector();
            for (int i = 0; i < destinations.length; ++i)
            {
                String destination = destinations[i];
                // Destinations named "simulator", in any letter case, get no row and so never
                // appear in the saved maps.
                if (!"simulator".equalsIgnoreCase(destination))
                {
                    Vector row = new Vector();
                    row.add(destination);
                    // Stored codes are raw values converted to display text for the combo; a
                    // destination with no stored code shows an empty string.
                    row.add(destCodes.containsKey(destination) ? Fields.getDisplay(Fields.OATS_DEST_CODES, (String)destCodes.get(destination)) : "");
                    row.add(orderReceivingFirmIDs.containsKey(destination) ? (String)orderReceivingFirmIDs.get(destination) : "");

                    rowData.add(row);
                }
            }
            // Replaces all rows and the column headers in one call, firing the structure change
            // that resets the table's columns.
            setDataVector(rowData, new Vector(Arrays.asList(COLUMN_NAMES)));
        }

        public synchronized void getDestinationData(HashMap destCodes, HashMap orderReceivingIDs)
        {
            if (destCodes == null)
            {
                destCodes = new HashMap();
            }
            if (orderReceivingIDs == null)
            {
                orderReceivingIDs = new HashMap();
            }

            // Every row is written back, including blank cells and a blank placeholder
            // destination, and the code column is converted from display text back to its value.
            for (int i = 0; i < getRowCount(); ++i)
            {
                destCodes.put(getValueAt(i, 0), Fields.getValue(Fields.OATS_DEST_CODES, (String)getValueAt(i, 1)));
                orderReceivingIDs.put(getValueAt(i, 0), getValueAt(i, 2));
            }
        }
    }
}
