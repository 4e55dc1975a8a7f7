/*
 * Stand-in for PropertyPane of the commercial JIDE grids (com.jidesoft.grid, not in jide-oss): a panel
 * holding a PropertyTable, with a tool bar above it (to group by category or sort by name, and to expand
 * or collapse all rows) and the description of the selected property below it.
 */
package com.jidesoft.grid;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PropertyPane extends JPanel {

    private static final long serialVersionUID = 1L;

    private final PropertyTable table;
    private final JLabel descriptionTitle = new JLabel();
    private final JTextArea descriptionText = new JTextArea();

    public PropertyPane(PropertyTable table) {
        super(new BorderLayout());
        this.table = table;

        JComponent toolBar = createToolBarComponent();
        if (toolBar != null) {
            addToolBarButtons(toolBar);
            add(toolBar, BorderLayout.NORTH);
        }
        add(new JScrollPane(table), BorderLayout.CENTER);

        JPanel description = new JPanel(new BorderLayout(0, 2));
        description.setBorder(BorderFactory.createEmptyBorder(3, 4, 3, 4));
        descriptionTitle.setFont(descriptionTitle.getFont().deriveFont(Font.BOLD));
        descriptionText.setEditable(false);
        descriptionText.setLineWrap(true);
        descriptionText.setWrapStyleWord(true);
        descriptionText.setOpaque(false);
        descriptionText.setFont(UIManager.getFont("Label.font"));
        description.add(descriptionTitle, BorderLayout.NORTH);
        description.add(descriptionText, BorderLayout.CENTER);
        description.setPreferredSize(new Dimension(100, 56));
        add(description, BorderLayout.SOUTH);

        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                showDescription();
            }
        });
        table.addPropertyChangeListener("model", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                showDescription();
            }
        });
    }

    /** Makes the tool bar; the pane adds its buttons to it. */
    protected JComponent createToolBarComponent() {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        return toolBar;
    }

    private void addToolBarButtons(JComponent toolBar) {
        final JToggleButton categorized = new JToggleButton("Categorized");
        final JToggleButton alphabetic = new JToggleButton("A-Z");
        ButtonGroup order = new ButtonGroup();
        order.add(categorized);
        order.add(alphabetic);
        PropertyTableModel model = table.getPropertyTableModel();
        (model == null || model.isCategorized() ? categorized : alphabetic).setSelected(true);
        categorized.setToolTipText("Group the properties by category");
        alphabetic.setToolTipText("List the properties by name");
        categorized.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setCategorized(true);
            }
        });
        alphabetic.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setCategorized(false);
            }
        });
        JButton expand = new JButton("+");
        expand.setToolTipText("Expand all");
        expand.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (table.getPropertyTableModel() != null) {
                    table.getPropertyTableModel().expandAll();
                }
            }
        });
        JButton collapse = new JButton("-");
        collapse.setToolTipText("Collapse all");
        collapse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (table.getPropertyTableModel() != null) {
                    table.getPropertyTableModel().collapseAll();
                }
            }
        });
        for (AbstractButton button : new AbstractButton[] { categorized, alphabetic, expand, collapse }) {
            button.setFocusable(false);
            toolBar.add(button);
        }
    }

    private void setCategorized(boolean categorized) {
        if (table.getCellEditor() != null) {
            table.getCellEditor().stopCellEditing();
        }
        PropertyTableModel model = table.getPropertyTableModel();
        if (model != null) {
            model.setCategorized(categorized);
        }
    }

    private void showDescription() {
        PropertyTableModel model = table.getPropertyTableModel();
        Property property = model == null ? null : model.getPropertyAt(table.getSelectedRow());
        descriptionTitle.setText(property == null || property.getName() == null ? "" : property.getName());
        descriptionText.setText(property == null || property.getDescription() == null ? "" : property.getDescription());
    }
}
