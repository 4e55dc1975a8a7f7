/*
 * A Swing panel that creates, modifies or views a replace execution strategy: one initial order
 * price setting plus a table of replacement steps, each with a time, price option, increment
 * option and increment value. The mode given at construction (0 create, 1 modify, 2 view) decides
 * which buttons are built and which fields can be edited. setStrategy copies a strategy from the
 * VwapCollection singleton into the widgets, and loadStrategy builds a new one from them and
 * stores it back. In every option array, index 0 holds the initial order and index i+1 holds table
 * row i. Labels and integer codes are converted by paired helper methods, and showDialog hosts the
 * panel in a modal dialog.
 */
package com.brirador.neuron.algorithm.vwap;

import com.brirador.neuron.gui.OnScreenPopupMenu;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.LayoutUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Listens to its own buttons, combos, check box and popup items through actionPerformed, and to
 * mouse presses on the table and its scroll pane so the row popup can be shown.
 */
public class ReplaceStrategyPanel  extends JPanel implements ActionListener, MouseListener {

	//For the initial order
	private JTextField ordPriceIncrementTF, userClassTF, cancelTimeTF;
	private JComboBox orderPriceCB, ordPriceIncrementCB, execStrategyCB, roundOptionsCB;
	private JCheckBox cancelTimeCheckBox;
	/**
	 * These labels feed the combos and table cells, and they must match the literal strings tested
	 * in getPriceOptionAsNumber and getPriceOptionAsString, or a choice falls back to "Market".
	 */
	private String[] priceOptions = {"Same","Opposite","Mid","Market","Last Trade", "Current Lmt", "Strike", "User Specified"};
	private String[] priceIncrements = {"Absolute","% Spread"};
	/**
	 * The labels must match the strings in the two getRoundingOption overloads; anything unmatched
	 * is read as "Near Round", code 14.
	 */
	private String[] roundOptions = {"Near Round","Up Round","Down Round","Odd Lot"};
	private JButton okButton, cancelButton, modifyButton, closeButton, deleteButton;
	/**
	 * Holds the replacement rows as StrategyTableData objects; loadStrategy and
	 * updateUserClassTextField read its vector directly.
	 */
	private StrategyTableModel tableModel;
	private JTable table;
	/**
	 * Holds the strategy names shown in execStrategyCB; loadStrategy adds new names to it and
	 * deleteStrategy removes them.
	 */
	private DefaultComboBoxModel execStrategyComboModel;
	private JMenuItem addRowMenuItem, deleteRowMenuItem;
	private OnScreenPopupMenu popupInsideTable = new OnScreenPopupMenu("Options");
	//0 = create, 1 = modify, 2 = view
	private int action_type = 0;
	/**
	 * Set only by showDialog; close does nothing while it is null.
	 */
	private JDialog dialog;
	private Component parent;
	/**
	 * Caches the Frame class looked up by showDialog so loadClass runs at most once.
	 */
	static Class frameClass;

	/**
	 * The order matters: drawComponents creates the table and every field, addCellRenderers looks
	 * up table columns by name, and initializeFields uses all of them.
	 */
	public ReplaceStrategyPanel(int type) {
		this.action_type = type;
		drawComponents();
		addCellRenderers();
		createPopupMenus();
		initializeFields();
	}

	private void drawComponents() {
		setLayout(new BorderLayout());
		add(getInitialOrderPanel(),BorderLayout.NORTH);
		add(getTablePanel(),BorderLayout.CENTER);
		add(getButtonPanel(),BorderLayout.SOUTH);
	}

	/**
	 * Changes how fields behave, but the set of buttons stays as the constructor built it for the
	 * original type.
	 */
	public void setActionType(int type) {
		this.action_type = type;
		initializeFields();
	}

	/**
	 * In create mode everything is cleared and the name combo can be typed into; otherwise the
	 * table is cleared and then refilled from the strategy currently selected in the combo. View
	 * mode (2) then disables the price fields and table editing.
	 */
	private void initializeFields() {
		//Initialize the first half
		if(action_type == 0) {
			// Editable so that a new strategy name can be typed in.
			execStrategyCB.setEditable(true);
			execStrategyCB.setSelectedItem("");
			cancelTimeTF.setText("");
			ordPriceIncrementTF.setText("");
			tableModel.setModel(new Vector());
		} else {
			execStrategyCB.setEditable(false);
			ordPriceIncrementTF.setText("");
			tableModel.setModel(new Vector());
			// The selection can be null when the collection holds no strategies, so nothing is
			// loaded in that case.
			String selectedName = (String) execStrategyCB.getSelectedItem();
			if(selectedName!=null) {
				ExecutionStrategy strategy = VwapCollection.getInstance().getExecutionStrategy(selectedName);
				if(strategy!=null)	setStrategy(strategy);
			}
		}
		boolean enable = (action_type!=2);
		ordPriceIncrementTF.setEnabled(enable);
		orderPriceCB.setEnabled(enable);
		ordPriceIncrementCB.setEnabled(enable);
		tableModel.setEditable(enable);
		updateUserClassTextField();
	}

	private JPanel getInitialOrderPanel() {
		JPanel panel = new JPanel(new SpringLayout());
		//First part
		JPanel part1 = new JPanel(new SpringLayout());
		part1.add(new JLabel("Exec Strategy:"));
		// The combo starts with the keys of the collection's strategy map, so it lists every
		// stored strategy name.
		execStrategyComboModel = new DefaultComboBoxModel((String[])VwapCollection.getInstance().getAllExecutionStrategies().keySet().toArray(new String[0]));
		execStrategyCB = new JComboBox(execStrategyComboModel);
		execStrategyCB.setEditable(true);
		execStrategyCB.addActionListener(this);
		part1.add(execStrategyCB);
		//Part1 has only two components
		LayoutUtilities.makeCompactGrid(part1,1,2,6,0,6,3);				
		//Second part
		JPanel part2 = new JPanel(new SpringLayout());
		part2.add(new JLabel("Order Price:"));
		orderPriceCB = new JComboBox(priceOptions);
		orderPriceCB.addActionListener(this);
		part2.add(orderPriceCB);
		part2.add(new JLabel("Increment:"));
		ordPriceIncrementCB = new JComboBox(priceIncrements);
		ordPriceIncrementTF = new JTextField(4);
		JPanel temp = new JPanel(new BorderLayout());
		temp.add(ordPriceIncrementCB,BorderLayout.CENTER);
		temp.add(ordPriceIncrementTF,BorderLayout.EAST);
		part2.add(temp);
		part2.add(new JLabel("Round:"));
		roundOptionsCB = new JComboBox(roundOptions);
		part2.add(roundOptionsCB);
		part2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Intial Order",TitledBorder.LEFT,TitledBorder.TOP));
		//Initial Order panel has 6 components
		LayoutUtilities.makeCompactGrid(part2,1,6,6,0,6,3);
		//Create the whole panel
		panel.add(part1);
		panel.add(part2);
		LayoutUtilities.makeCompactGrid(panel,2,1,6,0,6,3);
		return panel;
	}

	private JPanel getUserClassPanel() {
		JPanel panel = new JPanel(new SpringLayout());
		cancelTimeCheckBox = new JCheckBox("Cancel Time(Sec)", false);
		cancelTimeCheckBox.addActionListener(this);
		cancelTimeTF = new JTextField();
		cancelTimeTF.setToolTipText("Time to cancel after last replace");
		// The field stays disabled until the check box is ticked, which actionPerformed handles.
		cancelTimeTF.setEnabled(false);
		panel.add(cancelTimeCheckBox);
		panel.add(cancelTimeTF);
		panel.add(new JLabel("User Class:"));
		userClassTF = new JTextField();
		userClassTF.setToolTipText("Class that gives Order Price");
		panel.add(userClassTF);
		LayoutUtilities.makeCompactGrid(panel,1,4,6,0,6,3);
		return panel;
	}

	private JPanel getTablePanel() {
		JPanel inner = new JPanel();
		inner.setLayout(new BorderLayout());
		//Add the table to show the strategies
		tableModel = new StrategyTableModel(this);
		table = new JTable(tableModel);
		table.setName("Strategy Table");
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setPreferredScrollableViewportSize(new Dimension(600,100));
		table.setRowHeight(18);
		table.addMouseListener(this);
		JScrollPane scroller = new JScrollPane(table);
		// Also listened on the scroll pane so the popup can be opened in the empty area below the
		// rows, for example to add the first row.
		scroller.addMouseListener(this);
		inner.add(scroller,BorderLayout.CENTER);
		inner.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"Replace Strategy",TitledBorder.LEFT,TitledBorder.TOP));
		//Add the user class panel
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(inner,BorderLayout.CENTER);
		panel.add(getUserClassPanel(),BorderLayout.SOUTH);
		return panel;
	}

	private JPanel getButtonPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout());
		// Create and view modes get OK and Cancel, and OK is enabled only in create mode; modify
		// mode gets Modify, Delete and Close.
		if(action_type==0 || action_type==2) {
			okButton = ButtonIconLoader.createOKButton();
			okButton.setName("OK");
			okButton.addActionListener(this);
			okButton.setMnemonic('O');
			okButton.setEnabled(action_type==0);
			cancelButton = ButtonIconLoader.createCancelButton();
			cancelButton.setName("Cancel");
			cancelButton.setMnemonic('C');
			cancelButton.addActionListener(this);
			panel.add(okButton);
			panel.add(cancelButton);			
		} else if(action_type==1){
			modifyButton = new JButton("Modify");
			modifyButton.setName("Modify");
			modifyButton.setMnemonic('M');
			modifyButton.addActionListener(this);
			deleteButton = ButtonIconLoader.createButton("edit.delete.gif","Delete");
			deleteButton.setName("Delete");
			deleteButton.setMnemonic('D');
			deleteButton.addActionListener(this);
			closeButton = ButtonIconLoader.createButton(ButtonIconLoader.CANCEL_ICON,"Close");
			closeButton.setName("Close");
			closeButton.setMnemonic('C');
			closeButton.addActionListener(this);
			panel.add(modifyButton);
			panel.add(deleteButton);
			panel.add(closeButton);
		}
		return panel;
	}

	/**
	 * Dispatches by event source. OK and Modify both save through loadStrategy, and Cancel and
	 * Close both dispose the dialog.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if(source==addRowMenuItem) {
			StrategyTableData data = new StrategyTableData();
			// Numbers the new row one past the current count, so with three rows the new one gets
			// replace number 4.
			data.replaceNumber = table.getRowCount() + 1;
			tableModel.add(data);
		} else if(source==deleteRowMenuItem) {
			deleteRows();
		} else if(source==okButton || source==modifyButton) {
			// Commits a cell that is still being edited, so its value reaches the model before it
			// is read; if the editor refuses to stop, nothing is saved.
			if(table.getCellEditor()!=null && !table.getCellEditor().stopCellEditing()) return;
			loadStrategy();	
		} else if(source==deleteButton) {
			deleteStrategy();
		} else if(source==cancelButton || source==closeButton) {//close the screen
			close();
		} else if(source==execStrategyCB) {
			String selectedName = (String) execStrategyCB.getSelectedItem();
			ExecutionStrategy strategy = VwapCollection.getInstance().getExecutionStrategy(selectedName);
			if(strategy!=null)	setStrategy(strategy);
		} else if(source==orderPriceCB) {
			updateUserClassTextField();
		} else if(source==cancelTimeCheckBox) {
			cancelTimeTF.setEnabled(cancelTimeCheckBox.isSelected());
		}
	}

	/**
	 * Removes the selected name from both the collection and the combo; any failure is reported in
	 * an error dialog.
	 */
	private void deleteStrategy() {
		try{
			String name = (String) execStrategyCB.getSelectedItem();
			if(name!=null) {
				VwapCollection.getInstance().removeExecutionStrategy(name);
				execStrategyComboModel.removeElement(name);				
			}
		}catch(Throwable th) {
			showErrorMessage(th.getMessage());				
		}
	}

	private void close() {
		if(dialog!=null) {
			dialog.dispose();
		}
	}

	/**
	 * Fills the widgets from a strategy. The strategy's option arrays must be one longer than its
	 * replace times: for two replace times, indexes 0 to 2 are read, with index 0 going to the
	 * initial order fields.
	 */
	private void setStrategy(ExecutionStrategy strategy) {
		//First for the first line of order
		orderPriceCB.setSelectedItem(getPriceOptionAsString(strategy.getPriceOptions()[0]));
		ordPriceIncrementCB.setSelectedItem(getPriceIncrementOption(strategy.getPriceIncrementOptions()[0]));
		ordPriceIncrementTF.setText(Double.toString(strategy.getPriceIncrementValues()[0]));
		roundOptionsCB.setSelectedItem(getRoundingOption(strategy.getRoundingOption()));
		userClassTF.setText(strategy.getOrderPriceClass());
		//Cancel Time
		if(strategy.getCancelTime() > 0){
			cancelTimeTF.setEnabled(true);
			cancelTimeTF.setText(Integer.toString(strategy.getCancelTime()));
			cancelTimeCheckBox.setSelected(true);
		}else{
			cancelTimeTF.setText("");
			cancelTimeTF.setEnabled(false);
			cancelTimeCheckBox.setSelected(false);
		}
		//Now for the replacement orders
		Vector vector = new Vector();
		for(int i=0;i<strategy.getReplaceTimes().length;i++) {
			StrategyTableData data = new StrategyTableData();
			data.replaceNumber = i+1;
			data.replaceTime = strategy.getReplaceTimes()[i];
			// Row i takes its price and increment settings from index i+1 and its replace number
			// from i+1, so the rows are numbered from 1.
			data.setPriceOption(strategy.getPriceOptions()[i+1]);
			data.setPriceIncrementOption(strategy.getPriceIncrementOptions()[i+1]);
			data.priceIncrementValue = strategy.getPriceIncrementValues()[i+1];
			vector.add(data);
		}
		tableModel.setModel(vector);
		updateUserClassTextField();
	}

	/**
	 * Builds an ExecutionStrategy from the widgets and stores it under the upper-cased, trimmed
	 * name. Validation failures are thrown as Throwable with a user message, and the catch at the
	 * end shows that message and logs it.
	 */
	private void loadStrategy() {
		String strategyName = (String) execStrategyCB.getSelectedItem();
		if(strategyName==null || strategyName.trim().length()<=0) {
			showErrorMessage("Strategy Name is not set");
			return;
		}
		strategyName = strategyName.toUpperCase().trim();
		try{
			ExecutionStrategy strategy = new ExecutionStrategy();
			strategy.setName(strategyName);
			//For the first line of order
			int[] options = new int[table.getRowCount()+1];
			options[0] = getPriceOptionAsNumber((String)orderPriceCB.getSelectedItem());
			int[] incOptions = new int[options.length];
			incOptions[0] = getPriceIncrementOption((String)ordPriceIncrementCB.getSelectedItem());
			double[] incValues = new double[options.length];
			String tmpStr = ordPriceIncrementTF.getText();
			// An empty increment field leaves index 0 at 0.0, while non-numeric text aborts the
			// save with a message.
			if(tmpStr!=null && tmpStr.length()>0) {
				try{
					incValues[0] = Double.parseDouble(tmpStr.trim());
				}catch(NumberFormatException nfe){
					throw new Throwable("Invalid value for PriceIncrement of Order");
				}
			}
			strategy.setRoundingOption(getRoundingOption((String)roundOptionsCB.getSelectedItem()));
			//For the other orders
			Vector vector = tableModel.getModel();
			int[] replaceTimes = new int[vector.size()];
			for(int i=0,n=vector.size();i<n;i++) {
				StrategyTableData data = (StrategyTableData)vector.get(i);
				options[i+1] = data.getPriceOption();
				incOptions[i+1] = data.getPriceIncrementOption();
				incValues[i+1] = data.priceIncrementValue;
				replaceTimes[i] = data.replaceTime;
			}
			//CancelTime
			if(cancelTimeCheckBox.isSelected()){
				try{
					String tmpCancelTime = cancelTimeTF.getText().trim();
					if(tmpCancelTime==null || tmpCancelTime.length()==0)
						throw new Throwable("Cancel Time is not entered");
					strategy.setCancelTime(Integer.parseInt(tmpCancelTime));
				}catch(NumberFormatException nfe){
					throw new Throwable("Invalid value for Cancel Time");
				}
				if(strategy.getCancelTime() <= 0)
					throw new Throwable("Cancel Time should be greatet than zero");
			}
			strategy.setPriceOptions(options);
			strategy.setPriceIncrementOptions(incOptions);
			strategy.setPriceIncrementValues(incValues);
			strategy.setReplaceTimes(replaceTimes);				
			strategy.setOrderPriceClass(userClassTF.getText());
			//Now add to Global collection and update combo if required
			strategy.validate();
			VwapCollection collection = VwapCollection.getInstance();
			// Checked before adding, so a name that is already stored is replaced in the
			// collection without a second combo entry. After a successful save, create mode also
			// closes the dialog.
			boolean updateCombo = !collection.getAllExecutionStrategies().containsKey(strategyName);
			collection.addExecutionStrategy(strategyName,strategy);
			if(updateCombo) {
				execStrategyComboModel.addElement(strategyName);
			}
			//Now if in create mode, close the screen
			if(action_type==0)	close();
		}catch(Throwable th){
			showErrorMessage(th.getMessage());	
			Log.error("ReplaceStrategyPanel","loadStrategy",th);
		}
	}

	/**
	 * Both option columns are shown and edited as combo boxes, using the same label arrays as the
	 * initial order combos.
	 */
	private void addCellRenderers() {
		TableColumn editColumn1 = table.getColumn("Price Option");
		editColumn1.setCellRenderer(new PriceOptionsRenderer(this,priceOptions));
		// The editor gets its own combo instance, so painting other cells, which resets the
		// renderer's selection, does not disturb the cell being edited.
		editColumn1.setCellEditor(new PriceOptionsEditor(this,new PriceOptionsRenderer(this,priceOptions)));
		
		TableColumn editColumn2 = table.getColumn("Increment Option");
		editColumn2.setCellRenderer(new PriceOptionsRenderer(this,priceIncrements));
		editColumn2.setCellEditor(new PriceOptionsEditor(this,new PriceOptionsRenderer(this,priceIncrements)));
	}

	private void createPopupMenus() {
		addRowMenuItem = new JMenuItem("Add Row");
		addRowMenuItem.addActionListener(this);
		popupInsideTable.add(addRowMenuItem);
		deleteRowMenuItem = new JMenuItem("Delete Row");
		deleteRowMenuItem.addActionListener(this);
		popupInsideTable.add(deleteRowMenuItem);
	}

	/**
	 * Called on both press and release because platforms differ in which one is the popup trigger;
	 * Delete Row is disabled while the table is empty.
	 */
	private void displayPopup(MouseEvent e){
		if (e.isPopupTrigger()) {
			boolean enable = table.getRowCount()>0;
			deleteRowMenuItem.setEnabled(enable);
			popupInsideTable.show(e.getComponent(),e.getX(), e.getY());
		}
	}

	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {
		displayPopup(e);			
	}
	public void mouseReleased(MouseEvent e) {
		displayPopup(e);			
	}

	/**
	 * The selected row objects are collected before anything is removed, so the indices do not
	 * shift during removal.
	 */
	private void deleteRows() {
		StrategyTableData[] selectedData = getSelectedStrategyTableData();
		if(selectedData.length==0) {
			showErrorMessage("Select rows to be deleted");
			return;
		}
		tableModel.remove(selectedData);
	}

	private StrategyTableData[] getSelectedStrategyTableData() {
		int[] rows = table.getSelectedRows();
		StrategyTableData[] data = new StrategyTableData[rows.length];
		for(int i=0;i<rows.length;i++) {
			data[i] = (StrategyTableData)tableModel.getRow(rows[i]);
		}
		return data;
	}

	/**
	 * Posted with invokeLater, so the modal message opens after the current event has finished
	 * being handled.
	 */
	private void showErrorMessage(final String msg) {
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				JOptionPane.showMessageDialog(ReplaceStrategyPanel.this,msg,"Error",JOptionPane.ERROR_MESSAGE);
			}
		});
	}

	/**
	 * Finds the Frame that holds the given component, or uses the component itself if it is a
	 * Frame, as the owner of a modal dialog. setVisible then blocks until the dialog is closed.
	 */
	public void showDialog(Component component, String title) {
		this.parent = component;
		Frame frame = component instanceof Frame ? (Frame)component : 
			(Frame)SwingUtilities.getAncestorOfClass(frameClass==null?(frameClass = loadClass("java.awt.Frame")):frameClass, component); 
		dialog = new JDialog(frame,title,true);
		dialog.getContentPane().add("Center",this);
		dialog.pack();
		dialog.setLocationRelativeTo(component);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
			}
		});
		dialog.setVisible(true);
	}

	/**
	 * This enables or disables user class textfield, based on if any of the
	 * options selected is user specified
	 *
	 */
	private void updateUserClassTextField() {
		// Index 0 is the initial order price and index i+1 is table row i, the same layout that
		// loadStrategy uses.
		int[] options = new int[table.getRowCount()+1];
		options[0] = getPriceOptionAsNumber((String)orderPriceCB.getSelectedItem());
		Vector vector = tableModel.getModel();
		for(int i=0,n=vector.size();i<n;i++) {
			StrategyTableData data = (StrategyTableData)vector.get(i);
			options[i+1] = data.getPriceOption();
		}
		boolean res = false;
		for(int i=0;i<options.length;i++) {
			//8 = User Specified
			if(options[i] == 8) {
				res = true;
				break;
			}
		}
		userClassTF.setEnabled(res);
	}

	/**
	 * Turns a price label into its code; "Market" and any unmatched label both return 4.
	 */
	private int getPriceOptionAsNumber(String priceOption) {
		if(priceOption.equals("Same"))	return 1;
		if(priceOption.equals("Opposite"))	return 2;
		if(priceOption.equals("Mid"))	return 3;
		if(priceOption.equals("Last Trade")) return 5;
		if(priceOption.equals("Current Lmt")) return 6;
		if(priceOption.equals("Strike")) return 7;
		if(priceOption.equals("User Specified"))	return 8;
		return 4;
	}

	/**
	 * Any label other than "Absolute", such as "% Spread", returns 2.
	 */
	private int getPriceIncrementOption(String priceIncrementOption) {
		if(priceIncrementOption.equals("Absolute")) return 1;
		return 2;		
	}
	/**
	 * The reverse of getPriceOptionAsNumber; codes with no match, including 4, return "Market".
	 */
	private String getPriceOptionAsString(int priceOption) {
		if(priceOption==1)	return "Same";
		if(priceOption==2)	return "Opposite";
		if(priceOption==3)	return "Mid";
		if(priceOption==5)	return "Last Trade";
		if(priceOption==6)	return "Current Lmt";
		if(priceOption==7)	return "Strike";
		if(priceOption==8)	return "User Specified";
		return "Market";
	}

	/**
	 * Turns a rounding label into a code from 14 to 17; for example "Odd Lot" gives 17, and
	 * getRoundingOption(17) gives "Odd Lot" back.
	 */
	private int getRoundingOption(String roundingOption) {
		if(roundingOption.equals("Down Round")) return 16;
		if(roundingOption.equals("Up Round")) return 15;
		if(roundingOption.equals("Odd Lot")) return 17;
		return 14;		
	}

	private String getRoundingOption(int roundingOption) {
		if(roundingOption==16)	return "Down Round";
		if(roundingOption==15)	return "Up Round";
		if(roundingOption==17)	return "Odd Lot";
		return "Near Round";
	}

	private String getPriceIncrementOption(int priceIncrementOption) {
		if(priceIncrementOption==1)	return "Absolute";
		return "% Spread";
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, so callers do not have to handle the
	 * checked exception.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	
	/**
	 * A combo box cell editor that reuses one PriceOptionsRenderer for every row.
	 */
	public static class PriceOptionsEditor extends DefaultCellEditor {
		PriceOptionsRenderer renderer;
		private final ReplaceStrategyPanel owner;

		public PriceOptionsEditor(ReplaceStrategyPanel owner ,PriceOptionsRenderer renderer){
			super(renderer);
			this.owner = owner;
			this.renderer = renderer;
		}

		public Component getTableCellEditorComponent(JTable table,
				Object value,
				boolean isSelected,
				int row,
				int column) {
			// The same combo is handed out for every row, set to this cell's value. DefaultCellEditor
			// takes the committed value from its selected item.
			renderer.setSelectedItem(value);
			return renderer;
		}

		public boolean stopCellEditing() {
			return super.stopCellEditing();		
		}
	}
	

	/**
	 * One combo box paints every cell in its column, so each call sets its selection to that
	 * cell's value before it is returned.
	 */
	static class PriceOptionsRenderer extends JComboBox implements TableCellRenderer{
		DefaultComboBoxModel destModel;
		private final ReplaceStrategyPanel owner;

		//Constructor
		public PriceOptionsRenderer(ReplaceStrategyPanel owner ,String[] options){
			this.owner = owner;
			// The labels are copied into a Vector, so the combo's model is separate from the array
			// that was passed in; the first label is selected at the start.
			destModel = new DefaultComboBoxModel(new Vector(Arrays.asList(options)));
			setModel(destModel);
			setSelectedIndex(0);
		}

		//Renderer method
		public Component getTableCellRendererComponent(JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column){

			setSelectedItem((String)value);
			return this;
		}

	}

	/**
	 * Serves a Vector of StrategyTableData rows to the JTable, with one column for each public
	 * field of a row.
	 */
	static class StrategyTableModel extends AbstractTableModel {
		String colNames[];
		Vector strategies;
		/**
		 * Set from the panel's mode; when false, no cell can be edited.
		 */
		boolean editable;
		private final ReplaceStrategyPanel owner;
		
		StrategyTableModel(ReplaceStrategyPanel owner) {
			this.owner = owner;
			colNames = new String[]{"Replace #","Rep Time(Sec)","Price Option","Increment Option","Increment Value"};
			strategies = new Vector();
			editable = true;
		}

		/**
		 * Numbers are boxed so that getColumnClass gives Integer and Double for the numeric
		 * columns and String for the two option columns.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			StrategyTableData data = (StrategyTableData)strategies.get(rowIndex);
			if(data!=null){
				switch (columnIndex) {
				case 0: return new Integer(data.replaceNumber);
				case 1: return new Integer(data.replaceTime);
				case 2: return data.priceOption;
				case 3: return data.priceIncrementOption;
				case 4: return new Double(data.priceIncrementValue);
				}				
			}
			return null;
		}

		/**
		 * Replaces the whole row vector and tells the table to redraw; passing an empty Vector
		 * clears the table.
		 */
		public void setModel(Vector vector) {
			this.strategies = vector;
			fireTableDataChanged();			
		}

		public Vector getModel() {
			return this.strategies;
		}

		public int getRowCount() {
			if(strategies != null)	return strategies.size();
			return 0;
		}

		public int getColumnCount() {
			return colNames.length;
		}

		public String getColumnName(int column) {
			return colNames[column];
		}

		/**
		 * The class is taken from the first row's value in that column.
		 */
		public Class getColumnClass(int columnIndex) {
			return getValueAt(0,columnIndex).getClass();
		}

		/**
		 * The casts depend on the column classes above: numeric columns receive Integer or Double
		 * from the table's editors, and the option columns receive the combo's String.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			StrategyTableData data = (StrategyTableData)strategies.get(rowIndex);
			if(data!=null){
				switch (columnIndex) {
				case 0: data.replaceNumber = (Integer)aValue;break;
				case 1: data.replaceTime = (Integer)aValue;break;
				case 2:
					data.priceOption= (String)aValue;
					// A row set to or away from "User Specified" changes whether the user class
					// field is enabled.
					owner.updateUserClassTextField();
					break;
				case 3: data.priceIncrementOption= (String)aValue;break;
				case 4: data.priceIncrementValue = (Double)aValue;break;
				}
			}
		}

		public void setEditable(boolean editable){
			this.editable = editable;
		}

		/**
		 * The replace number column is never editable; it is set only when a row is added or
		 * loaded.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if(columnIndex==0)	return false;
			return editable;
		}

		public void add(StrategyTableData data) {
			strategies.add(data);
			fireTableDataChanged();
		}

		/**
		 * Removes each given object from the vector and then redraws the table once.
		 */
		public void remove(StrategyTableData[] selectedData) {
			for(int i=0,n=selectedData.length;i<n;i++) {
				strategies.remove(selectedData[i]);
			}
			fireTableDataChanged();
		}

		public Object getRow(int index) {
			return strategies.get(index);
		}
	}

	/**
	 * An inner class, so that it can reuse the panel's label-to-code conversions; new rows start
	 * as "Same" and "Absolute".
	 */
	public class StrategyTableData{
		public String priceOption = "Same";
		public String priceIncrementOption = "Absolute";
		public int replaceNumber;
		public int replaceTime;
		public double priceIncrementValue;

		/**
		 * Converts the stored label to its code, so an unmatched label gives 4.
		 */
		public int getPriceOption() {
			return ReplaceStrategyPanel.this.getPriceOptionAsNumber(priceOption);
		}

		public void setPriceOption(int priceOption) {
			this.priceOption = ReplaceStrategyPanel.this.getPriceOptionAsString(priceOption);
		}

		/**
		 * Mirrors the panel's getPriceIncrementOption: "Absolute" is 1 and anything else is 2.
		 */
		public int getPriceIncrementOption() {
			if(priceIncrementOption.equals("Absolute")) return 1;
			return 2;		
		}

		public void setPriceIncrementOption(int priceIncrementOption) {
			if(priceIncrementOption==1)	this.priceIncrementOption = "Absolute";
			else	this.priceIncrementOption = "% Spread";			
		}
	}
}
