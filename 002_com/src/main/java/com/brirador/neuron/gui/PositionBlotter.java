/*
 * Shows the shared position collection in a blotter table and keeps the rows current through a
 * collection listener that moves every add, delete and update onto the Swing event thread before
 * touching the table model. Toolbar buttons reach actionPerformed, which leads to loading,
 * updating or deleting opening positions. Loading opens a modal dialog with an editable table of
 * opening-position rows that can be filled from a file or typed by hand, then checked and sent to
 * the collection in a progress action. Updating and deleting opening positions run on background
 * threads and report through the status bar's progress combo box. The nested component class plugs
 * the blotter into the component framework and detaches the listener when it unregisters.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.Position;
import com.brirador.base.PositionEvent;
import com.brirador.base.PositionImpl;
import com.brirador.base.PositionImplFactory;
import com.brirador.neuron.client.TableSorter;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.PositionMethods;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.BlotterComponent;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.brirador.neuron.gui.menus.AbstractPopupMenu;
import com.brirador.neuron.gui.menus.PositionPopupMenu;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.neuron.gui.orderentry.OrderEntryBlotter;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.brirador.utils.PositionCollection;
import com.brirador.utils.PositionCollectionListener;
import com.brirador.utils.PreferenceRegistry;
import com.brirador.utils.SymbolPreferences;
import com.brirador.utils.gui.ResourceBundleAccess;
import com.aldavio.config.GUIConfiguration;
import com.aldavio.library.event.Event;
import com.aldavio.library.event.EventManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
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

/**
 * This is the Custom Position Blotter.
 *
 */
public class PositionBlotter extends BasicBlotter
{
    /**
     * Name read from the resource bundle, with "Position" as the fallback; it also forms part of
     * the double-click event id.
     */
    public static final String BLOTTER_NAME = ResourceBundleAccess.getInstance().
            getString("custom.blotter.position.name", "Position");
    /**
     * Fired on every double-click before the selection size is checked, so subscribers also see
     * multi-row selections.
     */
    public static final String ROW_DOUBLE_CLICKED_EVENT_ID = "rowDoubleClicked." + BLOTTER_NAME;

    /**
     * Kept in one field so that unregisterListeners removes the same instance that the constructor
     * added; removing a fresh instance would leave the original registered.
     */
    private final PositionCollectionListener positionCollectionListener = new InternalPositionCollectionListener();
    private JButton loadButton;
    /**
     * One modal dialog per blotter, owned by the main frame; addOpenPositions clears and rebuilds
     * its content on every call.
     */
    private JDialog dialog = new BaseDialog(MainPTSFrame.getInstance(),"Opening Positions", true);

    /**
     * Mutable row for one opening position as edited in the dialog; the defaults of empty strings
     * and zeros fail the checks in loadPositionsFromGUI until the user fills them in.
     */
    private class OpenPosition
    {
        public String customer = "";
        public String account = "";
        public String strategy = "";
        public String symbol = "";
        public double openPos = 0;
        public double price = 0;

        public OpenPosition()
        {

        }

        /**
         * Copies the opening quantity and opening price, not the current position, so a
         * file-loaded row shows what would be loaded.
         */
        public OpenPosition(Position p)
        {
            this.customer = p.getCustomer();
            this.account = p.getAccount();
            this.strategy = p.getStrategy();
            this.symbol = p.getSymbol();
            this.openPos = p.getOpeningPosition();
            this.price = p.getOpeningPosPrx();
        }
    }

    /**
     * Table model over a list of OpenPosition rows; column indices 0 to 5 follow colNames and the
     * switch statements in getValueAt and setValueAt.
     */
    private class OpenPosTableModel extends AbstractTableModel
    {
        String[] colNames = {"Customer", "Account", "Strategy", "Symbol", "OpenPos", "OpenPosPrx"};

        /**
         * Same list object that getSource hands to loadPositionsFromGUI, so cell edits are visible
         * there without copying; setModel swaps in a new list.
         */
        ArrayList openPosList = new ArrayList();
        /**
         * Nothing in this class changes the flag, so isCellEditable reports every cell as
         * editable.
         */
        boolean cellEditable = true;

        /**
         * Numeric columns come back as Double so that getColumnClass reports a Number type and the
         * table uses a numeric editor.
         */
        public Object getValueAt(int row, int col)
        {
            OpenPosition op = (OpenPosition) openPosList.get(row);

            if (op != null)
            {
                switch (col)
                {
                    case 0:
                        return op.customer;
                    case 1:
                        return op.account;
                    case 2:
                        return op.strategy;
                    case 3:
                        return op.symbol;
                    case 4:
                        return new Double(op.openPos);
                    case 5:
                        return new Double(op.price);
                    default:
                        return null;
                }
            }
            return null;

        }

        /**
         * Replaces the whole row list, for example after a file load, and fires a full data change
         * so the sorter and table rebuild their rows.
         */
        public void setModel(ArrayList _openPosList)
        {
            openPosList = _openPosList;

            this.fireTableDataChanged();
        }

        public int getRowCount()
        {
            // A null list counts as zero rows.
            if (openPosList != null)
            {
                return openPosList.size();
            }
            return 0;
        }

        public int getColumnCount()
        {
            return colNames.length;
        }

        public String getColumnName(int col)
        {
            return colNames[col];
        }

        /**
         * The class comes from the value in the first row: String for columns 0 to 3 and Double
         * for 4 and 5, which is what the casts in setValueAt rely on.
         */
        public Class getColumnClass(int col)
        {
            return getValueAt(0, col).getClass();
        }

        public ArrayList getSource()
        {
            return openPosList;
        }

        /**
         * Edited values are normalized before they are stored: "abc" typed in the customer,
         * account or strategy column is stored as "ABC", so the duplicate check in
         * loadPositionsFromGUI treats case variants as the same key.
         */
        public void setValueAt(Object value, int row, int col)
        {
            OpenPosition op = getRow(row);

            switch (col)
            {
                case 0:
                    op.customer = ((String) value).toUpperCase();
                    break;
                case 1:
                    op.account = ((String) value).toUpperCase();
                    break;
                case 2:
                    op.strategy = ((String) value).toUpperCase();
                    break;
                case 3:
                    // The symbol is passed through SymbolPreferences.applyPreference rather than
                    // upper-cased.
                    op.symbol = SymbolPreferences.applyPreference((String) value);
                    break;
                case 4:
                    // Quantity and price arrive as a Number from the numeric editor and are stored
                    // as doubles.
                    op.openPos = ((Number) value).doubleValue();
                    break;
                case 5:
                    op.price = ((Number) value).doubleValue();
                    break;
				default:
					break;
            }
        }

        public boolean isCellEditable(int row, int col)
        {
            return cellEditable;
        }

        public void addRow(OpenPosition op)
        {
            openPosList.add(op);
            // OpenPosition does not override equals, so indexOf finds this new object by identity
            // at the end of the list.
            this.fireTableRowsInserted(openPosList.indexOf(op), openPosList.indexOf(op));
        }

        public OpenPosition getRow(int index)
        {
            return (OpenPosition) openPosList.get(index);
        }

        public void removeRow(int index)
        {
            // Expects a model index; the Del Row button converts the selected view row through the
            // sorter first.
            openPosList.remove(index);
            fireTableRowsDeleted(index, index);
        }

        public void removeAll()
        {
            openPosList.clear();
            fireTableDataChanged();
        }
    }

    /**
     * Starts from the stored chooser preference, is replaced by each file the user picks, and is
     * shown in the dialog's file field.
     */
    private String dataFilePath = PreferenceRegistry.getPositionsFileChooserPath();
    private JButton waveButton;
    private JButton loadOpenPosButton;
    private JButton updateOpenPosButton;

    public PositionBlotter()
    {
        // Uses the connection-wide position collection.
        this(ZConnection.getPositionCollection());
    }

    public PositionBlotter(GuiComponentPreferences pref)
    {
        this(ZConnection.getPositionCollection(), pref);
    }

    /**
     * Registers the listener and takes the collection's current values while holding the
     * collection's monitor, so other code synchronized on that collection cannot run between the
     * two steps.
     */
    public PositionBlotter(PositionCollection positionColl, GuiComponentPreferences pref)
    {
        super(pref);

        // With a null collection the blotter starts empty and has no listener attached.
        if (positionColl != null)
        {
            synchronized (positionColl)
            {
                positionColl.addListener(positionCollectionListener);
                masterTableModel.setSource(positionColl.values());
            }
        }

        // The grouped table model class is looked up under this key.
        loadGroupedTableModelClass("POSBLOT_GRPTBLMDL_CLASSNAME");
    }

    public PositionBlotter(PositionCollection positionColl)
    {
        this(positionColl, (GuiComponentPreferences) null);
    }

    public String getResourceBundleKey()
    {
        return "position";
    }

    public String getBlotterName()
    {
        return BLOTTER_NAME;
    }

    public short getPTSDataType()
    {
        // Same value as getBlotterLayoutType and the type code passed by PositionBlotterComponent.
        return 16;
    }

    public BlotterLayoutType getLayoutType()
    {
        return BlotterLayoutType.POSITION;
    }

    public PositionCollectionListener getPositionCollectionListener()
    {
        return positionCollectionListener;
    }

    protected AbstractAccessMethod[] getSpecificAccessMethods()
    {
        return PositionMethods.POSITION_COLUMNS;
    }

    /**
     * Assumes every selected row object is a Position, since the list is copied into a Position
     * array.
     */
    public Position[] getSelectedPositions()
    {
        List positions = getSelectedObjects();

        return (Position[]) positions.toArray(new Position[positions.size()]);
    }

    /**
     * Background follows the sign of profit and text colour follows the sign of the current
     * position; zero counts as profit and buy, so profit 0 with position -5 gives a profit
     * background and sell text.
     */
    protected void setCellColors(Object o, Component component)
    {
        if (o instanceof Position)
        {
            Position position = (Position) o;

            component.setBackground((position.getProfit() >= 0) ? TableColorChooser.profit : TableColorChooser.loss);
            component.setForeground((position.getCurrentPosition() >= 0) ? TableColorChooser.buyTextCol : TableColorChooser.sellTextCol);
        }
    }

    /**
     * This method returns a set of Symbols for Selected positions.
     * @return A set of selected Position symbols
     */
    protected Set getSelectedSymbols()
    {
        // The set removes repeats: two selected positions for the same symbol in different
        // accounts yield one entry.
        Set symbolSet = new HashSet();

        Position positions[] = getSelectedPositions();

        for (int i = 0, positionCount = positions.length; i < positionCount; i++)
        {
            symbolSet.add(positions[i].getSymbol());
        }

        return symbolSet;
    }

    /**
     * Notification that a row has been double-clicked
     */
    protected void rowDoubleClicked(List selectedList)
    {
        EventManager.getInstance().fireEvent(new Event(ROW_DOUBLE_CLICKED_EVENT_ID, this, selectedList));

        // Only a single-row selection is passed on to order entry.
        if (selectedList.size() != 1)
        {
            return;
        }

        Position position = (Position)selectedList.get(0);

        // Only allow double-click if quote feed is available.
        if (!PositionImplFactory.shouldRegisterQuotesOnPositionLoad()
                && !QuoteManager.getInstance().isRegistered(position.getSymbol()))
        {
            // This point is reached only when positions do not register quotes on load and this
            // symbol has no quote registration; when registration on load is on, the quote check
            // is skipped entirely.
            return;
        }

        MainPTSFrame mainPtsFrame = MainPTSFrame.getInstance();

        OrderEntryBlotter oeBlotter = mainPtsFrame.getOrderEntryBlotter();

        // set the basket as null
        oeBlotter.setBasket(null);
        // The order entry gets the symbol and the customer, account and strategy of the clicked
        // position, so a new order targets the same book.
        oeBlotter.setSelectedSymbol(position.getSymbol());
        oeBlotter.setCustomer(position.getCustomer());
        oeBlotter.setAccount(position.getAccount());
        oeBlotter.setStrategy(position.getStrategy());
    }

    public int getMenuAlgorithmType()
    {
        return 12;
    }

    public JComponent[] getToolbarComponents()
    {
        // Both buttons are created anew on each call and the fields are rebound, so
        // actionPerformed compares against the instances actually placed on the toolbar.
        loadOpenPosButton       = createToolbarButton("load_open");
        updateOpenPosButton     = createToolbarButton("update_open");

        List compList = new ArrayList();
        // The load and update buttons appear only when their configuration keys are enabled; the
        // autofilter button is always added.
        if (GUIConfiguration.isEnabled("position.popup.load"))
        {
            compList.add(loadOpenPosButton);
        }
        if (GUIConfiguration.isEnabled("position.popup.update"))
        {
            compList.add(updateOpenPosButton);
        }
        compList.add(getAutofilterButton());
        return (JComponent[]) compList.toArray(new JComponent[0]);
    }

    public void actionPerformed(ActionEvent e)
    {
        // Dispatch compares the event source with the button fields by identity, so only the
        // current button instances trigger an action.
        Object source = e.getSource();

        if (source == waveButton)
        {
            createWave();
        }
        else if (source == updateOpenPosButton)
        {
            update();
        }
        else if (source == loadOpenPosButton)
        {
            load();
        }
    }

    public boolean isCreateWaveSupported()
    {
        return false;
    }

    public boolean isDeleteSupported()
    {
        // The key is built from the resource key, giving "position.popup.edit.delete".
        return GUIConfiguration.isEnabled(getResourceBundleKey() + ".popup.edit.delete");
    }

    public void delete()
    {
        deleteOpenPosition();
    }

    public void load()
    {
        addOpenPositions();
    }

    public void update()
    {
        updateOpenPositions();
    }

    /**
     * Shows the file chooser until a file is parsed into positions or the user cancels; a cancel
     * returns null even after a failed attempt, because positions is assigned only when parsing
     * succeeds.
     */
    private Position[] getOpenPosition(Component component)
    {
        Position[] positions = null;

        JFileChooser chooser = getFileChooser("Select a file", dataFilePath);
        boolean show = true;

        // An empty path is refreshed from the preference for later calls; the chooser above was
        // already built and opens in the working directory in that case.
        if (dataFilePath.equals(""))
        {
            dataFilePath = PreferenceRegistry.getPositionsFileChooserPath();
        }

        while (show)
        {
            if (chooser.showOpenDialog(component) == JFileChooser.APPROVE_OPTION)
            {
                // The chosen path is saved to preferences before parsing, so it is remembered even
                // if the file fails to load.
                dataFilePath = chooser.getSelectedFile().getAbsolutePath();
                PreferenceRegistry.setPositionsFileChooserPath(new File(dataFilePath));

                try
                {
                    // Any exception while building positions from the file is logged and shown,
                    // and the loop shows the chooser again.
                    positions = ZConnection.getPositionCollection().createOpeningPosition(dataFilePath);
                    show = false;
                }
                catch (Exception e)
                {
                    Log.error(this.getClass().getName(), "getOpenPosition", e);
                    ErrorMessages.showErrorByKey("position.opening", e);
                    show = true;
                }
            }
            else
            {
                // Cancel ends the loop with positions still null.
                show = false;
            }
        }

        return positions;
    }

    /**
     * This method allows the user to update opening positions for the selected basket(s).
     */
    private void updateOpenPositions()
    {
        // Basket ids from the store keys; this array's order is what the JList selection indices
        // refer to later.
        String[] idlist = (String[])ZConnection.getBasketStore().keySet().toArray(new String[0]);

        if (idlist.length == 0)
        {
            ErrorMessages.showErrorByKey("position.no_baskets_to_update");
            return;
        }

        JPanel panel = new JPanel();

        panel.setLayout(new BorderLayout());

        JList list = new JList(idlist);
        list.setName("basket list");
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Multiple selection with four visible rows.
        list.setVisibleRowCount(4);

        JScrollPane jsp = new JScrollPane(list);

        JPanel labelPanel = new JPanel();

        labelPanel.setLayout(new BorderLayout());

        JLabel label = new JLabel("Select baskets for updating opening positions:");
        label.setFont(new Font("courier", Font.BOLD, 14));
        labelPanel.add(label, BorderLayout.WEST);

        panel.add(labelPanel, BorderLayout.NORTH);
        panel.add(jsp, BorderLayout.CENTER);

        int[] selected = null;
        boolean show = true;

        // Shows the dialog until the user cancels or picks baskets that are not yet updated; each
        // pass restores the full list and prompt because a warning pass replaces both.
        while (show)
        {
            // fill list
            list.setListData(idlist);
            label.setText("Select baskets for updating opening positions:");

            if (JOptionPane.showConfirmDialog(this, panel, "Update Opening Positions",
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
            {
                return;
            }

            // With nothing selected the array is empty, no basket is flagged, and an empty id
            // array goes to updateOpeningPositions.
            selected = list.getSelectedIndices();

            ArrayList updatedList = new ArrayList();

            for (int i = 0, length = selected.length; i < length; i++)
            {
                Basket basket = ZConnection.getBasketStore().get(idlist[selected[i]]);

                // Baskets whose positions are already updated are collected so the user can be
                // warned and asked to choose again.
                if (basket.arePositionsUpdated())
                {
                    updatedList.add(basket.getID());
                }
            }

            if (updatedList.size() > 0)
            {
                label.setText("Positions are already updated for the baskets: ");
                // fill list
                list.setListData(updatedList.toArray());
                // The warning reuses the same panel, now listing only the already-updated ids;
                // after it closes the loop shows the full list again.
                JOptionPane.showMessageDialog(this, panel);
            }
            else
            {
                show = false;
                // Maps selected indices back to ids, e.g. idlist {"B1","B2","B3"} with selection
                // {0,2} gives {"B1","B3"}.
                String[] basketIDs = new String[selected.length];

                for (int i = 0, selectedCount = selected.length; i < selectedCount; i++)
                {
                    basketIDs[i] = idlist[selected[i]];
                }

                updateOpeningPositions(basketIDs);
            }
        }
    }

    /**
     * This method updates the opening positions for the given baskets on a background thread.
     */
    private void updateOpeningPositions(final String[] basketIDs)
    {
        // Runs off the event thread so the collection calls do not freeze the GUI while progress
        // is shown.
        new Thread()
        {
            public void run()
            {

                ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
                try
                {
                    progressComboBox.addMessage("Updating opening Positions..", ProgressComboBox.MessageType.NORMAL);

                    progressComboBox.startAnimation();

                    // Baskets are processed one at a time in selection order; an exception stops
                    // the remaining baskets and is reported as an error message, and the finally
                    // block stops the animation in every case.
                    for( int i=0 , length=basketIDs.length ; i<length ; i++ )
                        ZConnection.getPositionCollection().updateOpeningPositions(basketIDs[i]);
                    
                    progressComboBox.addMessage("Updated opening positions", ProgressComboBox.MessageType.NORMAL);
                }
                catch (Exception e)
                {
                    progressComboBox.addMessage("Error updating opening positions:"+e.getMessage(), ProgressComboBox.MessageType.ERROR);
                }
                finally
                {
                    progressComboBox.stopAnimation();
                }
            }
        }.start();
    }

    /**
     * This deletes the opening positions of the selected positions.
     */
    private void deleteOpenPosition()
    {
        // The selection is read on the calling thread and captured as final for the worker thread
        // below.
        final Position positions[] = getSelectedPositions(); // Get all selected positions.

        if (positions.length == 0)
        {
            // Nothing is deleted and no thread starts when no rows are selected.
            ErrorMessages.showErrorByKey("position.no_positions.delete_opening");
            return;
        }

        Thread thread = new Thread()
        {
            public void run()
            {
                ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
                try
                {
                    progressComboBox.addMessage("Deleting opening positions..", ProgressComboBox.MessageType.NORMAL);

                    progressComboBox.startAnimation();

                    // All selected positions go to the collection in one call.
                    ZConnection.getPositionCollection().deleteOpeningPosition(positions);

                    progressComboBox.addMessage("Deleted opening positions..", ProgressComboBox.MessageType.NORMAL);
                }
                catch (Exception e)
                {
                    progressComboBox.addMessage("Error deleting opening positions:" + e.getMessage(), ProgressComboBox.MessageType.ERROR);
                }
                finally
                {
                    progressComboBox.stopAnimation();
                }
            }
        };

        thread.start();
    }

    /**
     * Opens in the given path or, for an empty path, in the working directory; the chooser's
     * default filters are removed and replaced by three extension filters.
     */
    private JFileChooser getFileChooser(String title, String filePath)
    {
        final JFileChooser fileChooser;

        if (filePath.equals(""))
        {
            fileChooser = new JFileChooser(System.getProperty("user.dir"));
        }
        else
        {
            fileChooser = new JFileChooser(filePath);
        }

        // Only files, not directories, can be chosen.
        fileChooser.setDialogTitle(title);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        FileFilter[] currFilters = fileChooser.getChoosableFileFilters();

        // Remove existing available filters
        for (int i = 0; i < currFilters.length; i++)
        {
            fileChooser.removeChoosableFileFilter(currFilters[i]);
        }

        FileFilter[] fileFilters =
                {
                        new ExtensionFileFilter("All files(*.*)", new String[]{".*"}),
                        new ExtensionFileFilter("txt files(*.txt)", new String[]{".txt"}),
                        new ExtensionFileFilter("dat files(*.dat)", new String[]{".dat"})
                };

        // add specified filters
        for (int i = 0; i < fileFilters.length; i++)
        {
            fileChooser.addChoosableFileFilter(fileFilters[i]);
        }

        // set default as text files
        fileChooser.setFileFilter(fileFilters[1]);

        return fileChooser;
    }

    /**
     * Builds the opening-position dialog from scratch and shows it; because the dialog is modal,
     * this call blocks until Load Pos succeeds, Cancel is pressed or the window is closed, each of
     * which disposes it.
     */
    public void addOpenPositions()
    {
        dialog.setTitle("Opening Positions");
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        JPanel mainPanel = new JPanel();
        mainPanel.setBackground(new Color(SystemColor.menu.getRGB()));
        mainPanel.setLayout(new BorderLayout(0, 0));

        // A new model per call, so rows edited in an earlier session do not carry over.
        final OpenPosTableModel tModel = new OpenPosTableModel();

        // The sorter sits between model and table, so view row indices can differ from model
        // indices.
        final TableSorter tsorter = new TableSorter(tModel);

        final JTable posTable = new JTable(tsorter);
        posTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        posTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        posTable.setRowHeight(18);
        posTable.setName("secondary table");

        tsorter.addMouseListenerToHeaderInTable(posTable);

        posTable.setPreferredScrollableViewportSize(new Dimension(600, 100));
        JScrollPane scrollpane = new JScrollPane(posTable);

        Dimension d = posTable.getPreferredSize();
        // Centres the table on the blotter's bounds: a blotter 800 wide and a table 600 wide give
        // x = (800 - 600) / 2 = 100.
        posTable.setBounds(((getBounds().width - d.width) / 2), ((getBounds().height - d.height) / 2), d.width, d.height);

        mainPanel.add(scrollpane, BorderLayout.CENTER);
        scrollpane.getViewport().setViewPosition(new Point(0, 0));

        JPanel butPanel = new JPanel();

        final JButton addRowBut = new JButton("Add Row");
        addRowBut.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Adds a blank row, which fails validation until the user fills it in.
                tModel.addRow(new OpenPosition());
            }
        });
        butPanel.add(addRowBut);

        final JButton delRowBut = new JButton("Del Row");
        delRowBut.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // -1 means no row is selected, and then nothing is removed.
                int row = posTable.getSelectedRow();

                if (row != -1)
                {
                    // The view row is translated to the model row so the right entry is removed
                    // when the table is sorted.
                    tModel.removeRow(tsorter.getModelRow(row));
                }
            }
        });
        butPanel.add(delRowBut);

        loadButton = new JButton("Load Pos");
        loadButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Stops any active cell edit so the value being typed reaches the model before
                // validation reads the list.
                if (posTable.getCellEditor() != null)
                {
                    posTable.getCellEditor().stopCellEditing();
                }

                // The dialog stays open when validation fails so the user can correct the rows.
                if (loadPositionsFromGUI(tModel.getSource()))
                {
                    dialog.dispose();
                }
            }
        });
        butPanel.add(loadButton);

        JButton cancelBut = new JButton("Cancel");
        cancelBut.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Clears the rows before closing so nothing remains in the model.
                tModel.removeAll();
                dialog.dispose();
            }
        });
        butPanel.add(cancelBut);

        mainPanel.add(butPanel, BorderLayout.SOUTH);

        JPanel northPanel = new JPanel();
        northPanel.setLayout(new GridLayout(1, 2));

        JPanel filePanel = new JPanel();
        filePanel.setLayout(new BorderLayout());
        filePanel.add(new JLabel("File: "), BorderLayout.WEST);

        final JTextField fileTextField = new JTextField(dataFilePath);
        filePanel.add(fileTextField, BorderLayout.CENTER);

        final JButton fileButton = new JButton("...");
        filePanel.add(fileButton, BorderLayout.EAST);

        fileButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The file field is updated even after a cancel, showing whatever path is now
                // stored.
                Position[] positions = getOpenPosition(fileButton);
                fileTextField.setText(dataFilePath);

                if (positions != null)
                {
                    ArrayList list = new ArrayList();

                    for (int i = 0; i < positions.length; i++)
                    {
                        list.add(new OpenPosition(positions[i]));
                    }

                    // File contents replace all rows, discarding anything typed by hand.
                    tModel.setModel(list);
                }
            }
        });

        northPanel.add(filePanel);
        northPanel.add(new JLabel(""));

        mainPanel.add(northPanel, BorderLayout.NORTH);

        // The dialog is reused, so its previous content is removed before the new panel is added.
        dialog.getContentPane().removeAll();
        dialog.getContentPane().add(BorderLayout.CENTER, mainPanel);
        dialog.pack();

        // Saved screen settings are looked up by the dialog title; without them the dialog is
        // centred.
        if (ComponentScrSettingsCache.getInstance().hasCompScrSettings(dialog.getTitle()))
        {
            ComponentScrSettingsCache.getInstance().restoreComponent(dialog.getTitle(), dialog);
        }
        else
        {
            MultiMonitorUtilities.centerComponent(dialog);
        }

        dialog.show();
    }

    /**
     * This method validates the entered opening positions and loads them into the position collection.
     *
     * @param posList The opening positions entered in the dialog.
     * @return true if loading was started, false if validation failed or there was nothing to load.
     */
    private boolean loadPositionsFromGUI(ArrayList posList)
    {
        // Checks rows in order and stops at the first failing row with a single error message;
        // true means loading was started, not that it has finished.
        boolean rv = true;
        OpenPosition op = null;
        HashMap duprecords = new HashMap();
        StringBuffer sb;
        ArrayList positions = new ArrayList();
        final PositionCollection pCollection = ZConnection.getPositionCollection();

        sb = new StringBuffer();

        for (int i = 0, size = posList.size(); i < size; i++)
        {
            op = (OpenPosition) posList.get(i);

            // Checks run in a fixed order: symbol, customer, account, strategy, a nonzero quantity
            // and a positive price; a row lacking both symbol and customer reports only the
            // symbol.
            if (op.symbol == null || op.symbol.equals(""))
            {
                // No symbol is available to name the row, so its 1-based row number is reported,
                // e.g. the third row is reported as "3".
                Object[] replace =
                        {Integer.toString(i + 1)};
                ErrorMessages.showErrorByKey("position.symbol_not_set", replace);
                return false;
            }
            else if (op.customer == null || op.customer.equals(""))
            {
                Object[] replace =
                        {op.symbol};
                ErrorMessages.showErrorByKey("position.customer_not_set", replace);
                return false;
            }
            else if (op.account == null || op.account.equals(""))
            {
                Object[] replace =
                        {op.symbol};
                ErrorMessages.showErrorByKey("position.account_not_set", replace);
                return false;
            }
            else if (op.strategy == null || op.strategy.equals(""))
            {
                Object[] replace =
                        {op.symbol};
                ErrorMessages.showErrorByKey("position.strategy_not_set", replace);
                return false;
            }
            else if (op.openPos == 0)
            {
                Object[] replace =
                        {op.symbol};
                ErrorMessages.showErrorByKey("position.open_not_set", replace);
                return false;
            }
            else if (op.price <= 0)
            {
                Object[] replace =
                        {op.symbol};
                ErrorMessages.showErrorByKey("position.open_price_invalid", replace);
                return false;
            }
            else
            {
                // The buffer is reused for each row and cleared before the key is built.
                sb.delete(0, sb.length());
                // Key from the four identifying fields, e.g. "|C1|A1|S1|SYM"; two rows with that
                // key are duplicates even if their quantities or prices differ.
                sb.append("|").append(op.customer)
                  .append("|")
                  .append(op.account)
                  .append("|")
                  .append(op.strategy)
                  .append("|")
                  .append(op.symbol);

                if (duprecords.containsKey(sb.toString()))
                {
                    Object[] replace =
                            {sb.toString()};
                    ErrorMessages.showErrorByKey("position.duplicate_record", replace);
                    return false;
                }
                else
                {
                    // The map serves as a set of seen keys; the value is unused.
                    duprecords.put(sb.toString(), null);

                    positions.add(new PositionImpl(op.customer, op.account, op.strategy, op.symbol, op.openPos, op.price) );
                }
            }
        }

        if (positions.size() > 0)
        {
            // Load Pos is disabled while the load runs and re-enabled on the event thread in the
            // finally block, whether or not the load throws; the dialog itself is disposed as soon
            // as this method returns true.
            loadButton.setEnabled(false);
            new ProgressAction("Loading opening positions...", "Opening positions loaded.",
                    "Failed to load opening positions.  See log for details.", true)
            {
                public void run() throws Throwable
                {
                    try
                    {
                        // The list holds PositionImpl objects, so it is copied into a PositionImpl
                        // array and passed as Position[].
                        pCollection.loadOpeningPositions((Position[])positions.toArray(new PositionImpl[0]));
                    }
                    finally
                    {
                        EventQueue.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                               loadButton.setEnabled(true);
                            }
                        });
                    }
                }
            }.invokeLater();
        }
        else
        {
            // Reached when the table has no rows at all.
            ErrorMessages.showError("No positions to load");
            rv = false;
        }

        return rv;
    }

    protected AbstractPopupMenu createPopupMenu()
    {
        return new PositionPopupMenu(this);
    }

    public boolean isAddUDFColumnsSupported()
    {
        return true;
    }

    public boolean isScrollTableSupported()
    {
        return false;
    }

    public int getBlotterLayoutType()
    {
        return 16;
    }

    /**
     * This methods adds positions to the Blotter Model.
     * @param positions An array of Positions to be added.
     */
    private void addPositionsToModel(final Position[] positions)
    {
        // One position goes through addObject, several through addAll; an empty array changes
        // nothing.
        int count = positions.length;

        if (count == 1)
        {
            masterTableModel.addObject(positions[0]);
        }
        else if (count > 1)
        {
            masterTableModel.addAll(Arrays.asList(positions));
        }
    }

    /**
     * This methods removes the positions from the Blotter Model.
     * @param positions An array of Positions to be removed
     */
    private void removePositionsFromModel(final Position[] positions)
    {
        // Mirrors addPositionsToModel: one position uses removeObject, several use removeAll, and
        // none changes nothing.
        int count = positions.length;
        if (count == 1)
        {
            masterTableModel.removeObject(positions[0]);
        }
        else if (count > 1)
        {
            masterTableModel.removeAll(Arrays.asList(positions));
        }
    }

    /**
     * Moves collection events onto the event thread: adds and updates are queued with invokeLater,
     * while deletes use invokeAndWait so the rows are gone from the model before the deletion
     * callback returns.
     */
    private class InternalPositionCollectionListener implements PositionCollectionListener
    {
        public void positionAdded(final PositionEvent pe)
        {
            final Position positions[] = pe.getPositions();

            // Events already on the event thread are applied at once rather than queued.
            if ( SwingUtilities.isEventDispatchThread() )
            {
                addPositionsToModel(positions);
            }
            else
            {
                javax.swing.SwingUtilities.invokeLater(new Runnable(){
                    public void run() {
                        addPositionsToModel(positions);
                    }
                });
            }
        }

        public void positionDeleted(final PositionEvent pe)
        {
            try
            {
                final Position positions[] = pe.getPositions();

                if ( SwingUtilities.isEventDispatchThread() )
                {
                    removePositionsFromModel(positions);
                }
                else
                {
                    // Blocks the notifying thread until the rows are removed; an interrupt or an
                    // error thrown inside the runnable lands in the catch below and is logged.
                    SwingUtilities.invokeAndWait(new Runnable(){
                        public void run() {
                            removePositionsFromModel(positions);
                        }
                    });
                }
            }
            catch (Exception e)
            {
                Log.logException(5, e);
            }
        }

        public void positionUpdated(final PositionEvent pe)
        {
            if ( SwingUtilities.isEventDispatchThread() )
            {

                updatePositions(pe.getPositions());
            }
            else
            {
                javax.swing.SwingUtilities.invokeLater(new Runnable(){
                    public void run() {
                        // The positions are read from the event when the queued task runs, not
                        // when the event arrives.
                        updatePositions(pe.getPositions());
                    }
                });
            }
        }
    }

    /**
     * This method fires row updates for the range of view rows spanned by the given positions.
     *
     *  @param positions The updated positions
     */
    private void updatePositions(Position[] positions)
    {
        // Fires one update covering the smallest to the largest affected view row: positions at
        // rows 9, 3 and 5 sort to 3, 5, 9, and rows 3 to 9 are marked updated, including rows in
        // between.
        int rowIndex;
        ArrayList<Integer> rowIndexList = new ArrayList<Integer>();

        for (Position position : positions)
        {
            rowIndex = getViewRowOfObject(position);

            rowIndexList.add(rowIndex);
        }

        Collections.sort(rowIndexList); // Need not check for model row with sort since Model would
                                        // be in sorted state.

        AbstractTableModel tableModel = isGroupingOn() ? getGroupedTableModel() : masterTableModel;

        tableModel.fireTableRowsUpdated(rowIndexList.get(0), rowIndexList.get(rowIndexList.size()-1));
    }

    /**
     * Position Blotter Component
     */
    public static class PositionBlotterComponent extends BlotterComponent
    {
        /**
         * Type name string that identifies this component type to the component framework.
         */
        public static String GUI_COMPONENT_TYPE_TYPE = "Position Blotter";
        public PositionBlotterComponent()
        {
            this((GuiComponentPreferences)null);
        }

        public PositionBlotterComponent(GuiComponentPreferences pref)
        {
            // Creates the blotter from its class together with the given preferences; the 16
            // matches getPTSDataType.
            super((short) 16, GUI_COMPONENT_TYPE_TYPE, PositionBlotter.class, pref);
        }

        public PositionBlotterComponent(IBlotter blotter)
        {
            // Wraps a blotter that already exists.
            super((short) 16, GUI_COMPONENT_TYPE_TYPE, blotter);
        }


        /**
         * Left empty because the blotter constructor already took the collection's values as its
         * source.
         */
        protected void loadData()
        {
        }

        protected void registerListeners()
        {
            // Do nothing.  Rows will come in through position collection listener.
        }

        /**
         * Removes the blotter's own listener instance under the collection's lock, after the base
         * class unregisters; the cast assumes this component wraps a PositionBlotter.
         */
        protected void unregisterListeners()
        {
            super.unregisterListeners();
            PositionBlotter positionBlotter = (PositionBlotter)blotter;

            synchronized (ZConnection.getPositionCollection())
            {
                ZConnection.getPositionCollection().removeListener(positionBlotter.getPositionCollectionListener());
            }
        }
    }

    /** {@inheritDoc} */
    protected void applyPrimaryFilter()
    {
        // Resets the source to all of the collection's current values under its lock, then
        // reapplies sorting and grouping; with a null collection only the sorting and grouping
        // run.
        PositionCollection posColl = ZConnection.getPositionCollection();
        if (posColl != null)
        {
            synchronized (posColl)
            {
                masterTableModel.setSource(posColl.values());
            }
        }

        applySortAndGrouping();
    }
}
