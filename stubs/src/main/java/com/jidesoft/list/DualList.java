/*
 * Stand-in for DualList of the commercial JIDE lists (com.jidesoft.list, not in jide-oss): two lists side
 * by side, the items to choose from on the left and the chosen items, in their order, on the right, with
 * buttons between them to move items across and beside the right list to reorder it. Built on jide-oss's
 * JideSplitPane.
 */
package com.jidesoft.list;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.jidesoft.swing.JideSplitPane;

public class DualList extends JideSplitPane implements ListSelectionListener {

    private static final long serialVersionUID = 1L;

    private DualListModel model;
    private DefaultListModelWrapper originalModel;
    private final ChosenListModel selectedModel = new ChosenListModel();
    private final JList originalList = new JList();
    private final JList selectedList = new JList(selectedModel);
    private final JScrollPane originalListPane = new JScrollPane(originalList);
    private final JScrollPane selectedListPane = new JScrollPane(selectedList);
    private final JPanel middleButtonPanel = new JPanel(new GridBagLayout());

    /** An empty dual list; its items come with setModel. */
    public DualList() {
        this(new ItemsModel(new ArrayList()));
    }

    /** A dual list of the given items, none chosen. */
    public DualList(List items) {
        this(new ItemsModel(items));
    }

    public DualList(DualListModel model) {
        super(JideSplitPane.HORIZONTAL_SPLIT);
        setContinuousLayout(true);

        addButton(middleButtonPanel, ">", "Move the highlighted items to the right", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveRight();
            }
        });
        addButton(middleButtonPanel, ">>", "Move all items to the right", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveAllRight();
            }
        });
        addButton(middleButtonPanel, "<", "Move the highlighted items to the left", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveLeft();
            }
        });
        addButton(middleButtonPanel, "<<", "Move all items to the left", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveAllLeft();
            }
        });

        JPanel orderButtonPanel = new JPanel(new GridBagLayout());
        addButton(orderButtonPanel, "Top", "Move the highlighted items to the top", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveToTop();
            }
        });
        addButton(orderButtonPanel, "Up", "Move the highlighted items up", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveUp();
            }
        });
        addButton(orderButtonPanel, "Down", "Move the highlighted items down", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveDown();
            }
        });
        addButton(orderButtonPanel, "Bottom", "Move the highlighted items to the bottom", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveToBottom();
            }
        });
        JPanel selectedPanel = new JPanel(new BorderLayout(2, 0));
        selectedPanel.add(selectedListPane, BorderLayout.CENTER);
        selectedPanel.add(orderButtonPanel, BorderLayout.EAST);

        originalList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && originalList.isEnabled()) {
                    moveRight();
                }
            }
        });
        selectedList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && selectedList.isEnabled()) {
                    moveLeft();
                }
            }
        });

        addPane(originalListPane);
        addPane(middleButtonPanel);
        addPane(selectedPanel);
        setModel(model);
    }

    private static void addButton(JPanel panel, String text, String toolTip, ActionListener action) {
        JButton button = new JButton(text);
        button.setToolTipText(toolTip);
        button.setMargin(new Insets(1, 4, 1, 4));
        button.setFocusable(false);
        button.addActionListener(action);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 2);
        panel.add(button, c);
    }

    public void setModel(DualListModel model) {
        if (this.model != null) {
            this.model.removeListSelectionListener(this);
            originalModel.dispose();
        }
        this.model = model;
        originalModel = new DefaultListModelWrapper(model);
        model.addListSelectionListener(this);
        originalList.clearSelection();
        selectedList.clearSelection();
        originalList.setModel(originalModel);
        refresh();
    }

    /** The model's chosen items changed: shows them again on both sides. */
    public void valueChanged(ListSelectionEvent e) {
        refresh();
    }

    private void refresh() {
        if (model.isAllowDuplicates()) {
            originalModel.setIndexes(null);
        } else {
            List<Integer> free = new ArrayList<Integer>();
            for (int i = 0; i < model.getSize(); i++) {
                if (!model.isSelectedIndex(i)) {
                    free.add(i);
                }
            }
            int[] indexes = new int[free.size()];
            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = free.get(i);
            }
            originalModel.setIndexes(indexes);
        }
        selectedModel.changed();
    }

    public JList getOriginalList() {
        return originalList;
    }

    public JList getSelectedList() {
        return selectedList;
    }

    public JComponent getOriginalListPane() {
        return originalListPane;
    }

    public JComponent getSelectedListPane() {
        return selectedListPane;
    }

    /** The chosen items, in their order. */
    public Object[] getSelectedValues() {
        int[] chosen = model.getSelectedIndices();
        Object[] values = new Object[chosen.length];
        for (int i = 0; i < chosen.length; i++) {
            values[i] = model.getElementAt(chosen[i]);
        }
        return values;
    }

    /** The items not chosen, in the model's order. */
    public Object[] getUnselectedValues() {
        List values = new ArrayList();
        for (int i = 0; i < model.getSize(); i++) {
            if (!model.isSelectedIndex(i)) {
                values.add(model.getElementAt(i));
            }
        }
        return values.toArray();
    }

    /** Chooses the items from index0 to index1 of the model, after those already chosen. */
    public void addSelectionInteval(int index0, int index1) {
        model.addSelectionInterval(index0, index1);
    }

    /** Unchooses every item. */
    public void clearSelection() {
        model.clearSelection();
    }

    public void setAllowDuplicates(boolean allowDuplicates) {
        model.setAllowDuplicates(allowDuplicates);
    }

    public void setCellRenderer(ListCellRenderer renderer) {
        originalList.setCellRenderer(renderer);
        selectedList.setCellRenderer(renderer);
    }

    public void setVisibleRowCount(int rowCount) {
        originalList.setVisibleRowCount(rowCount);
        selectedList.setVisibleRowCount(rowCount);
    }

    public void setMiddleButtonPanelVisible(boolean visible) {
        middleButtonPanel.setVisible(visible);
        revalidate();
    }

    /**
     * Chooses the items highlighted on the left. They go in before the first highlighted item on the
     * right, or at the end when none is highlighted, and come out highlighted on the right.
     */
    public void moveRight() {
        int[] rows = originalList.getSelectedIndices();
        int[] actual = new int[rows.length];
        for (int i = 0; i < rows.length; i++) {
            actual[i] = originalModel.getActualIndexAt(rows[i]);
        }
        insertChosen(actual);
    }

    /** Chooses every item shown on the left, after those already chosen. */
    public void moveAllRight() {
        selectedList.clearSelection();
        int[] actual = new int[originalModel.getSize()];
        for (int i = 0; i < actual.length; i++) {
            actual[i] = originalModel.getActualIndexAt(i);
        }
        insertChosen(actual);
    }

    private void insertChosen(int[] actual) {
        if (actual.length == 0) {
            return;
        }
        List<Integer> chosen = toList(model.getSelectedIndices());
        int at = selectedList.getMinSelectionIndex();
        if (at < 0 || at > chosen.size()) {
            at = chosen.size();
        }
        List<Integer> added = new ArrayList<Integer>();
        for (int index : actual) {
            if (model.isAllowDuplicates() || (!chosen.contains(index) && !added.contains(index))) {
                added.add(index);
            }
        }
        chosen.addAll(at, added);
        originalList.clearSelection();
        selectedList.clearSelection();
        model.setSelectedIndices(toArray(chosen));
        if (!added.isEmpty()) {
            selectedList.setSelectionInterval(at, at + added.size() - 1);
            selectedList.ensureIndexIsVisible(at);
        }
    }

    /** Unchooses the items highlighted on the right; they come out highlighted on the left. */
    public void moveLeft() {
        int[] rows = selectedList.getSelectedIndices();
        if (rows.length == 0) {
            return;
        }
        List<Integer> chosen = toList(model.getSelectedIndices());
        List<Integer> removed = new ArrayList<Integer>();
        Arrays.sort(rows);
        for (int i = rows.length - 1; i >= 0; i--) {
            if (rows[i] < chosen.size()) {
                removed.add(chosen.remove(rows[i]));
            }
        }
        originalList.clearSelection();
        selectedList.clearSelection();
        model.setSelectedIndices(toArray(chosen));
        for (int row = 0; row < originalModel.getSize(); row++) {
            if (removed.contains(originalModel.getActualIndexAt(row))) {
                originalList.addSelectionInterval(row, row);
            }
        }
    }

    /** Unchooses every item. */
    public void moveAllLeft() {
        originalList.clearSelection();
        selectedList.clearSelection();
        model.clearSelection();
    }

    /** Moves the items highlighted on the right one place up. */
    public void moveUp() {
        int[] rows = selectedList.getSelectedIndices();
        List<Integer> chosen = toList(model.getSelectedIndices());
        Arrays.sort(rows);
        if (rows.length == 0 || rows[0] == 0) {
            return;
        }
        for (int row : rows) {
            chosen.add(row - 1, chosen.remove(row));
        }
        reorder(chosen, shift(rows, -1));
    }

    /** Moves the items highlighted on the right one place down. */
    public void moveDown() {
        int[] rows = selectedList.getSelectedIndices();
        List<Integer> chosen = toList(model.getSelectedIndices());
        Arrays.sort(rows);
        if (rows.length == 0 || rows[rows.length - 1] >= chosen.size() - 1) {
            return;
        }
        for (int i = rows.length - 1; i >= 0; i--) {
            chosen.add(rows[i] + 1, chosen.remove(rows[i]));
        }
        reorder(chosen, shift(rows, 1));
    }

    /** Moves the items highlighted on the right to the top, in their order. */
    public void moveToTop() {
        int[] rows = selectedList.getSelectedIndices();
        if (rows.length == 0) {
            return;
        }
        Arrays.sort(rows);
        List<Integer> chosen = toList(model.getSelectedIndices());
        List<Integer> moved = new ArrayList<Integer>();
        for (int i = rows.length - 1; i >= 0; i--) {
            moved.add(0, chosen.remove(rows[i]));
        }
        chosen.addAll(0, moved);
        int[] newRows = new int[rows.length];
        for (int i = 0; i < newRows.length; i++) {
            newRows[i] = i;
        }
        reorder(chosen, newRows);
    }

    /** Moves the items highlighted on the right to the bottom, in their order. */
    public void moveToBottom() {
        int[] rows = selectedList.getSelectedIndices();
        if (rows.length == 0) {
            return;
        }
        Arrays.sort(rows);
        List<Integer> chosen = toList(model.getSelectedIndices());
        List<Integer> moved = new ArrayList<Integer>();
        for (int i = rows.length - 1; i >= 0; i--) {
            moved.add(0, chosen.remove(rows[i]));
        }
        int start = chosen.size();
        chosen.addAll(moved);
        int[] newRows = new int[rows.length];
        for (int i = 0; i < newRows.length; i++) {
            newRows[i] = start + i;
        }
        reorder(chosen, newRows);
    }

    private void reorder(List<Integer> chosen, int[] rows) {
        selectedList.clearSelection();
        model.setSelectedIndices(toArray(chosen));
        selectedList.setSelectedIndices(rows);
        if (rows.length > 0) {
            selectedList.ensureIndexIsVisible(rows[0]);
        }
    }

    private static int[] shift(int[] rows, int by) {
        int[] shifted = new int[rows.length];
        for (int i = 0; i < rows.length; i++) {
            shifted[i] = rows[i] + by;
        }
        return shifted;
    }

    private static List<Integer> toList(int[] values) {
        List<Integer> list = new ArrayList<Integer>();
        for (int value : values) {
            list.add(value);
        }
        return list;
    }

    private static int[] toArray(List<Integer> list) {
        int[] values = new int[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = list.get(i);
        }
        return values;
    }

    /** The right list: the model's chosen items, in their order. */
    private class ChosenListModel extends AbstractListModel {

        private static final long serialVersionUID = 1L;

        private int size;

        public int getSize() {
            return model == null ? 0 : model.getSelectedIndices().length;
        }

        public Object getElementAt(int index) {
            return model.getElementAt(model.getSelectedIndices()[index]);
        }

        void changed() {
            int oldSize = size;
            size = getSize();
            if (oldSize > size) {
                fireIntervalRemoved(this, size, oldSize - 1);
            } else if (size > oldSize) {
                fireIntervalAdded(this, oldSize, size - 1);
            }
            if (Math.min(oldSize, size) > 0) {
                fireContentsChanged(this, 0, Math.min(oldSize, size) - 1);
            }
        }
    }

    /** The model of a dual list made from a list of items. */
    private static class ItemsModel extends AbstractDualListModel {

        private static final long serialVersionUID = 1L;

        private final List items;

        ItemsModel(List items) {
            this.items = new ArrayList(items);
        }

        public int getSize() {
            return items.size();
        }

        public Object getElementAt(int index) {
            return items.get(index);
        }
    }
}
