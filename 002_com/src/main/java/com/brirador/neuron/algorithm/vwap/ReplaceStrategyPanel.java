/*
 * Edits the named execution strategies held in the VwapCollection singleton, using a Swing panel.
 * It covers an initial order price, rounding, an optional cancel time, a user class, and a table
 * of timed replace steps, each with its own price option and increment. setStrategy unpacks a
 * strategy's parallel arrays so that index 0 fills the initial-order fields and index i+1 fills
 * table row i. loadStrategy packs the fields back in the same layout, validates the result and
 * stores it under an upper-cased name. The int passed to the constructor or setActionType picks
 * the mode: 0 starts blank and editable, 1 loads a strategy with Modify/Delete/Close buttons, and
 * 2 loads it with the price controls and table locked and OK disabled. showDialog wraps the panel
 * in a modal dialog that close later disposes.
 */
package com.brirador.neuron.algorithm.vwap;

import com.brirador.neuron.gui.BaseDialog;
import com.brirador.neuron.gui.ComponentScrSettingsCache;
import com.brirador.neuron.gui.OnScreenPopupMenu;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.LayoutUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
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
 * Listens to its own buttons, combos, checkbox, popup items and table mouse events, and tells them
 * apart by event source in actionPerformed.
 */
public class ReplaceStrategyPanel extends JPanel implements ActionListener , MouseListener {

	private javax.swing.JTextField ordPriceIncrementTF;
	private javax.swing.JTextField userClassTF;
	private javax.swing.JTextField cancelTimeTF ;
	
	private javax.swing.JComboBox orderPriceCB;
	private javax.swing.JComboBox ordPriceIncrementCB;
	private javax.swing.JComboBox execStrategyCB;
	private javax.swing.JComboBox roundOptionsCB;
	private JCheckBox cancelTimeCheckBox;

	/**
	 * Table and combo labels whose order matches codes 1 to 8 in getPriceOptionAsNumber, so
	 * "Market" is 4 and "User Specified" is 8.
	 */
	private String[] priceOptions={"Same","Opposite","Mid","Market", "Last Trade", "Current Lmt","Strike","User Specified"};
	private String[] priceIncrements={"Absolute","% Spread"};

	/**
	 * Mapped to rounding codes 14 to 17 by getRoundingOption.
	 */
	private String[] roundOptions={"Near Round","Up Round","Down Round","Odd Lot"};

	private JButton okButton;

	private JButton cancelButton;

	private JButton modifyButton;
	private JButton closeButton;
	private JButton deleteButton;
	
	private StrategyTableModel tableModel;
	private JTable table;
	
	private DefaultComboBoxModel execStrategyComboModel;
	private JMenuItem addRowMenuItem;
	private JMenuItem deleteRowMenuItem;
	/**
	 * Shared popup for the table and its scroll pane; its items are added by createPopupMenus.
	 */
	private OnScreenPopupMenu popupInsideTable = new OnScreenPopupMenu( "Options" );
	
	/**
	 * Mode flag: 0 creates, 1 modifies or deletes, 2 only views; the buttons are fixed by its
	 * value at construction.
	 */
	private int action_type=0;
	/**
	 * Set by showDialog; while it is null, close does nothing.
	 */
	private JDialog dialog;
	private Component parent;
	
	/**
	 * The order matters: the table must exist before addCellRenderers looks up its columns, and
	 * initializeFields runs last because it touches fields created by every builder.
	 */
	public ReplaceStrategyPanel( int action ){
		action_type=action;
		drawComponents();
		addCellRenderers();
		createPopupMenus();
		initializeFields();
	}
	
	private void drawComponents(){
		this.setLayout( new BorderLayout() );
		this.add( getInitialOrderPanel() , BorderLayout.NORTH );
		this.add( getTablePanel() , BorderLayout.CENTER );
		this.add( getButtonPanel() ,BorderLayout.SOUTH);
				
	}

	/**
	 * Only field state follows the new mode; getButtonPanel runs only from the constructor, so the
	 * set of buttons stays as first built.
	 */
	public void setActionType(int action){
		action_type = action;
		initializeFields();
	}
	/**
	 * In create mode the strategy combo becomes editable and every field is blanked so a new name
	 * can be typed. The other modes reload whichever name the combo currently selects.
	 */
	private void initializeFields(){
		if( action_type == 0 ){
			execStrategyCB.setEditable(true);
			execStrategyCB.setSelectedItem("");
			cancelTimeTF.setText("");
			ordPriceIncrementTF.setText("");
			tableModel.setModel( new Vector() );
		}else{
			execStrategyCB.setEditable(false);
			ordPriceIncrementTF.setText("");
			tableModel.setModel( new Vector() );
			
			// A DefaultComboBoxModel built from a non-empty array selects its first element, so on
			// first construction this is the first stored strategy name.
			String strategy = ( String )execStrategyCB.getSelectedItem();

			if( strategy != null )
			{
				ExecutionStrategy execStrat = VwapCollection.getInstance().getExecutionStrategy( strategy );
				if( execStrat != null )
						setStrategy( execStrat );
			} 
		}
		// Only view mode (2) disables the price controls and table editing; the round combo and
		// cancel-time fields are not touched here.
		boolean enabled = action_type != 2 ;
		ordPriceIncrementTF.setEnabled(enabled);
		orderPriceCB.setEnabled(enabled);
		ordPriceIncrementCB.setEnabled(enabled);
		tableModel.setEditable( enabled );
		updateUserClassTextField();
	}
	private JPanel getInitialOrderPanel(){
		JPanel strategyPanel = new JPanel( new SpringLayout() );
		strategyPanel.add( new JLabel("Exec Strategy:")  );
		// The combo model is filled from the collection's key set once; later additions and
		// removals are mirrored into it by loadStrategy and deleteStrategy.
		execStrategyComboModel = new DefaultComboBoxModel(
		    (String[]) VwapCollection.getInstance().getAllExecutionStrategies().keySet().toArray( new String[0] )
		);
		execStrategyCB = new JComboBox( execStrategyComboModel );
		execStrategyCB.setEditable(true);
		// Selecting or typing a name fires actionPerformed, which loads a matching stored strategy
		// into the fields.
		execStrategyCB.addActionListener( this );
		strategyPanel.add( execStrategyCB  );
		LayoutUtilities.makeCompactGrid(strategyPanel, 1, 2, 6, 0, 6, 3);
		
		JPanel orderPanel = new JPanel( new SpringLayout() );
		orderPanel.add( new JLabel("Order Price:") );
		orderPriceCB = new JComboBox( priceOptions );
		orderPriceCB.addActionListener(this);
		orderPanel.add( orderPriceCB  );
		orderPanel.add( new JLabel("Increment:") );
		ordPriceIncrementCB = new JComboBox(priceIncrements);
		// The increment value sits east of its type combo so both read as one "Increment" cell in
		// the six-column grid.
		ordPriceIncrementTF = new JTextField(4);
		JPanel panel0 = new JPanel(new BorderLayout());
		panel0.add(ordPriceIncrementCB, BorderLayout.CENTER);
		panel0.add(ordPriceIncrementTF, BorderLayout.EAST);
		orderPanel.add(panel0);
		orderPanel.add( new JLabel("Round:") );
		roundOptionsCB = new JComboBox( roundOptions );
		orderPanel.add( roundOptionsCB  );
		
		orderPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder() , "Intial Order",  TitledBorder.LEFT, TitledBorder.TOP));
		// makeCompactGrid needs the component count to equal rows times columns: three label and
		// control pairs give 1 x 6.
		LayoutUtilities.makeCompactGrid(orderPanel, 1, 6, 6, 0, 6, 3);
		
		JPanel panel = new JPanel( new SpringLayout() );
		panel.add( strategyPanel );
		panel.add( orderPanel );
		LayoutUtilities.makeCompactGrid(panel, 2, 1, 6, 0, 6, 3);
		return panel;
	}

	 private JPanel getUserClassPanel() {
		 JPanel userClassPanel = new JPanel( new SpringLayout() );
		 // The cancel-time field starts disabled and is only enabled through this checkbox or by
		 // setStrategy loading a positive cancel time.
		 cancelTimeCheckBox = new JCheckBox("Cancel Time(Sec)", false);
		 cancelTimeCheckBox.addActionListener(this);
		 cancelTimeTF = new JTextField();
		 cancelTimeTF.setToolTipText("Time to cancel after last replace");
		 cancelTimeTF.setEnabled(false);
		 
		 userClassPanel.add(cancelTimeCheckBox);
		 userClassPanel.add(cancelTimeTF);
		 
		 userClassPanel.add(new JLabel("User Class:"));
		 userClassTF = new JTextField();
		 userClassTF.setToolTipText("Class that gives Order Price");
		 userClassPanel.add(userClassTF);
		 
		 LayoutUtilities.makeCompactGrid(userClassPanel, 1, 4,
			        6, 0,
			        6, 3);
		 return userClassPanel;
	 }
	
	private JPanel getTablePanel(){
		JPanel strategyPanel = new JPanel();
		strategyPanel.setLayout(new BorderLayout());
		tableModel = new StrategyTableModel();
		table = new JTable( tableModel );
		table.setName( "Strategy Table" );
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// Single selection means deleteRows removes at most one row at a time.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setPreferredScrollableViewportSize(new Dimension(600,100));
		table.setRowHeight( 18 );
		table.addMouseListener( this );
		
		JScrollPane scrollpane = new JScrollPane( table );
		// The scroll pane also gets the mouse listener, so right-clicking the empty area below the
		// rows still opens the popup to add the first row.
		scrollpane.addMouseListener( this );
		strategyPanel.add( scrollpane , BorderLayout.CENTER );
		strategyPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder() , "Replace Strategy",  TitledBorder.LEFT, TitledBorder.TOP));
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout( new BorderLayout() );
		mainPanel.add(strategyPanel, BorderLayout.CENTER);
		mainPanel.add( getUserClassPanel() , BorderLayout.SOUTH);
	
	return mainPanel;
	}
	
	private JPanel getButtonPanel(){

		JPanel panel = new JPanel();
		panel.setLayout( new FlowLayout() );
		// Create and view modes share OK/Cancel, but OK is enabled only when creating, so view
		// mode can only be dismissed.
		if( action_type == 0 || action_type == 2 ){
			okButton		= ButtonUtil.createConfirmButton();
			okButton.setName( "OK" );
			okButton.addActionListener(this);
			okButton.setMnemonic(KeyEvent.VK_O);
			okButton.setEnabled( action_type == 0 );
			cancelButton	= ButtonUtil.createCancelButton();
			cancelButton.setName( "Cancel" );
			cancelButton.setMnemonic(KeyEvent.VK_C);
			cancelButton.addActionListener(this);
			
			panel.add( okButton );
			panel.add( cancelButton );
		}
		else if( action_type == 1 ){

			modifyButton	= new JButton( "Modify" );
			modifyButton.setName("Modify");
			modifyButton.setMnemonic(KeyEvent.VK_M);
			modifyButton.addActionListener(this);
			deleteButton	= ButtonIconLoader.createButton("images/icons/edit.delete.gif", "Delete");
			deleteButton.setName("Delete");
			deleteButton.setMnemonic(KeyEvent.VK_D);
			deleteButton.addActionListener(this);
			// Close reuses the cancel button's look and only changes its text.
			closeButton  = ButtonUtil.createCancelButton();
			closeButton.setText( "Close" );
			closeButton.setName("Close");
			closeButton.setMnemonic(KeyEvent.VK_C);
			closeButton.addActionListener(this);
			
			panel.add( modifyButton );
			panel.add( deleteButton );
			panel.add( closeButton );
			
			
		}
		return panel;
	}
	
	public void actionPerformed(ActionEvent event){
		Object source =event.getSource();
		if(source==addRowMenuItem){
			// New rows are numbered one past the current count, so adding to a table of 2 rows
			// gives replace number 3; the other fields keep the StrategyTableData defaults.
			StrategyTableData data = new StrategyTableData();
			data.replaceNumber = table.getRowCount()+1;
			tableModel.add(data);
		}else if(source==deleteRowMenuItem){
			
			deleteRows();
			
		}else if(source == okButton || source == modifyButton){
			// Commits any cell still being edited so its value reaches the model before
			// loadStrategy reads it. If the editor rejects the value, saving is abandoned and the
			// edit stays open.
			if(table.getCellEditor()!= null){
				if( !table.getCellEditor().stopCellEditing() )
					return;
			}
			loadStrategy();
		}else if( source == deleteButton ){
			deleteStrategy();
		}else if( source == cancelButton || source == closeButton){
			close();
		}else if(source==execStrategyCB){
			
				// A typed name with no stored strategy returns null here and leaves the current
				// fields unchanged, so they can be saved as a new strategy.
				String strategy = (String)execStrategyCB.getSelectedItem();
				ExecutionStrategy execStrat = VwapCollection.getInstance().getExecutionStrategy( strategy );
				if( execStrat != null )
					setStrategy( execStrat );
			
		}else if (source == orderPriceCB){
			updateUserClassTextField();
		}else if (source == cancelTimeCheckBox){
			if( cancelTimeCheckBox.isSelected()){
				cancelTimeTF.setEnabled(true);
			}else{
				cancelTimeTF.setEnabled(false);
			}
		}
	}
	
	/**
	 * Removes the selected name from the collection first and then from the combo model; any
	 * exception is reported in an error dialog instead of propagating.
	 */
	private void deleteStrategy(){
		try{
			String strategy = (String)execStrategyCB.getSelectedItem();
			if(strategy != null){
				VwapCollection collection = VwapCollection.getInstance();
				collection.removeExecutionStrategy(strategy);
				execStrategyComboModel.removeElement(strategy);
			}
		}catch( Throwable e){
			showErrorMessage( e.getMessage() );
		}
	}
	
	private void close(){
		if(dialog !=null){
			dialog.dispose();
		}
	}

	/**
	 * Expects the price option, increment option and increment value arrays to hold one more entry
	 * than getReplaceTimes: entry 0 is the initial order and entry i+1 belongs to replace step i.
	 * Only the table rows are renumbered from 1, regardless of the stored numbering.
	 */
	private void setStrategy( ExecutionStrategy strategy ){
		orderPriceCB.setSelectedItem( getPriceOptionAsString( strategy.getPriceOptions()[0] ) );
		ordPriceIncrementCB.setSelectedItem( getPriceIncrementOption( strategy.getPriceIncrementOptions()[0] ));
		ordPriceIncrementTF.setText( Double.toString(strategy.getPriceIncrementValues()[0]) );
		roundOptionsCB.setSelectedItem( getRoundingOption( strategy.getRoundingOption() ) );
		userClassTF.setText(strategy.getOrderPriceClass());
		// A cancel time of zero or less means "none", so the checkbox is cleared and the field
		// emptied and disabled.
		if(strategy.getCancelTime()>0){
			cancelTimeTF.setEnabled(true);
			cancelTimeTF.setText(Integer.toString(strategy.getCancelTime()));
			cancelTimeCheckBox.setSelected(true);
		}else{
			cancelTimeTF.setText("");
			cancelTimeTF.setEnabled(false);
			cancelTimeCheckBox.setSelected(false);
		}
		Vector tableData = new Vector();
		for( int i=0, length=strategy.getReplaceTimes().length ; i<length ; i++ ){
			StrategyTableData data = new StrategyTableData();
			data.replaceNumber = i+1;
			data.replaceTime = strategy.getReplaceTimes()[i];
			data.setPriceOption( strategy.getPriceOptions()[i+1]);
			data.setPriceIncrementOption( strategy.getPriceIncrementOptions()[i+1]);
			data.priceIncrementValue = strategy.getPriceIncrementValues()[i+1];
			tableData.add(data);
		}
		// The user class field is re-evaluated after the rows are replaced, because the new rows
		// may add or remove a "User Specified" option.
		tableModel.setModel( tableData );
		updateUserClassTextField();
	}
	
	/**
	 * Builds an ExecutionStrategy from the fields and stores it, replacing any strategy with the
	 * same name. Validation failures are thrown as Throwables carrying a message, then caught at
	 * the bottom, shown to the user and logged.
	 */
	private void loadStrategy(){
		
		String strategy = ( String )execStrategyCB.getSelectedItem();
		
		if( strategy != null && strategy.trim().length() > 0 ){
			// Names are normalised, so " fast " is saved and looked up as "FAST".
			strategy = strategy.toUpperCase().trim();
			try{
				ExecutionStrategy execStrat = new ExecutionStrategy();
				execStrat.setName( strategy );{
				// The arrays are sized as rows + 1 so slot 0 holds the initial order; with 2 rows
				// the option arrays have length 3 and replaceTimes has length 2.
				int[] priceOptions = new int[ table.getRowCount()+1 ];
				priceOptions[ 0 ] = getPriceOptionAsNumber( ( String )orderPriceCB.getSelectedItem() ) ;
				int[] priceIncrementOptions = new int[ priceOptions.length ];
				priceIncrementOptions[ 0 ]  = getPriceIncrementOption( ( String )ordPriceIncrementCB.getSelectedItem() );
				double[] priceIncrementValues = new double[ priceOptions.length ];
				String priceValue = ordPriceIncrementTF.getText();
				// An empty increment text is not an error; it leaves the initial increment at the
				// array default of 0.0.
				if( priceValue != null && priceValue.length() > 0 ){
					try{
						priceIncrementValues[0] = Double.parseDouble(priceValue.trim());
					}catch( NumberFormatException ne){
						throw new Throwable("Invalid value for PriceIncrement of Order");
					}
				}
				execStrat.setRoundingOption( getRoundingOption( ( String )roundOptionsCB.getSelectedItem() ) );
				
				Vector data = tableModel.getModel();
				int[] replaceTimes = new int[ data.size() ];
				for( int i=0, size=data.size() ; i<size ; i++ ){
					StrategyTableData tableData = ( StrategyTableData )data.get(i);
					priceOptions[ i+1 ] = tableData.getPriceOption();
					priceIncrementOptions[ i+1 ] = tableData.getPriceIncrementOption();
					priceIncrementValues[ i+1 ] = tableData.priceIncrementValue;
					replaceTimes[ i ] = tableData.replaceTime;
					
				}
				// The cancel time is only set when the checkbox is ticked, and it must then parse
				// as an integer greater than zero, so "0", "-5" and "abc" are all rejected.
				if(cancelTimeCheckBox.isSelected()){
					try{
						String cTime = cancelTimeTF.getText().trim();
						if( cTime ==  null || cTime.length()==0)
							throw  new Throwable("Cancel Time is not entered");
						execStrat.setCancelTime(Integer.parseInt( cTime ) );
					}catch( NumberFormatException ne){
						throw new Throwable("Invalid value for Cancel Time");
					}
					if( execStrat.getCancelTime() <= 0 )
						throw new Throwable("Cancel Time should be greatet than zero");
				}
				execStrat.setPriceOptions( priceOptions);
				execStrat.setPriceIncrementOptions(priceIncrementOptions);
				execStrat.setPriceIncrementValues(priceIncrementValues);
				execStrat.setReplaceTimes(replaceTimes);
				execStrat.setOrderPriceClass( userClassTF.getText() );
				// validate runs after every setter, so it sees the complete strategy before
				// anything is stored.
				execStrat.validate();
				}
				VwapCollection collection = VwapCollection.getInstance();
				// Checked before the add, so the name is appended to the combo only the first time
				// it is stored and duplicates are avoided.
				boolean isNew = !collection.getAllExecutionStrategies().containsKey( strategy );
				collection.addExecutionStrategy(strategy,execStrat);
				if( isNew ){
					execStrategyComboModel.addElement( strategy );
				}
				// Only create mode closes on success; modify mode stays open for further edits.
				if( action_type == 0  )
					close();
			}catch( Throwable e ){
				showErrorMessage( e.getMessage() );
				Log.error( "ReplaceStrategyPanel" , "loadStrategy",  e );
			}
		}else{
			showErrorMessage( "Strategy Name is not set" );
		}
		
	}

	private void addCellRenderers(){
		//Set cell renderer and editor for the option columns.
		TableColumn tableColumn = table.getColumn( "Price Option" );
		PriceOptionsRenderer renderer = new PriceOptionsRenderer( priceOptions );

		tableColumn.setCellRenderer( renderer );
		tableColumn.setCellEditor( new PriceOptionsEditor( new PriceOptionsRenderer( priceOptions ) ) );

		tableColumn = table.getColumn( "Increment Option" );
		renderer = new PriceOptionsRenderer( priceIncrements );

		tableColumn.setCellRenderer( renderer );
		tableColumn.setCellEditor( new PriceOptionsEditor( new PriceOptionsRenderer( priceIncrements ) ) );
	}
	
	private void createPopupMenus(){
		addRowMenuItem = new JMenuItem("Add Row");
		addRowMenuItem.addActionListener(this);
		popupInsideTable.add(addRowMenuItem);
		
		deleteRowMenuItem = new JMenuItem("Delete Row");
		deleteRowMenuItem.addActionListener( this );
		popupInsideTable.add(deleteRowMenuItem);
	}
	
	/**
	 * Called from both mousePressed and mouseReleased because Swing reports the popup trigger on a
	 * different one of these depending on the platform.
	 */
	private void displayPopup( MouseEvent e ){
		if( e.isPopupTrigger() ){
			boolean dataExists =  table.getRowCount() > 0;

			// With no rows there is nothing to delete, so only "Add Row" stays usable.
			deleteRowMenuItem.setEnabled(dataExists);
			popupInsideTable.show(e.getComponent(), e.getX(), e.getY());
		}
	}
	
	public void mouseClicked(MouseEvent e){
	}
	
	public void mouseEntered(MouseEvent e){
		
	}
	
	public void mouseExited(MouseEvent e){
		
	}
	
	public void mousePressed(MouseEvent e){
		displayPopup( e );
	}
	
	public void mouseReleased(MouseEvent e){
		displayPopup( e );
	}
	
	private void deleteRows(){
		StrategyTableData[] data = getSelectedStrategyTableData();
		if( data.length == 0 )	{
			showErrorMessage( "Select rows to be deleted" );
			return;
		}

		// Rows are removed by object reference, and the remaining rows keep their original replace
		// numbers.
		tableModel.remove( data );
	}
	
	/**
	 * Maps selected view rows straight to model rows; the table has no sorter, so the indices
	 * match.
	 */
	private StrategyTableData[] getSelectedStrategyTableData(){
		int[] tableRows = table.getSelectedRows();
		StrategyTableData[] data = new StrategyTableData[ tableRows.length ];

		for( int i=0 ; i<tableRows.length ; i++ ){
			data[i] = ( StrategyTableData )tableModel.getRow( tableRows[i] );
		}

		return data;
	}
	
	/**
	 * invokeLater defers the modal dialog until the current event has finished being handled, for
	 * example after the actionPerformed that raised the error returns.
	 */
	private void showErrorMessage( final String message ){
		SwingUtilities.invokeLater( new Runnable(){
			public void run(){
				JOptionPane.showMessageDialog(ReplaceStrategyPanel.this,
					message,
					"Error",
					JOptionPane.ERROR_MESSAGE);
		}
		});
	}
	
	public void showDialog(Component parent,String title) {
		this.parent = parent;
		// Uses the parent itself if it is a Frame, otherwise the nearest enclosing Frame, as the
		// owner of the modal dialog.
		Frame frame = ( parent instanceof Frame )?( Frame )parent:( Frame )SwingUtilities.getAncestorOfClass(Frame.class , parent );
		dialog = new BaseDialog(frame,title,true);
		dialog.getContentPane().add("Center",this);
		dialog.pack();
		ComponentScrSettingsCache componentScrSettingsCache = ComponentScrSettingsCache.getInstance();
		// Screen settings are keyed by dialog title: a saved size and position is restored if one
		// exists, otherwise the dialog is centered.
		if( componentScrSettingsCache.hasCompScrSettings( dialog.getTitle() ) ){
		 ComponentScrSettingsCache.getInstance().restoreComponent( dialog.getTitle() , dialog );
		}else{
			MultiMonitorUtilities.centerComponent( dialog );
		}
		// The dialog is modal, so this call blocks until close disposes it or the user dismisses
		// it.
		dialog.setVisible(true);
	}
	
	/**
	 * One table row. Options are kept as their display strings so the combo editors can use them
	 * directly, and they are converted to int codes only when a strategy is packed or unpacked.
	 */
	public class StrategyTableData{
		public String priceOption ="Same";
		public String priceIncrementOption = "Absolute";
		public int replaceNumber;
		public int replaceTime ;
		public double priceIncrementValue;
		
		public StrategyTableData(){
			
		}
		
		public int getPriceOption(){
			return getPriceOptionAsNumber( priceOption );
		}
		
		public void setPriceOption( int _priceOption ){
			priceOption = getPriceOptionAsString( _priceOption );
		}
		
		/**
		 * Any string other than "Absolute" counts as "% Spread" (code 2).
		 */
		public int getPriceIncrementOption(){
			if( priceIncrementOption.equals("Absolute" ))
				return 1;
			return 2;
		}
		
		public void setPriceIncrementOption( int priceIncrementOption ){
			if( priceIncrementOption == 1  )
				this.priceIncrementOption = "Absolute";
			else
				this.priceIncrementOption = "% Spread";
		}
	}

	/**
	 * Holds the rows in a Vector that setModel replaces outright; getModel returns the same
	 * Vector, so loadStrategy and updateUserClassTextField read the live rows.
	 */
	class StrategyTableModel extends  AbstractTableModel
	{
		String[] colNames = { "Replace #" , "Rep Time(Sec)" , "Price Option" , "Increment Option" , "Increment Value" };
		boolean editable = true;
		Vector strategies = new Vector();

		public  Object getValueAt(int row,int col){
			StrategyTableData tableData = ( StrategyTableData )strategies.get(row);
			if( tableData != null ){
				switch( col ){
					case 0 : return tableData.replaceNumber;
					case 1 : return tableData.replaceTime;
					case 2 : return tableData.priceOption;
					case 3 : return tableData.priceIncrementOption;
					case 4 : return new Double( tableData.priceIncrementValue );
				}
			}

			return null;
		}

		public void setModel( Vector strategies ){
			this.strategies = strategies;
			fireTableDataChanged();
		}

		public Vector getModel(){
			return strategies;
		}

		public int getRowCount(){
			if( strategies != null )
				return strategies.size();
			else
				return 0;
		}

		public int getColumnCount(){ return colNames.length; }

		public String getColumnName(int columnIndex){ return colNames[columnIndex];}

		/**
		 * The column class comes from row 0's value, so autoboxed ints report Integer and column 4
		 * reports Double, letting JTable choose numeric editors. The casts in setValueAt rely on
		 * this.
		 */
		public Class getColumnClass(int col)
		{ return getValueAt(0,col).getClass();}

		public void setValueAt(Object value, int row, int col)	{
			StrategyTableData tableData = ( StrategyTableData )strategies.get(row);
			if( tableData != null ){
				switch( col ){
					case 0 : tableData.replaceNumber = (Integer)value; break;
					case 1 : tableData.replaceTime = (Integer)value	; break;
					case 2 : {
						tableData.priceOption = (String)value; 
						// Changing a row's price option re-checks whether any option is "User
						// Specified", so the user class field is enabled or disabled right away.
						updateUserClassTextField();
						break;
					}
					case 3 : tableData.priceIncrementOption = (String)value; break;
					case 4 : tableData.priceIncrementValue = (Double )value; break;
				}
			}
		}

		public void setEditable( boolean editable ){
				this.editable = editable;
		}

		public boolean isCellEditable(int row, int col)
		{
			// The replace number column is never editable; the other columns are editable unless
			// view mode has cleared the editable flag.
			return  col != 0 && editable;
		}

		public void add( StrategyTableData data ){
			strategies.add(data);
			fireTableDataChanged();
		}

		public void remove( StrategyTableData[] data ){
			for( int i=0,len=data.length ; i<len ; i++ ){
				strategies.remove(data[i]);
			}
			fireTableDataChanged();
		}

		public Object getRow(int row){
			return strategies.get(row); 
		}
	}
	
	/**
	 * Used both as a cell renderer and as the component inside PriceOptionsEditor; each call just
	 * selects the cell's string and returns the same combo.
	 */
	class PriceOptionsRenderer extends JComboBox implements TableCellRenderer{
		DefaultComboBoxModel destModel;

		public PriceOptionsRenderer( String[] options ){
			destModel = new DefaultComboBoxModel( new Vector( Arrays.asList( options ) ) );
			setModel( destModel );
			setSelectedIndex(0);
		}

		public Component getTableCellRendererComponent(JTable table,
													 Object value,
													 boolean isSelected,
													 boolean hasFocus,
													 int row,
													 int column) {

			setSelectedItem( ( String )value );

			return this;
		}
	}
	
	/**
	 * DefaultCellEditor over a combo returns the combo's selected item as the new cell value,
	 * which setValueAt then stores as a String.
	 */
	public class PriceOptionsEditor extends DefaultCellEditor{
		PriceOptionsRenderer renderer;

		public PriceOptionsEditor( PriceOptionsRenderer renderer ){
			super(renderer);
			this.renderer = renderer;
		}

		public Component getTableCellEditorComponent(JTable table,
													 Object value,
													 boolean isSelected,
													 int row,
													 int col) {

			// Preselects the cell's current option so opening the editor does not reset the value
			// to the first entry.
			renderer.setSelectedItem( value );
			return renderer;
		}

		public boolean stopCellEditing(){
			return super.stopCellEditing();
		}
	}
	/**
	 * Enables the user class field only if the initial order or any replace row uses code 8 ("User
	 * Specified"). For example, initial "Mid" with rows "Same" and "User Specified" gives [3, 1,
	 * 8], which enables the field.
	 */
	private void updateUserClassTextField(){
		int[] priceOptions = new int[ table.getRowCount()+1 ];
		priceOptions[ 0 ] = getPriceOptionAsNumber( ( String )orderPriceCB.getSelectedItem() ) ;
		Vector data = tableModel.getModel();
		for( int i=0, size=data.size() ; i<size ; i++ ){
			StrategyTableData tableData = ( StrategyTableData )data.get(i);
			priceOptions[ i+1 ] = tableData.getPriceOption();
		}
		// The user class field is only needed when some price option is "User Specified"
		boolean enable = false;
		for( int i=0, length=priceOptions.length ; i<length ; i++ ){
			if( priceOptions[i] == 8 ){
				enable = true;
				break;
			}
		}
		userClassTF.setEnabled(enable);
	}
	
	/**
	 * Codes follow the order of priceOptions. "Market" has no test of its own and shares the
	 * fallback code 4 with any unrecognized string.
	 */
	private int getPriceOptionAsNumber( String priceOption ){
		if( priceOption.equals("Same" ) )
			return 1;
		if( priceOption.equals("Opposite" ) )
			return 2;
		if( priceOption.equals("Mid" ) )
			return 3;
		if( priceOption.equals("Last Trade" ) )
			return 5;
		if( priceOption.equals("Current Lmt" ) )
			return 6;
		if( priceOption.equals("Strike" ) )
			return 7;
		if( priceOption.equals("User Specified" ) )
			return 8;
		return 4;
	}
	
	private int getPriceIncrementOption( String priceIncrementOption ){
		if( priceIncrementOption.equals("Absolute" ))
			return 1;
		return 2;
	}
	
	/**
	 * Inverse of getPriceOptionAsNumber; any code other than 1 to 3 or 5 to 8 maps back to
	 * "Market".
	 */
	private String getPriceOptionAsString( int priceOption ){
		if( priceOption == 1  )
			return "Same";
		if( priceOption == 2 )
			return "Opposite";
		if( priceOption == 3 )
			return "Mid";
		if( priceOption == 5 )
			return "Last Trade";
		if( priceOption == 6 )
			return "Current Lmt";
		if( priceOption == 7 )
					return "Strike";
		if( priceOption == 8 )
								return "User Specified";
		return "Market";
	}
	
	/**
	 * "Near Round" and any unrecognized label fall through to 14, and getRoundingOption(int) maps
	 * unknown codes back to "Near Round".
	 */
	private int getRoundingOption( String roundingOption ){
		if( roundingOption.equals("Down Round" ))
			return 16;
		if( roundingOption.equals("Up Round" ))
			return 15;
		if( roundingOption.equals("Odd Lot" ))
			return 17;
		return 14;
	}

	private String getRoundingOption( int roundingOption ){
		if( roundingOption == 16  )
			return "Down Round";
		if( roundingOption == 15 )
			return "Up Round";
		if( roundingOption == 17 )
			return "Odd Lot";
		return "Near Round";
	}
	
	private String getPriceIncrementOption( int priceIncrementOption ){
		if( priceIncrementOption == 1  )
			return "Absolute";
		return "% Spread";
	}

}
