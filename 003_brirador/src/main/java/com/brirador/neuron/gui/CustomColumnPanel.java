/*
 * Lets a user define blotter columns whose values come from a Java formula. The formula is wrapped
 * into the source of a class implementing ICustomColumn, written under the custom-columns
 * directory, compiled by DynamicCompiler, loaded by DynamicClassLoader and registered with the
 * blotter and the trade store. A second tab removes columns by deleting their source and class
 * files and their stored records. Editing runs the other way: loadCustomColumn reads the generated
 * file back through getNumericFormat and getFormula, which depend on the exact text the write
 * methods produce. The column name field names the generated file and sets the className field, so
 * it is the key for every file operation. showDialog must run before any handler fires, because it
 * creates the dialog those handlers dispose.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.client.ColumnSpecs;
import com.brirador.neuron.client.SortGroupUtility;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.AccessMethodUtilities;
import com.brirador.neuron.data.DescriptionComboRenderer;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketUtility;
import com.brirador.utils.CustomColumnMediator;
import com.brirador.utils.CustomColumnUtil;
import com.brirador.utils.Directory;
import com.brirador.utils.DynamicClassLoader;
import com.brirador.utils.DynamicCompiler;
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.Log;
import com.brirador.utils.WaveDataStrategyMediator;
import com.brirador.utils.customcolumn.CustomColumnSourceIO;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.properties.PropertyFile;

import java.awt.BorderLayout;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * Shown inside a modal dialog. The panel is its own ActionListener for most buttons and both
 * combos, and actionPerformed dispatches on the event source.
 */
public class CustomColumnPanel extends JPanel implements ActionListener {

    /**
     * Its index is read as a strategy code (0 data, 1 destination, 2 price, 3 quantity) by
     * validateColumnID, saveCustomColumn and the strategy lists. The UDF entry is recognised by
     * its text instead, because its index varies with the data type.
     */
    private JComboBox typeComboBox;

    /**
     * When selected, the generated class reports a numeric value, and the decimal places, prefix
     * and sub-total controls are enabled.
     */
    private JCheckBox numericalResultCheckBox;

    private JCheckBox summationCheckBox;

    /**
     * Ranges from 0 to 12 with a default of 2. Its value is written into the generated source both
     * as a marker comment and as the DecimalFormat pattern.
     */
    private JSpinner numberOfdecimalPlaces;

    /**
     * Only getUDFPanel creates it, so it stays null until the user picks the UDF type, which is
     * also the only way columnType becomes 3.
     */
    private JSpinner udfCount;

    private JTextField prefixField;

    /**
     * Its trimmed text, with spaces turned into underscores, names the generated class and its
     * source file.
     */
    JTextField colNameField;

    private JButton okButton;

    private JButton cancelButton;

    private JTextArea formulaArea;

    private JScrollPane formulaPane;

    /**
     * Null until showDialog runs; the OK, delete and cancel handlers dispose it to close the
     * window.
     */
    private JDialog dialog;

    JComboBox methodCombo;

    private JButton fileSelectButton;

    /**
     * Handed to each loaded column through setColumnNo, and sent with the record when the column
     * is saved.
     */
    private int colNum = 1;

    /**
     * Reassigned from the current name field on every getFilelName call. writeHeader,
     * updateCustomColumn, saveCustomColumn and the class loader all read it, so getFilelName must
     * have run for the current name before any of them.
     */
    private String className = "";

    private IBlotter iBlotter;

    /**
     * Data type code taken from the blotter. It selects the source subfolder, the class-name
     * prefix, the type entries, the field list and the code inserted for a field.
     */
    private short ptsDataType;

    /**
     * When true, createCustomClass compiles the source file already on disk instead of
     * regenerating it from the form.
     */
    private volatile boolean isInsert = false;

    private JSplitPane splitPane;

    SplitErrorPanel errorPane;

    /**
     * Root of the generated sources. Files go into a subfolder chosen by getSubFolder, and the
     * same root is the compiler output directory and the class loader's search root.
     */
    private String customColumnsDir;

    private ZConnection zconn;

    /**
     * Maps an existing column's name to a ColumnCache holding the form values for it. The edit
     * path of the OK handler fills it, then drains it by recompiling each entry.
     */
    private HashMap formulaMap = new HashMap();

    /**
     * Source bytes saved by backUp before a recompile and written back by restore if that
     * recompile fails; null means there is nothing to restore.
     */
    private byte[] fileData;

    /**
     * 2 for a formula column and 3 for a UDF request; deleteColumns uses the same codes when it
     * reads iBlotter.getColumnType.
     */
    private int columnType;

    /**
     * Written as the return value of the catch block in the generated numeric methods, so a
     * formula that throws shows 0.
     */
    public static final String COLUMN_ERROR_DOUBLE = "0";

    public static final String COLUMN_ERROR_STRING = "ERROR";

    /**
     * Reacts only to the numeric checkbox, enabling or disabling the controls that depend on it.
     * Events from the other components it is added to fail the source test and are ignored. The
     * set-state helpers detach it so they can change a selection without this cascade.
     */
    private ItemListener checkBoxListener = new ItemListener() {

        public void itemStateChanged(ItemEvent evt) {
            if (evt.getSource() == numericalResultCheckBox) {
                boolean selected = numericalResultCheckBox.isSelected();
                summationCheckBox.setEnabled(selected);
                numberOfdecimalPlaces.setEnabled(selected);
                prefixField.setEnabled(selected);
            }
        }

    };

    private JTabbedPane tabbedPane;

    private JSplitPane deleteSplitPane;

    private JButton deleteSelectAllButton;

    private JButton deleteSelectNoneButton;

    /**
     * Created only when initDeletePane finds columns. Otherwise it stays null, and the buttons
     * that use it are disabled.
     */
    private MulticheckBox deleteSelectBoxes;

    private JButton deleteOKButton;

    private JButton deleteCancelButton;

    /**
     * Field accessors for the data type. When null, field names come from BasketUtility and
     * setMethod builds the inserted code itself.
     */
    private AbstractAccessMethod[] accessMethods;

    /**
     * The leading entries of the field combo. Any combo index at or past its length refers to
     * customColumns instead.
     */
    private String[] methodNames = null;

    /**
     * Holds the custom columns in the same order as their "[name]" entries after methodNames in
     * the field combo, so the combo index minus methodNames.length indexes this list.
     */
    private ArrayList customColumns = new ArrayList();

    /**
     * Matched by text in actionPerformed, because its position in the type combo depends on the
     * data type.
     */
    private static final String UDF_COLUMN_TYPE = "User Defined Column";

    public static final String DEFAULT_DECIMAL_FORMAT_PATTERN = "#,##0.00";

    /**
     * Class names of generated columns that have already logged a failure. The set is shared by
     * all panels, so each class warns only once.
     */
    private static Set brokenColumns = new HashSet();

    /**
     * ptsDataType must be set before drawComponents, because building the field combo and the type
     * entries reads it. The directory lookup also creates the folder if it is absent.
     */
    private CustomColumnPanel(IBlotter iBlotter, int colNum, ZConnection zconn) {
        super();
        this.iBlotter = iBlotter;
        this.ptsDataType = iBlotter.getPTSDataType();
        this.colNum = colNum;
        this.zconn = zconn;
        columnType = 2;
        customColumnsDir = getCustomColumnDirectory();
        drawComponents();
    }

    /**
     * A panel for the blotter's custom columns that reaches the trade store through the client's
     * own connection.
     */
    public CustomColumnPanel(IBlotter iBlotter, int colNum) {
        this(iBlotter, colNum, ZConnection.getInstance());
    }

    /**
     * Reads the configured folder and tries to create it. A failure is only logged, and the path
     * is returned either way.
     */
    public static String getCustomColumnDirectory() {
        String customColsDir = PropertyFile.getInstance().getCustomColsDir();
        try {
            Directory.mkdir(customColsDir);
        } catch (Throwable e) {
            Log.error("CustomColumnPanel","getCustomColumnDirectory", e);
        }
        return customColsDir;
    }

    /**
     * Same as the public constructor, but the caller chooses the connection that supplies the
     * trade store and user profile.
     */
    public static CustomColumnPanel newCreatePanel(IBlotter iBlotter, int colNum, ZConnection zconn) {
        return new CustomColumnPanel(iBlotter, colNum, zconn);
    }

    /**
     * getInformationPanel runs first because it creates the checkboxes and the type combo that the
     * listeners below are added to.
     */
    private void drawComponents() {

        JPanel informationPanel = getInformationPanel();

        formulaArea = new JTextArea(8, 40);
        formulaArea.setName("Formula");
        formulaArea.setFont(new Font("Monospaced",Font.PLAIN, 12));
        numericalResultCheckBox.addItemListener(checkBoxListener);
        summationCheckBox.addItemListener(checkBoxListener);
        typeComboBox.addItemListener(checkBoxListener);

        formulaPane = new JScrollPane(formulaArea);
        LayoutUtilities.addTitledBorder(formulaPane, "Formula");

        JPanel buttonPanel;

        // Its top half switches between formulaPane and the UDF panel when the type changes, and
        // the error panel is built around it.
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane.setContinuousLayout(true);
        splitPane.setTopComponent(formulaPane);

        errorPane = new SplitErrorPanel(splitPane);

        // OK and Cancel button panel
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());
        okButton = ButtonIconLoader.createButton("create_filter.gif", "Create");
        okButton.setToolTipText("Create the custom column.");
        okButton.setName("OK");
        okButton.addActionListener(this);
        cancelButton = ButtonIconLoader.createCancelButton();
        cancelButton.setToolTipText("Close this window.");
        cancelButton.setName("Cancel");
        cancelButton.addActionListener(this);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        JPanel addEditPanel = new JPanel(new BorderLayout());
        addEditPanel.add(informationPanel, BorderLayout.NORTH);
        addEditPanel.add(splitPane, BorderLayout.CENTER);
        addEditPanel.add(buttonPanel, BorderLayout.SOUTH);

        tabbedPane = new JTabbedPane();
        tabbedPane.add("Add/Edit", addEditPanel);

        deleteSelectAllButton = ButtonIconLoader.createButton("all.gif", "All");
        deleteSelectAllButton
                .setToolTipText("Select all custom columns for deletion.");
        deleteSelectNoneButton = ButtonIconLoader.createButton("none.gif", "None");
        deleteSelectNoneButton.setToolTipText("De-select all columns.");
        deleteCancelButton = ButtonIconLoader.createCancelButton();
        deleteCancelButton.setToolTipText("Close this window.");
        deleteOKButton = ButtonIconLoader.createButton("delete.gif", "Delete");
        deleteOKButton.setToolTipText("Delete the selected custom columns.");
        JPanel deletePanel = new JPanel(new BorderLayout());
        deleteSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        deleteSplitPane.setContinuousLayout(true);
        deletePanel.add(deleteSplitPane, BorderLayout.CENTER);
        JPanel deleteButtonsRow = new JPanel(new BorderLayout());
        deletePanel.add(deleteButtonsRow, BorderLayout.SOUTH);
        JPanel deleteSelectPanel = new JPanel(new SpringLayout());
        JPanel deleteOkPanel = new JPanel(new SpringLayout());
        deleteButtonsRow.add(deleteSelectPanel, BorderLayout.WEST);
        deleteButtonsRow.add(deleteOkPanel, BorderLayout.EAST);
        deleteSelectPanel.add(deleteSelectAllButton);
        deleteSelectPanel.add(deleteSelectNoneButton);
        deleteOkPanel.add(deleteOKButton);
        deleteOkPanel.add(deleteCancelButton);
        LayoutUtilities.makeCompactGrid(deleteOkPanel, 1, 2, 0, 0, 5, 5);
        LayoutUtilities.makeCompactGrid(deleteSelectPanel, 1, 2, 5, 0, 5, 5);
        deleteSelectAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteSelectBoxes.selectAll();
            }
        });
        deleteSelectNoneButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteSelectBoxes.clearSelection();
            }
        });
        deleteOKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteColumns(deleteSelectBoxes.getSelectedItems());
            }
        });
        deleteCancelButton.addActionListener(this);
        // Filled once here, so the list shows the columns that existed when the panel was built.
        initDeletePane();
        tabbedPane.add("Delete", deletePanel);

        setLayout(new BorderLayout());
        add(tabbedPane, BorderLayout.CENTER);
    }

    /**
     * Joins two arrays and treats null as empty, so the result is never null. For example, two
     * custom names and a null UDF array give a length-2 array. Elements of the first array must be
     * Strings, or System.arraycopy throws ArrayStoreException.
     */
    private String[] combine(Object[] array1, String[] array2) {
        int len1 = 0;
        int len2 = 0;
        if (array1 != null) {
            len1 = array1.length;
        }
        if (array2 != null) {
            len2 = array2.length;
        }
        String[] result = new String[len1 + len2];
        if (array1 != null) {
            System.arraycopy(array1, 0, result, 0, len1);
        }
        if (array2 != null) {
            System.arraycopy(array2, 0, result, len1, len2);
        }
        return result;
    }

    /**
     * An empty result replaces the list with a message and disables the select and delete buttons,
     * which keeps their handlers away from the unset deleteSelectBoxes.
     */
    private void initDeletePane() {
        String[] cols = combine(iBlotter.getCustomColumnNames(), iBlotter.getUDFColumnNames());
        if (cols == null || cols.length == 0) {
            CenteredLabel label = new CenteredLabel("There are no columns to remove.");
            deleteSplitPane.setTopComponent(label);
            deleteSelectAllButton.setEnabled(false);
            deleteSelectNoneButton.setEnabled(false);
            deleteOKButton.setEnabled(false);
        } else {
            deleteSelectAllButton.setEnabled(true);
            deleteSelectNoneButton.setEnabled(true);
            deleteOKButton.setEnabled(true);
            deleteSelectBoxes = MulticheckBox.createMulticheckBox(Arrays.asList(cols));
            deleteSelectBoxes.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
            deleteSplitPane.setTopComponent(deleteSelectBoxes.getScrollPane());
            deleteSelectBoxes.getScrollPane().setBorder(
                    BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0), "Column Names"));
        }
    }

    /**
     * An empty selection gets an error. Otherwise the user confirms with a message worded for one
     * column or many, source files are removed, and each name is dropped from the blotter
     * according to its column type. Type 2 also loses its stored record and strategy entries
     * through deleteCustomColumn; type 3 is only removed from the blotter.
     */
    private void deleteColumns(final String[] cols) {
        if (cols.length == 0) {
            JOptionPane.showMessageDialog(this, "No columns selected for removal.", "Unable To Delete", JOptionPane.ERROR_MESSAGE);
        } else {
            if (JOptionPane.showConfirmDialog(

                            this, (cols.length == 1 ? new StringBuffer().append("Are you sure you want to remove column '").append(cols[0]).append("'?")
                            .toString() : new StringBuffer()
                            .append("Are you sure you want to remove the ")
                            .append(cols.length).append(" selected columns?")
                            .toString()), "Delete Columns",
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                // Runs for every selected name, UDF names included, before any blotter removal.
                deleteColumnsFromDisk(cols);
                for (int i = 0; i < cols.length; i++) {
                    if (iBlotter.getColumnType(cols[i]) == 2) {
                        iBlotter.removeCustomColumn(cols[i]);
                        deleteCustomColumn(cols[i]);
                    } else if (iBlotter.getColumnType(cols[i]) == 3) {
                        iBlotter.removeUDFColumn(cols[i]);
                    }
                    dialog.dispose();
                }
            }
        }
    }

    /**
     * Files are named the way getClassName names them. For example, with type 1 and column "Net
     * Px" the path is dir/basket/BasketCustomColumnNet_Px with ".class" or ".java" added. A
     * missing file only makes File.delete return false, so absent files are skipped silently.
     */
    public void deleteColumnsFromDisk(String cols[]) {
        String folderPath=PropertyFile.getInstance().getCustomColsDir()
                +File.separator+getSubFolder(ptsDataType)+File.separator+getColumnClassName(ptsDataType);
        String name = null;
        for (int i = 0; i < cols.length; i++) {
            name = cols[i];
            // Any '/' in the built path becomes the platform separator.
            String fileName = new StringBuffer().append(folderPath).append("CustomColumn")
                    .append(name.replace(' ', '_')).toString().replace('/', File.separatorChar);
            trace( "Deleted= "+fileName);
            try {
                File file = new File(fileName + ".class");
                File file2 = new File(fileName + ".java");
                file.delete();
                file2.delete();
            } catch (Exception e) {
                trace( "Problem in delete="+fileName);
            }
        }
    }

    /**
     * Logs a debug message under the calling class, method and line number,
     * which are taken from the stack.
     * @param message
     */
    static void trace(String message) {
        // Index 0 is trace itself, so index 1 is the caller whose class, method and line are
        // logged.
        StackTraceElement[] ste = new Throwable().getStackTrace();
        final StackTraceElement currentFrame = ste[1];
        Log.debug(currentFrame.getClassName(),currentFrame.getMethodName()+"<"+currentFrame.getLineNumber()+">",message);
    }

    /**
     * A proportional divider location needs the pane's size, so it is set through a later event
     * rather than during addNotify. 0.66 gives the formula about two thirds of the height.
     */
    public void addNotify() {
        super.addNotify();
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                if (splitPane != null) {
                    splitPane.setDividerLocation(0.66);
                }
            }
        });
    }

    /**
     * Adds the blotter's custom columns to the field list as "[name]".
     */
    private void addCustomColumnMethods(IBlotter blotter,Vector items) {
        // Starts a new list so its positions line up with the entries appended after methodNames.
        // CustomColumnUtil decides the order, and the combo shows each name in brackets.
        customColumns = new ArrayList();
        Map map = blotter.getCustomColumnMap();
        if (map != null) {
            Set set = CustomColumnUtil.getSortedColumns(map.values());
            Iterator it = set.iterator();
            while (it.hasNext()) {
                ICustomColumn column = (ICustomColumn) it.next();
                customColumns.add(column);
                items.add("[" + column.getColumnName() + "]");
            }
        }
    }

    /**
     * ndx indexes customColumns. A numeric column named "Net Px" yields ccNumber("Net Px") and a
     * text column yields ccText("Net Px"); both call helpers written by writeOtherMethods.
     */
    private String getCustomColumnCode(int ndx) {
        ICustomColumn column = ((ICustomColumn) customColumns.get(ndx));
        return new StringBuffer().append("cc").append((column.isNumber() ? "Number" : "Text"))
                .append("(\"").append(column.getColumnName()).append("\")").toString();
    }

    /**
     * Builds the name row with its open button, the field combo, the type combo and the numeric
     * options, and wraps them in a panel that keeps them at the top.
     */
    private JPanel getInformationPanel() {
        // column information
        JPanel infoPanel = new JPanel();
        infoPanel.setLayout(new BorderLayout());

        // column name panel
        JPanel namePanel = new JPanel();
        namePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
        colNameField = new JTextField(10);
        colNameField.setName("Column Name");
        namePanel.add(new JLabel("Column Name:"));
        namePanel.add(colNameField);
        fileSelectButton = ButtonIconLoader.createFileOpenButton();
        fileSelectButton.setToolTipText("Open custom column for editing.");
        fileSelectButton.setName("...");
        fileSelectButton.addActionListener(this);
        namePanel.add(fileSelectButton);


        JPanel methodPanel = new JPanel();
        methodPanel.setLayout(new FlowLayout());
        methodCombo = new JComboBox();
        // When access methods exist, their display names fill the combo and the renderer shows
        // descriptions from the same array, so combo indices map directly onto accessMethods.
        accessMethods = AbstractAccessMethod.getMethods(ptsDataType);
        if (accessMethods != null) {
            ArrayList allDisplays = AccessMethodUtilities
                    .getDisplayNames(accessMethods);
            methodNames = (String[]) allDisplays.toArray(new String[allDisplays
                    .size()]);
            methodCombo.setRenderer(new DescriptionComboRenderer(methodCombo
                    .getRenderer(), accessMethods));
            ToolTipManager.sharedInstance().registerComponent(methodCombo);
        } else {
            methodNames = BasketUtility.getMethods(ptsDataType);
        }
        // The plain field names come first and the custom columns after; setMethod relies on this
        // order.
        Vector vec = new Vector(Arrays.asList(methodNames));
        addCustomColumnMethods(iBlotter,vec);
        methodCombo.setModel(new DefaultComboBoxModel(vec));
        methodCombo.setToolTipText("Add this field to the column's formula.");
        methodCombo.setName("Field");
        methodCombo.addActionListener(this);
        methodPanel.add(new JLabel("  Field: "));
        methodPanel.add(methodCombo);

        // name and field panel
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        // Anchor 10 is GridBagConstraints.CENTER. The name panel takes all spare width (weightx
        // 1), while the field panel keeps its preferred size.
        panel.add(namePanel, new GridBagConstraints(0, 0, 1, 1, 1, 0, 10,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(methodPanel, new GridBagConstraints(1, 0, 1, 1, 0, 0, 10,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // check panel
        numericalResultCheckBox = new JCheckBox();
        numericalResultCheckBox
                .setToolTipText("Select if the column returns a numeric result.");
        numericalResultCheckBox.setSelected(true);
        numericalResultCheckBox.setName("Returns Number");
        summationCheckBox = new JCheckBox();
        summationCheckBox
                .setToolTipText("Select if a numeric column should display a total when grouping.");
        summationCheckBox.setSelected(true);
        summationCheckBox.setName("Display Sub-total");
        numberOfdecimalPlaces = new JSpinner(new SpinnerNumberModel(2, 0, 12, 1));
        numberOfdecimalPlaces
                .setToolTipText("The number of decimal places for a numeric column.");
        prefixField = new JTextField(4);
        prefixField.setToolTipText("A prefix for numeric columns.");

        JPanel checkPanel = new JPanel(new SpringLayout());
        checkPanel.add(new JLabel("Returns Number:"));
        checkPanel.add(numericalResultCheckBox);
        checkPanel.add(new JLabel("Display Sub-total:"));
        checkPanel.add(summationCheckBox);
        checkPanel.add(new JLabel("Decimal Places:"));
        checkPanel.add(numberOfdecimalPlaces);
        checkPanel.add(new JLabel("Prefix:"));
        checkPanel.add(prefixField);
        // One row of eight cells, placing the four label and control pairs side by side.
        LayoutUtilities.makeCompactGrid(checkPanel, 1, 8, 6, 6);

        JPanel typePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        typePanel.add(new JLabel("Type: "));
        // This panel is its ActionListener, so every selection change, programmatic ones included,
        // runs the type branch of actionPerformed.
        typeComboBox = new JComboBox(getDataTypes());
        typeComboBox.addActionListener(this);
        typePanel.add(typeComboBox);

        JPanel typeAndCheckPanel = new JPanel(new BorderLayout());
        typeAndCheckPanel.add(typePanel, BorderLayout.WEST);
        typeAndCheckPanel.add(checkPanel, BorderLayout.EAST);

        infoPanel.add(panel, BorderLayout.NORTH);
        infoPanel.add(typeAndCheckPanel, BorderLayout.CENTER);
        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        JPanel expandPanel = new JPanel();
        expandPanel.setLayout(new BorderLayout());
        expandPanel.add(infoPanel, BorderLayout.NORTH);
        expandPanel.add(p, BorderLayout.CENTER);

        return expandPanel;
    }

    /**
     * Built anew each time the UDF type is chosen, replacing udfCount. The spinner allows 0 to 100
     * UDFs with a default of 1, and the list beside it shows the UDF columns already present.
     */
    private JPanel getUDFPanel() {
        JPanel udfPanel = new JPanel(new BorderLayout());

        JPanel udfCenterPanel = new JPanel(new BorderLayout());
        JPanel udfCountPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        udfCountPanel.setBorder(BorderFactory.createEmptyBorder(15, 0, 0, 0));
        JLabel countLabel = new JLabel("Enter number of UDFs to add:");
        udfCount = new JSpinner(new SpinnerNumberModel(1, 0, 100, 1));
        udfCount.setPreferredSize(new Dimension(75, udfCount.getPreferredSize().height));
        udfCountPanel.add(countLabel);
        udfCountPanel.add(udfCount);

        JPanel udfListPanel = new JPanel(new SpringLayout());
        udfListPanel.setBorder(BorderFactory.createEmptyBorder(15, 0, 0, 0));
        String[] udfColNames = iBlotter.getUDFColumnNames();
        JList udfList = new JList(udfColNames);
        JScrollPane udfScrollPane = new JScrollPane(udfList);
        udfListPanel.add(udfScrollPane);
        udfListPanel.setPreferredSize(new Dimension(200, udfList.getPreferredSize().height));
        LayoutUtilities.configureScrollPaneHeight(udfScrollPane, udfList, udfColNames.length);
        LayoutUtilities.makeCompactGrid(udfListPanel, 1, 1, 5, 0, 5, 5);

        udfCenterPanel.add(BorderLayout.NORTH,udfCountPanel);

        udfPanel.add(BorderLayout.CENTER,udfCenterPanel);
        udfPanel.add(BorderLayout.WEST, udfListPanel);

        return udfPanel;
    }

    /**
     * Entry positions matter because the combo index is used as a strategy code. Types 16, 3, 7
     * and 11 get the three strategy entries at indices 1 to 3. The UDF entry lands at index 4 for
     * types 3, 7 and 11, at index 1 for types 1 and 8, and is absent for type 16.
     */
    private Vector getDataTypes() {
        Vector vector = new Vector();
        vector.add("Data Column");
        if (ptsDataType == 16
                || ptsDataType == 3
                || ptsDataType == 7
                || ptsDataType == 11) {
            vector.add("Destination Strategy");
            vector.add("Price Strategy");
            vector.add("Quantity Strategy");
        }
        if (ptsDataType == 1
                || ptsDataType == 8
                || ptsDataType == 3
                || ptsDataType == 7
                || ptsDataType == 11) {
            vector.add(UDF_COLUMN_TYPE);
        }
        return vector;
    }

    public void showDialog(Component parent) {
        showDialog(parent, null);
    }

    /**
     * The owner is the parent itself if it is a Frame, otherwise its nearest Frame ancestor. Each
     * call creates a new modal dialog, and setVisible blocks until that dialog is disposed. A
     * given name is loaded into the form first; if loading fails, the failure is logged and the
     * dialog still opens.
     */
    public void showDialog(Component parent, String name) {
        Frame frame;
        if (parent instanceof Frame) {
            frame = (Frame) parent;
        } else {
            // frameClass is looked up once and cached in the static field.
            frame = (Frame) SwingUtilities.getAncestorOfClass(frameClass
                    == null ? (frameClass = classForName("java.awt.Frame"))
                    : frameClass, parent);
        }
        dialog = new JDialog(frame, "Create Custom Column", true);
        dialog.setName("Custom Column Dialog");
        dialog.getContentPane().add(BorderLayout.CENTER, this);
        dialog.setSize(700, 525);
        dialog.setResizable(false);
        dialog.setLocationRelativeTo(parent);
        formulaArea.setText("");
        colNameField.setNextFocusableComponent(formulaArea);
        dialog.addWindowListener(new WindowAdapter() {

            public void windowOpened(WindowEvent e) {
                errorPane.clearErrors();
                colNameField.requestFocus();
            }

            // Undoes the tooltip registration that getInformationPanel made for the field combo.
            public void windowClosed(WindowEvent e) {
                if (methodCombo != null) {
                    ToolTipManager.sharedInstance().unregisterComponent(
                            methodCombo);
                }
            }

        });

        if (name != null) {
            try {
                loadCustomColumn(name);
            } catch (Exception exc) {
                Log.logException(4, exc);
            }
        }

        dialog.setVisible(true);
    }

    /**
     * Changes the checkbox without checkBoxListener seeing the change.
     */
    private void summationSetState(boolean state) {
        summationCheckBox.removeItemListener(checkBoxListener);
        summationCheckBox.setSelected(state);
        summationCheckBox.addItemListener(checkBoxListener);
    }

    /**
     * Sets the checkbox silently, then applies the same enabling the listener would, so callers
     * get consistent controls without a listener event.
     */
    private void numericalSetState(boolean state) {
        numericalResultCheckBox.removeItemListener(checkBoxListener);
        numericalResultCheckBox.setSelected(state);
        numericalResultCheckBox.addItemListener(checkBoxListener);
        summationCheckBox.setEnabled(state);
        numberOfdecimalPlaces.setEnabled(state);
        prefixField.setEnabled(state);
    }

    /**
     * Gives the prefix of generated class names. An unknown code is logged and yields "", so the
     * name becomes just "CustomColumn" plus the column name.
     */
    private static String getColumnClassName(short dataType) {
        switch (dataType) {
            case 1:
                return "Basket";
            case 2:
                return "Wave";
            case 3:
                return "bss";
            case 4:
                return "WaveSS";
            case 5:
                return "Order";
            case 6:
                return "Rollup";
            case 7:
                return "GroupedBasketSS";
            case 8:
                return "IndexBasket";
            case 9:
                return "IndexWave";
            case 10:
                return "IndexRollUp";
            case 11:
                return "IndexBasketBSS";
            case 15:
                return "IndexWaveSS";
            case 16:
                return "Position";
            case 20:
                return "OutboundTicket";
            case 21:
                return "InboundTicket";
            case 22:
                return "Indication";
            case 23:
                return "OrderEntry";
            default:
                Log.error("CustomColumnPanel","getFileName"
                        ,new StringBuffer().append("Unknown datatype: ").append(dataType).toString());
                return "";
        }
    }

    /**
     * For example, type 1 gives "BasketCustomColumn".
     */
    static String getColumnString(short dataType) {
        return new StringBuffer().append(getColumnClassName(dataType))
                .append("CustomColumn").toString();
    }

    /**
     * For example, type 1 and " Net Px " give BasketCustomColumnNet_Px; a null name gives "".
     */
    private String getClassName(String colName) {
        return (colName == null) ? "" : new StringBuffer().append(getColumnClassName(ptsDataType)).
                append("CustomColumn").append(colName.trim().replace(' ','_')).toString();
    }

    /**
     * Sets className as a side effect, then returns customColumnsDir/subfolder/className.java, for
     * example dir/basket/BasketCustomColumnNet_Px.java for type 1.
     */
    private String getFilelName() {
        className = getClassName(colNameField.getText());
        return new StringBuffer().append(customColumnsDir).append(File.separator).append(getSubFolder(ptsDataType)).
                append(File.separator).append(className).append(".java").toString();
    }

    private String getClassPath() throws FileNotFoundException, IOException {
        return DynamicCompiler.getClasspath();
    }

    /**
     * Returns a loaded instance, or null after reporting any failure in errorPane; callers treat
     * null as not created. The source is regenerated from the form unless isInsert is set, then
     * compiled. The class is loaded by its package-qualified name, where the package equals the
     * subfolder written by writeHeader.
     */
    private ICustomColumn createCustomClass() {

        // The full path is cut after its last separator below, so the messages show only the file
        // name.
        String fileName = getFilelName();
        // "XXX.java"

        fileName = fileName.substring(fileName.lastIndexOf(File.separatorChar) + 1);
        try {
            if (!isInsert) {
                createAndSaveSource(getFilelName());
            }
            String resultArray = null;
            try {
                // A null result means success. Any other string is the compiler's error text,
                // which is shown here and makes the method return null below.
                resultArray = DynamicCompiler.compile(getFilelName(), getClassPath(), customColumnsDir);
                if (resultArray != null) {
                    errorPane.addMessage(new StringBuffer().append("Compilation failure: ").append(fileName).append("\n").append(resultArray).toString());
                } else {
                   errorPane.addMessage(new StringBuffer().append("Compilation success: ").append(fileName).append("\n").toString());
                }
            } catch (Exception ce) {
                errorPane.addMessage(new StringBuffer().append("Compilation failure: ").append(fileName).append("\nMessage not available.").toString());
                return null;
            }

            if (resultArray != null) {
                return null;
            }
            // Reached only after a successful compile, just before the new class is loaded.
            CustomColumnMediator.addedNewCustomColumn();
            // The package is the subfolder, so the name is like "basket.BasketCustomColumnNet_Px",
            // and it is loaded from customColumnsDir.
            ICustomColumn instance = (ICustomColumn) DynamicClassLoader.loadClassInstance(new StringBuffer().append(getSubFolder(ptsDataType)).append(".").append(className).toString(), customColumnsDir);
            instance.setColumnName(colNameField.getText());
            instance.setColumnNo(colNum);
            ColumnSpecs.addCustomColumnFormatter(instance);
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
            errorPane.addMessage(e.getMessage());
        }
        return null;
    }

    /**
     * Dispatches on the event source: open button, OK, type combo, either cancel button, or the
     * field combo.
     */
    public void actionPerformed(ActionEvent evt) {
        final Object source = evt.getSource();
        if (source == fileSelectButton) {
            loadSelectedCustomColumn();
        } else if (source == okButton) {
            errorPane.clearErrors();
            // A UDF request only adds the chosen number of UDF columns to the blotter; no source
            // is generated. Any exception keeps the dialog open and shows a message.
            if (columnType == 3) {//UDF COLUMN
                try {
                    int count = (Integer) udfCount.getValue();
                    iBlotter.addUDFColumns(count);
                    dialog.dispose();
                } catch (Exception e) {
                    setMessage("UDF count needs to be a number.");
                }
            } else {//Any other column
                //do validations
                String cName = colNameField.getText();
                if (cName != null) cName = cName.trim();

                if (cName == null || cName.equals("")) {
                    setMessage("Please enter a column name.");
                } else {
                    // A case-insensitive match with an existing custom column adopts the stored
                    // spelling, so typing "net px" edits "Net Px".
                    Object[] names = iBlotter.getCustomColumnNames();
                    boolean columnExists = false;
                    if (names != null) {
                        for (int i = 0; i < names.length; i++) {
                            if (cName.equalsIgnoreCase((String) names[i])) {
                                columnExists = true;
                                cName = (String) names[i];
                                break;
                            }
                        }
                    }
                    // The name belongs to a column that is not a custom one, such as a data
                    // column, so it cannot be defined here.
                    if (iBlotter.containsColumn(cName) && !columnExists) {
                        setMessage(new StringBuffer().append("Column '").append(cName).
                                append("' already exists in the table.").toString());
                    } else if (!validateColumnName(cName)) {
                        setMessage("Column names may only contain letters, numbers, and spaces.");
                    } else if (!validateColumnID(cName)) {
                        setMessage("Invalid column name for the specified column type.");
                    } else if (!iBlotter.containsColumn(cName)) {
                        // Reached for a name no column uses yet. A blank formula is rejected, and
                        // so is the placeholder that loadCustomColumn writes when parsing fails.
                        if (formulaArea.getText().trim().equals("") ||
                                formulaArea.getText().trim().equals("// unable to parse")
                           ) {
                            setMessage("Please enter a formula for this column.");
                        } else {
                            ICustomColumn column = createCustomClass();
                            if (column != null) {
                                if (iBlotter != null) {
                                    // The column is added to the blotter before it is persisted.
                                    // If saving throws IllegalStateException, the addition is
                                    // undone and the dialog stays open with the message.
                                    iBlotter.addCustomColumn(column);
                                    try {
                                        saveCustomColumn(column);
                                        dialog.dispose();
                                    } catch (IllegalStateException ise) {
                                        iBlotter.removeCustomColumn(column.getColumnName());
                                        setMessage(ise.getMessage());
                                    }
                                }
                            }
                        }
                    } else {
                        // Reached for an existing custom column. The form values are stored in
                        // formulaMap under the matched name, then every cached entry is replayed
                        // through the form and recompiled.
                        String formula = formulaArea.getText();
                        if (formula != null && !"".equals(formula)) {
                            ColumnCache cache = new ColumnCache();
                            cache.formula = formula.trim();
                            cache.isNumber = numericalResultCheckBox.isSelected();
                            cache.isSummable = summationCheckBox.isSelected();
                            cache.type = typeComboBox.getSelectedIndex();
                            formulaMap.put(cName, cache);
                        }

                        // The current form state is kept so it can be put back if any entry fails.
                        boolean summable = summationCheckBox.isSelected();
                        boolean number = numericalResultCheckBox.isSelected();
                        int type = typeComboBox.getSelectedIndex();
                        boolean error = false;
                        Set keys = formulaMap.keySet();
                        Set formulasSet = new HashSet();
                        for (Iterator it = keys.iterator(); it.hasNext();) {
                            String key = (String) it.next();
                            // The name field is set to each key because getFilelName, and with it
                            // className and the files used, derive from it.
                            colNameField.setText(key);
                            ColumnCache cache = (ColumnCache) formulaMap.get(key);
                            formulaMap.remove(key);
                            if (cache.formula.trim().equals("")) {
                                continue;
                            }
                            if (cache.formula.trim().equals("// unable to parse")) {
                                continue;
                            }
                            formulaArea.setText(cache.formula);
                            // The cached options are pushed into the form because the source
                            // generator reads the widgets, not the cache.
                            summationSetState(cache.isSummable);
                            numericalSetState(cache.isNumber);
                            setTypeComboBox(cache.type);
                            // Saves the current source first, because createCustomClass overwrites
                            // it; on failure, restore writes the old file back.
                            backUp();
                            ICustomColumn column = createCustomClass();
                            if (column != null && iBlotter != null) {
                                // A successful recompile replaces the column in the blotter and
                                // updates its stored record and its strategy list entry.
                                iBlotter.setCustomColumn(column);
                                formulasSet.add(key);
                                updateCustomColumn(column, cache.type);
                            } else {
                                restore();
                                error = true;
                            }
                        }
                        // Any failure keeps the dialog open and refills the form with what the
                        // user had entered.
                        if (!error) {
                            dialog.dispose();
                        } else {
                            colNameField.setText(cName);
                            formulaArea.setText(formula);
                            summationSetState(summable);
                            numericalSetState(number);
                            setTypeComboBox(type);
                        }
                    }
                }
            }
        } else if (source == typeComboBox) {
            // Re-enables the name, open and field controls, adjusts the numeric options by index,
            // then switches to the UDF layout if the selected entry is the UDF one.
            int type = typeComboBox.getSelectedIndex();

            colNameField.setEnabled(true);
            fileSelectButton.setEnabled(true);
            methodCombo.setEnabled(true);

            // Only index 0 leaves the numeric checkbox editable at this point, though case 4 below
            // turns it back on.
            numericalResultCheckBox.setEnabled(type == 0);
            // Index 1 forces a text result, and indices 2 and 3 force a numeric one. For types 1
            // and 8, index 1 is the UDF entry, so case 1 first clears the numeric box and the UDF
            // branch below then disables everything.
            switch (type) {
                case 0:
                    numericalResultCheckBox.setEnabled(true);
                    summationCheckBox.setEnabled(true);
                    numberOfdecimalPlaces.setEnabled(true);
                    prefixField.setEnabled(true);
                    break;
                case 1:
                    numericalResultCheckBox.setSelected(false);
                    summationCheckBox.setSelected(false);
                    summationCheckBox.setEnabled(false);
                    numberOfdecimalPlaces.setEnabled(false);
                    prefixField.setEnabled(false);
                    break;
                case 2:
                case 3:
                    numericalResultCheckBox.setSelected(true);
                    summationCheckBox.setEnabled(true);
                    numberOfdecimalPlaces.setEnabled(true);
                    prefixField.setEnabled(true);
                    break;
                case 4:
                    numericalResultCheckBox.setEnabled(true);
                    summationCheckBox.setEnabled(true);
                    numberOfdecimalPlaces.setEnabled(true);
                    prefixField.setEnabled(true);
                    break;
            }
            String strategy = (String) typeComboBox.getSelectedItem();
            // Compared by text because the UDF entry's index depends on the data type.
            if (UDF_COLUMN_TYPE.equals(strategy)) {//UDF
                colNameField.setEnabled(false);
                fileSelectButton.setEnabled(false);
                methodCombo.setEnabled(false);
                numericalResultCheckBox.setEnabled(false);
                summationCheckBox.setEnabled(false);
                numberOfdecimalPlaces.setEnabled(false);
                prefixField.setEnabled(false);
                // A fresh UDF panel replaces the formula pane; choosing any other type puts the
                // formula pane back.
                splitPane.setTopComponent(getUDFPanel());
                columnType = 3;
            } else {//Any other column
                splitPane.setTopComponent(formulaPane);
                columnType = 2;
            }
        } else if (source == cancelButton || source == deleteCancelButton) {
            dialog.dispose();
        } else if (source == methodCombo) {
            setMethod();
        }
    }

    /**
     * Only checkBoxListener is detached. This panel still receives the combo's action event, so
     * the type branch of actionPerformed reruns for the new index. The finally block re-adds the
     * listener even if the index is out of range.
     */
    private void setTypeComboBox(int type) {
        typeComboBox.removeItemListener(checkBoxListener);
        try {
            typeComboBox.setSelectedIndex(type);
        } finally {
            typeComboBox.addItemListener(checkBoxListener);
        }
    }

    /**
     * Accepts only ASCII letters, digits and spaces; for example, "Net-Px" fails at '-'. An empty
     * string passes, but the caller rejects blank names earlier.
     */
    private boolean validateColumnName(String name) {
        String refString = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789 ";
        char[] c = name.toCharArray();
        for (int i = 0; i < c.length; i++) {
            int pos = refString.indexOf(c[i]);
            if (pos == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows a modal error box, and the column dialog stays open.
     */
    private synchronized void setMessage(String ss) {
        JOptionPane.showMessageDialog(this, ss, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Clears everything about a custom column except its files: any pending edit in formulaMap,
     * its sort and group settings, its trade store record under the user's comp and sub ids, and
     * any strategy list entry.
     */
    private void deleteCustomColumn(String columnName) {
        if (formulaMap.containsKey(columnName)) {
            formulaMap.remove(columnName);
        }
        SortGroupUtility.deleteColumn(columnName, ptsDataType);
        zconn.getTradeStore().deleteCustomColumn(zconn.getUserProfile().getCompId(), zconn.getUserProfile().getSubId(),ptsDataType, columnName);
        removeStrategyCCFromLists(columnName, ptsDataType);
    }

    /**
     * Reads the file named by the current name field into fileData. If the file cannot be read,
     * fileData stays null and restore does nothing.
     */
    private void backUp() {
        fileData = null;
        try {
            String fname = getFilelName();
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(fname));
            int i = (int) new File(fname).length();
            fileData = new byte[i];
            in.read(fileData, 0, i);
            in.close();
        } catch (IOException ie) {
            Log.error("CustomColumnPanel","backUp", ie);
        }
    }

    /**
     * Writes the saved bytes over the current source and clears fileData, so a second call does
     * nothing.
     */
    private void restore() {
        if (fileData == null) {
            return;
        }
        try {
            String fname = getFilelName();
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(fname));
            out.write(fileData);
            out.flush();
            out.close();
            fileData = null;
        } catch (IOException ie) {
            Log.error("CustomColumnPanel","restore", ie);
        }
    }

    /**
     * Builds the pattern from the decimal places and the prefix; for example, 3 places and no
     * prefix give "#,##0.000". Any exception falls back to "#,##0.00".
     */
    private String getDecimalFormatPattern() {
        try {
            DecimalFormat df = new DecimalFormat();
            int places = ((Integer) numberOfdecimalPlaces.getValue()).intValue();
            df.setGroupingSize(3);
            df.setGroupingUsed(true);
            df.setMaximumFractionDigits(places);
            df.setMinimumFractionDigits(places);
            df.setMinimumIntegerDigits(1);
            String prefix = prefixField.getText();
            // A non-empty prefix is followed by one space before the number.
            if (prefix.length() > 0) {
                df.setPositivePrefix(new StringBuffer().append(prefix).append(" ").toString());
                df.setNegativePrefix(new StringBuffer().append(prefix).append(" ").toString());
            }
            // Backslashes are doubled and quotes escaped so writeHeader can paste the pattern
            // inside a Java string literal.
            return df.toPattern().replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\"");
        } catch (Exception e) {
            Log.logException(4, e);
        }
        return "#,##0.00";
    }


    /**
     * Pushes a parsed format into the decimal places spinner and the prefix field.
     */
    private void updateGuiWithNumericFormat(NumericFormat nf) {
        numberOfdecimalPlaces.setValue(new Integer(nf.dp));
        prefixField.setText(nf.prefix);
    }

    /**
     * Scans the generated source for the marker lines writeHeader emits and fills a NumericFormat
     * from them. Missing markers keep the defaults; a text column, for example, has no DF lines,
     * so places stay 2 and the prefix stays empty. Read errors are logged and the defaults
     * returned.
     */
    private NumericFormat getNumericFormat() {

        NumericFormat data = new NumericFormat();
        String filelName = getFilelName();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(new File(filelName)));
            String line = null;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("/*N*/")) {
                    data.isNumber = line.indexOf("true") != -1;
                }else if (line.startsWith("/*S*/")) {
                    data.isSummable = line.indexOf("true") != -1;
                }else if (line.startsWith("/*DF PLACES")) {
                    data.dp = Integer.parseInt(line.substring(11, line.length() - 2));
                }else if (line.startsWith("/*DF PREFIX")) {
                    data.prefix = line.substring(11, line.length() - 2);
                }
            }
        } catch (Exception e) {
            Log.logException(4, e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e2) {
                // ignore
            }
        }
        return data;
    }

    /**
     * Recovers the formula from the two-argument value method for the column's kind, collecting
     * non-blank lines after its signature line up to the next line that starts with "public".
     * Fewer than six collected lines, reaching the end of the file first, or any read error
     * reports a parse failure and returns null.
     */
    private String getFormula(boolean isNumber) {
        String identifier = "";
        if (isNumber) {
            identifier = "public double getDoubleValue(IPTSData iptsData, HashMap customCols) {";
        } else {
           identifier = "public String getValue(IPTSData iptsData, HashMap customCols) {";
        }

        BufferedReader reader = null;
        FileReader fileReader = null;
        boolean read = false, parsed = false;
        StringBuffer buf = new StringBuffer();
        List lines = new LinkedList();
        try {

                fileReader = new FileReader(new File(getFilelName()));
                reader = new BufferedReader(fileReader);
                String line = null;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().equals("")) {
                        continue;
                    }
                    if (!read) {
                        if (line.startsWith(identifier)) {
                            read = true;
                        }
                        continue;
                    }
                    if (line.startsWith("public")) {
                        if (lines.size() > 5) {
                            parsed = true;
                        }
                        break;
                    }
                    lines.add(line);
                }
            if (parsed) {
                // The offsets skip the lines writeFormula writes before the formula and the catch
                // block after it, so any change to the generated layout must be matched here.
                for (int i = 2, size = lines.size() - 4; i < size; i++) {
                    buf.append((String) lines.get(i)).append("\n");
                }
                // The last formula line is taken with a fixed number of trailing characters cut
                // off; that count depends on what writeFormula appends after the formula.
                String temp = (String) lines.get(lines.size() - 4);
                buf.append(temp.substring(0, temp.length() - 22));
            } else {
                throw new Exception("Unable to parse file.");
            }
        } catch (Exception e) {
            errorPane.addMessage(new StringBuffer().append("Error parsing file: ").append(getFilelName()).append("\n").toString());
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                } else if (fileReader != null) {
                    fileReader.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
        // A formula that writeFormula wrapped comes back unwrapped, so "return (Bid - Ask);"
        // becomes "Bid - Ask". A multi-statement body is returned as it is.
        String s = buf.toString().trim();
        if (s.startsWith("return (") && s.endsWith(");")) {
            s = s.substring(8, s.length() - 2);
        }
        return s;
    }

    /**
     * Sends the record "compId|subId|name|subfolder.className|colType" to the trade store as an
     * update, then moves the name into the strategy list matching colType. Errors are only
     * printed, so the recompiled column stays in the blotter either way.
     */
    private void updateCustomColumn(ICustomColumn column, int colType) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(zconn.getUserProfile().getCompId());
        buffer.append("|");
        buffer.append(zconn.getUserProfile().getSubId());
        buffer.append("|");
        buffer.append(column.getColumnName());
        buffer.append("|");
        buffer.append(new StringBuffer().append(getSubFolder(ptsDataType)).append(".").append(className).toString());
        buffer.append("|");
        buffer.append(colType);
        try {
            zconn.getTradeStore().updateCustomClass(buffer.toString(), ptsDataType);
            removeStrategyCCFromLists(column.getColumnName(), ptsDataType);
            addStrategyCCToList(column.getColumnName(), ptsDataType, colType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same record as updateCustomColumn, for example "comp|sub|Net
     * Px|basket.BasketCustomColumnNet_Px|0". The last field is the type combo index only for types
     * 3, 7, 11 and 16, and "0" otherwise.
     */
    private void saveCustomColumn(ICustomColumn column) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(zconn.getUserProfile().getCompId());
        buffer.append("|");
        buffer.append(zconn.getUserProfile().getSubId());
        buffer.append("|");
        buffer.append(column.getColumnName());
        buffer.append("|");
        buffer.append(new StringBuffer().append(getSubFolder(ptsDataType)).append(".").append(className).toString());
        buffer.append("|");
        switch (ptsDataType) {
            case 3:
            case 7:
            case 11:
            case 16:
                buffer.append(new StringBuffer().append("").append(typeComboBox.getSelectedIndex()).toString());
                break;
            default:
                buffer.append("0");
        }

        // Any store failure becomes an IllegalStateException carrying a user message, which the OK
        // handler uses to undo the blotter addition.
        try {
            zconn.getTradeStore().saveCustomColumn(buffer.toString(), ptsDataType, column.getColumnNo());
            addStrategyCCToList(column.getColumnName(), ptsDataType, typeComboBox.getSelectedIndex());
        } catch (Exception e) {
            Log.logException(4, e);
            throw new IllegalStateException(new StringBuffer().append("Unable to save column '")
                    .append(column.getColumnName()).append("'.").toString());
        }
    }

    /**
     * Called from the catch block of every generated value method, so it must stay public and
     * static. Only the first failure of each generated class is logged. Anything thrown while
     * logging is swallowed, so the column still returns its error value.
     */
    public static void logColumnError(ICustomColumn column, Throwable e) {
        try {
            String clsName = column.getClass().getName();
            if (!brokenColumns.contains(clsName)) {
                brokenColumns.add(clsName);
                 Log.warning(column.getClass().getName(), "getXXXValue()", e);
            }
        } catch (Throwable e2) {
            // Ignore
        }
    }

    /**
     * Writes the package, the imports, the class declaration and the isNumber and isSummable
     * methods. The package must equal the subfolder because the loader asks for
     * "subfolder.className".
     */
    private void writeHeader(StringBuffer sb) {
        sb.append("package "); // package
        sb.append(getSubFolder(ptsDataType));
        sb.append(";");
        sb.append("import java.util.Vector;\n");
        sb.append("import java.util.HashMap;\n");
        sb.append("import java.text.DecimalFormat;\n");
        sb.append("import com.brirador.base.*;\n");
        sb.append("import com.brirador.message.*;\n");
        sb.append("import com.brirador.sahara.quotefeed.Quote;\n");
        sb.append("import com.brirador.utils.*;\n");
        sb.append("import com.brirador.utils.format.*;\n");
        sb.append('\n');
        sb.append(new StringBuffer().append("public class ").append(className).append(" implements ICustomColumn {").toString());
        sb.append('\n');
        sb.append("public boolean isNumber() {\n"); // get number
        if (numericalResultCheckBox.isSelected()) {
            sb.append("/*N*/return true;\n}\n");
        } else {
            sb.append("/*N*/return false;\n}\n");
        }
        sb.append("public boolean isSummable() {\n"); // summable
        if (summationCheckBox.isSelected()) {
            sb.append("/*S*/return true;\n}\n");
        } else {
            sb.append("/*S*/return false;\n}\n");
        }
        // Numeric columns also get the prefix and places markers and a DECIMAL_FORMAT built from
        // the same settings.
        if (numericalResultCheckBox.isSelected()) {
            sb.append("/*DF PREFIX");
            sb.append(prefixField.getText());
            sb.append("*/\n");
            sb.append("/*DF PLACES");
            sb.append(numberOfdecimalPlaces.getValue());
            sb.append("*/\n");
            sb.append("public static final DecimalFormat ");
            sb.append("DECIMAL_FORMAT");
            sb.append(" = new DecimalFormat(\"");
            sb.append(getDecimalFormatPattern());
            sb.append("\");\n");
        } // decimal format
        // These fields let the cc helpers reach the row being evaluated.
        sb.append("private IPTSData _iptsData;\n"); // iptsData
        sb.append("private HashMap _customCols;\n"); // customCols
        sb.append("private boolean loaded = false;"); // loaded variable
        sb.append('\n');
        sb.append("private int columnNo;");
        sb.append('\n');
        sb.append("private String columnName = \"\";");
        sb.append('\n');
        sb.append(new StringBuffer().append("public ").append(className).append("() {}").toString());
        sb.append('\n');
        sb.append("public String getColumnName() { return columnName;}");
        sb.append('\n');
    }

    /**
     * Each value method first saves its arguments into the fields written by writeHeader, so cc,
     * ccNumber and ccText see the current row. For types 4 and 15, a SYMBOL local is also declared
     * from the WaveSymbolStatus row.
     */
    private void writeLocalVariables(StringBuffer sb) {
        sb.append("_iptsData=iptsData;_customCols=customCols;");
        if (ptsDataType == 4 || ptsDataType == 15) {
            sb.append("final String SYMBOL=((WaveSymbolStatus)iptsData).getSymbol();");
        }
        sb.append("\n");
    }

    /**
     * When the column kind matches the method kind, the formula goes inside a try block whose
     * catch logs and returns the error value, 0 or "ERROR". Otherwise a fallback is written. The
     * trailing text closes the method that the caller opened.
     */
    private void writeFormula(StringBuffer sb, boolean number) {
        if (numericalResultCheckBox.isSelected() == number) {
            sb.append("try {\n");
            sb.append(AccessMethodUtilities.getLocalObjectDeclaration(accessMethods, ptsDataType));
            sb.append('\n');
            // A formula that contains the "return" keyword outside a string literal is inserted
            // unchanged, so a multi-statement body must return its own value. Anything else is
            // treated as a single expression and wrapped.
            if (!CustomColumnSourceIO.holdsReturn(formulaArea.getText().trim())) {
                sb.append(new StringBuffer().append("return (").append(formulaArea.getText().trim()).append(");").toString());
            } else {
                sb.append(formulaArea.getText().trim());
            }
            sb.append("} catch(Throwable e) {\n");
            sb.append(new StringBuffer().append(getClass().getName()).append(".logColumnError(this, e);\n").toString());
            sb.append(new StringBuffer().append("return ").append((number ? COLUMN_ERROR_DOUBLE : "\"ERROR\"")).append(";").toString());
            sb.append("}");
        } else {
            // A text column's numeric method returns 0, and a numeric column's text method returns
            // its double as a string, such as "12.5".
            sb.append(new StringBuffer().append("return ").append((number ? COLUMN_ERROR_DOUBLE : "Double.toString(getDoubleValue(iptsData, customCols))")).append(";\n").toString());
        }
        sb.append("\n}\n");

    }

    /**
     * The one-argument form declares customCols as null, so the same formula text compiles in both
     * variants.
     */
    private void writeNumericMethods(StringBuffer sb) {
        // double getDoubleValue(IPTSData)
        sb.append("public double getDoubleValue(IPTSData iptsData) {");
        sb.append("HashMap customCols=null;");
        writeLocalVariables(sb);
        writeFormula(sb, true);
        // double getDoubleValue(IPTSData, HashMap)
        sb.append("public double getDoubleValue(IPTSData iptsData, HashMap customCols) {");
        writeLocalVariables(sb);
        writeFormula(sb, true);
    }

    /**
     * The same pair as writeNumericMethods, for the String getValue methods.
     */
    private void writeStringMethods(StringBuffer sb) {
        // String getValue(IPTSData)
        sb.append("public String getValue(IPTSData iptsData) {");
        sb.append("HashMap customCols=null;");
        writeLocalVariables(sb);
        writeFormula(sb, false);
        // String getValue(IPTSData, HashMap)
        sb.append("public String getValue(IPTSData iptsData, HashMap customCols) {");
        writeLocalVariables(sb);
        writeFormula(sb, false);
    }

    /**
     * Writes the remaining ICustomColumn accessors and the cc helpers, then the closing brace of
     * the class, so it must be the last writer called.
     */
    private void writeOtherMethods(StringBuffer sb) {
        // isLoaded method
        sb.append("public boolean isLoaded() {return loaded;}");
        sb.append('\n');
        sb.append("public void setColumnNo(int n) {columnNo = n;}");
        sb.append('\n');
        sb.append("public int getColumnNo() {return columnNo;}");
        sb.append('\n');
        sb.append("public void setColumnName(String colName) {columnName = colName;}");
        sb.append('\n');
        sb.append("public void setLoaded(boolean _loaded) {loaded = _loaded;}\n");
        // other methods
        sb.append("public double ccNumber(String colName) {\n");
        // cc and ccNumber both delegate to the same mediator call with the row saved by
        // writeLocalVariables.
        sb.append("  return CustomColumnMediator.getDoubleValue(colName, _iptsData, _customCols);\n");
        sb.append("}\n");
        sb.append("public double cc(String colName) {\n");
        sb.append("  return CustomColumnMediator.getDoubleValue(colName, _iptsData, _customCols);\n");
        sb.append("}\n");
        sb.append("public String ccText(String colName) {\n");
        sb.append("  return CustomColumnMediator.getStringValue(colName, _iptsData, _customCols);\n");
        sb.append("}\n");
        // end class
        sb.append("}\n");
    }

    /**
     * Writes the generated source of the column class to the given file.
     * @param fileName
     */
    private void createAndSaveSource(String fileName) {
        // A blank or placeholder formula writes nothing, so the compile that follows uses whatever
        // file is already there.
        if (formulaArea.getText().trim().equals("")) {
            return;
        }
        if (formulaArea.getText().trim().equals(
                "// unable to parse")) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        writeHeader(sb);
        writeNumericMethods(sb);
        writeStringMethods(sb);
        writeOtherMethods(sb);
        try {
            // Missing parent folders are created. Any write failure becomes an
            // IllegalStateException, which createCustomClass catches and reports.
            String path = fileName.substring(0, fileName.lastIndexOf(File.separator));
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            PrintWriter pw = new PrintWriter(new FileWriter(fileName));
            pw.println(sb.toString());
            pw.flush();
            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(new StringBuffer().append("Unable to write ").append(fileName).toString());
        }
    }

    /**
     * Tells whether the field is a quote field; always false when access
     * methods are available.
     * @param name
     * @return boolean
     */
    private boolean isQuoteString(String name) {
        if (accessMethods != null) {
            return false;
        } else {
            // These names produce QuoteProvider calls in setMethod.
            return (name.equals("Bid") || name.equals("Ask")
                    || name.equals("Last") || name.equals("MidMkt")
                    || name.equals("QuoteAsNumber")
                    || name.equals("QuoteAsString")
                    || name.equals("AskSize") || name.equals("BidSize")
                    || name.equals("Volume"));
        }
    }

    /**
     * Replaces the formula's selection, or inserts at the caret, with code for the chosen field,
     * then returns focus to the formula. A null or empty item does nothing.
     */
    private void setMethod() {
        String methodName = (String) methodCombo.getSelectedItem();
        int idx = methodCombo.getSelectedIndex();
        if (methodName == null || methodName.equals("")) {
            return;
        }
        // For example, with 30 field names, index 31 is customColumns entry 1 and inserts its cc
        // call.
        if (idx >= methodNames.length) {
            formulaArea.replaceRange(getCustomColumnCode(idx - methodNames.length),
                    formulaArea.getSelectionStart(), formulaArea.getSelectionEnd());
            formulaArea.requestFocus();
            return;
        }
        boolean isQuoteString = isQuoteString(methodName);
        // Access methods supply their own code text, taken from the same index.
        if (accessMethods != null) {
            methodName = accessMethods[idx].getCode();
        } else if (ptsDataType != 7
                && isQuoteString) {
            // Quote fields outside type 7 get a literal "symbol" placeholder. Type 7 goes to the
            // switch, where SYMBOL is used instead.
            if (methodName.equals("QuoteAsNumber")) {
                methodName = "QuoteProvider.getQuoteAsNumber(\"symbol\", \"field\")";
            } else if (methodName.equals("QuoteAsString")) {
                methodName = "QuoteProvider.getQuoteAsString(\"symbol\", \"field\")";
            } else {
                methodName = new StringBuffer().append("QuoteProvider.quote(\"symbol\").get").append(methodName).append("()").toString();
            }
        } else {
            // Otherwise the prefix depends on the type. For a field "Qty", type 1 inserts
            // basket.getQty() and type 6 inserts BasketUtility.getQty(SYMLIST).
            switch (this.ptsDataType) {
                case 1:
                    methodName = new StringBuffer().append("basket.get").append(methodName).append("()").toString();
                    break;
                case 2:
                    methodName = new StringBuffer().append("wave.get").append(methodName).append("()").toString();
                    break;
                case 5:
                    methodName = new StringBuffer().append("ticket.get").append(methodName).append("()").toString();
                    break;
                case 6:
                    methodName = new StringBuffer().append("BasketUtility.get").append(methodName).append("(SYMLIST)").toString();
                    break;
                case 7:
                    if (methodName.equals("Symbol")) {
                        methodName = "SYMBOL";
                    } else if (isQuoteString) {
                        if (methodName.equals("QuoteAsNumber")) {
                            methodName = "QuoteProvider.getQuoteAsNumber(SYMBOL, \"field\")";
                        } else if (methodName.equals("QuoteAsString")) {
                            methodName = "QuoteProvider.getQuoteAsString(SYMBOL, \"field\")";
                        } else {
                            methodName = new StringBuffer().append(
                                    "QuoteProvider.quote(SYMBOL).get").append(
                                    methodName).append("()").toString();
                        }
                    } else {
                        methodName = new StringBuffer().append(
                                "BasketSymbolUtility.get").append(methodName)
                                .append("(SYMLIST)").toString();
                    }
                    break;
                case 8:
                    methodName = new StringBuffer().append("basket.get").append(methodName).append("()").toString();
                    break;
                case 9:
                    methodName = new StringBuffer().append("wave.get").append(methodName).append("()").toString();
                    break;
                case 10:
                    methodName = new StringBuffer().append("BasketUtility.get").append(methodName).append("(SYMLIST)").toString();
                    break;
                // An unknown type is logged, and the bare field name is inserted unchanged.
                default:
                    Log.error("CustomColumnPanel", "setMethod", new StringBuffer().append("Unknown datatype: ").append(ptsDataType).toString());
            }
        }

        formulaArea.replaceRange(methodName, formulaArea.getSelectionStart(),
                formulaArea.getSelectionEnd());
        formulaArea.requestFocus();
    }

    /**
     * Extracts the column name from the file name of a custom column of the
     * given type.
     * @param ptsType
     * @param fileName
     * @return String
     */

    static String getColumnName(short ptsType, String fileName) throws Exception {
        // For example, type 1 and "BasketCustomColumnNet_Px.java" yield "Net Px". The Index check
        // rejects a name such as IndexBasketCustomColumn... for type 1, because
        // "BasketCustomColumn" also occurs inside it.
        String tempColStr = getColumnString(ptsType);
        String columnStr = null;
        int loc = fileName.indexOf(tempColStr);
        if (loc != -1 && fileName.indexOf(new StringBuffer().append("Index").append(tempColStr).toString()) < 0) {
            int loc2 = fileName.indexOf(".");
            // Underscores are replaced before the cut. The replacement keeps the length, so loc
            // and loc2 still apply. The cut ends at the first dot, which column names cannot
            // contain because validateColumnName forbids it.
            columnStr = fileName.replace('_', ' ').substring(loc + tempColStr.length(), loc2);
        } else {
            Log.error("CustomColumnPanel", "getColumnName", new StringBuffer().append(fileName).append(" does not match type: ").append(ptsType).toString());
            throw new Exception("Column type incompatible with blotter.");
        }
        return columnStr;
    }

    /**
     * This method will load Custom columns from the drive
     */

    private void loadSelectedCustomColumn() {
        // Looks only in this type's subfolder. A missing folder is reported like any other load
        // failure.
        String dir = new StringBuffer().append(customColumnsDir).append(File.separator).append(getSubFolder(ptsDataType)).append(File.separator).toString();
        String colName = null;
        try {
            if (!new File(dir).isDirectory()) {
                throw new Exception("No Custom Columns available for this blotter.");
            }
            // The chosen file name must match this blotter's type; otherwise getColumnName throws
            // and an error box is shown.
            CustomColumnNameDialog selectColumn = new CustomColumnNameDialog(dialog, dir);
            if (selectColumn.isOkPressed()) {
                errorPane.clearErrors();
                String fileName = selectColumn.getFileName();
                colName = getColumnName(ptsDataType, fileName);
            } else {
                return;
            }
        } catch (Exception ie) {
            Log.logException(4, ie);
            JOptionPane.showMessageDialog(this, ie.getMessage(), "Error Loading Custom Column", JOptionPane.ERROR_MESSAGE);
            return;
        }
        loadCustomColumn(colName);
    }

    /**
     * The name goes in first because getNumericFormat and getFormula find the file through it.
     * Setting the type index last fires actionPerformed, whose type branch may override the
     * checkbox states just loaded; a destination column, for example, clears the numeric box.
     */
    private void loadCustomColumn(String name) {
        colNameField.setText(name);
        NumericFormat nf = getNumericFormat();
        summationSetState(nf.isSummable);
        updateGuiWithNumericFormat(nf);
        numericalSetState(nf.isNumber);
        String formula = getFormula(nf.isNumber);
        if (formula == null) {
            formula = "// unable to parse";
        }
        formulaArea.setText(formula);
        // getStrategyCCFromLists returns a value from 0 to 3, which is used directly as the combo
        // index.
        typeComboBox.setSelectedIndex(getStrategyCCFromLists(name, ptsDataType));
    }

    /**
     * Also serves as the package of generated classes. Types 3 and 7 share "basket_detail", and an
     * unknown type is logged and falls back to "basket".
     */
    public static String getSubFolder(short ptsDataType) {
        switch (ptsDataType) {
            case 3:
            case 7:
                return "basket_detail";
            case 4:
                return "wave_detail";
            case 15:
                return "index_wave_detail";
            case 11:
                return "index_detail";
            case 1:
                return "basket";
            case 2:
                return "wave";
            case 8:
                return "index";
            case 9:
                return "index_wave";
            case 6:
                return "top_level_rollup";
            case 16:
                return "position";
            case 21:
                return "inboundticket";
            case 20:
                return "outboundticket";
            case 22:
                return "indication";
            case 23:
                return "order_entry";
            default:
                Log.error("CustomColumnPanel", "getSubFolder", new StringBuffer().append("Unknown datatype: ").append(ptsDataType).toString());
                return "basket";

        }
    }

    /**
     * Gives the key for the WaveDataStrategyMediator lists. It returns -1 for types without
     * strategy lists, which makes the list helpers below do nothing.
     */
    private static int getBasketType(int ptsDataType) {
        switch (ptsDataType) {
            case 7:
            case 3:
                return 1;
            case 11:
                return 2;
            case 16:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * Returns the type combo index for a column: destination 1, price 2, quantity 3, checked in
     * that order. It returns 0 when the column is in none of the lists or the type has no lists.
     */
    private static int getStrategyCCFromLists(String name, int ptsDataType) {
        int type = getBasketType(ptsDataType);
        if (type != -1) {
            if (WaveDataStrategyMediator.getDestinationColumns(type).contains(name)) {
                return 1;
            }
            if (WaveDataStrategyMediator.getPriceColumns(type).contains(name)) {
                return 2;
            }
            if (WaveDataStrategyMediator.getQuantityColumns(type).contains(name)) {
                return 3;
            }
        }
        return 0;
    }

    /**
     * Removes the name from all three lists, so a changed type does not leave it in its old list.
     */
    private static void removeStrategyCCFromLists(String colName, int ptsDataType) {
        int type = getBasketType(ptsDataType);
        if (type != -1) {
            WaveDataStrategyMediator.getDestinationColumns(type).remove(colName);
            WaveDataStrategyMediator.getPriceColumns(type).remove(colName);
            WaveDataStrategyMediator.getQuantityColumns(type).remove(colName);
        }
    }

    /**
     * A colType of 0, or any value other than 1 to 3, adds nothing.
     */
    public static void addStrategyCCToList(String colName, int ptsDataType, int colType) {
        int type = getBasketType(ptsDataType);
        if (type != -1) {
            switch (colType) {
                case 1://Destination Columns
                    WaveDataStrategyMediator.getDestinationColumns(type).add(colName);
                    break;
                case 2://Price Columns
                    WaveDataStrategyMediator.getPriceColumns(type).add(colName);
                    break;
                case 3://Quantity Columns
                    WaveDataStrategyMediator.getQuantityColumns(type).add(colName);
                    break;
            }
        }
    }

    /**
     * Only the types with strategy entries are checked. A name is refused when it matches an entry
     * of the list tied to the chosen strategy, ignoring case and surrounding spaces; "Algorithm"
     * is also refused for destination columns. Index 0 or 4 checks nothing.
     */
    private boolean validateColumnID(String colName) {
        if (ptsDataType != 3
                && ptsDataType != 7
                && ptsDataType != 11
                && ptsDataType != 16) {
            return true;
        }

        String[] strings = null;
        switch (typeComboBox.getSelectedIndex()) {
            case 0:
                strings = null;
                break;
            case 1://Destination Columns
                if ("Algorithm".equalsIgnoreCase(colName.trim())) {
                    return false;
                }
                strings = BasketExecutionChildPanel.ORDROUTECONTROL;
                break;
            case 2://Price Columns
                strings = BasketExecutionChildPanel.quoteFields;
                break;
            case 3://Quantity Columns
                strings = ptsDataType == 11 ? BasketExecutionChildPanel.INDEXQUANTTYPE : BasketExecutionChildPanel.ORDQUANTTYPE;
                break;
        }
        return strings == null || !arrayContains(colName, strings);
    }

    /**
     * Compares case-insensitively and trims both sides; a null item is never contained. Scanning
     * from the end does not change the result.
     */
    public boolean arrayContains(String item, String[] list) {
        if (item == null) {
            return false;
        }
        item = item.trim().toUpperCase();
        for (int i = list.length - 1; i >= 0; i--) {
            if (item.equalsIgnoreCase(list[i].trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cached Frame class, filled on first use by showDialog.
     */
    static Class frameClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need no try
     * block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Settings read back from a generated file; the defaults stand in for any marker the file
     * lacks.
     */
    private static class NumericFormat {

        private boolean isNumber = false;

        private boolean isSummable = false;

        private int dp = 2;

        private String prefix = "";
    }

    /**
     * Snapshot of the form for one column awaiting recompilation in the edit path.
     */
    private class ColumnCache {

        public String formula;

        public int type;

        public boolean isSummable;

        public boolean isNumber;
    }
}
