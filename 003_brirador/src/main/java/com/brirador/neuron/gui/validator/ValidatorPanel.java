/*
 * Shows validator parameters as editable field/value rows in a sortable table, inside a modal
 * dialog with OK and Cancel buttons. Callers fill the rows with setValidatorParams and then open
 * the dialog with showDialog, which sets the dialog that OK and Cancel later close. A right-click
 * menu adds blank rows or removes the selected one. OK commits any open cell edit and starts a
 * background thread. That thread reads the trimmed pairs from ValidatorTableModel, passes them to
 * ValidatorUtil and reports the outcome in the shared progress box.
 */
package com.brirador.neuron.gui.validator;

import com.brirador.neuron.client.TableSorter;
import com.brirador.neuron.gui.ProgressComboBox;
import com.brirador.neuron.gui.StatusController;
import com.brirador.neuron.gui.components.OkCancelPanel;
import com.brirador.utils.Log;
import com.brirador.utils.ValidatorUtil;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.tables.MultiTypeTable;
import com.brirador.utils.gui.tables.MultiTypeTableModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * This panel presents a table of validation params in key/value pairs.
 * Clients can also invoke the method setValidatorParams(Map).
 *
 * @see TableSorter
 * @see ValidatorUtil
 */
public class ValidatorPanel extends JPanel implements ActionListener {

    /**
     * Shared by every panel instance; the "panel", "add" and "remove" keys supply the tooltip,
     * border and menu item text.
     */
    private static final ComponentSettings settings = ComponentSettings.getInstance("validatorpanel");

    /**
     * Built over the sorter, not the model, so displayed row indexes can differ from model indexes
     * once sorting is applied.
     */
    final MultiTypeTable table;
    private ValidatorTableModel model = new ValidatorTableModel(this, new String[]{"Field", "Value"});
    /**
     * Wraps the model. Row removal goes through getModelRow to turn a view row back into a model
     * row.
     */
    private TableSorter sorter = new TableSorter(model);
    private JButton okButton;
    private JButton cancelButton;
    private OkCancelPanel okCancelPanel;
    /**
     * Null until showDialog runs; Cancel and a successful OK both dispose it, so they expect
     * showDialog to have been called first.
     */
    private JDialog dialog;
    JPopupMenu popup;
    /**
     * Caches the Frame class after its first lookup in showDialog.
     */
    static Class frameClass;

    /**
     * Constructor
     */
    public ValidatorPanel() {
        // A height of 0 skips the scroll pane height setting and leaves the default size.
        this(0);
    }


    /**
     * Constructor with specified height
     */
    public ValidatorPanel(int height) {
        this.table = new MultiTypeTable(sorter);
        this.table.getTableHeader().setReorderingAllowed(false);
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.table.setName("Validator Fields");
        setToolTipText(settings.getToolTip("panel"));
        table.setToolTipText(settings.getToolTip("panel"));
        createPopupMenu();
        final JScrollPane scrollPane = new JScrollPane();
        // Only a positive height fixes the scroll pane's height; zero or negative keeps the
        // layout's preferred size.
        if (height > 0) {
            LayoutUtilities.configureScrollPaneHeight(scrollPane, table, height);
        }
        scrollPane.setViewportView(table);
        setLayout(new BorderLayout());
        add(scrollPane, java.awt.BorderLayout.CENTER);
        // The panel is passed in as the button listener, so clicks come back to actionPerformed,
        // which matches the source against okay and cancel.
        this.okCancelPanel = new OkCancelPanel(this);
        add(okCancelPanel, java.awt.BorderLayout.SOUTH);
        settings.setBorder("panel", scrollPane);
    }


    /**
     * Listen OK/Cancel buttons.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == this.okCancelPanel.okay) {
            // Ends any cell edit still in progress so the typed value reaches the model; otherwise
            // the last edited cell would be read at its old value.
            if (table.getCellEditor() != null) {
                table.getCellEditor().stopCellEditing();
            }
            // The update runs on its own thread, so the event handler returns without waiting for
            // ValidatorUtil.
            new Thread() {
                public void run() {
                    updateValidatorParams();
                }
            }.start();
        } else if (source == this.okCancelPanel.cancel) {
            dialog.dispose();
        }
    }


    /**
     * Send the current params to ValidatorUtil.
     */
    final void updateValidatorParams() {
        ProgressComboBox progressBar = StatusController.getInstance().getProgressComboBox();
        progressBar.addMessage("Updating Validator Params...",
                ProgressComboBox.MessageType.NORMAL);
        progressBar.startAnimation();
        try {
            // OK stays disabled while the update runs, so another click can't start a second send;
            // it is turned back on only if the update fails.
            okCancelPanel.okay.setEnabled(false);
            ValidatorUtil.setValidatorParams(this.model.getValidatorParams());
            progressBar.addMessage("Updated Validator Params successfully",
                    ProgressComboBox.MessageType.NORMAL);
            progressBar.stopAnimation();
            // The dialog closes only on success; after an error it stays open with its rows intact
            // so the user can correct them and press OK again.
            dialog.dispose();
        } catch (Throwable ex) {
            okCancelPanel.okay.setEnabled(true);
            Log.error(
                    "ValidatorPanel",
                    "updateValidatorParams",
                    ex);
            progressBar.addMessage("Error updating Validator Params:" +
                            ex.getMessage(),
                    ProgressComboBox.MessageType.ERROR);
            progressBar.stopAnimation();
        }
    }

    private void createPopupMenu() {
        popup = new JPopupMenu();
        final JMenuItem newItem = settings.createMenuItem("add");
        newItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // Adds an empty field and value pair for the user to fill in; getValidatorParams
                // later trims both and keeps the pair unless a cell is null.
                newRow("", "");
            }
        });
        final JMenuItem removeItem = settings.createMenuItem("remove");
        removeItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                removeSelectedRow();
            }
        });
        popup.add(newItem);
        popup.add(removeItem);

        final MouseAdapter popupListener = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                maybeShowPopup(e);
            }
            public void mouseReleased(MouseEvent e) {
                maybeShowPopup(e);
            }
            // Selects the row under the pointer on both press and release, before the
            // popup-trigger check, because platforms differ on which of the two events is the
            // trigger.
            private void maybeShowPopup(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                table.getSelectionModel().setSelectionInterval(row, row);
                if (e.isPopupTrigger()) {
                    int selected = table.getSelectedRow();
                    // Remove is enabled only for clicks on the table itself with a row selected; a
                    // right-click on the panel background leaves only Add usable.
                    removeItem.setEnabled(e.getSource() == table && selected != -1);
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        };
        // Listening on the panel too lets the menu open below the last row, where the table has no
        // cells.
        this.addMouseListener(popupListener);
        this.table.addMouseListener(popupListener);
    }

    private void newRow(String field, Object val) {
        this.table.addObject(field, val);
    }

    private void removeSelectedRow() {
        int selRow = this.table.getSelectedRow();
        if (sorter != null) {
            // Converts the selected view row to its model row, because with sorting the two can
            // differ; for example view row 0 may be model row 3.
            int modelRow = sorter.getModelRow(selRow);
            this.model.removeRow(modelRow);
            this.sorter.fireTableDataChanged();
        } else {
            this.model.removeRow(selRow);
            this.model.fireTableDataChanged();
        }
    }

    /**
     * Set the state of this panel given the Validator Params.
     */
    public void setValidatorParams(Map params) {
        // Rows are appended to whatever the table already holds. Keys are cast to String, so the
        // map must have String keys, and row order follows the map's iteration order.
        Iterator it = params.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            newRow(key, params.get(key));
        }
    }


    /**
     * Dialog to update the validator params.
     */
    public void showDialog(Component parent, String title) {
        // Uses the parent itself when it is a Frame; otherwise it looks up the nearest Frame
        // ancestor, which may be null for an unparented component, and the dialog is then created
        // without an owner.
        Frame parentFrame = parent instanceof Frame ? (Frame) parent
                : (Frame) SwingUtilities.getAncestorOfClass((frameClass == null ?
                frameClass = loadClass("java.awt.Frame") :
                frameClass), parent);
        // Modal, so setVisible below blocks the caller until the dialog is disposed by Cancel or
        // by a successful update.
        dialog = new JDialog(parentFrame, title, true);
        dialog.getContentPane().add("Center", this);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
    }


    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns the checked lookup failure into an unchecked error so the lazy field
            // initialisation in showDialog can use it inside an expression.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * ValidatorTableModel encapsulates the data for this panel.
     */
    public static class ValidatorTableModel extends MultiTypeTableModel {

        private final ValidatorPanel validatorPanel;


        public ValidatorTableModel(ValidatorPanel validatorPanel, String[] columnNames) {
            super(columnNames);
            this.validatorPanel = validatorPanel;
        }


        /**
         * Every cell is editable, including the Field column, so keys can be renamed in place.
         */
        public boolean isCellEditable(int row, int col) {
            return true;
        }


        /**
         * Builds a new map from the model's row vectors. For example, a row ("  timeout ", " 30")
         * becomes "timeout" mapped to "30". Rows with a null field or value are skipped, and when
         * two rows trim to the same field the later row wins. Cells must hold Strings, or the cast
         * fails.
         */
        public Map getValidatorParams() {
            Map params = new HashMap();
            int size = this.dataVector.size();
            for (int i = 0; i < size; i++) {
                Vector row = this.dataVector.get(i);
                String field = (String) row.get(0);
                String val = (String) row.get(1);
                if (field != null && val != null)
                    params.put(field.trim(), val.trim());
            }
            return params;
        }
    }
}
