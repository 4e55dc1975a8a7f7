/*
 * Shows a modal dialog where the user picks which blotter columns are visible, in what order, and,
 * for a FrozenColumnTable, how many leading columns stay fixed. Each constructor fills one
 * checkbox per column. resetLayoutPositions then splits the names into a selected list, ordered by
 * the layout's saved positions, and an alphabetical available list. The add, remove and move
 * buttons, plus double-clicks, only change these two list models. OK writes visibility, position
 * and the fixed flag for every checkbox name back to the BaseBlotterLayout; Cancel or closing the
 * window discards the edits. The fixed count lives in fixedColumnCount, which is set through the
 * spinner and read by the renderer that shades fixed rows.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.client.BaseBlotterLayout;
import com.brirador.neuron.client.ColumnState;
import com.brirador.neuron.gui.table.FrozenColumnTable;
import com.brirador.utils.gui.ButtonIconLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColumnPropertiesDialog extends JDialog {

    private BaseBlotterLayout bbl;
    /**
     * One checkbox per column: the text is the column name and the selected state is the starting
     * visibility. Both resetLayoutPositions and the OK handler walk this array, so OK writes back
     * exactly these names.
     */
    private JCheckBox[] cb;
    private JPanel jPanel1 = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JButton okButton = ButtonIconLoader.createOKButton();
    private JPanel jPanel2 = new JPanel();
    private JButton cancelButton = ButtonIconLoader.createCancelButton();

    private Border checkBoxBorder;
    private JPanel jPanel3 = new JPanel();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private GridLayout checkboxLayout = new GridLayout();
    private JPanel checkBoxPanel = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private Border groupBorder;
    private JPanel jPanel4 = new JPanel();
    private JButton noneButton = new JButton();
    private JButton allButton = new JButton();
    /**
     * Columns that will be visible, in display order; the first fixedColumnCount entries are the
     * fixed ones.
     */
    JList selectedJList = new JList();
    /**
     * Hidden columns, excluding permanently hidden ones, kept in case-insensitive alphabetical
     * order by sortAvailableColumns.
     */
    private JList availableJList = new JList();
    private JButton moveUpButton = new JButton("   Up   ");
    private JButton moveDownButton = new JButton("  Down  ");
    JButton addButton = new JButton("Add >");

    private JButton addAllButton = new JButton("Add All >>");
    JButton removeButton = new JButton("< Remove");

    private JButton removeAllButton = new JButton("<< Remove All");
    /**
     * Created only by createFixedColumnPane, so it stays null for the plain JTable constructor;
     * setFixedColumnCount checks for that.
     */
    private JSpinner fixedSpinner;
    private FlowLayout flowLayout2 = new FlowLayout();
    /**
     * jbInit reads this to decide whether to build the spinner, so it must be set before jbInit
     * runs.
     */
    private boolean fixedColumnMode = false;
    /**
     * Count of leading selected-list rows treated as fixed. Only the spinner listener changes it,
     * so without a spinner it stays 0 and OK marks no column as fixed.
     */
    private int fixedColumnCount = 0;

    /**
     * Plain-table variant: names come from the table's columns and visibility comes from the
     * layout. There is no fixed-column spinner.
     */
    public ColumnPropertiesDialog(Frame owner, BaseBlotterLayout bbl, JTable table) {
        super(owner);
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        setResizable(false);

        this.bbl = bbl;
        // The count from the column model sizes both the checkbox array and the two-column grid.
        int length = table.getColumnModel().getColumnCount();
        checkboxLayout.setColumns(2);

        // An even count fills rows exactly; an odd count needs one extra row. For example, 7
        // columns gives 7>>1 = 3, plus 1, so 4 rows.
        if ((length & 1) == 0)
            checkboxLayout.setRows(length >> 1);
        else
            checkboxLayout.setRows((length >> 1) + 1);

        cb = new JCheckBox[length];

        for (int i = 0; i < length; ++i) {
            // The loop index is a model index, mapped to a view index only to look up the header
            // name, so checkboxes follow model order.
            String name = table.getColumnName(table.convertColumnIndexToView(i));
            boolean vis = bbl.getColumnVisible(name);
            cb[i] = new JCheckBox(name, vis);
            checkBoxPanel.add(cb[i]);
        }

        // Must run after cb is filled, because it builds both list models from the checkbox texts
        // and states.
        resetLayoutPositions();
        pack();
        setLocationRelativeTo(owner);
        // The dialog is modal, so this call blocks until shutDown disposes it; the constructor
        // returns only after OK or Cancel.
        setVisible(true);
    }

    /**
     * Frozen-column variant: it takes names, visibility and order from the layout's ColumnState
     * objects and adds the fixed-column spinner.
     */
    public ColumnPropertiesDialog(Frame owner, BaseBlotterLayout bbl, FrozenColumnTable table) {
        super(owner);
        fixedColumnMode = true;
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        setResizable(false);

        this.bbl = bbl;
        // Saving the table's current layout first means the column states, and so the checkboxes
        // and positions, reflect the table as it is now.
        bbl.saveLayout(table);
        List list = new ArrayList(bbl.getColumnStates().values());
        // Sorted by ColumnState's natural ordering, which fixes the order of cb and of the names
        // written back on OK.
        Collections.sort(list);
        int length = list.size();
        checkboxLayout.setColumns(2);

        if ((length & 1) == 0)
            checkboxLayout.setRows(length >> 1);
        else
            checkboxLayout.setRows((length >> 1) + 1);

        cb = new JCheckBox[length];

        for (int i = 0; i < length; ++i) {
            ColumnState state = (ColumnState) list.get(i);
            String name = state.getName();
            boolean vis = state.isVisible();
            cb[i] = new JCheckBox(name, vis);
            checkBoxPanel.add(cb[i]);
        }

        resetLayoutPositions();
        // Runs after resetLayoutPositions on purpose: the spinner listener clamps the value to the
        // selected list size minus one. With 5 selected columns, a table fixed count of 3 stays 3;
        // with 2 selected it becomes 1.
        setFixedColumnCount(table.getFixedCount());
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    /**
     * The single exit path for OK, Cancel and closing the window; dispose also releases the modal
     * block in the constructor.
     */
    public void shutDown () {
        setVisible(false);
        dispose();
    }

    /**
     * Builds and wires every component; the constructors then supply the column data.
     */
    private void jbInit() throws Exception {
        checkBoxBorder = BorderFactory.createEmptyBorder (8, 8, 8, 8);

        groupBorder = BorderFactory.createCompoundBorder (
                BorderFactory.createEmptyBorder (4, 4, 0, 4),
                BorderFactory.createEtchedBorder ());

        setTitle("Column Properties");
        setLocale (new java.util.Locale ("en", "GB", ""));
        // Modal, so setVisible(true) in the constructors waits for the user.
        setModal(true);
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });
        jPanel1.setLayout(borderLayout1);
        okButton.setMnemonic('O');
        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed(e);
            }
        });
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed(e);
            }
        });
        jTabbedPane1.setPreferredSize(new Dimension(0, 0));
        jPanel1.setPreferredSize(new Dimension(400, 400));
        jScrollPane1.setPreferredSize(new Dimension(0, 0));
        // A 1x1 placeholder grid; each constructor resets rows and columns once the column count
        // is known.
        checkboxLayout.setRows(1);
        checkboxLayout.setColumns(1);
        checkBoxPanel.setLayout(checkboxLayout);
        checkBoxPanel.setBorder(checkBoxBorder);
        jPanel3.setLayout(borderLayout2);
        noneButton.setMnemonic('N');
        noneButton.setText("None");
        noneButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                noneButton_actionPerformed(e);
            }
        });
        allButton.setMnemonic('A');
        allButton.setText("All");
        allButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                allButton_actionPerformed(e);
            }
        });
        jPanel4.setLayout(flowLayout2);
        flowLayout2.setAlignment(FlowLayout.LEFT);
        flowLayout2.setHgap(8);
        jPanel3.setBorder(groupBorder);
        this.getContentPane().add(jPanel1, BorderLayout.CENTER);

        JPanel panel = new JPanel(new GridBagLayout());

        jPanel3.add(jPanel4, BorderLayout.SOUTH);
        jPanel4.add(allButton, null);
        jPanel4.add(noneButton, null);
        jScrollPane1.getViewport().add(checkBoxPanel, null);
        jPanel1.add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(okButton, null);
        jPanel2.add(cancelButton, null);
        panel.setBorder(groupBorder);

        JScrollPane jScroll1 = new JScrollPane(selectedJList);
        jScroll1.setMinimumSize(new Dimension(180, 220));
        jScroll1.setPreferredSize(new Dimension(180, 220));
        jScroll1.setMaximumSize(new Dimension(180, 220));
        jScroll1. setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );

        JScrollPane jScroll2 = new JScrollPane(availableJList);
        jScroll2. setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
        jScroll2.setMinimumSize(new Dimension(180, 220));
        jScroll2.setPreferredSize(new Dimension(180, 220));
        jScroll2.setMaximumSize(new Dimension(180, 220));

        JPanel centralPanel = new JPanel(new BorderLayout(0,10));
        JPanel centralRowPanel = new JPanel(new GridLayout(6,1,8,8));
        
        centralRowPanel.add(moveUpButton);
        centralRowPanel.add(addButton);
        centralRowPanel.add(addAllButton);
        centralRowPanel.add(removeButton);
        centralRowPanel.add(removeAllButton);
        centralRowPanel.add(moveDownButton);
        centralPanel.add(centralRowPanel, BorderLayout.NORTH);
        
        // Depends on fixedColumnMode having been set before jbInit was called.
        if(fixedColumnMode){
            centralPanel.add(createFixedColumnPane(), BorderLayout.SOUTH);
        }

        GridBagConstraints gbc = new GridBagConstraints();
        // Grid columns 1, 2 and 3 hold the available list, the button stack and the selected list
        // from left to right. The two lists have weightx 0.5 each, so they share any extra width
        // equally.
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 1;
        gbc.weightx = 0.5;
        panel.add(jScroll2, gbc);
        GridBagConstraints gbc1 = new GridBagConstraints();
        gbc1.gridx = 2;
        gbc1.insets = new Insets(5,9,5,9);
        gbc1.anchor = GridBagConstraints.NORTH;
        panel.add(centralPanel, gbc1);
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.anchor = GridBagConstraints.NORTHWEST;
        gbc2.fill = GridBagConstraints.BOTH;
        gbc2.gridx = 3;
        gbc2.weightx = 0.5;
        panel.add (jScroll1, gbc2);
        
        moveUpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveUpButton_actionPerformed(e);
            }
        });
        moveDownButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveDownButton_actionPerformed(e);
            }
        });
        // Selects every available row, then reuses the single-item Add logic through doClick
        // rather than duplicating it.
        addAllButton.addActionListener (new ActionListener () {

            public void actionPerformed (ActionEvent e) {
                int size = availableJList.getModel().getSize ();
                availableJList.addSelectionInterval (0, size-1);
                addButton.doClick();
            }
        });
        // Same pattern in reverse: selects all selected rows and lets the Remove handler move
        // them, which also adjusts the fixed count.
        removeAllButton.addActionListener (new ActionListener () {

            public void actionPerformed (ActionEvent e) {
                int size = selectedJList.getModel ().getSize ();
                selectedJList.addSelectionInterval (0, size-1);
                removeButton.doClick();
            }
        });
        addButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                addButton_actionPerformed(e);
            }
        });
        removeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                removeButton_actionPerformed(e);
            }
        });
        availableJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        selectedJList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Dragging over the selected list extends the selection to each row the pointer passes,
        // giving a sweep selection for multi-row moves.
        selectedJList.addMouseMotionListener(new MouseMotionAdapter() {

            public void mouseDragged(MouseEvent event) {
                int index = selectedJList.locationToIndex(event.getPoint());
                selectedJList.addSelectionInterval(index, index);
            }
        });
        // Re-reads the checkbox states into both lists whenever a tab titled "Columns Order" is
        // selected.
        jTabbedPane1.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent event) {
                JTabbedPane pane = (JTabbedPane) event.getSource();
                String title = pane.getTitleAt(pane.getSelectedIndex());
                if ("Columns Order".equals(title)) resetLayoutPositions();
            }
        });
        // Replaces the content built above: only the list panel and the OK/Cancel row remain in
        // the dialog.
        getContentPane().removeAll();
        getContentPane().setLayout(new BorderLayout(4, 4));
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
        // A double-click on a selected column removes it; the listener below makes a double-click
        // on an available column add it.
        selectedJList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
               if(event.getClickCount() >= 2)
                   removeButton.doClick();
            }
        });
        availableJList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
               if(event.getClickCount() >= 2)
                   addButton.doClick();
            }
        });
        
        // Wraps the available list's renderer so the selected list gets the same look, plus grey
        // shading for fixed rows.
        selectedJList.setCellRenderer(new FixedColumnRenderer(this, availableJList.getCellRenderer()));
    }

    /**
     * Validates the selected list, then writes the result for every checkbox name into the layout.
     */
    private void okButton_actionPerformed(ActionEvent e) {
        DefaultListModel defaultListModel = (DefaultListModel) selectedJList.getModel();
        int count = defaultListModel.getSize ();
        if(count <= 0){
            JOptionPane.showMessageDialog(this, "There must be at least 1 column in the blotter.","Error", JOptionPane.ERROR_MESSAGE);        
            return;
        }
        // Requires at least one column outside the fixed block; with a fixed count of 2, the list
        // needs 3 or more entries.
        if(count <= fixedColumnCount){
            JOptionPane.showMessageDialog(this, "There must be at least 1 non-fixed column in the blotter.","Error", JOptionPane.ERROR_MESSAGE);        
            return;
        }
        for (int i = 0; i < cb.length; ++i) {
            String name = cb [i].getText ();
            // indexOf is -1 for a name not in the selected list. That name is therefore hidden,
            // gets position -1, and is not fixed. Example: selected [A, B, C] with fixed count 1
            // makes A position 0 and fixed, B position 1, C position 2, and hidden D position -1.
            int index = defaultListModel.indexOf(name);
            boolean vis = index >= 0;
            bbl.setColumnVisible(name, vis);
            bbl.setColumnPosition(name, index);
            bbl.setColumnFixed(name, vis && index < fixedColumnCount);
        }
        shutDown();
    }

    private void cancelButton_actionPerformed(ActionEvent e) {
        shutDown();
    }

    final void this_windowClosing(WindowEvent e) {
        shutDown();
    }

    private void allButton_actionPerformed(ActionEvent e) {
        int length = cb.length;
        for (int i = 0; i < length; ++i) cb [i].setSelected (true);
    }

    private void noneButton_actionPerformed(ActionEvent e) {
        int length = cb.length;
        for (int i = 0; i < length; ++i) cb [i].setSelected (false);
    }

    /**
     * Shifts every selected row up by one as a block. It does nothing if the block already touches
     * row 0.
     */
    private void moveUpButton_actionPerformed (ActionEvent e) {
        int selectedIndices[] = selectedJList.getSelectedIndices ();
        if (selectedIndices == null
        || selectedIndices.length == 0
        || selectedIndices [0] < 1) return;

        DefaultListModel model = (DefaultListModel) selectedJList.getModel ();

        // Ascending order means each swap moves the element into a slot the previous swap already
        // settled. For [a, b, c, d] with rows 2 and 3 selected: the swaps give [a, c, b, d], then
        // [a, c, d, b], and the selection becomes rows 1 and 2.
        Arrays.sort (selectedIndices);

        for (int i = 0; i < selectedIndices.length; ++i) {
            int index = selectedIndices [i];
            Object o1 = model.getElementAt (index),
                    o2 = model.getElementAt (index-1);
            model.set (index-1, o1);
            model.set (index, o2);
            --selectedIndices [i];
        }

        selectedJList.setSelectedIndices (selectedIndices);
    }

    /**
     * Mirror of move-up: it refuses when the highest selected row is the last row, then swaps from
     * the bottom up so lower rows clear space first.
     */
    private void moveDownButton_actionPerformed(ActionEvent e) {
        int selectedIndices[] = selectedJList.getSelectedIndices ();
        if (selectedIndices == null
         || selectedIndices.length == 0
         || selectedIndices [selectedIndices.length-1] >= selectedJList.getModel ().getSize ()-1) return;

        DefaultListModel model = (DefaultListModel) selectedJList.getModel ();

        Arrays.sort (selectedIndices);

        for (int i = selectedIndices.length-1; i >= 0; --i) {
            int index = selectedIndices [i];
            Object o1 = model.getElementAt (index),
                    o2 = model.getElementAt (index+1);
            model.set (index+1, o1);
            model.set (index, o2);
            ++selectedIndices [i];
        }

        selectedJList.setSelectedIndices (selectedIndices);
    }

    /**
     * Moves the selected available names to the end of the selected list.
     */
    private void addButton_actionPerformed(ActionEvent e) {
        int selectedIndices[] = availableJList.getSelectedIndices();
        if(selectedIndices.length == 0)
            return;
        DefaultListModel model = (DefaultListModel) availableJList.getModel();
        DefaultListModel model1 = (DefaultListModel) selectedJList.getModel();
        // The elements are captured before any removal because each removal shifts the indices of
        // the rows after it.
        Object o[] = new Object[selectedIndices.length];
        for(int i = 0; i < selectedIndices.length; i++)
            if(selectedIndices[i] >= 0)
                o[i] = model.getElementAt(selectedIndices[i]);
        for(int i = 0; i < selectedIndices.length; i++) {
            if(o[i] == null)
                continue;
            model.removeElement(o[i]);
            model1.addElement(o[i]);
        }

        // Reselects the row at the first old index, clamped to the new last row. With 5 items and
        // index 4 added, 4 remain, so row 3 is selected, and repeated Add keeps walking down the
        // list.
        int len = model.getSize();
        int index = Math.min(selectedIndices[0], len - 1);
        if(len > 0)
            availableJList.setSelectedIndex(index);
    }

    /**
     * Moves selected names back to the available list, shrinking the fixed block first so it still
     * covers the same surviving fixed columns.
     */
    private void removeButton_actionPerformed(ActionEvent e) {
        int selectedIndices[] = selectedJList.getSelectedIndices();
        if(selectedIndices.length == 0)
            return;
        DefaultListModel model = (DefaultListModel) availableJList.getModel();
        DefaultListModel model1 = (DefaultListModel) selectedJList.getModel();
        Object o[] = new Object[selectedIndices.length];
        int fixedColumnsInGroup = 0;
        for(int i = 0; i < selectedIndices.length; i++){
            if(selectedIndices[i] >= 0){
                o[i] = model1.getElementAt(selectedIndices[i]);
                // Any removed row inside the fixed block lowers the fixed count by one. With a
                // fixed count of 3, removing rows 0 and 4 leaves a fixed count of 2.
                if(selectedIndices[i] < fixedColumnCount) ++fixedColumnsInGroup;
            }
        }
        if(fixedColumnsInGroup > 0){
            // This passes through the spinner listener, which clamps against the list size before
            // the rows are removed.
            setFixedColumnCount(fixedColumnCount - fixedColumnsInGroup);
        }
        for(int i = 0; i < selectedIndices.length; i++) {
            if(o[i] == null)
                continue;
            model1.removeElement(o[i]);
            model.addElement(o[i]);
        }
        int len = model1.getSize();
        int index = Math.min(selectedIndices[0], len - 1);
        if(len > 0)
            selectedJList.setSelectedIndex(index);
        // Returned names were appended at the end, so the available list is re-sorted to keep it
        // alphabetical.
        sortAvailableColumns();
    }

    /**
     * Rebuilds the available model in case-insensitive alphabetical order. The comparator cast
     * works because the model only ever holds checkbox texts, which are Strings.
     */
    private void sortAvailableColumns(){
        DefaultListModel defModel = ((DefaultListModel) availableJList.getModel());
        Object[] objs = defModel.toArray();
        Arrays.sort(objs, (java.util.Comparator) String.CASE_INSENSITIVE_ORDER);
        defModel.removeAllElements();
        for(int i = 0; i < objs.length; i++)
            defModel.add(i, objs[i]);
    }

    /**
     * Rebuilds both lists from the checkbox states. Checked names go into the selected list in the
     * layout's stored position order. Unchecked names go to the available list unless the layout
     * marks them permanently hidden, in which case they appear in neither list, and OK then
     * records them as hidden.
     */
    private void resetLayoutPositions () {
        try {
            int length = cb.length;
            DefaultListModel defaultListModelSelected = new DefaultListModel (),
                             defaultListModelAvailable = new DefaultListModel ();
            String selectedItems[] = new String [length];
            for (int i = 0; i < length; ++i) {
                String col = cb [i].getText ();
                if (cb [i].isSelected ())
                    selectedItems [bbl.getColumnPosition (col)] = cb [i].getText ();
                else if (!bbl.isPermanentlyHidden (col))
                    defaultListModelAvailable.addElement (cb [i].getText ());
            }

            for (int i = 0; i < length; ++i)
                if (selectedItems [i] != null)
                    defaultListModelSelected.addElement (selectedItems [i]);

            selectedJList.setModel (defaultListModelSelected);
            availableJList.setModel (defaultListModelAvailable);
            sortAvailableColumns();
        } catch (Exception e) {}
    }
    
    /**
     * No-op when there is no spinner. Otherwise the spinner listener clamps the value and stores
     * it in fixedColumnCount.
     */
    private void setFixedColumnCount(int count){
        if(fixedSpinner != null){
            fixedSpinner.setValue(new Integer(count));
        }
    }
    
    private JPanel createFixedColumnPane(){
        JPanel fixedColumnPane = new JPanel(new BorderLayout());
        // The model has a minimum of 0 but no maximum; the listener enforces the upper bound
        // against the live selected-list size.
        SpinnerNumberModel spinnerModel = new SpinnerNumberModel();
        spinnerModel.setMinimum(new Integer(0));
        fixedSpinner = new JSpinner(spinnerModel);
        fixedSpinner.addChangeListener(new ChangeListener(){
            public void stateChanged(ChangeEvent e){
                fixedColumnCount = ((Integer)fixedSpinner.getValue()).intValue();
                // The cap of size minus one keeps at least one non-fixed column. The max with 0 is
                // applied last, so an empty list, where the cap is -1, still yields 0. With 4
                // selected columns, typing 9 gives 3.
                fixedColumnCount = Math.min(selectedJList.getModel().getSize() - 1,fixedColumnCount);
                fixedColumnCount = Math.max(0, fixedColumnCount);
                // write back the clamped value without re-entering this listener
                fixedSpinner.removeChangeListener(this);
                fixedSpinner.setValue(new Integer(fixedColumnCount) );
                fixedSpinner.addChangeListener(this);
                // Repaints so the renderer shades the new fixed block.
                selectedJList.repaint();
            }
        });
        fixedColumnPane.add(new JLabel("Fixed Columns: "), BorderLayout.WEST);
        fixedColumnPane.add(fixedSpinner, BorderLayout.CENTER);
        return fixedColumnPane;
    }
    
    
    /**
     * Delegates all drawing to the wrapped renderer and only overrides the background of fixed
     * rows.
     */
    private static class FixedColumnRenderer extends DefaultListCellRenderer {

        private ListCellRenderer renderer;
        private final ColumnPropertiesDialog dialog;
        
        public FixedColumnRenderer(ColumnPropertiesDialog dialog, ListCellRenderer renderer){
            this.dialog = dialog;
            this.renderer = renderer;
        }
        
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
            Component comp = renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Reads the dialog's fixedColumnCount on every paint. Selected rows are not greyed, so
            // the selection highlight still shows on fixed columns.
            if(index < dialog.fixedColumnCount && !isSelected)
                comp.setBackground(Color.LIGHT_GRAY);
            return comp;
        }
    }
}
