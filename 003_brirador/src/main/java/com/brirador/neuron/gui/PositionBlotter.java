/*
 * Shows the positions of a shared PositionCollection in a blotter table and lets the user send
 * waves, load opening positions, and update or delete them. The constructor registers the blotter
 * as a listener on the collection and seeds the master table model. After that, positionAdded,
 * positionDeleted and positionUpdated keep the table in step with the collection. Opening
 * positions are typed into, or read from a file into, a modal dialog backed by OpenPosTableModel,
 * then checked by loadPositionsFromGUI and loaded in the background. Updates and deletes of
 * opening positions run on new threads that report progress through the shared ProgressComboBox.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.Position;
import com.brirador.base.PositionEvent;
import com.brirador.base.PositionImpl;
import com.brirador.neuron.client.TableSorter;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.PositionMethods;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.menus.AbstractPopupMenu;
import com.brirador.neuron.gui.menus.PositionPopupMenu;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.PositionCollection;
import com.brirador.utils.PositionCollectionListener;
import com.brirador.utils.PreferenceRegistry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

public class PositionBlotter extends BasicBlotter implements PositionCollectionListener {

    public static final String BLOTTER_NAME = "Position";
    /**
     * Starts from the stored preference. It is overwritten each time the user approves a file in
     * getOpenPosition, which also writes it back to the preferences, so the next chooser opens at
     * the last file picked.
     */
    private String dataFilePath = PreferenceRegistry.getPositionsFileChooserPath();
    /**
     * Created lazily by getPositionExecutionPanel and then reused for every wave, so only the
     * first wave pays for building the panel.
     */
    private PositionExecutionPanel execPanel;
    /**
     * Assigned only when addOpenPositions builds its dialog. While a load is running it is
     * disabled, and it is re-enabled on the event thread when the load ends.
     */
    private JButton loadBut;



    /**
     * Both steps run while holding the collection's monitor. Other code that synchronizes on the
     * same collection therefore cannot change it between the listener registration and the
     * snapshot of its values.
     */
    public PositionBlotter(PositionCollection orders) {
        synchronized (orders) {
            orders.addListener(this);
            masterTableModel.setSource(orders.values());
        }
    }

    protected boolean updateGuiWithTimer() {
        return true;
    }

    public String getResourceBundleKey() {
        return "position";
    }

    /** Colors the row by profit (background) and by the sign of the current position (text). */
    protected void setCellColors(Object o, Component render) {
        if (o instanceof Position){
            Position pos = (Position) o;
            render.setBackground(pos.getProfit() >= 0 ? TableColorChooser.profit : TableColorChooser.loss);
            render.setForeground((pos.getCurrentPos() >=0) ? TableColorChooser.buyTextCol :TableColorChooser.sellTextCol);
        }
    }


    protected AbstractAccessMethod[] getAbstractAccessMethods() {
        return PositionMethods.POSITION_COLUMNS;
    }
    /**
     * Any change refreshes the whole table rather than one row, so the positions carried by the
     * event are not read.
     */
    public void positionUpdated(PositionEvent ev) {
        masterTableModel.fireTableDataChanged();

    }

    /**
     * A single position is added with addObject. Several are added together as one list through
     * addAll.
     */
    public void positionAdded(PositionEvent ev) {
        Position [] poss=ev.getPositions();
        if (poss.length == 1)
            masterTableModel.addObject(poss[0]);
        else
            masterTableModel.addAll(Arrays.asList(poss));

    }

    /**
     * Mirrors positionAdded: one position is removed on its own, several are removed as one list.
     */
    public void positionDeleted(PositionEvent ev) {
        Position [] poss=ev.getPositions();
        if (poss.length == 1)
            masterTableModel.removeObject(poss[0]);
        else
            masterTableModel.removeAll(Arrays.asList(poss));

    }

    /**
     * Turns the base class's selected rows into an array. The cast requires every selected object
     * to be a Position. An empty selection gives an empty array, which createWave and
     * deleteOpenPosition test for.
     */
    public Position[] getSelectedPositions() {
        List lst=getSelectedObjects();
        return (Position[])lst.toArray(new Position[lst.size()]);
    }


    /**
     * Gathers the symbol of each selected position into a set. Two selected positions with the
     * same symbol yield a single entry.
     */
    protected Set getSelectedSymbols() {
        List lst=getSelectedObjects();
        Set set = new HashSet();
        for (int i=0;i<lst.size();i++){
            set.add(((Position)lst.get(i)).getSymbol());
        }
        return set;

    }


    /** returns the name of the blotter.
     */
    public String getBlotterName() {
        return BLOTTER_NAME;
    }

    public short getPTSDataType() {
        return 16;
    }



    public int getBlotterLayoutType() {
        return 16;
    }


    public boolean isMenuDrivenAlgorithmsSupported() {
        return true;
    }

    protected int getMenuAlgorithmType() {
        return 12;
    }



    private JButton waveButton;
    private JButton loadOpenPosButton;
    private JButton updateOpenPosButton;

    /**
     * The returned buttons are kept in fields so actionPerformed can tell them apart by identity.
     */
    protected void addToolbarButtons() {
        waveButton = addToolbarButton("wave");
        loadOpenPosButton=addToolbarButton("load_open");
        updateOpenPosButton=addToolbarButton("update_open");
    }

    /**
     * Dispatches toolbar clicks by comparing the event source with the three stored buttons.
     * Events from any other source fall through and do nothing.
     */
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        if (src == waveButton) {
            createWave();
        } else if(src==updateOpenPosButton) {
            update();
        } else if(src==loadOpenPosButton) {
            load();
        }
        return;
    }

    public boolean isCreateWaveSupported() {
        return true;
    }


    /**
     * Synchronized so two callers cannot each build a panel. The panel is created once, bound to
     * the ZConnection instance.
     */
    private synchronized PositionExecutionPanel getPositionExecutionPanel() {
        if (execPanel == null)
            execPanel = new PositionExecutionPanel(ZConnection.getInstance());
        return execPanel;
    }


    /**
     * With nothing selected, an error is shown and no dialog opens. Otherwise the shared execution
     * panel is shown for the selected positions.
     */
    public void createWave() {
        Position [] mos = getSelectedPositions();

        if (mos.length == 0)
            ErrorMessages.showErrorMessage("No positions selected to send a wave.");
        else
        {
            execPanel=this.getPositionExecutionPanel();
            execPanel.showDialog(mos);
        }

        return;
    }


    public boolean isDeleteSupported() {
        return true;
    }

    public void delete() {
        deleteOpenPosition();
    }

    public void load() {
        addOpenPositions();
    }

    public void update() {
        updateOpenPositions();
    }

    /**
     * Loops until a file parses or the user cancels. Each approved file updates dataFilePath and
     * the stored preference before parsing, so a file that fails still becomes the start folder of
     * the retry. A parse exception is shown and the chooser reopens. Cancelling returns null,
     * which the caller checks before touching the table.
     */
    private Position[] getOpenPosition() {
        Position[] opArray = null;
        JFileChooser aFileChooser = getFileChooser("Select a file", dataFilePath);
        boolean keepTrying = true;

        while (keepTrying) {
            // The dialog is parented to the toolbar's load button container, so it needs
            // addToolbarButtons to have run first.
            int returnValue = aFileChooser.showOpenDialog(loadOpenPosButton.getParent());

            if (returnValue == JFileChooser.APPROVE_OPTION) {
                dataFilePath = aFileChooser.getSelectedFile().getAbsolutePath();
                PreferenceRegistry.setPositionsFileChooserPath(new File(dataFilePath));
                try {
                    ZConnection.getInstance();
                    opArray = ZConnection.getPositionCollection().createOpeningPosition(dataFilePath);
                    keepTrying = false;
                } catch (Exception e) {
                    ErrorMessages.showErrorMessage(e);
                    keepTrying = true;
                }
            } else {
                keepTrying = false;
            }
        }
        return opArray;
    }

    /**
     * Offers the basket IDs from the basket store and stops with a message when there are none.
     * While any chosen basket reports its positions already updated, those IDs are shown and the
     * picker comes back. The loop ends when the user cancels or when no chosen basket is already
     * updated.
     */
    private void updateOpenPositions() {
        ZConnection.getInstance();
        String[] baskets = (String[]) ZConnection.getBasketStore().keySet().toArray(new String[0]);

        if (baskets.length == 0) {
            ErrorMessages.showErrorMessage("No baskets in the system to update opening positions.");
            return;

        }

        // Create a small panel to choose the baskets.
        JPanel chooseBasketsDialog = new javax.swing.JPanel();
        chooseBasketsDialog.setLayout(new java.awt.BorderLayout());

        // The same list and panel are reused for both the picker and the already-updated warning,
        // so their contents are reset at the top of every pass.
        final JList basketsList = new JList(baskets);
        basketsList.setName("basket list");

        basketsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        basketsList.setVisibleRowCount(4);

        final JScrollPane basketScroll = new JScrollPane(basketsList);

        JPanel label_des=new JPanel();
        label_des.setLayout(new java.awt.BorderLayout());
        final JLabel label = new JLabel("Select baskets for updating opening positions:");
        label.setFont(new java.awt.Font("courier", 1, 14));
        label_des.add(label, java.awt.BorderLayout.WEST);

        chooseBasketsDialog.add(label_des, java.awt.BorderLayout.NORTH);
        chooseBasketsDialog.add(basketScroll, java.awt.BorderLayout.CENTER);

        boolean askAgain = true;
        int index = 0;

        int[] selectedBasketIndices = null;
        while (askAgain) {
            // Restores the full basket list and prompt, because the warning step below replaced
            // them with only the updated IDs and a different message.
            basketsList.setListData(baskets);
            label.setText("Select baskets for updating opening positions:");
            index = JOptionPane.showConfirmDialog(
                    this
                    , chooseBasketsDialog
                    , "Update Opening Positions"
                    , JOptionPane.OK_CANCEL_OPTION
                    , JOptionPane.PLAIN_MESSAGE);

            if (index != JOptionPane.OK_OPTION) {
                return;
            } else {
                // Pressing OK with nothing selected gives an empty array. The check below then
                // finds nothing, and the loop exits with no baskets to update.
                selectedBasketIndices = basketsList.getSelectedIndices();
            }
 // Check if any of the baskets are already updated
            ArrayList updatedBaskets = new ArrayList();
            // The indices point into the baskets array, which matches the list data shown on this
            // pass. Example: with baskets A, B, C and rows 0 and 2 chosen, if C is already updated
            // the warning lists only C, then the picker reappears showing all three.
            for (int i = 0, max = selectedBasketIndices.length; i < max; i++) {
                Basket basket = (Basket)ZConnection.getBasketStore().get(baskets[selectedBasketIndices[i]]);
                if (basket.arePositionsUpdated()) {
                    updatedBaskets.add(basket.getID());
                }
            }
            if (updatedBaskets.size() > 0) {
                label.setText("Positions are already updated for the baskets: ");
                basketsList.setListData(updatedBaskets.toArray());
                JOptionPane.showMessageDialog(this, chooseBasketsDialog);
            } else {
                askAgain = false;
            }
        }
        // Turns the final selected indices back into basket IDs, in list order.
        String basketIDs[] = new String[selectedBasketIndices.length];
        for (int i = 0, max = basketIDs.length; i < max; i++) {
            basketIDs[i] = baskets[selectedBasketIndices[i]];
        }

        updateOpeningPositions(basketIDs);

    }

    /**
     * Runs the update on a new thread, so the caller returns at once. Baskets are processed in
     * order, and the first exception stops the rest and is posted as an error message. The
     * animation is stopped in every case by the finally block.
     */
    private void updateOpeningPositions(final String [] baskets) {
        Thread t = new Thread() {
            public void run() {
                ProgressComboBox pcb = StatusController.getInstance().getProgressComboBox();
                try {
                    pcb.addMessage("Updating opening Positions..", ProgressComboBox.MessageType.NORMAL);
                    pcb.startAnimation();
                    for (int i = 0, max = baskets.length; i < max; i++) {
                        ZConnection.getPositionCollection().updateOpeningPositions(baskets[i]);
                    }
                    pcb.addMessage("Updated opening positions", ProgressComboBox.MessageType.NORMAL);
                } catch (Exception e) {
                    pcb.addMessage("Error updating opening positions:" + e.getMessage(),
                            ProgressComboBox.MessageType.ERROR);
                } finally {
                    pcb.stopAnimation();
                }
            }
        };
        t.start();
    }

    /**
     * Sends all selected positions to the collection in a single delete call on a new thread.
     * Progress, completion or the error text is posted to the shared progress box.
     */
    private void deleteOpenPosition() {
        final Position[] selectedArray = this.getSelectedPositions();
        if (selectedArray == null || selectedArray.length == 0){
            ErrorMessages.showErrorMessage("Please selected a row.");
        }
        else
        {
            Thread t = new Thread() {
                public void run() {
                    ProgressComboBox pcb = StatusController.getInstance().getProgressComboBox();
                    try {
                        pcb.addMessage("Deleting opening positions..", ProgressComboBox.MessageType.NORMAL);
                        pcb.startAnimation();
                        ZConnection.getPositionCollection().deleteOpeningPosition(selectedArray);
                        pcb.addMessage("Deleted opening positions..", ProgressComboBox.MessageType.NORMAL);
                    } catch (Exception e) {
                        pcb.addMessage("Error deleting opening positions:" + e.getMessage(),
                                ProgressComboBox.MessageType.ERROR);
                    } finally {
                        pcb.stopAnimation();
                    }
                }
            };
            t.start();

        }
    }

    /**
     * The parameter shadows the field of the same name. When it is empty the chooser starts in the
     * working directory. The default filters are removed and replaced by three extension filters,
     * and the txt filter, at index 1, is preselected.
     */
    private JFileChooser getFileChooser(String dialogTitle, String dataFilePath) {
        JFileChooser fChooser;
        if (dataFilePath.equals("")) {
            fChooser = new JFileChooser(System.getProperty("user.dir"));
        } else {
            fChooser = new JFileChooser(dataFilePath);
        }

        fChooser.setDialogTitle(dialogTitle);
        fChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        FileFilter[] fileFilters = fChooser.getChoosableFileFilters();

        for (int i = 0, max = fileFilters.length; i < max; i++) {
            fChooser.removeChoosableFileFilter(fileFilters[i]);
        }

        FileFilter[] ff = {new ExtensionFileFilter("All files(*.*)", new String[]{".*"})
        , new ExtensionFileFilter("txt files(*.txt)", new String[]{".txt"})
        , new ExtensionFileFilter("dat files(*.dat)", new String[]{".dat"})
        };
        for (int i = 0; i < ff.length; i++) {
            fChooser.addChoosableFileFilter(ff[i]);
        }

        fChooser.setFileFilter(ff[1]);
        return fChooser;
    }

    /**
     * Builds and shows a modal dialog for entering opening positions. Because show() blocks on a
     * modal dialog, this method returns only after one of the buttons disposes it. Rows live in
     * OpenPosTableModel. The JTable views them through a TableSorter, so view row numbers can
     * differ from model row numbers.
     */
    public void addOpenPositions() {
        // Finds the enclosing Frame so the dialog is owned by the blotter's window. The Frame
        // class is resolved once through classForName and cached in frameClass.
        Frame frame = (Frame) SwingUtilities.getAncestorOfClass(frameClass == null ? (frameClass = classForName("java.awt.Frame")) : frameClass, this);
        final JDialog d = new JDialog(frame, "Opening Positions", true);
        d.setTitle("Opening Positions");

        JPanel openPosJPanel;
        JScrollPane jScrollPane;
        openPosJPanel = new JPanel();
        openPosJPanel.setBackground(new Color(SystemColor.menu.getRGB()));
        openPosJPanel.setLayout(new java.awt.BorderLayout(0, 0));

        final OpenPosTableModel tModel = new OpenPosTableModel(this);
        TableSorter sorter = new TableSorter(tModel);
        final JTable posTable = new JTable(sorter);
        posTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        posTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        posTable.setRowHeight(18);

        posTable.setName("secondary table");
        sorter.addMouseListenerToHeaderInTable(posTable);
        posTable.setPreferredScrollableViewportSize(new Dimension(600, 100));


        jScrollPane = new JScrollPane(posTable);

        java.awt.Dimension dim = posTable.getPreferredSize();
        posTable.setBounds((getBounds().width - dim.width) / 2,
                (getBounds().height - dim.height) / 2, dim.width, dim.height);

        openPosJPanel.add(jScrollPane, "Center");

        JScrollPane obj = jScrollPane;
        obj.getViewport().setViewPosition(new Point(0, 0));

        JPanel buttonPanel = new JPanel();
        JButton addRowBut = new JButton("Add Row");
        addRowBut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent eventObj) {
                // A new row starts with empty text and zero numbers, which loadPositionsFromGUI
                // rejects until every column is filled.
                OpenPosition newPos = new OpenPosition();
                tModel.addRow(newPos);

            }
        });

        buttonPanel.add(addRowBut);

        JButton delRowBut = new JButton("Del Row");
        delRowBut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent eventObj) {
                int tableRow = posTable.getSelectedRow();
                if (tableRow != -1) {
                    // map the sorted view row back to the model row
                    int sortIndex = sorter.getModelRow(tableRow);
                    tModel.removeRow(sortIndex);
                }
            }
        });

        buttonPanel.add(delRowBut);

        loadBut = new JButton("Load Pos");
        loadBut.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Ends any edit still in progress, so the value typed into the active cell reaches
                // setValueAt before the rows are validated.
                TableCellEditor colorCellEdit = posTable.getCellEditor();
                if (colorCellEdit != null) {
                    colorCellEdit.stopCellEditing();
                }
                // The dialog closes only when validation passes and the load has been started.
                // Otherwise it stays open so the rows can be corrected.
                if (loadPositionsFromGUI(tModel.getSource())) {
                    d.dispose();
                }
            }
        });
        buttonPanel.add(loadBut);

        JButton cancelBut = new JButton("Cancel");
        cancelBut.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent eventObj) {
                // Cancel clears the rows before closing, so nothing entered is kept in the model.
                tModel.removeAll();
                d.dispose();
            }
        });

        buttonPanel.add(cancelBut);

        openPosJPanel.add(buttonPanel, "South");

        JPanel assetPanel = new JPanel();
        assetPanel.setLayout(new java.awt.GridLayout(1, 2));
        JPanel filePanel = new JPanel();
        filePanel.setLayout(new java.awt.BorderLayout());
        filePanel.add(new JLabel("File: "), java.awt.BorderLayout.WEST);
        JTextField fileTextField = new JTextField();
        filePanel.add(fileTextField, java.awt.BorderLayout.CENTER);

        JButton chooseFileBtn = new JButton("...");
        filePanel.add(chooseFileBtn, java.awt.BorderLayout.EAST);
        final JTextField finalFileTextField = fileTextField;
        chooseFileBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent eventObj) {
                // Picks and parses a file. The text field shows dataFilePath even after a cancel,
                // when it still holds the earlier path. Parsed positions are copied into
                // OpenPosition rows that replace the whole table list, so rows typed by hand are
                // dropped.
                Position[] openPosList = getOpenPosition();
                finalFileTextField.setText(dataFilePath);
                if (openPosList != null) {
                    ArrayList openPosArray = new ArrayList();
                    for (int i = 0; i<openPosList.length; i++)
                            openPosArray.add(new OpenPosition(openPosList[i]));
                    tModel.setModel(openPosArray);
                }
            }
        });

        assetPanel.add(filePanel);

        assetPanel.add(new JLabel(""));
        openPosJPanel.add(assetPanel, "North");
        d.getContentPane().add("Center", openPosJPanel);

        d.pack();
        d.setLocationRelativeTo(this);
        d.show();
    }

    /**
     * Checks the rows in order and stops at the first problem with a message and false. Symbol,
     * customer, account and strategy must be non-empty. OpenPos must be non-zero, so negative
     * values pass. Price must be above zero. Example: openPos -100 at price 25.5 passes; the same
     * row at price 0 fails.
     */
    private boolean loadPositionsFromGUI(ArrayList opPos) {
        OpenPosition pos;
        boolean loaded = true;
        final ArrayList positions = new ArrayList();
        HashMap recMap = new HashMap();
        ZConnection.getInstance();
        final PositionCollection positionMap = ZConnection.getPositionCollection();
        StringBuffer sb = new StringBuffer();

        int numRecords = opPos.size();

        for (int i = 0, max = numRecords; i < max; i++) {
            pos = (OpenPosition) opPos.get(i);
            if (pos.symbol == null || pos.symbol.equals("")) {
                ErrorMessages.showErrorMessage("Symbol is not set in row: " + (i+1));
                return false;
            }

            if (pos.customer == null || pos.customer.equals("")){
                ErrorMessages.showErrorMessage("Customer is not set for symbol: " + pos.symbol);
                return false;
            }

            if (pos.account == null || pos.account.equals("")){
                ErrorMessages.showErrorMessage("Account is not set for symbol: " + pos.symbol);
                return false;
            }

            if (pos.strategy == null || pos.strategy.equals("")){
                ErrorMessages.showErrorMessage("Strategy is not set for symbol: " + pos.symbol);
                return false;
            }

            if (pos.openPos == 0){
                ErrorMessages.showErrorMessage("OpenPos is not set for symbol: " + pos.symbol);
                return false;
            }
            if (pos.price <= 0.0) {
                ErrorMessages.showErrorMessage("Invalid value for OpenPosPrice of symbol: "
                                               + pos.symbol
                );
                return false;
            }

            // key used to detect duplicate customer/account/strategy/symbol rows
            sb.delete(0, sb.length());
            sb.append("|");
            sb.append(pos.customer);
            sb.append("|");
            sb.append(pos.account);
            sb.append("|");
            sb.append(pos.strategy);
            sb.append("|");
            sb.append(pos.symbol);

            if (recMap.containsKey(sb.toString())) {
                ErrorMessages.showErrorMessage("Duplicate record: " + sb.toString());
                return false;
            } else recMap.put(sb.toString(), null);

            // Each row that passes becomes a PositionImpl; none are loaded unless every row
            // passes.
            positions.add(new PositionImpl(pos.customer, pos.account, pos.strategy, pos.symbol, pos.openPos, pos.price));
        }

        // An empty table gets a message and false. Otherwise the Load button is disabled and the
        // load runs through ProgressAction. The finally block re-enables the button on the event
        // dispatch thread even when the load throws. A true result means the load was started, not
        // that it finished.
        if (positions.size() > 0) {
            loadBut.setEnabled(false);
            new ProgressAction("Loading opening positions...", "Opening positions loaded.", "Failed to load opening positions.  See log for details.",
                    true) {
                public void run() throws Throwable {
                    try {
                        positionMap.loadOpeningPositions((PositionImpl[]) positions.toArray(new PositionImpl[0]));
                    } finally {
                        EventQueue.invokeLater(new Runnable() {
                            public void run() {
                                loadBut.setEnabled(true);
                            }
                        });
                    }
                }
            }.invokeLater();
        } else {
            ErrorMessages.showErrorMessage("No positions to load");
            return false;
        }

        return loaded;
    }

    /**
     * Table model over a mutable list of OpenPosition rows with six columns, all editable.
     * setModel swaps in a new list, and getSource returns that same list object to the loader.
     */
    static class OpenPosTableModel extends AbstractTableModel {
        String[] colNames;
        java.util.ArrayList openPosList;
        boolean cellEditable;
        private final PositionBlotter blotter;

        OpenPosTableModel(PositionBlotter blotter) {
            super();
            this.blotter = blotter;
            colNames = new String[]{"Customer", "Account", "Strategy", "Symbol", "OpenPos", "OpenPosPrx"};
            openPosList = new java.util.ArrayList();
            cellEditable = true;
        }

        /**
         * Column order matches colNames. The quantity is boxed as a Long and the price as a
         * Double, and setValueAt casts them back to those types.
         */
        public Object getValueAt(int numRow, int numColumn) {

            OpenPosition pos = (OpenPosition) openPosList.get(numRow);
            if (pos != null) {
                switch (numColumn) {
                    case 0:
                        return pos.customer;
                    case 1:
                        return pos.account;
                    case 2:
                        return pos.strategy;
                    case 3:
                        return pos.symbol;
                    case 4:
                        return new Long(pos.openPos);
                    case 5:
                        return new Double(pos.price);
                }
            }
            return null;
        }

        /**
         * Replaces the list wholesale and notifies the table, so the sorter and view redraw every
         * row.
         */
        public void setModel(java.util.ArrayList openPosList) {
            this.openPosList = openPosList;
            fireTableDataChanged();
        }

        public int getRowCount() {
            if (openPosList != null) {
                return openPosList.size();
            } else {
                return 0;
            }
        }

        public int getColumnCount() {
            return colNames.length;
        }

        public String getColumnName(int col) {
            return colNames[col];
        }

        /**
         * Takes each column's class from row 0's value, so columns 4 and 5 report Long and Double
         * and JTable picks numeric renderers and editors for them.
         */
        public Class getColumnClass(int col) {
            Object o = getValueAt(0, col);
            return o.getClass();
        }

        public ArrayList getSource() {
            return openPosList;
        }

        /**
         * The four text columns are stored upper-cased. The casts expect the editor to deliver the
         * type reported by getColumnClass.
         */
        public void setValueAt(Object value, int row, int col) {

            OpenPosition pos = getRow(row);
            switch (col) {
                case 0:
                    pos.customer = ((String) value).toUpperCase();
                    break;
                case 1:
                    pos.account = ((String) value).toUpperCase();
                    break;
                case 2:
                    pos.strategy = ((String) value).toUpperCase();
                    break;
                case 3:
                    pos.symbol = ((String) value).toUpperCase();
                    break;
                case 4:
                    pos.openPos = ((Long) value).longValue();
                    break;
                case 5:
                    pos.price = ((Double) value).doubleValue();
                    break;
            }

        }

        public boolean isCellEditable(int row, int column) {
            return cellEditable;
        }

        /**
         * The new row sits at the end of the list. indexOf finds that same object, because
         * OpenPosition keeps identity equality, so the insert event covers just that one index.
         */
        public void addRow(OpenPosition row) {

            openPosList.add(row);
            fireTableRowsInserted(openPosList.indexOf(row), openPosList.indexOf(row));

        }

        public OpenPosition getRow(int rownum) {
            return (OpenPosition) openPosList.get(rownum);
        }

        /**
         * Takes a model index. A caller holding a view row must convert it through the sorter
         * first, as the Del Row handler does.
         */
        public void removeRow(int row) {
            openPosList.remove(row);
            fireTableRowsDeleted(row, row);
        }


        public void removeAll() {
            openPosList.clear();
            fireTableDataChanged();
        }

    }

    /**
     * One editable row of the dialog; the table model writes its public fields directly. The copy
     * constructor takes the opening quantity and opening price of a Position rather than its
     * current figures.
     */
    public class OpenPosition {
        public String customer = "";
        public String account = "";
        public String strategy = "";
        public String symbol = "";
        public long openPos = 0;
        public double price = 0.0;

        public OpenPosition() {
        }

        public OpenPosition(Position pos){
            this.customer = pos.getCustomer();
            this.account = pos.getAccount();
            this.strategy = pos.getStrategy();
            this.symbol = pos.getSymbol();
            this.openPos = pos.getOpeningPos();
            this.price = pos.getOpeningPosPrx();
        }

    }
    protected AbstractPopupMenu createPopupMenu() {
        return new PositionPopupMenu(this);
    }


    /**
     * A double-clicked row triggers nothing in this blotter.
     */
    protected void rowDoubleClicked(ArrayList orders) {

    }

    /**
     * Cached Class object for the frame lookup, filled on first use by addOpenPositions.
     */
    static Class frameClass;  // TYPE NAME ::  java.awt.Frame

    /**
     * Loads a class by name and rethrows a ClassNotFoundException as an unchecked
     * NoClassDefFoundError with the same message, so callers need no try block.
     */
    static Class classForName(String s)
    {
        try {
            return java.lang.Class.forName(s);
        } catch (java.lang.ClassNotFoundException cnfexception) {
            throw new NoClassDefFoundError(cnfexception.getMessage());
        }
    }
}
