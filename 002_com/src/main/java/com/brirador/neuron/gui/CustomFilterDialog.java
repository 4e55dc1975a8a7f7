/*
 * Swing panel, shown in a modal dialog, with three tabs: Add/Edit, Delete and Hide/Show. On
 * Add/Edit the user picks a column, an operator and a value, or types Java directly, to build a
 * boolean formula. That formula is wrapped into the source of an ICustomFilter class under the
 * filters directory, compiled, loaded and applied to every blotter of the same row type. The
 * Delete tab removes saved filters from the filter utility, the column filter manager and each
 * open blotter; Hide/Show hosts a tab-arrangement view. showDialog has to run before each display,
 * because it rebuilds the column combo and keeps accessMethods, filterColumns and customColumns
 * aligned with the combo's item indexes. The source field holds a backup of any earlier generated
 * file, so a failed create can put it back.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.client.FilterUtility;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.AccessMethodUtilities;
import com.brirador.neuron.data.DescriptionComboRenderer;
import com.brirador.neuron.filter.BasicFilter;
import com.brirador.neuron.filter.FilterConfigManager;
import com.brirador.neuron.filter.FilterTabBean;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.TabbedFilterPane;
import com.brirador.neuron.gui.components.AddPanel;
import com.brirador.neuron.gui.layouts.BlotterLayoutManager;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.neuron.gui.prefs.ColumnPreferenceManager;
import com.brirador.neuron.gui.prefs.ColumnPreferences;
import com.brirador.neuron.gui.refresh.FilterGroupUpdater;
import com.brirador.utils.DynamicCompiler;
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;
import com.brirador.utils.Util;
import com.brirador.utils.customcolumn.CustomColumnSourceIO;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.HelpManager;
import com.brirador.utils.gui.JideCodeEditor;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.TextFieldUtilities;
import com.brirador.utils.gui.tables.TableUtilities;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.jidesoft.editor.CodeEditor;
import com.jidesoft.editor.CodeEditorPainter;
import com.jidesoft.editor.tokenmarker.JavaTokenMarker;
import com.aldavio.columnsfilters.ColumnFilterManagerSource;
import com.aldavio.columnsfilters.FilterWrapper;
import com.aldavio.library.ui.UIUtils;
import com.aldavio.utils.gui.editor.CustomCodeEditorPainter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputMethodEvent;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;

/**
 * Serves as its own ActionListener for the combo and most buttons, as the dialog's KeyListener so
 * Escape closes it, and as the name field's InputMethodListener to cap composed text.
 */
public class CustomFilterDialog
        extends JPanel
        implements ActionListener, KeyListener, InputMethodListener {

    /**
     * Must match the getFormula line that writeFormula emits, character for character, including
     * the leading space; LineIterator strips the line separator, so the comparison in
     * updateFilterFields succeeds and the next line is read as the stored formula.
     */
    private static final String FORMULA_STRING =
            " public String getFormula() {";

    private FilterUtility filterUtility;
    /**
     * Row type taken from filterUtility once; it picks the sub folder, the column types, the
     * getMethodString branch, and is written as a literal into the generated getRowType and cc
     * helpers.
     */
    private short ptsDataType;
    private IBlotter blotter;
    private JDialog dialog;

    private JComboBox filterBox;
    private JComboBox operators;
    private JComboBox logicalOperators;
    private JTextField valueField;
    private JButton addCodeButton;
    private JSplitPane splitPane;
    private SplitErrorPanel errorPane;
    private CodeEditor formulaArea;
    private JTextField filterNameField;
    private JButton createButton;
    private JButton cancelButton;
    private JButton fileSelectButton;

    private JButton allButton;
    private JButton noneButton;
    private JButton deleteButton;
    private JButton cancelButton2;

    private JButton reorderButton;
    private JButton cancelButton3;

    private CenteredLabel centeredLabel;
    private MulticheckBox multicheckBox;
    /**
     * Root for generated sources; compile output goes here and generated classes are loaded from
     * here too.
     */
    private String filterDir = "";
    /**
     * When accessMethods exists this list follows accessMethods' sorted order, so indexOf gives an
     * index into that array; otherwise it follows FilterUtility.getColumns and indexes
     * FilterUtility.getTypes.
     */
    private List<String> filterColumns = null;
    /**
     * Combo items: built-in column display names sorted first, then bracketed custom column names
     * appended; any index at or past the built-in count refers to customColumns.
     */
    private Vector<String> colVector;

    private JTabbedPane tabbedPane;
    /**
     * Saved filter names for the Delete tab, re-read on each showDialog.
     */
    private String[] filterNames = new String[0];
    private JPanel addEditTab;
    /**
     * Bytes of the generated source file as it stood before the current create overwrote it; null
     * means no backup is held. writeSource restores and clears it, and a successful create also
     * clears it.
     */
    private byte[] source;

    private JSplitPane deleteSplitPane;
    private JSplitPane reorderSplitPane;

    /**
     * Null when no formula access methods are available for the row type, which switches the combo
     * and the code generation to the FilterUtility column lists.
     */
    private AbstractAccessMethod[] accessMethods = null;
    /**
     * Parallel to the tail of the filter combo: entry i matches combo item (built-in count + i).
     */
    private List<ICustomColumn> customColumns = new ArrayList<ICustomColumn>();
    private AddTabButtonPanel addTabPanel = null;
    private RefreshPanel refreshPanel = new RefreshPanel();
    private ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility.getInstance("blotter.filtertabs");
    /**
     * Whether the logical operator combo is shown and enabled; true after a successful Add or a
     * filter load, false once the editor is emptied or the fields are cleared on show.
     */
    private boolean isEnabled = false;
    /**
     * Orders custom columns by their blotter display name; in the TreeSet built by
     * addCustomColumnMethods, two columns whose display names compare equal are kept only once.
     */
    private final Comparator<ICustomColumn> displayNameComparator = new Comparator<ICustomColumn>() {
        @Override
        public int compare(ICustomColumn c1, ICustomColumn c2) {
            return TableUtilities.getColumnDisplayName(blotter, c1.getColumnName())
                    .compareTo(TableUtilities.getColumnDisplayName(blotter, c2.getColumnName()));
        }
    };

    /**
     * Only removals matter: once the editor becomes empty there is nothing left to join, so the
     * logical operator combo is hidden and the next Add emits no leading && or ||.
     */
    private DocumentListener formulaAreaListener = new DocumentListener() {

        @Override
        public void changedUpdate(DocumentEvent e) {
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            if (formulaArea.getText().length() == 0) {
                isEnabled = false;
                logicalOperators.setEnabled(isEnabled);
                logicalOperators.setVisible(isEnabled);
            }
        }
    };

    /**
     * Constructor for CustomFilterDialog.
     */
    public CustomFilterDialog(FilterUtility filterUtility) {
        // blotter and filterDir are set before createGUI because AddTabButtonPanel casts blotter
        // in its constructor and createInformationPanel asks the blotter whether filter tabs are
        // supported.
        this.filterUtility = filterUtility;
        ptsDataType = filterUtility.getPtsDataType();
        this.blotter = (IBlotter) filterUtility.getParentBlotter();
        this.filterDir = Util.getFiltersDirectory();

        // layoutGUI places components that createGUI creates, so this order is required.
        createGUI();
        layoutGUI();
    }

    /**
     * Builds the controls and wires them; All, None and Delete get their own listeners, the rest
     * route through actionPerformed.
     */
    private void createGUI() {
        tabbedPane = new JTabbedPane();
        // Restricted to 15 columns; inputMethodTextChanged also trims composed text to 14
        // characters.
        filterNameField = TextFieldUtilities.createRestrictedTextField(false, false, 15);
        filterNameField.setColumns(15);
        filterNameField.setName("Filter Name");
        filterNameField.addInputMethodListener(this);
        filterBox = new JComboBox();
        filterBox.setPreferredSize(new Dimension(120, filterBox.getPreferredSize().height));
        filterBox.setMaximumSize(new Dimension(120, filterBox.getPreferredSize().height));
        filterBox.setMinimumSize(new Dimension(50, filterBox.getPreferredSize().height));
        filterBox.setName("Filter");
        // Changing the selected column reloads the operator list through actionPerformed.
        filterBox.addActionListener(this);
        operators = new JComboBox();
        operators.setName("Operators");
        valueField = new JTextField(10);
        valueField.setName("Value");
        logicalOperators = new JComboBox();
        logicalOperators.setName("Logical Operators");
        // Kept hidden and disabled until there is a first condition for it to join.
        logicalOperators.setEnabled(isEnabled);
        logicalOperators.setVisible(isEnabled);
        addCodeButton = new JButton("Add");
        ButtonIconLoader.loadIcon("add.gif", addCodeButton);
        addCodeButton.addActionListener(this);
        createButton = new JButton("Create");
        ButtonIconLoader.loadIcon("create_filter.gif", createButton);
        createButton.addActionListener(this);
        cancelButton = ButtonUtil.createCancelButton();
        cancelButton.addActionListener(this);
        fileSelectButton = ButtonUtil.createFileOpenButton();
        fileSelectButton.setToolTipText("Select filter to load.");
        fileSelectButton.addActionListener(this);

        allButton = new JButton("All");
        ButtonIconLoader.loadIcon("all.gif", allButton);
        allButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // multicheckBox exists only after initDeletePane found at least one filter; with
                // none, this button is disabled.
                multicheckBox.selectAll();
            }
        });

        noneButton = new JButton("None");
        ButtonIconLoader.loadIcon("none.gif", noneButton);
        noneButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                multicheckBox.clearSelection();
            }
        });

        cancelButton2 = ButtonUtil.createCancelButton();
        cancelButton2.addActionListener(this);

        deleteButton = new JButton("Delete");
        ButtonIconLoader.loadIcon("delete.gif", deleteButton);
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                deleteSelected();
            }
        });

        reorderButton = ButtonUtil.createConfirmButton();
        reorderButton.addActionListener(this);

        cancelButton3 = ButtonUtil.createCancelButton();
        cancelButton3.addActionListener(this);
        // Created last; its constructor reads the blotter's tab layout and sort choices.
        addTabPanel = new AddTabButtonPanel();
    }

    /**
     * Tab order is fixed: Add/Edit is index 0, Delete 1, Hide/Show 2, which updateFilterFields and
     * selectReorderTab select by index.
     */
    private void layoutGUI() {
        // Top panel
        JPanel infoPanel = createInformationPanel();
        // Code editor with a custom painter and Java token marking, since the formula is pasted
        // verbatim into generated Java.
        formulaArea = new JideCodeEditor() {
            protected CodeEditorPainter createCodeEditorPainter(CodeEditor codeEditor) {
                return new CustomCodeEditorPainter(codeEditor);
            }
        };
        formulaArea.setTokenMarker(new JavaTokenMarker());
        formulaArea.setName("Formula");
        formulaArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        // The listener is removed and re-added around programmatic text replacement in
        // updateFilterFields.
        formulaArea.getDocument().addDocumentListener(formulaAreaListener);
        JScrollPane formulaPane = new JScrollPane(formulaArea);
        JPanel formulaPanel = new JPanel(new BorderLayout());
        formulaPanel.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
        formulaPanel.add(infoPanel, BorderLayout.NORTH);
        formulaPanel.add(formulaPane, BorderLayout.CENTER);
        // compile errors are shown in the lower part of this split pane
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane.setContinuousLayout(true);
        splitPane.setTopComponent(formulaPanel);
        errorPane = new SplitErrorPanel(splitPane);

        JPanel panel3 = new JPanel();
        panel3.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panel3.add(createButton);
        panel3.add(cancelButton);

        addEditTab = new JPanel(new BorderLayout());
        addEditTab.add(BorderLayout.CENTER, splitPane);
        addEditTab.add(BorderLayout.SOUTH, panel3);
        tabbedPane.add("Add/Edit", addEditTab);

        // Delete Pane
        JPanel deleteTab = new JPanel(new BorderLayout());
        deleteSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        deleteSplitPane.setContinuousLayout(true);
        deleteTab.add(deleteSplitPane, BorderLayout.CENTER);
        JPanel sPan = new JPanel(new BorderLayout());
        deleteTab.add(sPan, BorderLayout.SOUTH);
        JPanel swPan = new JPanel(new SpringLayout());
        JPanel sePan = new JPanel(new SpringLayout());
        sPan.add(swPan, BorderLayout.WEST);
        sPan.add(sePan, BorderLayout.EAST);
        swPan.add(allButton);
        swPan.add(noneButton);
        sePan.add(deleteButton);
        sePan.add(cancelButton2);
        // Both button groups lay out as one row of two cells with 5-pixel padding; the left group
        // also gets a 5-pixel initial x offset.
        LayoutUtilities.makeCompactGrid(sePan, 1, 2, 0, 0, 5, 5);
        LayoutUtilities.makeCompactGrid(swPan, 1, 2, 5, 0, 5, 5);
        tabbedPane.add("Delete", deleteTab);

        // Hide/Show Pane
        JPanel reorderTab = new JPanel(new BorderLayout());
        reorderSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        reorderSplitPane.setContinuousLayout(true);
        // A resize weight of 1.0 gives all extra height to the top component, the tab arrangement
        // view.
        reorderSplitPane.setResizeWeight(1.0);
        reorderTab.add(reorderSplitPane, BorderLayout.CENTER);

        JPanel panel4 = new JPanel();
        panel4.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panel4.add(reorderButton);
        panel4.add(cancelButton3);

        reorderTab.add(reorderSplitPane, BorderLayout.CENTER);
        reorderTab.add(panel4, BorderLayout.SOUTH);
        tabbedPane.add("Hide/Show", reorderTab);

        setLayout(new BorderLayout());
        add(tabbedPane, BorderLayout.CENTER);

    }

    /**
     * Method setGridBagConstraints.
     */
    private void setGridBagConstraints(
            GridBagConstraints gbc,
            int gridx,
            int gridy,
            double weightx,
            double weighty,
            Insets insets,
            int anchor,
            int fill) {
        // gridx and gridy of -1 equal GridBagConstraints.RELATIVE, so each add is placed right
        // after the previous component in the same row.
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.weightx = weightx;
        gbc.weighty = weighty;
        gbc.insets = insets;
        gbc.anchor = anchor;
        gbc.fill = fill;
    }

    /**
     * Builds two rows: name, file-open button and refresh panel; then the formula builder (logical
     * operator, column, operator, value, Add). The create-tab panel sits to the right.
     * GridBagLayout copies constraints on add, so mutating one constraints object between adds is
     * fine.
     */
    private JPanel createInformationPanel() {

        JPanel loadPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        setGridBagConstraints(gbc, -1, -1, 0.0d, 0.0d, new Insets(0, 0, 0, 3), GridBagConstraints.CENTER, GridBagConstraints.BOTH);
        loadPanel.add(new JLabel("Name:"), gbc);
        gbc.insets = new Insets(0, 10, 0, 3);
        gbc.weightx = 1.0d;
        // Only the name field takes horizontal slack in its row.
        loadPanel.add(filterNameField, gbc);
        gbc.insets = new Insets(0, 0, 0, 3);
        gbc.weightx = 0.0d;
        loadPanel.add(fileSelectButton, gbc);

        JPanel firstRowPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc1 = new GridBagConstraints();
        setGridBagConstraints(gbc1, -1, -1, 1.0d, 0.0d, new Insets(0, 0, 0, 10), GridBagConstraints.CENTER, GridBagConstraints.BOTH);
        firstRowPanel.add(loadPanel, gbc1);
        gbc1.insets = new Insets(0, 0, 0, 0);
        gbc1.weightx = 0.0d;
        firstRowPanel.add(refreshPanel, gbc1);


        JPanel operatorPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc2 = new GridBagConstraints();
        setGridBagConstraints(gbc2, -1, -1, 0.0d, 0.0d, new Insets(0, 0, 0, 3), GridBagConstraints.CENTER, GridBagConstraints.BOTH);
        operatorPanel.add(new JLabel("Formula:"), gbc2);
        operatorPanel.add(logicalOperators, gbc2);
        operatorPanel.add(filterBox, gbc2);
        operatorPanel.add(operators, gbc2);
        gbc2.weightx = 1.0d;
        operatorPanel.add(valueField, gbc2);
        gbc2.weightx = 0.0d;
        operatorPanel.add(addCodeButton, gbc2);
        // Hidden again here after being added, because adding does not change its visibility state
        // set in createGUI.
        logicalOperators.setVisible(false);

        JPanel nameAndFormulaPanel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc3 = new GridBagConstraints();

        setGridBagConstraints(gbc3, -1, -1, 1.0d, 1.0d, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH);
        nameAndFormulaPanel.add(firstRowPanel, gbc3);
        // Explicit grid coordinates put the operator row below the first row, instead of after it
        // in the same row.
        gbc3.gridx = 0;
        gbc3.gridy = 1;
        gbc3.insets = new Insets(8, 0, 3, 0);
        nameAndFormulaPanel.add(operatorPanel, gbc3);

        JPanel infoPanel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc4 = new GridBagConstraints();
        setGridBagConstraints(gbc4, -1, -1, 1.0d, 1.0d, new Insets(8, 3, 0, 0), GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH);
        nameAndFormulaPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        infoPanel.add(nameAndFormulaPanel, gbc4);

        gbc4.weightx = 0.5d;
        gbc4.insets = new Insets(0, 0, 0, 0);
        // An empty panel takes the slot when tabs are unsupported, keeping the grid shape the
        // same.
        infoPanel.add(blotter.isFilterTabsSupported() ? addTabPanel : new JPanel(), gbc4);

        return infoPanel;
    }

    // initialize 'Delete' tab GUI
    private void initDeletePane() {
        // Rebuilt on each show; with no filters a label replaces the checkbox list and All, None
        // and Delete are disabled, so an older multicheckBox is never used.
        List filterList = filterUtility.getFilterList(ptsDataType);
        filterNames = (String[]) filterList.toArray(new String[filterList.size()]);

        if (filterNames.length == 0) {
            centeredLabel = new CenteredLabel("There are no filters to remove.");
            deleteSplitPane.setTopComponent(centeredLabel);
            allButton.setEnabled(false);
            noneButton.setEnabled(false);
            deleteButton.setEnabled(false);
        } else {
            allButton.setEnabled(true);
            noneButton.setEnabled(true);
            deleteButton.setEnabled(true);

            multicheckBox = MulticheckBox.createMulticheckBox(filterNames);
            multicheckBox.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));

            deleteSplitPane.setTopComponent(multicheckBox.getScrollPane());
            multicheckBox.getScrollPane().setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0), "Filter Names"));
        }
    }

    // initialize 'Hide/Show' tab GUI
    private void initReorderPane() {

        // A new arrangement view per show; the confirm button's action is replaced, and because
        // this panel also stays registered as its listener, actionPerformed closes the dialog when
        // it is pressed.
        TabbedFilterPane pane = ((BasicBlotter) blotter).getTabbedFilterPane();

        TabArrangementGUI gui = new TabArrangementGUI(pane, ptsDataType, reorderSplitPane);
        gui.setVisibleRowCount(24);
        reorderButton.setAction(gui.getConfirmAction());
        reorderSplitPane.setTopComponent(gui);
    }

    // delete filter from dialog (optionally from blotter if in use)
    private void deleteSelected() {
        // Rejects an empty selection, then asks for confirmation: one item is named, e.g. remove
        // filter 'big', while three items give remove the 3 selected filters.
        String[] selectedItems = multicheckBox.getSelectedItems();

        if (selectedItems.length == 0) {
            JOptionPane.showMessageDialog(
                    this,
                    "No filters selected for removal.",
                    "Unable To Delete",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        String message = (selectedItems.length == 1) ?
                "Are you sure you want to remove filter '" + selectedItems[0] + "'?" :
                "Are you sure you want to remove the " + selectedItems.length + " selected filters?";

        if (JOptionPane.showConfirmDialog(this, message, "Delete Filters",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) !=
                JOptionPane.YES_OPTION) {
            return;
        }

        // The name list is removed from the filter utility, then the column filter manager, then
        // completed on the title panel or the blotter manager, and finally from every open blotter
        // of the row type before the dialog closes.
        List<String> removeList = Arrays.asList(selectedItems);
        filterUtility.removeFilters(removeList);
        // remove filter from column filters
        ColumnFilterManagerSource.getColumnFilterManager().removeFilters(filterUtility.getPtsDataType(), removeList);
        if (blotter.getBlotterManager() == null) {
            ((BasicBlotter) blotter).getCustomTitlePanel().completeFilterRemoval(selectedItems);
        } else {
            blotter.getBlotterManager().getBlotterFilterManager().completeFilterRemoval(blotter, selectedItems);
        }


        removeFiltersFromAllInstances(selectedItems);
        closeDialog();
    }

    /**
     * Walks every blotter of this row type, including the one that opened the dialog; the loop
     * variable shadows the blotter field.
     */
    private void removeFiltersFromAllInstances(String[] removeList) {
        List<IBlotter> blotters = MainPTSFrame.getInstance().getBlotters(blotter.getPTSDataType());
        for (IBlotter blotter: blotters) {
            removeFilters((BasicBlotter)blotter, Arrays.asList(removeList));
        }        
    }

    private void removeFilters(BasicBlotter blotter, List<String> removeList) {
        // Read before the tabs are removed so the check below sees which filter was active.
        String currentFilter = blotter.getCustomTitlePanel().getCurrentFilter();
        for (String filter : removeList) {
            blotter.getTabbedFilterPane().removeByFilterName(filter);
        }

        // Only a blotter showing one of the deleted filters stops filtering; the others just lose
        // the tabs and get a refreshed combo.
        if (removeList.contains(currentFilter)) {
            blotter.getFilter().stopFiltering();
        }
        blotter.getCustomTitlePanel().populateFilterCombo();

    }

    /**
     * Method addNotify.
     */
    public void addNotify() {
        // The proportional divider location needs the split pane to have a size, so it is set
        // after the current event when the panel has been added to a realized hierarchy.
        super.addNotify();
        EventQueue.invokeLater(new Runnable() {
            @Override
			public void run() {
                if (splitPane != null) {
                    splitPane.setDividerLocation(0.6);
                }
            }
        });
    }

    /**
     * Method getCustomColumnCode.
     */
    private String getCustomColumnCode(ICustomColumn column) {
        // For a numeric custom column named Spread this yields ccNumber("Spread"); a text column
        // yields ccText("Spread"). Both helpers are emitted by writeFormula.
        return "cc" + (column.isNumber() ? "Number" : "Text") + "(\"" + column.getColumnName() + "\")";
    }

    /**
     * Method getReferencedCustomColumn.
     */
    private ICustomColumn getReferencedCustomColumn(int selectedIndex) {
        // Returns null for built-in columns, whose index gives a negative custom offset.
        int index = getCustomColumnIndex(selectedIndex);
        return index < 0 ? null : customColumns.get(index);
    }

    /**
     * Method getColType. Returns 0 for text, 1 for boolean and 2 for numeric columns.
     */
    private int getColType(int selectedIndex) {
        // Custom columns are only numeric or text. Access methods map by value class: String is
        // text, Boolean is boolean, any other class is numeric. Without access methods the type
        // comes from FilterUtility.getTypes at the column's position in filterColumns.
        ICustomColumn column = getReferencedCustomColumn(selectedIndex);
        if (column != null) {
            return (column.isNumber() ? 2 : 0);
        }
        int filterIndex = filterColumns.indexOf(getActualName(filterBox.getItemAt(selectedIndex), selectedIndex));
        if (accessMethods != null) {
            Class clazz = accessMethods[filterIndex].getValueClass();

            if (clazz == String.class) {
                return 0;
            } else if (clazz == Boolean.class) {
                return 1;
            } else {
                return 2;
            }
        }
        return FilterUtility.getTypes(ptsDataType)[filterIndex];
    }

    /**
     * Method initializeOperators.
     */
    private void initializeOperators() {
        // Boolean columns take no comparison value, so the value field is disabled; an unknown
        // type is logged and the previous operator model stays.
        int selectedIndex = filterBox.getSelectedIndex();
        int colType = getColType(selectedIndex);
        valueField.setEnabled(colType != 1);
        switch (colType) {
            case 0:
                operators.setModel(new DefaultComboBoxModel(IFilterableBlotter.STROPERATORS));
                break;
            case 1:
                operators.setModel(new DefaultComboBoxModel(IFilterableBlotter.BOOLOPERATORS));
                break;
            case 2:
                operators.setModel(new DefaultComboBoxModel(IFilterableBlotter.INTOPERATORS));
                break;
            default:
                Log.warning(getClass().getName(), "initializeOperators", "Unknown type: " + colType);
        }
    }

    /**
     * Method getCustomColumnIndex.
     */
    private int getCustomColumnIndex(int selectedIndex) {
        // Offset of a combo index into customColumns: with 12 access methods, index 14 gives 2 and
        // index 5 gives -7, meaning a built-in column.
        return (accessMethods != null) ? selectedIndex - accessMethods.length : selectedIndex - filterColumns.size();
    }

    /**
     * Method addCustomColumnMethods.
     */
    public void addCustomColumnMethods(IBlotter blotter, Vector<String> colVector, List<ICustomColumn> customColumns) {
        // Fills the caller's list and vector: customColumns is cleared first so repeated shows do
        // not pile up, then each custom column is added in display-name order. Nothing happens
        // when the blotter is null or lacks custom columns.
        if (blotter == null || !blotter.isCustomColumnsSupported()) {
            return;
        }

        customColumns.clear();
        Map customColumnMap = blotter.getCustomColumnMap();
        if (customColumnMap != null) {
            // custom columns are listed sorted by display name
            Set<ICustomColumn> sortedCustomColumns = new TreeSet<ICustomColumn>(displayNameComparator);
            sortedCustomColumns.addAll(customColumnMap.values());

            for (ICustomColumn c : sortedCustomColumns) {
                customColumns.add(c);
                // Brackets mark custom columns in the combo; they are appended after colVector was
                // sorted, so they stay at the end where getCustomColumnIndex expects them.
                colVector.add("[" + TableUtilities.getColumnDisplayName(blotter, c.getColumnName()) + "]");
            }
        }
    }

    /**
     * Method clearFields.
     */
    private void clearFields() {

        // Resets editor, errors, value, name and tab fields; the refresh panel reloads the row
        // type's current frequency.
        clearText();
        errorPane.clearErrors();
        valueField.setText("");
        filterNameField.setText("");
        addTabPanel.clearFields((BasicBlotter) blotter);

        refreshPanel.initFields();
    }

    /**
     * Method showDialog.
     */
    public void showDialog(Component parent, String title) {
        showDialog(parent, title, true);
    }

    /**
     * clears the fields if clearAll is true
     */
    public void showDialog(Component parent, String title, boolean clearAll) {


        // Passing false keeps the current editor text and name, for example when a filter was
        // loaded into the fields before showing.
        if (clearAll) {
            clearFields();
            isEnabled = false;
            logicalOperators.setEnabled(isEnabled);
            logicalOperators.setVisible(isEnabled);
        }

        // Rebuilding the model and selecting index 0 would call initializeOperators through
        // actionPerformed; the listener is detached so it runs once, explicitly, below.
        filterBox.removeActionListener(this);
        colVector = null;
        if (blotter.getBlotterManager() == null) {
            accessMethods = AccessMethodUtilities.getMethodsUsableInFormulas(ptsDataType);
        } else if (blotter.getBlotterManager() != null) {
            accessMethods = blotter.getBlotterManager().getMethodsUsableInFormulas();
        }
        if (accessMethods != null) {
            // Sorting accessMethods and colVector by the same display names keeps combo index i
            // pointing at accessMethods[i], which getActualName relies on.
            Arrays.sort(accessMethods, new Comparator<AbstractAccessMethod>() {
                @Override
                public int compare(AbstractAccessMethod m1, AbstractAccessMethod m2) {
                    return TableUtilities.getColumnDisplayName(blotter, m1.getName())
                            .compareTo(TableUtilities.getColumnDisplayName(blotter, m2.getName()));
                }
            });
            filterColumns = AccessMethodUtilities.getDisplayNames(accessMethods);
            colVector = new Vector<String>(getDisplayList(accessMethods, blotter));
            // Wraps the renderer with method descriptions and registers the combo for tooltips;
            // the fallback branch unregisters it.
            filterBox.setRenderer(new DescriptionComboRenderer(filterBox.getRenderer(), accessMethods));
            ToolTipManager.sharedInstance().registerComponent(filterBox);
        } else {
            // Fallback: column names from FilterUtility; getActualName later returns the combo
            // text itself for these entries.
            filterColumns = FilterUtility.getColumns(ptsDataType);
            colVector = new Vector<String>(getDisplayList(filterColumns.toArray(new String[filterColumns.size()]), blotter));
            ToolTipManager.sharedInstance().unregisterComponent(filterBox);
        }
        // Sorted before custom columns are appended, so those remain last.
        Collections.sort(colVector);
        addCustomColumnMethods(blotter, colVector, customColumns);
        filterBox.setModel(new DefaultComboBoxModel<String>(colVector));
        logicalOperators.setModel(new DefaultComboBoxModel<String>(IFilterableBlotter.LOGICOPERATORS));
        filterBox.setSelectedIndex(0);
        initializeOperators();
        filterBox.addActionListener(this);

        // Both other tabs are rebuilt so they reflect filters and tabs changed since the last
        // show.
        initDeletePane();
        initReorderPane();

        // Uses the parent itself if it is a Frame, otherwise its nearest Frame ancestor as the
        // modal owner.
        Frame frame = (parent instanceof Frame) ? (Frame) parent : (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);
        // A new modal dialog on every show; this panel is moved into it, and closeDialog disposes
        // it.
        dialog = new BaseDialog(frame, title, true);

        dialog.getContentPane().add(BorderLayout.CENTER, this);
        dialog.setName("Filter Dialog");
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.addKeyListener(this);
        dialog.pack();
        dialog.setResizable(true);
        // When the dialog closes, the combo is unregistered from the shared tooltip manager.
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent we) {
                super.windowClosed(we);
                if (filterBox != null) {
                    ToolTipManager.sharedInstance().unregisterComponent(filterBox);
                }
            }
        });
        // Restores a saved size and position keyed by the dialog title; the first time, 700x525
        // centred on the monitor.
        if (ComponentScrSettingsCache.getInstance().hasCompScrSettings(dialog.getTitle()))
            ComponentScrSettingsCache.getInstance().restoreComponent(dialog.getTitle(), dialog);
        else {
            dialog.setSize(700, 525);
            MultiMonitorUtilities.centerComponent(dialog);
        }
        // Modal, so this call returns only after the dialog is hidden.
        dialog.show();
    }

    /**
     * Method getFilterName.
     */
    public String getFilterName() {
        // Trimmed; the generated class and file name are derived from it.
        return filterNameField.getText().trim();
    }

    /**
     * Method closeDialog.
     */
    private void closeDialog() {
        // Resets to the Add/Edit tab before disposing, so the next show of this reused panel opens
        // there.
        dialog.setVisible(false);
        tabbedPane.setSelectedComponent(addEditTab);
        dialog.dispose();
    }

    /**
     * Method clearText.
     */
    private void clearText() {
        formulaArea.setText("");
        formulaArea.requestFocus();
    }

    /**
     * Returns the Java expression that reads the column inside the generated processCode. With
     * access methods the method's own code is used. Otherwise the expression is built per row
     * type: is-prefixed for boolean columns and get-prefixed for others.
     */
    private String getMethodString(String name, int filterType, int filterIndex) {
        // quote columns are read through QuoteProvider instead of the row object
        boolean isUseSymbol = name.equals("Bid") || name.equals("Ask") || name.equals("Last") || name.equals("MidMkt") || name.equals("QuoteAsNumber") || name.equals("QuoteAsString");
        // Without access methods, quote columns read QuoteProvider with literal placeholder
        // arguments; Quote-prefixed ones take an extra field argument, e.g.
        // QuoteProvider.getBid("symbol").
        if (accessMethods == null && isUseSymbol) {
            if (name.startsWith("Quote")) {
                name = "QuoteProvider.get" + name + "(\"symbol\", \"field\")";
            } else {
                name = "QuoteProvider.get" + name + "(\"symbol\")";
            }
        } else {
            if (accessMethods != null) {
                name = accessMethods[filterIndex].getCode();
            } else {
                // Example: a boolean column Active on types 5 or 19 gives ticket.isActive(), a
                // numeric Qty gives ticket.getQty().
                switch (ptsDataType) {
                    case 5:
                    case 19:
                        if (filterType == 1) {
                            name = "ticket.is" + name + "()";
                        } else {
                            name = "ticket.get" + name + "()";
                        }
                        break;
                    case 6:
                        if (filterType == 1) {
                            name = "BasketUtility.is" + name + "(SYMLIST)";
                        } else {
                            name = "BasketUtility.get" + name + "(SYMLIST)";
                        }
                        break;
                    case 7:
                        // Type 7 maps Symbol to the SYMBOL name and quote columns to QuoteProvider
                        // calls with SYMBOL.
                        if (name.equals("Symbol")) {
                            name = "SYMBOL";
                        } else if (isUseSymbol) {
                            if (name.startsWith("Quote")) {
                                name = "QuoteProvider.get" + name + "(SYMBOL, \"field\")";
                            } else {
                                name = "QuoteProvider.get" + name + "(SYMBOL)";
                            }
                        } else {
                            name = "BasketSymbolUtility.get" + name + "(SYMLIST)";
                        }
                        break;
                    case 10:
                        if (filterType == 1) {
                            name = "BasketUtility.is" + name + "(SYMLIST)";
                        } else {
                            name = "BasketUtility.get" + name + "(SYMLIST)";
                        }
                        break;
                    case 14:
                        if (filterType == 1) {
                            name = "msg.is" + name + "()";
                        } else {
                            name = "msg.get" + name + "()";
                        }
                        break;
                    default:
                        // An unlisted type is logged and the bare column name is returned
                        // unchanged.
                        Log.error("CustomFilterDialog", "setMethod", "Unknown datatype: " + ptsDataType);
                }
            }
        }
        return name;
    }

    /**
     * validates text field to create filter.
     *
     * @throws Exception
     */
    private void validateValueField(String value, int filterType) throws Exception {
        // Boolean columns skip all checks; other types need a non-empty value, and numeric ones
        // must parse as a Double, so 1e3 passes and 12a fails.
        if (filterType != 1) {
            if (value == null || value.length() == 0) {
                throw new Exception("Please enter a comparison value.");
            }

            if (filterType == 2) {
                try {
                    new Double(value);
                } catch (NumberFormatException e) {
                    throw new Exception("Please enter a numeric comparison value.");
                }
            }
        }
    }

    /**
     * Method setMethod.
     */
    private void setMethod() throws Exception {
        // Builds one condition from the column combo, the operator combo and the value field, then
        // appends it to the editor; validation failures throw with a user-facing message.
        int selectedIndex = filterBox.getSelectedIndex();
        int filterType = getColType(selectedIndex);

        String columnName = getActualName(filterBox.getItemAt(selectedIndex), selectedIndex);

        // An empty column name returns without appending anything; the caller still counts it as a
        // successful Add.
        if (columnName == null || columnName.equals("")) {
            return;
        }

        // Stays -1 for custom columns; they use getCustomColumnCode, not the index.
        int filterIndex = filterColumns.indexOf(columnName);

        String operator = (String) operators.getSelectedItem();
        String value = valueField.getText();

        validateValueField(value, filterType);

        if (filterType == 0) {
            // Backslashes are doubled before quotes are escaped, so the backslashes added for
            // quotes are not doubled again: a"b becomes a\"b inside the Java literal.
            value = value.replace("\\", "\\\\").replace("\"", "\\\"");
        }

        String logvalue = "";

        // if there is already a condition, join with the selected logical operator.
        if (logicalOperators.isEnabled() && formulaArea.getText().length() > 0) {
            // AND gives " &&\n" and any other choice gives " ||\n", so each added condition starts
            // on its own line.
            logvalue = logicalOperators.getSelectedItem().equals("AND") ?
                    " &&\n" : " ||\n";
        }

        String prefix = "";
        String suffix = "";

        // Boolean columns are compared with true or false and ignore valueField. For every other
        // type, value is pasted into the generated Java. Text values are escaped and go inside quotes;
        // numbers are inserted bare after being checked to parse as a Double.
        if (filterType == 1) {
            prefix = logvalue;
            // Only "is false" compares with false; any other boolean operator compares with true.
            suffix = " == " + ("is false".equals(operator) ? "false" : "true");
        } else if (operator.equals("not equal")) {
            // The "!" goes before the column expression so it negates the whole equals call, e.g.
            // !X.equals("IBM").
            prefix = logvalue + "!";
            suffix = ".equals(\"" + value + "\")";
        } else if (operator.equals("equals")) {
            prefix = logvalue;
            suffix = ".equals(\"" + value + "\")";
        } else if (operator.equals("starts with")) {
            prefix = logvalue;
            suffix = ".startsWith(\"" + value + "\")";
        } else if (operator.equals("ends with")) {
            prefix = logvalue;
            suffix = ".endsWith(\"" + value + "\")";
        } else if (operator.equals("contains")) {
            prefix = logvalue;
            // Contains is expressed as indexOf(...) != -1.
            suffix = ".indexOf(\"" + value + "\") != -1";
        } else if (operator.equals("<")) {
            prefix = logvalue;
            // Numeric operators paste the validated value bare; "=" becomes ==.
            suffix = " < " + value;
        } else if (operator.equals("<=")) {
            prefix = logvalue;
            suffix = " <= " + value;
        } else if (operator.equals("=")) {
            prefix = logvalue;
            suffix = " == " + value;
        } else if (operator.equals(">")) {
            prefix = logvalue;
            suffix = " > " + value;
        } else if (operator.equals(">=")) {
            prefix = logvalue;
            suffix = " >= " + value;
        }
        ICustomColumn column = getReferencedCustomColumn(selectedIndex);
        columnName = column != null ? getCustomColumnCode(column) : getMethodString(columnName, filterType, filterIndex);
        // Example: with a prior condition and AND, numeric custom column Spread, ">" and 5 append
        // " &&\nccNumber("Spread") > 5". An operator matching no branch appends only the column
        // expression.
        columnName = prefix + columnName + suffix;

        // Appended at the end of the editor whatever the caret position.
        formulaArea.append(columnName);

        formulaArea.requestFocus();

    }

    /**
     * Method getFileName.
     */
    private String getFileName() {
        String className = filterUtility.getClassName(ptsDataType, getFilterName());
        return filterUtility.getFileName(ptsDataType, filterDir, className);
    }

    /**
     * Keeps only the first backup: if one is already held, later failed attempts do not replace it
     * with the generated file. A missing file leaves no backup, and a read error drops it.
     */
    private void readSource(String fileName) {
        if (source != null) {
            return;
        }

        File sourceFile = new File(fileName);

        if (!sourceFile.exists()) {
            return;
        }

        source = new byte[(int) sourceFile.length()];

        InputStream fis = null;
        try {
            fis = new FileInputStream(sourceFile);
            fis.read(source);
        } catch (Throwable e) {
            source = null;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Recomputes the path from the current name; does nothing without a backup. On a successful
     * write the backup is cleared, while write errors are swallowed and the backup is kept.
     */
    private void writeSource() {
        String className = filterUtility.getClassName(ptsDataType, getFilterName());
        String fileName = filterUtility.getFileName(ptsDataType, filterDir, className);

        if (source == null) {
            return;
        }

        OutputStream fos = null;
        try {
            File outputFile = new File(fileName);
            if (outputFile.exists()) {
                outputFile.delete();
            }
            fos = new FileOutputStream(fileName);
            fos.write(source);
            source = null;
        } catch (Throwable e) {
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Creates java class and saves it as a file.
     */
    private void createFilterClass(String pFilterName) throws Throwable {
        // Example: name my filter with sub folder order gives class orderfiltermy_filter and,
        // through filterUtility, its .java file under filterDir.
        String className = filterUtility.getClassName(ptsDataType, pFilterName);
        String fileName = filterUtility.getFileName(ptsDataType, filterDir, className);
        createAndSaveSource(fileName, className);
    }

    /*
     * Builds the java source of the filter class with the given className
     * from the formula entered in the editor.
     */
    private String writeFormula(String className) {
        // Generated class: getRowType returns the row type literal; processCode stores the row,
        // declares locals and runs the formula. getFormula returns the formula text, and the cc
        // helpers read custom columns through GuiMediator.
        StringBuffer sb = new StringBuffer();
        sb.append("package ");
        sb.append(filterUtility.getSubFolder(ptsDataType));
        sb.append(";\n\n");
        sb.append("import java.util.Vector;\n");
        sb.append("import com.brirador.base.*;\n");
        sb.append("import com.brirador.message.*;\n");
        sb.append("import com.brirador.neuron.gui.GuiMediator;\n");
        sb.append("import com.aldavio.utils.customcolumn.*;\n");
        sb.append("import com.brirador.utils.*;\n");
        sb.append("import com.brirador.utils.format.*;\n");
        sb.append("import com.brirador.sahara.quotefeed.Quote;\n");
        sb.append("import com.brirador.neuron.client.*;\n");
        sb.append("public class " + className + " implements ICustomFilter {\n");
        sb.append(" public short getRowType() {\n");
        sb.append("   return " + ptsDataType + ";\n");
        sb.append(" }\n");
        // Per-instance state: the row being checked and the time of the last logged error;
        // updateBlotter gives other blotters their own instance.
        sb.append(" private long lastLoggingTime = 0;\n");
        sb.append(" private Object iptsData = null;\n");
        sb.append(" public boolean processCode(Object iptsData) {\n");
        sb.append("   this.iptsData = iptsData;\n");
        sb.append("   try {\n");
        if (ptsDataType == 15 || ptsDataType == 4) {
            // Types 15 and 4 also get a SYMBOL local read from the row.
            sb.append("   final String SYMBOL=((WaveSymbolStatus)iptsData).getSymbol();\n");
        }
        sb.append("     ");
        String localDeclaration;
        // Local variable declarations for the row come from the access-method utilities or from
        // the blotter manager.
        if (blotter.getBlotterManager() == null) {
            localDeclaration = AccessMethodUtilities.getLocalObjectDeclaration(accessMethods, ptsDataType);
        } else {
            localDeclaration = blotter.getBlotterManager().getLocalObjectDeclaration();

        }
        sb.append(localDeclaration);
        // For types 16 and 17 the declarations are emitted again with the first position or quote
        // variable renamed msg, so formulas can use either name.
        if (ptsDataType == 16) {
            sb.append(localDeclaration.replaceFirst("Position position", "Position msg"));
        } else if (ptsDataType == 17) {
            sb.append(localDeclaration.replaceFirst("Quote quote", "Quote msg"));
        }

        sb.append("\n");
        String filterCode = formulaArea.getText().trim();
        // A formula with no "return" keyword (a whole word outside string literals, so not in a
        // column name) is treated as a bare expression and wrapped. For example,
        // ticket.getQty() > 100 becomes return (ticket.getQty() > 100);. Any formula that contains
        // the keyword is inserted unchanged and must return a boolean on every path itself.
        if (!CustomColumnSourceIO.holdsReturn(filterCode)) {
            filterCode = "     return (" + filterCode + ");\n";
        }
        sb.append(filterCode);
        // A throwing formula logs at most once per 1000 ms and the row is treated as not matching;
        // a SecurityException is rethrown inside an Error instead of returning false.
        sb.append("   } catch(Exception e) {\n");
        sb.append("     long currentTime = TimeUtil.currentTimeMillis();\n");
        sb.append("     if (currentTime - lastLoggingTime > 1000) {\n");
        sb.append("       Log.error(\"ICustomFilter\", \"processCode()\", e);\n");
        sb.append("       lastLoggingTime = currentTime;\n");
        sb.append("     }\n");
        sb.append("     if(e instanceof SecurityException) throw new Error(\"got \" + e.getClass().getName() + \"!!! \" + e.getMessage(), e);\n");
        sb.append("     return false;\n");
        // The row reference is cleared after every call.
        sb.append("   } finally{\n");
        sb.append("     this.iptsData =null;\n");
        sb.append("   }\n");
        sb.append(" }\n");

        // keeps the formula text so it can be loaded back into the editor
        sb.append(" public String getFormula() {").append(SystemUtils.LINE_SEPARATOR);
        sb.append("   String formula = \"");

        // Example: the two-line text a == "x" then b becomes a == `x`\nb in the literal.
        // Backslashes are doubled first so the \r and \n escapes added next stay single.
        // updateFilterFields turns every backtick back into a quote on reload.
        String formulaText = formulaArea.getText();

        formulaText = formulaText.replace("\\", "\\\\"); // used for backslash
        formulaText = formulaText.replaceAll("\r", "\\\\r"); // used for CR
        formulaText = formulaText.replaceAll("\n", "\\\\n"); // used for LF

        sb.append(formulaText.replace('"', '`'));

        sb.append("\";\n");
        sb.append("   return formula;\n");
        sb.append(" }\n");

        // ccNumber and cc return the same numeric value; getCustomColumnCode emits only ccNumber
        // and ccText.
        sb.append(" private double ccNumber(String columnName) {\n");
        sb.append("   return GuiMediator.getCustomColumnDoubleValue(" + ptsDataType + ", iptsData, columnName);\n");
        sb.append(" }\n");
        sb.append(" private double cc(String columnName) {\n");
        sb.append("   return GuiMediator.getCustomColumnDoubleValue(" + ptsDataType + ", iptsData, columnName);\n");
        sb.append(" }\n");
        sb.append(" private String ccText(String columnName) {\n");
        sb.append("   return GuiMediator.getCustomColumnValue(" + ptsDataType + ", iptsData, columnName);\n");
        sb.append(" }\n");

        sb.append("}\n");
        return sb.toString();
    }

    /**
     * creates the source file for particular filter and saves it.
     */
    private void createAndSaveSource(String file, String className) throws Throwable {
        // The source text is built first. Missing directories are created from the part before the
        // last separator. The existing file is read as a backup, then deleted and rewritten.
        String javaSource = writeFormula(className);
        String path = file.substring(0, file.lastIndexOf(File.separator));
        File newFile = new File(path);
        if (!newFile.exists()) {
            newFile.mkdirs();
        }
        readSource(file);
        File outputFile = new File(file);
        if (outputFile.exists()) {
            outputFile.delete();
        }
        PrintWriter pw = new PrintWriter(new FileWriter(file));
        pw.println(javaSource);
        pw.flush();
        pw.close();
    }

    /**
     * Method loadCustomFilter.
     */
    private String loadCustomFilter(JButton fileSelectButton) {
        // Returns an error message, or "" when the directory exists, whether or not a file was
        // picked.
        String subfolder = filterUtility.getSubFolder(ptsDataType);
        String datafilePath = filterDir + File.separator + subfolder + File.separator;
        File newFile = new File(datafilePath);
        if (!newFile.isDirectory()) {
            return "No Filters Available for this Blotter";
        }
        FilterLoadDialog loadDialog = new FilterLoadDialog(dialog, datafilePath);
        if (loadDialog.isOkPressed()) {
            datafilePath = loadDialog.getFileName();
            int index = 0;
            // The name runs from after the sub folder plus "filter" prefix up to the first dot:
            // orderfiltermy_filter.java gives my_filter.
            int classIndex = datafilePath.indexOf(".");
            int editIndex = -1;
            int lastIndex = classIndex;
            if (editIndex > 0) {
                lastIndex = editIndex;
            }
            // strip the class name prefix and extension to get the filter name
            String tempstr = subfolder + "filter";
            if ((index = datafilePath.indexOf(tempstr)) >= 0) {
                datafilePath = datafilePath.substring(index + tempstr.length(), lastIndex);
            }
            // Loads the chosen filter's name, formula and tab and refresh settings into the
            // Add/Edit fields.
            updateFilterFields(datafilePath);
        }
        return "";
    }

    // show a modal dialog containing the given txt
    private synchronized void setMessage(String txt) {
        // Modal error box owned by this panel.
        JOptionPane.showMessageDialog(this, txt, "Error", JOptionPane.ERROR_MESSAGE);
    }

    // only alpha numeric chars including _
    private boolean validateFilterName(String str) {
        // \w+ accepts letters, digits and underscores only, at least one character, so a name with
        // a space fails.
        String validPattern = "\\w+";
        if (!str.matches(validPattern)) {
            return false;
        }
        return true;
    }

    /**
     * to restrict filter name to 15 get the event from filterNameField
     */
    public void inputMethodTextChanged(InputMethodEvent event) {
        // Handles composed input-method text only; at 15 or more characters it warns and keeps the
        // first 14.
        if (event.getSource() == filterNameField) {
            try {
                if (filterNameField.getText().length() >= 15) {
                    setMessage("Filter name should be limited to 15 chars.");
                    filterNameField.setText(filterNameField.getText(0, 14));
                }
            } catch (BadLocationException e) {
            }
        }
    }

    public void caretPositionChanged(InputMethodEvent event) {
    }

    /**
     * Checks in order: empty, a restricted layout name, a reserved permanent name, then the
     * pattern; the first failure shows its message and returns true.
     */
    private boolean nameIsInvalid(String filterName) {
        if (filterName.length() == 0) {
            setMessage("Please enter a filter name.");
            return true;
        }

        String badName = LayoutDialog.checkAgainstRestrictedNames(filterName);

        if (badName != null) {
            setMessage("Filters cannot be named '" + badName + "'.");
            return true;
        }

        String permName = filterUtility.checkAgainstPermanentNames(filterName);

        if (permName != null) {
            setMessage("The name '" + permName + "' is reserved.");
            return true;
        }

        // Validation on filter name- only alpha numeric characters and _ are allowed
        if (!validateFilterName(filterName)) {
            setMessage("Filter names may only contain letters, numbers, and underscores (_).");
            return true;
        }

        return false;
    }

    /**
     * Method actionPerformed.
     */
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();

        // The reorder button also closes here after its assigned action runs.
        if (source == cancelButton || source == cancelButton2 || source == cancelButton3
                || source == reorderButton) {
            closeDialog();
        } else if (source == filterBox) {
            initializeOperators();
        } else if (source == addCodeButton) {
            try {
                // On a validation failure the message is shown and the logical operator state is
                // left unchanged.
                setMethod();
            } catch (Exception ex) {
                setMessage(ex.getMessage());
                return;
            }
            isEnabled = true;
            logicalOperators.setEnabled(isEnabled);
            logicalOperators.setVisible(isEnabled);
        } else if (source == createButton) {
            // The refresh frequency is saved only when createFilter reports success.
            if (createFilter()) {
                refreshPanel.saveFrequency();
                closeDialog();
            }
        } else if (source == fileSelectButton) {
            String errorString = loadCustomFilter(fileSelectButton);
            if (!errorString.equals("")) {
                setMessage(errorString);
                return;
            }
        }
    }

    /**
     * "Create" button was pressed
     */
    private boolean createFilter() {
        // Returns true when the dialog should close, false after showing an error or putting a
        // message in the error pane.
        errorPane.clearErrors();

        String filterName = getFilterName();
        String formula = formulaArea.getText().trim();
        // The show-all tab name comes from the resource bundle, overridden by the tab name of the
        // [None] filter if it has one.
        String showAllTabName = resourceBundleUtility.getName("show_all_tab");
        BasicFilter selectedFilter = FilterConfigManager.getInstance().getFilters(ptsDataType).get("[None]");
        if (selectedFilter != null) {
            String tabName = selectedFilter.getTabName();
            if (tabName != null) {
                showAllTabName = tabName;
            }
        }

        // Nothing entered at all counts as success, so Create just closes the dialog.
        if (filterName.length() == 0 && formula.length() == 0) {
            return true;
        }

        // Example: typing My_Filter when my filter exists matches with spaces as underscores and
        // case ignored, and asks whether to replace the existing filter.
        String lUnderscoredFilterName = filterName.replace(' ', '_');
        for (String lExistingFilterName : filterUtility.getFilterList(ptsDataType)) {
            // An exact match is an intentional edit and ends the scan without asking.
            if (filterName.equals(lExistingFilterName)) {
                break;
            } else if (lUnderscoredFilterName.equalsIgnoreCase(lExistingFilterName.replace(' ', '_'))) {
                if (JOptionPane.showConfirmDialog(this,
                        MessageFormat.format("Similar filter name already in use.\nDo you wish to replace " +
                                "the formula in existing filter \"{0}\"?", lExistingFilterName),
                        "Violation", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
                    getFilterNameField().requestFocus();
                    return false;
                } else {
                    // Accepting adopts the existing spelling so the existing filter's files and
                    // entries are reused.
                    filterName = lExistingFilterName;
                    filterNameField.setText(filterName);
                    break;
                }
            }
        }

        boolean isCreatingTab = addTabPanel.isCreatingTab();
        if (isCreatingTab) {
            String tabName = addTabPanel.getTabName();
            if (tabName.equals("")) {
                setMessage("You must supply a name for the tab. If you wish to remove\nan existing tab for this filter, please uncheck the Create Tab box.");
                return false;
            }
            // A tab name equal to the show-all tab name, ignoring case, is rejected.
            if (tabName.equalsIgnoreCase(showAllTabName)) {
                setMessage("Filter tab name cannot be same as standard tab name \""
                        + showAllTabName + "\". Please provide some other name.");
                return false;
            } else {
                Collection c;
                if (blotter.getBlotterManager() == null) {
                    c = FilterConfigManager.getInstance().getFilters(ptsDataType).values();
                } else {
                    c = blotter.getBlotterManager().getBlotterFilterManager().getFilterMap().values();
                }
                Iterator i = c.iterator();
                while (i.hasNext()) {
                    BasicFilter filter = (BasicFilter) i.next();
                    String storedFilterName = filter.getName();
                    String filterTabName = filter.getTabName();
                    // Filters without a tab, and the filter being edited, are not conflicts.
                    if (filterTabName == null || storedFilterName.equalsIgnoreCase(filterName)) {
                        //skip it.
                    } else {
                        if (filterTabName.equalsIgnoreCase(tabName)) {
                            setMessage("Tab name is currently being used by\nanother filter on this blotter.");
                            return false;
                        }
                    }
                }
            }
        } else {
            // With Create Tab unchecked the tab is stored with a null name and empty settings;
            // this runs before the name and formula checks.
            addTabPanel.storeTab(filterName);
        }

        if (nameIsInvalid(filterName)) {
            return false;
        }

        if (formula.length() == 0) {
            setMessage("Please enter a formula for this filter.");
            return false;
        }

        valueField.setText("");
        // Logged only once the inputs have passed validation.
        WindowLogger.log(this);

        String folderName;
        if (blotter.getBlotterManager() == null) {
            folderName = filterUtility.getSubFolder(ptsDataType);
        } else {
            folderName = blotter.getBlotterManager().getBlotterFilterManager().getFolderName();
        }
        // Example: folder order and name my filter give orderfiltermy_filter, loaded below as
        // order.orderfiltermy_filter.
        String filterToLoad = folderName + "filter" + filterName.replace(' ', '_');
        try {
            // If writing the source fails, the backup is written back.
            createFilterClass(filterName);
        } catch (Throwable t) {
            writeSource();
            errorPane.addMessage("Message not available.");
            return false;
        }
        try {
            // A non-null result is the compiler's message: the generated file is deleted, the
            // message shown, and the backup restored.
            String errMsg = DynamicCompiler.compile(this.getFileName(), DynamicCompiler.getClasspath(), filterDir);

            if (errMsg != null) {
                new File(this.getFileName()).delete();
                errorPane.addMessage(errMsg);
                writeSource();
                return false;
            }
        } catch (Exception ee) {
            errorPane.addMessage("Message not available.");
            writeSource();
            return false;
        }
        try {
            ICustomFilter ifilter = filterUtility.load(folderName + '.' + filterToLoad, filterDir);
            filterUtility.fireFilterAdded(filterName, ifilter);
            // The tab is stored only after the class loaded and was announced.
            if (isCreatingTab) {
                addTabPanel.storeTab(filterName);
            }
            // Applied to this dialog's own blotter and registered with the column filter manager
            // before other blotters get it.
            filterUtility.startFiltering(ifilter);
            ColumnFilterManagerSource.getColumnFilterManager().addFilter(
                    filterUtility.getPtsDataType(), new FilterWrapper(filterName, ifilter));

            closeDialog();
            // The bean carries the panel's tab settings even when no tab is created; updateBlotter
            // reads only its filter name in that case.
            FilterTabBean filterTabBean = new FilterTabBean(filterName, addTabPanel.getTabName());
            filterTabBean.setTabColor(addTabPanel.getTabColor());
            filterTabBean.setFontColor(addTabPanel.getFontColor());
            filterTabBean.setTabSort(addTabPanel.getTabSort());
            filterTabBean.setTabLayout(addTabPanel.getTabLayout());
            shareFilters(ifilter, isCreatingTab, filterTabBean);
            // The backup is dropped so the next create reads a fresh one.
            source = null;
            return true;
        } catch (Throwable t) {
            // For an Error the cause's message is shown, which is the message of the
            // SecurityException wrapped by the generated code.
            String lMessage = t.getMessage();
            if (t instanceof Error) {
                Throwable lThrowable = t.getCause();
                if (lThrowable != null) {
                    lMessage = lThrowable.getMessage();
                }
            }
            errorPane.addMessage(MessageFormat.format("Unable to apply filter.\nException: {0}\nError Message: {1}", t.getClass().getName(), lMessage));
            // Rolls back: the filter is removed, filtering stops and the previous source is
            // restored.
            filterUtility.removeFilters(Collections.singletonList(filterName));
            filterUtility.stopFiltering();
            writeSource();
            return false;
        }
    }

    /**
     * Only BasicBlotter instances of this row type are updated; the dialog's own blotter is
     * included.
     */
    private void shareFilters(ICustomFilter filter, boolean isCreatingTab, FilterTabBean filterTabBean) {
        List<IBlotter> blotters = MainPTSFrame.getInstance().getBlotters(ptsDataType);
        for (IBlotter blotter: blotters) {
            if (blotter instanceof BasicBlotter) {
                updateBlotter((BasicBlotter)blotter, filter, isCreatingTab, filterTabBean);
            }
            
        }
    }

    private void updateBlotter(BasicBlotter blotter, ICustomFilter filter, boolean isCreatingTab, FilterTabBean filterTabBean) {
        String currentFilter = blotter.getCustomTitlePanel().getCurrentFilter();

        // A blotter filtering through another utility gets its own new instance, because the
        // generated class keeps per-instance row and logging state; if creation fails, the error
        // is logged and the shared instance is used.
        if (blotter.getFilter() != filterUtility) {

            try {
                filter = (ICustomFilter) filter.getClass().newInstance();
            } catch (Throwable t) {
                Log.error(CustomFilterDialog.class.getSimpleName(), "updateBlotter", "Error occured while creating instance of filter" + filter.getClass().getName(), t);
            }

        } 
        
        blotter.getFilter().updateFilterList(filterTabBean.getFilterName(), filter);
        
        blotter.getCustomTitlePanel().populateFilterCombo();
        
        // Only a blotter already showing this filter name re-applies it; a failure there is logged
        // and reported for that blotter alone.
        if (currentFilter.equals(filterTabBean.getFilterName())) {
            try {
                blotter.getFilter().startFiltering(filter);
            } catch (Exception e) {
                Log.logException(5, e);
                UIUtils.showError("Unable to apply filter on " + blotter.getBlotterName() + " : " + e.getMessage());
            }
        }

        // The tab is added everywhere, but activated and applied only where this filter is the
        // current one.
        if (isCreatingTab) {
            blotter.getTabbedFilterPane().addTab(filterTabBean);
            if (currentFilter.equals(filterTabBean.getFilterName())) {
                blotter.getTabbedFilterPane().setActiveFilter(filterTabBean.getFilterName());
                blotter.getTabbedFilterPane().applyTabSettingsToBlotter(filterTabBean.getFilterName());
            }
        }
    }

    public void keyPressed(KeyEvent event) {
    }

    public void keyReleased(KeyEvent event) {
        // Escape on the dialog closes it like Cancel.
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            closeDialog();
        }
    }

    public void keyTyped(KeyEvent event) {
    }

    /**
     * Create-tab controls; the check box and name field come from AddPanel.
     */
    private class AddTabButtonPanel extends AddPanel {
        public AddTabButtonPanel() {
            super("Create Tab:");
            setTabLayoutComboBox("", (BasicBlotter)blotter);
            setTabSortComboBox("", (BasicBlotter)blotter);
        }

        /**
         * A filter with no stored config, such as a new one, gets null colours and empty layout
         * and sort.
         */
        public void updateFields(String filterName) {
            String currentName = FilterConfigManager.getInstance().getTab(ptsDataType, filterName);

            // get settings from the reloaded filter
            BasicFilter filter = FilterConfigManager.getInstance().getFilters(ptsDataType).get(filterName);

            FilterTabBean filterTabBean = new FilterTabBean(filterName, currentName);

            filterTabBean.setFontColor(filter != null ? filter.getFontColor() : null);
            filterTabBean.setTabColor(filter != null ? filter.getTabColor() : null);
            filterTabBean.setTabLayout(filter != null ? filter.getTabLayout() : "");
            filterTabBean.setTabSort(filter != null ? filter.getTabSort() : "");
            resetFields(filterTabBean, (BasicBlotter) blotter);
        }

        public boolean isCreatingTab() {
            return addCheckBox.isSelected();
        }

        @Override
        public String getTabName() {
            return nameField.getText().trim();
        }

        /**
         * With Create Tab unchecked, every value is null or empty, which stores the filter without
         * a tab.
         */
        public void storeTab(String filterName) {
            String tabName = isCreatingTab() ? nameField.getText().trim() : null;
            Color tabColor = isCreatingTab() ? getTabColor() : null;
            Color fontColor = isCreatingTab() ? getFontColor() : null;
            String tabSort = isCreatingTab() ? getTabSort() : "";
            String tabLayout = isCreatingTab() ? getTabLayout() : "";

            // Without a blotter manager the full bean goes to FilterConfigManager; with one, only
            // the filter and tab names are passed.
            if (blotter.getBlotterManager() == null) {
                FilterTabBean filterTabBean = new FilterTabBean(filterName, tabName);
                filterTabBean.setFontColor(fontColor);
                filterTabBean.setTabColor(tabColor);
                filterTabBean.setTabLayout(tabLayout);
                filterTabBean.setTabSort(tabSort);
                FilterConfigManager.getInstance().addTab(ptsDataType, (BasicBlotter) blotter, filterTabBean, true);
            } else {
                blotter.getBlotterManager().getBlotterFilterManager().addTab(filterName, tabName, blotter);
            }
        }
    }

    /**
     * Combo index 0 is None, 1 Slow, 2 Medium, 3 Fast; the three rates come from the property
     * file.
     */
    private class RefreshPanel extends JPanel {
        private JComboBox combo;
        private int SLOW;
        private int MEDIUM;
        private int FAST;

        /**
         * Rates are re-read each time so property changes show on the next dialog.
         */
        public void initFields() {
            int frequency = FilterGroupUpdater.getInstance().getFrequency(ptsDataType);
            FAST = PropertyFile.getInstance().getFastFilterRate();
            MEDIUM = PropertyFile.getInstance().getMediumFilterRate();
            SLOW = PropertyFile.getInstance().getSlowFilterRate();
            updateFrequency(frequency);
        }

        /**
         * Thresholds assume FAST <= MEDIUM <= SLOW: if they were 2, 5 and 10, frequency 4 selects
         * Medium and 12 falls through to None, as does 0 or less.
         */
        public void updateFrequency(int frequency) {
            if (frequency <= 0) {
                combo.setSelectedIndex(0);
            } else if (frequency <= FAST) {
                combo.setSelectedIndex(3);
            } else if (frequency <= MEDIUM) {
                combo.setSelectedIndex(2);
            } else if (frequency <= SLOW) {
                combo.setSelectedIndex(1);
            } else {
                combo.setSelectedIndex(0);
            }

        }

        /**
         * The combo must exist before initFields selects an index in it.
         */
        public RefreshPanel() {
            setLayout(new GridBagLayout());

            GridBagConstraints gbc = new GridBagConstraints();
            JButton helpButton = HelpManager.createHelpButton("filter_group");
            combo = new JComboBox(new String[]{"None", "Slow", "Medium", "Fast"});
            initFields();

            setGridBagConstraints(gbc, -1, -1, 0.0d, 0.0d, new Insets(0, 0, 0, 3), GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL);
            add(new JLabel("Refresh Rate:"), gbc);

            gbc.weightx = 1.0d;
            add(combo, gbc);

            gbc.weightx = 0.0d;
            add(helpButton, gbc);
        }

        public void saveFrequency() {
            int freq = 0;
            // None saves 0; the other entries save the matching rate.
            switch (combo.getSelectedIndex()) {
                case 0:
                    freq = 0;
                    break;
                case 1:
                    freq = SLOW;
                    break;
                case 2:
                    freq = MEDIUM;
                    break;
                case 3:
                    freq = FAST;
                    break;
            }

            FilterGroupUpdater.getInstance().setFrequency(blotter, freq);
        }

    }

    /**
     * Method getColumnDisplayName.
     */
    private String getColumnDisplayName(String colName) {
        // Uses the blotter manager's column preference map or, without a manager,
        // ColumnPreferenceManager keyed by the layout's blotter number; the name is replaced only
        // when a custom display name is flagged and set.
        String displayName = colName;
        if (blotter != null) {
            ColumnPreferences colPrefs = null;
            if (blotter.getBlotterManager() != null) {
                colPrefs = blotter.getBlotterManager().getBlotterPreferencesManager().getColumnPreferencesMap().get(colName);
            } else {

                // get the column preferences for this column
                int blotterNumber = BlotterLayoutManager.getBlotterNumber(((BasicBlotter) blotter).getLayoutType());
                ColumnPreferenceManager colPrefMgr = ColumnPreferenceManager.getInstance();
                colPrefs = colPrefMgr.getColumnPreferences(blotterNumber, colName);
            }
            if ((colPrefs != null) && (colPrefs.isCustomDisplayName()) && (colPrefs.getDisplayName() != null)) {
                displayName = colPrefs.getDisplayName();
            }

        }
        return displayName;
    }

    /**
     * Display names in accessMethods order, using preference-based names; accessMethods must be
     * non-null.
     */
    private List<String> getDisplayList() {
        List<String> list = new ArrayList<String>();
        for (AbstractAccessMethod m : accessMethods) {
            list.add(getColumnDisplayName(m.getName()));
        }
        return list;
    }

    private List<String> getDisplayList(List<String> colNames) {
        List<String> displayList = new ArrayList<String>();
        for (String name : colNames) {
            displayList.add(getColumnDisplayName(name));
        }
        // Unlike the TableUtilities variants, this one returns the names sorted.
        Collections.sort(displayList);
        return displayList;

    }

    /**
     * Method getActualName.
     */
    private String getActualName(Object value, int selectedIndex) {
        // Example with 12 access methods: index 3 gives accessMethods[3]'s column name, index 14
        // gives customColumns[2]'s name, and without access methods a built-in entry gives the
        // combo text itself.
        String colName = (String) value;
        if (accessMethods != null && accessMethods.length > selectedIndex) {
            colName = accessMethods[selectedIndex].getColumnName();
        } else if (getCustomColumnIndex(selectedIndex) >= 0) {
            selectedIndex = getCustomColumnIndex(selectedIndex);
            colName =  customColumns.get(selectedIndex).getColumnName();
        }
        return colName;
    }

    private List<String> getDisplayList(AbstractAccessMethod[] actualNames, IBlotter blotter) {
        List<String> list = new ArrayList<String>();
        for (AbstractAccessMethod m : actualNames) {
            // Unsorted; showDialog sorts the resulting vector.
            list.add(TableUtilities.getColumnDisplayName(blotter, m.getName()));
        }
        return list;
    }

    private List<String> getDisplayList(String[] actualNames, IBlotter blotter) {
        List<String> list = new ArrayList<String>();
        for (String m : actualNames) {
            list.add(TableUtilities.getColumnDisplayName(blotter, m));
        }
        return list;
    }

    /**
     * Constructor for CustomFilterDialog.
     */
    public CustomFilterDialog(FilterUtility filter, short ptsData) {
        // Delegates; the row type still comes from the FilterUtility.
        this(filter);
    }

    public String getFileName(short ptsData, String filterDir, String className) {
        // Example: filterDir F, sub folder order and class orderfiltermy_filter give
        // F/order/orderfiltermy_filter.java using the platform separator.
        return filterDir + File.separator + filterUtility.getSubFolder(ptsData) + File.separator + className + ".java";
    }

    public String getClassName(short ptsData, String filterName) {
        // Spaces become underscores: my filter gives orderfiltermy_filter for sub folder order.
        return (filterUtility.getSubFolder(ptsData)) + "filter" + filterName.replace(' ', '_');
    }

    /**
     * Method getSubFolder.
     */
    public static String getSubFolder(short ptsDataType) {
        // Any type not listed is logged and falls back to "basket".
        switch (ptsDataType) {
            case 1:
                return "basket";
            case 2:
                return "wave";
            case 3:
                return "basketdetail";
            case 4:
                return "wavedetail";
            case 5:
                return "order";
            case 6:
                return "basketsummaryblotter";
            case 8:
                return "index";
            case 9:
                return "indexwave";
            case 11:
                return "indexdetail";
            case 13:
                return "activity";
            case 14:
                return "staging";
            case 15:
                return "indexwavedetail";
            case 16:
                return "position";
            case 17:
                return "quote";
            case 19:
                return "inboundorder";
            case 20:
                return "outboundticket";
            case 21:
                return "inboundticket";
            case 22:
                return "indication";
            default:
                Log.error("CustomFilterDialog", "getSubFolder", "Unknown datatype: " + ptsDataType);
                return "basket";
        }
    }

    /**
     * Fills Add/Edit from a saved filter: the formula comes from the loaded class. If loading
     * fails, the formula is read from the source file as commented lines followed by return true,
     * so the text compiles and the user can fix it.
     */
    public void updateFilterFields(String filterName) {
        tabbedPane.setSelectedIndex(0);
        String subfolder = filterUtility.getSubFolder(ptsDataType);
        String tempstr = subfolder + "filter";

        String formula = "";

        // Detached so replacing the text does not hide the logical operator combo enabled below.
        formulaArea.getDocument().removeDocumentListener(formulaAreaListener);

        clearText();
        errorPane.clearErrors();
        valueField.setText("");
        filterNameField.setText(filterName);
        try {
            // Class name is sub folder + "filter" + the name as given, qualified by the sub folder
            // package.
            ICustomFilter ifilter = filterUtility.getFilter(subfolder + '.' + tempstr + filterName, filterDir);
            formula = ifilter.getFormula();

            // set logic operator visible
            isEnabled = true;
            logicalOperators.setEnabled(isEnabled);
            logicalOperators.setVisible(isEnabled);
        }
        catch (Throwable t) {
            Log.logException(5, t);
            StringBuilder lStringBuilder = new StringBuilder("// Unable to compile or load filter!");

            String COMMENT_LINE = "//";
            lStringBuilder.append(SystemUtils.LINE_SEPARATOR).append(COMMENT_LINE).append(" Please, review the formula below.");
            // First get the formula from the source code
            boolean lGetFormulaFlag = false;
            LineIterator lLineIterator = null;
            String lFormula = null;
            try {
                lLineIterator = FileUtils.lineIterator(new File(filterUtility.getFileName(
                        ptsDataType,
                        filterDir,
                        filterUtility.getClassName(ptsDataType, filterName))));
                // The formula literal is on the line right after the getFormula declaration.
                loop: while (lLineIterator.hasNext()) {
                    String lLine = lLineIterator.nextLine();
                    if (lGetFormulaFlag) {
                        lFormula = lLine;
                        break loop;
                    }
                    lGetFormulaFlag = FORMULA_STRING.equals(lLine);
                }
            }
            catch (IOException e) {
                Log.logException(5, e);
            } finally {
                LineIterator.closeQuietly(lLineIterator);
            }
            lStringBuilder.append(SystemUtils.LINE_SEPARATOR).append(SystemUtils.LINE_SEPARATOR).append(COMMENT_LINE);
            // The text between the first two quotes is taken, and each stored \n escape becomes a
            // new line starting with //, so every formula line is commented out.
            lStringBuilder.append(StringUtils.replace(StringUtils.substringBetween(lFormula, "\""), "\\n", SystemUtils.LINE_SEPARATOR + "//"));

            lStringBuilder.append(SystemUtils.LINE_SEPARATOR).append(SystemUtils.LINE_SEPARATOR).append("return true;");
            formula = lStringBuilder.toString();
        }

        addTabPanel.updateFields(filterName);
        // The default 15 is replaced in both branches: by the blotter manager's rate for this
        // filter, or the row type's delay.
        int frequency = 15;
        if (blotter.getBlotterManager() != null) {
            frequency = blotter.getBlotterManager().getBlotterFilterManager().getRefreshRate(filterName, blotter);
        } else {
            frequency = FilterGroupUpdater.getInstance().getDelay(ptsDataType);
        }

        refreshPanel.updateFrequency(frequency);
        // Backticks written by writeFormula in place of quotes are turned back into quotes.
        formulaArea.setText(formula.replace('`', '"'));

        formulaArea.getDocument().addDocumentListener(formulaAreaListener);
    }

    public void selectReorderTab() {
        // Index 2 is the Hide/Show tab.
        tabbedPane.setSelectedIndex(2);
    }

    /**
     * @return the filterNameField
     */
    protected JTextField getFilterNameField() {
        return filterNameField;
    }

    /**
     * @param pFileNameField the filterNameField to set
     */
    protected void setFilterNameField(JTextField pFileNameField) {
        filterNameField = pFileNameField;
    }
}
