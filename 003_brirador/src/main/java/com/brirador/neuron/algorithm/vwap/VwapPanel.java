/*
 * Builds the dialog panel that creates, edits, views or attaches a VWAP schedule on a basket. The
 * panel shows basket fields, schedule parameters and a sortable symbol table with per-bucket
 * execution percentages. showDialog loads any basket with setBasket and fixes the mode with
 * setActionType, and the mode then decides what OK does. For new, edit and set, OK validates the
 * form on the event thread, closes the dialog and sends the basket changes from a background
 * thread that reports progress to the shared progress box. Bucket count changes rebuild the
 * table's columns, so renderers are reinstalled each time.
 */
package com.brirador.neuron.algorithm.vwap;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.EditBasket;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.main.PTSManager;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.TableSorter;
import com.brirador.neuron.gui.OnScreenPopupMenu;
import com.brirador.neuron.gui.ProgressComboBox;
import com.brirador.neuron.gui.StatusController;
import com.brirador.neuron.gui.components.CustAccStratFields;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.spinners.HourMinuteSpinner;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Acts as the listener for its own buttons, menu items and table mouse events, and listens to
 * VwapCollection so the strategy choices track strategies as they are added or removed.
 */
public class VwapPanel extends JPanel implements ActionListener,
        VwapCollectionListener,
MouseListener {
    static final ComponentSettings settings =
        ComponentSettings.getInstance("vwap");
    static final ResourceBundleUtility resourceBundleUtility =
        ResourceBundleUtility.getInstance("vwap");
    private JTextField basketNameTextField, bucketsTextField, wavesTextField, fileTextField, daysField;
    private JButton okButton, cancelButton, fileButton, bucketsButton, loadFileButton, VWAPDBDataButton;

    JComboBox sideComboBox, bucketOptionsCB;
    JCheckBox startNowCheckBox;

    private JMenuItem addRowMenuItem, deleteRowMenuItem, setStrategyMenuItem, invertSelectionMenuItem, selectAllMenuItem, newStrategyMenuItem, editStrategyMenuItem, viewStrategyMenuItem, setDestinationMenuItem;
    private JMenu strategyMenu;
    /**
     * Choices for how the buckets text field is read: index 0 takes the text as a bucket count,
     * index 1 as minutes per bucket, which getNumberOfBuckets converts to a count.
     */
    private String[] bucketOptions = {"# Buckets:", "Bkt Time(Min):"};
    /**
     * Models shared with the table cell editors; execStrategyComboModel is rebuilt by every
     * addCellRenderers call, while destinationComboModel is built once and then kept.
     */
    DefaultComboBoxModel vwapComboModel = new DefaultComboBoxModel(), execStrategyComboModel, destinationComboModel;
    private OnScreenPopupMenu popupInsideTable = new OnScreenPopupMenu("Options");

    CustAccStratFields custAccStrat = new CustAccStratFields();
    private VwapTableModel tableModel;
    private TableSorter sorter;
    private JTable table;
    private JDialog dialog;
    private Component parent;
    /**
     * Holds one of the ACTION_TYPE constants; OK, Load, row deletion and the popup menu all branch
     * on it.
     */
    private int action_type = 0;
    /**
     * Last directory used by the file chooser; empty until setFile first fills it with the default
     * baskets folder.
     */
    private String symbolFileDir = "";
    /**
     * Basket being edited, set or viewed; stays null in new mode, and the edit, set and delete
     * paths read it.
     */
    Basket basket;
    private HourMinuteSpinner startTimeSpinner;
    private HourMinuteSpinner endTimeSpinner;

    /**
     * Constructor
     */
    public VwapPanel() {
        // Component build must come before addCellRenderers, because the renderers are attached to
        // columns of the table created inside drawComponents.
        VwapCollection.getInstance().addListner(this);
        drawComponents();
        addCellRenderers();
        createPopupMenus();
    }

    /**
     * Must run after any setBasket call, since for new mode initializeFields clears the text
     * fields and empties the table.
     */
    public void setActionType(int type) {
        action_type = type;
        initializeFields();
    }

    private void initializeFields() {
        // Basket identity fields (name, customer, account, strategy, side) can only be changed
        // when a basket is being created.
        boolean b = (action_type == ACTION_TYPE.NEW);
        basketNameTextField.setEnabled(b);
        custAccStrat.customerComboBox.setEnabled(b);
        custAccStrat.accountComboBox.setEnabled(b);
        custAccStrat.strategyField.setEnabled(b);
        sideComboBox.setEnabled(b);

        if (b) {
            basketNameTextField.setText("");
            bucketsTextField.setText("");
            wavesTextField.setText("");
            fileTextField.setText("");
            // Resets the rows but keeps the current bucket count, so setModel fires a data change
            // rather than a structure change.
            tableModel.setModel(new Vector(), tableModel.buckets);
        }

        // Schedule parameters and the file loader are editable only in new and set modes; edit and
        // view keep the schedule read-only.
        boolean c = (action_type == ACTION_TYPE.NEW || action_type == ACTION_TYPE.SET);
        startNowCheckBox.setEnabled(c);
        startTimeSpinner.setEnabled(c);
        endTimeSpinner.setEnabled(c);
        bucketsTextField.setEnabled(c);
        wavesTextField.setEnabled(c);
        fileTextField.setEnabled(c);
        bucketsButton.setEnabled(c);
        bucketOptionsCB.setEnabled(c);
        fileButton.setEnabled(c);

        loadFileButton.setEnabled(c);

        // Historic volume loading depends on a property setting, not on the mode, so it can stay
        // enabled even in view mode.
        boolean d = PropertyFile.getInstance().isVWAPHistoricDataSupported();
        daysField.setEnabled(d);
        VWAPDBDataButton.setEnabled(d);
    }

    /**
     * Copies a basket into the form: identity fields, the schedule if one exists, and one table
     * row per basket symbol. The column layout is rebuilt for the schedule's bucket count before
     * the rows are installed.
     */
    public void setBasket(Basket basket) {
        this.basket = basket;
        basketNameTextField.setText(this.basket.getID());
        custAccStrat.setSelected(this.basket);
        sideComboBox.setSelectedItem(Fields.getDisplay(Fields.SIDE1, this.basket.getSide()));

        VwapData vwap = this.basket.getVwap();
        // Starts from the table's current bucket count; a schedule on the basket overrides it, so
        // rows built for symbols without data match the columns.
        int buckets = tableModel.buckets;

        if (vwap != null) {
            buckets = vwap.getBuckets();
            startNowCheckBox.setSelected(vwap.getStartNow());
            // Only positive times are applied to the spinners; otherwise the spinner keeps
            // whatever value it already had.
            long stTime = VWAP.getTime(vwap.getStartTime());

            if (stTime > 0) {
                startTimeSpinner.setValue(new Date(stTime));
            }

            long edTime = VWAP.getTime(vwap.getEndTime());

            if (edTime > 0) {
                endTimeSpinner.setValue(new Date(edTime));
            }

            bucketsTextField.setText(Integer.toString(buckets));
            wavesTextField.setText(Integer.toString(vwap.getWavesPerBucket()));
            // The stored value is a bucket count, so the option box is forced to count mode to
            // read the text correctly.
            bucketOptionsCB.setSelectedIndex(0);
        }

        Vector symbolList = new Vector();
        Vector l = this.basket.getStatusSymbols();
        int size = l.size();

        for (int i = 0; i < size; i++) {
            BasketSymbolStatus bss = (BasketSymbolStatus)l.get(i);
            VwapSymbolData symData = bss.getVwap();

            // The symbol's own share total overwrites the one in its schedule data before a copy
            // is taken, so table edits never touch the basket's object.
            if (symData != null) {
                symData.setTotalShares(bss.getTotalShares());
                symbolList.add(symData.copy());
            } else {
                // Symbols without schedule data get a zero percentage array of buckets + 2 slots:
                // open, close and one slot per bucket.
                symbolList.add(new VwapSymbolData(bss.getSymbol(),
                        bss.getTotalShares(),
                        "",
                        new double[buckets + 2],
                        ""));
            }
        }

        // The count is set and the structure event fired first so the columns exist for
        // addCellRenderers; setModel then sees an equal count and only fires a data change.
        tableModel.buckets = buckets;
        tableModel.fireTableStructureChanged();
        addCellRenderers();
        tableModel.setModel(symbolList, buckets);
    }

    public void actionPerformed(ActionEvent evt) {
        // Commits any cell edit still open, so OK and the other actions read the value the user
        // just typed rather than the value from before.
        if (table.getCellEditor() != null) {
            table.getCellEditor().stopCellEditing();
        }

        Object source = evt.getSource();

        if (source == cancelButton) {
            dialog.dispose();
        } else if (source == okButton) {
            // OK runs the action for the current mode; view mode has no branch, so OK then does
            // nothing.
            if (action_type == ACTION_TYPE.NEW) {
                loadVwapBasket();
            } else if (action_type == ACTION_TYPE.EDIT) {
                editVwapBasket();
            } else if (action_type == ACTION_TYPE.SET) {
                setVwapToBasket();
            }
        } else if (source == fileButton) {
            setFile();
        } else if (source == loadFileButton) {
            // Load replaces the rows from the file in new mode, but in set mode it only merges
            // file data into the existing symbols.
            if (action_type == ACTION_TYPE.NEW) {
                loadVwapSymbolData();
            } else if (action_type == ACTION_TYPE.SET) {
                setVwapSymbolData();
            }
        } else if (source == addRowMenuItem) {
            tableModel.add(new VwapSymbolData("", 0L, "", new double[tableModel.buckets + 2], ""));
        } else if (source == deleteRowMenuItem) {
            deleteRows();
        } else if (source == selectAllMenuItem) {
            selectAllRows();
        } else if (source == invertSelectionMenuItem) {
            invertSelection();
        } else if (source == setStrategyMenuItem) {
            setStrategyToSelected();
        } else if (source == setDestinationMenuItem) {
            setDestinationToSelected();
        } else if (source == bucketsButton) {
            updateBuckets();
        } else if (source == editStrategyMenuItem) {
            editStrategy();
        } else if (source == newStrategyMenuItem) {
            loadStrategy();
        } else if (source == viewStrategyMenuItem) {
            viewStrategy();
        } else if (source == startNowCheckBox) {
            // Starting now disables the start time, and bucket-time mode needs a start time, so
            // the option falls back to bucket count.
            startTimeSpinner.setEnabled(!startNowCheckBox.isSelected());

            if (startNowCheckBox.isSelected()) {
                if (bucketOptionsCB.getSelectedIndex() != 0) {
                    bucketOptionsCB.setSelectedIndex(0);
                }
            }
        } else if (source == VWAPDBDataButton) {
            loadVWAPHistoricData();
        }
    }

    private void loadStrategy() {
        ReplaceStrategyPanel rsp = new ReplaceStrategyPanel(0);
        rsp.showDialog(dialog, "New Strategy");
    }

    private void editStrategy() {
        ReplaceStrategyPanel rsp = new ReplaceStrategyPanel(1);
        rsp.showDialog(dialog, "Edit Strategy");
    }

    private void viewStrategy() {
        ReplaceStrategyPanel rsp = new ReplaceStrategyPanel(2);
        rsp.showDialog(dialog, "View Strategy");
    }

    /**
     * Resizes every row's percentage array to the entered bucket count, then rebuilds the columns.
     * Nothing happens if the count is unchanged or invalid.
     */
    private void updateBuckets() {
        int buckets = 0;

        try {
            buckets = getNumberOfBuckets();
        } catch (Exception ex) {
            showErrorMessage(ex.getMessage());
            return;
        }

        if (buckets != tableModel.buckets) {
            Vector l = tableModel.getModel();
            int size = l.size();

            for (int i = 0; i < size; i++) {
                VwapSymbolData vsd = (VwapSymbolData)l.get(i);
                double[] oldBuckets = vsd.getExecutionPercent();
                double[] newBuckets = new double[buckets + 2];
                // Copies the shorter length. Going from 13 to 10 buckets keeps 12 of the 15 slots
                // (open, close, Bkt1 to Bkt10) and drops the rest; growing pads with zeros.
                int n = newBuckets.length <= oldBuckets.length ? newBuckets.length : oldBuckets.length;

                for (int j = 0; j < n; j++) {
                    newBuckets[j] = oldBuckets[j];
                }

                vsd.setExecutionPercent(newBuckets);
            }

            // Structure change, renderer reinstall and model reset follow the same order as in
            // setBasket.
            tableModel.buckets = buckets;
            tableModel.fireTableStructureChanged();
            addCellRenderers();
            tableModel.setModel(l, buckets);
        }
    }

    /**
     * Returns the bucket count from the text field, converting minutes per bucket into a count
     * when the option box is on index 1. Text that is blank or not a number parses to -1 and is
     * rejected with the current option's label.
     */
    private int getNumberOfBuckets() throws Exception {
        String bucketText = bucketsTextField.getText();
        int buckets = -1;

        if (bucketText != null) {
            try {
                buckets = Integer.parseInt(bucketText);
            } catch (NumberFormatException ex) {
            }
        }

        if (buckets < 0) {
            throw new Exception("Invalid value for " + (bucketOptionsCB.getSelectedIndex() == 0 ? bucketOptions[0] : bucketOptions[1]));
        }

        // Bucket-time mode needs an explicit start time, since the count is the session length
        // divided by the bucket length.
        if (bucketOptionsCB.getSelectedIndex() == 1) {
            if (startNowCheckBox.isSelected()) {
                throw new Exception("StartTime is required to specify BucketTime(Min)");
            }

            Date st = (Date)startTimeSpinner.getValue();
            Date et = (Date)endTimeSpinner.getValue();

            // Example: 09:30 to 16:00 is 390 minutes, or 23,400,000 ms. Thirty-minute buckets
            // (1,800,000 ms) divide it exactly and give 13 buckets; 40 minutes leaves a remainder
            // and is rejected.
            if ( (et.getTime() - st.getTime()) % (buckets * 60 * 1000) != 0) {
                throw new Exception("BucketTime cann't be distributed evenly");
            }

            buckets = (int) ( (et.getTime() - st.getTime()) / (buckets * 60 * 1000));
        }

        return buckets;
    }

    /**
     * Validates the whole form on the event thread and shows the first error found. Only then does
     * it close the dialog and build the tradeable basket in a background thread. Validation order
     * is schedule, name, customer, account, strategy, rows, bucket match, then each row.
     */
    private void loadVwapBasket() {
        VwapData vwapData = null;
        String basketName, customer, account, strategy, side;
        basketName = customer = account = strategy = null;
        Vector data = null;
        BasketSymbolStatus[] bssArray = null;

        try {
            vwapData = getVwapData();

            String tmp = basketNameTextField.getText();

            if (tmp == null || tmp.trim().length() == 0) {
                throw new VwapException("Basket Name is not set");
            }

            tmp = tmp.trim();
            basketName = tmp;

            tmp = (String) custAccStrat.customerComboBox.getSelectedItem();

            if (tmp == null || tmp.length() == 0) {
                throw new VwapException("Cusotmer is not set");
            }

            customer = tmp;

            tmp = (String) custAccStrat.accountComboBox.getSelectedItem();

            if (tmp == null || tmp.length() == 0) {
                throw new VwapException("Account is not set");
            }

            account = tmp;

            tmp = custAccStrat.strategyField.getText();

            if (tmp == null || tmp.trim().length() == 0) {
                throw new VwapException("Strategy is not set");
            }

            strategy = tmp.trim();

            data = tableModel.getModel();

            int size = data.size();

            if (size == 0) {
                throw new VwapException("Symbols are not loaded");
            }

            // Schedule and rows must agree on bucket count, which can differ if the text field was
            // changed without pressing Change.
            if (vwapData.getBuckets() != tableModel.buckets) {
                throw new VwapException("#Buckets in VWAP Data does not match that of symbols");
            }

            bssArray = new BasketSymbolStatus[size];

            // Each row is checked by its own validate before it becomes a basket symbol; any
            // failure aborts the whole load.
            for (int i = 0; i < size; i++) {
                VwapSymbolData vsd = (VwapSymbolData)data.get(i);
                vsd.validate();
                bssArray[i] = BasketSymbolStatus.createBasketSymbolStatus(vsd.getSymbol(),
                        vsd.getTotalShares(),
                        0.0, 1,
                        vsd);
            }

            // The schedule is named after the basket in upper case, while the basket itself keeps
            // the name as typed.
            vwapData.setVwapName(basketNameTextField.getText().trim().toUpperCase());

            side = (String) sideComboBox.getSelectedItem();
            side = Fields.getValue(Fields.SIDE1, side);
        } catch (VwapException ex) {
            Log.error("VwapPanel", "loadVwapBasket", ex.getMessage());
            showErrorMessage(ex.getMessage());
            return;
        } catch (Throwable ex) {
            Log.error("VwapPanel", "loadVwapBasket", ex);
            showErrorMessage(ex.getMessage());
            return;
        }

        // Closing happens only after validation succeeds, so any error leaves the dialog open with
        // the user's input intact.
        dialog.dispose();

        // Local copies for the anonymous thread, which can only capture final locals.
        final VwapData vwapData1 = vwapData;
        final String basketName1 = basketName;
        final String customer1 = customer;
        final String account1 = account;
        final String strategy1 = strategy;
        final Vector data1 = data;
        final BasketSymbolStatus[] bssArray1 = bssArray;
        final String side1 = side;

        // Database save, basket creation and hand-off to the algorithm run off the event thread;
        // results are reported only through the progress box.
        new Thread() {
            public void run() {
                ProgressComboBox pc = StatusController.getInstance().getProgressComboBox();

                try {
                    pc.startAnimation();
                    pc.addMessage("Loading VWAP basket " + basketName1 + "...", ProgressComboBox.MessageType.NORMAL);
                    custAccStrat.saveToDatabase();
                    Basket basket = Basket.createTradeableBasket(basketName1, bssArray1, customer1, account1, strategy1, side1, 1, vwapData1);

                    // The algorithm is started on first use; if it still cannot be obtained, the
                    // basket is not added and the failure is reported.
                    VwapAlgorithm vwap = PTSManager.getVwapAlgorithm();

                    if (vwap == null) {
                        PTSManager.startVwapAlgorithm();
                        vwap = PTSManager.getVwapAlgorithm();

                        if (vwap == null) {
                            throw new VwapException("Error in starting VwapAlgorithm");
                        }
                    }

                    vwap.addBasket(basket);

                    pc.addMessage("Loaded VWAP basket " + basketName1 + ".", ProgressComboBox.MessageType.NORMAL);
                } catch (Throwable ex1) {
                    Log.error("VwapPanel", "loadVwapBasket", ex1);
                    pc.addMessage("Failed to load VWAP basket " + basketName1 + ".", ProgressComboBox.MessageType.ERROR);
                } finally {
                    pc.stopAnimation();
                }
            }
        }.start();
    }

    /**
     * Applies table changes to an existing basket. Removals are checked first on the event thread;
     * the remove, add and edit calls then run in the background. The basket's schedule itself is
     * left unchanged.
     */
    private void editVwapBasket() {
        String[] symbolsTobeRemoved = null;
        Vector data = null;

        try {
            data = tableModel.getModel();

            for (int i = 0; i < data.size(); i++) {
                VwapSymbolData vsd = (VwapSymbolData)data.get(i);
                // Only symbols that are new to the basket are validated; rows for existing symbols
                // are accepted as they are.
                if (!basket.containsSymbol(vsd.getSymbol())) vsd.validate();
            }

            // Throws if a symbol dropped from the table has already been sent in a wave, which
            // stops the whole edit before the dialog closes.
            symbolsTobeRemoved = getSymbolsTobeRemoved(this.basket, data);
        } catch (VwapException ex) {
            Log.error("VwapPanel", "editVwapBasket", ex.getMessage());
            showErrorMessage(ex.getMessage());
            return;
        } catch (Throwable ex) {
            Log.error("VwapPanel", "editVwapBasket", ex);
            showErrorMessage(ex.getMessage());
            return;
        }

        // From here the basket field is read from the background thread; the dialog is modal and
        // already closed, so the panel sets no new basket meanwhile.
        dialog.dispose();

        final Vector data1 = data;
        final String[] symbolsTobeRemoved1 = symbolsTobeRemoved;

        new Thread() {
            public void run() {
                ProgressComboBox pc = StatusController.getInstance().getProgressComboBox();

                try {
                    pc.startAnimation();
                    pc.addMessage("Editing VWAP basket " + basket.getID() + "...", ProgressComboBox.MessageType.NORMAL);

                    // Removal runs before the add/edit pass, so containsSymbol below sees only the
                    // symbols that remain.
                    if (symbolsTobeRemoved1.length > 0) {
                        basket.removeSymbols(symbolsTobeRemoved1);
                    }

                    java.util.List edittables = new LinkedList();
                    java.util.List addables = new LinkedList();

                    int symCount = data1.size();

                    for (int i = 0; i < symCount; i++) {
                        VwapSymbolData vwdData = (VwapSymbolData) data1.get(i);

                        // Existing symbols become edits only when their data differs; symbols not
                        // yet in the basket are added as new basket symbols.
                        if (basket.containsSymbol(vwdData.getSymbol())) {
                            BasketSymbolStatus bss = basket.getSymbol(vwdData.getSymbol());
                            EditBSS ebss = createEditBSS(vwdData, bss);

                            if (ebss != null) {
                                edittables.add(ebss);
                            }
                        } else {
                            addables.add(BasketSymbolStatus.createBasketSymbolStatus(vwdData.getSymbol(), vwdData.getTotalShares(), 0.0, 1, vwdData));
                        }
                    }

                    if (addables.size() > 0) {
                        basket.addSymbols((BasketSymbolStatus[]) addables.toArray(new BasketSymbolStatus[0]));
                    }

                    if (edittables.size() > 0) {
                        basket.edit((EditBSS[]) edittables.toArray(new EditBSS[0]));
                    }

                    pc.addMessage("Edited VWAP basket " + basket.getID() + ".", ProgressComboBox.MessageType.NORMAL);
                } catch (Throwable ex1) {
                    Log.error("VwapPanel", "editVwapBasket", ex1);
                    pc.addMessage("Failed to edit VWAP basket " + basket.getID() + ".", ProgressComboBox.MessageType.ERROR);
                } finally {
                    pc.stopAnimation();
                }
            }
        }.start();
    }

    /**
     * Attaches a schedule to an existing basket. It syncs the symbol rows as editVwapBasket does,
     * but validates every row and requires a matching bucket count. It then stores the schedule on
     * the basket and registers the basket with the VWAP algorithm.
     */
    private void setVwapToBasket() {
        VwapData vwapData = null;
        String[] symbolsTobeRemoved = null;
        Vector data = null;

        try {
            vwapData = getVwapData();
            data = tableModel.getModel();
            // Same bucket check as for a new basket, because the schedule and the row percentages
            // are sent together.
            if (vwapData.getBuckets() != tableModel.buckets) {
                throw new VwapException("#Buckets in VWAP Data does not match that of symbols");
            }
            int size = data.size();

            for (int i = 0; i < size; i++) {
                VwapSymbolData vsd = (VwapSymbolData)data.get(i);
                vsd.validate();
            }

            symbolsTobeRemoved = getSymbolsTobeRemoved(this.basket, data);
        } catch (VwapException ex) {
            Log.error("VwapPanel", "setVwapToBasket", ex.getMessage());
            showErrorMessage(ex.getMessage());
            return;
        } catch (Throwable ex) {
            Log.error("VwapPanel", "setVwapToBasket", ex);
            showErrorMessage(ex.getMessage());
            return;
        }

        dialog.dispose();

        final Vector data1 = data;
        final VwapData vwapData1 = vwapData;
        final String[] symbolsTobeRemoved1 = symbolsTobeRemoved;

        new Thread() {
            public void run() {
                ProgressComboBox pc = StatusController.getInstance().getProgressComboBox();

                try {
                    pc.startAnimation();

                    pc.addMessage("Setting VWAP on basket " + basket.getID() + "...", ProgressComboBox.MessageType.NORMAL);

                    java.util.List edittables = new LinkedList();
                    java.util.List addables = new LinkedList();

                    // Symbol removal, additions and edits are applied before the schedule is
                    // attached, so the schedule takes effect on the final symbol set.
                    if (symbolsTobeRemoved1.length > 0) {
                        basket.removeSymbols(symbolsTobeRemoved1);
                    }

                    int symCount = data1.size();

                    for (int i = 0; i < symCount; i++) {
                        VwapSymbolData vwdData = (VwapSymbolData) data1.get(i);

                        if (basket.containsSymbol(vwdData.getSymbol())) {
                            BasketSymbolStatus bss = basket.getSymbol(vwdData.getSymbol());
                            EditBSS ebss = createEditBSS(vwdData, bss);

                            if (ebss != null) {
                                edittables.add(ebss);
                            }
                        } else {
                            addables.add(BasketSymbolStatus.createBasketSymbolStatus(vwdData.getSymbol(), vwdData.getTotalShares(), 0.0, 1, vwdData));
                        }
                    }

                    if (addables.size() > 0) {
                        basket.addSymbols((BasketSymbolStatus[]) addables.toArray(new BasketSymbolStatus[0]));
                    }

                    if (edittables.size() > 0) {
                        basket.edit((EditBSS[]) edittables.toArray(new EditBSS[0]));
                    }

                    // Algorithm type 1 is the value this code sets when attaching VWAP; the
                    // schedule takes the basket's ID as its name before the edit is sent.
                    EditBasket eb = new EditBasket();
                    eb.setAlgorithmType(1);
                    eb.setAlgorithmData(vwapData1);
                    vwapData1.setVwapName(basket.getID());
                    basket.edit(eb);

                    // As in loadVwapBasket, the algorithm is started if absent before the basket
                    // is added to it.
                    VwapAlgorithm vwap = PTSManager.getVwapAlgorithm();

                    if (vwap == null) {
                        PTSManager.startVwapAlgorithm();
                        vwap = PTSManager.getVwapAlgorithm();

                        if (vwap == null) {
                            throw new VwapException("Error in starting VwapAlgorithm.");
                        }
                    }

                    vwap.addBasket(basket);

                    pc.addMessage("VWAP set on basket " + basket.getID() + ".", ProgressComboBox.MessageType.NORMAL);
                } catch (Throwable ex1) {
                    Log.error("VwapPanel", "setVwapToBasket", ex1);
                    pc.addMessage("Failed to set VWAP on basket " + basket.getID() + ".", ProgressComboBox.MessageType.ERROR);
                } finally {
                    pc.stopAnimation();
                }
            }
        }.start();
    }

    /**
     * Returns null when the row matches the symbol's stored schedule data, so unchanged symbols
     * produce no edit. Otherwise the edit always carries the row's data.
     */
    final EditBSS createEditBSS(VwapSymbolData vwdData, BasketSymbolStatus bss) {
        EditBSS ebss = null;
        VwapSymbolData bsVd = bss.getVwap();

        if (bsVd == null || areDifferent(vwdData, bsVd)) {
            ebss = new EditBSS(bss.getSymbol());

            // The share total goes into the edit only when the symbol already had schedule data
            // and its shares differ from the row's.
            if (bsVd != null && bss.getTotalShares() != vwdData.getTotalShares()) {
                ebss.setShares(vwdData.getTotalShares());
            }

            ebss.setVwap(vwdData);
        }

        return ebss;
    }

    /**
     * Compares shares, strategy, destination, hold and percentages. Percent arrays of different
     * lengths count as different, and vsd1's strategy and destination must not be null.
     */
    private boolean areDifferent(VwapSymbolData vsd1, VwapSymbolData vsd2) {
        if (vsd1.getTotalShares() != vsd2.getTotalShares()) {
            return true;
        }

        if (!vsd1.getExecutionStrategy().equals(vsd2.getExecutionStrategy())) {
            return true;
        }

        if (!vsd1.getDestination().equals(vsd2.getDestination())) {
            return true;
        }

        if (vsd1.getHold() != vsd2.getHold()) {
            return true;
        }

        double[] perc1 = vsd1.getExecutionPercent();
        double[] perc2 = vsd2.getExecutionPercent();
        int size = perc1.length;

        if (size != perc2.length) {
            return true;
        }

        for (int i = 0; i < size; i++) {
            if (perc1[i] != perc2[i]) {
                return true;
            }
        }

        return false;
    }

    /**
     * Lists basket symbols missing from the table so they can be removed. Throws VwapException,
     * naming the first one found, if any such symbol already appears in a wave.
     */
    private String[] getSymbolsTobeRemoved(Basket b, Vector data) throws Exception {
        Vector bssList = b.getStatusSymbols();
        ArrayList toRemove = new ArrayList();
        HashSet editable_symbols = new HashSet();
        int size2 = data.size();

        for (int i = 0; i < size2; i++) {
            VwapSymbolData vd = (VwapSymbolData)data.get(i);
            editable_symbols.add(vd.getSymbol());
        }

        // A symbol counts as committed once it appears in any wave of the basket.
        HashSet committedSymbols = getCommittedSymbols(b);

        int size1 = bssList.size();

        for (int i = 0; i < size1; i++) {
            BasketSymbolStatus bss = (BasketSymbolStatus)bssList.get(i);

            // Symbols are matched by name, so two rows with the same symbol count once.
            if (!editable_symbols.contains(bss.getSymbol())) {
                if (committedSymbols.contains(bss.getSymbol())) {
                    throw new VwapException(bss.getSymbol() + " is already executed. You cannot delete it");
                } else {
                    toRemove.add(bss.getSymbol());
                }
            }
        }

        return (String[]) toRemove.toArray(new String[0]);
    }

    /**
     * Builds a validated schedule from the form: start time (unless starting now), end time, waves
     * per bucket and bucket count. Errors surface as exceptions for the caller to display.
     */
    private VwapData getVwapData() throws Exception {
        VwapData vwapData = new VwapData();
        vwapData.setStartNow(startNowCheckBox.isSelected());
        Date time;

        if (vwapData.getStartNow() == false) {
            time = (Date)startTimeSpinner.getValue();
            // Times are stored as hour:minute without padding, so 09:05 becomes "9:5", unlike
            // getFormattedTime, which pads.
            vwapData.setStartTime(time.getHours() + ":" + time.getMinutes());
        }

        time = (Date)endTimeSpinner.getValue();
        vwapData.setEndTime(time.getHours() + ":" + time.getMinutes());

        try {
            String waves = wavesTextField.getText();

            if (waves == null || waves.length() == 0) {
                throw new VwapException("Invalid Value for # Waves/Bkt");
            }

            vwapData.setWavesPerBucket(Integer.parseInt(waves.trim()));
        } catch (NumberFormatException ex) {
            throw new VwapException("Invalid Value for # Waves/Bkt");
        }

        // getNumberOfBuckets runs after the waves check, so a bad waves value is reported before a
        // bad bucket value.
        vwapData.setBuckets(getNumberOfBuckets());
        vwapData.validate();
        return vwapData;
    }

    private void drawComponents() {
        setLayout(new BorderLayout());
        add(getGenInfoPanel(), BorderLayout.NORTH);
        add(getTablePanel(), BorderLayout.CENTER);
        initTableHeaderListener();

    }

    /**
     * Connects the header popup to table-model operations; the popup sends the clicked column as
     * the event ID and the menu choice as the command string.
     */
    private void initTableHeaderListener() {
        ActionListener headerListener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                int col = evt.getID();
                String cmd = evt.getActionCommand();

                if ("check all".equals(cmd)) {
                    tableModel.setValueAtColumn(Boolean.TRUE, col);
                } else if ("uncheck all".equals(cmd)) {
                    tableModel.setValueAtColumn(Boolean.FALSE, col);
                } else if ("invert checked".equals(cmd)) {
                    tableModel.invertBooleanColumn(col);
                } else if ("set value".equals(cmd)) {
                    setColumnValueToAll(col);
                } else if ("set value selected".equals(cmd)) {
                    setColumnValueToSelected(col);
                }
            }
        };
        HeaderMouseAdapter headerMouse = new HeaderMouseAdapter(table, tableModel, headerListener);
        table.getTableHeader().addMouseListener(headerMouse);
    }

    /**
     * Applies one value to a column in every row. Strategy and destination columns open their own
     * choosers; shares take a Long and all other editable columns take a Double.
     */
    private void setColumnValueToAll(int col) {
        if (tableModel.getModel().size() == 0) {
            showErrorMessage("Now rows to set value");
            return;
        }

        // With 13 buckets there are 21 columns, so index 18 (count - 3) is strategy and index 20
        // (count - 1) is destination.
        if (col == tableModel.getColumnCount() - 3) {
            setStrategyToAll();
        } else if (col == tableModel.getColumnCount() - 1) {
            setDestinationToAll();
        } else {
            String column = tableModel.getColumnName(col);
            String val = getInputValueForColumn(column);

            if (val != null) {
                try {
                    // Column 1 holds total shares, which the model stores as a Long; percentage
                    // columns store Doubles.
                    if (col == 1) {
                        tableModel.setValueAtColumn(new Long(val), col);
                    } else {
                        tableModel.setValueAtColumn(new Double(val), col);
                    }
                } catch (NumberFormatException ex) {
                    showErrorMessage(val + " is an invalid Value for " + column);
                    return;
                }
            }
        }
    }

    /**
     * Like setColumnValueToAll but only for selected rows, whose view indexes are mapped to model
     * rows first.
     */
    private void setColumnValueToSelected(int col) {
        if (table.getSelectedRows().length == 0) {
            showErrorMessage("No rows are selected");
            return;
        }

        if (col == tableModel.getColumnCount() - 3) {
            setStrategyToSelected();
        } else if (col == tableModel.getColumnCount() - 1) {
            setDestinationToSelected();
        } else {
            String column = tableModel.getColumnName(col);
            String val = getInputValueForColumn(column);

            if (val != null) {
                int[] rows = table.getSelectedRows();

                for (int i = 0; i < rows.length; i++) {
                    // The sorter may reorder rows, so the view index must be turned into a model
                    // index before the model is written.
                    rows[i] = sorter.getModelRow(rows[i]);
                }

                try {
                    if (col == 1) {
                        tableModel.setValueAtColumn(new Long(val), col, rows);
                    } else {
                        tableModel.setValueAtColumn(new Double(val), col, rows);
                    }
                } catch (NumberFormatException ex) {
                    showErrorMessage(val + " is an invalid Value for " + column);
                    return;
                }
            }
        }
    }

    /**
     * Returns null when the input dialog is cancelled, which callers treat as no change.
     */
    private String getInputValueForColumn(String column) {
        String input = null;

        try {
            input = JOptionPane.showInputDialog(this, "Enter value for " + column + ": ", "Symbol Data", JOptionPane.PLAIN_MESSAGE);
        } catch (Exception ex) {
            showErrorMessage(ex.getMessage());
        }

        return input;
    }

    /**
     * Builds the two side-by-side forms: basket identity (5 label/field rows) and schedule
     * parameters (6 rows). makeCompactGrid needs each row count to match the number of label/field
     * pairs added.
     */
    private JPanel getGenInfoPanel() {
        JPanel infoPanel, vwapDataPanel, temp;
        infoPanel = new JPanel(new SpringLayout());
        infoPanel.add(new JLabel("Basket Name:"));
        basketNameTextField = new JTextField();
        infoPanel.add(basketNameTextField);
        infoPanel.add(custAccStrat.customerLabel);
        infoPanel.add(custAccStrat.customerComboBox);
        infoPanel.add(custAccStrat.accountLabel);
        infoPanel.add(custAccStrat.accountComboBox);
        infoPanel.add(custAccStrat.strategyLabel);
        infoPanel.add(custAccStrat.strategyField);
        infoPanel.add(new JLabel("Side:"));
        sideComboBox = new JComboBox(Fields.getDisplayItems(Fields.SIDE1));
        sideComboBox.setSelectedIndex(0);
        infoPanel.add(sideComboBox);

        infoPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Basket Data", TitledBorder.LEFT, TitledBorder.TOP));
        LayoutUtilities.makeCompactGrid(infoPanel, 5, 2, 6, 0, 6, 3);

        vwapDataPanel = new JPanel(new SpringLayout());
        vwapDataPanel.add(new JLabel("Start Time:"));

        JPanel startTimePanel = new JPanel(new BorderLayout());
        startNowCheckBox = new JCheckBox("Now");
        startTimePanel.add(startNowCheckBox, BorderLayout.WEST);
        startNowCheckBox.addActionListener(this);

        // Defaults cover 09:30 to 16:00, which with the default of 13 buckets is 30 minutes per
        // bucket.
        startTimeSpinner = new HourMinuteSpinner(9, 30);
        startTimePanel.add(startTimeSpinner, BorderLayout.CENTER);

        vwapDataPanel.add(startTimePanel);
        vwapDataPanel.add(new JLabel("End Time:"));

        endTimeSpinner = new HourMinuteSpinner(16, 0);
        vwapDataPanel.add(endTimeSpinner);

        bucketOptionsCB = new JComboBox(bucketOptions);
        vwapDataPanel.add(bucketOptionsCB);

        bucketsTextField = new JTextField("13");
        bucketsButton = new JButton("Change");
        bucketsButton.addActionListener(this);
        temp = new JPanel();
        temp.setLayout(new BorderLayout());
        temp.add(bucketsTextField, BorderLayout.CENTER);
        temp.add(bucketsButton, BorderLayout.EAST);
        vwapDataPanel.add(temp);
        vwapDataPanel.add(new JLabel("# Waves/Bkt:"));
        wavesTextField = new JTextField("5");
        vwapDataPanel.add(wavesTextField);

        vwapDataPanel.add(new JLabel("Symbol File:"));
        fileTextField = new JTextField();

        temp = new JPanel();
        temp.setLayout(new BorderLayout());
        // The field created a few lines above is replaced here; only this second instance is
        // placed in the panel and read later.
        fileTextField = new JTextField();
        temp.add(fileTextField, BorderLayout.CENTER);
        fileButton = new JButton(".");
        fileButton.addActionListener(this);
        temp.add(fileButton, BorderLayout.EAST);
        JPanel temp1 = new JPanel();
        temp1.setLayout(new BorderLayout());
        temp1.add(temp, BorderLayout.CENTER);
        loadFileButton = new JButton("Load");
        loadFileButton.addActionListener(this);
        temp1.add(loadFileButton, BorderLayout.EAST);

        vwapDataPanel.add(temp1);

        vwapDataPanel.add(new JLabel("Historic Data:"));
        temp = new JPanel(new BorderLayout());
        JPanel tp = new JPanel(new BorderLayout());
        tp.add(new JLabel("Number of Days"), BorderLayout.WEST);
        daysField = new JTextField();
        tp.add(daysField, BorderLayout.CENTER);
        VWAPDBDataButton = new JButton("Load");
        VWAPDBDataButton.addActionListener(this);
        temp.add(tp, BorderLayout.CENTER);
        temp.add(VWAPDBDataButton, BorderLayout.EAST);

        vwapDataPanel.add(temp);

        vwapDataPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "VWAP Data", TitledBorder.LEFT, TitledBorder.TOP));
        // Six rows: start time, end time, bucket option with its field, waves, symbol file and
        // historic data.
        LayoutUtilities.makeCompactGrid(vwapDataPanel, 6, 2, 6, 0, 6, 3);

        JPanel panel = new JPanel(new GridLayout(1, 2));
        panel.add(infoPanel);
        panel.add(vwapDataPanel);
        return panel;
    }

    private JPanel getTablePanel() {
        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new BorderLayout());
        tableModel = new VwapTableModel();
        // The table views the model through the sorter, so selected row indexes from the table are
        // view indexes and need mapping.
        sorter = new TableSorter(tableModel);
        table = new JTable(sorter);
        table.setName("Symbol Table");
        sorter.addMouseListenerToHeaderInTable(table);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setPreferredScrollableViewportSize(new Dimension(700, 200));
        table.setRowHeight(20);

        // Listening on both the table and its scroll pane lets the popup open on empty space below
        // the rows, for example to add a row to an empty table.
        table.addMouseListener(this);

        JScrollPane scrollpane = new JScrollPane(table);
        scrollpane.addMouseListener(this);
        tablePanel.add(scrollpane, BorderLayout.CENTER);
        tablePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Symbols", TitledBorder.LEFT, TitledBorder.TOP));
        tablePanel.add(getButtonPanel(), BorderLayout.SOUTH);
        return tablePanel;
    }

    private JPanel getButtonPanel() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());

        okButton = ButtonIconLoader.createOKButton();
        okButton.setName("OK");
        okButton.addActionListener(this);
        okButton.setMnemonic('O');
        // Evaluated at construction, when the mode field still holds its initial value.
        okButton.setEnabled(action_type != ACTION_TYPE.VIEW);
        cancelButton = ButtonIconLoader.createCancelButton();
        cancelButton.setName("Cancel");
        cancelButton.setMnemonic('C');
        cancelButton.addActionListener(this);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        return buttonPanel;
    }

    /**
     * Lets the user pick a symbol file, defaulting to the baskets folder under the configured
     * root. After a choice it remembers that file's folder for the next time.
     */
    private void setFile() {
        try {
            if (symbolFileDir == null || symbolFileDir.length() == 0) {
                symbolFileDir = PropertyFile.getInstance().getRootDir("C:/PTS") + File.separator + "data" + File.separator + "workspace" + File.separator + "baskets";
            }

            JFileChooser fc = FileLoader.getFileChooser("VwapSymbol", symbolFileDir);
            int ret = fc.showOpenDialog(this);

            // Only cancel returns here; closing the chooser by other means continues to
            // getSelectedFile.
            if (ret == JFileChooser.CANCEL_OPTION) {
                return;
            }

            String s = fc.getSelectedFile().getAbsolutePath();

            if (s == null) {
                showErrorMessage("File not selected");
            } else {
                fileTextField.setText(s);
                symbolFileDir = new File(s).getParent();
            }
        } catch (Throwable ex) {
            showErrorMessage(ex.getMessage());
        }
    }

    /**
     * Replaces all rows with those read from the file, taking the bucket count from the first
     * entry's percentage array, which has open and close slots plus one per bucket.
     */
    private void loadVwapSymbolData() {
        try {
            String fileName = fileTextField.getText();

            if (fileName == null || fileName.length() == 0) {
                throw new VwapException("File not selected");
            }

            Map map = FileLoader.loadVWAPSymbolFile(fileName);
            Vector v = new Vector(map.values());

            bucketOptionsCB.setSelectedIndex(0);

            if (v.size() > 0) {
                // Example: a 15-value percentage array gives 13 buckets; fewer than two values
                // gives a negative count and is rejected.
                int noOfBuckets = ( (VwapSymbolData)v.get(0)).getExecutionPercent().length -
                        2;

                if (noOfBuckets < 0) {
                    throw new VwapException("% Execution should have at least two values");
                }

                setTableData(v, noOfBuckets);
                bucketOptionsCB.setSelectedIndex(0);
                bucketsTextField.setText(Integer.toString(noOfBuckets));
            }
        } catch (Throwable ex) {
            showErrorMessage(ex.getMessage());
        }
    }

    /**
     * Merges file data into the existing rows by symbol and never adds or removes rows. Symbols
     * missing from the file get zeroed percentages sized to the file's bucket count.
     */
    private void setVwapSymbolData() {
        try {
            String fileName = fileTextField.getText();

            if (fileName == null || fileName.length() == 0) {
                throw new VwapException("File not selected");
            }

            Map map = FileLoader.loadVWAPSymbolFile(fileName);

            if (map.size() == 0) {
                return;
            }

            // The map is known to be non-empty here, so this value is always replaced by the first
            // entry's count.
            int noOfBuckets = 13;

            Iterator itr = map.values().iterator();

            if (itr.hasNext()) {
                noOfBuckets = ( (VwapSymbolData)itr.next()).getExecutionPercent().length -
                        2;
            }

            if (noOfBuckets < 0) {
                throw new VwapException("% Execution should have atleast two values");
            }

            // The clone is shallow, so the setters below change the same row objects the table
            // currently displays.
            Vector v = (Vector)tableModel.getModel().clone();

            int size = v.size();

            for (int i = 0; i < size; i++) {
                VwapSymbolData vsd = (VwapSymbolData)v.get(i);
                VwapSymbolData vsd2 = (VwapSymbolData)map.get(vsd.getSymbol());

                // Matched symbols take the file's destination, strategy and percentages; their
                // share totals stay as in the table.
                if (vsd2 != null) {
                    vsd.setDestination(vsd2.getDestination());
                    vsd.setExecutionStrategy(vsd2.getExecutionStrategy());
                    vsd.setExecutionPercent(vsd2.getExecutionPercent());
                } else {
                    vsd.setExecutionPercent(new double[noOfBuckets + 2]);
                }
            }

            setTableData(v, noOfBuckets);
            bucketOptionsCB.setSelectedIndex(0);
            bucketsTextField.setText(Integer.toString(noOfBuckets));
        } catch (Throwable ex) {
            ex.printStackTrace();
            showErrorMessage(ex.getMessage());
        }
    }

    /**
     * Fills each row's bucket percentages from historic average volumes over the given number of
     * days. Called on the event thread, it re-runs itself on a new thread so the lookup does not
     * block the UI.
     */
    final void loadVWAPHistoricData() {
        if (EventQueue.isDispatchThread()) {
            new Thread() {
                public void run() {
                    loadVWAPHistoricData();
                }
            }.start();
            return;
        }

        ProgressComboBox pc = StatusController.getInstance().getProgressComboBox();

        try {
            String st = null;

            // When starting now, the window begins at the current clock time instead of the start
            // spinner's value.
            if (!startNowCheckBox.isSelected()) {
                st = getFormattedTime((Date) startTimeSpinner.getValue());
            } else {
                Date d = Calendar.getInstance().getTime();
                st = getFormattedTime(d);
            }

            String et = getFormattedTime((Date) endTimeSpinner.getValue());
            int buckets = getNumberOfBuckets();
            int days = getNumberOfDays();

            // Vector.clone is shallow, so each row is copied below before its array is replaced.
            // setTableData then installs the new list.
            Vector data = (Vector)tableModel.getModel().clone();

            int size = data.size();

            String[] symbols = new String[size];

            for (int i = 0; i < size; i++) {
                symbols[i] = ( (VwapSymbolData)data.get(i)).getSymbol();
            }

            pc.addMessage("Getting VWAP Data..", ProgressComboBox.MessageType.NORMAL);

            if (symbols.length == 0) {
                throw new VwapException("No symbols are loaded");
            }

            pc.startAnimation();

            // The result maps each symbol to an array of per-bucket values; symbols absent from
            // the map get all-zero percentages.
            Map volumeBuckets = VwapHistoricData.getInstance().getAverageExecutedVolumes(symbols, days, buckets, st, et);

            for (int i = 0; i < size; i++) {
                VwapSymbolData vsd = ((VwapSymbolData)data.get(i)).copy();
                data.set(i, vsd);
                double[] info = (double[])volumeBuckets.get(vsd.getSymbol());

                if (info != null) {
                    double[] newBuckets = new double[buckets + 2];

                    // Historic values fill only the interval buckets from slot 2 on; the open and
                    // close slots stay zero.
                    for (int j = 0; j < buckets; j++) {
                        newBuckets[j + 2] = info[j];
                    }

                    vsd.setExecutionPercent(newBuckets);
                } else {
                    vsd.setExecutionPercent(new double[buckets + 2]);
                }
            }

            setTableData(data, buckets);
        } catch (Throwable ex) {
            // Clearing pc after reporting the error stops the finally block from also posting the
            // success message.
            if (pc != null) {
                pc.addMessage(ex.getMessage(), ProgressComboBox.MessageType.ERROR);
                pc.stopAnimation();
                pc = null;
            }
        } finally {
            if (pc != null) {
                pc.addMessage("Got VWAP Data", ProgressComboBox.MessageType.NORMAL);
                pc.stopAnimation();
            }
        }
    }

    /**
     * Zero-pads hours and minutes, so 9:05 becomes "09:05".
     */
    private String getFormattedTime(Date time) {
        String startHr, startMn;

        if (time.getHours() > 9) {
            startHr = Integer.toString(time.getHours());
        } else {
            startHr = "0" + time.getHours();
        }

        if (time.getMinutes() > 9) {
            startMn = Integer.toString(time.getMinutes());
        } else {
            startMn = "0" + time.getMinutes();
        }

        return startHr + ":" + startMn;
    }

    /**
     * Blank text and non-numbers both end in VwapException; any integer, including zero or
     * negative, is returned as it is.
     */
    private int getNumberOfDays() throws Throwable {
        String st = null;

        try {
            st = daysField.getText();

            if (st == null || st.length() == 0) {
                throw new VwapException("Days are not set");
            }

            return Integer.parseInt(st);
        } catch (NumberFormatException n) {
            throw new VwapException("Invalid value[" + st + "]for days");
        }
    }

    /**
     * Runs on the event thread so background callers can replace the rows. When the count changes,
     * columns are rebuilt and renderers reinstalled before the rows are set.
     */
    private void setTableData(final Vector data, final int noOfBuckets) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (noOfBuckets != tableModel.buckets) {
                    tableModel.buckets = noOfBuckets;
                    tableModel.fireTableStructureChanged();
                    addCellRenderers();
                }

                tableModel.setModel(data, noOfBuckets);
            }
        });
    }

    /**
     * Returns the model rows behind the current view selection, in selection order; the objects
     * are live, so changes to them appear in the table.
     */
    private VwapSymbolData[] getSelectedVwapSymbolData() {
        int[] rows = table.getSelectedRows();
        VwapSymbolData[] data = new VwapSymbolData[rows.length];

        for (int i = 0; i < rows.length; i++) {
            data[i] = (VwapSymbolData)tableModel.getRow(sorter.getModelRow(rows[i]));
        }

        return data;
    }

    /**
     * Queued on the event thread so background threads can report errors too.
     */
    private void showErrorMessage(final String msg) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(VwapPanel.this, msg, "Error", JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    /**
     * Loads the basket for edit, set and view modes, applies the mode, then opens a modal dialog.
     * setVisible blocks until the dialog is disposed.
     */
    public void showDialog(Component c, String title, int type, Basket b) {
        parent = c;

        // New mode resets the customer, account and strategy fields; the other modes load from the
        // basket and keep the previous contents if it is null.
        if (type == ACTION_TYPE.NEW) {
            custAccStrat.resetFields();
        } else if (type == ACTION_TYPE.EDIT || type == ACTION_TYPE.SET || type == ACTION_TYPE.VIEW) {
            if (b != null) {
                setBasket(b);
            }
        }

        setActionType(type);

        Frame f;

        if (c instanceof Frame) {
            f = (Frame)c;
        } else {
            // The owner frame is the given component or its nearest ancestor frame, so the modal
            // dialog centres over the right window.
            f = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, c);
        }

        // A fresh dialog is made on each call; the cancel and OK paths dispose whichever one the
        // field currently holds.
        dialog = new JDialog(f, title, true);
        dialog.getContentPane().add(BorderLayout.CENTER, this);
        dialog.pack();
        dialog.setLocationRelativeTo(c);

        dialog.addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent we) {
            }
        });
        dialog.setVisible(true);
    }

    /**
     * Builds the table's right-click menu once. Which items are enabled is decided each time the
     * menu opens, in displayPopup.
     */
    private void createPopupMenus() {
        addRowMenuItem = new JMenuItem("Add Row");
        addRowMenuItem.addActionListener(this);
        popupInsideTable.add(addRowMenuItem);
        deleteRowMenuItem = new JMenuItem("Delete Row");
        deleteRowMenuItem.addActionListener(this);
        popupInsideTable.add(deleteRowMenuItem);

        invertSelectionMenuItem = new JMenuItem("Invert Selection");
        invertSelectionMenuItem.addActionListener(this);
        popupInsideTable.add(invertSelectionMenuItem);

        selectAllMenuItem = new JMenuItem("Select All");
        selectAllMenuItem.addActionListener(this);
        popupInsideTable.add(selectAllMenuItem);
        setStrategyMenuItem = new JMenuItem("Set Strategy");
        setStrategyMenuItem.addActionListener(this);
        popupInsideTable.add(setStrategyMenuItem);

        setDestinationMenuItem = new JMenuItem("Set Destination");
        setDestinationMenuItem.addActionListener(this);
        popupInsideTable.add(setDestinationMenuItem);

        popupInsideTable.addSeparator();
        strategyMenu = new JMenu("Order Strategy");
        popupInsideTable.add(strategyMenu);
        newStrategyMenuItem = new JMenuItem("New");
        strategyMenu.add(newStrategyMenuItem);
        newStrategyMenuItem.addActionListener(this);
        editStrategyMenuItem = new JMenuItem("Edit");
        strategyMenu.add(editStrategyMenuItem);
        editStrategyMenuItem.addActionListener(this);
    }

    /**
     * In new mode the selected rows are removed outright. In edit and set modes rows whose symbols
     * appear in a wave are kept and listed in an error dialog. View mode removes nothing.
     */
    private void deleteRows() {
        VwapSymbolData[] rows = getSelectedVwapSymbolData();

        if (rows.length == 0) {
            showErrorMessage("Select rows to delete");
        } else if (action_type == ACTION_TYPE.NEW) {
            tableModel.remove(rows);
        } else if (action_type == ACTION_TYPE.EDIT || action_type == ACTION_TYPE.SET) {
            ArrayList toDelete = new ArrayList();
            ArrayList alreadyExecuted = new ArrayList();
            // Symbols not yet in the basket (info is null) can always be deleted; existing ones
            // only while absent from every wave.
            HashSet committedSymbols = getCommittedSymbols(basket);

            for (int i = 0, length = rows.length; i < length; i++) {
                BasketSymbolStatus info = basket.getSymbol(rows[i].getSymbol());

                if (info == null || !committedSymbols.contains(info.getSymbol())) {
                    toDelete.add(rows[i]);
                } else {
                    alreadyExecuted.add(rows[i].getSymbol());
                }
            }

            if (toDelete.size() > 0) {
                tableModel.remove( (VwapSymbolData[]) toDelete.toArray(new VwapSymbolData[0]));
            }

            if (alreadyExecuted.size() > 0) {
                JPanel panel = new JPanel(new BorderLayout());
                JList list = new JList( (String[]) alreadyExecuted.toArray(new String[0]));
                list.setVisibleRowCount(4);
                JScrollPane scroll = new JScrollPane(list);
                JLabel label = new JLabel("You cannot delete already executed symbols:");
                label.setFont(new Font("courier", Font.BOLD, 16));
                panel.add(label, BorderLayout.NORTH);
                panel.add(scroll, BorderLayout.CENTER);
                JOptionPane.showMessageDialog(this, panel, "Delete Rows", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Collects the names of every symbol in any of the basket's waves; an empty set means nothing
     * has been sent yet.
     */
    private HashSet getCommittedSymbols(Basket basket) {
        HashSet committedSymbols = new HashSet();
        Vector baskets = basket.getWaves();
        int size = baskets.size();

        for (int i = 0; i < size; i++) {
            Vector symbols = ( (Wave)baskets.get(i)).getStatusSymbols();
            Iterator itr = symbols.iterator();

            while (itr.hasNext()) {
                WaveSymbolStatus wss = (WaveSymbolStatus)itr.next();
                committedSymbols.add(wss.getSymbol());
            }
        }

        return committedSymbols;
    }

    /**
     * Selects view rows 0 to count - 1; the popup disables this item when the table is empty.
     */
    private void selectAllRows() {
        table.setRowSelectionInterval(0, tableModel.getRowCount() - 1);
    }

    /**
     * Flips each view row's selection one at a time; rows sorted differently keep their own state.
     */
    private void invertSelection() {
        int count = table.getRowCount();

        for (int i = 0; i < count; i++) {
            if (table.isRowSelected(i)) {
                table.removeRowSelectionInterval(i, i);
            } else {
                table.addRowSelectionInterval(i, i);
            }
        }
    }

    private void setStrategyToSelected() {
        VwapSymbolData[] rows = getSelectedVwapSymbolData();

        if (rows.length == 0) {
            showErrorMessage("Select symbols to set strategy");
        } else {
            String strategy = getStrategy();

            if (strategy != null) {
                setStrategy(strategy, rows);
            }
        }
    }

    private void setStrategyToAll() {
        Vector v = tableModel.getModel();

        if (v.size() == 0) {
            showErrorMessage("Add rows to set strategy");
        } else {
            String strategy = getStrategy();

            if (strategy != null) {
                VwapSymbolData[] rows = new VwapSymbolData[v.size()];

                for (int i = 0; i < v.size(); i++) {
                    rows[i] = (VwapSymbolData)tableModel.getRow(i);
                }

                setStrategy(strategy, rows);
            }
        }
    }

    /**
     * Rows are live model objects, so setting the field is enough; the update event just repaints
     * all rows.
     */
    private void setStrategy(String strategy, VwapSymbolData[] rows) {
        for (VwapSymbolData row : rows) {
            row.setExecutionStrategy(strategy);
        }

        updateTableRows();
    }

    /**
     * Fires an update over every row, since the changed rows may be scattered.
     */
    private void updateTableRows() {
        int rowCount = tableModel.getRowCount();

        if (rowCount > 0) {
            tableModel.fireTableRowsUpdated(0, rowCount - 1);
        }
    }

    private void setDestinationToAll() {
        Vector v = tableModel.getModel();

        if (v.size() == 0) {
            showErrorMessage("Add rows to set strategy");
        } else {
            String[] dest = getDestinations();

            if (dest != null) {
                VwapSymbolData[] rows = new VwapSymbolData[v.size()];

                for (int i = 0; i < v.size(); i++) {
                    rows[i] = (VwapSymbolData)tableModel.getRow(i);
                }

                setDestination(dest, rows);
            }
        }
    }

    private void setDestinationToSelected() {
        VwapSymbolData[] rows = getSelectedVwapSymbolData();

        if (rows.length == 0) {
            showErrorMessage("Select symbols to set Destination");
        } else {
            String[] dest = getDestinations();

            if (dest != null) {
                setDestination(dest, rows);
            }
        }
    }

    /**
     * Asks for a listed and an OTC destination from the connected firms plus PAPER. Returns them
     * as a two-element array, or null on cancel.
     */
    private String[] getDestinations() {
        String[] list = ZConnection.getInstance().getRemoteTable().getFirms();
        JPanel panel = new JPanel(new SpringLayout());
        final JComboBox c1 = new JComboBox(list);
        c1.addItem("PAPER");
        c1.setSelectedIndex(0);
        panel.add(new JLabel("Listed:"));
        panel.add(c1);
        final JComboBox c2 = new JComboBox(list);
        c2.addItem("PAPER");
        c2.setSelectedIndex(0);
        panel.add(new JLabel("OTC:"));
        panel.add(c2);
        LayoutUtilities.makeCompactGrid(panel, 2, 2, 6, 0, 6, 3);
        // Picking a listed destination copies the same index into the OTC box, since both boxes
        // hold the same list; the OTC box can still be changed after.
        c1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                c2.setSelectedIndex(c1.getSelectedIndex());
            }
        });

        String[] vals = new String[2];
        int ret = JOptionPane.showConfirmDialog(this, panel, "Select Destinations", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);

        // Zero is OK_OPTION; any other result, including closing the dialog, returns null.
        if (0 == ret) {
            vals[0] = (String) c1.getSelectedItem();
            vals[1] = (String) c2.getSelectedItem();
            return vals;
        }

        return null;
    }

    /**
     * Offers the names of all strategies known to VwapCollection, preselecting the first; returns
     * null if none exist or the user cancels.
     */
    private String getStrategy() {
        Map vss = VwapCollection.getInstance().getAllExecutionStrategies();
        String[] vssList = (String[])vss.keySet().toArray(new String[0]);

        if (vssList.length == 0) {
            showErrorMessage("No Strategies are loaded. Load a new strategy");
            return null;
        }

        String strategy = (String)JOptionPane.showInputDialog(this,
                "Select a strategy",
                "Set Strategy",
                JOptionPane.PLAIN_MESSAGE,
                null,
                vssList,
                vssList[0]);
        return strategy;
    }

    /**
     * Each row gets the listed or the OTC destination according to whether its symbol counts as
     * listed.
     */
    private void setDestination(String[] dest, VwapSymbolData[] rows) {
        for (int i = 0, length = rows.length; i < length; i++) {
            if (ZOrder.isListed(rows[i].getSymbol())) {
                rows[i].setDestination(dest[0]);
            } else {
                rows[i].setDestination(dest[1]);
            }
        }

        updateTableRows();
    }

    /**
     * Called on both press and release because platforms differ on which one reports the popup
     * trigger. In view mode every item that changes the selection or rows is disabled except Add
     * Row; otherwise they need at least one row.
     */
    private void displayPopup(MouseEvent me) {
        if (me.isPopupTrigger()) {
            if (action_type == ACTION_TYPE.VIEW) {
                deleteRowMenuItem.setEnabled(false);
                selectAllMenuItem.setEnabled(false);
                setStrategyMenuItem.setEnabled(false);
                setDestinationMenuItem.setEnabled(false);
                invertSelectionMenuItem.setEnabled(false);
            } else {
                boolean b = table.getRowCount() > 0;
                deleteRowMenuItem.setEnabled(b);
                selectAllMenuItem.setEnabled(b);
                setStrategyMenuItem.setEnabled(b);
                setDestinationMenuItem.setEnabled(b);
                invertSelectionMenuItem.setEnabled(b);
            }

            popupInsideTable.show(me.getComponent(), me.getX(), me.getY());
        }
    }

    public void mouseClicked(MouseEvent me) {
    }

    public void mouseEntered(MouseEvent me) {
    }

    public void mouseExited(MouseEvent me) {
    }

    public void mousePressed(MouseEvent me) {
        displayPopup(me);
    }

    public void mouseReleased(MouseEvent me) {
        displayPopup(me);
    }

    /**
     * Reinstalls the strategy, hold and destination renderers and editors. It must follow every
     * structure change, because rebuilt columns lose the ones set before.
     */
    private void addCellRenderers() {
        // The strategy choices are reread from VwapCollection on each call, so they reflect
        // strategies added since the last rebuild.
        execStrategyComboModel = new DefaultComboBoxModel(new Vector(VwapCollection.getInstance().getAllExecutionStrategies().keySet()));
        TableColumn column = table.getColumn(VwapTableModel.VWAP_VAR.EXEC_STRATEGY);
        column.setCellRenderer(new ComboBoxRenderer());
        column.setCellEditor(new ComboBoxEditor(execStrategyComboModel));
        column = table.getColumn(VwapTableModel.VWAP_VAR.HOLD);
        column.setCellRenderer(new HoldRenderer());
        column.setCellEditor(new HoldEditor(new HoldRenderer()));
        // Destination choices are read from the firm list once and reused on later rebuilds.
        if(destinationComboModel == null){
          destinationComboModel = new DefaultComboBoxModel(ZConnection.getInstance().getRemoteTable().getFirms());
          destinationComboModel.addElement("PAPER");
        }

        column = table.getColumn(VwapTableModel.VWAP_VAR.DESTINATION);
        column.setCellRenderer(new ComboBoxRenderer());
        column.setCellEditor(new ComboBoxEditor(destinationComboModel));
    }

    /**
     * Updates a combo model that this class does not attach to any component.
     */
    public void vwapDataAdded(String vwapName) {
        vwapComboModel.addElement(vwapName);
    }

    public void vwapDataRemoved(String vwapName) {
        vwapComboModel.removeElement(vwapName);
    }

    /**
     * Strategy callbacks can arrive off the event thread, so model changes are queued onto it.
     */
    public void executionStrategyAdded(final String strategyName) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                execStrategyComboModel.addElement(strategyName);
            }
        });
    }

    public void executionStrategyRemoved(final String strategyName) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                execStrategyComboModel.removeElement(strategyName);
            }
        });
    }

    /**
     * Right-click menu for the table header that sends the chosen bulk action back through an
     * ActionListener. The event ID carries the model column, so the listener knows which column to
     * act on.
     */
    public class HeaderMouseAdapter
            extends MouseAdapter
            implements ActionListener {
        JTable table;
        TableColumnModel columnModel;
        JMenuItem MIsetValueAll, MIsetValueSelected, MIcheckAll, MIuncheckAll, MIinvertAll;
        ActionListener listener;
        JPopupMenu pm;
        VwapTableModel tableModel;

        /**
         * Column remembered from the last right-click, read when a menu item later fires.
         */
        int colIndex;
        String colName;

        public HeaderMouseAdapter(JTable table, VwapTableModel tableModel,
                                  ActionListener listener) {
            this.table = table;
            this.tableModel = tableModel;
            this.listener = listener;
            pm = new OnScreenPopupMenu();
            MIsetValueAll = new JMenuItem("Set Value To All");
            MIsetValueAll.addActionListener(this);
            pm.add(MIsetValueAll);

            MIsetValueSelected = new JMenuItem("Set Value To Selected");
            MIsetValueSelected.addActionListener(this);
            pm.add(MIsetValueSelected);

            MIcheckAll = new JMenuItem("Check All");
            MIcheckAll.addActionListener(this);
            pm.add(MIcheckAll);

            MIuncheckAll = new JMenuItem("Uncheck All");
            MIuncheckAll.addActionListener(this);
            pm.add(MIuncheckAll);

            MIinvertAll = new JMenuItem("Invert Checked");
            MIinvertAll.addActionListener(this);
            pm.add(MIinvertAll);

            columnModel = table.getColumnModel();
        }

        public void mousePressed(MouseEvent me) {
            if (table.getCellEditor() != null) {
                table.getCellEditor().stopCellEditing();
            }

            // Only the right button opens the menu; the sorter handles other header clicks.
            if ( (me.getModifiers() & InputEvent.BUTTON3_MASK) > 0) {
                int x = me.getX();
                colIndex = table.convertColumnIndexToModel(columnModel.getColumnIndexAtX(x));

                // With 13 buckets the hold column is index 19 (count - 2), so only the
                // check/uncheck/invert items apply.
                if (colIndex == tableModel.getColumnCount() - 2) //Check box column for hold
                {
                    MIsetValueAll.setVisible(false);
                    MIsetValueSelected.setVisible(false);
                    MIcheckAll.setVisible(true);
                    MIuncheckAll.setVisible(true);
                    MIinvertAll.setVisible(true);
                } else if ( (colIndex > 0 && colIndex < 4 + tableModel.buckets) ||
                        colIndex == tableModel.getColumnCount() - 3 ||
                        colIndex == tableModel.getColumnCount() - 1) {
                    // Shares, the percentage columns, strategy and destination offer set-value
                    // items; symbol, total and other columns show no menu.
                    MIsetValueAll.setVisible(true);
                    MIsetValueSelected.setVisible(true);
                    MIcheckAll.setVisible(false);
                    MIuncheckAll.setVisible(false);
                    MIinvertAll.setVisible(false);
                } else {
                    return;
                }

                pm.show(me.getComponent(), x, me.getY());
            }
        }

        /**
         * Turns the chosen item into a command string; the header listener in
         * initTableHeaderListener matches these exact strings.
         */
        public void actionPerformed(ActionEvent evt) {
            Object obj = evt.getSource();

            if (obj == MIcheckAll) {
                listener.actionPerformed(new ActionEvent(this, colIndex, "check all"));
            } else if (obj == MIuncheckAll) {
                listener.actionPerformed(new ActionEvent(this, colIndex, "uncheck all"));
            } else if (obj == MIinvertAll) {
                listener.actionPerformed(new ActionEvent(this, colIndex, "invert checked"));
            } else if (obj == MIsetValueAll) {
                listener.actionPerformed(new ActionEvent(this, colIndex, "set value"));
            } else if (obj == MIsetValueSelected) {
                listener.actionPerformed(new ActionEvent(this, colIndex, "set value selected"));
            }
        }
    }


    /**
     * Draws the hold column as a centred check box; the cell value must be a Boolean.
     */
    class HoldRenderer
            extends JCheckBox
            implements TableCellRenderer {
        public HoldRenderer() {
            super();
            setHorizontalAlignment(JLabel.CENTER);
        }

        public Component getTableCellRendererComponent(JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {
            // One check box instance draws every cell, so its state must be set from the value on
            // each call.
            setSelected(((Boolean) value).booleanValue());
            return this;
        }
    }

    /**
     * Edits the hold flag with a check box that commits as soon as it is clicked.
     */
    public class HoldEditor extends DefaultCellEditor {
        HoldRenderer renderer;

        public HoldEditor(HoldRenderer renderer) {
            super(renderer);

            this.renderer = renderer;
            this.renderer.setHorizontalAlignment(JLabel.CENTER);
            // Stopping on a single-click release writes the toggled value to the model at once,
            // without needing the user to click elsewhere.
            this.renderer.addMouseListener(
                    new MouseAdapter() {
                        public void mouseReleased(MouseEvent me) {
                            if (me.getClickCount() == 1) {
                                stopCellEditing();
                            }
                        }
                    });
        }

        public Component getTableCellEditorComponent(JTable table,
                Object value,
                boolean isSelected,
                int row,
                int column) {
            renderer.setSelected(((Boolean) value).booleanValue());
            return renderer;
        }

        public boolean stopCellEditing() {
            return super.stopCellEditing();
        }
    }

    /**
     * Combo-box editor over a shared model, so all cells in a column offer the same choices.
     */
    public class ComboBoxEditor
            extends DefaultCellEditor {
        JComboBox comboBox;

        public ComboBoxEditor(ComboBoxModel model) {
            super(new JComboBox(model));
        }

        public Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected, int row, int column) {
            comboBox = (JComboBox)getComponent();
            comboBox.setSelectedItem(value);
            return comboBox;
        }
    }

    /**
     * Draws a combo box showing the cell's value without changing the shared combo model.
     */
    class ComboBoxRenderer
            extends JComboBox
            implements TableCellRenderer {
        private Object selectedItem;

        ComboBoxRenderer() {
            super();
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean cellHasFocus, int row, int column) {
            selectedItem = value;
            return this;
        }

        /**
         * Returning the cell value makes the painted combo box show it, since the renderer holds
         * no items of its own.
         */
        public Object getSelectedItem() {
            return selectedItem;
        }
    }

    /**
     * Table model over a list of VwapSymbolData rows. Columns are symbol, shares, open and close
     * percentages, one column per bucket, then total, strategy, hold and destination. Percentage
     * columns map to array slot col - 2.
     */
    static class VwapTableModel
            extends AbstractTableModel {
        /**
         * Prefix for interval bucket headers, numbered from 1: Bkt1 to Bkt13 for 13 buckets.
         */
        public static final String innerBucket = "Bkt";

        static class VWAP_VAR {
            public static final String SYMBOL = "Symbol";
            public static final String TOTAL_SHARES = "TtlShs";
            public static final String PERC_EXEC_FIRST_BUCKET = "Bkt_AtOpen";
            public static final String PERC_EXEC_LAST_BUCKET = "Bkt_AtClose";
            public static final String TOTAL_PERC = "Total";
            public static final String EXEC_STRATEGY = "Strat";
            public static final String HOLD = "Stopped";
            public static final String DESTINATION = "Dest";
        }

        /**
         * Fixed columns; the first four come before the bucket columns and the last four after
         * them, so the column count is 8 + buckets.
         */
        String[] colNames = {
                VWAP_VAR.SYMBOL,
                VWAP_VAR.TOTAL_SHARES,
                VWAP_VAR.PERC_EXEC_FIRST_BUCKET,
                VWAP_VAR.PERC_EXEC_LAST_BUCKET,
                VWAP_VAR.TOTAL_PERC,
                VWAP_VAR.EXEC_STRATEGY,
                VWAP_VAR.HOLD,
                VWAP_VAR.DESTINATION};

        /**
         * Starts at 13 to match the default text in the buckets field.
         */
        public int buckets = 13;
        Vector symbols = new Vector();
        boolean editable = true;

        VwapTableModel() {
        }

        /**
         * Maps a column to a row field: column 2 is the open slot, 3 the close slot and 4 to 3 +
         * buckets the buckets. With 13 buckets column 17 is the total and column 20 the
         * destination.
         */
        public Object getValueAt(int row, int col) {
            VwapSymbolData vwap = (VwapSymbolData)symbols.get(row);

            if (vwap != null) {
                if (col < 2) {
                    switch (col) {
                        case 0:
                            return vwap.getSymbol();

                        case 1:
                            return new Long(vwap.getTotalShares());
                    }
                } else if (col <= 3 + buckets) {
                    // Columns 2 to 3 + buckets read array slots 0 to buckets + 1, which is why
                    // every array has buckets + 2 entries.
                    return new Double(vwap.getExecutionPercent()[col - 2]);
                } else if (col == 4 + buckets) {
                    return new Double(vwap.getTotalExecutionPercentage());
                } else if (col == 5 + buckets) {
                    return vwap.getExecutionStrategy();
                } else if (col == 6 + buckets) {
                    return new Boolean(vwap.getHold());
                } else if (col == 7 + buckets) {
                    return vwap.getDestination();
                }
            }

            return null;
        }

        /**
         * Installs a new row list; a changed bucket count fires a structure change so the columns
         * are rebuilt, otherwise only a data change.
         */
        public void setModel(Vector symbols, int buckets) {
            this.symbols = symbols;

            if (this.buckets != buckets) {
                this.buckets = buckets;
                fireTableStructureChanged();
            } else {
                fireTableDataChanged();
            }
        }

        public Vector getModel() {
            return symbols;
        }

        public int getRowCount() {
            if (symbols != null) {
                return symbols.size();
            }

            return 0;
        }

        /**
         * Writes one value to the column in every row, then repaints all rows if there are any.
         */
        public void setValueAtColumn(Object val, int col) {
            int rows = getRowCount() - 1;

            for (int i = rows; i >= 0; i--) {
                setValueAt(val, i, col);
            }

            if (rows >= 0) {
                fireTableRowsUpdated(0, rows);
            }
        }

        /**
         * Writes only the given model rows but repaints the whole table.
         */
        public void setValueAtColumn(Object val, int col, int[] rows) {
            for (int row : rows) {
                setValueAt(val, row, col);
            }

            int rowCount = getRowCount() - 1;

            if (rowCount >= 0) {
                fireTableRowsUpdated(0, rowCount);
            }
        }

        /**
         * Flips only Boolean cells, so other columns are left unchanged; in practice only the hold
         * column is passed.
         */
        public void invertBooleanColumn(int col) {
            int rows = getRowCount() - 1;

            for (int i = rows; i >= 0; i--) {
                Object val = getValueAt(i, col);

                if (val.getClass() == Boolean.class) {
                    setValueAt(((Boolean) val).booleanValue() ? Boolean.FALSE : Boolean.TRUE, i, col);
                }
            }

            if (rows >= 0) {
                fireTableRowsUpdated(0, rows);
            }
        }

        /**
         * Eight fixed columns plus one per interval bucket: 21 columns for 13 buckets.
         */
        public int getColumnCount() {
            return colNames.length + buckets;
        }

        /**
         * Column 4 + buckets maps to colNames[4] (Total), so the four trailing names line up after
         * the bucket columns.
         */
        public String getColumnName(int col) {
            if (col < 4) {
                return colNames[col];
            } else if (col > 3 + buckets) {
                return colNames[col - buckets];
            } else {
                return innerBucket + (col - 3);
            }
        }

        /**
         * Uses the class of the value in row 0, so the table picks renderers by that value's type.
         */
        public Class getColumnClass(int col) {
            return getValueAt(0, col).getClass();
        }

        /**
         * Casts the value to the type getValueAt returns for the column: String, Long, Double or
         * Boolean.
         */
        public void setValueAt(Object val, int row, int col) {
            VwapSymbolData vwap = (VwapSymbolData)symbols.get(row);
            if(vwap!=null) {
                if(col < 2) {
                    switch(col) {
                        case 0:
                            vwap.setSymbol((String)val);
                            break;
                        case 1:
                            // Falls through to the default branch, which only breaks.
                            vwap.setTotalShares(((Long)val).longValue());
                        default:
                            break;
                    }
                } else if( col > 4 + buckets) {
                    // Above the total column, the strategy, hold and destination fields are set by
                    // position; anything past hold is taken as destination.
                    if(col == 5+buckets)
                        vwap.setExecutionStrategy((String)val);
                    else if(col == 6+buckets)
                        vwap.setHold(((Boolean)val).booleanValue());
                    else
                        vwap.setDestination((String)val);
                }
                else {
                    // Bucket percentages are written straight into the row's array, so no setter
                    // runs.
                    vwap.getExecutionPercent()[col - 2] = ( (Double)val).doubleValue();
                }
            }
        }

        /**
         * The total column is computed from the percentages and so is never editable.
         */
        public boolean isCellEditable(int row, int col) {
            if(editable)
                return col != 4 + buckets;
            return false;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        public void add(VwapSymbolData vwap) {
            symbols.add(vwap);
            fireTableDataChanged();
        }

        /**
         * Removes by object equality, one instance per entry; rows missing from the list are
         * ignored.
         */
        public void remove(VwapSymbolData[] vwap) {
            for (int i = 0, length = vwap.length; i < length; i++) {
                symbols.remove(vwap[i]);
            }

            fireTableDataChanged();
        }

        public Object getRow(int i) {
            return symbols.get(i);
        }

        public void removeAll() {
            symbols.clear();
            fireTableDataChanged();
        }
    }

    /**
     * Dialog modes. NEW creates a basket, EDIT changes symbols of a VWAP basket, SET attaches a
     * schedule to an existing basket, and VIEW only displays.
     */
    public interface ACTION_TYPE {
        int NEW = 0;
        int EDIT = 1;
        int VIEW = 2;
        int SET = 3;
    }
}
