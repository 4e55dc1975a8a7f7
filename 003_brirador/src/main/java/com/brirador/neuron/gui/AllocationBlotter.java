/*
 * Builds and runs the allocation blotter for one basket: a tree of the basket's allocations on the
 * left, and on the right a table above a two-card bottom panel and three rows of share and price
 * statistics. Selecting the tree root shows a sorted summary of every account with Save and Export
 * buttons, and selecting an allocation node shows that allocation's accounts with an editing form.
 * Add, update, delete and save run on new threads that call static AllocationController methods,
 * mostly while holding the controller's Class object as a lock. Changes come back through the
 * AllocationListener callbacks, which re-post themselves to the event thread and refresh whichever
 * view the saveCard flag says is showing. addAllocations must load a basket before an allocation
 * node is opened, and setPane must supply the frame before any callback arrives.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Allocation;
import com.brirador.base.AllocationAccount;
import com.brirador.base.AllocationException;
import com.brirador.base.Basket;
import com.brirador.neuron.client.AllocationController;
import com.brirador.neuron.client.AllocationSummaryTableModel;
import com.brirador.neuron.client.AllocationTableModel;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.AllocationListener;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonIconLoader;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Registers itself as the single AllocationController listener at construction, so each new
 * blotter takes over callbacks from the previous one; the tree and statistics labels are static
 * fields, which the static setLabelData relies on.
 */
public class AllocationBlotter extends JPanel implements AllocationListener {
    /**
     * Source of the customer's account list used to fill the account combo box in addAllocations.
     */
    private ZConnection zconn = null;
    /**
     * Basket currently loaded; the listener callbacks compare incoming baskets against it by
     * identity and ignore any other basket.
     */
    private Basket basket;

    /**
     * Root of the allocation tree; its direct children are the AllocationNode objects inserted by
     * addAllocation, and removeAll replaces it with a fresh root.
     */
    protected DefaultMutableTreeNode rootNode;
    protected DefaultTreeModel treeModel;
    protected AllocationTreeRenderer allocationRenderer;

    /**
     * Holds the accounts of the one allocation picked in the tree; the callbacks check getData()
     * against the allocation they receive before touching rows.
     */
    protected AllocationTableModel tableModel;
    /**
     * Holds the flat, sorted list of every account in the basket, shown when the tree root is
     * selected.
     */
    protected AllocationSummaryTableModel summaryTableModel;
    /**
     * Static so the static setLabelData can refresh and reselect the tree without an instance.
     */
    private static JTree tree;
    private JTable table;
    private JTable summaryTable;

    public JSplitPane pane;
    JFileChooser fileChooser;
    /**
     * Host frame set by setPane; every callback checks its visibility and returns early when it is
     * hidden.
     */
    JInternalFrame frame;

    // Pointer to Parent Allocation Object
    Allocation allocationObject = null;

    // Accounts available to the basket's customer.
    Vector accounts = new Vector();

    /**
     * Switches the bottom area between the "account" form card and the "save" button card
     * registered in createComponents.
     */
    CardLayout cardLayout;
    JPanel southPanel;
    /**
     * True while the save card and summary table are showing; callbacks then rebuild the summary
     * instead of editing the per-allocation table.
     */
    boolean saveCard;

    /**
     * Shared by both table models, so the per-allocation and summary tables show the same seven
     * columns.
     */
    public String tableColumnNames[] = { "Symbol", "Side", "Account", "Shares", "Price", "Pct.(%)", "Commission" };

    /**
     * Platform line separator used between rows of the exported report.
     */
    private final String EOL = System.getProperty("line.separator");
    /**
     * The four numeric fields are read as raw strings and passed unparsed to the controller, which
     * does the validation.
     */
    JTextField sharesField = new JTextField();
    JTextField priceField = new JTextField();
    JTextField percentField = new JTextField();
    JTextField commissionField = new JTextField();
    JTextField tf_symbol;
    JTextField tf_side;
    /**
     * Editable, so a user can type an account that is not in the customer's list.
     */
    JComboBox accountComboBox;
    DefaultComboBoxModel accountComboModel;

    /**
     * Static statistic labels written by setLabelData and cleared by resetLabelData.
     */
    private static JLabel totalSharesLabel;
    private static JLabel avgPxLabel;
    private static JLabel allocatedSharesLabel;
    private static JLabel allocatedSharesAvgPxLabel;
    private static JLabel unallocatedSharesLabel;
    private static JLabel unallocatedSharesPxLabel;

    /**
     * Toolbar returned by getButtonPanel for the hosting frame to place.
     */
    JPanel buttonPanel;

    JButton addAccountButton;
    JButton deleteAccountButton;
    JButton updateAccountButton;

    JButton saveChangesButton1;
    JButton exportToFileButton1;

    JButton saveChangesButton2;
    JButton exportToFileButton2;

    JScrollPane tableScrollPane;
    JPanel tablePanel;
    JPanel saveChangesButton1Panel;
    JPanel accountPanel;

    /**
     * Lazily resolved AllocationController Class object used as the monitor for controller calls.
     */
    static Class allocationControllerClass;

    /**
     * Uses the shared ZConnection instance.
     */
    public AllocationBlotter() {
        this(ZConnection.getInstance());
    } // public AllocationBlotter()

    /**
     * createButtonPanel has to run before createComponents, because createAccountPanel adds the
     * add, update and delete buttons it creates; adding a null button to a container would throw.
     */
    public AllocationBlotter(final ZConnection zconn) {
        this.zconn = zconn;
        AllocationController.setAllocationListener(this);

        setLayout(new BorderLayout());
        createButtonPanel();
        createComponents();
        addListeners();
    } // public AllocationBlotter(ZConnection zconn)

    /**
     * Builds the tree and wires both mouse and key release to showTreeNodeDetails, so picking a
     * node by click or by arrow keys refreshes the right side.
     */
    private JPanel createTree() {
        JPanel treePanel = new JPanel(new BorderLayout());

        // Create a tree that allows one selection at a time
        rootNode = new DefaultMutableTreeNode("Allocations");
        treeModel = new DefaultTreeModel(rootNode);

        tree = new JTree(treeModel);
        tree.addMouseListener(new MouseAdapter() {
            public void mouseReleased(final MouseEvent mouseEvent) {
                showTreeNodeDetails();
            } // public void mouseReleased(MouseEvent mouseEvent)
        });

        tree.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent keyEvent) {
                showTreeNodeDetails();
            } // public void keyReleased(KeyEvent keyEvent)
        });

        // showTreeNodeDetails reads only the last selected path component, so one selection at a
        // time keeps that unambiguous.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setShowsRootHandles(true);

        allocationRenderer = new AllocationTreeRenderer();
        tree.setCellRenderer(allocationRenderer);
        // Row 0 is the root, so the blotter starts on the summary view.
        tree.setSelectionRow(0);

        treePanel.add("Center", new JScrollPane(tree));

        return treePanel;
    } // private JPanel createTree()

    /**
     * Creates both tables but puts only the per-allocation table in the scroll pane;
     * showTreeNodeDetails and addAllocations swap in the summary table by replacing the scroll
     * pane.
     */
    private JPanel createTable() {
        tablePanel = new JPanel(new BorderLayout());

        // instantiate the table.
        tableModel = new AllocationTableModel(tableColumnNames);
        table = new JTable(tableModel);
        // Only the per-allocation table gets this listener, so clicking a summary row does not
        // fill the form.
        table.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent mouseEvent) {
                showTableRowDetails();
            } // public void mouseReleased(MouseEvent mouseEvent)
        });

        summaryTableModel = new AllocationSummaryTableModel(tableColumnNames);
        summaryTable = new JTable(summaryTableModel);

        tableScrollPane = new JScrollPane(table);

        tablePanel.add("Center", tableScrollPane);
        return tablePanel;
    } // private JPanel createTable()

    /**
     * Builds the save card with a second Save and Export pair that call the same saveChanges and
     * exportToFile methods as the toolbar buttons.
     */
    private void createsaveChangesButton1Panel() {
        // Card shown when the tree root is selected
        saveChangesButton1Panel = new JPanel(new FlowLayout());
        saveChangesButton2 = new JButton("Save Changes");
        exportToFileButton2 = ButtonIconLoader.createToolbarButton("export.gif", "Export To File");

        saveChangesButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                saveChanges();
            } // public void actionPerformed(ActionEvent actionEvent)
        });

        exportToFileButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                exportToFile();
            } // public void actionPerformed(ActionEvent actionEvent)
        });

        saveChangesButton1Panel.add(saveChangesButton2);
        saveChangesButton1Panel.add(exportToFileButton2);
    } // private void createsaveChangesButton1Panel()


    /**
     * Lays out the form in two rows of four and three fields; symbol and side are read-only and
     * filled from the selected allocation, while the other fields feed addAccount and
     * updateAccount.
     */
    private void createAccountPanel() {
        accountPanel = new JPanel(new BorderLayout());
        accountPanel.setName("AccountPanel");

        //top row
        JPanel rowsPanel = new JPanel(new GridLayout(2, 1, 5, 5));

        JPanel row1Panel = new JPanel(new FlowLayout());

        JPanel row2Panel = new JPanel(new FlowLayout());

        // Row 1 definitions
        row1Panel.add(new JLabel("Symbol: "));
        tf_symbol = new JTextField("");
        tf_symbol.setEditable(false);
        tf_symbol.setColumns(8);
        row1Panel.add(tf_symbol);

        row1Panel.add(new JLabel("Side: "));
        tf_side = new JTextField("");
        tf_side.setEditable(false);
        tf_side.setColumns(8);
        row1Panel.add(tf_side);

        // The combo's model is replaced in addAllocations with the customer's accounts, so the
        // empty model built here only lasts until a basket is loaded.
        row1Panel.add(new JLabel("Account: "));
        accountComboModel = new DefaultComboBoxModel();
        accountComboBox = new JComboBox(accountComboModel);
        accountComboBox.setEditable(true);
        accountComboBox.setName("Account");
        accountComboBox.setEditable(true);
        row1Panel.add(accountComboBox);

        row1Panel.add(new JLabel("Shares: "));
        sharesField.setColumns(8);
        sharesField.setName("Shares");
        sharesField.setEditable(true);
        row1Panel.add(sharesField);

        // Row 2 definitions
        row2Panel.add(new JLabel("Price: "));
        priceField.setColumns(8);
        priceField.setName("Price");
        priceField.setEditable(true);
        row2Panel.add(priceField);

        row2Panel.add(new JLabel("Pct(%): "));
        percentField.setColumns(8);
        percentField.setName("Pct(%)");
        percentField.setEditable(true);
        row2Panel.add(percentField);

        row2Panel.add(new JLabel("Commission: "));
        commissionField.setColumns(8);
        commissionField.setName("Commission");
        commissionField.setEditable(true);
        row2Panel.add(commissionField);

        rowsPanel.add(row1Panel);
        rowsPanel.add(row2Panel);

        // Action buttons
        JPanel flowPanel = new JPanel();
        flowPanel.setLayout(new FlowLayout());
        flowPanel.add(addAccountButton);
        flowPanel.add(updateAccountButton);
        flowPanel.add(deleteAccountButton);

        accountPanel.add("Center", rowsPanel);
        accountPanel.add("South", flowPanel);
    } // private void createAccountPanel()

    // Tree, Table, Account
    private void createComponents() {
        JPanel treePanel = createTree();

        JPanel rightPanel = new JPanel(new BorderLayout(5, 20));

        JPanel tableLabelPanel = new JPanel(new BorderLayout(5, 5));

        JPanel tabPanel = createTable();
        tableLabelPanel.add("Center", tabPanel);

        // The card names "account" and "save" must match the strings passed to cardLayout.show
        // elsewhere in this class.
        cardLayout = new CardLayout();
        southPanel = new JPanel(cardLayout);

        createAccountPanel();
        createsaveChangesButton1Panel();

        southPanel.add(accountPanel, "account");
        southPanel.add(saveChangesButton1Panel, "save");
        tableLabelPanel.add("South", southPanel);

        // label panel having statistics
        JPanel labelPanel = new JPanel(new GridLayout(3, 1, 5, 5));
        labelPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        final JLabel totalSharesTitle = new JLabel("Total Shares: ", JLabel.LEFT);
        totalSharesTitle.setForeground(Color.blue);

        final JLabel avgPxTitle = new JLabel("AvgPx: ", JLabel.LEFT);
        avgPxTitle.setForeground(Color.blue);

        final JLabel allocatedSharesTitle = new JLabel("Allocated Shares: ", JLabel.LEFT);
        allocatedSharesTitle.setForeground(Color.blue);

        final JLabel allocatedAvgPxTitle = new JLabel("AvgPx: ", JLabel.LEFT);
        allocatedAvgPxTitle.setForeground(Color.blue);

        final JLabel unallocatedSharesTitle = new JLabel("Unallocated Shares: ", JLabel.LEFT);
        unallocatedSharesTitle.setForeground(Color.blue);

        final JLabel unallocatedPxTitle = new JLabel("Px: ", JLabel.LEFT);
        unallocatedPxTitle.setForeground(Color.blue);

        totalSharesLabel = new JLabel("", JLabel.LEFT);
        totalSharesLabel.setForeground(Color.black);
        allocatedSharesLabel = new JLabel("", JLabel.LEFT);
        allocatedSharesLabel.setForeground(Color.black);
        unallocatedSharesLabel = new JLabel("", JLabel.LEFT);
        unallocatedSharesLabel.setForeground(Color.black);

        avgPxLabel = new JLabel("", JLabel.LEFT);
        avgPxLabel.setForeground(Color.black);
        allocatedSharesAvgPxLabel = new JLabel("", JLabel.LEFT);
        allocatedSharesAvgPxLabel.setForeground(Color.black);
        unallocatedSharesPxLabel = new JLabel("", JLabel.LEFT);
        unallocatedSharesPxLabel.setForeground(Color.black);

        JPanel totalSharesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        totalSharesPanel.setBorder(BorderFactory.createEtchedBorder());

        JPanel allocatedSharesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        allocatedSharesPanel.setBorder(BorderFactory.createEtchedBorder());

        JPanel unallocatedSharesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        unallocatedSharesPanel.setBorder(BorderFactory.createEtchedBorder());

        // Empty labels with a raised bevel act as visual separators between the share count and
        // the price in each row.
        JLabel blankSpace1 = new JLabel("");
        blankSpace1.setBorder(BorderFactory.createRaisedBevelBorder());

        totalSharesPanel.add(totalSharesTitle);
        totalSharesPanel.add(totalSharesLabel);
        totalSharesPanel.add(blankSpace1);
        totalSharesPanel.add(avgPxTitle);
        totalSharesPanel.add(avgPxLabel);

        JLabel blankSpace2 = new JLabel("");
        blankSpace2.setBorder(BorderFactory.createRaisedBevelBorder());

        allocatedSharesPanel.add(allocatedSharesTitle);
        allocatedSharesPanel.add(allocatedSharesLabel);
        allocatedSharesPanel.add(blankSpace2);
        allocatedSharesPanel.add(allocatedAvgPxTitle);
        allocatedSharesPanel.add(allocatedSharesAvgPxLabel);

        JLabel blankSpace3 = new JLabel("");
        blankSpace3.setBorder(BorderFactory.createRaisedBevelBorder());

        unallocatedSharesPanel.add(unallocatedSharesTitle);
        unallocatedSharesPanel.add(unallocatedSharesLabel);
        unallocatedSharesPanel.add(blankSpace3);
        unallocatedSharesPanel.add(unallocatedPxTitle);
        unallocatedSharesPanel.add(unallocatedSharesPxLabel);

        labelPanel.add(totalSharesPanel);
        labelPanel.add(allocatedSharesPanel);
        labelPanel.add(unallocatedSharesPanel);

        rightPanel.add("Center", tableLabelPanel);
        rightPanel.add("South", labelPanel);

        // Divider placed at a quarter of the width, and one-touch arrows let the user collapse
        // either side.
        pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        pane.setLeftComponent(treePanel);
        pane.setRightComponent(rightPanel);
        pane.setDividerLocation(0.25);
        pane.setOneTouchExpandable(true);

        add("Center", pane);
    } // private void createComponents()

    /**
     * Only the export button is placed on the toolbar; the add, update, delete and first save
     * button are created here so createAccountPanel can place the account buttons.
     */
    private void createButtonPanel() {
        buttonPanel = new JPanel();
        buttonPanel.setName("ButtonPanel");
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        exportToFileButton1 = ButtonIconLoader.createToolbarButton("export.gif", "Export To File");
        buttonPanel.add(exportToFileButton1);
        exportToFileButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                exportToFile();
            } // public void actionPerformed(ActionEvent actionEvent)
        });

        addAccountButton = new JButton("Add Account");
        addAccountButton.setName("Add Account");
        addAccountButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                addAccount();
            } // public void actionPerformed(ActionEvent actionEvent)
        });

        updateAccountButton = new JButton("Update Account");
        updateAccountButton.setName("Update Account");
        updateAccountButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                updateAccount();
            } // public void actionPerformed(ActionEvent actionEvent)
        });
        deleteAccountButton = new JButton("Delete Account");
        deleteAccountButton.setName("Delete Account");
        deleteAccountButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                deleteAccount();
            } // public void actionPerformed(ActionEvent actionEvent)
        });

        saveChangesButton1 = new JButton("Save Changes");
        saveChangesButton1.setName("Save Changes");
        saveChangesButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                saveChanges();
            } // public void actionPerformed(ActionEvent actionEvent)
        });
    } // private void createButtonPanel()

    public JPanel getButtonPanel() {
        return buttonPanel;
    } // public JPanel getButtonPanel()

    /**
     * Double-clicking the price field fills it with the selected allocation's average price at
     * four decimals; allocationObject must already be set by opening an allocation node.
     */
    final void autoAssignPriceField() {
        priceField.setText("" + Fields.format_double(allocationObject.getAvgPx(), 4));
    } // final void autoAssignPriceField()

    /**
     * Shares and percent recompute each other when either loses focus, so whichever of the two was
     * edited last decides the other.
     */
    private void addListeners() {
        priceField.addMouseListener(new MouseAdapter() {
            public void mouseClicked(final MouseEvent me) {
                // Single clicks are ignored so normal cursor placement still works.
                if (me.getClickCount() != 2) return;

                autoAssignPriceField();
            } // public void mouseClicked(final MouseEvent me)
        });

        sharesField.addFocusListener(new FocusAdapter() {
            public void focusLost(@SuppressWarnings("unused")
                                  FocusEvent focusEvent) {
                updatePercentField();
            }
        });
        percentField.addFocusListener(new FocusAdapter() {
            public void focusLost(@SuppressWarnings("unused")
                                  FocusEvent focusEvent) {
                updateSharesField();
            }
        });
    } // private void addListeners()

    /**
     * A new chooser is built on each export, given an Excel filter next to the accept-all filter,
     * and then shown by saveAllocations.
     */
    private void showFileDialog(String title) {
        fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(title);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(true);

        // Add FileFilters
        fileChooser.addChoosableFileFilter(new FileFilter() {
            public boolean accept(File file) {
                // Directories are accepted so the user can navigate into them.
                if (file.isDirectory()) {
                    return true;
                }

                String filename = file.getName();
                String extension = ".xls";
                int filenameLength = filename.length();
                // endsWith is case sensitive, so "alloc.xls" passes while "alloc.XLS" is filtered
                // out of the list.
                if (filename.endsWith(extension) && (filename.charAt(filenameLength - extension.length()) == '.')) {
                    return true;
                }

                return false;
            } // public boolean accept(File file)

            public String getDescription() {
                return "Excel (*.xls)";
            } // public String getDescription()
        });
        saveAllocations();
    } // private void showFileDialog(String title)

    /**
     * Shows the save dialog, adds a suffix when the name has none, confirms overwrites, builds the
     * report on the calling thread and writes it on a new thread.
     */
    private void saveAllocations() {
        int returnVal = fileChooser.showSaveDialog(exportToFileButton1.getParent());

        // Cancel or a dialog error leaves without writing anything.
        if (returnVal != JFileChooser.APPROVE_OPTION) {
            return;
        }

        File file = fileChooser.getSelectedFile();
        // The currently chosen filter supplies the suffix below through its description.
        FileFilter ff = fileChooser.getFileFilter();

        if (file == null) {
            return;
        }

        String description = ff.getDescription();
        String extension = "";

        // Take the extension from the filter description, e.g. "Excel (*.xls)"
        if ((file.toString().indexOf('.') == -1)
                && (description.indexOf('.') != -1)) {
            extension = description.substring(description.indexOf('.'), description.length() - 1);

            file = new File(file.toString() + extension);
        } // if ((file.toString() .indexOf('.') == -1) && (description .indexOf('.') != -1))

        if (file.exists()) {
            int option = JOptionPane.showConfirmDialog(fileChooser, "File exists! Would you like to overwrite it?", "OverWrite?", JOptionPane.YES_NO_OPTION);

            if (option != JOptionPane.YES_OPTION) {
                return;
            }
        } // if (file.exists())

        // The tree is walked here, on the calling thread, so the writer thread only handles the
        // finished string.
        final File finalFile = file;
        final String report = createReport();

        // The write happens off the event thread; a failure is logged and reported through
        // displayError, which re-posts itself to the event thread.
        new Thread() {
            public void run() {
                FileWriter fw = null;
                BufferedWriter bw = null;

                try {
                    fw = new FileWriter(finalFile);
                    bw = new BufferedWriter(fw);

                    bw.write(createReportHeader());
                    bw.write(report);
                } catch (final Exception e) {
                    Log.error("AllocationBlotter", "saveAllocations", e);
                    displayError("Report Error", "Failed to save report.\nSee log for details.");
                } finally {
                    try {
                        // Closing the BufferedWriter also closes the FileWriter it wraps, so the
                        // FileWriter is closed directly only when the wrapper was never created;
                        // errors on close are ignored.
                        if (bw != null) bw.close();
                        else if (fw != null) fw.close();
                    } catch (final IOException ie) {
                    }

                    bw = null;
                    fw = null;
                }
            } // public void run()
        }.start();
    } // private void saveAllocations()

    /**
     * Column titles in the same order as the fields of each row from createReport, each followed
     * by a tab, then two separators so a blank line sits between header and data.
     */
    final String createReportHeader() {
        StringBuffer sb = new StringBuffer("");

        sb.append("BasketId");
        sb.append("\t");
        sb.append("Symbol");
        sb.append("\t");
        sb.append("Side");
        sb.append("\t");
        sb.append("Account");
        sb.append("\t");
        sb.append("Shares");
        sb.append("\t");
        sb.append("Avg Px");
        sb.append("\t");
        sb.append("Commission");
        sb.append("\t");
        sb.append(EOL + EOL);

        return sb.toString();
    } // final String createReportHeader()

    /**
     * Uses the default locale's number format with grouping and exactly four decimals, so 1234.5
     * becomes "1,234.5000" where comma groups and dot marks decimals.
     */
    public static String formatDouble(final double value) {
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
        df.applyPattern("#,##0.0000");
        return df.format(value);
    } // public static String formatDouble(final double value)

    /**
     * Writes one tab-separated line per account, in tree order, for every allocation under the
     * root, adding a blank line after each allocation that had accounts; two allocations with two
     * and zero accounts give two lines and one blank line.
     */
    private String createReport() {
        StringBuffer sb = new StringBuffer("");

        // Reads the root from the tree's current model, which after removeAll is the same fresh
        // root held in the field.
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) tree.getModel().getRoot();
        int childCount = rootNode.getChildCount();
        ArrayList list;
        Allocation allocation;
        AllocationAccount account;

        for (int i = 0; i < childCount; ++i) {
            // Direct children of the root are only ever inserted by addAllocation, so each is an
            // AllocationNode holding an Allocation.
            allocation = (Allocation) ((AllocationNode) rootNode.getChildAt(i)).getUserObject();
            list = allocation.getAllocationAccounts();

            int size = list.size();
            for (int j = 0; j < size; ++j) {
                account = (AllocationAccount) list.get(j);

                sb.append(allocation.getBasketID());
                sb.append("\t");
                sb.append(allocation.getSymbol());
                sb.append("\t");
                sb.append(Fields.getDisplay(Fields.SIDE, allocation.getSide()));
                sb.append("\t");
                sb.append(account.getAccount());
                sb.append("\t");
                sb.append(account.getShares());
                sb.append("\t");
                sb.append(formatDouble(account.getAvgPx()));
                sb.append("\t");
                sb.append(account.getCommission());
                sb.append("\t");
                sb.append(EOL);
            } // for (int j = 0; j < size; ++j)

            if (size > 0) {
                sb.append(EOL);
            }
        } // for (int i = 0; i < childCount; ++i)

        return sb.toString();
    } // private String createReport()

    /**
     * Appends two leaf nodes, "Allocated" then "UnAllocated", under the given allocation node;
     * passing false means neither can take children.
     */
    public void addChildren(final AllocationNode allocationNode) {
        DefaultMutableTreeNode allocateNode = new DefaultMutableTreeNode("Allocated", false);
        DefaultMutableTreeNode unallocateNode = new DefaultMutableTreeNode("UnAllocated", false);

        treeModel.insertNodeInto(allocateNode, allocationNode, allocationNode.getChildCount());
        treeModel.insertNodeInto(unallocateNode, allocationNode, allocationNode.getChildCount());
    } // public void addChildren(final AllocationNode allocationNode)

    /**
     * Loads a basket: gets the customer's accounts, adds each allocation to the tree, then
     * switches to the root's summary view and clears the statistics; existing tree nodes are kept,
     * and only removeAll resets the tree.
     */
    public void addAllocations(final Basket basket, final ArrayList list) {
        this.basket = basket;
        allocationRenderer.setBasket(basket);

        accounts = zconn.getAccountsForCustomer(basket.getCustomerName());

        // A null account list is replaced with an empty one and logged, so the combo model below
        // always gets a Vector.
        if (accounts == null) {
            accounts = new Vector();
            Log.error("AllocationBlotter", "addAllocations", "zconn.getAccountsForCustomer(" + (basket.getCustomerName() == null ? "null" : "\"" + basket.getCustomerName() + "\"") + ") returned null. Using empty Vector.");
        }

        accountComboModel = new DefaultComboBoxModel(accounts);
        accountComboBox.setModel(accountComboModel);

        Allocation allocation;
        for (int i = 0; i < list.size(); i++) {
            allocation = (Allocation) list.get(i);

            addAllocation(allocation);

            // Bring the percentages of loaded allocations up to date.
            allocation.recalculatePercentages();
        } // for (int i = 0; i < list.size(); i++)

        // Setting the selection in code does not fire the tree's mouse or key listeners, so the
        // switch to the summary view is repeated by hand below.
        tree.setSelectionRow(0);

        tablePanel.remove(tableScrollPane);

        tableScrollPane = new JScrollPane(summaryTable);
        tablePanel.add("Center", tableScrollPane);

        cardLayout.show(southPanel, "save");
        // Tells the listener callbacks to refresh the summary rather than the per-allocation
        // table.
        saveCard = true;

        ArrayList data = createSummaryData();
        summaryTableModel.setData(data);
        resetLabelData();
    } // public void addAllocations(final Basket basket, final ArrayList list)

    /**
     * Appends the allocation as the last root child and scrolls it into view.
     */
    private void addAllocation(final Allocation allocation) {
        AllocationNode child = new AllocationNode(allocation, false);
        treeModel.insertNodeInto(child, rootNode, rootNode.getChildCount());
        tree.scrollPathToVisible(new TreePath(child.getPath()));
    } // private void addAllocation(final Allocation allocation)

    /**
     * Overrides Container.removeAll: instead of detaching child components it unloads the basket,
     * gives the tree a fresh empty root, empties the per-allocation table and blanks the
     * statistics, leaving the split pane in place.
     */
    public void removeAll() {
        basket = null;
        allocationRenderer.setBasket(basket);

        rootNode = new DefaultMutableTreeNode("Allocations");
        treeModel = new DefaultTreeModel(rootNode);
        // The rootNode field is reassigned as well, so addAllocation and saveChanges work on the
        // new root.
        tree.setModel(treeModel);
        tableModel.setData(null);
        resetLabelData();
    } // public void removeAll()

    /**
     * Static so code outside an instance can refresh the statistics; unallocated shares are total
     * minus allocated, so 1000 total with 600 allocated shows 400, and the allocated price turns
     * red when total allocated price exceeds total executed price.
     */
    public static void setLabelData(Allocation allocation) {
        totalSharesLabel.setText("" + allocation.getTotalShares());
        avgPxLabel.setText("" + formatDouble(allocation.getAvgPx()));

        long allocatedShares = allocation.getAllocatedShares();
        allocatedSharesLabel.setText("" + allocatedShares);
        allocatedSharesAvgPxLabel.setText("" + formatDouble(allocation.getAllocatedSharesAvgPx()));
        unallocatedSharesLabel.setText("" + (allocation.getTotalShares() - allocatedShares));
        unallocatedSharesPxLabel.setText("" + formatDouble(allocation.getExpectedPx()));
        // Re-renders the tree and reselects the allocation's node, whose path comes from the
        // allocation itself.
        tree.updateUI();
        tree.setSelectionPath(new TreePath(allocation.getAllocationNode().getPath()));
        if (allocation.getTotalAllocatedPx() > allocation.getTotalExecutedPx()) setLabelColor(true);
        else setLabelColor(false);
    } // public static void setLabelData(Allocation allocation)

    /**
     * Same display as the one-argument version, but the caller decides the colour; the callbacks
     * use this after their own comparison.
     */
    public static void setLabelData(Allocation allocation, boolean changeColor) {
        totalSharesLabel.setText("" + allocation.getTotalShares());
        avgPxLabel.setText("" + formatDouble(allocation.getAvgPx()));

        long allocatedShares = allocation.getAllocatedShares();
        allocatedSharesLabel.setText("" + allocatedShares);
        allocatedSharesAvgPxLabel.setText("" + formatDouble(allocation.getAllocatedSharesAvgPx()));
        unallocatedSharesLabel.setText("" + (allocation.getTotalShares() - allocatedShares));
        unallocatedSharesPxLabel.setText("" + formatDouble(allocation.getExpectedPx()));

        tree.updateUI();
        tree.setSelectionPath(new TreePath(allocation.getAllocationNode().getPath()));
        setLabelColor(changeColor);
    } // public static void setLabelData(Allocation allocation, boolean changeColor)

    /**
     * Only the allocated-shares average price label changes colour; the other labels stay black.
     */
    private static void setLabelColor(boolean changeColor) {
        if (changeColor) {
            allocatedSharesAvgPxLabel.setForeground(Color.red);
        } else {
            allocatedSharesAvgPxLabel.setForeground(Color.black);
        }
    } // private static void setLabelColor(boolean changeColor)

    /**
     * Blanks every statistic label; used when the summary is shown or the blotter is unloaded.
     */
    private void resetLabelData() {
        totalSharesLabel.setText("");
        avgPxLabel.setText("");
        allocatedSharesLabel.setText("");
        allocatedSharesAvgPxLabel.setText("");
        unallocatedSharesLabel.setText("");
        unallocatedSharesPxLabel.setText("");
    } // private void resetLabelData()

    /**
     * Converts the shares text into a percentage of the selected allocation through the
     * controller; an empty field is first set to "0", and a negative result marks an error, in
     * which case the errors are shown and the percent field is left unchanged.
     */
    final void updatePercentField() {
        if (sharesField.getText().trim().length() == 0) sharesField.setText("0");

        double pct = 0.0;
        // Locks the controller's Class object, resolved once by name and cached, so the getErrors
        // call below reads the errors of this call rather than those of another locked call
        // running on a worker thread.
        synchronized ((allocationControllerClass == null) ? (allocationControllerClass = classForName("com.brirador.neuron.client.AllocationController")) : allocationControllerClass) {
            pct = AllocationController.computePercentFromShares(allocationObject, sharesField.getText());

            if (pct < 0.0) {
                displayErrors("Invalid Shares", AllocationController.getErrors());
                return;
            }
        } // synchronized (AllocationController.class)

        // On success the percentage is shown with two decimals.
        percentField.setText("" + Fields.format_double(pct, 2));
    } // final void updatePercentField()

    /**
     * Mirror of updatePercentField: an empty percent becomes "0.0", the controller converts it to
     * shares, and a negative count means the errors are shown and the shares field is kept.
     */
    final void updateSharesField() {
        if (percentField.getText().trim().length() == 0) percentField.setText("0.0");
        long shares = 0;

        synchronized ((allocationControllerClass == null) ? (allocationControllerClass = classForName("com.brirador.neuron.client.AllocationController")) : allocationControllerClass) {
            shares = AllocationController.computeSharesFromPercent(allocationObject, percentField.getText());

            if (shares < 0) {
                displayErrors("Invalid Percent", AllocationController.getErrors());
                return;
            }
        } // synchronized (AllocationController.class)

        sharesField.setText("" + shares);
    } // final void updateSharesField()

    /**
     * Resets the numeric fields to the same defaults used when they are empty; the account combo,
     * symbol and side are left as they are.
     */
    private void clearAccountPanel() {
        sharesField.setText("0");
        priceField.setText("");
        percentField.setText("0.0");
        commissionField.setText("");
    } // private void clearAccountPanel()

    private void exportToFile() {
        showFileDialog("Export Allocations");
    } // private void exportToFile()

    /**
     * An exception without an error list is logged and a generic message is shown instead.
     */
    private void displayErrors(String title, AllocationException ae) {
        List list = ae.getErrorList();

        if ((list == null) || (list.size() == 0)) {
            Log.error("AllocationBlotter", "displayErrors", ae);
            displayError(title, "See log for details.");
        } else {
            displayErrors(title, list);
        }
    } // private void displayErrors(String title, AllocationException ae)

    /** @noinspection Duplicates */
    private void displayErrors(String title, List list) {
        if ((list == null) || (list.size() == 0)) return;

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); ++i) {
            if (i > 0) {
                sb.append('\n');
            }

            sb.append((String) list.get(i));
        } // for (int i = 0; i < list.size(); ++i)

        displayError(title, sb.toString());
    } // private void displayErrors(String title, List list)

    /**
     * Worker threads call this, so off the event thread it re-posts itself with invokeLater and
     * returns; the dialog is then shown modal over the main frame.
     */
    final void displayError(final String title, final String error) {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    displayError(title, error);
                } // public void run()
            });

            return;
        }

        JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), error, title, JOptionPane.ERROR_MESSAGE);
    } // final void displayError(String title, String error)

    /**
     * Same event-thread hand-off as displayError, but with an information dialog.
     */
    final void displayMessage(final String title, final String message) {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    displayMessage(title, message);
                } // public void run()
            });

            return;
        }

        JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), message, title, JOptionPane.INFORMATION_MESSAGE);
    } // final void displayMessage(String title, String message)

    /**
     * Copies the form values on the event thread into final locals, then asks the controller on a
     * new thread to create the account; a null result or an AllocationException is shown as errors
     * and any other throwable is logged; table rows are added only in addAllocationAccount.
     */
    private void addAccount() {
        tableModel.setData(allocationObject);
        final Allocation a = allocationObject;
        final Basket b = basket;
        final String account = (String) accountComboBox.getSelectedItem();
        final String shares = sharesField.getText();
        final String price = priceField.getText();
        final String commission = commissionField.getText();
        final String percent = percentField.getText();

        new Thread() {
            public void run() {
                try {
                    synchronized ((allocationControllerClass == null) ? (allocationControllerClass = classForName("com.brirador.neuron.client.AllocationController")) : allocationControllerClass) {
                        AllocationAccount aa = AllocationController.createAllocationAccount(a, b, account, shares, price, commission, percent);

                        if (aa == null) {
                            displayErrors("Unable to Add Account", AllocationController.getErrors());
                        }
                    } // synchronized (AllocationController.class)
                } catch (final AllocationException ae) {
                    displayErrors("Unable to Add Account", ae);
                } catch (final Throwable t) {
                    Log.error("AllocationBlotter", "addAccount", t);
                    displayError("Unable to Add Account", "See log for details.");
                }
            } // public void run()
        }.start();
    } // private void addAccount()

    private void deleteAccount() {
        // Nothing happens when no row is selected.
        final int rows[] = table.getSelectedRows();
        if ((rows == null) || (rows.length == 0)) return;

        {
            // Asks "remove 2 accounts?" for two selected rows, or the singular question for one.
            String question = (rows.length > 1) ? "Are you sure you want to remove " + rows.length + " accounts?" : "Are you sure you want to remove this account?";

            int decision = JOptionPane.showConfirmDialog(MainPTSFrame.getInstance(), question, "Delete Account Confirmation", JOptionPane.YES_NO_OPTION);
            if (decision != JOptionPane.YES_OPTION) return;
        } // int decision;

        final List removeList = new ArrayList();
        // Walks the selection from last to first, so removeList holds the rows in reverse
        // selection order; -1 entries are skipped.
        for (int i = rows.length - 1; i >= 0; --i) {
            if (rows[i] == -1) continue;

            removeList.add(tableModel.getRow(rows[i]));
        } // for (int i = rows.length - 1; i >= 0; --i)

        // The basket id is read on the event thread before the worker starts; the rows vanish from
        // the table only in deleteAllocationAccount.
        final String id = basket.getID();

        new Thread() {
            public void run() {
                try {
                    AllocationController.deleteAllocationAccounts(id, removeList);
                } catch (final AllocationException ae) {
                    displayErrors("Unable to Delete Account(s)", ae);
                } catch (final Throwable t) {
                    Log.error("AllocationBlotter", "deleteAccount", t);
                    displayError("Unable to Delete Account(s)", "See log for details.");
                }
            } // public void run()
        }.start();
    } // private void deleteAccount()

    /**
     * Same pattern as addAccount, but the controller returns a success flag, and false means its
     * collected errors are shown.
     */
    private void updateAccount() {
        final Allocation a = allocationObject;
        final Basket b = basket;
        final String account = (String) accountComboBox.getSelectedItem();
        final String shares = sharesField.getText();
        final String price = priceField.getText();
        final String commission = commissionField.getText();
        final String percent = percentField.getText();

        new Thread() {
            public void run() {
                try {
                    synchronized ((allocationControllerClass == null) ? (allocationControllerClass = classForName("com.brirador.neuron.client.AllocationController")) : allocationControllerClass) {
                        boolean success = AllocationController.updateAllocationAccount(a, b, account, shares, price, commission, percent);

                        if (!success) {
                            displayErrors("Unable to Update Account", AllocationController.getErrors());
                        }
                    } // synchronized (AllocationController.class)
                } catch (final AllocationException ae) {
                    displayErrors("Unable to Update Account", ae);
                } catch (final Throwable t) {
                    Log.error("AllocationBlotter", "updateAccount", t);
                    displayError("Unable to Update Account", "See log for details.");
                }
            } // public void run()
        }.start();
    } // private void updateAccount()

    /**
     * Passes only the allocation of the first tree child to saveAllocation on a worker thread and
     * reports success or errors; with no children an error dialog is shown and nothing is saved.
     */
    private void saveChanges() {
        if (rootNode.getChildCount() > 0) {
            final Allocation allocation = (Allocation) ((AllocationNode) rootNode.getFirstChild()).getUserObject();

            new Thread() {
                public void run() {
                    synchronized ((allocationControllerClass == null) ? (allocationControllerClass = classForName("com.brirador.neuron.client.AllocationController")) : allocationControllerClass) {
                        if (AllocationController.saveAllocation(allocation)) {
                            displayMessage("Save Changes", "Allocations saved successfully.");
                        } else {
                            displayErrors("Unable To Save Changes", AllocationController.getErrors());
                        }
                    } // synchronized (AllocationController.class)
                } // public void run()
            }.start();
        } // if (rootNode.getChildCount() > 0)
        else {
            displayError("Unable To Save Changes", "No allocations to save.");
        }
    } // private void saveChanges()

    /**
     * Rebuilds the summary rows from the basket and blanks the statistics, as the root view shows
     * no single allocation.
     */
    private void refreshSummaryCard() {
        ArrayList data = createSummaryData();
        summaryTableModel.setData(data);
        resetLabelData();
    } // private void refreshSummaryCard()

    /**
     * Switches the right side to match the selected node: the root gets the summary table and save
     * card, and an allocation node gets its accounts table, the form card, its symbol, side and
     * the basket's default commission, and its statistics.
     */
    final void showTreeNodeDetails() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node == null) return;

        // The form is reset before either view, so values from the previous allocation never carry
        // over.
        clearAccountPanel();

        if (node.isRoot()) {
            tablePanel.remove(tableScrollPane);

            tableScrollPane = new JScrollPane(summaryTable);
            tablePanel.add("Center", tableScrollPane);
            // The scroll pane is swapped after layout, so the panel has to be laid out and painted
            // again to show it.
            tablePanel.revalidate();
            tablePanel.repaint();

            cardLayout.show(southPanel, "save");
            saveCard = true;

            refreshSummaryCard();
        } else {
            tablePanel.remove(tableScrollPane);

            tableScrollPane = new JScrollPane(table);
            tablePanel.add("Center", tableScrollPane);
            tablePanel.updateUI();

            cardLayout.show(southPanel, "account");
            saveCard = false;
            // The opened allocation becomes the target of add, update, the price shortcut and the
            // share/percent conversions.
            allocationObject = (Allocation) ((AllocationNode) node).getUserObject();

            tf_symbol.setText(allocationObject.getSymbol());
            tf_side.setText(Fields.getDisplay(Fields.SIDE, allocationObject.getSide()));
            // Pre-fills the commission with the basket's default; setData overwrites it when a row
            // is clicked.
            commissionField.setText(basket.getCommision());
            tableModel.setData(allocationObject);

            setLabelData(allocationObject);
        }
    } // final void showTreeNodeDetails()

    /**
     * Copies the clicked account row into the form; a click with no selected row does nothing.
     */
    final void showTableRowDetails() {
        int row = table.getSelectedRow();

        if (row != -1) {
            AllocationAccount account = tableModel.getRow(row);
            setData(account);
        }
    } // final void showTableRowDetails()

    /**
     * Prices are shown with four decimals and percentages with two, matching the other writes to
     * these fields.
     */
    private void setData(AllocationAccount account) {
        if (account == null) return;

        accountComboBox.setSelectedItem(account.getAccount());
        sharesField.setText("" + account.getShares());
        priceField.setText("" + Fields.format_double(account.getAvgPx(), 4));
        percentField.setText("" + Fields.format_double(account.getPercent(), 2));
        commissionField.setText("" + account.getCommission());
    } // private void setData(AllocationAccount account)

    /**
     * Collects every account of the loaded basket, ordered by sorting the allocations with their
     * natural ordering before flattening; with no basket the list is empty.
     */
    private ArrayList createSummaryData() {
        ArrayList data = new ArrayList();

        if (basket != null) {
            ArrayList allocations = new ArrayList(basket.getAllocations().values());

            Collections.sort(allocations);

            int size = allocations.size();
            for (int j = 0; j < size; ++j) {
                data.addAll(((Allocation) allocations.get(j)).getAllocationAccounts());
            }
        }

        return data;
    } // private ArrayList createSummaryData()

    /**
     * Must be called before any listener callback, since each callback reads the frame's
     * visibility.
     */
    public void setPane(JInternalFrame frame) {
        this.frame = frame;
    } // public void setPane(JInternalFrame frame)

    /**
     * Listener callback for a new account: re-posts itself to the event thread, ignores hidden
     * frames and other baskets, rebuilds the summary on the save card, and otherwise adds the
     * account name to the combo if it is new and adds the row only when the table shows that
     * allocation.
     */
    public void addAllocationAccount(final Basket b, final Allocation a, final AllocationAccount aa) {
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        addAllocationAccount(b, a, aa);
                    } // public void run()
                });
            } catch (Throwable t) {
            }
            return;
        }

        if (!frame.isVisible() || (b != basket)) return;

        if (saveCard) {
            refreshSummaryCard();
        } else {
            if (accountComboModel.getIndexOf(aa.getAccount()) < 0) accountComboModel.addElement(aa.getAccount());

            if (tableModel.getData() != a) return;
            tableModel.addRow(aa);

            // Both totals go through Fields.format_double with four before comparing, which
            // decides whether the allocated price is drawn red.
            if (Fields.format_double(allocationObject.getTotalAllocatedPx(), 4) > Fields.format_double(allocationObject.getTotalExecutedPx(), 4)) {
                setLabelData(allocationObject, true);
            } else {
                setLabelData(allocationObject, false);
            }
        }
    } // public void addAllocationAccount(final Basket b, final Allocation a, final AllocationAccount aa)

    /**
     * Listener callback for a changed account: same thread hand-off and filters as
     * addAllocationAccount; the row objects are not replaced, the table is only told to redraw all
     * rows.
     */
    public void updateAllocationAccount(final Basket b, final Allocation a, final AllocationAccount aa) {
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        updateAllocationAccount(b, a, aa);
                    } // public void run()
                });
            } catch (Throwable t) {
            }
            return;
        }


        if (!frame.isVisible() || (b != basket)) return;

        if (saveCard) {
            refreshSummaryCard();
        } else {
            if (tableModel.getData() != a) return;
            tableModel.fireTableDataChanged();

            // This comparison uses the raw totals, unlike the add and delete callbacks, which
            // compare the formatted values.
            if (allocationObject.getTotalAllocatedPx() > allocationObject.getTotalExecutedPx()) {
                setLabelData(allocationObject, true);
            } else {
                setLabelData(allocationObject, false);
            }
        }
    } // public void updateAllocationAccount(final Basket b, final Allocation a, final AllocationAccount aa)

    /**
     * Listener callback for removed accounts: same hand-off and filters, then each listed account
     * is removed from the table model by object and the statistics are refreshed.
     */
    public void deleteAllocationAccount(final Basket b, final List list) {
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        deleteAllocationAccount(b, list);
                    } // public void run()
                });
            } catch (Throwable t) {
            }
            return;
        }

        if (!frame.isVisible() || (b != basket)) return;

        if (saveCard) {
            refreshSummaryCard();
        } else {
            for (int i = 0; i < list.size(); ++i) {
                AllocationAccount aa = (AllocationAccount) list.get(i);

                tableModel.removeRow(aa);
            } // for (int i = 0; i < list.size(); ++i)

            if (Fields.format_double(allocationObject.getTotalAllocatedPx(), 4) > Fields.format_double(allocationObject.getTotalExecutedPx(), 4)) {
                setLabelData(allocationObject, true);
            } else {
                setLabelData(allocationObject, false);
            }
        }
    } // public void deleteAllocationAccount(final Basket b, final List list)

    /**
     * Turns the checked ClassNotFoundException into an error, so the lookup can sit inside a
     * synchronized expression with no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    } // static Class classForName(String className)

    /**
     * Cell editor that clears its text field and calls stopCellEditing before handing the field
     * back, so each edit starts from an empty field.
     */
    public static class NumberFieldEditor extends DefaultCellEditor {
        JTextField renderer;
        private final AllocationBlotter blotter;

        public NumberFieldEditor(final AllocationBlotter blotter, JTextField renderer) {
            super(renderer);
            this.blotter = blotter;
            this.renderer = renderer;
        } // public NumberFieldEditor(final AllocationBlotter blotter, JTextField renderer)

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                     int row, int column) {
            renderer.setText("");
            stopCellEditing();
            return renderer;
        } // public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,

        /**
         * Only delegates to DefaultCellEditor.
         */
        public boolean stopCellEditing() {
            return super.stopCellEditing();
        } // public boolean stopCellEditing()
    } // public static class NumberFieldEditor extends DefaultCellEditor

    /**
     * A JComboBox used as a table cell renderer; its model is built from the table model's
     * accounts when it is constructed, so the blotter's tableModel must already exist.
     */
    static class ComboRenderer extends JComboBox implements TableCellRenderer {
        Color borderColor;
        DefaultComboBoxModel comboModel;
        private final AllocationBlotter blotter;

        public ComboRenderer(final AllocationBlotter blotter) {
            this.blotter = blotter;

            borderColor = new Color(145, 145, 200);

            comboModel = new DefaultComboBoxModel(blotter.tableModel.getAccounts());
            setModel(comboModel);
            setEditable(true);
        } // public ComboRenderer(final AllocationBlotter blotter)

        /**
         * Adds a choice and refreshes the combo's look and layout so the new entry shows.
         */
        public void addElement(String element) {
            comboModel.addElement(element);
            updateUI();
            validate();
        } // public void addElement(String element)

        /**
         * The same combo is returned for every cell and only its selection changes to the cell
         * value before painting.
         */
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            setSelectedItem(value);
            return this;
        } // public Component getTableCellRendererComponent(JTable table, Object value,
    } // static class ComboRenderer extends JComboBox implements TableCellRenderer

    /**
     * Cell editor built on the ComboRenderer, so editing a cell uses the same account list it is
     * rendered with.
     */
    public static class ComboEditor extends DefaultCellEditor {
        ComboRenderer renderer;
        private final AllocationBlotter blotter;

        public ComboEditor(final AllocationBlotter blotter, ComboRenderer renderer) {
            super(renderer);
            this.blotter = blotter;
            this.renderer = renderer;
        } // public ComboEditor(final AllocationBlotter blotter, ComboRenderer renderer)

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                     int row, int column) {
            // The cell value must be a String or null, since it is cast before being selected.
            renderer.setSelectedItem((String) value);
            return renderer;
        } // public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,

        public void addElement(String item) {
            renderer.addElement(item);
        } // public void addElement(String item)

        /**
         * Sets the combo's current item as its selection again before the default stop, which
         * takes the combo's selected item as the cell value.
         */
        public boolean stopCellEditing() {
            renderer.setSelectedItem(renderer.getSelectedItem());
            return super.stopCellEditing();
        } // public boolean stopCellEditing()
    } // public static class ComboEditor extends DefaultCellEditor
} // public class AllocationBlotter extends JPanel implements AllocationListener
