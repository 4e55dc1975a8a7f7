/*
 * Shows a modal dialog where the user picks which blotter columns are shown, in what order, and
 * how many stay frozen at the left. The constructor first saves the frozen table's current state
 * into the layout. It then fills a dual list from the layout's column states: hidden columns go on
 * one side, and visible ones go on the other with a shared marker entry separating the frozen
 * columns from the scrolling ones. Moving entries fires selection listeners that recompute the
 * frozen count from the marker's position. OK writes visibility, position and frozen flags back
 * into the layout and, when a blotter was given, passes it the updated layout; Cancel and closing
 * the window only dispose the dialog.
 */
package com.brirador.neuron.gui;

import com.brirador.basketserver.Command;
import com.brirador.neuron.client.BaseBlotterLayout;
import com.brirador.neuron.client.ColumnState;
import com.brirador.neuron.client.IBlotterLayout;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.duallist.AbstractDualList;
import com.brirador.neuron.gui.duallist.DividedSelectedListDualList;
import com.brirador.neuron.gui.layouts.BlotterLayoutManager;
import com.brirador.neuron.gui.prefs.ColumnPreferenceManager;
import com.brirador.neuron.gui.prefs.ColumnPreferences;
import com.brirador.neuron.gui.table.FrozenColumnTable;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.ImageLoader;
import com.aldavio.themes.ThemeFactory;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ColumnPropertiesDialog extends AldavioJDialog {
    /**
     * Text of the marker entry, used as both its display name and its name; because
     * ColumnMetaObject equality goes by this text, a column whose display name matches it is kept
     * out of the lists.
     */
    private static final String FIXED_COLUMNS_INDICATOR_STRING = "<--$special$ FIXED COLUMNS $special$-->";
    /**
     * The one shared marker instance; the rest of the class finds it with identity checks (==) to
     * locate the frozen/scrolling boundary in the selected list.
     */
    private static final ColumnMetaObject FIXED_COLUMNS_INDICATOR = new ColumnMetaObject(FIXED_COLUMNS_INDICATOR_STRING,
                                                                                         FIXED_COLUMNS_INDICATOR_STRING);
    /**
     * Background of the marker row in the selected list.
     */
    private static final Color FILLER_COLOR = new Color(195, 212, 241);
    private static final Color BACKGROUND_COLOR_FROZEN_COLS = ThemeFactory.getThemeManager()
            .getFrozenColumnsBackgroundColor();
    private static final String FIXED_COLUMNS_IMAGE_LOCATION = "images/FixedColumns.png";
    private BaseBlotterLayout bbl;
    private javax.swing.JButton okButton = ButtonUtil.createConfirmButton();
    private javax.swing.JButton cancelButton = ButtonUtil.createCancelButton();
    private javax.swing.JPanel buttonPanel = new JPanel();
    private BasicBlotter bblotter = null; // set from the blotter argument, if one is given; otherwise null.
    private AbstractDualList dualList;
    private javax.swing.JPanel centerPane = new JPanel(new BorderLayout(0, 10));

    /**
     * Because the dialog is modal, the setVisible(true) at the end blocks until OK, Cancel or
     * closing disposes it, so the caller resumes only after the layout has been updated or left
     * alone.
     */
    public ColumnPropertiesDialog(Frame owner, BaseBlotterLayout bbl, FrozenColumnTable frozenTable, IBlotterLayout blotter) {
        super(owner);
        // Field initializers have already run at this point, so the zero initializer declared
        // further down does not overwrite this value; jbInit and the list filling both read it.
        this.fixedColumnCount = frozenTable.getFixedCount();
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.setResizable(false);
        this.bbl = bbl;
        // Captures the table's current column state into the layout so the lists below start from
        // what is on screen.
        this.bbl.saveLayout(frozenTable);
        this.populateDualListBaseOnBlotterLayout(bbl, blotter);
        this.pack();
        // Runs after pack so the two lists already have real sizes to equalize.
        dualList.equalizeDualListWidth();
        this.setLocationRelativeTo(owner);
        this.setVisible(true);
    }

    private void populateDualListBaseOnBlotterLayout(BaseBlotterLayout bbl, IBlotterLayout blotter) {
        // Iterate through all columns and add them to the dual list.  Columns
        // that are visible will be added on the right, and the remaining columns
        // will be added to the left
        List statesList = new ArrayList(bbl.getColumnStates().values());
        // Uses ColumnState's natural ordering; that order decides where each column appears and so
        // which visible columns fall before the marker.
        Collections.sort(statesList);

        List<ColumnMetaObject> originalList = new ArrayList<ColumnMetaObject>();
        List<ColumnMetaObject> selectedList = new ArrayList<ColumnMetaObject>();

        ColumnPreferenceManager colPrefMgr = null;
        int blotterNumber = -1;

        // The blotter must be a BasicBlotter, otherwise this cast throws ClassCastException.
        if (blotter != null) {
            this.bblotter = (BasicBlotter)blotter;
        }

        // Preferences come from one of two sources: with no blotter manager, the global manager
        // keyed by blotter number; otherwise the blotter manager's own preferences. With no
        // blotter at all, colPrefs stays null and the raw column name is shown.
        if (this.bblotter != null && this.bblotter.getBlotterManager() == null) {
            blotterNumber = BlotterLayoutManager.getBlotterNumber(this.bblotter.getLayoutType());
            colPrefMgr = ColumnPreferenceManager.getInstance();
        }

        for (int i = 0; i < statesList.size(); i++) {
            ColumnState state = (ColumnState)statesList.get(i);
            String displayName = state.getName();
            ColumnPreferences colPrefs = null;

            if ((colPrefMgr != null) && (blotterNumber != -1)) {
                // no blotter manager: look up the preferences by blotter number
                colPrefs = colPrefMgr.getColumnPreferences(blotterNumber, state.getName());
            } else if (this.bblotter != null && this.bblotter.getBlotterManager() != null) {
                // use the blotter manager's preferences
                colPrefs =
                        this.bblotter.getBlotterManager().getBlotterPreferencesManager().getColumnPreferences(state.getName());
            }

            // A custom name is used only when it is flagged as custom and is not null.
            if (colPrefs != null && colPrefs.isCustomDisplayName()) {
                if (colPrefs.getDisplayName() != null) {
                    displayName = colPrefs.getDisplayName();
                }
            }

            // With no frozen columns the marker goes first, so every column in the selected list
            // counts as scrollable.
            if (fixedColumnCount == 0 && i == 0) {
                selectedList.add(FIXED_COLUMNS_INDICATOR);
                originalList.add(FIXED_COLUMNS_INDICATOR);
            }

            ColumnMetaObject newColumnMetaObject = new ColumnMetaObject();
            newColumnMetaObject.setDisplayName(displayName);
            newColumnMetaObject.setName(state.getName());

            // Permanently hidden columns, and any column whose display name equals the marker
            // text, appear in neither list; visible columns are also added to the selected list in
            // sorted order.
            if (!FIXED_COLUMNS_INDICATOR.equals(displayName) &&
                    !bbl.isPermanentlyHidden(state.getName())) {
                originalList.add(newColumnMetaObject);

                if (state.isVisible()) {
                    selectedList.add(newColumnMetaObject);
                }
            }

            // Puts the marker right after the Nth visible column, where N is the frozen count;
            // e.g. with 2 frozen and visible A, B, C the selected list becomes A, B, marker, C.
            // After that the size exceeds N, so the marker is added only once, and if fewer than N
            // columns are visible it is never added.
            if (fixedColumnCount != 0 && fixedColumnCount == selectedList.size()) {
                selectedList.add(FIXED_COLUMNS_INDICATOR);
                originalList.add(FIXED_COLUMNS_INDICATOR);
            }
        }

        // The marker is handed to the dual list as the divider of the selected side.
        dualList = new DividedSelectedListDualList(originalList, selectedList, null, FIXED_COLUMNS_INDICATOR);
        final JList selectedJList = dualList.getSelectedJList();
        final JList unselectedJList = dualList.getOriginalJList();

        // the fixed column count is the position of the indicator in the selected list
        final Command command = new Command() {
            public void execute() throws Throwable {
                ListModel listModel = selectedJList.getModel();
                int size = listModel.getSize();

                // Matches the marker by identity; if it is not in the selected list, the loop ends
                // and fixedColumnCount keeps its previous value.
                for (int i = 0; i < size; i++) {
                    Object element = listModel.getElementAt(i);

                    if (ColumnPropertiesDialog.FIXED_COLUMNS_INDICATOR == element) {
                        ColumnPropertiesDialog.this.fixedColumnCount = i;

                        return;
                    }
                }
            }
        };

        // Both lists rerun the command on every selection change, so the frozen count follows the
        // marker after any move; errors are logged rather than thrown into the event thread.
        selectedJList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                try {
                    command.execute();
                } catch (Throwable t) {
                    Log.error("ColumnPropertiesDialog", "valueChanged", t.getMessage(), t);
                }
            }
        });

        unselectedJList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                try {
                    command.execute();
                } catch (Throwable t) {
                    Log.error("ColumnPropertiesDialog", "valueChanged", t.getMessage(), t);
                }
            }
        });

        this.addDualListToGUI();
    }

    private void addDualListToGUI() {
        JComponent component = dualList.getDualListComponent();
        // Setting minimum, preferred and maximum to the same 500x220 pins the list size, which
        // matches the non-resizable dialog.
        component.setMinimumSize(new Dimension(500, 220));
        component.setPreferredSize(new Dimension(500, 220));
        component.setMaximumSize(new Dimension(500, 220));
        dualList.setCellRenderer(new FixedColumnRenderer());
        centerPane.add(dualList.getDualListComponent(), BorderLayout.CENTER);
    }

    public void shutDown() {
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Builds the fixed parts of the dialog: title, modality, OK/Cancel and window-close wiring,
     * and a bordered panel around centerPane, into which addDualListToGUI later puts the dual
     * list.
     */
    private void jbInit() throws Exception {
        Border mainDualListBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(4, 4, 0, 4),
                                                                       BorderFactory.createEtchedBorder());

        this.setTitle("Column Properties");
        this.setLocale(new java.util.Locale("en", "GB", ""));
        this.setModal(true);
        this.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                ColumnPropertiesDialog.this.thisWindowClosing(e);
            }
        });
        okButton.setMnemonic('O');
        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ColumnPropertiesDialog.this.okButtonActionPerformed(e);
            }
        });
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ColumnPropertiesDialog.this.cancelButtonActionPerformed(e);
            }
        });
        this.getContentPane().add(buttonPanel, BorderLayout.CENTER);

        JPanel mainDualListPanel = new JPanel(new GridBagLayout());

        buttonPanel.add(okButton, null);
        buttonPanel.add(cancelButton, null);
        mainDualListPanel.setBorder(mainDualListBorder);

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 1;
        gbc.weightx = 0.5;
        mainDualListPanel.add(centerPane, gbc);
        getContentPane().setLayout(new BorderLayout(4, 4));
        getContentPane().add(mainDualListPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    private void okButtonActionPerformed(ActionEvent e) {
        List selectedList = dualList.getSelectedList();
        List unselectedList = dualList.getUnselectedList();
        int selectedListSize = selectedList.size();

        if (selectedListSize <= 0) {
            JOptionPane.showMessageDialog(this,
                                          "There must be at least 1 column in the blotter.", "Error",
                                          JOptionPane.ERROR_MESSAGE);

            return;
        }

        // The selected list also holds the marker, so it needs at least fixedColumnCount + 2
        // entries to contain a scrolling column; e.g. with 2 frozen, A, B, marker (size 3) is
        // refused, while A, B, marker, C (size 4) is accepted.
        if (selectedListSize <= this.fixedColumnCount + 1) {
            JOptionPane.showMessageDialog(this,
                                          "There must be at least 1 non-fixed column in the blotter.", "Error",
                                          JOptionPane.ERROR_MESSAGE);

            return;
        }

        // Each column's position is its index in the selected list, counting the marker's slot;
        // e.g. A, B, marker, C gives A 0, B 1, C 3, and A and B are frozen because their indexes
        // are below 2.
        for (int i = 0; i < selectedList.size(); i++) {
            ColumnMetaObject columnMetaObject = (ColumnMetaObject)selectedList.get(i);

            if (columnMetaObject != FIXED_COLUMNS_INDICATOR) {
                String colName = columnMetaObject.getName();
                int columnIndex = i;

                bbl.setColumnVisible(colName, true);
                bbl.setColumnPosition(colName, columnIndex);
                bbl.setColumnFixed(colName, (columnIndex < fixedColumnCount));
            }
        }

        // Columns left unselected are hidden, given position -1 and never frozen.
        for (int i = 0; i < unselectedList.size(); i++) {
            ColumnMetaObject columnMetaObject = (ColumnMetaObject)unselectedList.get(i);

            if (columnMetaObject != FIXED_COLUMNS_INDICATOR) {
                String colName = columnMetaObject.getName();

                bbl.setColumnVisible(colName, false);
                bbl.setColumnPosition(colName, -1);
                bbl.setColumnFixed(colName, false);
            }
        }

        // The dialog is disposed before the blotter receives the layout; with no blotter, the
        // caller sees the changes only through the BaseBlotterLayout it passed in.
        shutDown();

        if (this.bblotter != null) {
            this.bblotter.updateBlotterLayout(this.bbl);
        }
    }

    private void cancelButtonActionPerformed(ActionEvent e) {
        shutDown();
    }

    private void thisWindowClosing(WindowEvent e) {
        shutDown();
    }

    /**
     * Starts as the frozen table's count, and the list listeners keep it equal to the marker's
     * index; OK and the renderer both read it.
     */
    private int fixedColumnCount = 0;
    /**
     * Loaded once per dialog and reused for every marker row that is painted.
     */
    private Icon fixedColumnIcon = ImageLoader.loadAsIcon(FIXED_COLUMNS_IMAGE_LOCATION);

    /**
     * Paints the marker as an icon row and shades the frozen rows, but only in the selected list.
     */
    private class FixedColumnRenderer extends DefaultListCellRenderer {
        public FixedColumnRenderer() {
            super();
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                      boolean cellHasFocus) {
            Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            // The unselected list keeps the default look.
            if (list != dualList.getSelectedJList()) {
                return c;
            }

            // DefaultListCellRenderer returns itself as the component, so this test holds for
            // every row and lets the marker row be drawn as the icon alone, on the filler colour,
            // with no border.
            if (c instanceof FixedColumnRenderer) {
                FixedColumnRenderer customLabel = (FixedColumnRenderer)c;

                if (FIXED_COLUMNS_INDICATOR == value) {
                    customLabel.setText("");
                    customLabel.setIcon(fixedColumnIcon);
                    customLabel.setBorder(null);
                    customLabel.setBackground(FILLER_COLOR);

                    return customLabel;
                }
            }

            // Rows above the marker get the theme's frozen-column background unless they are
            // selected, so the selection highlight still shows.
            if (index < fixedColumnCount && !isSelected) {
                c.setBackground(BACKGROUND_COLOR_FROZEN_COLS);
            }

            return c;
        }
    }

    /**
     * Pairs a column's internal name, which is used when writing back to the layout, with the text
     * shown in the lists. toString returns the display name, which the default renderer shows, and
     * ordering, equality and hashing all use only the display name.
     */
    private static class ColumnMetaObject implements Comparable<ColumnMetaObject> {
        private String displayName = "";
        private String name = "";

        public ColumnMetaObject() {
            super();
        }

        public ColumnMetaObject(String displayName, String name) {
            this.displayName = displayName;
            this.name = name;
        }

        public int compareTo(ColumnMetaObject anotherObject) {
            return this.displayName.compareTo(anotherObject.displayName);
        }

        public String getDisplayName() {
            return this.displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Compares the display name with the other object's toString, so a String holding the same
         * text also matches; the marker check while filling the lists relies on this.
         */
        public boolean equals(Object obj) {
            String myDisplayName = this.toString();

            if (myDisplayName == null) {
                return false;
            }

            if (obj == null) {
                return false;
            }

            return myDisplayName.equals(obj.toString());
        }

        public String toString() {
            return this.displayName;
        }

        @Override public int hashCode() {
            return this.displayName.hashCode();
        }
    }
}
