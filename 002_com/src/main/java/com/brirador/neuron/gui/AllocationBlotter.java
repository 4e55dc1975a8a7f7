/*
 * Shows a basket's allocations as a tree on the left and, on the right, either a table of one
 * allocation's accounts with an edit card or a summary table of every account with a save card.
 * When a tree node is selected, showTreeNodeDetails swaps the table and card and fills the fields.
 * The add, update, delete and save buttons capture field values on the event thread and call
 * AllocationController on worker threads. The results come back through the AllocationListener
 * callbacks, which re-enter on the event thread and refresh only when the frame is visible and the
 * event's basket is the one shown. A static node map, static labels and a static tree let
 * setLabelData work as a static method, and an export path writes a tab-separated report to a file
 * chosen in a dialog.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Allocation;
import com.brirador.base.AllocationAccount;
import com.brirador.base.AllocationException;
import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.base.BasketListener;
import com.brirador.neuron.client.AllocationController;
import com.brirador.neuron.client.AllocationSummaryTableModel;
import com.brirador.neuron.client.AllocationTableModel;
import com.brirador.neuron.gui.multimonitor.MultiMonitorFileChooserPane;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.neuron.gui.toolbar.BasicToolbar;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.AllocationListener;
import com.brirador.utils.BasketCollectionListener;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.PreferenceRegistry;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.ImageLoader;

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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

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
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class AllocationBlotter extends JPanel implements AllocationListener, BasketListener  {

	/**
	 * Connection that supplies the basket store, the customer account lists, the trade store and
	 * the user profile.
	 */
	private ZConnection zconn;
	/**
	 * Basket whose allocations are shown; null until addAllocations runs and again after
	 * removeAll.
	 */
	private Basket basket;
	protected DefaultMutableTreeNode rootNode;
	protected DefaultTreeModel treeModel;
	protected AllocationTreeRenderer allocationRenderer;
	protected AllocationTableModel tableModel;
	protected AllocationSummaryTableModel summaryTableModel;
	/**
	 * Static, so it refers to the tree of the most recently constructed blotter; the static
	 * setLabelData and createReport read it.
	 */
	private static JTree tree;
	private JTable table;
	private JTable summaryTable;
	public JSplitPane pane;
	JFileChooser fileChooser;
	JInternalFrame frame;
	/**
	 * Allocation shown in the account card. showTreeNodeDetails sets it when a non-root node is
	 * selected, and it stays null until then, which the price, shares and percent handlers depend
	 * on.
	 */
	Allocation allocationObject = null;
	/**
	 * Account names offered in the account combo, reloaded for the basket's customer by
	 * addAllocations.
	 */
	Vector<String> accounts = new Vector<String>();
	CardLayout cardLayout;
	JPanel southPanel;
	/**
	 * True while the summary table and "save" card are shown; the listener callbacks then refresh
	 * the summary instead of the per-allocation table.
	 */
	boolean saveCard;

	/**
	 * Starting location for the export file chooser; saveAllocations replaces it with each chosen
	 * file's path and stores it back in the preferences.
	 */
	private String dataFilePath = PreferenceRegistry.getAllocationsFileChooserPath();
	/**
	 * One column list serves both the per-allocation table model and the summary table model.
	 */
	public String[] tableColumnNames =  {"Symbol", "Side", "Account", "Shares", "Price","Pct.(%)","Commission"};


	/**
	 * Platform line separator, used to end each report line.
	 */
	private final String EOL = System.getProperty("line.separator");

	JTextField sharesField = new JTextField();
	JTextField priceField = new JTextField();
	JTextField percentField = new JTextField();
	JTextField commissionField = new JTextField();

	JTextField tf_symbol;
	JTextField tf_side;
	JComboBox accountComboBox;
	DefaultComboBoxModel accountComboModel;


	private static JLabel totalSharesLabel;
	private static JLabel avgPxLabel;
	private static JLabel allocatedSharesLabel;
	private static JLabel allocatedSharesAvgPxLabel;
	private static JLabel unallocatedSharesLabel;
	private static JLabel unallocatedSharesPxLabel;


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

	/**
	 * Shared by every instance. addAllocation fills it, and the basketDeleted listener removes a
	 * deleted basket's entries. setLabelData looks up the node to select here, so an allocation
	 * must have passed through addAllocation before its labels are set.
	 */
	private static ConcurrentMap<Allocation,AllocationNode> allocationToAllocationNodeMap =
		new ConcurrentHashMap<Allocation,AllocationNode>();
	JPanel saveChangesButton1Panel;


	JPanel accountPanel;


	public AllocationBlotter() {
		// Uses the shared connection from ZConnection.getInstance.
		this(ZConnection.getInstance());
	}

	public AllocationBlotter(ZConnection zconn) {
		this.zconn = zconn;

		// Registers this panel with the controller for account add, update and delete callbacks
		// before any component exists. Those callbacks return at once until setPane has supplied a
		// frame.
		AllocationController.setAllocationListener(this);
		setLayout(new BorderLayout());
		// Must run before createComponents, because createAccountPanel places the add, update and
		// delete buttons built here; Container.add rejects a null component.
		createButtonPanel();
		createComponents();
		addListeners();
	}



	///create tree panel///

	private JPanel createTree(){

		// Builds the left tree under a root labelled "Allocations". Releasing a mouse button or a
		// key re-reads the selection, so both clicks and arrow-key moves update the right side.
		JPanel treePanel = new JPanel(new BorderLayout());
		rootNode = new DefaultMutableTreeNode("Allocations");
		treeModel = new DefaultTreeModel(rootNode);
		tree = new JTree(treeModel);
		tree.addMouseListener(new MouseAdapter()
		{public void mouseReleased(MouseEvent e)
			{
				showTreeNodeDetails();
			}
		}
		);
		tree.addKeyListener(new KeyAdapter()
		{public void keyReleased(KeyEvent e)
			{
				showTreeNodeDetails();
			}
		}
		);
		
		// Single selection keeps getLastSelectedPathComponent pointing to the one node whose
		// details are shown.
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setShowsRootHandles(true);
		allocationRenderer = new AllocationTreeRenderer();
		tree.setCellRenderer(allocationRenderer);

		// Row 0 is the root, so the blotter starts with the root (summary) view selected.
		tree.setSelectionRow(0);
		JScrollPane scrollPane = new JScrollPane(tree);
		treePanel.add("Center", scrollPane);

		return treePanel;
	}

	///create table panel///


	private JPanel createTable(){
		// The table shows one allocation's accounts, and clicking a row copies it into the account
		// fields. The summary table is built here too but is only put into the scroll pane when
		// the root is selected.
		tablePanel = new JPanel(new BorderLayout());	
	    	tableModel = new AllocationTableModel(tableColumnNames);
		table = new JTable(tableModel);

		table.addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent e)
			{
				showTableRowDetails();
			};
		}
		);

		summaryTableModel = new AllocationSummaryTableModel(tableColumnNames);
		summaryTable = new JTable(summaryTableModel);

		tableScrollPane = new JScrollPane(table);
		tablePanel.add("Center", tableScrollPane);
		return tablePanel;
	}


	/////create summary///

	private void createsaveChangesButton1Panel(){
		// Builds the "save" card shown with the summary table: a Save Changes button and a second
		// Export To File button, both using the same handlers as the toolbar ones.
		saveChangesButton1Panel = new JPanel(new FlowLayout());
		saveChangesButton2 = new JButton("Save Changes");
		exportToFileButton2 = ButtonIconLoader.createToolbarButton("images/icons/export.gif","Export To File");
		saveChangesButton2.addActionListener(new ActionListener()
 		{
			public void actionPerformed(ActionEvent e)
			{
				saveChanges();
			}

		}
		);
		
		exportToFileButton2.addActionListener(new ActionListener()
 		{
			public void actionPerformed(ActionEvent e)
			{
				exportToFile();
			}

		}
		);
		saveChangesButton1Panel.add(saveChangesButton2);
		saveChangesButton1Panel.add(exportToFileButton2);
	}

	//////create account panel/////////////////

	private void createAccountPanel(){
		// Builds the "account" card: read-only symbol and side fields, the account combo, shares,
		// price, percent and commission inputs, and the three account buttons from
		// createButtonPanel.
		accountPanel = new JPanel(new BorderLayout());
		accountPanel.setName("AccountPanel");
		JPanel guiPanel = new JPanel(new GridLayout(2, 1, 5, 5));
		JPanel guiPanel1 = new JPanel(new FlowLayout());
		JPanel guiPanel2 = new JPanel(new FlowLayout());
		guiPanel1.add(new JLabel("Symbol: "));
		tf_symbol = new JTextField("");
		tf_symbol.setEditable(false);
		tf_symbol.setColumns(8);
		guiPanel1.add(tf_symbol);
		guiPanel1.add(new JLabel("Side: "));
		tf_side = new JTextField("");
		tf_side.setEditable(false);
		tf_side.setColumns(8);
		guiPanel1.add(tf_side);	

		guiPanel1.add(new JLabel("Account: "));
		accountComboModel= new DefaultComboBoxModel<String>();
		accountComboBox = new JComboBox<String>(accountComboModel);
		// Editable, so an account name not in the customer's list can be typed in.
		accountComboBox.setEditable(true);
		accountComboBox.setName("Account");
		accountComboBox.setEditable(true);
		guiPanel1.add(accountComboBox);

		guiPanel1.add(new JLabel("Shares: "));
		sharesField.setColumns(8);
		sharesField.setName("Shares");
		sharesField.setEditable(true);
		guiPanel1.add(sharesField);


		guiPanel2.add(new JLabel("Price: "));
		priceField.setColumns(8);
		priceField.setName("Price");
		priceField.setEditable(true);

		guiPanel2.add(priceField);
		guiPanel2.add(new JLabel("Pct(%): "));
		percentField.setColumns(8);
		percentField.setName("Pct(%)");
		percentField.setEditable(true);
		guiPanel2.add(percentField);


		guiPanel2.add(new JLabel("Commission: "));

		commissionField.setColumns(8);
		commissionField.setName("Commission");
		commissionField.setEditable(true);
		guiPanel2.add(commissionField);

		guiPanel.add(guiPanel1);
		guiPanel.add(guiPanel2);
		JPanel subButtonPanel=new JPanel();
		subButtonPanel.setLayout(new FlowLayout());
		subButtonPanel.add(addAccountButton);
		subButtonPanel.add(updateAccountButton);
		subButtonPanel.add(deleteAccountButton);
		accountPanel.add("Center", guiPanel);
		accountPanel.add("South", subButtonPanel);

	}

	/**
	* Method to create the GUI components and add them to main pane
	*/

	private void createComponents(){

		//create left component
		JPanel treePanel = createTree();

		//create right component
		JPanel rightComponent = new JPanel(new BorderLayout(5, 20));

		//create table and account panel for right component

		JPanel centerPanel = new JPanel(new BorderLayout(5, 5));

		// Create table component
		JPanel tablePanel = createTable();
		// The right side stacks the table, the card panel and a three-row block of share and price
		// totals that setLabelData fills.
		centerPanel.add("Center", tablePanel);

		//create southpanel with card layout
		cardLayout = new CardLayout();
		// The cards are registered as "account" and "save", the names cardLayout.show uses in
		// addAllocations and showTreeNodeDetails.
		southPanel = new JPanel(cardLayout);
		createAccountPanel();
		createsaveChangesButton1Panel();
		southPanel.add(accountPanel, "account");
		southPanel.add(saveChangesButton1Panel, "save");
		centerPanel.add("South", southPanel);

		JPanel aggregatePanel = new JPanel(new GridLayout(3, 1, 5, 5));
		aggregatePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JLabel label1 = new JLabel("Total Shares: ", SwingConstants.LEFT);
		label1.setForeground(Color.blue);

		JLabel label4 = new JLabel("AvgPx: ", SwingConstants.LEFT);
		label4.setForeground(Color.blue);

		JLabel label2 = new JLabel("Allocated Shares: ", SwingConstants.LEFT);
		label2.setForeground(Color.blue);

		JLabel label5 = new JLabel("AvgPx: ", SwingConstants.LEFT);
		label5.setForeground(Color.blue);

		JLabel label3 = new JLabel("Unallocated Shares: ", SwingConstants.LEFT);
		label3.setForeground(Color.blue);

		JLabel label6 = new JLabel("Px: ", SwingConstants.LEFT);
		label6.setForeground(Color.blue);


		totalSharesLabel = new JLabel("", SwingConstants.LEFT);
		totalSharesLabel.setForeground(Color.black);

		allocatedSharesLabel = new JLabel("", SwingConstants.LEFT);
		allocatedSharesLabel.setForeground(Color.black);

		unallocatedSharesLabel = new JLabel("", SwingConstants.LEFT);
		unallocatedSharesLabel.setForeground(Color.black);


		avgPxLabel = new JLabel("", SwingConstants.LEFT);
		avgPxLabel.setForeground(Color.black);


		allocatedSharesAvgPxLabel = new JLabel("", SwingConstants.LEFT);
		allocatedSharesAvgPxLabel.setForeground(Color.black);


		unallocatedSharesPxLabel = new JLabel("", SwingConstants.LEFT);
		unallocatedSharesPxLabel.setForeground(Color.black);


		JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel1.setBorder(BorderFactory.createEtchedBorder());

		JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel2.setBorder(BorderFactory.createEtchedBorder());

		JPanel panel3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel3.setBorder(BorderFactory.createEtchedBorder());


		// Empty labels with a raised bevel act as separators between the share count and the price
		// in each totals row.
		JLabel dummy1 = new JLabel("");
		dummy1.setBorder(BorderFactory.createRaisedBevelBorder());
		panel1.add(label1);
		panel1.add(totalSharesLabel);
		panel1.add(dummy1);
		panel1.add(label4);
		panel1.add(avgPxLabel);

		JLabel dummy2 = new JLabel("");
		dummy2.setBorder(BorderFactory.createRaisedBevelBorder());
		panel2.add(label2);
		panel2.add(allocatedSharesLabel);
		panel2.add(dummy2);
		panel2.add(label5);
		panel2.add(allocatedSharesAvgPxLabel);

		JLabel dummy3 = new JLabel("");
		dummy3.setBorder(BorderFactory.createRaisedBevelBorder());
		panel3.add(label3);
		panel3.add(unallocatedSharesLabel);
		panel3.add(dummy3);
		panel3.add(label6);
		panel3.add(unallocatedSharesPxLabel);


		aggregatePanel.add(panel1);
		aggregatePanel.add(panel2);
		aggregatePanel.add(panel3);
		rightComponent.add("Center", centerPanel);
		rightComponent.add("South", aggregatePanel);
		pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		pane.setLeftComponent(treePanel);
		pane.setRightComponent(rightComponent);
		pane.setDividerLocation(0.25);			// Start with the tree component small
		pane.setOneTouchExpandable(true);
		add("Center", pane);

	}

	private JToolBar allocToolbar;
	/**
	* Method to create the buttons
	*/

	private void createButtonPanel(){
		// Only the export button goes on the toolbar. The account and save buttons are created
		// here with their handlers so that createAccountPanel can place them later.
		buttonPanel = new JPanel();
		buttonPanel.setName("ButtonPanel");
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		allocToolbar = new BasicToolbar("Allocation Blotter ToolBar");
		buttonPanel.add(allocToolbar);
		exportToFileButton1 = ButtonUtil.createToolbarButton();
		exportToFileButton1.setIcon(ImageLoader.loadAsIcon("images/icons/export.gif"));
		exportToFileButton1.setText("Export To File");
		allocToolbar.add(exportToFileButton1);
		exportToFileButton1.addActionListener(new ActionListener()
 		{
			public void actionPerformed(ActionEvent e)
			{
				exportToFile();
			}

		}
                
		);

		addAccountButton = new JButton("Add Account");
		addAccountButton.setName("Add Account");
		addAccountButton.addActionListener(new ActionListener()
 		{
			public void actionPerformed(ActionEvent e)
			{
				addAccount();
			}

		}
		);
		updateAccountButton = new JButton("Update Account");
		updateAccountButton.setName("Update Account");
		updateAccountButton.addActionListener(new ActionListener()
 		{
			public void actionPerformed(ActionEvent e)
			{
				updateAccount();
			}

		}
		);
		deleteAccountButton = new JButton("Delete Account");
		deleteAccountButton.setName("Delete Account");
		deleteAccountButton.addActionListener(new ActionListener()
 		{
			public void actionPerformed(ActionEvent e)
			{
				deleteAccount();
			}

		}
		);
		saveChangesButton1 = new JButton("Save Changes");
		saveChangesButton1.setName("Save Changes");
		saveChangesButton1.addActionListener(new ActionListener()
 		{
			public void actionPerformed(ActionEvent e)
			{
				saveChanges();
			}

		}
		);	

	}

	/**
	 * Returns the toolbar container; setPane moves the toolbar itself into the frame.
	 */
	public JPanel getButtonPanel() {
		return buttonPanel;
	}

	private void autoAssignPriceField() {
		// Fills the price with the allocation's average price at 4 decimal places; it needs
		// allocationObject, so a non-root tree node must have been selected first.
		priceField.setText("" + Fields.format_double(allocationObject.getAvgPx(),4));
	}

	private void addListeners() {
		// Only deletion matters here: it drops each of the deleted basket's allocations from the
		// shared node map, so later lookups do not find a node for an allocation that no longer
		// exists.
		zconn.getBasketStore().addListener(new BasketCollectionListener(){
			
			
			public void basketAdded(BasketEvent e) {
			}


			public void basketDeleted(BasketEvent e) {
				// When a basket goes away so do all its allocations, remove them from the map
				Basket basket = e.getBasket();
				HashMap allocationMap = basket.getAllocations();
				Iterator iterator = allocationMap.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry allocationEntry = (Map.Entry) iterator.next();
					Allocation allocation = (Allocation) allocationEntry.getValue();
					allocationToAllocationNodeMap.remove(allocation);
				}
			}

		});

		priceField.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// Only a double-click fills the price; single clicks just place the caret.
				if (e.getClickCount() != 2)
				{
					return;
				}
				autoAssignPriceField();
			}
		});

		// Leaving the shares field recomputes the percent, and leaving the percent field
		// recomputes the shares, keeping the two in step for the selected allocation.
		sharesField.addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent e) {
				updatePercentField();
			}				
		});

		percentField.addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent e) {
				updateSharesField();
			}				
		});

	}


	/////////////file processing///////////

	private void showFileDialog(String title) {
		
		// A new chooser is built on every export, opening at the last saved path. Its filter
		// accepts directories and names ending in ".xls", and the "all files" filter stays
		// available.
		fileChooser = new MultiMonitorFileChooserPane(dataFilePath);
		fileChooser.setDialogTitle(title);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setAcceptAllFileFilterUsed(true);
		fileChooser.addChoosableFileFilter(new javax.swing.filechooser.FileFilter() {
			public boolean accept(File f)
			{
				if (f.isDirectory())
					return true;
				String name = f.getName();
				String ext = ".xls";	// Only Excel files
				int length = name.length();
				if (!name.endsWith(ext) || name.charAt(length-ext.length()) != '.')
					return false;
				return true;
			}

			public String getDescription()
			{
				return "Excel (*.xls)";
			}
		}
		);
		saveAllocations();
	}

	/**
	 * Runs on the event thread up to the write. It returns without writing if the dialog is
	 * cancelled, no file is chosen or an overwrite is declined.
	 */
	private void saveAllocations() {
		// Bring up the file dialog
		if (fileChooser.showSaveDialog(exportToFileButton1.getParent()) != JFileChooser.APPROVE_OPTION) {
			return;
		}

		// Get the chosen file
		File file = fileChooser.getSelectedFile();
		if (file == null) {
			return;
		}

		// Remember the chosen path
		dataFilePath = fileChooser.getSelectedFile().getAbsolutePath();
		PreferenceRegistry.setAllocationsFileChooserPath(new File(dataFilePath));

		// Check for extension
		FileFilter filter = fileChooser.getFileFilter();
		String desc = filter.getDescription();
		String ext = "";
		// An extension is added only when the name has no dot and the filter description has one.
		// For "Excel (*.xls)" the substring runs from the dot up to, but not including, the
		// closing parenthesis, which gives ".xls", so "trades" becomes "trades.xls".
		if (file.getName().indexOf('.') == -1 && desc.indexOf('.') != -1) {
			ext = desc.substring(desc.indexOf('.'), desc.length()-1);				
			file = new File(file.toString()+ext);
		}

		// Check for overwriting existing file
		if (file.exists()) {
			if (MultiMonitorOptionPane.showOptionDialog(fileChooser, "File exists! Would you like to overwrite it?",
					"OverWrite?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null) != JOptionPane.YES_OPTION) {
				return;
			}
		}

		// Save the file
		final File outFile = file;

		// Create the report outside of the thread so the data is in the same state its in now.
		final String report = createReport();

		// Only the file write runs on this thread. The report text is fixed before the thread
		// starts, while the header is built inside it.
		new Thread() {

			public void run() {
				BufferedWriter bw = null;
				FileWriter fw = null;

				try {
					fw = new FileWriter(outFile);
					bw = new BufferedWriter(fw);

					// The header is written before the rows built above.
					bw.write(createReportHeader());

					// Now write out the one created the start of this function above.
					bw.write(report);
				}
				catch (Exception ex) {
					Log.error("AllocationBlotter", "saveAllocations", ex);
					displayError("Report Error", "Failed to save report.\nSee log for details.");
				}
				finally {
					try {
						// Closing the BufferedWriter also closes the FileWriter under it, so the
						// FileWriter is closed directly only if the buffer was never created.
						if (bw != null) {
							bw.close();
						}
						else if (fw != null) {
							fw.close();
						}

						bw = null;
						fw = null;
					}
					catch (java.io.IOException ioe1) {
						Log.error("AllocationBlotter", "saveAllocations", ioe1);
						displayError("Report Error", "Failed to save report.\nSee log for details.");
					}
				}
			}
		}
		.start();
	}

	/**
	 * Column titles are tab-separated in the same order createReport writes its values; the two
	 * line separators leave a blank line before the first row.
	 */
	private String createReportHeader() {
		// Format the header line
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
		sb.append(EOL+EOL);

		return sb.toString();
	}

	/**
	 * Uses the default locale's NumberFormat, cast to DecimalFormat, with a pattern that groups
	 * thousands and always shows four decimals: 1234.5 becomes "1,234.5000" where comma grouping
	 * and a period decimal are used.
	 */
	public static String formatDouble(double value) {
		DecimalFormat dblformat = (DecimalFormat) NumberFormat.getInstance();
		dblformat.applyPattern("#,##0.0000");
		return dblformat.format(value);
	}

	/**
	 * Walks the root's direct children in tree order. Each one is taken as an AllocationNode
	 * carrying an Allocation, and each of that allocation's accounts becomes one row of basket id,
	 * symbol, side display, account, shares, average price and commission.
	 */
	private String createReport() {

		StringBuffer sb = new StringBuffer("");

		DefaultMutableTreeNode root = (DefaultMutableTreeNode) (tree.getModel().getRoot());

		int childcount = root.getChildCount();
		for (int i=0; i<childcount; i++) {
			AllocationNode node = (AllocationNode)root.getChildAt(i);
			Allocation allocation = (Allocation)node.getUserObject();
			ArrayList allocAccounts = allocation.getAllocationAccounts();
			int size = allocAccounts.size();
			for (int j=0; j<size; j++) {
				AllocationAccount account = (AllocationAccount)allocAccounts.get(j);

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
			}
			// A blank line separates allocations, but only after those that wrote at least one
			// row, so allocations without accounts leave no gap.
			if (size > 0) {
				sb.append(EOL);
			}
		}

		return sb.toString();
	}

	///adding side nodes////

	public void addChildren(AllocationNode parent)
	{
		// Appends two leaf nodes, "Allocated" then "UnAllocated", after any children the parent
		// already has; passing false stops either of them from taking children.
		DefaultMutableTreeNode allocatedNode = new DefaultMutableTreeNode("Allocated",false);
		DefaultMutableTreeNode unallocatedNode = new DefaultMutableTreeNode("UnAllocated",false);		
		treeModel.insertNodeInto(allocatedNode, parent, parent.getChildCount());
		treeModel.insertNodeInto(unallocatedNode, parent, parent.getChildCount());
	}

	//// adding new allocations to tree /////

	public void addAllocations(Basket newBasket, ArrayList allocations)
	{
		// Loads a basket. It sets the basket for this panel and its renderer and reloads the
		// account combo from the customer's account list, falling back to an empty list and a log
		// entry when that list is null.
		basket = newBasket;
		allocationRenderer.setBasket(newBasket);
		accounts = zconn.getAccountsForCustomer(newBasket.getCustomerName());		
		
		if (accounts == null) {
			accounts = new Vector<String>();
			Log.error("AllocationBlotter", "addAllocations",
				"zconn.getAccountsForCustomer(" + 
				(newBasket.getCustomerName() == null ? "null" : ("\""+ newBasket.getCustomerName() + "\""))
				+ ") returned null. Using empty Vector.");
		}
		
		accountComboModel = new DefaultComboBoxModel<String>(accounts);
		accountComboBox.setModel(accountComboModel);

		// Each allocation is added to the tree and map first, and its percentages are then
		// recalculated. Nodes are appended after any already under the root; only removeAll
		// replaces the root.
		for (int i=0; i<allocations.size(); i++)
		{
			Allocation allocation = (Allocation)allocations.get(i);
			addAllocation(allocation);
			allocation.recalculatePercentages();
		}

		// Selecting the root and showing the summary table with the "save" card matches what
		// showTreeNodeDetails does for the root, so the view and saveCard agree.
		tree.setSelectionRow(0);
		tablePanel.remove(tableScrollPane);
		tableScrollPane = new JScrollPane(summaryTable);
		tablePanel.add("Center", tableScrollPane);
		cardLayout.show(southPanel, "save");
		saveCard = true;
		ArrayList summaryData = createSummaryData();
		summaryTableModel.setData(summaryData);
		resetLabelData();
	}

	private  void addAllocation(Allocation allocation)
	{
		// The map entry is made before the node is inserted, so setLabelData can find the node as
		// soon as it is visible.
		AllocationNode allocationNode =  new AllocationNode(allocation, false);
		allocationToAllocationNodeMap.put(allocation,allocationNode);
		treeModel.insertNodeInto(allocationNode, rootNode,
			rootNode.getChildCount());
		tree.scrollPathToVisible(new TreePath(allocationNode.getPath()));
	}

	///removing all nodes/////

	public void removeAll() {
		// Has the same signature as Container.removeAll and so overrides it: it resets the
		// allocation data (a new root and tree model, an empty table and summary, blank totals)
		// and leaves the panel's child components in place.
		basket = null;
		allocationRenderer.setBasket(basket);
		rootNode = new DefaultMutableTreeNode("Allocations");
		treeModel = new DefaultTreeModel(rootNode);
		tree.setModel(treeModel);
		// The account table model is given null, while the summary model gets an empty list.
		tableModel.setData(null);
		summaryTableModel.setData(new ArrayList());
		resetLabelData();
	}

	public static void setLabelData(Allocation allocation) {
		// Static, so it writes to the labels and tree of the last constructed blotter. Unallocated
		// shares are total minus allocated, for example 1000 total with 600 allocated gives 400.
		totalSharesLabel.setText("" + allocation.getTotalShares());
		avgPxLabel.setText("" + formatDouble(allocation.getAvgPx()));
		long allocatedShares = allocation.getAllocatedShares();
		allocatedSharesLabel.setText("" + allocatedShares);
		allocatedSharesAvgPxLabel.setText("" + formatDouble(allocation.getAllocatedSharesAvgPx()));
		unallocatedSharesLabel.setText("" + (allocation.getTotalShares() - allocatedShares));
		unallocatedSharesPxLabel.setText("" + formatDouble(allocation.getExpectedPx()));
		// updateUI makes the tree redraw its nodes. The allocation's node is then selected, which
		// requires the allocation to be in the node map.
		tree.updateUI();
		AllocationNode allocationNode = allocationToAllocationNodeMap.get(allocation);
		tree.setSelectionPath(new TreePath(allocationNode.getPath()));

		// The allocated average price turns red when the total allocated price is higher than the
		// total executed price, and black otherwise.
		if (allocation.getTotalAllocatedPx() > allocation.getTotalExecutedPx()) {
			setLabelColor(true);
		}
		else {
			setLabelColor(false);
		}
	}

	/**
	 * Same as the one-argument form, except that the caller chooses the colour; the listener
	 * callbacks pass the result of their own price comparison.
	 */
	public static void setLabelData(Allocation allocation, boolean flag) {
		totalSharesLabel.setText("" + allocation.getTotalShares()); 
		avgPxLabel.setText("" + formatDouble(allocation.getAvgPx()));
		long allocatedShares = allocation.getAllocatedShares();
		allocatedSharesLabel.setText("" + allocatedShares);
		allocatedSharesAvgPxLabel.setText("" +  formatDouble(allocation.getAllocatedSharesAvgPx()) );
		unallocatedSharesLabel.setText("" +  (allocation.getTotalShares() - allocatedShares));
		unallocatedSharesPxLabel.setText("" + formatDouble(allocation.getExpectedPx()));
		tree.updateUI();
		AllocationNode allocationNode = allocationToAllocationNodeMap.get(allocation);
		tree.setSelectionPath(new TreePath(allocationNode.getPath()));
		setLabelColor(flag);
	}

	/**
	 * Only the allocated-shares average price label changes colour; the others stay black.
	 */
	private static void setLabelColor(boolean flag) {
		if (flag) {
			allocatedSharesAvgPxLabel.setForeground(Color.red);
		}
		else {
			allocatedSharesAvgPxLabel.setForeground(Color.black);
		}
	}

	/**
	 * Blanks all six total values, used whenever no single allocation is shown.
	 */
	private void resetLabelData(){
		totalSharesLabel.setText("");
		avgPxLabel.setText("");
		allocatedSharesLabel.setText("");
		allocatedSharesAvgPxLabel.setText("");
		unallocatedSharesLabel.setText("");
		unallocatedSharesPxLabel.setText("");
	}

	private void updatePercentField() {
		// A blank shares field is treated as zero before the percent is computed.
		if (sharesField.getText().trim().length() == 0) {
			sharesField.setText("0");
		}

		double percent = 0.0;
		// The computation and the reading of its errors run under the class lock that this panel's
		// worker threads also hold, so none of those calls can replace the errors in between.
		synchronized (AllocationController.class) {
			percent = AllocationController.computePercentFromShares(allocationObject, sharesField.getText());
			// A negative percent is the controller's error signal. The errors are shown and the
			// percent field keeps its old value.
			if (percent < 0) {
				displayErrors("Invalid Shares", AllocationController.getErrors());
				return;
			}
		}

		// Percent is shown with 2 decimals.
		percentField.setText("" + Fields.format_double(percent,2));
	}

	private void updateSharesField() {
		// A blank percent field becomes 0.0 before the shares are computed, mirroring
		// updatePercentField.
		if (percentField.getText().trim().length() == 0) {
			percentField.setText("0.0");
		}

		long shares = 0;
		synchronized (AllocationController.class) {
			shares = AllocationController.computeSharesFromPercent(allocationObject, percentField.getText());
			// Negative shares mean the percent was rejected. The percent field keeps what was
			// typed and the shares field is left unchanged.
			if (shares < 0) {
				displayErrors("Invalid Percent", AllocationController.getErrors());
				return;
			}
		}

		sharesField.setText("" + shares);
	}

	/**
	 * Resets the numeric fields to zero and blanks price and commission; the account combo keeps
	 * its selection.
	 */
	private void clearAccountPanel(){
		sharesField.setText("0");
		priceField.setText("");
		percentField.setText("0.0");
		commissionField.setText("");
	}

	private void exportToFile() {
		showFileDialog("Export Allocations");
	}

	/**
	 * An exception carrying no error list is logged in full and reported with a generic message;
	 * otherwise each listed error is shown.
	 */
	private void displayErrors(String title, AllocationException e) {
		List errorList = e.getErrors();
		if (errorList == null  ||  errorList.size() == 0) {
			Log.error("AllocationBlotter", "displayErrors", e);
			displayError(title, "See log for details.");
		}
		else {
			displayErrors(title, errorList);
		}
	}

	/**
	 * Joins the errors one per line into a single dialog; a null or empty list shows nothing.
	 */
	private void displayErrors(String title, List errorList) {
		if (errorList == null  ||  errorList.size() == 0) {
			return;
		}
		
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<errorList.size(); i++) {
			if (i > 0) {
				sb.append('\n');
			}
			sb.append((String)errorList.get(i));
		}
		
		displayError(title, sb.toString());
	}

	private void displayError(final String title, final String error) {
		// Off the event thread, the call re-posts itself with invokeLater and returns, so the
		// worker threads can report errors through it.
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					displayError(title, error);
				}
			});
			return;
		}
		MultiMonitorOptionPane.showOptionDialog(MainPTSFrame.getInstance(), error, title,
			JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, null, null);
	}

	private void displayMessage(final String title, final String message) {
		// Uses the same event-thread hand-off as displayError, with an information icon.
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					displayMessage(title, message);
				}
			});
			return;
		}
		MultiMonitorOptionPane.showOptionDialog(MainPTSFrame.getInstance(), message, title,
			JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
	}


	//////////////////////////////

	private void addAccount()
	{
		// The table is first pointed at the selected allocation. The combo and field values are
		// read here on the event thread, and only these copies reach the worker thread.
		tableModel.setData(allocationObject);

		// Capture the entered values and add the account on a worker thread
		final Allocation capturedAllocation = allocationObject;
		final Basket capturedBasket = basket;
		final String account = (String)accountComboBox.getSelectedItem();
		final String shares = sharesField.getText();
		final String price = priceField.getText();
		final String commission = commissionField.getText();
		final String percent = percentField.getText();
		new Thread() {
			public void run() {
				try {
					// The class lock keeps createAllocationAccount and getErrors together. A null
					// result means the controller rejected the input, and its errors explain why.
					synchronized (AllocationController.class) {
						AllocationAccount allocationAccount =
							AllocationController.createAllocationAccount(capturedAllocation, capturedBasket,
								account, shares, price, commission, percent);
						if (allocationAccount == null) {
							displayErrors("Unable to Add Account", AllocationController.getErrors());
						}
					}
				}
				catch (AllocationException ex) {
					displayErrors("Unable to Add Account", ex);
				}
				catch (Throwable t) {
					Log.error("AllocationBlotter", "addAccount", t);
					displayError("Unable to Add Account", "See log for details.");
				}
			}
		}
		.start();
	}

	private void deleteAccount() {

		// Works on the rows currently selected in the per-allocation table; with no selection it
		// returns before asking anything.
		final int[] selected = table.getSelectedRows();
		
		if (selected == null  ||  selected.length == 0) {
			return;
		}
		
		String confirmMessage;
		if (selected.length > 1) {
			confirmMessage = "Are you sure you want to remove " + selected.length + " accounts?";
		}
		else {
			confirmMessage = "Are you sure you want to remove this account?";
		}
		
		if (MultiMonitorOptionPane.showOptionDialog(MainPTSFrame.getInstance(), confirmMessage, "Delete Account Confirmation",
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null) != JOptionPane.YES_OPTION) {
			return;
		}

		// Collect the selected accounts, last row first, and delete them on a worker thread
		final List allocationAccountList = new ArrayList();
		// The rows are collected in reverse order, from the highest selected row down, skipping
		// any -1 entry.
		for (int i=(selected.length-1); i>=0; i--) {
			if (selected[i] != -1) {
				allocationAccountList.add(tableModel.getRow(selected[i]));
			}
		}

		// The basket id is read on the event thread; the deletion itself runs on the worker
		// thread.
		final String basketId = basket.getID();

		new Thread() {
			public void run() {
				try {
					// Unlike add, update and save, this call is made without the class lock;
					// failures arrive only as exceptions.
					AllocationController.deleteAllocationAccounts(basketId, allocationAccountList);
				}
				catch (AllocationException ex) {
					displayErrors("Unable to Delete Account(s)", ex);
				}
				catch (Throwable t) {
					Log.error("AllocationBlotter", "deleteAccount", t);
					displayError("Unable to Delete Account(s)", "See log for details.");
				}
			}
		}
		.start();
	}

	/**
	 * Reads the same values as addAccount on the event thread and passes them to the controller's
	 * update. A false result shows the controller's errors.
	 */
	private void updateAccount()
	{
		// Capture the entered values and update the account on a worker thread
		final Allocation capturedAllocation = allocationObject;
		final Basket capturedBasket = basket;
		final String account = (String)accountComboBox.getSelectedItem();
		final String shares = sharesField.getText();
		final String price = priceField.getText();
		final String commission = commissionField.getText();
		final String percent = percentField.getText();
		new Thread() {
			public void run() {
				try {
					synchronized (AllocationController.class) {
						if (!AllocationController.updateAllocationAccount(capturedAllocation, capturedBasket, account,
								shares, price, commission, percent)) {
							displayErrors("Unable to Update Account", AllocationController.getErrors());
						}
					}
				}
				catch (AllocationException ex) {
					displayErrors("Unable to Update Account", ex);
				}
				catch (Throwable t) {
					Log.error("AllocationBlotter", "updateAccount", t);
					displayError("Unable to Update Account", "See log for details.");
				}
			}
		}
		.start();
	}

	/**
	 * Only the first child of the root is read, and its allocation is what gets passed to
	 * AllocationController.saveAllocation. With an empty tree an error dialog is shown instead.
	 */
	private void saveChanges()
	{
		if (rootNode.getChildCount() > 0) {
			AllocationNode firstNode = (AllocationNode) rootNode.getFirstChild();
			final Allocation allocation1 = (Allocation)firstNode.getUserObject();
			new Thread() {
				public void run() {
					synchronized (AllocationController.class) {
						// The success message and the error list are both reported from inside the
						// lock, so the errors belong to this save.
						if (AllocationController.saveAllocation(allocation1)) {
							displayMessage("Save Changes", "Allocations saved successfully.");
						}
						else {
							displayErrors("Unable To Save Changes", AllocationController.getErrors());
						}
					}
				}
			}
			.start();
		}
		else
		{
			displayError("Unable To Save Changes", "No allocations to save.");
		}
	}

	///create summary data for table///

	private void refreshSummaryCard() {
		// Rebuilds the summary rows from the basket and blanks the totals, since the summary view
		// covers no single allocation.
		ArrayList summaryData = createSummaryData();
		summaryTableModel.setData(summaryData);
		resetLabelData();
	}

	///show details for the selected tree node////


	private void showTreeNodeDetails() {
		// Called on every mouse or key release in the tree; with nothing selected it does nothing.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
		if (node == null) {
			return;
		}

		// The account fields are cleared first, so values from a previously shown account never
		// carry over to another node.
		clearAccountPanel();

		// The root switches to the summary table and "save" card. Any other node is cast to
		// AllocationNode, becomes allocationObject, and drives the account table, the symbol, side
		// and default commission fields, and the totals.
		if (node.isRoot())
		{
			tablePanel.remove(tableScrollPane);
			tableScrollPane = new JScrollPane(summaryTable);
			tablePanel.add("Center", tableScrollPane);
			tablePanel.revalidate();
			tablePanel.repaint();
			cardLayout.show(southPanel, "save");
			saveCard = true;
			refreshSummaryCard();
		}
		else
		{
			tablePanel.remove(tableScrollPane);
			tableScrollPane = new JScrollPane(table);
			tablePanel.add("Center", tableScrollPane);
			tablePanel.updateUI();
			cardLayout.show(southPanel, "account");
			saveCard = false;
			AllocationNode allocNode = (AllocationNode) node;
			allocationObject = (Allocation)allocNode.getUserObject();
			tf_symbol.setText(allocationObject.getSymbol());
			tf_side.setText(Fields.getDisplay(Fields.SIDE, allocationObject.getSide()));
			// Commission starts from the basket's commission, which overwrites the blank set by
			// clearAccountPanel.
			commissionField.setText(basket.getCommision());
			tableModel.setData(allocationObject);
			setLabelData(allocationObject);
		}
	}

	private void showTableRowDetails()
	{
		// Only the lead selected row is copied into the fields; -1 means no row is selected.
		final int selected = table.getSelectedRow();

		if (selected != -1)
		{
			setData(tableModel.getRow(selected));
		}
	}

	///set acount panel text fields with values///

	private void setData(AllocationAccount account)
	{
		// Copies one account into the edit fields, with price at 4 decimals and percent at 2; a
		// null row leaves the fields as they are.
		if (account == null) {
			return;
		}
		accountComboBox.setSelectedItem(account.getAccount());
		sharesField.setText("" + account.getShares());
		priceField.setText("" + Fields.format_double(account.getAvgPx(),4));
		percentField.setText("" + Fields.format_double(account.getPercent(),2));
		commissionField.setText("" + account.getCommission());
	}

	///create data for summary card based on existing allocations and accounts////////

	private ArrayList createSummaryData()
	{
		// With no basket the summary is empty. Otherwise the allocations are sorted by their
		// natural ordering and their account lists are appended in that order, so rows are grouped
		// by allocation.
		ArrayList summaryData = new ArrayList();
		if (basket != null)
		{
			ArrayList allocations = new ArrayList(basket.getAllocations().values());
			Collections.sort(allocations);

			// Add the allocation accounts from all sorted allocations to the summary data.
			int size = allocations.size();
			for (int i=0; i<size; i++) {
				Allocation allocation = (Allocation)allocations.get(i);
				summaryData.addAll(allocation.getAllocationAccounts());
			}
		}
		return summaryData;
	}

	//////////////////////////////////////////////////////////////////////

	public class ComboEditor extends DefaultCellEditor
	{
		/**
		 * Table cell editor that reuses a ComboRenderer as its editing component, so a cell edits
		 * and displays through the same combo.
		 */
		ComboRenderer renderer;

		public ComboEditor(ComboRenderer cr)
		{
			super(cr);
			renderer = cr;
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col)
		{
			// The combo is set to the cell's current value before it is handed to the table.
			renderer.setSelectedItem(value);
			return renderer;
		}

		public void addElement(String element)
		{
			renderer.addElement(element);
		}

		public boolean stopCellEditing() {
			ComboRenderer c = renderer;
			// Re-selects the current item before the base class ends editing and reads the value.
			c.setSelectedItem(c.getSelectedItem());
			return super.stopCellEditing();
		}
	}

	/**
	 * A JComboBox used as the cell renderer. Its model starts from tableModel.getAccounts(), so
	 * tableModel must already be built when one is constructed.
	 */
	class ComboRenderer extends JComboBox implements TableCellRenderer
	{

		Color borderColor = new Color(145, 145, 200);
		DefaultComboBoxModel comboModel;

		public ComboRenderer()
		{
			super();
			comboModel = new DefaultComboBoxModel<String>(tableModel.getAccounts());
			this.setModel(comboModel);
			this.setEditable(true);
		}

		public void addElement(String element)
		{
			// New account names are appended to the shared model, and the combo is refreshed and
			// revalidated so the list shows them.
			comboModel.addElement(element);
			updateUI();
			validate();
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column)
		{
			setSelectedItem(value);
			return this;
		}
	}

	/**
	 * Cell editor that empties its text field and calls stopCellEditing before returning it, so
	 * editing ends as soon as it starts.
	 */
	public class NumberFieldEditor  extends DefaultCellEditor 
	{
		JTextField renderer; 

		public NumberFieldEditor(JTextField cr)
		{
			super(cr);
			renderer = cr;
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col)
		{			
			renderer.setText("");
			this.stopCellEditing();
			return renderer;
		}
		public boolean stopCellEditing() {
			return super.stopCellEditing();
		}	
	}

	/**
	 * Must be called before the listener callbacks can act, since they check frame.isVisible().
	 * Adding the toolbar to the frame's content pane takes it out of buttonPanel, because a Swing
	 * component has one parent at a time.
	 */
	public void setPane(JInternalFrame frame){
		this.frame =frame;
		frame.getContentPane().add(allocToolbar,BorderLayout.PAGE_START);
		
	}

	//General listener implementation

		public void addAllocationAccount(final  Basket eventBasket , final Allocation allocation , final  AllocationAccount allocationAccount) {

		// Off the event thread, the call re-posts itself with invokeLater and returns, so the body
		// below always runs on the event thread.
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					addAllocationAccount(eventBasket, allocation, allocationAccount);
				}
			});
			}
			catch (Throwable e) {
			}
			return;
		}

		// Events for a different basket object, or arriving while the frame is hidden, are
		// dropped.
		if (!frame.isVisible() || eventBasket != basket) {
			return;
		}

		if (saveCard) {
			refreshSummaryCard();
		}
		else {
			// A newly used account name is added to the combo once; getIndexOf below zero means it
			// is not listed yet.
			if (accountComboModel.getIndexOf(allocationAccount.getAccount()) < 0) {
				accountComboModel.addElement(allocationAccount.getAccount());
			}
			
			// The row is added only when the table shows this same allocation object, compared by
			// reference.
			if (tableModel.getData() == allocation) {
				tableModel.addRow(allocationAccount);
				// Both totals go through Fields.format_double at 4 places before being compared,
				// and the result picks the label colour.
				if (Fields.format_double(allocationObject.getTotalAllocatedPx(),4) > 
						Fields.format_double(allocationObject.getTotalExecutedPx(),4)) {
					setLabelData(allocationObject, true);
				}
				else {
					setLabelData(allocationObject, false);
				}
			}
		}
		
	}

	/**
	 * Follows the same thread hand-off and filtering as addAllocationAccount, but redraws the
	 * whole table instead of adding a row.
	 */
	public void updateAllocationAccount(final  Basket eventBasket , final Allocation allocation , final  AllocationAccount allocationAccount) {

		if (!SwingUtilities.isEventDispatchThread()) {
			try {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					updateAllocationAccount(eventBasket, allocation, allocationAccount);
				}
			});
			}
			catch (Throwable e) {
			}
			return;
		}

		if (!frame.isVisible() || eventBasket != basket) {
			return;
		}

		if (saveCard) {
			refreshSummaryCard();
		}
		else {
			if (tableModel.getData() == allocation) {
				tableModel.fireTableDataChanged();
				// Here the colour comes from the totals as they are, without Fields.format_double.
				if (allocationObject.getTotalAllocatedPx() > allocationObject.getTotalExecutedPx()) {
					setLabelData(allocationObject, true);
				}
				else {
					setLabelData(allocationObject, false);
				}
			}
		}
	}


	/**
	 * Re-enters on the event thread and applies the same frame and basket checks. The listed
	 * accounts are then removed from the table model one by one.
	 */
	public void deleteAllocationAccount(final  Basket eventBasket , final List allocationAccountList ) {

		if (!SwingUtilities.isEventDispatchThread()) {
			try {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					deleteAllocationAccount(eventBasket, allocationAccountList);
				}
			});
			}
			catch (Throwable e) {
			}
			return;
		}

		if (!frame.isVisible() || eventBasket != basket) {
			return;
		}

		if (saveCard) {
			refreshSummaryCard();
		}
		else {
			for (int i=0; i<allocationAccountList.size(); i++) {
				AllocationAccount allocationAccount = (AllocationAccount)allocationAccountList.get(i);
				tableModel.removeRow(allocationAccount);
			}
			// The totals and colour are refreshed from allocationObject, the allocation the table
			// shows.
			if (Fields.format_double(allocationObject.getTotalAllocatedPx(),4) > 
					Fields.format_double(allocationObject.getTotalExecutedPx(),4)) {
				setLabelData(allocationObject, true);
			}
			else {
				setLabelData(allocationObject, false);
			}
		}
	}

	public void symbolAdded(BasketEvent basketEvent) {}

	public void symbolRemoved(BasketEvent basketEvent) {}

	public void basketAdded(BasketEvent basketEvent ) {}

	/**
	 * For each removed basket that has allocations, they are removed from the trade store under
	 * the user's sub id; any failure is logged and the loop stops.
	 */
	public void basketRemoved(BasketEvent basketEvent) {
		Basket[] baskets = basketEvent.getBaskets();

		try {
			for (int i = 0; i < baskets.length; i++) {
				if (baskets[i].getAllocations() != null && baskets[i].getAllocations().size() > 0) {
					zconn.getTradeStore().removeAllocations(zconn.getUserProfile().getSubId(),baskets[i].getID());
				}
			}
		} catch (Exception e) {
			Log.error(this.getClass().getName(),"basketRemoved(BasketEvent)",e);
		}

		// The blotter is then cleared on the event thread for any basket removal, whether or not
		// it was the basket shown.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				removeAll();
			}
		});
	}

	public void basketEdited(BasketEvent basketEvent) {}

	public void symbolEdited(BasketEvent basketEvent) {}

	public void quoteChanged(BasketEvent basketEvent) {}

	public void ticketChanged(BasketEvent basketEvent) {}

	public void basketExecuted(BasketEvent basketEvent) {}

	public void basketCancelled(BasketEvent basketEvent) {}

	public void basketReplaced(BasketEvent basketEvent) {}

	public void waveCancelled(BasketEvent basketEvent) {}

	public void waveReplaced(BasketEvent basketEvent) {}

	public void ticketCancelled(BasketEvent basketEvent) {}

	public void ticketReplaced(BasketEvent basketEvent) {}

	public void waveSymbolEdited(BasketEvent basketEvent) {}

}
