/*
 * Provides a non-modal dialog for editing the settings of an Order Audit Trail System report and
 * then writing that report for a set of baskets. When it opens, it loads the saved OatsConfig from
 * the database into text fields, a destination-code table and a valid-symbol list. A symbol list
 * can be replaced from a file or a URL. Pressing Write Report first rebuilds an OatsConfig from
 * the widgets and saves it to the database. It then asks for a target file and runs OatsWriter on
 * a progress-monitored background thread, closing the dialog only after a successful write.
 */
package com.brirador.utils.reports.oats;

import com.brirador.neuron.client.ThreadFactory;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ThreadFactoryProgressMonitor;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.TextFieldUtilities;
import com.brirador.utils.reports.ReportFileChooser;
import com.aldavio.library.util.SimpleExecutorServices;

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
import javax.swing.table.TableColumn;

/**
 * Utility UI for entering/editing Order Audit Trail System parameters and writing
 * OATS report.
 *
 * @see OatsWriter
 * @see OatsConfig
 */
public class OatsConfigPanel extends JDialog implements ActionListener {

    /**
     * The order of these calls matters. initFields fills widgets that initComponents creates, so
     * it must run second. pack comes after both so the dialog is sized with the loaded table rows
     * and symbols in place.
     */
    private OatsConfigPanel(BasketCollection baskets) {
        super(MainPTSFrame.getInstance(), "OATS Configuration", false);
        this.baskets = baskets;
        initComponents();
        initFields();
        pack();
        setLocationRelativeTo(getParent());
    }

    /**
     * Stacks the sections from top to bottom: the report fields, the destination-code table, the
     * symbol pane, and finally the Write Report and Cancel buttons. Both buttons share this
     * dialog's actionPerformed.
     */
    private void initComponents() {
        saveButton = ButtonIconLoader.createButton("images/icons/save.gif", "Write Report");
        saveButton.addActionListener(this);

        cancelButton = ButtonIconLoader.createCancelButton();
        cancelButton.addActionListener(this);

        JPanel buttonPane = new JPanel();
        buttonPane.add(saveButton);
        buttonPane.add(cancelButton);

        JPanel lowerPane = new JPanel(new BorderLayout());
        lowerPane.add(createDestCodePane(), BorderLayout.NORTH);
        lowerPane.add(createSymbolPane(), BorderLayout.SOUTH);

        JPanel upperPane = new JPanel(new BorderLayout());
        upperPane.add(createFieldsPane(), BorderLayout.NORTH);
        upperPane.add(lowerPane, BorderLayout.SOUTH);

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(upperPane, BorderLayout.NORTH);
        contentPane.add(buttonPane, BorderLayout.SOUTH);
    }

    private DefaultListModel symbolListModel = new DefaultListModel();
    private JList validSymbols;
    /**
     * The SpringLayout grid is 3 rows by 2 columns, so it needs exactly six children in row order.
     * The empty labels pad the second column beside the file button and the All Symbols button.
     */
    private JPanel createSymbolPane() {
        JPanel symbolPane = new JPanel(new BorderLayout());
        JPanel upperPane = new JPanel(new SpringLayout());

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

        upperPane.add(urlLoadButton);
        upperPane.add(symbolUrl);
        upperPane.add(fileLoadButton);
        upperPane.add(new JLabel());
        upperPane.add(clearSymbolsButton);
        upperPane.add(new JLabel());
        LayoutUtilities.makeCompactGrid(upperPane, 3, 2, 6, 6);

        validSymbols = new JList(symbolListModel);
        LayoutUtilities.addTitledBorder(symbolPane, "Valid Symbols");
        symbolPane.add(upperPane, BorderLayout.NORTH);
        symbolPane.add(new JScrollPane(validSymbols), BorderLayout.SOUTH);

        return symbolPane;
    }

    /**
     * Holds one row per firm: the firm name, the destination code as its display text, and the
     * firm's MPID. Only columns 1 and 2 can be edited. The column class comes from row 0, and
     * every cell here is a String.
     */
    private static class DestCodeTableModel extends DefaultTableModel {
        public Class getColumnClass(int c) {return getValueAt(0, c).getClass();}
        public boolean isCellEditable(int row, int col) {return col > 0;}

        private static final String[] COLUMN_NAMES = {
            "Destination",
            "Dest Code",
            "Firm MPID"
        };
        /**
         * Asks the remote table for its firm list and substitutes a single blank firm when the
         * list is null or empty. Firms named "simulator" are skipped, in any letter case. A firm
         * missing from either map gets an empty cell, so new firms appear with blank code and
         * MPID.
         */
        public synchronized void setDestinationData(HashMap codes, HashMap firmIDs) {
            String[] firms = ZConnection.getInstance().getRemoteTable().getFirms();
            if (firms == null || firms.length == 0) firms = new String[] {""};
            Vector data = new Vector();
            for (int i = 0; i < firms.length; i++) {
                String firm = firms[i];
                if (!"simulator".equalsIgnoreCase(firm)) {
                    Vector dest = new Vector();
                    dest.add(firm);
                    // Stores the code's display text rather than its raw value, to match the items
                    // in the column-1 combo editor. getDestinationData converts it back with
                    // Fields.getValue.
                    dest.add(codes.containsKey(firm) ? Fields.getDisplay(Fields.OATS_DEST_CODES, (String) codes.get(firm)) : "");
                    dest.add(firmIDs.containsKey(firm) ? (String) firmIDs.get(firm) : "");
                    data.add(dest);
                }
            }
            setDataVector(data, new Vector(Arrays.asList(COLUMN_NAMES)));
        }

        /**
         * Writes each row into the maps, keyed by the firm name in column 0. For example, the row
         * ("F1", display text D, "ABCD") puts the stored value for D under "F1" in codes, and
         * "ABCD" under "F1" in firmIDs.
         */
        public synchronized void getDestinationData(HashMap codes, HashMap firmIDs) {
            if (codes == null) codes = new HashMap();
            if (firmIDs == null) firmIDs = new HashMap();
            for (int i = 0; i < getRowCount(); i++) {
                codes.put(getValueAt(i, 0), Fields.getValue(Fields.OATS_DEST_CODES, (String) getValueAt(i, 1)));
                firmIDs.put(getValueAt(i, 0), getValueAt(i, 2));
            }
        }
    }

    /**
     * Reloads the model and then installs the editors. The destination combo offers exactly the
     * display items that the model stores in column 1. The MPID editor uses the same restricted
     * field as the Order Receiving Firm MPID box.
     */
    private void setDestinationData(HashMap codes, HashMap firmIDs) {
        destCodeTableModel.setDestinationData(codes, firmIDs);

        JComboBox destCombo = new JComboBox(Fields.getDisplayItems(Fields.OATS_DEST_CODES));
        TableColumn col = destCodeTable.getColumnModel().getColumn(1);
        col.setCellEditor(new DefaultCellEditor(destCombo));

        col = destCodeTable.getColumnModel().getColumn(2);
        col.setCellEditor(new DefaultCellEditor(TextFieldUtilities.createRestrictedTextField(true, false, 4)));

        destCodeTable.repaint();
    }

    private DestCodeTableModel destCodeTableModel;
    private JTable destCodeTable;
    private JPanel createDestCodePane() {
        destCodeTableModel = new DestCodeTableModel();
        destCodeTable = new JTable(destCodeTableModel);
        // The editors are attached by view column index, so reordering the columns would put them
        // on the wrong columns.
        destCodeTable.getTableHeader().setReorderingAllowed(false);
        destCodeTable.setRowSelectionAllowed(false);
        JPanel destCodePane = new JPanel(new BorderLayout());

        JScrollPane tablePane = new JScrollPane(destCodeTable);
        LayoutUtilities.configureScrollPaneHeight(tablePane, destCodeTable, 10);

        destCodePane.add(tablePane, BorderLayout.SOUTH);
        LayoutUtilities.addTitledBorder(destCodePane, "Destination Codes");

        return destCodePane;
    }

    private JPanel createFieldsPane() {
        // The maximum lengths set here are 8 characters for the reporting ID and 20 each for the
        // user ID and password.
        reportingID = TextFieldUtilities.createMaximumLengthTextField(8);
        userID = TextFieldUtilities.createMaximumLengthTextField(20);
        password = TextFieldUtilities.createMaximumLengthTextField(20);
        orderReceivingFirmID = TextFieldUtilities.createRestrictedTextField(true, false, 4);

        isResubmission = new JCheckBox();
        isResubmission.setToolTipText("Re-submission of a previously rejected OATS report.");

        JPanel fieldsPane = new JPanel(new SpringLayout());
        fieldsPane.add(new JLabel("Reporting/Transmitting OSO ID:"));
        fieldsPane.add(reportingID);
        fieldsPane.add(new JLabel("UserID:"));
        fieldsPane.add(userID);
        fieldsPane.add(new JLabel("Password:"));
        fieldsPane.add(password);
        fieldsPane.add(new JLabel("Order Receiving Firm MPID:"));
        fieldsPane.add(orderReceivingFirmID);
        fieldsPane.add(new JLabel("Report Re-submission:"));
        fieldsPane.add(isResubmission);

        // Five label-and-field pairs fill the 5-by-2 grid in row order.
        LayoutUtilities.makeCompactGrid(fieldsPane, 5, 2, 6, 6);
        LayoutUtilities.addTitledBorder(fieldsPane, "Order Audit Trail System Report");
        return fieldsPane;
    }

    /**
     * When no saved config exists, the empty maps still let the table list every firm, with blank
     * codes. The resubmission box is never restored from the saved config and always starts
     * unchecked.
     */
    private void initFields() {
        OatsConfig config = OatsConfig.loadFromDatabase();
        HashMap destCodes = new HashMap();
        HashMap destFirmIDs = new HashMap();
        if (config != null) {
            reportingID.setText(config.getReportingID());
            userID.setText(config.getUserID());
            password.setText(config.getPassword());
            orderReceivingFirmID.setText(config.getOrderReceivingFirmID());
            setSymbolList(config.getValidSymbols());
            destCodes = config.getDestCodes();
            destFirmIDs = config.getDestFirmIDs();
        }
        setDestinationData(destCodes, destFirmIDs);
        isResubmission.setSelected(false);
    }

    /**
     * A null or empty vector returns before clearing, so loading an empty symbol source leaves the
     * current list unchanged. Only the All Symbols button empties the list.
     */
    private void setSymbolList(Vector symbols) {
        if (symbols == null || symbols.size() == 0) return;
        symbolListModel.clear();

        Iterator iter = symbols.iterator();
        while (iter.hasNext()) {
            symbolListModel.addElement(iter.next());
        }
        validSymbols.invalidate();
    }

    /**
     * Builds a fresh config from trimmed widget text. It copies the symbol list into a new Vector,
     * so an empty list is saved as an empty vector. Each destination row is then written into the
     * maps returned by the new config's getters.
     */
    private OatsConfig getConfigFromGui() {
        OatsConfig config = new OatsConfig();
        config.setReportingID(reportingID.getText().trim());
        config.setUserID(userID.getText().trim());
        config.setPassword(password.getText().trim());
        config.setOrderReceivingFirmID(orderReceivingFirmID.getText().trim());
        config.setResubmission(isResubmission.isSelected());
        config.setValidSymbols(new Vector(Arrays.asList(symbolListModel.toArray())));
        destCodeTableModel.getDestinationData(config.getDestCodes(), config.getDestFirmIDs());
        return config;
    }

    /**
     * Parse failures are caught here and reported through showErrorDialog. Callers therefore only
     * see errors from opening or reading the source. When this runs on the download thread, the
     * list model is still updated on the event thread through invokeLater.
     */
    private void loadValidSymbols(InputStream in) {
        try {
            final Vector symbols = OatsValidSymbols.parseSymbols(in);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    setSymbolList(symbols);
                }
            });
        } catch (Exception e) {
            showErrorDialog("Failed to parse symbol list:" + "\n" + e.getMessage(),
                    "Parse Error", e);
        }
    }

    private void loadValidSymbolsFromUrl() {
        // The download runs off the event thread so a slow or hung connection does not freeze the
        // UI.
        // The button stays disabled during the download so a second load cannot start
        // alongside it; the finally block re-enables it even after a failure.
        urlLoadButton.setEnabled(false);
        Thread t = new Thread() {
            public void run() {
                try {
                    // The URL text goes through URI parsing first, so malformed text raises an
                    // exception. That exception ends up in the catch below as a Connection Error.
                    URL url = new URI(symbolUrl.getText()).toURL();
                    URLConnection conn = url.openConnection();
                    try (InputStream in = conn.getInputStream()) {
                        loadValidSymbols(in);
                    }
                } catch (Exception e) {
                    showErrorDialog("Failed to load from URL:" + "\n" + e.getMessage(),
                            "Connection Error", e);
                } finally {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            urlLoadButton.setEnabled(true);
                        }
                    });
                }
            }
        };
        t.start();
    }

    /**
     * Runs on the event thread, because the file chooser is modal. The try-with-resources closes
     * the stream once parsing has finished. Cancelling the chooser does nothing.
     */
    private void loadValidSymbolsFromFile() {
        try {
            JFileChooser fileChooser = new JFileChooser();
            int ret = fileChooser.showOpenDialog(getParent());

            if (ret == JFileChooser.APPROVE_OPTION) {
                try (FileInputStream fis = new FileInputStream(fileChooser.getSelectedFile())) {
                    loadValidSymbols(fis);
                }
            }
        } catch (Exception e) {
            showErrorDialog("Failed to load from file:" + "\n" + e.getMessage(),
                    "File Error", e);
        }
    }

    /**
     * Logs the exception at level 5 and posts the message box to the event thread. That makes it
     * usable from both the download thread and the event thread.
     */
    private void showErrorDialog(final String message, final String title, Exception e) {
        Log.logException(5, e);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), message, title, JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        if (source == cancelButton) {
            closeDialog();
        } else if (source == saveButton) {
            // The config is saved before the file is chosen, so the settings are stored even if
            // the user then cancels the save dialog.
            OatsConfig config = getConfigFromGui();
            config.saveToDatabase();
            writeReport(config);
        } else if (source == fileLoadButton) {
            loadValidSymbolsFromFile();
        } else if (source == urlLoadButton) {
            loadValidSymbolsFromUrl();
        } else if (source == clearSymbolsButton) {
            symbolListModel.clear();
        }
    }

    /**
     * Returns without writing when no file is chosen or the user declines to overwrite an existing
     * one. The write runs on a thread from ThreadFactory together with a progress monitor. On
     * success the dialog closes on the event thread. On any Throwable an error box is shown
     * instead and the dialog stays open, so the user can change settings and try again.
     */
    private void writeReport(final OatsConfig config) {
        ReportFileChooser fileChooser = new ReportFileChooser(false);
        final File file = fileChooser.getSaveFile(false);
        if (file == null || !ReportFileChooser.overwriteIfExists(file)) return;

        ThreadFactory.getInstance().createThread(new Runnable() {
            public void run() {
                try {
                    OatsWriter.writeReport(baskets, config, file);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            closeDialog();
                        }
                    });
                } catch (final Throwable t) {
                    final String tempMessage = "Failed to write Order Audit Trail System Report:" + "\n" + t.getMessage();
                    SimpleExecutorServices.runInEDT(new Runnable() {
                        @Override
                        public void run() {
                            MultiMonitorOptionPane.showOptionDialog(MainPTSFrame.getInstance(), tempMessage,
                                    "Save OATS Report", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
                                    null, null, null);
                        }
                    });
                }
            }
        }, new ThreadFactoryProgressMonitor(MainPTSFrame.getInstance(), "Please wait...",
                "", "Saving OATS Report")).start();
    }

    private void closeDialog() {
        setVisible(false);
        dispose();
    }

    private JButton saveButton;
    private JButton cancelButton;

    private JTextField reportingID;
    private JTextField userID;
    private JTextField password;
    private JTextField orderReceivingFirmID;
    private JCheckBox isResubmission;
    private JTextField symbolUrl;
    private JButton fileLoadButton;
    private JButton urlLoadButton;
    private JButton clearSymbolsButton;

    /**
     * Passed unchanged to OatsWriter.writeReport, and never read anywhere else in this class.
     */
    private BasketCollection baskets = null;

    /**
     * Set to null. Callers can pass it to displayDialog, which stores it as the baskets handed to
     * OatsWriter.
     */
    public static final BasketCollection ALL_BASKETS = null;

    /**
     * Builds a new dialog on every call and shows it. Because the dialog is created non-modal,
     * this method returns without waiting for the user.
     */
    public static void displayDialog(BasketCollection baskets) {
        OatsConfigPanel dialog = new OatsConfigPanel(baskets);
        dialog.show();
    }

}
