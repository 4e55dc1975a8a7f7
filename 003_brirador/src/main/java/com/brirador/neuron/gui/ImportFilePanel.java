/*
 * Swing panel, shown in a modal dialog, that parses a delimited or fixed-width text file into an
 * editable table, lets the user title each column by double-clicking its header, checks the rows
 * and then hands them to a staging blotter or turns them into baskets. Parse settings and column
 * titles can be saved to, and reloaded from, a properties profile. On OK, createSymbols checks the
 * column titles and cell values and converts rows into BasketSymbolStatus objects. It can also
 * check them against the security master, and createBaskets then groups them by up to three chosen
 * fields on a worker thread. Column titles held in the ParsedFileTableModel drive every later
 * step, so header renames, profile loads and resets keep header values and model names in step.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Security;
import com.brirador.neuron.client.ParsedFileTableModel;
import com.brirador.neuron.client.TableSorter;
import com.brirador.neuron.gui.components.CustAccStratFields;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Directory;
import com.brirador.utils.Fields;
import com.brirador.utils.FlexibleFileParser;
import com.brirador.utils.Log;
import com.brirador.utils.PreferenceRegistry;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.dialog.DialogStateListener;
import com.brirador.utils.gui.dialog.DialogStatePanel;
import com.brirador.utils.properties.PropertyFile;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The panel is its own ActionListener for every button, checkbox and the separator combo. The
 * blotter combo and the cell editor use the two listener fields below instead. The parse-setting
 * fields (fieldDelimiter, isFixedWidth, excludeThisText, thisText, columnWidths) are read by
 * loadData and written by saveProfile, and loadProfile overwrites most of them.
 */
public class ImportFilePanel extends JPanel implements ActionListener, KeyListener, DialogStateListener {
    /**
     * Path of the last chosen data file. It is seeded from the preference registry in the
     * constructor and replaced by the canonical path each time a file is picked.
     */
    private String datafilePath = "";
    private boolean isFixedWidth = false;
    private boolean excludeBlankLines = true;
    private boolean excludeThisText = false;
    /**
     * Column count used by addRow and getBSSIndexMap. It starts at 16, the size columnWidths is
     * built with. loadData sets it back to columnWidths.length, and setFixedWidths sets it to the
     * table model's column count.
     */
    private int columns = 16;
    private String thisText = "";
    /**
     * Rows from the last successful parse, each a list of cell strings. initializeFields replaces
     * it with an empty list, and loadProfile uses its size to refresh the name count.
     */
    private ArrayList tableData;
    /**
     * Delimiter string copied from delimter at the separator combo's selected index. Empty means
     * no separator is chosen, and loadData requires that whenever fixed width is on.
     */
    private String fieldDelimiter = "";
    /**
     * Per-model-column widths for fixed-width parsing; 0 means no width set. The array is created
     * once here with length 16 and is never reallocated; setFixedWidths and loadProfile only
     * overwrite its entries.
     */
    private int[] columnWidths = new int[columns];

    /**
     * Modal dialog built anew by each showDialog call. It is also handed to the parser in loadData
     * and is hidden or disposed by OK, Cancel and basket creation.
     */
    private JDialog dialog;

    private JTextField inputFileField;
    private JButton fileSelectButton;
    private JButton loadButton;
    private JButton saveProfileButton;

    private JCheckBox excludeBlanksCheckbox;
    private JCheckBox excludeLineWithCheckbox;
    private JTextField excludedTextField;
    private JTextField profileField;
    private JButton profileSelectButton;
    private JButton profileLoadButton;
    private JCheckBox fixedWidthCheckbox;
    private JButton colWidthButton;
    private JButton okButton;
    private JButton cancelButton;
    private JButton addRowButton;
    private JButton deleteRowButton;
    private JButton clearButton;

    private ParsedFileTableModel tModel = null;
    private TableSorter sortedModel;
    private JTable jTable1 = null;
    private JScrollPane scrollPane = null;
    private JComboBox separatorComboBox;
    /**
     * separatorList and delimter are parallel arrays: the combo shows separatorList, and index i
     * selects delimter[i]. For example, index 2 "comma(,)" gives ",". Index 0, the empty entry,
     * means no separator.
     */
    private String[] separatorList = {"", "space", "comma(,)", "tab", "semi-colon(;)", "colon(:)", "vertical bar(|)"};
    private String[] delimter = {"", " ", ",", "\t", ";", ":", "|"};
    /**
     * Titles offered in the header picker. getBSSIndexMap uses each title's position in this array
     * as the code validateData switches on: 0 Symbol, 1 Side, 2 TotalShares, 3 StrikePrice, 9
     * UserQty, 10 UserPrice, 13 Weight. Reordering the array changes which check runs for each
     * title. "Default" is turned back into a ColumnN title by HeaderListener.
     */
    private String[] colNames = {"Symbol",
                                 "Side",
                                 "TotalShares",
                                 "StrikePrice",
                                 "Country",
                                 "Currency",
                                 "Sector",
                                 "Industry",
                                 "Account",
                                 "UserQty",
                                 "UserPrice",
                                 "UDF1",
                                 "UDF2",
                                 "Weight",
                                 "Default"
                                };
    private JTextField sourcetextField;
    private StagingBlotter stBlotter;
    private JLabel labelNumShares;
    private JLabel labelNumNames;
    /**
     * Values shown in the two stats labels. numNames also bounds how many rows computeNumShares
     * sums, so it must track the model's row count.
     */
    private int numShares;
    private int numNames;
    /**
     * Set by validateData when it finds a column titled Side, and read by validateTotalShares when
     * a negative quantity must be checked against that row's side.
     */
    private boolean sideExists = false;
    private int sideCol = -1;
    /**
     * Parsed and range-checked by validateIndexImport, then read by createBaskets when it builds
     * index baskets. They hold no useful value until that validation has run.
     */
    private double divisor;
    private int deltas;
    private String blotters[] = {"Staging",
                                 "Basket",
                                 "Index"};
    /**
     * Initial choices for the three group-by combos. Index 0, the empty string, means "no
     * grouping", which createBaskets tests through getSelectedIndex() != 0. tableChanged can
     * replace these models with the current column titles.
     */
    private String[] groupByNames = {"",
                                     "Symbol",
                                     "Side",
                                     "Account",
                                     "StrikePrice",
                                     "Country",
                                     "Currency",
                                     "Sector",
                                     "Industry",
                                     "UDF1",
                                     "UDF2"};

    private DialogStatePanel dialogStatePanel = null;
    private JComboBox blotterSelection;
    private JComboBox orderSeparator1;
    private JComboBox orderSeparator2;
    private JComboBox orderSeparator3;
    private CardLayout infoController;
    private CardLayout groupByController;
    private JPanel infoParent;
    private JPanel groupByParent;
    private JTextField tradableBasketID;
    private JTextField indexBasketID;
    private JComboBox basketSide;
    private JTextField indexDivisor;
    private JTextField indexDeltas;
    /**
     * One customer/account/strategy set per basket type. createSymbols picks basketCustAccStrat
     * for Basket imports and indexCustAccStrat for Index imports.
     */
    private CustAccStratFields basketCustAccStrat = new CustAccStratFields();
    private CustAccStratFields indexCustAccStrat = new CustAccStratFields();
    private HeaderListener headerListener;
    private JTableHeader header;
    /**
     * True while the Staging (or empty) blotter is selected. createSymbols then refuses to import
     * when the Origin field is empty. Basket and Index imports skip that check.
     */
    private boolean checkOrigin = true;
    private JTabbedPane tableActionTab = null;
    /**
     * Set after a profile has been applied. handleLoadButtonAction uses it, together with whether
     * rows already existed, to decide between reapplying the profile and resetting titles to
     * ColumnN.
     */
    private boolean profileLoaded;

    /**
     * Run when the user presses Enter in a cell editor (see ImportFileTableEditor), so the #
     * Shares total picks up edits to TotalShares cells.
     */
    private final ActionListener editComplete =
        new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                computeNumShares();
            }
        }; //actionListener

    /**
     * Switches the option cards for the chosen blotter, then re-evaluates the Side column state
     * before activateSeparators runs. activateSeparators reads headerListener.isSideSelected, so
     * checkSideSelected must come first. Basket and Index enable grouping and drop the Origin
     * requirement; Staging restores it.
     */
    private final ActionListener blotterSelectListener = new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    String blotter = ((JComboBox) event.getSource()).getSelectedItem().toString();
                    selectBasketOptions(blotter);
                    headerListener.checkSideSelected(jTable1.getColumnModel().getColumns());

                    if (!blotter.equals("") && !blotter.equals("Staging")) {
                        activateSeparators(true);
                        checkOrigin = false;
                        sourcetextField.setEnabled(false);
                    }
                    else {
                        activateSeparators(false);
                        checkOrigin = true;
                        sourcetextField.setEnabled(true);
                    }
                }
        };


    /**
     * Fields must exist before drawComponents lays them out. getTablePanel, reached from
     * drawComponents, also builds the table model and headerListener that the listeners and
     * activateSeparators depend on.
     */
    public ImportFilePanel() {
        datafilePath = PreferenceRegistry.getBasketsFileChooserPath();
        createFields();
        drawComponents();
    }


    /**
     * Builds every control and wires its listener; no layout happens here. The blotter combo gets
     * blotterSelectListener instead of this panel. DialogStatePanel receives this panel as its
     * listener plus the two customer combos, the blotter combo and the separator combo.
     */
    private void createFields() {
        inputFileField = new JTextField(8);
        inputFileField.setName("File");
        fileSelectButton = ButtonIconLoader.createFileNavigateButton();
        fileSelectButton.setToolTipText("Select Basket");
        fileSelectButton.setName("File ...");
        fileSelectButton.addActionListener(this);

        loadButton = ButtonIconLoader.createFileOpenButton();
        loadButton.setToolTipText("Load Basket");
        loadButton.setName("Load");
        loadButton.addActionListener(this);

        saveProfileButton = ButtonIconLoader.createSaveButton();
        saveProfileButton.setToolTipText("Save Profile");
        saveProfileButton.setName("Save Profile");
        saveProfileButton.addActionListener(this);

        excludeBlanksCheckbox = new JCheckBox();
        excludeBlanksCheckbox.setName("Exclude Blank Lines");
        excludeBlanksCheckbox.setText("Exclude Blank Lines");
        excludeBlanksCheckbox.addActionListener(this);

        excludeLineWithCheckbox = new JCheckBox();
        excludeLineWithCheckbox.setName("Exclude Lines With");
        excludeLineWithCheckbox.setText("Exclude Lines With");
        excludeLineWithCheckbox.addActionListener(this);

        excludedTextField = new JTextField(10);
        excludedTextField.setName("Excluded Text");

        profileField = new JTextField(8);
        profileField.setName("Profile");
        profileSelectButton = ButtonIconLoader.createFileNavigateButton();
        profileSelectButton.setToolTipText("Select Profile");
        profileSelectButton.setName("Profile ...");
        profileSelectButton.addActionListener(this);

        profileLoadButton = ButtonIconLoader.createFileOpenButton();
        profileLoadButton.setToolTipText("Load Profile");
        profileLoadButton.setName("Profile Load");
        profileLoadButton.addActionListener(this);

        fixedWidthCheckbox = new JCheckBox();
        fixedWidthCheckbox.setSelected(false);
        fixedWidthCheckbox.setName("Fixed Width");
        fixedWidthCheckbox.setText("Fixed Width");
        fixedWidthCheckbox.addActionListener(this);

        colWidthButton = new JButton("Set Column Widths");
        colWidthButton.setName("Set Column Widths");
        colWidthButton.addActionListener(this);
        // The width button is only usable in fixed-width mode; fixedWidthChanged and loadProfile
        // keep it in step with isFixedWidth.
        colWidthButton.setEnabled(isFixedWidth);

        separatorComboBox = new JComboBox<>(separatorList);
        separatorComboBox.setName("Separator");
        separatorComboBox.addActionListener(this);

        addRowButton = new JButton("Add Row");
        ButtonIconLoader.loadIcon("add.gif", addRowButton);
        addRowButton.setName("Add Row");
        addRowButton.addActionListener(this);

        deleteRowButton = new JButton("Delete Row");
        ButtonIconLoader.loadIcon("delete.gif", deleteRowButton);
        deleteRowButton.setName("Delete Row");
        deleteRowButton.addActionListener(this);

        clearButton = new JButton("Clear");
        ButtonIconLoader.loadIcon("clear.gif", clearButton);
        clearButton.addActionListener(this);
        sourcetextField = new JTextField();
        sourcetextField.setName("Origin");
        blotterSelection = new JComboBox<>(new DefaultComboBoxModel(blotters));
        blotterSelection.setPreferredSize(new Dimension(250, 21));
        blotterSelection.setName("Blotter Selection");
        blotterSelection.addActionListener(blotterSelectListener);
        orderSeparator1 = new JComboBox<>(new DefaultComboBoxModel(groupByNames));
        orderSeparator1.setName("Order Separator 1");
        orderSeparator2 = new JComboBox<>(new DefaultComboBoxModel(groupByNames));
        orderSeparator2.setName("Order Separator 2");
        orderSeparator3 = new JComboBox<>(new DefaultComboBoxModel(groupByNames));
        orderSeparator3.setName("Order Separator 3");
        tradableBasketID = new JTextField();
        tradableBasketID.setName("Tradable Basket ID");
        indexBasketID = new JTextField();
        indexBasketID.setName("Index Basket ID");
        // The side combo lists display items from Fields.SIDE1. createBaskets converts the chosen
        // display item back to its value with Fields.getValue before passing it to basket
        // creation.
        basketSide = new JComboBox<>(new DefaultComboBoxModel(Fields.getDisplayItems(Fields.SIDE1)));
        basketSide.setName("Basket Side");
        indexDivisor = new JTextField();
        indexDivisor.setName("Index Divisor");
        indexDeltas = new JTextField();
        indexDeltas.setName("Index Deltas");
        basketCustAccStrat.customerComboBox.setName("Basket Customer");
        basketCustAccStrat.accountComboBox.setName("Basket Account");
        basketCustAccStrat.strategyField.setName("Basket Strategy");
        indexCustAccStrat.customerComboBox.setName("Index Customer");
        indexCustAccStrat.accountComboBox.setName("Index Account");
        indexCustAccStrat.strategyField.setName("Index Strategy");

        // The panel passes itself as the DialogStateListener, so dialogStateRestored is its
        // callback for these four components.
        dialogStatePanel = new DialogStatePanel(this,
                                                "ImportFilePanel",
                                                1,
                                                new Component[] {basketCustAccStrat.customerComboBox,
                                                                 indexCustAccStrat.customerComboBox,
                                                                 blotterSelection,
                                                                 separatorComboBox});
    }

    /**
     * Filter and option controls go at the top, and the tabbed table and import options fill the
     * rest.
     */
    private void drawComponents() {
        setLayout(new BorderLayout());
        add(getFilterPanel(), BorderLayout.NORTH);
        add(getTablePanel(), BorderLayout.CENTER);
    }

    /**
     * Lays out two columns: the file path with separator and exclusion options on the left, and
     * the profile path with fixed-width and Origin controls on the right. A stats row sits below
     * them. The # Names and # Shares labels are created here rather than in createFields, so
     * updateNumNames and updateNumShares depend on this having run. The excludeBlanksCheckbox is
     * not placed in this layout.
     */
    private JPanel getFilterPanel() {
        JPanel filterPanel = new JPanel();
        filterPanel.setLayout(new BorderLayout());

        JPanel columnsRow = new JPanel();
        columnsRow.setLayout(new GridLayout(1, 2, 10, 10));
        JPanel fileAndSeparatorPanel = new JPanel();
        fileAndSeparatorPanel.setLayout(new BorderLayout());

        JPanel filePanel = new JPanel();
        filePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        filePanel.setLayout(new BorderLayout());
        filePanel.add(new JLabel("File  "), BorderLayout.WEST);
        filePanel.add(inputFileField, BorderLayout.CENTER);

        JPanel fileButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        fileButtons.add(fileSelectButton);
        fileButtons.add(loadButton);
        filePanel.add(fileButtons, BorderLayout.EAST);

        JPanel separatorPanel = new JPanel();
        separatorPanel.setLayout(new GridLayout(2, 2, 5, 5));
        separatorPanel.add(new JLabel("File Separator", SwingConstants.LEFT));
        separatorPanel.add(separatorComboBox);
        separatorPanel.add(excludeLineWithCheckbox);
        separatorPanel.add(excludedTextField);
        fileAndSeparatorPanel.add(filePanel, BorderLayout.NORTH);
        fileAndSeparatorPanel.add(separatorPanel, BorderLayout.CENTER);

        JPanel profileAndOptionsPanel = new JPanel();
        profileAndOptionsPanel.setLayout(new BorderLayout());

        JPanel profilePanel = new JPanel();
        profilePanel.setLayout(new BorderLayout());
        profilePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        profilePanel.add(new JLabel("Profile  "), BorderLayout.WEST);
        profilePanel.add(profileField, BorderLayout.CENTER);

        JPanel profileButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        profileButtons.add(profileSelectButton);
        profileButtons.add(profileLoadButton);
        profileButtons.add(saveProfileButton);
        profilePanel.add(profileButtons, BorderLayout.EAST);


        JPanel optionsPanel = new JPanel();
        optionsPanel.setLayout(new GridLayout(2, 2, 5, 5));
        optionsPanel.add(fixedWidthCheckbox);
        optionsPanel.add(colWidthButton);
        optionsPanel.add(new JPanel()); // blank
        JPanel originPanel = new JPanel();
        originPanel.setLayout(new BorderLayout());
        originPanel.add(new JLabel("Origin  "), BorderLayout.WEST);
        originPanel.add(sourcetextField, BorderLayout.CENTER);
        optionsPanel.add(originPanel);

        profileAndOptionsPanel.add(profilePanel, BorderLayout.NORTH);
        profileAndOptionsPanel.add(optionsPanel, BorderLayout.CENTER);

        columnsRow.add(fileAndSeparatorPanel);
        columnsRow.add(profileAndOptionsPanel);

        JPanel statsPanel = new JPanel(new GridLayout(1, 4));
        labelNumNames = new JLabel("# Names: 0");
        labelNumNames.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        labelNumNames.setName("# Names");
        labelNumShares = new JLabel("# Shares: 0");
        labelNumShares.setName("# Shares");
        labelNumShares.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        statsPanel.add(labelNumNames);
        statsPanel.add(labelNumShares);
        statsPanel.add(new JLabel(""));
        statsPanel.add(new JLabel(""));

        JPanel eastPanel = new JPanel();
        eastPanel.setLayout(new FlowLayout());

        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(statsPanel, BorderLayout.CENTER);
        bottomPanel.add(eastPanel, BorderLayout.EAST);

        filterPanel.add(columnsRow, BorderLayout.CENTER);
        filterPanel.add(bottomPanel, BorderLayout.SOUTH);
        filterPanel.setBorder(BorderFactory.createEmptyBorder(6, 12, 6, 12));

        return filterPanel;
    }

    /**
     * Both helpers show a modal option pane and return only after the user dismisses it.
     * setWarning uses a warning icon; setMessage is used for errors and titled "Error".
     */
    private synchronized void setWarning(String msg) {
        JOptionPane.showMessageDialog(this, msg, "Warning", JOptionPane.WARNING_MESSAGE);
    }

    private synchronized void setMessage(String msg) {
        JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * The JTable shows data through a TableSorter wrapping the ParsedFileTableModel, so view row
     * indexes differ from model rows once sorted. Code that edits rows converts them with
     * sortedModel.getModelRow, as deleteRows does.
     */
    private JPanel getTablePanel() {
        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new BorderLayout());

        JPanel northPanel = new JPanel();
        northPanel.setLayout(new BorderLayout());

        JPanel tableContentPanel = new JPanel();
        tableContentPanel.setLayout(new BorderLayout());

        tModel = new ParsedFileTableModel();
        sortedModel = new TableSorter(tModel);
        jTable1 = new JTable(sortedModel);
        jTable1.setName("Main Table");
        // String cells are edited with an ImportFileTableEditor, whose Enter key recomputes the
        // share total through editComplete.
        jTable1.setDefaultEditor(String.class,
                                 new DefaultCellEditor(new ImportFileTableEditor(this)));
        jTable1.setShowGrid(true);
        jTable1.setGridColor(Color.gray);
        sortedModel.addMouseListenerToHeaderInTable(jTable1);
        jTable1.setPreferredScrollableViewportSize(new Dimension(700, 100));
        // With auto-resize off, columns keep their own widths and the scroll pane scrolls
        // horizontally when many columns are parsed.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrollPane = new JScrollPane(jTable1);
        scrollPane.getViewport().setViewPosition(new Point(0, 0));
        tableContentPanel.add(scrollPane, BorderLayout.CENTER);
        scrollPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6),
                                                                BorderFactory.createEtchedBorder()));

        //add button panel on south
        JPanel tableButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        tableButtonPanel.add(addRowButton);
        tableButtonPanel.add(deleteRowButton);
        tableButtonPanel.add(clearButton);
        tableContentPanel.add(tableButtonPanel, BorderLayout.SOUTH);
        tableContentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        header = jTable1.getTableHeader();
        // The header listener is kept in a field because the blotter listener, loadProfile,
        // resetColumnNames, activateSeparators and the basket checks all consult its Side state.
        header.addMouseListener(headerListener = new HeaderListener(this, header, jTable1));

        JPanel southPanel = new JPanel(new BorderLayout());
        JPanel okCancelPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        okButton = ButtonIconLoader.createOKButton();
        okButton.setName("OK");
        okButton.addActionListener(this);
        cancelButton = ButtonIconLoader.createCancelButton();
        cancelButton.setName("Cancel");
        cancelButton.addActionListener(this);
        okCancelPanel.add(okButton);
        okCancelPanel.add(cancelButton);

        // Tab 0 holds the table and row buttons, and tab 1 holds the import destination.
        // initializeFields returns to tab 0.
        tableActionTab = new JTabbedPane();
        tableActionTab.setName("TableAction TabbedPane");
        tableActionTab.add("Symbols", tableContentPanel);
        // getActionPanel calls activateSeparators, which reads headerListener, so this call must
        // stay after the listener is created above.
        tableActionTab.add("Import into", getActionPanel());
        tablePanel.add(tableActionTab, BorderLayout.CENTER);

        southPanel.add(dialogStatePanel, BorderLayout.WEST);
        southPanel.add(okCancelPanel, BorderLayout.EAST);
        tablePanel.add(southPanel, BorderLayout.SOUTH);
        return tablePanel;
    }

    /**
     * Builds the "Import into" tab. Two CardLayouts are used: infoParent has "Blank", "Basket" and
     * "Index" cards, and groupByParent has "Blank" and "Groups". selectBasketOptions switches them
     * by blotter name. Both start on "Blank", the first card added, and the grouping combos start
     * disabled through activateSeparators(false).
     */
    private JPanel getActionPanel() {
        JPanel importPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        importPanel.add(new JLabel("Import into"));
        importPanel.add(blotterSelection);

        JPanel columnsPanel = new JPanel(new GridLayout(1, 2, 40, 2));

        infoParent = new JPanel(infoController = new CardLayout());
        infoParent.add("Blank", new JPanel());

        JPanel basketInfoPanel = new JPanel(new GridLayout(6, 2, 2, 8));
        TitledBorder titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(),
                                                     "Basket Information");
        Border innerBorder = BorderFactory.createEmptyBorder(2, 5, 2, 2);
        CompoundBorder compoundBorder = BorderFactory.createCompoundBorder(titledBorder, innerBorder);
        basketInfoPanel.setBorder(compoundBorder);
        basketInfoPanel.add(new JLabel("Start Basket IDs with:"));
        basketInfoPanel.add(tradableBasketID);
        basketInfoPanel.add(new JLabel("Side:"));
        basketInfoPanel.add(basketSide);
        basketInfoPanel.add(basketCustAccStrat.customerLabel);
        basketInfoPanel.add(basketCustAccStrat.customerComboBox);
        basketInfoPanel.add(basketCustAccStrat.accountLabel);
        basketInfoPanel.add(basketCustAccStrat.accountComboBox);
        basketInfoPanel.add(basketCustAccStrat.strategyLabel);
        basketInfoPanel.add(basketCustAccStrat.strategyField);
        basketInfoPanel.add(new JLabel(""));
        basketInfoPanel.add(new JLabel(""));
        infoParent.add("Basket", basketInfoPanel);

        JPanel indexInfoPanel = new JPanel(new GridLayout(6, 2, 2, 8));
        // The index panel reuses the same compound border instance as the basket panel, so both
        // show the "Basket Information" title.
        indexInfoPanel.setBorder(compoundBorder);
        indexInfoPanel.add(new JLabel("Start Basket IDs with:"));
        indexInfoPanel.add(indexBasketID);
        indexInfoPanel.add(indexCustAccStrat.customerLabel);
        indexInfoPanel.add(indexCustAccStrat.customerComboBox);
        indexInfoPanel.add(indexCustAccStrat.accountLabel);
        indexInfoPanel.add(indexCustAccStrat.accountComboBox);
        indexInfoPanel.add(indexCustAccStrat.strategyLabel);
        indexInfoPanel.add(indexCustAccStrat.strategyField);
        indexInfoPanel.add(new JLabel("Divisor:"));
        indexInfoPanel.add(indexDivisor);
        indexInfoPanel.add(new JLabel("Deltas:"));
        indexInfoPanel.add(indexDeltas);
        infoParent.add("Index", indexInfoPanel);
        columnsPanel.add(infoParent);

        groupByParent = new JPanel(groupByController = new CardLayout());
        groupByParent.add("Blank", new JPanel());
        JPanel groupPanel = new JPanel(new GridLayout(6, 1, 2, 10));
        groupPanel.setBorder(BorderFactory.createCompoundBorder(
                new TitledBorder(BorderFactory.
                                 createEtchedBorder(), "Separate Baskets By"), innerBorder));
        groupPanel.add(createSeparator(orderSeparator1, "1:"));
        groupPanel.add(createSeparator(orderSeparator2, "2:"));
        groupPanel.add(createSeparator(orderSeparator3, "3:"));
        groupPanel.add(new JLabel(""));
        groupPanel.add(new JLabel(""));
        groupPanel.add(new JLabel(""));
        groupByParent.add("Groups", groupPanel);

        columnsPanel.add(groupByParent);
        activateSeparators(false);

        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.add(importPanel, BorderLayout.NORTH);
        topPanel.add(columnsPanel, BorderLayout.CENTER);
        JPanel outerPanel = new JPanel(new BorderLayout());
        outerPanel.add(topPanel, BorderLayout.NORTH);
        return outerPanel;
    }

    /**
     * Puts a numbered label to the left of a group-by combo so the three rows line up in
     * groupPanel.
     */
    private JPanel createSeparator(JComboBox box, String label) {
        JPanel separatorRow = new JPanel(new BorderLayout());
        separatorRow.add(new JLabel(label), BorderLayout.WEST);
        separatorRow.add(box, BorderLayout.CENTER);

        return separatorRow;
    }

    /**
     * Returns parse options, text fields, counters and import options to their start state. It
     * does not clear the table model or the column titles; Cancel and Clear call
     * tModel.setNewData(null) and resetColumnNames themselves. Counter labels are refreshed
     * through invokeLater, so they show the zeroed values.
     */
    private void initializeFields() {
        separatorComboBox.setSelectedIndex(0);
        separatorComboBox.setEnabled(true);

        excludeBlanksCheckbox.setSelected(false);
        excludeBlankLines = true;
        excludeLineWithCheckbox.setSelected(false);
        excludeThisText = false;
        fixedWidthCheckbox.setSelected(false);

        colWidthButton.setEnabled(false);
        isFixedWidth = false;

        excludedTextField.setText("");
        sourcetextField.setText("");
        inputFileField.setText("");
        profileField.setText("");
        tableData = new ArrayList<>();
        numShares = 0;
        numNames = 0;
        updateNumNames();
        updateNumShares();
        blotterSelection.setSelectedItem("Staging");
        orderSeparator1.setEnabled(true);
        orderSeparator1.setSelectedIndex(0);
        orderSeparator2.setSelectedIndex(0);
        orderSeparator3.setSelectedIndex(0);
        basketSide.setSelectedIndex(0);
        basketSide.setEnabled(true);
        tradableBasketID.setText("");
        indexBasketID.setText("");
        indexDivisor.setText("");
        indexDeltas.setText("");
        tableActionTab.setSelectedIndex(0);
    }

    /**
     * Precondition: the File field is non-blank. Problems surface as Throwables whose message the
     * callers show directly, so the message text is user-facing. A separator combined with fixed
     * width is rejected before parsing. Results come back through the listener passed to
     * getFileData: on the "ImportSuccess" command the event source is the row list, which replaces
     * the table data and refreshes both counters.
     */
    void loadData() throws Throwable {
        // fill the table with the data parsed from the input file
        if (inputFileField.getText().trim().length() == 0) {
            throw new Throwable("Please enter a data file name to import.");
        }

        File f = new File(inputFileField.getText());
        FlexibleFileParser ffp = new FlexibleFileParser(f, columnWidths);

        // columns takes the length of columnWidths, 16, so addRow creates 16-cell rows after a
        // load.
        columns = columnWidths.length;
        ffp.setFile(f);
        // The exclusion text is re-read from its field only when exclusion is on. Otherwise
        // thisText keeps its earlier value, but the parser is told exclusion is off.
        if (excludeThisText) {
            thisText = excludedTextField.getText();
        }

        if (!fieldDelimiter.equals("") && isFixedWidth) {
            throw new Throwable("Select either fixed width or file separator");
        }

        ffp.setDelimiter(fieldDelimiter);
        ffp.setFixdedWidth(isFixedWidth);
        ffp.excludeText(excludeThisText, thisText);
        ffp.setExcludeBlankLines(true);
        ffp.getFileData(
            new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    if ("ImportSuccess".equals(event.getActionCommand())) {
                        tableData = (ArrayList) event.getSource();
                        // numNames is taken from the returned list before the table model is
                        // replaced, and computeNumShares then sums that many rows.
                        numNames = tableData.size();
                        updateNumNames();
                        if (tableData != null) {
                            tModel.setNewData(tableData);
                            computeNumShares();
                            jTable1.repaint();
                        }
                    }
                }
            }, dialog);
    }

    /**
     * The label update is posted with invokeLater, so the text shows whatever numNames holds when
     * the runnable runs on the event thread, not when it was posted.
     */
    private void updateNumNames() {
        SwingUtilities.invokeLater(
        new Runnable() {
            public void run() {
                labelNumNames.setText("# Names: " + numNames);
            }
        });
    }

    /**
     * Same pattern as updateNumNames: the # Shares text is set later on the event thread from the
     * current numShares value.
     */
    private void updateNumShares() {
        SwingUtilities.invokeLater(
        new Runnable() {
            public void run() {
                labelNumShares.setText("# Shares: " + numShares);
            }
        });
    }


    /**
     * Appends a row of `columns` empty strings. Shares are not recomputed because blank cells fail
     * Long.parseLong and are skipped by computeNumShares anyway.
     */
    private void addRow() {
        ArrayList row = new ArrayList<>();
        for (int index = 0; index < columns; index++) {
            row.add("");
        }
        tModel.addRow(row);
        numNames++;
        updateNumNames();
    }


    /**
     * Works from the last selected view row back to the first, removing the matching model row and
     * re-sorting after each one. That way the remaining, lower view indexes still map to the right
     * model rows through getModelRow. Each removal also lowers numNames and recomputes the share
     * total.
     */
    private void deleteRows() {
        int[] rows = jTable1.getSelectedRows();

        for (int i = rows.length - 1; i >= 0; i--) {
            int row = rows[i];
            if (row != -1) {
                tModel.removeRow(sortedModel.getModelRow(row));
                sortedModel.fireTableDataChanged();
                sortedModel.resort();
                numNames--;
                updateNumNames();
                computeNumShares();
            }
        }
    }

    /**
     * Resets the customer fields and counters, then resolves the owning Frame: the parent itself
     * if it is a Frame, otherwise its nearest Frame ancestor. It builds a new modal dialog around
     * this panel and restores saved component state before packing. Because the dialog is modal,
     * show() blocks the caller until the dialog is hidden or disposed.
     */
    public void showDialog(Component parent, String title) {
        // reset fields
        basketCustAccStrat.resetFields();
        indexCustAccStrat.resetFields();
        numNames = 0;
        numShares = 0;
        updateNumNames();
        updateNumShares();

        Frame parentFrame = parent instanceof Frame ? (Frame) parent
                                                    : (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);

        dialog = new JDialog(parentFrame, title, true);
        dialog.setName("Import Basket Dialog");
        dialog.getContentPane().add(BorderLayout.CENTER, this);
        dialogStatePanel.restoreDefault();
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.show();
    }

    /**
     * Rebuilds all three group-by combos from the current column titles. Any title containing
     * "Column" is left out, which drops untitled defaults such as "Column3" but keeps user-chosen
     * titles like "Sector".
     */
    public void tableChanged(TableModelEvent event) {
        String[] colNames = tModel.getColumnNames();
        ArrayList newNames = new ArrayList<>();
        for (int c = 0; c < colNames.length; c++) {
            String name = colNames[c];
            if (name.indexOf("Column") < 0) {
                newNames.add(name);
            }
        }

        String[] grouping = (String[]) newNames.toArray(new String[newNames.size()]);
        orderSeparator1.setModel(createComboBoxModel(grouping));
        orderSeparator2.setModel(createComboBoxModel(grouping));
        orderSeparator3.setModel(createComboBoxModel(grouping));
    }

    private DefaultComboBoxModel createComboBoxModel(String[] strings) {
        return new DefaultComboBoxModel<>(strings);
    }

    /**
     * Dispatches on the event source. Handlers that finish their work return at once; the load,
     * profile-load, checkbox and cancel branches fall through to the later row-button checks, none
     * of which match their source.
     */
    public void actionPerformed(ActionEvent event) {
        Object eventSource = event.getSource();

        // The chosen file's canonical path goes into both the File field and the preference
        // registry, so the next chooser opens there. If the path cannot be resolved, the error is
        // logged and the selection is ignored.
        if (eventSource == fileSelectButton) {
            JFileChooser fileChooser = getFileChooser("Select a file", datafilePath);

            if (fileChooser.showOpenDialog(fileSelectButton.getParent()) == JFileChooser.APPROVE_OPTION) {
                try {
                    datafilePath = fileChooser.getSelectedFile().getCanonicalPath();
                }
                catch (IOException e) {
                    Log.error("ImportFilePanel", "actionPerformed", e);
                    return;
                }

                PreferenceRegistry.setBasketsFileChooserPath(new File(datafilePath));
                inputFileField.setText(datafilePath);
            }

            return;
        }
        if (eventSource == loadButton) {
            handleLoadButtonAction();
        }
        // Saving creates the profiles directory if needed and offers .properties filters. The
        // extension comes from the selected filter's description: from its first '.' up to the
        // character before the closing ')'. "properties files(*.properties)" gives ".properties",
        // which is appended when missing; "All files(*.*)" gives ".*", which is emptied so the
        // name is kept as typed.
        if (eventSource == saveProfileButton) {
            String rootDir = getProfilesDirectory();
            File file = new File(rootDir);
            if(!file.exists())
                file.mkdir();
            JFileChooser fileChooser = getFileChooser("Save Profile", rootDir);

            if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                File f = fileChooser.getSelectedFile();
                String profileName = f.getAbsolutePath();
                if (null != f) {
                    String fileFilter = fileChooser.getFileFilter().getDescription();
                    profileName = "";

                    if (fileFilter.indexOf('.') != -1) {
                        String ext = fileFilter.substring(fileFilter.indexOf('.'), fileFilter.length() - 1).trim();
                        if (ext.equals(".*")) {
                            ext = "";
                        }

                        profileName = f.toString().trim();
                        if (!profileName.endsWith(ext)) {
                            profileName += ext;
                        }
                        f = new File(profileName);
                    }

                    // An existing file is overwritten only after confirmation. Answering No
                    // returns without saving or updating the stored profile path.
                    if (f.exists() &&
                        (JOptionPane.showConfirmDialog(fileChooser,
                                                       "Profile exists! Would you like to overwrite it",
                                                       "OverWrite?", JOptionPane.YES_NO_OPTION) ==
                         JOptionPane.NO_OPTION)) {
                        return; // no
                    }
                    PreferenceRegistry.setProfilesFileChooserPath(f);
                    saveProfile(f);
                }
            }
            return;
        }
        else if (eventSource == excludeBlanksCheckbox) {
            excludeBlankLines = true;
        }
        else if (eventSource == excludeLineWithCheckbox) {
            excludeThisText = excludeLineWithCheckbox.isSelected();
        }
        else if (eventSource == profileSelectButton) {
            JFileChooser fileChooser = getFileChooser("Select a profile", getProfilesDirectory());

            if (fileChooser.showOpenDialog(profileSelectButton.getParent()) == JFileChooser.APPROVE_OPTION) {
                String path = fileChooser.getSelectedFile().getAbsolutePath();
                profileField.setText(path);
                PreferenceRegistry.setProfilesFileChooserPath(new File(path));
            }

            return;
        }
        else if (eventSource == profileLoadButton) {
            handleProfileLoadAction();
        }
        else if (eventSource == fixedWidthCheckbox) {
            fixedWidthChanged();
        }
        else if (eventSource == separatorComboBox) {
            int selectedIndex = separatorComboBox.getSelectedIndex();
            if (selectedIndex != -1) {
                fieldDelimiter = delimter[selectedIndex];
            }
            return;
        }
        else if (eventSource == colWidthButton) {
            setFixedWidths();
            return;
        }
        else if (eventSource == okButton) {
            try {
                if (jTable1.getCellEditor() != null) {
                    jTable1.getCellEditor().stopCellEditing();
                }
                createSymbols(blotterSelection.getSelectedItem().toString());
            }
            catch (Exception ex) {
                setWarning("Error occurred while importing symbols.\nSee logs for details.");
                Log.error("ImportFilePanel", "actionPerformed", "Exception occurred while importing symbols:", ex);
            }
            return;
        }
        else if (eventSource == cancelButton) {
            tModel.setNewData(null);
            initializeFields();
            if (dialog != null) {
                dialog.dispose();
            }
        }
        if (eventSource == addRowButton) {
            addRow();
            return;
        }
        else if (eventSource == deleteRowButton) {
            deleteRows();
            return;
        }
        else if (eventSource == clearButton) {
            tModel.setNewData(null);
            initializeFields();
            resetColumnNames();
            profileLoaded = false;
            return;
        }
    }

    /**
     * addData is captured before loadData replaces the rows. If rows were already present and a
     * profile had been applied, the profile is dropped and titles reset to ColumnN. Otherwise it
     * tries to apply whatever profile the Profile field names. A failure there, including an empty
     * field, quietly clears the field and resets titles. For a first load with no profile,
     * loadProfile throws and the table ends up with Column1, Column2 and so on.
     */
    private void handleLoadButtonAction() {
        boolean addData = (tModel.getRowCount() > 0);

        try {
            loadData();
        }
        catch (Throwable ex) {
            setMessage(ex.getMessage());
            return;
        }

        if (addData && profileLoaded) {
            profileField.setText("");
            resetColumnNames();
        }
        else {
            // try to load as profile
            try {
                loadProfile();
                profileLoaded = true;
            }
            catch (Throwable ex) {
                profileField.setText("");
                resetColumnNames();

            }
        }
    }

    /**
     * The profile is applied first so its delimiter, width and exclusion settings govern the data
     * load that follows. Profile errors are shown and stop the action. A failed data load,
     * including an empty File field, only clears the File field.
     */
    private void handleProfileLoadAction() {
        try {
            loadProfile();
            profileLoaded = true;
        }
        catch (Throwable ex) {
            setMessage(ex.getMessage());
            return;
        }

        try {
            loadData();
        } catch(Throwable e) {
            inputFileField.setText("");
        }
    }

    /**
     * Builds <root>/data/workspace/profiles under the PropertyFile root directory and creates it
     * through Directory.mkdir. A creation failure is logged and the path is still returned, so
     * callers may get a directory that does not exist.
     */
    public static String getProfilesDirectory(){
        String dir = PropertyFile.getInstance().getRootDir() + File.separator + "data" + File.separator +
            "workspace" + File.separator + "profiles";
        try {
            Directory.mkdir(dir);
        }
        catch (Throwable e) {
            Log.error("CustomColumnPanel", "getCustomColumnDirectory", e);
        }
        return dir;
    }

    /**
     * Escape hides the dialog rather than disposing it, so its fields keep their values.
     */
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            dialog.setVisible(false);
        }
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * The title decides both the start folder and the filter set, so callers must pass exactly
     * "Select a file", "Select a profile" or "Save Profile". An empty rootDir falls back to the
     * baskets path for "Select a file" and to the profiles path otherwise. Default filters are
     * removed and replaced. The preselected filter is index min(2, n-1): the .properties filter
     * (index 1 of 2) for profiles, and the .txt filter (index 2 of 4) for data files.
     */
    private JFileChooser getFileChooser(String title, String rootDir) {
        JFileChooser fileChooser;
        if (rootDir.equals("")) {
            if ("Select a file".equals(title)) {
                fileChooser = new JFileChooser(PreferenceRegistry.getBasketsFileChooserPath());
            }
            else {
                fileChooser = new JFileChooser(PreferenceRegistry.getProfilesFileChooserPath());
            }
        }
        else {
            fileChooser = new JFileChooser(rootDir);
        }

        fileChooser.setDialogTitle(title);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        FileFilter files[] = fileChooser.getChoosableFileFilters();
        for (int index = 0; index < files.length; index++) {
            fileChooser.removeChoosableFileFilter(files[index]);
        }
        if ("Select a profile".equals(title)) {
            FileFilter[] filter = {
                new ExtensionFileFilter("All files(*.*)", new String[] {".*"}),
                new ExtensionFileFilter("properties files(*.properties)", new String[] {".properties"})};
            files = filter;
        }
        else if ("Save Profile".equals(title)) {
            FileFilter[] filter = {
                new ExtensionFileFilter("All files(*.*)", new String[] {".*"}),
                new ExtensionFileFilter("properties files(*.properties)", new String[] {".properties"})};
            files = filter;
        }
        else {
            FileFilter[] filter = {
                new ExtensionFileFilter("Comma separated value files (*.csv)", new String[] {".csv"}),
                new ExtensionFileFilter("Data files (*.dat)", new String[] {".dat"}),
                new ExtensionFileFilter("Text files (*.txt)", new String[] {".txt"}),
                new ExtensionFileFilter("All files (*.*)", new String[] {".*"})
            };
            files = filter;
        }
        {
            for (int index = 0; index < files.length; index++) {
                fileChooser.addChoosableFileFilter(files[index]);
            }
            fileChooser.setFileFilter(files[Math.min(2, files.length - 1)]);
        }
        return fileChooser;
    }

    /**
     * Shows one label and text field per current model column, pre-filled with the stored width,
     * where 0 shows as blank. Choosing Cancel keeps all widths. Otherwise blank becomes 0 and
     * numbers are stored as absolute values, so "-5" becomes 5. The first unparsable entry shows
     * an error and stops, leaving the columns before it already updated.
     */
    private void setFixedWidths() {
        columns = tModel.getColumnCount();
        JPanel fixedWidthSettingsPanel = new JPanel();
        fixedWidthSettingsPanel.setLayout(new GridLayout(1, 2));

        JPanel colNames = new JPanel();
        colNames.setLayout(new GridLayout(columns, 1));

        JPanel colValues = new JPanel();
        colValues.setLayout(new GridLayout(columns, 1));

        JTextField[] colValuesTextField = new JTextField[columns];

        for (int index = 0; index < columns; index++) {
            colValuesTextField[index] = new JTextField(3);
            colValuesTextField[index].setName(tModel.getColumnName(index));
            colValuesTextField[index].setText(
                    columnWidths[index] == 0 ? "" : columnWidths[index] +
                    "");
            colNames.add(new JLabel(tModel.getColumnName(index)));
            colValues.add(colValuesTextField[index]);
        }

        fixedWidthSettingsPanel.add(colNames);
        fixedWidthSettingsPanel.add(colValues);

        if (JOptionPane.showConfirmDialog(colWidthButton,
                                          fixedWidthSettingsPanel,
                                          "Column Widths", JOptionPane.OK_CANCEL_OPTION) ==
            JOptionPane.CANCEL_OPTION) {
            return;
        }

        String colWidth = "";
        for (int col = 0; col < columns; col++) {
            try {
                colWidth = colValuesTextField[col].getText().trim();
                if (colWidth.equals("")) {
                    columnWidths[col] = 0;
                }
                else {
                    columnWidths[col] = Math.abs(Integer.parseInt(colWidth));
                }
            }
            catch (NumberFormatException ne) {
                setMessage("Invalid value for " + tModel.getColumnName(col));
                return;
            }
        }
    }

    /**
     * Writes the keys loadProfile reads: fielddelimiter, fixedwidth, excludelineswith,
     * excludeblanklines, columns, and columnname0..n-1 for every model column, including default
     * ColumnN titles. Widths are written only in fixed-width mode, and thisText only when
     * exclusion is on. An empty delimiter is first re-read from the combo. Write failures are only
     * logged, so the user gets no message.
     */
    private void saveProfile(File f) {
        Properties profileProperties = new Properties();

        if (fieldDelimiter.equals("")) {
            int index = separatorComboBox.getSelectedIndex();
            if (index != -1) {
                fieldDelimiter = delimter[index];
            }
        }

        profileProperties.put("fielddelimiter", fieldDelimiter);
        profileProperties.put("fixedwidth", isFixedWidth ? "true" : "false");
        profileProperties.put("excludelineswith", excludeThisText ? "true" : "false");
        profileProperties.put("excludeblanklines", excludeBlankLines ? "true" : "false");

        int columns = tModel.getColumnCount();
        profileProperties.put("columns", columns + "");

        for (int index = 0; index < columns; index++) {
            profileProperties.put("columnname" + index, tModel.getColumnName(index));
        }

        if (isFixedWidth) {
            for (int index = 0; index < columns; index++) {
                profileProperties.put("columnwidth" + index, columnWidths[index] + "");
            }
        }

        if (excludeThisText) {
            thisText = excludedTextField.getText();
            profileProperties.put("thisText", thisText);
        }

        try (FileOutputStream out = new FileOutputStream(f)) {
            profileProperties.store(out, "Profile");
        }
        catch (Exception e) {
            Log.error("ImportFilePanel", "saveProfile", e);
        }
    }

    /**
     * Precondition: the Profile field names a readable properties file. Read failures are logged
     * and rethrown with a user-facing message. A profile without a fielddelimiter key is rejected.
     * Otherwise the combo entry whose delimiter matches is selected; a delimiter not in delimter
     * leaves the combo as it was but keeps the loaded string in fieldDelimiter.
     */
    private void loadProfile() throws Throwable {
        String profile = profileField.getText().trim();
        if (profile.length() == 0) {
            throw new Throwable("Please enter a profile name to load.");
        }

        Properties props = new Properties();

        try (FileInputStream fis = new FileInputStream(profile)) {
            props.load(fis);
        }
        catch (Exception e) {
            Log.error("ImportFilePanel", "loadProfile", e);
            throw new Throwable("Problem loading profile.\nSee logs for details.");
        }

        fieldDelimiter = props.getProperty("fielddelimiter");
        for (int index = 0; index < separatorList.length; index++) {
            if (fieldDelimiter == null) {
                throw new Throwable("Not Valid Profile");
            }
            if (fieldDelimiter.equals(delimter[index])) {
                separatorComboBox.setSelectedIndex(index);
                break;
            }
        }

        // Boolean.parseBoolean returns false for a missing key, so absent flags in a profile mean
        // "off".
        isFixedWidth = Boolean.parseBoolean(props.getProperty("fixedwidth"));
        excludeThisText = Boolean.parseBoolean(props.getProperty("excludelineswith"));
        thisText = excludeThisText ? props.getProperty("thisText") : "";
        excludeBlankLines = true;

        // set the ui
        fixedWidthCheckbox.setSelected(isFixedWidth);
        separatorComboBox.setEnabled(!isFixedWidth);
        colWidthButton.setEnabled(isFixedWidth);
        excludeBlanksCheckbox.setSelected(excludeBlankLines);
        excludeLineWithCheckbox.setSelected(excludeThisText);
        excludedTextField.setText(thisText);

        // This local shadows the columns field. If the count is missing or not a number,
        // Integer.parseInt throws NumberFormatException, which is logged, and the count stays 0.
        // In that case no column titles are applied.
        int columns = 0;
        try {
            columns = Integer.parseInt(props.getProperty("columns"));

            if (isFixedWidth) {
                for (int col = 0; col < columns; col++) {
                    columnWidths[col] = Integer.parseInt(props.getProperty("columnwidth" + col));
                }
            }
        }
        catch (NumberFormatException nfe) {
            Log.error("ImportFilePanel", "loadProfile", nfe);
        }

        // Titles are written both to the header, found through the view index, and to the model by
        // model index, the same pairing HeaderListener and resetColumnNames use.
        TableColumnModel columnModel = jTable1.getColumnModel();
        TableColumn column = null;
        for (int col = 0; col < columns; col++) {
            column = columnModel.getColumn(jTable1.convertColumnIndexToView(col));
            column.setHeaderValue(props.getProperty("columnname" + col));
            tModel.setColumnName(col, props.getProperty("columnname" + col));
        }

        // Counts are refreshed only when a parse result exists, because computeNumShares depends
        // on the TotalShares title just applied. The Side check then locks or frees the first
        // separator and the basket side combo.
        if(tableData!=null){
                numNames = tableData.size();
                updateNumNames();
                computeNumShares();
        }
        jTable1.getTableHeader().repaint();
        headerListener.checkSideSelected(jTable1.getColumnModel().getColumns());
    }

    /**
     * The staging blotter that receives Staging imports. If it was never set, a Staging import
     * leaves the table and dialog untouched.
     */
    public void setClient(StagingBlotter client) {
        stBlotter = client;
    }

    /**
     * Empty or Staging shows the blank cards. Basket and Index show their own info card plus the
     * grouping card. Any other value leaves the cards as they are. revalidate lays out the newly
     * shown card.
     */
    private void selectBasketOptions(String blotter) {
        if (blotter.equals("") || blotter.equals("Staging")) {
            infoController.show(infoParent, "Blank");
            groupByController.show(groupByParent, "Blank");
        }
        else {

            if (blotter.equals("Basket")) {
                infoController.show(infoParent, "Basket");
                groupByController.show(groupByParent, "Groups");
            }
            else if (blotter.equals("Index")) {
                infoController.show(infoParent, "Index");
                groupByController.show(groupByParent, "Groups");
            }

        }
        revalidate();
    }

    /**
     * The checks run in order: Origin (only when checkOrigin), non-empty rows, column titles, then
     * cell values. Each failure shows its own message and returns normally. Staging hands titles,
     * rows and origin to the blotter and closes the dialog. Basket and Index run their
     * type-specific checks, convert rows with basketType 1 (tradable) or 2 (index), optionally
     * verify symbols, and then create baskets.
     */
    private void createSymbols(String blotter) throws Exception {
        String origin = sourcetextField.getText();
        if (checkOrigin && origin.equals("")) {
            setMessage("Origin is not set");
            return;
        }

        ArrayList rows = tModel.getData();
        if (rows == null || rows.isEmpty()) {
            setMessage("Oops.. No Data");
            return;
        }

        String[] columnNames = tModel.getColumnNames();
        if (!validateColumnNames(columnNames)) {
            return;
        }

        // validateData also rewrites each Side cell with Fields.correctSide inside the row lists,
        // so the staging blotter and getBasketSymbols receive the corrected side text.
        if (!validateData(rows)) {
            return;
        }

        ArrayList importedSymbols = null;
        String basketID = null;
        if ((blotter.equals("") || blotter.equalsIgnoreCase("Staging"))) {
            if (stBlotter != null) {
                stBlotter.setColumns(columnNames);
                stBlotter.addBasketElements(rows, origin);
                tModel.setNewData(null);
                initializeFields();
                if (dialog != null) {
                    dialog.dispose();
                }
            }
        }
        else {
            int basketType = 1; // tradable is default
            CustAccStratFields fields = null;
            if (blotter.equalsIgnoreCase("Basket")) {
                basketID = tradableBasketID.getText().trim();

                if (!validateBasketImport()) {
                    return;
                }

                fields = basketCustAccStrat;
            }
            else if (blotter.equalsIgnoreCase("Index")) {
                basketType = 2; // index
                basketID = indexBasketID.getText().trim();
                if (!validateIndexImport()) {
                    return;
                }
                fields = indexCustAccStrat;
            }

            importedSymbols = getBasketSymbols(rows, columnNames, basketType);
            ProgressComboBox progressBar = StatusController.getInstance().getProgressComboBox();
            // check whether the user wishes to update the security master file
            if (PropertyFile.getInstance().smfVerifyIsOn()) {
                String[] symbolsToVerify = new String[importedSymbols.size()];
                for (int index = 0; index < importedSymbols.size(); index++) {
                    symbolsToVerify[index] = ((BasketSymbolStatus) importedSymbols.get(index)).getSymbol();
                }

                if (!verifySMF(symbolsToVerify)) {
                    progressBar.addMessage(
                        "User halted creation of basket(s) by not updating Security Master File.",
                        ProgressComboBox.MessageType.NORMAL);
                    return;
                }
            }
            if (importedSymbols != null) {
                createBaskets(basketID, importedSymbols, basketType, fields);
            }
        }
    }

    /**
     * Loops until the security master reports nothing missing (a null result) or the user declines
     * an update. Each pass wraps the missing symbols in new Security objects and offers them
     * through updateSMF. A true result from updateSMF triggers another validation, so the loop
     * repeats while symbols remain missing and the user keeps accepting.
     */
    private  boolean verifySMF(String[] cusipSymbols) {
        boolean validSymbols = false;
        while (!validSymbols) {
            String[] missingSYMs =
                ZConnection.getInstance().getSecurityMaster().validateSymbols(cusipSymbols);
            if (missingSYMs == null) {
                validSymbols = true;
                continue;
            }
            else {
                ArrayList blankSec = new ArrayList();
                for (int i = 0; i < missingSYMs.length; i++) {
                    blankSec.add(new Security(missingSYMs[i]));
                }
                if (!updateSMF(blankSec)) {
                    break;
                }
            }
        }
        return validSymbols;
    }

    private boolean updateSMF(ArrayList blankSymbols) {
        if (!EventQueue.isDispatchThread()) {
            try {
                EventQueue.invokeAndWait(new Runnable() {
                    public void run() {
                        updateSMF(blankSymbols);
                    }
                });
            }
            catch (Throwable e) {
                //ignore
            }
        }

        // Returns the loader dialog's result, which verifySMF treats as "the user updated the
        // security master".
        SecurityLoader bsl = new SecurityLoader(blankSymbols);
        return bsl.showDialog(this);
    }

    /**
     * Saves the chosen customer, account and strategy before anything else. A save failure is
     * shown and no baskets are built. The actual creation runs on a new thread, so this method
     * returns at once while baskets are created.
     */
    private void createBaskets(final String id,
                               final ArrayList remainingSymbols, final int basketType,
                               final CustAccStratFields fields) {
        try {
            fields.saveToDatabase();
        }
        catch (Exception ex) {
            setMessage(ex.getMessage());
            return;
        }
        new Thread() {
            public void run() {
                createBaskets(id, remainingSymbols, basketType,
                              fields.getSelectedCustomer(),
                              fields.getSelectedAccount(),
                              fields.getSelectedStrategy());
            }
        }.start();
    }

    /**
     * Collects up to three grouping fields, skipping index 0 and repeated titles, and checks that
     * each one is a current column title. It then closes the dialog on the event thread and
     * creates either one basket or one basket per group, reporting progress. Column titles are
     * reset to ColumnN when it finishes, whether or not creation succeeded.
     */
    final void createBaskets(String preBasketID, ArrayList remainingSymbols,
                       int basketType, String customer, String account, String strategy) {
        HashMap sideGroup = new HashMap();
        ArrayList splitFields = new ArrayList();
        String value = "";

        if (orderSeparator1.getSelectedIndex() != 0) {
            splitFields.add(orderSeparator1.getSelectedItem());
        }
        if (orderSeparator2.getSelectedIndex() != 0) {
            value = orderSeparator2.getSelectedItem().toString();
            if (!splitFields.contains(value)) {
                splitFields.add(value);
            }
        }
        if (orderSeparator3.getSelectedIndex() != 0) {
            value = orderSeparator3.getSelectedItem().toString();
            if (!splitFields.contains(value)) {
                splitFields.add(value);
            }
        }

        List tableFields = Arrays.asList(tModel.getColumnNames());
        ArrayList noValueColumns = new ArrayList();
        for (int index = 0; index < splitFields.size(); index++) {
            String field = splitFields.get(index).toString();
            if (!tableFields.contains(field)) {
                noValueColumns.add(field);
            }
        }

        // When a grouping field names no column, the separators are reset and the method returns
        // before the dialog is closed, so the user can fix the choice. The first separator is left
        // alone while it is disabled, because that means it is locked to Side.
        if (noValueColumns.size() > 0) {
            setMessage(
                new StringBuffer().
                append("Basket separation cannot be done because the following \n" +
                       "column(s) have not been specified during import:\n").
                append(noValueColumns.toString()).
                toString());

            if (orderSeparator1.isEnabled()) {
                orderSeparator1.setSelectedIndex(0);
            }
            orderSeparator2.setSelectedIndex(0);
            orderSeparator3.setSelectedIndex(0);
            return;
        }

        // The selected display item is converted to its Fields.SIDE1 value and used for every
        // tradable group that has no Side column to take its side from.
        String defaultSide = Fields.getValue(Fields.SIDE1,
                                             basketSide.getSelectedItem().toString());

        // Hiding, clearing and disposing the dialog is posted to the event thread. The basket work
        // below keeps using the symbols, grouping fields and side value already collected.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                WindowLogger.log(dialog);
                dialog.setVisible(false);
                initializeFields();
                dialog.dispose();
                tModel.setNewData(null);
            }
        });

        ProgressComboBox progressBar = StatusController.getInstance().getProgressComboBox();

        boolean active = true;
        boolean error = false;
        String newBasketID = null;
        try {
            int totalPriceChanges = 0;
            progressBar.startAnimation();

            // With no grouping, a single basket numbered 1 is created. Tradable baskets get the
            // default side and zero divisor/deltas. Index baskets get a null side, which
            // createSingleBasket treats as "build an index basket".
            if (splitFields.size() == 0) {
                //create a single basket
                if (basketType == 1) {
                    newBasketID = createBasketName(preBasketID, 1);

                    progressBar.addMessage("Creating basket: " + newBasketID, ProgressComboBox.MessageType.NORMAL);

                    totalPriceChanges = createSingleBasket(newBasketID, remainingSymbols,
                        defaultSide, customer, account, strategy, 0, 0);
                }

                else {
                    newBasketID = createBasketName(preBasketID, 1);
                    progressBar.addMessage("Creating basket: " + newBasketID,
                                           ProgressComboBox.MessageType.NORMAL);
                    totalPriceChanges = createSingleBasket(newBasketID, remainingSymbols,
                            null, customer, account, strategy, divisor, deltas);
                }
            }
            else {
                // Index baskets carry no side, so Side is removed from the grouping list with a
                // notice instead of failing.
                if (basketType == 2 && splitFields.contains("Side")) {
                    progressBar.
                        addMessage(
                            "Grouping by side is not allowed for index baskets. Field will be removed from list",
                            ProgressComboBox.MessageType.NOTICE);
                    splitFields.remove("Side");
                }

                // Grouping starts from one group keyed "Original", and each grouping field splits
                // every existing group further. With Sector then Side, a symbol in sector "Tech"
                // with side "Buy" ends under key "SideSectorOriginalTechBuy".
                HashMap indexSymbols = new HashMap();
                indexSymbols.put("Original", remainingSymbols);

                ListIterator li = splitFields.listIterator();
                while (li.hasNext()) {
                    String field = li.next().toString();
                    indexSymbols = splitBasketSymbols(indexSymbols, field, sideGroup);
                }

                // HashMap iteration order is unspecified, so basket numbers 1, 2, 3 are not tied
                // to any order of the group keys.
                int count = 1;
                for (Iterator it = indexSymbols.keySet().iterator(); it.hasNext(); ) {
                    String key = it.next().toString();
                    ArrayList groupedSymbols = (ArrayList) indexSymbols.get(key);
                    String groupedSide = null;
                    newBasketID = createBasketName(preBasketID, count);
                    progressBar.addMessage("Creating basket: " + newBasketID,
                                           ProgressComboBox.MessageType.NORMAL);

                    if (basketType == 1) {
                        // When a Side column is titled, each group's side comes from sideGroup.
                        // That map holds the side of the last symbol filed under that key. With
                        // Side as a grouping field, all symbols in a group share that side.
                        if (headerListener.isSideSelected()) {
                            groupedSide = Fields.getValue(Fields.SIDE1, sideGroup.get(key).toString());
                        }
                        else {
                            groupedSide = defaultSide;
                        }
                        totalPriceChanges +=
                                createSingleBasket(newBasketID, groupedSymbols,
                                           groupedSide,
                                           customer, account, strategy, 0, 0);
                    }
                    else {
                        totalPriceChanges +=
                                createSingleBasket(newBasketID, groupedSymbols,
                                           groupedSide,
                                           customer, account, strategy, divisor, deltas);
                    }
                    count++;
                }
            }

            // totalPriceChanges adds up the duplicate-symbol price overrides reported by
            // createSingleBasket across all baskets. Any override triggers a single warning
            // dialog.
            if (totalPriceChanges > 0) {
                JOptionPane.showMessageDialog(this,
                                              "The price was changed on one or more \n" +
                                              "symbols during import. See log for details.",
                                              "Warning",
                                              JOptionPane.WARNING_MESSAGE);
            }
        }
        catch (Exception ex) {
            error = true;
            progressBar.stopAnimation();
            active = false;
            progressBar.addMessage("Error in creating basket[" + newBasketID + "]:" +
                                   ex.getMessage(), ProgressComboBox.MessageType.ERROR);
        }
        finally {
            if (active) {
                progressBar.stopAnimation();
            }
            // Headers go back to ColumnN on the event thread whether creation succeeded or failed.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    resetColumnNames();
                }
            });

        }
        if(!error)
            progressBar.addMessage("Basket(s) creation complete.",
                                   ProgressComboBox.MessageType.NORMAL);
    }

    /**
     * Precondition: symbolList is non-empty, since get(0) supplies the customer, account and
     * strategy for the whole basket. Any of them left blank on that symbol falls back to the
     * dialog defaults. Symbols are merged case-insensitively: quantities add, and a differing
     * strike price replaces the kept one and is recorded. For example, "ibm" 100 at 10 and "IBM"
     * 50 at 12 become one entry of 150 at 12 with one warning. It returns the warning count.
     */
    private int createSingleBasket(String newBasketID, ArrayList symbolList, String side,
                                   String defaultCustomer, String defaultAccount,
                                   String defaultStrategy, double divis, int delts) throws Exception {
        /*
         * if a basket symbol object has no user stategy specified then
         * use the custom settings entered by the user in the basket
         * import dialog
         */
        BasketSymbolStatus firstObj = (BasketSymbolStatus) symbolList.get(0);
        String customer = (firstObj.getCustomer().equals("")) ? defaultCustomer :
            firstObj.getCustomer();
        String account = (firstObj.getAccount().equals("")) ? defaultAccount :
            firstObj.getAccount();
        String strategy = (firstObj.getStrategy().equals("")) ? defaultStrategy :
            firstObj.getStrategy();

        BasketSymbolStatus[] bssArray =
            (BasketSymbolStatus[]) symbolList.toArray(new BasketSymbolStatus[symbolList.size()]);
        ArrayList warningSymbols = new ArrayList();

        HashMap map = new HashMap();
        for (int index = 0; index < bssArray.length; index++) {
            BasketSymbolStatus bss = bssArray[index];
            String symbol = bss.getSymbol();
            if (!map.containsKey(symbol.toUpperCase())) {
                map.put(symbol.toUpperCase(), bss);
            }
            else { // the symbol is a duplicate
                BasketSymbolStatus tempBss = (BasketSymbolStatus) map.get(symbol.toUpperCase());
                long firstQty = tempBss.getTotalShares();
                double firstPrice = tempBss.getStrikePrice();
                tempBss.setTotalQuantity(firstQty + bss.getTotalShares());
                if (firstPrice != bss.getStrikePrice()) {
                    tempBss.setStrikePrice(bss.getStrikePrice());
                    warningSymbols.add(symbol);
                }
            }
        }
        // Components come out in HashMap order, so the basket's component order can differ from
        // the file's row order.
        ArrayList collSymbols = new ArrayList(map.values());
        BasketSymbolStatus[] newBSSArray =
            (BasketSymbolStatus[]) collSymbols.toArray(new BasketSymbolStatus[collSymbols.size()]);

        Basket newBasket = null;
        // A non-null side selects a tradable basket; null, passed for every index group, selects
        // an index basket.
        if (side != null) { // tradeable basket
            newBasket = createTradeableBasket(newBasketID, newBSSArray,
                customer, account, strategy, side);
        }
        else { // index basket
            newBasket = createIndexBasket(newBasketID, newBSSArray, customer,
                account, strategy, divis, delts);
        }

        int warnLength = warningSymbols.size();
        // report changing of fields
        if (warnLength > 0) {
            Log.info("ImportFilePanel", "createSingleBasket",
                     "The price has be altered on the following symbols in basket "+
                     newBasket.getID()+": "+warningSymbols);
        }
        return warnLength;
    }

    /**
     * Partitions every group in preList by the value of one field, keying each new group as field
     * + old key + value. Symbols whose value cannot be read (null) are left out of every new
     * group. sideGroup is updated for each symbol filed, which createBaskets later reads per final
     * key.
     */
    private HashMap splitBasketSymbols(HashMap preList, String field, HashMap sideGroup) {
        Iterator list = preList.keySet().iterator();
        HashMap newList = new HashMap();
        String key = "";

        while (list.hasNext()) {
            key = list.next().toString();
            ArrayList tempList = (ArrayList) preList.get(key);

            for (int index = 0; index < tempList.size(); index++) {
                BasketSymbolStatus bss = (BasketSymbolStatus) tempList.get(index);

                String value = getFieldValue(bss, field);

                if (value != null) {
                    String newKey = field + key + value;
                    ArrayList groupedSymbols = null;
                    if (!newList.containsKey(newKey)) {
                        groupedSymbols = new ArrayList();
                        newList.put(newKey, groupedSymbols);
                    }
                    else {
                        groupedSymbols = (ArrayList) newList.get(newKey);
                    }
                    groupedSymbols.add(bss);
                    sideGroup.put(newKey, bss.getSide());
                }
            }
        }
        return newList;
    }

    /**
     * Reads a field by reflection: UDF1 and UDF2 map to getUserDefinedField1 and
     * getUserDefinedField2, and any other title maps to "get" + title, so "Sector" calls
     * getSector. A missing method, a failing call or an access error is logged and gives null,
     * which splitBasketSymbols treats as "no value".
     */
    private String getFieldValue(BasketSymbolStatus basket, String fieldName) {
        String methodName = null;
        Method method = null;
        try {
            if (fieldName.equals("UDF1")) {
                methodName = "getUserDefinedField1";
            }
            else if (fieldName.equals("UDF2")) {
                methodName = "getUserDefinedField2";
            }
            else {
                methodName = "get" + fieldName;
            }
            method = basket.getClass().getMethod(methodName, null);
            return method.invoke(basket, null).toString();
        }
        catch (NoSuchMethodException ne) {
            Log.error(getClass().getName(),
                      "The method [" + methodName + "] does not exist in " +
                      basket.getClass().getName(), ne);
        }
        catch (InvocationTargetException ie) {
            Log.error(getClass().getName(),
                      "Error invoking [" + methodName + "] on given instance.", ie);
        }
        catch (IllegalAccessException iae) {
            Log.error(getClass().getName(),
                      "Security violation on accessing [" + methodName + "]", iae);
        }

        return null;
    }

    /**
     * Builds prefix + count + "_" + MM/dd/yyyy + "_" + HH:mm:ss from the current time, with
     * two-digit padding on every part except the year. Calendar.MONTH is zero-based, hence the +
     * 1. With prefix "TRD" and count 3 the name starts "TRD3_". Baskets created within the same
     * second differ only by count.
     */
    private String createBasketName(String preBasketID, int count) {
        StringBuffer name = new StringBuffer(preBasketID);
        name.append(count);
        name.append("_");
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        name.append(formatDateTimeNumber(cal.get(Calendar.MONTH) + 1));
        name.append("/");
        name.append(formatDateTimeNumber(cal.get(Calendar.DAY_OF_MONTH)));
        name.append("/");
        name.append(cal.get(Calendar.YEAR));
        name.append("_");
        name.append(formatDateTimeNumber(cal.get(Calendar.HOUR_OF_DAY)));
        name.append(":");
        name.append(formatDateTimeNumber(cal.get(Calendar.MINUTE)));
        name.append(":");
        name.append(formatDateTimeNumber(cal.get(Calendar.SECOND)));

        return name.toString();
    }

    /**
     * Zero-pads values below 10 to two characters, so 5 gives "05" and 23 stays "23".
     */
    private String formatDateTimeNumber(int value) {
        String number = "";
        if (value < 10) {
            number += "0" + String.valueOf(value);
        }
        else {
            number = String.valueOf(value);
        }
        return number;
    }

    /**
     * Thin wrappers over the Basket factories, so createSingleBasket chooses the basket type in
     * one place.
     */
    private Basket createTradeableBasket(String basketID, BasketSymbolStatus[] components,
                                         String customer,
                                         String account, String strategy, String side) throws Exception {
        return Basket.createTradeableBasket(basketID, components, customer, account,
                                            strategy, side);
    }

    private Basket createIndexBasket(String basketID, BasketSymbolStatus[] components,
                                     String customer,
                                     String account, String strategy, double div, int delt) throws Exception {
        return Basket.createIndexBasket(basketID, components, customer, account, strategy,
                                        div, delt);
    }

    /**
     * Converts each table row into a BasketSymbolStatus by matching cells to titles. Numeric cells
     * treat blank as 0, and optional text fields are set only when their column exists. Each row
     * needs at least as many cells as there are titles. Side is applied only to tradable baskets;
     * for index baskets a Side column just raises one warning after the loop.
     */
    private ArrayList getBasketSymbols(ArrayList rows, String[] columnNames, int basketType) {
        if (rows == null) {
            return null;
        }

        ArrayList basketSymbols = new ArrayList();
        BasketSymbolStatus entry = null;

        String symbol = null;
        String side = null;
        String country = null;
        String currency = null;
        String sector = null;
        String industry = null;
        String account = null;
        String userGroup = null;
        String udf1 = null;
        String udf2 = null;
        long totalQty = 0;
        double strikePrice = 0;

        long userQty = 0;
        double userPrice = 0;

        boolean sidePresent = false;

        for (int row = 0; row < rows.size(); row++) {
            ArrayList cols = (ArrayList) rows.get(row);
            for (int col = 0; col < columnNames.length; col++) {
                String val = ((String) cols.get(col)).trim(); // this may throw a null

                String currentColumnName = columnNames[col];

                if (currentColumnName.equals("Symbol")) {
                    symbol = val;
                }
                else if (currentColumnName.equals("Side")) {
                    if (basketType == 1) {
                        side = val;
                    }
                    else {
                        sidePresent = true;
                    }
                }
                else if (currentColumnName.equals("TotalShares")) {
                    if (val.equals("")) {
                        val = "0";
                    }

                    totalQty = Long.parseLong(val);
                }
                else if (currentColumnName.equals("StrikePrice")) {
                    if (val.equals("")) {
                        val = "0.0";
                    }

                    strikePrice = Double.parseDouble(val);
                }
                else if (currentColumnName.equals("Country")) {
                    country = val;
                }
                else if (currentColumnName.equals("Currency")) {
                    currency = val;
                }
                else if (currentColumnName.equals("Sector")) {
                    sector = val;
                }
                else if (currentColumnName.equals("Industry")) {
                    industry = val;
                }
                else if (currentColumnName.equals("Account")) {
                    account = val;
                }
                else if (currentColumnName.equals("UserQty")) {
                    if (val.equals("")) {
                        val = "0";
                    }
                    userQty = Long.parseLong(val);
                }
                else if (currentColumnName.equals("UserPrice")) {
                    if (val.equals("")) {
                        val = "0.0";
                    }
                    userPrice = Double.parseDouble(val);
                }
                else if (currentColumnName.equals("UDF1")) {
                    udf1 = val;
                }
                else if (currentColumnName.equals("UDF2")) {
                    udf2 = val;
                }
                else if (currentColumnName.equals("Weight")) {
                    // weight is not stored on the symbol
                }
            }

            // The factory receives symbol, quantity, price and basket type; the remaining
            // attributes are set afterwards only when a column supplied them.
            entry = BasketSymbolStatus.createBasketSymbolStatus(symbol, totalQty, strikePrice, basketType);

            if (side != null) {
                entry.setSide(side);
            }
            if (country != null) {
                entry.setCountry(country);
            }
            if (currency != null) {
                entry.setCurrency(currency);
            }
            if (sector != null) {
                entry.setSector(sector);
            }
            if (industry != null) {
                entry.setIndustry(industry);
            }
            if (account != null) {
                entry.setAccount(account);
            }
            if (userGroup != null) {
                entry.setUserGroup(userGroup);
            }

            entry.setUserQty(userQty);
            entry.setUserPrice(userPrice);

            if (udf1 != null) {
                entry.setUserDefinedField1(udf1);
            }
            if (udf2 != null) {
                entry.setUserDefinedField2(udf2);
            }
            basketSymbols.add(entry);
        }

        if (sidePresent && basketType == 2) {
            //show message as warning
            setWarning("A side can only be associated with a tradeable basket.\n" +
                        "Column will be ignored.");
        }

        return basketSymbols;
    }

    /**
     * Precondition: rows is non-empty, since row 0 is read before any check. It first finds the
     * first column whose title maps to Side, for validateTotalShares. It then checks every titled
     * cell by its colNames index, stopping at the first failure with that check's message. Side
     * cells are normalised by Fields.correctSide and written back into the row before being
     * checked.
     */
    private boolean validateData(ArrayList rows) {
        if (rows == null) {
            return false;
        }

        HashMap bssIndexMap = getBSSIndexMap();

        int numRows = rows.size();
        sideExists = false;
        sideCol = -1;
        ArrayList rowArr = (ArrayList) rows.get(0);
        Integer index = null;
        // find the side column, if any
        for (int col = 0; col < tModel.getColumnCount(); col++) {
            index = (Integer) bssIndexMap.get(tModel.getColumnName(col));
            if (index != null && index.intValue() == 1) { // side type
                sideExists = true;
                sideCol = col;
                break;
            }
        }

        String totalSharesStr = null;
        String sideStr = null;
        String str = null;
        ArrayList rData;

        for (int row = 0; row < numRows; row++) {
            rData = (ArrayList) rows.get(row);
            for (int col = 0; col < tModel.getColumnNames().length; col++) {
                index = (Integer) bssIndexMap.get(tModel.getColumnName(col));
                if (index != null) {
                    str = ((String) rData.get(col)).trim();

                    switch (index.intValue()) {
                        case 0: //symbol
                            if (!validateSymbol(str, row)) {
                                return false;
                            }
                            break;

                        case 1: //side
                            sideStr = str;

                            sideStr = Fields.correctSide(sideStr);
                            rData.set(col, sideStr);

                            if (!validateSide(sideStr)) {
                                return false;
                            }
                            break;

                        case 2: // total shares
                            totalSharesStr = str;
                            if (!validateTotalShares(totalSharesStr, rData)) {
                                return false;
                            }
                            break;

                        case 3: // strikePrice
                            if (!validateStrikePrice(str)) {
                                return false;
                            }
                            break;

                        case 9: // userQty
                            if (!validateUserQty(str)) {
                                return false;
                            }
                            break;

                        case 10: // userPrice
                            if (!validateUserPrice(str)) {
                                return false;
                            }
                            break;

                        case 13: // weight
                            if (!validateWeight(str)) {
                                return false;
                            }
                            break;
                        default:
                    }
                }
            }
        }
        return true;
    }

    /**
     * Only rejects blank or all-space symbols; whether the symbol is known is left to the
     * security-master check.
     */
    private boolean validateSymbol(String symbolStr, int row) {
        if (symbolStr.trim().equals("")) {
            setMessage("Symbol cannot be blank");
            return false;
        }

        return true;
    }

    /**
     * A side must be non-empty and known to the Fields.SIDE mapping, which returns an empty value
     * for text it does not recognise.
     */
    private boolean validateSide(String sideStr) {
        if (sideStr.equals("")) {
            setMessage("Side is not set for some symbols");
            return false;
        }

        if (Fields.getValue(Fields.SIDE, sideStr).equals("")) {
            setMessage(sideStr + " is not a valid field for Side");
            return false;
        }

        return true;
    }

    /**
     * A blank quantity counts as 0 and is rejected with the zero message. Positive values pass.
     * Negative values pass when validateData found no Side column; otherwise that row's Side cell,
     * taken from sideCol, decides the outcome.
     */
    private boolean validateTotalShares(String totalSharesStr, ArrayList data) {
        if (totalSharesStr.equals("")) {
            totalSharesStr = "0";
        }

        try {
            if (Long.parseLong(totalSharesStr) == 0) {
                setMessage("Zero Not a valid number for Total Shares");
                return false;
            }
            else if (Long.parseLong(totalSharesStr) > 0) {
                return true; // good to go
            }
            else {
                // value is negative, check if the side exists
                if (!sideExists) {
                    return true;
                }

                String sideStr = (String) data.get(sideCol);
                if (sideStr == null) {
                    setMessage("Side is not set");
                    return false;
                }

                if (sideStr.indexOf("Buy") == 0) {
                    return true;
                }

                setMessage("Inconsistent number of shares, total# is negative and side is Buy");
                return false;
            }
        }
        catch (NumberFormatException ne) {
            setMessage("Not a valid number for Total Shares.");
            return false;
        }
    }

    /**
     * Blank counts as 0 and passes. Negative numbers and non-integers fail, so "-1" and "2.5" are
     * both rejected.
     */
    private boolean validateUserQty(String qtyStr) {
        if (qtyStr.equals("")) {
            qtyStr = "0";
        }

        try {
            if (Long.parseLong(qtyStr) >= 0) {
                return true;
            }
            else {
                setMessage("Not a valid User Qty");
                return false;
            }
        }
        catch (NumberFormatException ne) {
            setMessage("Not a valid User Qty");
            return false;
        }
    }

    /**
     * Blank counts as 0.0 and passes. Negative or unparsable prices fail with the same message.
     */
    private boolean validateUserPrice(String priceStr) {
        if (priceStr.equals("")) {
            priceStr = "0.0";
        }

        try {
            if (Double.parseDouble(priceStr) >= 0.0) {
                return true;
            }
            else {
                setMessage("Not a valid User Price");
                return false;
            }
        }
        catch (NumberFormatException ne) {
            setMessage("Not a valid User Price");
            return false;
        }
    }

    /**
     * Same rule as the user price, with separate messages for a negative value and for text that
     * is not a number.
     */
    private boolean validateStrikePrice(String priceStr) {
        if (priceStr.equals("")) {
            priceStr = "0.0";
        }

        try {
            if (Double.parseDouble(priceStr) >= 0.0) {
                return true;
            }
            else {
                setMessage("Not a valid Price for Strike Price");
                return false;
            }
        }
        catch (NumberFormatException ne) {
            setMessage("Not a valid number for Strike Price");
            return false;
        }
    }

    /**
     * Parsed as a float; blank counts as 0.0. Negative or unparsable weights fail.
     */
    private boolean validateWeight(String weightStr) {
        if (weightStr.equals("")) {
            weightStr = "0.0";
        }

        try {
            if (Float.parseFloat(weightStr) >= 0.0) {
                return true;
            }
            else {
                setMessage("Not a valid value for Weight");
                return false;
            }
        }
        catch (NumberFormatException ne) {
            setMessage("Not a valid number for Weight");
            return false;
        }
    }

    /**
     * A tradable import needs a basket ID prefix and a side, either chosen in the side combo or
     * supplied per row by a column titled Side.
     */
    private boolean validateBasketImport() {
        if (tradableBasketID.getText().trim().equals("")) {
            setMessage("Tradable Basket ID is not set");
            return false;
        }

        if (basketSide.getSelectedItem().toString().equals("") &&
            !headerListener.isSideSelected()) {
            setMessage("Side is not set");
            return false;
        }
        return true;
    }

    /**
     * Besides checking the index fields, this stores divisor and deltas for createBaskets, so it
     * must run before index baskets are built. Both must be positive numbers: divisor "0.5"
     * passes, "0" fails its range check, and "abc" fails as not a number. Deltas must parse as an
     * integer.
     */
    private boolean validateIndexImport() {
        if (indexBasketID.getText().trim().equals("")) {
            setMessage("Index Basket ID is not set");
            return false;
        }
        String value = "";

        try {
            value = indexDivisor.getText().toString();
            if (value.equals("")) {
                setMessage("The divisor is not set");
                return false;
            }
            divisor = Double.parseDouble(value);
            if (divisor <= 0) {
                setMessage("The divisor must be greater than 0");
                return false;
            }
        }
        catch (NumberFormatException ne) {
            setMessage("Specified value for the Divisor is not a number.");
            return false;
        }

        try {
            value = indexDeltas.getText().toString();
            if (value.equals("")) {
                setMessage("The deltas is not set");
                return false;
            }
            deltas = Integer.parseInt(value);
            if (deltas <= 0) {
                setMessage("The deltas must be greater than 0");
                return false;
            }
        }
        catch (NumberFormatException ne) {
            setMessage("Specified value for the Delta is not a number.");
            return false;
        }
        return true;
    }

    /**
     * Symbol and TotalShares must appear, UserGroup is refused, and no title may repeat. For
     * example, two columns titled "Sector" fail with "Sector is listed multiple times". Untitled
     * defaults like Column1 and Column2 are all distinct, so they never trip the duplicate check.
     */
    private boolean validateColumnNames(String[] names) {
        boolean symbolExists = false;
        boolean totalSharesExists = false;

        for (int i = 0; i < names.length - 1; i++) { // 1 is for fake last col

            if (names[i].equals("Symbol")) {
                symbolExists = true;
            }

            if (names[i].equals("TotalShares")) {
                totalSharesExists = true;
            }
            // check if the name is a 'User Group'
            if (names[i].equals("UserGroup")) {
                setMessage("Cannot have " + names[i] + " as a field");
                return false;
            }

            // check if multiple names, disregarding the defaults
            for (int j = 0; j < names.length - 1; j++) {
                if (names[i].equals(names[j]) && i != j) {
                    setMessage(names[i] + " is listed multiple times");
                    return false;
                }
            }
        }

        if (!symbolExists) {
            setMessage("Symbol is not set in column names");
            return false;
        }

        if (!totalSharesExists) {
            setMessage("TotalShares is not set in column names");
            return false;
        }

        return true;
    }

    /**
     * Maps each titled column among the first `columns` model columns to its position in colNames,
     * for example "UserQty" to 9. Untitled ColumnN columns get no entry and are skipped by
     * validateData.
     */
    private HashMap getBSSIndexMap() {
        HashMap map = new HashMap();
        String colName;
        for (int currCol = 0; currCol < columns; currCol++) {
            colName = tModel.getColumnName(currCol);
            for (int i = 0; i < colNames.length; i++) {
                if (colName.equals(colNames[i])) {
                    map.put(colName, new Integer(i));
                }
            }
        }
        return map;
    }

    /**
     * First renames every column ColumnN (1-based) in both header and model, so model column 0
     * becomes "Column1". Then it moves each model column back to its own view position, undoing
     * any drag reordering. Finally it re-runs the Side check, which frees the first separator and
     * the basket side combo.
     */
    private void resetColumnNames() {
        TableColumnModel columnModel = jTable1.getColumnModel();
        TableColumn column = null;
        for (int col = 0; col < tModel.getColumnCount(); col++) {
            column = columnModel.getColumn(jTable1.convertColumnIndexToView(col));
            column.setHeaderValue("Column" + (col + 1));
            tModel.setColumnName(col, "Column" + (col + 1));
        }

        for (int col = 0; col < tModel.getColumnCount(); col++) {
            jTable1.moveColumn(jTable1.convertColumnIndexToView(col), col);
        }
        jTable1.getTableHeader().repaint();
        headerListener.checkSideSelected(jTable1.getColumnModel().getColumns());
    }

    /**
     * The first separator is only touched when no Side column is titled, because otherwise
     * HeaderListener may have locked it to Side. The second and third separators are always reset
     * to the empty entry and enabled only when grouping is active.
     */
    private void activateSeparators(boolean doActivate) {
        if (doActivate) {
            if (!headerListener.isSideSelected()) {
                orderSeparator1.setSelectedIndex(0);
                orderSeparator1.setEnabled(true);
            }
        }
        else {
            if (!headerListener.isSideSelected()) {
                orderSeparator1.setSelectedIndex(0);
                orderSeparator1.setEnabled(false);
            }
        }
        orderSeparator2.setSelectedIndex(0);
        orderSeparator2.setEnabled(doActivate);
        orderSeparator3.setSelectedIndex(0);
        orderSeparator3.setEnabled(doActivate);
    }

    /**
     * Finds the view column whose header is exactly "TotalShares", converts it to a model index,
     * and sums that column over the first numNames rows. Cells that fail Long.parseLong are
     * skipped, so "100", "abc" and "-20" total 80. Without such a column the total is 0. The
     * running sum is narrowed to int after each addition.
     */
    private void computeNumShares() {
        numShares = 0;
        int sharesCol = -1;
        int columnCount = tModel.getColumnCount();
        TableColumnModel columnModel = jTable1.getColumnModel();
        // find the column titled TotalShares
        for (int col = 0; col < columnCount; col++) {
            if ("TotalShares".equals(columnModel.getColumn(col).getHeaderValue())) {
                sharesCol = jTable1.convertColumnIndexToModel(col);
                break;
            }
        }

        if (sharesCol >= 0) {
            int rowCount = numNames;
            for (int row = 0; row < rowCount; row++) {
                try {
                    numShares = (int) (numShares + Long.parseLong((String) tModel.getValueAt(row, sharesCol)));
                }
                catch (NumberFormatException e) {
                    // non-numeric cells are skipped
                }
            }
        }
        updateNumShares();
    }

    /**
     * Fixed width and a separator are kept apart in the UI. Turning fixed width on disables the
     * separator combo and selects its blank entry; turning it off re-enables the combo without
     * changing its selection.
     */
    private void fixedWidthChanged() {
        isFixedWidth = fixedWidthCheckbox.isSelected();
        colWidthButton.setEnabled(isFixedWidth);
        if (isFixedWidth) {
            separatorComboBox.setEnabled(false);
            separatorComboBox.setSelectedIndex(0);
        }
        else {
            separatorComboBox.setEnabled(true);
        }
    }

    /**
     * Restored component state can include the separator combo, so the fixed-width controls are
     * re-applied to match the checkbox.
     */
    public void dialogStateRestored() {
        fixedWidthChanged();
    }

/*=============================================================================
   INNER CLASSES
 =============================================================================*/
    static class HeaderListener extends MouseAdapter {
        /**
         * HeaderListener holds the header and table it serves, plus a title picker (colList inside
         * panel) built once and reused. The picker therefore starts each time on the last title
         * chosen.
         */
        JTableHeader header;
        JTable table;
        JList colList;
        JPanel panel;
        String columnName;
        int selectedCol;
        TableColumnModel tcm;
        /**
         * True only after checkSideSelected finds a column titled Side while the Basket blotter is
         * selected.
         */
        boolean sideSelected;
        /**
         * Owner panel; being a nested class, the listener reads and changes the owner's private
         * combos, table model and title list directly.
         */
        private final ImportFilePanel _this;

        HeaderListener(ImportFilePanel owner, JTableHeader h, JTable t) {
            _this = owner;
            this.columnName = "";
            sideSelected = false;
            this.header = h;
            this.table = t;

            setFields();
        }

        /**
         * The picker lists every title in colNames, single selection, four rows visible, and
         * starts on the first entry, Symbol.
         */
        private void setFields() {
            colList = new JList<>(_this.colNames);
            colList.setName("Column List");

            panel = new JPanel();
            colList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            colList.setVisibleRowCount(4);
            colList.setSelectedIndex(0);
            panel.add(new JScrollPane(colList));
        }

        public boolean isSideSelected() {
            return sideSelected;
        }

        public void setSideSelected(boolean b) {
            sideSelected = b;
        }

        /**
         * Reacts only to clicks with a count above one that land on a column. After the user
         * confirms, the clicked view column's header and the matching model column get the chosen
         * title. "Default" becomes ColumnN for the model index, so model column 2 gets "Column3".
         * The share total and Side state are then recomputed.
         */
        public void mouseClicked(MouseEvent me) {
            if (me.getClickCount() == 1 || header.columnAtPoint(me.getPoint()) < 0) {
                return;
            }
            if (JOptionPane.showConfirmDialog(header, panel, "Select column title",
                                              JOptionPane.OK_CANCEL_OPTION) !=
                JOptionPane.OK_OPTION) {
                return;
            }

            TableColumn tc = null;

            Point p = me.getPoint();
            int col = header.columnAtPoint(p);
            int sc = table.convertColumnIndexToModel(col);

            columnName = _this.colNames[colList.getSelectedIndex()];
            if ("Default".equals(columnName)) {
                columnName = "Column" + (sc + 1);
            }

            tcm = table.getColumnModel();
            tc = tcm.getColumn(col);
            tc.setHeaderValue(columnName);

            _this.tModel.setColumnName(sc, columnName);
            _this.computeNumShares();
            checkSideSelected(tcm.getColumns());
        }

        /**
         * Resets sideSelected, then looks for a header titled Side. With the Basket blotter, the
         * first separator is locked to Side and the basket side combo is disabled, because sides
         * come from the rows. With the Index blotter both are released. With Staging nothing
         * changes. Without a Side column the side combo is enabled and a locked separator is
         * freed.
         */
        public void checkSideSelected(Enumeration enumeration) {
            boolean sideColExists = false; // turn this to true below
            sideSelected = false;
            while (enumeration.hasMoreElements()) {
                TableColumn t = (TableColumn) enumeration.nextElement();
                if (t.getHeaderValue().toString().equals("Side")) {
                    sideColExists = true;
                    break;
                }
            }

            if (sideColExists) {
                String blotter = _this.blotterSelection.getSelectedItem().toString();
                if (blotter.equals("Basket")) {
                    _this.orderSeparator1.setSelectedItem("Side");
                    _this.orderSeparator1.setEnabled(false);
                    _this.basketSide.setEnabled(false);
                    sideSelected = true;
                }
                else if (!blotter.equals("Staging")) {
                    _this.orderSeparator1.setSelectedIndex(0);
                    _this.orderSeparator1.setEnabled(true);
                    _this.basketSide.setEnabled(true);
                }
            }
            else {
                _this.basketSide.setEnabled(true);
                if (!_this.orderSeparator1.isEnabled()) {
                    _this.orderSeparator1.setSelectedIndex(0);
                    _this.orderSeparator1.setEnabled(true);
                }
            }
            header.repaint();
        }
    }

    /**
     * Text-field cell editor whose Enter key fires editComplete, so the # Shares label follows
     * edits to the TotalShares column.
     */
    private static class ImportFileTableEditor extends JTextField{
        private final ImportFilePanel _this;

        public ImportFileTableEditor(ImportFilePanel owner) {
            _this = owner;
            addActionListener(_this.editComplete);
        }
    }
}
