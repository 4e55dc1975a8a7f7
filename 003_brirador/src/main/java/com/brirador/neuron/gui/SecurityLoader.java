/*
 * Shows a modal dialog that lists securities SecurityMaster does not hold. The user can fill in or
 * correct their fields and add the rows checked in the Add column. The panel wraps
 * SecurityTableModel in a TableSorter and a JTable. showDialog builds a modal JDialog around the
 * panel and blocks until OK or Cancel disposes it, then returns isOK. Each cell edit goes through
 * the model's setValueAt, which parses the value and sets the panel's errorDisplayed flag on bad
 * input; OK is refused while that flag stays set. On OK, loadSecurities checks the symbols and
 * calls SecurityMaster.addSecurity, and securityMasterUpdated reports whether that worked.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Security;
import com.brirador.neuron.client.TableSorter;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.SymbolPreferences;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class SecurityLoader extends JPanel implements KeyListener {


    private SecurityTableModel tModel;
    private JTable table;
    private TableSorter tSorter;
    private JDialog dialog;
    /**
     * Set by SecurityTableModel.setValueAt when a cell value fails to parse, and cleared at the
     * start of every later edit; while true the OK button does nothing.
     */
    private boolean errorDisplayed = false;
    /**
     * Result of the last loadSecurities run; stays false after Cancel or a rejected OK.
     */
    private boolean securitiesUpdated = false;
    /**
     * Reset to false by showDialog before the modal show and set only by the OK handler, so
     * closing the window or pressing Cancel yields false.
     */
    private boolean isOK;
    JButton OKButton;
    JButton cancelButton;

    /**
     * Each symbol string becomes one Security row, in array order; the list is sized to the array
     * up front.
     */
    public SecurityLoader(String[] securities) {
        ArrayList list = new ArrayList(securities.length);
        for (int i = 0; i < securities.length; i++) {
            list.add(new Security(securities[i]));
        }
        initialize(list);
    }

    /**
     * The caller's list is handed to the model as is, so added, deleted and cleared rows change
     * that same list.
     */
    public SecurityLoader(ArrayList unknownSecurities) {
        initialize(unknownSecurities);
    }

    private void initialize(ArrayList securities) {
        // Copies the system menu colour's RGB into a plain Color for the panel background.
        setBackground((new Color(SystemColor.menu.getRGB())));
        setLayout(new java.awt.BorderLayout(0, 0));
        tModel = new SecurityTableModel(this, securities);
        // The JTable views the sorter, not the model directly, so its row indexes are view
        // indexes.
        tSorter = new TableSorter(tModel);
        table = new JTable(tSorter);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // Single selection means DeleteRow removes at most one row per click.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowHeight(18);
        tSorter.addMouseListenerToHeaderInTable(table);
        // The 600x100 viewport size is also what showDialog(Component) centres the dialog by.
        table.setPreferredScrollableViewportSize(new Dimension(600, 100));
        JScrollPane scroller = new JScrollPane(table);
        Dimension dim = table.getPreferredSize();
        table.setBounds((getBounds().width - dim.width) / 2, (getBounds().height - dim.height) / 2, dim.width, dim.height);
        add(new JLabel("The following Symbols are not in SecurityMaster. Would you like to add?"), BorderLayout.NORTH);
        add(scroller, BorderLayout.CENTER);
        add(getButtonPanel(), BorderLayout.SOUTH);
        // Scrolls the table to its top-left corner when the panel first shows.
        scroller.getViewport().setViewPosition(new Point(0, 0));
    }

    private JPanel getButtonPanel() {
        JPanel buttonPanel = new JPanel();
        JButton addButton = new JButton("AddRow");
        addButton.setMnemonic('A');
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A blank Security is added already checked, and its Symbol cell is editable
                // because its symbol is empty.
                tModel.addRow(new Security());
            }
        });
        buttonPanel.add(addButton);

        JButton deleteButton = new JButton("DeleteRow");
        deleteButton.setMnemonic('D');
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int row = table.getSelectedRow();
                if (row != -1) {
                    // The selected index comes from the sorted view, so it is passed through
                    // tSorter.getModelRow before the model's list is indexed.
                    tModel.removeRow(tSorter.getModelRow(row));
                }
            }
        });
        buttonPanel.add(deleteButton);

        OKButton = new JButton("OK");
        OKButton.setMnemonic('O');
        OKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Stopping the editor commits any half-typed cell through setValueAt first, so a
                // bad value there sets errorDisplayed before the check below.
                if (table.getCellEditor() != null)
                    table.getCellEditor().stopCellEditing();
                // Short-circuit: loadSecurities is not run at all while a parse error is pending,
                // and on a failed load the dialog stays open for correction.
                if (!errorDisplayed && loadSecurities()) {
                    isOK = true;
                    dialog.dispose();
                }
            }
        });
        buttonPanel.add(OKButton);

        cancelButton = new JButton("Cancel");
        cancelButton.setMnemonic('C');
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Clears every row; when the panel was built from a list, that caller's list is
                // emptied too.
                tModel.removeAll();
                dialog.dispose();
            }
        });
        buttonPanel.add(cancelButton);
        return buttonPanel;
    }


    public boolean showDialog() {
        // Finds the Frame that encloses this panel, loading and caching the Frame class in
        // frameClass on first use; if none is found the parent is null and Swing gives the dialog
        // its shared hidden owner.
        Frame ancParent = (Frame) SwingUtilities.getAncestorOfClass((frameClass == null) ? (frameClass = classForName("java.awt.Frame")) : frameClass, this);

        dialog = new JDialog(ancParent, "Opening Positions", true);
        // The title passed to the constructor is replaced here, so the dialog shows "Symbol
        // Information".
        dialog.setTitle("Symbol Information");
        dialog.getContentPane().add("Center", this);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                // Gives OK the initial focus when the window opens.
                OKButton.requestFocus();
            }

            // Empty, so the close box falls back to JDialog's default of hiding, which ends the
            // modal show with isOK still false.
            public void windowClosing(WindowEvent e) {
            }
        });

        dialog.pack();
        isOK = false;
        // show() on a modal dialog blocks until the OK or Cancel handler disposes it, so isOK
        // already holds the outcome on the next line.
        dialog.show();
        return isOK;
    }

    public boolean showDialog(Component c) {
        Frame parentFrame;
        // A Frame argument is used directly as the owner; any other component is searched upward
        // for its enclosing Frame.
        if (c instanceof Frame)
            parentFrame = (Frame) c;
        else
            parentFrame = (Frame) SwingUtilities.getAncestorOfClass((frameClass == null) ? (frameClass = classForName("java.awt.Frame")) : frameClass, (c));

        dialog = new JDialog(parentFrame, "Opening Positions", true);
        dialog.setTitle("Symbol Information");
        dialog.getContentPane().add("Center", this);
        // Lets Escape and Enter reach keyReleased; only this overload registers the listener.
        dialog.addKeyListener(this);

        Dimension contDim = c.getSize();
        Dimension dim = table.getPreferredScrollableViewportSize();

        // Offsets are half the difference between c's size and the 600x100 viewport, measured from
        // the screen origin; for c at 1000x700 the dialog is placed at (200, 300). pack() below
        // changes the size but not this location.
        dialog.setLocation((contDim.width - dim.width) / 2, (contDim.height - dim.height) / 2);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                OKButton.requestFocus();
            }

            public void windowClosing(WindowEvent e) {
            }
        });
        dialog.pack();
        isOK = false;
        dialog.show();
        return isOK;
    }


    private boolean loadSecurities() {
        // Reset first so a run that stops early reports failure.
        securitiesUpdated = false;
        Security[] securities = ((SecurityTableModel) tModel).getCheckedSecurities();
        int length = securities.length;
        for (int i = 0; i < length; i++) {
            // Any checked row with a null or empty symbol stops the load before SecurityMaster is
            // called, so nothing is added.
            if ((securities[i].symbol == null) || (securities[i].symbol.length() == 0)) {
                showMessage("Symbol is not entered in some rows");
                return securitiesUpdated;
            }
        }
        // With no rows checked nothing is sent, yet the run counts as a success and OK closes the
        // dialog.
        if (securities.length > 0) {
            try {
                SecurityMaster.getInstance().addSecurity(securities);
                securitiesUpdated = true;
            } catch (Exception ex) {
                // The exception text is shown and false is returned, leaving the dialog open.
                showMessage(ex.getMessage());
            }
        } else
            securitiesUpdated = true;
        return securitiesUpdated;
    }

    public boolean securityMasterUpdated() {
        return securitiesUpdated;
    }

    private void showMessage(String msg) {
        javax.swing.JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            // doClick(5) presses the button visually for 5 ms and then fires its action, so keys
            // follow the same path as mouse clicks.
            cancelButton.doClick(5);
        } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            OKButton.doClick(5);
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as an unchecked error, so callers need no try block.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Cached by the showDialog overloads on first use.
     */
    static Class frameClass;


    //Inner class to display unknown security information and accept user input to add missing Informations.
    static class SecurityTableModel extends AbstractTableModel {
        /**
         * Column order here fixes the column indexes used by getValueAt and setValueAt; index 14
         * is the Add checkbox.
         */
        String[] colNames;
        private List securities;
        /**
         * Used as a set: a Security counts as checked when it is a key, and the values are always
         * null.
         */
        HashMap acceptedSecurities;
        private final SecurityLoader loader;

        public SecurityTableModel(SecurityLoader loader, List securityList) {
            super();
            this.loader = loader;
            colNames = new String[]{"Symbol", "CUSIP", "RIC", "Exchange",
                    "TickerSymbol", "SecurityType", "Sector", "Industry", "Multiplier", "Exchange Rate",
                    "Currency", "Tick Size", "Price Multiplier", "Lot Size", "Add"};

            securities = new ArrayList();
            acceptedSecurities = new HashMap();
            // Replaces the empty list made two lines up with the caller's list, which the model
            // then shares and changes.
            securities = securityList;
            int secListLength = securities.size();
            // Every starting row begins checked for Add.
            for (int j = 0; j < secListLength; j++) {
                acceptedSecurities.put(securities.get(j), null);
            }
        }

        public Object getValueAt(int row, int column) {
            // Lets getColumnClass work on an empty table, where it then sees Object for every
            // column.
            if (securities.size() == 0)
                return new Object();

            Security sec = (Security) securities.get(row);
            if (sec == null) return null;
            switch (column) {
                case 0: {
                    if (sec.symbol == null)
                        return "";
                    return sec.getSymbol();
                }

                case 1: {
                    if (sec.cusip == null)
                        return "";
                    return sec.getCusip();
                }

                case 2: {
                    if (sec.getRIC() == null)
                        return "";
                    return sec.getRIC();
                }

                case 3: {
                    if (sec.exchange == null)
                        return "";
                    return sec.getExchange();
                }

                case 4: {
                    if (sec.tickerSymbol == null)
                        return "";
                    return sec.getTickerSymbol();
                }

                // Columns 5 to 13 are built by string concatenation, so the table treats them as
                // String cells and setValueAt parses them back.
                case 5:
                    return "" + sec.getSecurityType();

                case 6:
                    return "" + sec.getSector();

                case 7:
                    return "" + sec.getIndustry();

                case 8:
                    return "" + sec.getMultiplier();

                case 9:
                    return "" + sec.getExchangeRate();

                case 10:
                    return "" + sec.getCurrency();

                case 11:
                    return "" + sec.getTickSize();

                case 12:
                    return "" + sec.getPriceMultiplier();

                case 13:
                    return "" + sec.getLotSize();

                case 14:
                    // A Boolean here makes getColumnClass report Boolean, so the JTable draws this
                    // column as a checkbox.
                    return new Boolean(acceptedSecurities.containsKey(sec));

            }
            return null;
        }

        public void setModel(List newSecurities) {
            // The new rows are all marked checked; keys left from the old list stay in the map but
            // are ignored, because getCheckedSecurities only walks the current list.
            this.securities = newSecurities;
            int secListLength = securities.size();
            for (int j = 0; j < secListLength; j++) {
                acceptedSecurities.put(securities.get(j), null);
            }
            fireTableDataChanged();
        }

        public int getRowCount() {
            if (securities != null)
                return securities.size();
            return 0;
        }

        public int getColumnCount() {
            return colNames.length;
        }

        public String getColumnName(int columnIndex) {
            return colNames[columnIndex];
        }

        public Class getColumnClass(int columnIndex) {
            // The column type comes from row 0's value, so the whole column takes the class of the
            // first row's cell.
            return getValueAt(0, columnIndex).getClass();
        }

        public List getSource() {
            return securities;
        }


        public void setValueAt(Object value, int row, int column) {
            Security sec = (Security) getRow(row);
            // Any edit clears the error flag first; it is set again below only if this value fails
            // to parse.
            loader.errorDisplayed = false;

            switch (column) {
                case 0: {//Symbol. symbol is must. has to exist.
                    if (value != null)
                        sec.symbol = SymbolPreferences.applyPreference((String) value);
                    break;
                }
                case 1: {
                    sec.cusip = (String) value;
                    break;
                }
                case 2: {
                    sec.ricCode = (String) value;
                    break;
                }
                case 3: {
                    if (value != null)
                        sec.exchange = ((String) value).toUpperCase();
                    break;
                }
                case 4: {
                    sec.tickerSymbol = ((String) value);
                    break;
                }

                case 5: {//Security Type has to exist.
                    try {
                        // The text is trimmed before parsing, so " 2 " gives 2; a null value or
                        // non-number reaches the catch and leaves securityType unchanged.
                        sec.securityType = Integer.parseInt(((String) value).trim());
                        break;
                    } catch (Exception e) {
                        loader.errorDisplayed = true;
                        loader.showMessage("Invalid SecurityType for Symbol: " + sec.symbol + ". Use 1-Equity, 2-Future, 3-Index.");
                        break;
                    }
                }

                case 6: {
                    sec.setSector((String) value);
                    break;
                }

                case 7: {
                    sec.setIndustry((String) value);
                    break;
                }

                case 8: {
                    try {

                        // On a parse failure the setter is never called, so the Security keeps its
                        // previous multiplier.
                        sec.setMultiplier(Double.parseDouble((String) value));
                        break;
                    } catch (Exception ne) {
                        loader.errorDisplayed = true;
                        loader.showMessage("Invalid multiplier for Symbol: " + sec.symbol);
                        break;
                    }
                }

                case 9: {
                    try {
                        sec.setExchangeRate(Double.parseDouble((String) value));
                        break;
                    } catch (Exception ne) {
                        loader.errorDisplayed = true;
                        loader.showMessage("Invalid exchange rate for Symbol: " + sec.symbol);
                        break;
                    }
                }

                case 10: {
                    sec.setCurrency((String) value);
                    break;
                }

                case 11: {
                    try {
                        // Unlike the SecurityType column, this value is not trimmed, so "5 " fails
                        // Integer.parseInt and raises the error flag.
                        sec.setTickSize(Integer.parseInt((String) value));
                        break;
                    } catch (Exception n) {
                        loader.errorDisplayed = true;
                        loader.showMessage("Invalid tick size for Symbol: " + sec.symbol);
                        break;
                    }
                }

                case 12: {
                    try {
                        sec.setPriceMultiplier(Double.parseDouble((String) value));
                        break;
                    } catch (Exception e) {
                        loader.errorDisplayed = true;
                        loader.showMessage("Invalid Price Multiplier for Symbol: " + sec.symbol);
                        break;
                    }
                }

                case 13: {
                    try {
                        sec.setLotSize(Integer.parseInt((String) value));
                        break;
                    } catch (Exception n) {
                        loader.errorDisplayed = true;
                        loader.showMessage("Invalid lot size for Symbol: " + sec.symbol);
                        break;
                    }
                }

                case 14: {
                    // Checking the box adds the row to acceptedSecurities; unchecking removes it.
                    if (((Boolean) value).booleanValue()) {
                        acceptedSecurities.put(sec, null);
                    } else
                        acceptedSecurities.remove(sec);
                    break;
                }
            }
        }

        /**
         * Symbol, column 0, is read-only unless it is blank; every other column, including Add, can be edited.
         */
        public boolean isCellEditable(int row, int column) {
            if (column > 0)
                return true;
            Security sec = getRow(row);
            return (sec.symbol == null) || (sec.symbol.length() == 0);
        }

        public void addRow(Security row) {
            securities.add(row);
            acceptedSecurities.put(row, null);
            // The insert event uses the index that indexOf finds for the new row.
            fireTableRowsInserted(securities.indexOf(row), securities.indexOf(row));
        }

        public Security getRow(int index) {
            return (Security) securities.get(index);
        }

        public void removeRow(int row) {
            // List.remove returns the removed Security, which is then dropped from the checked set
            // too.
            acceptedSecurities.remove(securities.remove(row));
            fireTableRowsDeleted(row, row);
        }

        /**
         * Returns the checked rows in their list order; an empty array when none are checked.
         */
        public Security[] getCheckedSecurities() {
            ArrayList retVal = new ArrayList();
            Object pg;
            int len = securities.size();
            for (int i = 0; i < len; i++) {
                pg = securities.get(i);
                if (acceptedSecurities.containsKey(pg)) {
                    retVal.add(pg);
                }
            }
            return (Security[]) retVal.toArray(new Security[retVal.size()]);
        }

        public void removeAll() {
            securities.clear();
            acceptedSecurities.clear();
            // One data-changed event redraws the now empty table.
            fireTableDataChanged();
        }
    }
}
