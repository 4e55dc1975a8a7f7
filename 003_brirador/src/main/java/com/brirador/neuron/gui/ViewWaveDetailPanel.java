/*
 * Shows the orders of one or more waves as a confirmation table in a modal dialog and reports
 * whether the user chose Execute or Cancel. setData groups the waves' WaveSymbolStatus entries by
 * symbol, one row per symbol. SymbolViewTableModel derives quantity, price, market value and side
 * from those groups and adds a totals row, which the sorter keeps last. Edits to quantity and
 * limit price are checked in the model and written back into the WaveSymbolStatus objects. Callers
 * build the panel, call setData, then call showDialog, which blocks until a button or key closes
 * the dialog.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.neuron.client.TableSorter;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Quantity;
import com.brirador.utils.gui.ButtonIconLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.KeyAdapter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

public class ViewWaveDetailPanel extends JPanel implements ActionListener, KeyListener
{
    /**
     * Created by each showDialog call and null until then, which is why every close path checks it
     * before closing.
     */
    JDialog dialog;
    JButton executeButton, cancelButton;
    /**
     * Results handed back by showDialog.
     */
    static short ACCEPT_OPTION = 0, CANCEL_OPTION = 1;
    /**
     * Starts as CANCEL_OPTION, so closing the dialog from its window frame, without a button or
     * key, reports a cancel.
     */
    short returnValue = CANCEL_OPTION;
    JTable table;
    SymbolViewTableModel tableModel;
    SymbolRowRenderer symbolRowRenderer;
    TableSorter sorter;
    ZConnection zconn;
    String destination;
    /**
     * Set by setData. setValueAt reads its parent basket for open shares and basket type, so
     * quantity edits need setData to have run first.
     */
    private Wave firstWave;
    /**
     * Turned on by setData when exactly one wave is shown. isCellEditable allows quantity edits
     * only then, because setValueAt writes a new quantity into the first status of a row only.
     * Nothing in this class turns it back off.
     */
    private boolean orderQuantityEditable;
    /**
     * Set by setValueAt when an edit was refused with a message. actionPerformed consumes it, so
     * the Execute click that committed the bad edit does not also close the dialog.
     */
    private boolean displayedError = false;
    /**
     * True when the waves' basket has type "2". It is passed to the trade store when collecting
     * symbols, and it lets quantity edits exceed the open shares.
     */
    private boolean indexing = false;
    public ViewWaveDetailPanel(ZConnection zconn, String destination)
    {
        this.zconn = zconn;
        this.destination = destination;
        drawComponents();
    }

    /**
     * Reads the symbols of the waves through the client's own connection.
     */
    public ViewWaveDetailPanel(String destination)
    {
        this(ZConnection.getInstance(), destination);
    }

    /**
     * Shows the algorithm strategy the orders are released with above the table; null shows
     * nothing.
     */
    public void setStrategyData(String strategyData)
    {
        if (strategyData != null)
        {
            // Going into NORTH leaves the table in CENTER and the buttons in SOUTH, placed by
            // drawComponents, where they are.
            add(new JLabel("Strategy: " + strategyData), BorderLayout.NORTH);
        }
    }

    private void drawComponents()
    {
        setLayout(new BorderLayout());
        add(getTablePanel(), "Center");
        add(getButtonPanel(), "South");
    }

    private JPanel getInfoPanel()
    {
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        p.add(new JLabel("You are about to release following orders to: " + destination)
                , BorderLayout.WEST);
        return p;
    }

    private JPanel getTablePanel()
    {
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        // The model holds the panel so it can read firstWave, indexing and orderQuantityEditable
        // and set displayedError.
        tableModel = new SymbolViewTableModel(this);
        tableModel.setCellEditable(true);
        // The sorter wraps the model and the JTable shows the sorter. The comparison is overridden
        // to keep the totals row last and to compare the quantity and price strings as numbers.
        sorter = new TableSorter(tableModel)
        {
            public int compareRowsByColumn(int row1, int row2, int column)
            {
                // The model always has one row more than it has symbols, so its last index is the
                // totals row.
                int lastRow = model.getRowCount() - 1;

                // The totals row always stays at the bottom
                if (row1 == lastRow)
                {
                    return isSortAscending() ? 1 : -1;
                }

                if (row2 == lastRow)
                {
                    return isSortAscending() ? -1 : 1;
                }

                // getColumnClass reports the class of row 0's value, so the quantity and price
                // columns report String even though they hold numbers.
                Class type = model.getColumnClass(column);
                TableModel data = model;

                Object o1 = data.getValueAt(row1, column);
                Object o2 = data.getValueAt(row2, column);


                switch (column)
                {
                    // Quantities arrive as strings. As text "900" would sort after "1200"; as
                    // numbers 900 comes first. The totals row never reaches this point, since it
                    // was handled above.
                    case 1: // Order Qty
                        return ((new Integer((String) o1)).compareTo(new Integer((String) o2)));
                    case 3: // Order Price
                        // An unpriced row gives an empty string, counted as 0, so it sorts below
                        // any positive limit. For example, "" against "12.5" compares 0.0 with
                        // 12.5.
                        return ((new Double(((String) o1).length() == 0 ? "0" : (String) o1)).compareTo(
                                new Double(((String) o2).length() == 0 ? "0" : (String) o2)));
                }


                // If both values are null return 0
                if (o1 == null && o2 == null)
                {
                    return 0;
                }
                else if (o1 == null)
                { // Define null less than everything.
                    return -1;
                }
                else if (o2 == null)
                {
                    return 1;
                }

                // The Class objects are loaded once and cached in the static fields. A column
                // whose class extends Number, such as the market value's Double, is compared by
                // its double value.
                if (type.getSuperclass() == (classNumber == null ? (classNumber = loadClass("java.lang.Number")) : classNumber))
                {
                    double d1 = (((Number) data.getValueAt(row1, column)).doubleValue());
                    double d2 = (((Number) data.getValueAt(row2, column)).doubleValue());

                    if (d1 < d2)
                    {
                        return -1;
                    }
                    else if (d1 > d2)
                    {
                        return 1;
                    }
                    else
                    {
                        return 0;
                    }
                }
                else if (type == (classDate == null ? (classDate = loadClass("java.util.Date")) : classDate))
                {
                    long n1 = (((Date) data.getValueAt(row1, column)).getTime());
                    long n2 = (((Date) data.getValueAt(row2, column)).getTime());

                    if (n1 < n2)
                    {
                        return -1;
                    }
                    else if (n1 > n2)
                    {
                        return 1;
                    }
                    else
                    {
                        return 0;
                    }
                }
                else if (type == (classString == null ? (classString = loadClass("java.lang.String")) : classString))
                {

                    int i = ((((String) data.getValueAt(row1, column)).compareTo(
                            (String) data.getValueAt(row2, column))));

                    if (i < 0)
                    {
                        return -1;
                    }
                    else if (i > 0)
                    {
                        return 1;
                    }
                    else
                    {
                        return 0;
                    }
                }
                else if (type == (classBoolean == null ? (classBoolean = loadClass("java.lang.Boolean")) : classBoolean))
                {
                    boolean bool1 = ((Boolean) data.getValueAt(row1, column)).booleanValue();
                    boolean bool2 = ((Boolean) data.getValueAt(row2, column)).booleanValue();

                    if (bool1 == bool2)
                    {
                        return 0;

                    }
                    else if (bool1)
                    { // Define false < true
                        return 1;
                    }
                    else
                    {
                        return -1;
                    }
                }
                else
                {
                    // compare the string forms
                    int i = (data.getValueAt(row1, column).toString()).compareTo(data.getValueAt(row2, column).toString());
                    if (i < 0)
                    {
                        return -1;
                    }
                    else if (i > 0)
                    {
                        return 1;
                    }
                    else
                    {
                        return 0;
                    }
                }
            }
        };
        // The table is backed by the sorter, not the model directly, and header clicks on it drive
        // the sorting.
        table = new JTable(sorter);
        table.setName("Main Table");
        sorter.addMouseListenerToHeaderInTable(table);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setPreferredScrollableViewportSize(new Dimension(500, 150));
        table.setRowHeight(18);


        JScrollPane scroller = new JScrollPane(table);


        // Renderers are looked up by column name, so this must run after the JTable exists and has
        // built its columns.
        addCellRenderers();
        p.add(scroller, "Center");
        p.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Orders", TitledBorder.LEFT, TitledBorder.TOP));

        return p;
    }

    /**
     * Builds one row per symbol. Each row is a list of the WaveSymbolStatus objects for that
     * symbol, one from each wave that holds it. The vector must not be empty: with no waves, the
     * single-wave branch reads element 0 and throws.
     */
    public void setData(Vector waves)
    {
        ArrayList symbols = new ArrayList();
        if (waves.size() == 1)
        {
            orderQuantityEditable = true;
        }
        if (waves.size() > 1)
        {
            String[] ids = new String[waves.size()];
            Wave wave = null;
            for (int i = 0; i < waves.size(); i++)
            {
                wave = (Wave) waves.get(i);
                ids[i] = wave.getBasketID();
            }
            // The basket type is read from the last wave of the loop. With type "2", the trade
            // store is asked for symbols in indexing mode.
            if (((Basket) wave.getParent()).getBasketType().equals("2"))
            {
                indexing = true;
            }
            // The trade store supplies the symbol list for all the collected basket IDs, and each
            // symbol is then matched against every wave.
            Vector cols = zconn.getTradeStore().getAllSymbols(ids, indexing);
            // When nothing is found, firstWave and the table model keep their earlier contents.
            if (cols == null || cols.size() == 0)
            {
                return;
            }
            for (int i = 0; i < cols.size(); i++)
            {
                String column = (String) cols.get(i);
                ArrayList list = new ArrayList();

                for (int j = 0; j < waves.size(); j++)
                {
                    Wave w = (Wave) waves.get(j);
                    if (!w.containsSymbol(column))
                    {
                        continue;
                    }
                    WaveSymbolStatus sws = w.getSymbol(column);
                    list.add(sws);
                }
                // A symbol held by none of the waves gets no row.
                if (list.size() > 0)
                {
                    symbols.add(list);
                }
            }
        }
        else
        {
            // With one wave, its status entries are used in their stored order. Each is wrapped in
            // a one-element list so rows have the same shape as in the multi-wave case.
            Wave w = (Wave) waves.get(0);

            Vector cols = w.getStatusSymbols();
            for (int i = 0; i < cols.size(); i++)
            {
                ArrayList list = new ArrayList();
                Object sws = cols.get(i);

                list.add(sws);
                symbols.add(list);
            }
        }
        // we only need a reference to one wave, and we simply use the first one
        firstWave = (Wave) waves.get(0);
        // Handing the list to the model fires a full data change, which redraws all rows and the
        // totals.
        tableModel.setModel(symbols);
    }

    /**
     * Right-aligns and formats the numeric columns: quantity through Quantity.FormatedString,
     * price and market value as dollars and cents. It works on the text the default renderer
     * already set from the cell value.
     */
    static class SymbolRowRenderer extends DefaultTableCellRenderer
    {
        private final ViewWaveDetailPanel panel;

        SymbolRowRenderer(ViewWaveDetailPanel panel)
        {
            this.panel = panel;
        }

        public Component getTableCellRendererComponent(JTable table, Object object,
                boolean isSelected, boolean hasFocus, int row, int column)
        {
            JLabel label = (JLabel) super.getTableCellRendererComponent(table,
                    object, isSelected, hasFocus, row, column);
            // Switching on the model column keeps the formatting right after the user drags
            // columns into a new order.
            int theCol = table.convertColumnIndexToModel(column);

            switch (theCol)
            {
                case 1:
                case 3:
                case 4:
                    label.setHorizontalAlignment(RIGHT);
                    if (theCol == 1)
                    {
                        label.setText(Quantity.FormatedString(label.getText()));
                    }
                    else if (theCol == 3 || theCol == 4)
                    { // DOLLAR and CENTS
                        label.setText(Quantity.FormatDollarAndCentsAmount(label.getText()));
                    }
                    break;
                default:
                    break;
            }
            return label;
        }
    }

    private void addCellRenderers()
    {
        // Each column gets its own renderer instance, and the field ends up holding the last one
        // created.
        for (int i = 0; i < tableModel.getColumnCount(); i++)
        {
            table.getColumn(tableModel.getColumnName(i)).setCellRenderer(
                    symbolRowRenderer = new SymbolRowRenderer(this));
        }
    }

    private JPanel getButtonPanel()
    {
        JPanel p = new JPanel();
        cancelButton = ButtonIconLoader.createCancelButton();
        cancelButton.setName("Cancel");
        cancelButton.addActionListener(this);
        executeButton = new JButton("Execute");
        ButtonIconLoader.loadIcon("actions.wave.gif" , executeButton);
        executeButton.setName("Execute");
        executeButton.addActionListener(this);
        // Enter released on the Execute button accepts directly. Unlike a click, it bypasses
        // actionPerformed, so no pending table edit is stopped and the error flag is not checked.
        executeButton.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                if (e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                    returnValue = ACCEPT_OPTION;
                    if (dialog != null)
                    {
                        dialog.dispose();
                    }
                }
            }
        });
        p.add(executeButton);
        p.add(cancelButton);
        return p;
    }

    public short showDialog(Component c, String title)
    {
        // The owner is c itself when it is a JFrame; otherwise it is the nearest enclosing JFrame
        // found by SwingUtilities, or null when there is none.
        JFrame owner = (c instanceof JFrame) ? (JFrame) c : (JFrame) SwingUtilities.getAncestorOfClass((classJFrame == null ? (classJFrame = loadClass("javax.swing.JFrame")) : classJFrame), c);
        // The dialog is modal, so setVisible(true) below blocks until the dialog is disposed or
        // hidden, and only then is returnValue read.
        dialog = new JDialog(owner, title, true);
        dialog.getContentPane().add("Center", this);
        dialog.pack();
        dialog.setLocationRelativeTo(c);
        dialog.setName("Execution Preview");
        // This panel's keyReleased handles Escape on the dialog and on each control that may hold
        // focus.
        dialog.addKeyListener(this);
        executeButton.addKeyListener(this);
        cancelButton.addKeyListener(this);
        table.addKeyListener(this);
        dialog.addWindowListener(new WindowAdapter()
        {
            public void windowOpened(WindowEvent w)
            {
                // Focusing Execute when the window opens lets Enter accept at once through the key
                // listener added in getButtonPanel.
                executeButton.requestFocus();
            }
        });
        dialog.setVisible(true);
        return returnValue;
    }

    public void actionPerformed(ActionEvent evt)
    {
        Object source = evt.getSource();
        // Stopping the edit first pushes the typed text through setValueAt, so a refused value
        // sets displayedError before the button is acted on.
        if (table.isEditing())
        {
            TableCellEditor editor = table.getCellEditor();
            editor.stopCellEditing();
        }
        if (source == cancelButton)
        {
            returnValue = CANCEL_OPTION;
            if (dialog != null)
            {
                dialog.dispose();
            }
        }
        else
        {
            // After a refused edit, this click only clears the flag and the dialog stays open
            // until Execute is pressed again. For example, typing 800 with 500 open shares and
            // then clicking Execute shows the error and leaves the dialog up.
            if (displayedError)
            {
                displayedError = false;
            }
            else
            {
                if (source == executeButton)
                {
                    returnValue = ACCEPT_OPTION;
                    if (dialog != null)
                    {
                        dialog.dispose();
                    }
                }
            }
        }
    }

    public void keyPressed(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
        // Escape hides the dialog rather than disposing of it; hiding is enough to end the modal
        // wait in showDialog.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            returnValue = CANCEL_OPTION;
            if (dialog != null)
            {
                dialog.setVisible(false);
            }
        }
    }

    public void keyTyped(KeyEvent e)
    {
    }

    /**
     * Filled on first use through loadClass and then reused by the sorter and by showDialog.
     */
    static Class classNumber, classDate, classString, classBoolean, classJFrame;

    /**
     * Turns a missing class into NoClassDefFoundError, an Error, so callers need no
     * checked-exception handling.
     */
    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Each entry of symbols is an ArrayList of WaveSymbolStatus for one symbol. Row index
     * symbols.size() is an added totals row that sums every status. Quantity and price are
     * returned as strings and market value as a Double.
     */
    static class SymbolViewTableModel extends AbstractTableModel implements CellEditorListener
    {
        String[] colNames;
        ArrayList symbols;
        boolean cellEditable;
        private final ViewWaveDetailPanel panel;

        SymbolViewTableModel(ViewWaveDetailPanel panel)
        {
            this.panel = panel;
            colNames = new String[]
            {
                "Symbol",
                "Order Qty",
                "Order Type",
                "Order Price",
                "Market Value",
                "Side",
                "Destination"
            };
            symbols = new ArrayList();
            cellEditable = false;
        }

        public void editingStopped(ChangeEvent e)
        {
        }

        public void editingCanceled(ChangeEvent e)
        {

        }

        /**
         * Only the quantity and price columns take edits; every other column, and the totals row,
         * are ignored.
         */
        public void setValueAt(Object value, int row, int column)
        {
            if (row >= symbols.size())
            {
                return;
            }

            ArrayList list = (ArrayList) symbols.get(row);
            String stringvalue = (String) value;
            // Each edit starts from no error, so the flag reflects this edit alone.
            panel.displayedError = false;
            if (list == null)
            {
                return;
            }
            switch (column)
            {
                case 1:
                    try
                    {
                        // Only the first status is changed. That covers the whole row, because
                        // quantity edits are allowed only with a single wave.
                        WaveSymbolStatus wss = (WaveSymbolStatus) list.get(0);

                        String colName = wss.getSymbol();
                        // The cap is the symbol's open shares in the first wave's basket.
                        long availShares = ((Basket) panel.firstWave.getParent()).getStatusSymbols(colName).getOpenShares();
                        long quantity = Long.parseLong(stringvalue);
                        // Example: with 500 open shares, 300 is stored and 800 is refused. With
                        // indexing true, 800 is stored as well.
                        if (quantity > 0 && (quantity <= availShares || panel.indexing))
                        {
                            wss.setTotalShares(quantity);
                        }
                        else
                        {
                            if (quantity > 0)
                            {
                                // Only a basket of type "1" shows the over-limit message. For
                                // other types the entry is dropped silently and the flag stays
                                // false, so the same Execute click still closes the dialog.
                                if (((Basket) panel.firstWave.getParent()).getBasketType().equals("1"))
                                {
                                    JOptionPane.showMessageDialog(null,
                                            "There are " + availShares + " open shares available for " + colName
                                            + ". You entered " + quantity + ". Please enter a smaller order quantity.",
                                            "Order Quantity Error", JOptionPane.ERROR_MESSAGE);
                                    panel.displayedError = true;
                                }
                            }
                            else
                            {
                                // Zero and negative numbers end here, for example "0" or "-5".
                                JOptionPane.showMessageDialog(null, "'" + stringvalue + "' is not a valid quantity.",
                                        "Order Quantity Error", JOptionPane.ERROR_MESSAGE);
                                panel.displayedError = true;
                            }
                        }
                    }
                    catch (NumberFormatException ex)
                    {
                        JOptionPane.showMessageDialog(null, "'" + stringvalue + "' is not a valid quantity.",
                                "Order Quantity Error", JOptionPane.ERROR_MESSAGE);
                        panel.displayedError = true;
                    }
                    // The notice goes to the sorter so its sorted view and the totals row refresh,
                    // whether or not the value was stored.
                    panel.sorter.fireTableDataChanged();
                    break;
                case 3:
                    try
                    {
                        double amount = Fields.format_double((String) value);
                        if (amount > 0)
                        {
                            // A positive limit is written to this symbol's status in every wave,
                            // since one row stands for all of them.
                            for (int i = 0; i < list.size(); i++)
                            {
                                ((WaveSymbolStatus) list.get(i)).setLimitPrice(amount);
                            }
                        }
                        else
                        {
                            // Zero or negative limits are refused with a message.
                            JOptionPane.showMessageDialog(null, "'" + stringvalue + "' is not a valid limit.",
                                    "Order Limit Error", JOptionPane.ERROR_MESSAGE);
                            panel.displayedError = true;
                        }
                    }
                    catch (NumberFormatException ex)
                    {
                        JOptionPane.showMessageDialog(null, "'" + stringvalue + "' is not a valid limit.",
                                "Order Limit Error", JOptionPane.ERROR_MESSAGE);
                        panel.displayedError = true;
                    }
                    panel.sorter.fireTableDataChanged();
                    break;
            }
        }

        /**
         * A symbol row reads its status list: quantity and market value are summed over the list,
         * while order type, price and destination come from the first status only. Any row or
         * column past these returns null.
         */
        public Object getValueAt(int row, int column)
        {
            if (row < symbols.size())
            {
                ArrayList list = (ArrayList) symbols.get(row);
                if (list == null)
                {
                    return null;
                }
                switch (column)
                {
                    case 0:
                        return ((WaveSymbolStatus) list.get(0)).getSymbol();
                    case 1:
                        return "" + getTotalShares(list);
                    case 2:
                        return Fields.getDisplay(Fields.ORDTYPE, ((WaveSymbolStatus) list.get(0)).getOrderType());
                    case 3:
                        // A limit of 0 shows as an empty cell, which the sorter reads as 0.
                        if (((WaveSymbolStatus) list.get(0)).getLimitPrice() == 0)
                        {
                            return "";
                        }
                        return ("" + ((WaveSymbolStatus) list.get(0)).getLimitPrice());
                    case 4:
                        return new Double(getTotalMV(list));
                    case 5:
                        return getSide(list);
                    case 6:
                        return getDestination(list);
                }
            }
            else if (row == symbols.size())
            {
                // The row just past the symbols is the totals row; only quantity and market value
                // carry sums there.
                switch (column)
                {
                    case 0:
                        return "Total:";
                    case 1:
                        return "" + getTotalShares();
                    case 2:
                        return "";
                    case 3:
                        return "";
                    case 4:
                        return new Double(getTotalMV());
                    case 5:
                        return "";
                    case 6:
                        return "";
                }
            }
            return null;
        }

        /**
         * Returns "*" when the waves disagree on side for this symbol, for example two waves with
         * different side codes. Otherwise it maps the shared side to its display text.
         */
        private String getSide(ArrayList list)
        {
            String side = ((WaveSymbolStatus) list.get(0)).getSide();
            for (int i = 1; i < list.size(); i++)
            {
                if (!side.equals(((WaveSymbolStatus) list.get(i)).getSide()))
                {
                    return "*";
                }
            }
            return Fields.getDisplay(Fields.SIDE_MAP, side);
        }

        private String getDestination(ArrayList list)
        {
            String dest = ((WaveSymbolStatus) list.get(0)).getDestination();
            return dest;
        }

        /**
         * Grand total over every status of every row, shown in the totals row.
         */
        private int getTotalShares()
        {
            int total = 0;
            for (int i = 0; i < symbols.size(); i++)
            {
                ArrayList list = (ArrayList) symbols.get(i);
                for (int j = 0; j < list.size(); j++)
                {
                    total += ((WaveSymbolStatus) list.get(j)).getTotalShares();
                }
            }
            return total;
        }

        private int getTotalShares(ArrayList list)
        {
            int total = 0;
            for (int i = 0; i < list.size(); i++)
            {
                total += ((WaveSymbolStatus) list.get(i)).getTotalShares();
            }
            return total;
        }

        private double getTotalMV()
        {
            double total = 0;
            for (int i = 0; i < symbols.size(); i++)
            {
                ArrayList list = (ArrayList) symbols.get(i);
                for (int j = 0; j < list.size(); j++)
                {
                    total += ((WaveSymbolStatus) list.get(j)).getTotalMV();
                }
            }
            return total;
        }

        private double getTotalMV(ArrayList list)
        {
            double total = 0;
            for (int i = 0; i < list.size(); i++)
            {
                total += ((WaveSymbolStatus) list.get(i)).getTotalMV();
            }
            return total;
        }

        /**
         * Keeps the caller's list itself rather than a copy, so removeAll and later changes act on
         * that same list.
         */
        public void setModel(ArrayList list)
        {
            symbols = list;
            fireTableDataChanged();
        }

        /**
         * The extra row is the totals row. With an empty list the table still shows one totals row
         * holding zeros.
         */
        public int getRowCount()
        {
            if (symbols != null)
            {
                return (symbols.size() + 1);
            }
            return 0;
        }

        public int getColumnCount()
        {
            return colNames.length;
        }

        public String getColumnName(int column)
        {
            return colNames[column];
        }

        /**
         * Uses the class of row 0's value, which always exists once symbols is set because of the
         * totals row. This is why quantity and price report String.
         */
        public Class getColumnClass(int column)
        {
            return getValueAt(0, column).getClass();
        }

        public ArrayList getSource()
        {
            return symbols;
        }

        /**
         * Quantity is editable only when a single wave is shown, and price only when the row's
         * displayed order type is "Limit". The totals row is never editable.
         */
        public boolean isCellEditable(int row, int column)
        {
            if (row < symbols.size())
            {
                if (panel.orderQuantityEditable && column == 1)
                {
                    return true;
                }
                if (column == 3 && "Limit".equals((String) getValueAt(row, 2)))
                {
                    return true;
                }
            }
            return false;
        }

        public void setCellEditable(boolean b)
        {
            cellEditable = b;
        }

        // Methods for setting, adding, retrieving, and removing
        // rows from the model.
        public void setRow(int row, WaveSymbolStatus val)
        {
            symbols.set(row, val);
            // Fire the updated event for this row.
            fireTableRowsUpdated(row, row);
        }

        public void addRow(WaveSymbolStatus val)
        {
            symbols.add(val);
            //Fire the inserted event for this row.
            fireTableRowsInserted(symbols.indexOf(val), symbols.indexOf(val));
        }

        public WaveSymbolStatus getRow(int row)
        {
            return (WaveSymbolStatus) symbols.get(row);
        }

        public void removeRow(int row)
        {
            symbols.remove(row);
            //Fire the row remove event for this row
            fireTableRowsDeleted(row, row);
        }

        public void removeAll()
        {
            // Clears the very list that setData passed in.
            symbols.clear();
            fireTableDataChanged();
        }
    }
}
