/*
 * Builds and runs a modal Swing dialog that cancels or replaces open orders for one source of
 * orders: a single basket or wave, a vector of baskets, a map of baskets or waves to symbol lists,
 * or an array of tickets. A static show method or constructor sets exactly one source field, then
 * a draw method lays out labels and inputs from that source, setActionType picks the buttons, and
 * showDialog blocks until the dialog is hidden. A button press turns the form into a ReplaceData,
 * or a plain cancel, and obtains the basket lock on shared profiles. It then hands the work to a
 * background thread, which releases the lock when finished. The source fields, symbolSet, the lock
 * list and lockObtained are shared between the UI methods and those worker threads.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.ReplaceData;
import com.brirador.base.Ticket;
import com.brirador.base.TicketContainer;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.dialog.DialogStatePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Dialog window for canceling and replacing orders.
 * 
 */
public class OrderModificationPanel extends JComponent implements KeyListener, 
			ActionListener
{ 
	/**
	 * Action codes passed to every factory and constructor; any value other than CANCEL is handled
	 * by the replace branches of display and setActionType.
	 */
	final static short CANCEL = 0;
	final static short REPLACE = 1;
	private ZConnection zconn = ZConnection.getInstance();

	/**
	 * Order sources: each factory sets exactly one of basket, wave, tickets, baskets, basketMap or
	 * waveMap, and the helper methods test them in their own priority order, so setting two would
	 * make counts, locks and actions disagree.
	 */
	Basket basket = null;
	Wave wave = null;
	Ticket[] tickets = null;
	private JComboBox ordTypeField, timeInForceField, sideField;
	private JButton cancelButton, replaceButton, exitButton;
	private JLabel namesValLabel, qtyValLabel;
	private JPanel
		buttonPanel = new JPanel();
	private JPanel dialogStatePanel_Cancel; 
	private DialogStatePanel dialogStatePanel_Replace; 
	private JDialog dialog;
	private String ordType= "";
	private String timeInForce = "";
	/**
	 * Optional subset of symbol names chosen by the caller; when non-empty, cancel and replace act
	 * only on these symbols instead of the whole basket or wave.
	 */
	private HashSet symbolSet = null;

	Vector baskets;
	/**
	 * Seven price reference choices, indexes 0 to 6; getReplaceData_ maps each index to a price
	 * type, and index 7 is reserved for the Absolute item that is appended only when exactly one
	 * name is shown.
	 */
	private String[] quoteFields = {"Bid","Ask","Last","Mid Mkt", "Prior Close","Strike","UserPrice"};
	private JComboBox quoteFieldsBox;
	private JRadioButton plusRadioButton, minusRadioButton;
	private ButtonGroup buttonGroup;
	private JTextField priceTextField;
	private JPanel priceFieldsPanel;
	private ButtonGroup peg_buttonGroup;
	private JComboBox PegToField;
	private JTextField DiscretionDistField, MinSizeField, PegDiffField, StopPriceField;
	private JRadioButton peg_plusRadioButton, peg_minusRadioButton;
	
	/**
	 * Current mode, written by initWaveFields, initBasketFields and setActionType; the draw
	 * methods read it to size their grids.
	 */
	private short actionType;
	private JComboBox destinationBox;
	/**
	 * Each map key is a Basket or Wave and each value is a LinkedList of symbol names; the cancel
	 * and replace threads cast the values to LinkedList.
	 */
	private Map basketMap, waveMap;
	
	/**
	 * Set only when isDisplayedByAlgorithm is true, so that the caller can read the parsed form
	 * through getReplaceData after the dialog closes instead of having it sent.
	 */
	private ReplaceData resultantReplaceData;
	private boolean isDisplayedByAlgorithm;
	
	/**
	 * Basket IDs locked by getLock and unlocked by releaseLock; the worker thread reads the list
	 * again in releaseLock, so it must not be rebuilt while an action is running.
	 */
	private ArrayList sharedBasketIDList = new ArrayList();
	/**
	 * True only between a successful server lock and its release; releaseLock does nothing while
	 * it is false, which covers the non-shared profile case where no lock is taken.
	 */
	private boolean lockObtained = false;
	
	
	/**
	 * Builds a cancel dialog for one wave, restricts it to the given symbols when the set is not
	 * null, and blocks until the modal dialog is hidden; the blotter argument is not read.
	 */
	public static void showCancelDialog(Wave wave, OrderBlotter oBlotter, HashSet symbols) {
		OrderModificationPanel panel = new OrderModificationPanel();
		panel.wave = wave;
		panel.initWaveFields(CANCEL);
		if (symbols != null) {
			panel.setSymbols(symbols);
		}
		panel.display(CANCEL);
	}

	/**
	 * Same flow as showCancelDialog but in replace mode, so the peg, stop price and route rows are
	 * added and the Replace button is shown.
	 */
	public static void showReplaceDialog(Wave wave, OrderBlotter oBlotter, HashSet symbols) {
		OrderModificationPanel panel = new OrderModificationPanel();
		panel.wave = wave;
		panel.initWaveFields(REPLACE);
		if (symbols != null) {
			panel.setSymbols(symbols);
		}
		panel.display(REPLACE);
	}

	/**
	 * Generic wave entry point; actionType picks cancel or replace, and a non-null symbol set
	 * narrows both the displayed counts and the symbols acted on.
	 */
	public static void showWaveDialog(short actionType, Wave wave, HashSet symbols) {
		OrderModificationPanel panel = new OrderModificationPanel();
		panel.wave = wave;
		panel.initWaveFields(actionType);
		if (symbols != null) {
			panel.setSymbols(symbols);
		}
		panel.display(actionType);
	}
	/**
	 * Multi-wave entry point; the symbols come from the map values, so no separate symbol set is
	 * applied.
	 */
	public static void showWaveDialog(short actionType, Map waveMap) {
		OrderModificationPanel panel = new OrderModificationPanel();
		panel.waveMap = waveMap;
		panel.initWaveFields(actionType);
		panel.display(actionType);
	}

	/**
	 * Single-basket entry point; builds the basket layout, optionally narrows it to the given
	 * symbols, then shows the modal dialog and returns once it is hidden.
	 */
	public static void showBasketDialog(short actionType, Basket basket, HashSet symbols) {
		OrderModificationPanel panel = new OrderModificationPanel();
		panel.basket = basket;
		panel.initBasketFields(actionType);
		if (symbols != null) {
			panel.setSymbols(symbols);
		}
		panel.display(actionType);
	}

	/**
	 * Multi-basket entry point driven by a map of basket to symbol list; each basket is later
	 * cancelled or replaced only for its own listed symbols.
	 */
	public static void showBasketDialog(short actionType, Map basketMap) {
		OrderModificationPanel panel = new OrderModificationPanel();
		panel.basketMap = basketMap;
		panel.initBasketFields(actionType);
		panel.display(actionType);
	}

	/**
	 * Builds the layout for several baskets but does not show it; the caller must call
	 * setActionType and showDialog, because dialog is created only in showDialog and the buttons
	 * hide it.
	 */
	public OrderModificationPanel(Vector baskets, short actionType) {
		this.baskets = baskets;
		initBasketFields(actionType);
	}

	public OrderModificationPanel(Basket basket, short actionType) {
		this.basket = basket;
		initBasketFields(actionType);
	}

	/**
	 * Replace-only entry point for individual tickets; it reuses the wave layout, which relabels
	 * its rows for tickets.
	 */
	public static void showReplaceDialog(Ticket[] tickets, OrderBlotter oBlotter) {
		OrderModificationPanel panel = new OrderModificationPanel();
		panel.tickets = tickets;
		panel.initWaveFields(REPLACE);
		panel.display(REPLACE);
	}

	/**
	 * This method returns the Replace data
	 */
	public ReplaceData getReplaceData(){
		// Holds data only after a successful Replace press on a panel marked as driven by an
		// algorithm; otherwise it stays null.
		return resultantReplaceData;
	}
	
	/**
	 * This method would be called to indicate that this Replace/Cancel panel is
	 * displayed by calling algorithm instead of user 'thru GUI'
	 */
	public void setIsDisplayedByAlgo(boolean isDisplayedByAlgorithm){
		// When true, cancel does nothing and replace only stores its data, so neither takes a lock
		// nor starts a worker thread.
		this.isDisplayedByAlgorithm = isDisplayedByAlgorithm;
	}

	/**
	 * The connection argument is ignored; the panel always uses the ZConnection singleton held in
	 * zconn.
	 */
	public OrderModificationPanel(ZConnection zconn, Vector baskets, short actionType) {
		this.baskets = baskets;
		initBasketFields(actionType);
	}

	public OrderModificationPanel(ZConnection zconn, Basket basket, short actionType) {
		this.basket = basket;
		initBasketFields(actionType);
	}

	/**
	 * 	Dialog construction	and display
	 */
	private void display(short actionType) {
		// setActionType must run before showDialog, so that the buttons and the top state panel
		// are in place before pack sizes the dialog.
		setActionType(actionType);
		showDialog(MainPTSFrame.getInstance(),
			actionType == CANCEL ? "Order Cancel Panel" : "Order Replace Panel");
	}

	/**
	 * 	Builds the components when modifying waves or tickets
	 */
	private void initWaveFields(short actionType) {
		// actionType is stored before drawing because drawWaveComponents reads it to choose
		// between the 7-row and 12-row grids.
		this.actionType = actionType;
		drawWaveComponents();
		addListeners();
	}

	/**
	 * 	Builds the components when modifying baskets
	 */
	private void initBasketFields(short actionType) {
		// actionType is stored first because drawBasketComponents reads it to choose between the
		// 4-row and 9-row input grids and to add the replace-only rows.
		this.actionType = actionType;
		drawBasketComponents();
		addListeners();
	}
	/**
	 * Private so that the static factories can set a source field before any layout is drawn.
	 */
	private OrderModificationPanel() {
		super();
	}

	/**
	 * Builds sideField for a single side code, limiting the choices to the same direction as the
	 * current side.
	 */
	private void initSideCombo(String baskSideCode) {

		String	buySides[] = {"Buy", "B-"},
				sellSides[] = {"Sell", "S+", "SS"},
				basketSide;

		// The code is turned into its display text first, because the choice below and the
		// selected item both compare display strings.
		basketSide = Fields.getDisplay( Fields.SIDE, baskSideCode);
		// A side whose display text is SS gets a one-item combo that is disabled; a display
		// starting with B gets the buy list; anything else gets the sell list. For example, S+
		// yields the sell list with S+ selected.
		if(basketSide.equals("SS"))	{
			sideField = new JComboBox( new String[] { "SS" });
			sideField.setEnabled(false);
		}
		else if(basketSide.startsWith( "B" ))
			sideField = new JComboBox( buySides );
		else
			sideField = new JComboBox( sellSides );

		sideField.setName( "Side" );
		sideField.setSelectedItem( basketSide );
	}

	/**
	 * Returns the component for the Direction row and always leaves sideField non-null, since
	 * later code calls sideField.isEnabled without a null check.
	 */
	private JComponent initSideField(){
		Set sides = getSides();
		JComponent baskSide;
		// Exactly one distinct side across every source gives a real combo. Two sides, such as a
		// buy basket and a sell basket, or no sides at all, give a disabled text field showing an
		// asterisk.
		if(sides.size() == 1)	{
			String  baskSideCode =(String)sides.iterator().next();
			initSideCombo( baskSideCode );
			baskSide = sideField;
		}
		else{
			// The empty, disabled combo assigned below keeps sideField usable by setEditFields and
			// the replace branches even though it is not shown.
			baskSide = new JTextField("*");
			baskSide.setName("TF");
			baskSide.setEnabled(false);
			sideField = new JComboBox( new String[]{} );
			sideField.setEnabled(false);
		}
		return baskSide;
	}
	// Lays out the dialog for one or more baskets
	private void drawBasketComponents(){
		// Creates the shared inputs and buttons first, because the panels below add ordTypeField,
		// priceFieldsPanel and timeInForceField by reference.
		createCommonFields();

		JLabel basketIdLabel = new JLabel( "Basket Id(s):" );
		JLabel quantityLabel = new JLabel( "Quantity:" );
		JLabel namesLabel = new JLabel("Names:");

		JLabel customerLabel = new JLabel("Customer:");
		JLabel accountLabel = new JLabel("Account: ");
		JLabel sideLabel = new JLabel("Direction:");
		JLabel ordTypeLabel =  new JLabel("Order Type: " );
		JLabel orderPriceLabel =  new JLabel("Order Price:");
		JLabel timeInForceLabel =  new JLabel("Time In Force:");

		JLabel pegToLabel = new JLabel("Peg To:");
		JLabel discretionDistLabel = new JLabel("Discretion: ");
		JLabel minSizeLabel = new JLabel("Min Size:");
		JLabel stopPriceLabel = new JLabel("Stop Price:");

		JPanel basketLabelPanel2 = new JPanel();
		basketLabelPanel2.setLayout( new GridLayout( 5, 1 ) );
		JPanel basketLabelPanel = new JPanel();
		basketLabelPanel.setLayout( new GridLayout( 5, 1 ) );
		JPanel basketUserInputPanel = new JPanel();
		JPanel basketUserInputPanel2 = new JPanel();
		// The input grids hold 4 rows in cancel mode (direction, order type, price and time in
		// force) and 9 in replace mode, which adds peg, discretion, min size, stop price and
		// route.
		if(actionType == REPLACE) {
			basketUserInputPanel.setLayout( new GridLayout( 9, 1 ) );
			basketUserInputPanel2.setLayout( new GridLayout( 9, 1 ) );
		}
		else {
			basketUserInputPanel.setLayout( new GridLayout( 4, 1 ) );
			basketUserInputPanel2.setLayout( new GridLayout( 4, 1 ) );
		}

		basketUserInputPanel.add(sideLabel);
		basketUserInputPanel.add(ordTypeLabel);
		basketUserInputPanel.add(orderPriceLabel);
		basketUserInputPanel.add(timeInForceLabel);

		basketLabelPanel.add(customerLabel);
		basketLabelPanel.add(accountLabel);
		basketLabelPanel.add( basketIdLabel );
		basketLabelPanel.add(namesLabel);
		basketLabelPanel.add( quantityLabel );

		// Single basket: the ID, customer and account come straight from it, and the names and
		// quantity use its leaves-based counts.
		if(basket != null) {

			JLabel basketIDField = new JLabel ( basket.getID() );
			basketIDField.setName("Basket ID");
			qtyValLabel = new JLabel( ""+getQuantity() );
			qtyValLabel.setName("Quantity");
			namesValLabel = new JLabel( ""+getSymbols() );
			namesValLabel.setName( "Symbols" );
			// Index 7 is null until Absolute has been appended, so this check keeps the item from
			// being added twice when setSymbols later also sees one name.
			if(getSymbols() == 1 && quoteFieldsBox.getItemAt(7) ==  null)
				quoteFieldsBox.addItem("Absolute");
			JLabel customerNameLabel = new JLabel(basket.getCustomerName() );
			customerNameLabel.setName("Customer");
			JLabel accountNoLabel = new JLabel ( basket.getAccountNO() );
			accountNoLabel.setName("Account");
			initSideCombo( basket.getSide() );
			// basket type "2" tracks buy and sell leaves separately
			if(basket.getBasketType().equals("2"))
				sideField.setEnabled(false);

			basketLabelPanel2.add( customerNameLabel );
			basketLabelPanel2.add( accountNoLabel );
			basketLabelPanel2.add( basketIDField );
			basketLabelPanel2.add( namesValLabel );
			basketLabelPanel2.add( qtyValLabel );

			basketUserInputPanel2.add( sideField );
			basketUserInputPanel2.add(ordTypeField);
			basketUserInputPanel2.add( priceFieldsPanel );
			basketUserInputPanel2.add( timeInForceField );
		}
		// Several baskets: IDs and account numbers are joined with spaces into read-only fields. A
		// basket map has no customer name or account text here because only the vector branch
		// supplies them.
		if(baskets != null || basketMap != null) {
			JTextField basketIDField = new JTextField(4);
			basketIDField.setName("ID Val");
			basketIDField.setText(getBasketIDs());
			basketIDField.setEditable(false);

			qtyValLabel = new JLabel( ""+getQuantity() );
			qtyValLabel.setName("Quantity");
			namesValLabel = new JLabel( ""+getSymbols() );
			namesValLabel.setName( "Symbols" );
			if(getSymbols() == 1 && quoteFieldsBox.getItemAt(7) ==  null)
				quoteFieldsBox.addItem("Absolute");
			// The customer is taken from the first basket in the vector only, and is blank for a
			// basket map.
			JLabel customerNameLabel = new JLabel(baskets == null?"":((Basket)baskets.get(0)).getCustomerName() );
			customerNameLabel.setName("Customer");
			JTextField accountNoLabel = new JTextField(4);
			accountNoLabel.setName("Account");
			if(baskets	!= null)
				accountNoLabel.setText( getAccountNos() );
			accountNoLabel.setEditable(false);
			basketLabelPanel2.add( customerNameLabel );
			basketLabelPanel2.add( accountNoLabel );
			basketLabelPanel2.add( basketIDField );
			basketLabelPanel2.add( namesValLabel );
			basketLabelPanel2.add( qtyValLabel );

			basketUserInputPanel2.add( initSideField() );
			basketUserInputPanel2.add(ordTypeField);
			basketUserInputPanel2.add( priceFieldsPanel );
			basketUserInputPanel2.add( timeInForceField );

			
		}

		// In replace mode the direction can never be edited, whichever side combo was built above.
		if(actionType ==  REPLACE) {
			if(sideField.isEnabled())
				sideField.setEnabled(false);

			JPanel pegToPanel = new JPanel();
			pegToPanel.add(PegToField);
			pegToPanel.add(peg_plusRadioButton);
			peg_plusRadioButton.setSelected(true);
			pegToPanel.add(peg_minusRadioButton);
			pegToPanel.add(PegDiffField);

			basketUserInputPanel.add( pegToLabel );
			basketUserInputPanel.add( discretionDistLabel );
			basketUserInputPanel.add( minSizeLabel );
			basketUserInputPanel.add( stopPriceLabel );

			basketUserInputPanel2.add( pegToPanel );
			basketUserInputPanel2.add( DiscretionDistField );
			basketUserInputPanel2.add( MinSizeField );
			basketUserInputPanel2.add( StopPriceField );
			//Destination Field
			JLabel routeDirLabel = new JLabel("Route To:" );
			basketUserInputPanel.add(routeDirLabel);
			basketUserInputPanel2.add(getDestinationCombo());
		}

		basketLabelPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0 ,20));
		basketUserInputPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 20));
		basketLabelPanel2.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

		JPanel returnLabelPanel= new JPanel();
		returnLabelPanel.setLayout(new BorderLayout());
		returnLabelPanel.add(basketLabelPanel, BorderLayout.WEST);
		returnLabelPanel.add(basketLabelPanel2, BorderLayout.CENTER);

		JPanel returnFieldPanel = new JPanel();
		returnFieldPanel.setLayout(new BorderLayout());
		returnFieldPanel.add(basketUserInputPanel, BorderLayout.WEST);
		returnFieldPanel.add(basketUserInputPanel2, BorderLayout.CENTER);

		JPanel cmbPanel = new JPanel();
		cmbPanel.setLayout(new BorderLayout());
		cmbPanel.add(returnLabelPanel, BorderLayout.NORTH);
		cmbPanel.add(returnFieldPanel, BorderLayout.CENTER);

		cmbPanel.setBorder(BorderFactory.createEtchedBorder());

		setLayout(new BorderLayout());
	    add(cmbPanel, BorderLayout.CENTER);
	    add(buttonPanel, BorderLayout.SOUTH);
		// Puts the mode's state panel at the top; for replace this is the DialogStatePanel whose
		// defaults showDialog restores.
		this.add((actionType == CANCEL) ? dialogStatePanel_Cancel
                                                 : dialogStatePanel_Replace, BorderLayout.NORTH);
	}

	/**
	 * Joins basket IDs with a trailing space after each, for example "B1 B2 ". Map keys are listed
	 * as they are iterated; vector IDs are first put in a HashSet, so duplicates collapse and the
	 * order is not fixed.
	 */
	private String getBasketIDs(){
		if (basketMap != null){
			Iterator it = basketMap.keySet().iterator();
			StringBuffer sb = new StringBuffer();
			while (it.hasNext()){
				sb.append(((Basket)it.next()).getID());
				sb.append(" ");
			}
			return sb.toString();
		}
		// Only the vector path is deduplicated; this branch assumes baskets is not null whenever
		// basketMap is null.
		HashSet set = new HashSet();
		for (int i=0;i<baskets.size();++i){
	 		set.add(((Basket)baskets.get(i)).getID());
	 	}
		Iterator it = set.iterator();
		StringBuffer sb = new StringBuffer();
		while (it.hasNext()){
			sb.append((String)it.next());
			sb.append(" ");
		}
		return sb.toString();
	}

	/**
	 * Collects the distinct side codes from every non-null source; initSideField uses the set's
	 * size to decide whether one side can be shown.
	 */
	private Set getSides(){
		Set baskSide = new HashSet();
		if (basket!=null){
	 		baskSide.add(basket.getSide());
	 	}
	 	if (basketMap != null){
	 		Iterator it = basketMap.keySet().iterator();
	 		while (it.hasNext()){
	 			baskSide.add(((Basket)it.next()).getSide());
	 		}
	 	}
	 	if(baskets != null){
			for (int i=0;i<baskets.size();++i){
		 		baskSide.add(((Basket)baskets.get(i)).getSide());
		 	}
		}
		if (wave!=null){
	 		baskSide.add(wave.getSide());
	 	}
	 	if (waveMap != null){
	 		Iterator it = waveMap.keySet().iterator();
	 		while (it.hasNext()){
	 			baskSide.add(((Wave)it.next()).getSide());
	 		}
	 	}
	 	if (tickets != null){
	 		for (int i=0;i<tickets.length;++i){
	 			baskSide.add(tickets[i].getSide());
	 	 	}
	 	}
	 	return baskSide;
	}

	/**
	 * Works like getBasketIDs but for account numbers: map keys are joined in iteration order,
	 * while vector accounts are deduplicated through a HashSet.
	 */
	private String getAccountNos(){
		if (basketMap != null){
			Iterator it = basketMap.keySet().iterator();
			StringBuffer sb = new StringBuffer();
			while (it.hasNext()){
				sb.append(((Basket)it.next()).getAccountNO());
				sb.append(" ");
			}
			return sb.toString();
		}
		HashSet set = new HashSet();
		for (int i=0;i<baskets.size();++i){
	 		set.add(((Basket)baskets.get(i)).getAccountNO());
	 	}
		Iterator it = set.iterator();
		StringBuffer sb = new StringBuffer();
		while (it.hasNext()){
			sb.append((String)it.next());
			sb.append(" ");
		}
		return sb.toString();
	}

	// Lays out the dialog for waves or tickets
	private void drawWaveComponents() {
		// Shared inputs are created first because the rows below reuse ordTypeField,
		// priceFieldsPanel and timeInForceField.
		createCommonFields();
		long qty=0;
		String symbolCount="";
		JComponent waveInput = null;

		JLabel waveIdLabel = new JLabel( "Wave Id(s):" );
		JLabel namesLabel = new JLabel("Names:");
		// The wave map takes priority over a single wave, and a single wave over tickets. For a
		// map, the IDs are joined, the leaves of each wave are summed and the lengths of the
		// symbol lists are added up. For example, lists of 3 and 2 give a name count of 5.
		if(waveMap != null){
			int syms=0;
			String waveIDs="";
			for(Iterator waveI = waveMap.keySet().iterator();waveI.hasNext();){
				Wave tempWave = (Wave)waveI.next();
				waveIDs += tempWave.getID()+" ";
				qty += tempWave.getLeavesSh();
				syms += ((List)waveMap.get(tempWave)).size();
			}
			symbolCount = ""+syms;
			waveInput = new JTextField( waveIDs, 4 );
			((JTextField)waveInput).setEditable(false);
		}
		else if (wave != null) {
			qty = wave.getLeavesSh();
			symbolCount = wave.getUnfilledSymbols()+"";
			waveInput = new JLabel(wave.getID());
		}else if (tickets != null) {
			waveIdLabel.setText( "Ticket Id(s):" );
			namesLabel.setText("Tickets:");
			qty = getQuantity();
			String ticketIDs = "";
			for(int i=0;i<tickets.length;++i){
				ticketIDs += tickets[i].getID() + " ";
			}
			symbolCount = Integer.toString(tickets.length);
			waveInput = new JTextField(ticketIDs,4);
			((JTextField)waveInput).setEditable(false);	
		}
		// waveInput is set by exactly one of the three branches above, so one of waveMap, wave or
		// tickets must be non-null here.
		waveInput.setName( "Wave IDs" );


		JLabel quantityLabel = new JLabel("Quantity:");
		qtyValLabel = new JLabel( "" + qty );
		qtyValLabel.setName("Quantity");
		namesValLabel = new JLabel( symbolCount );
		namesValLabel.setName( "Names" );
		// The count is compared as text, so Absolute is offered only when exactly one name or
		// ticket is shown.
		if("1".equals(symbolCount) && quoteFieldsBox.getItemAt(7) ==  null)
			quoteFieldsBox.addItem("Absolute");

		JLabel sideLabel = new JLabel("Direction:");
		JLabel ordTypeLabel = new JLabel("Order Type:");
		JLabel timeInForceLabel = new JLabel("Time In Force:");

		JLabel orderPriceLabel =  new JLabel("Order Price:");
		JLabel pegToLabel = new JLabel("Peg To:");
		JLabel discretionDistLabel = new JLabel("Discretion: ");
		JLabel minSizeLabel = new JLabel("Min Size:");
		JLabel stopPriceLabel = new JLabel("Stop Price:");


		JPanel labelPanel = new JPanel();
		JPanel fieldPanel = new JPanel();
		// Twelve rows in replace mode are the seven shared rows plus peg, discretion, min size,
		// stop price and route; cancel mode uses only the seven.
		if(actionType == REPLACE) {
			labelPanel.setLayout( new GridLayout( 12, 1 ) );
			fieldPanel.setLayout( new GridLayout( 12, 1 ) );
		}
		else {
			labelPanel.setLayout( new GridLayout( 7, 1 ) );
			fieldPanel.setLayout( new GridLayout( 7, 1 ) );
		}

		labelPanel.add( waveIdLabel );
		fieldPanel.add( waveInput );
		labelPanel.add(namesLabel);
		fieldPanel.add(namesValLabel);

		labelPanel.add( quantityLabel );
		fieldPanel.add( qtyValLabel );

		labelPanel.add( sideLabel );
		fieldPanel.add( initSideField() );

		labelPanel.add(ordTypeLabel);
		fieldPanel.add(ordTypeField);

		labelPanel.add(orderPriceLabel);
		fieldPanel.add(priceFieldsPanel);

		labelPanel.add(timeInForceLabel);
		fieldPanel.add(timeInForceField);

		// As in the basket layout, replace mode always disables the direction control so the side
		// cannot change.
		if(actionType == REPLACE){
			if(sideField.isEnabled())
				sideField.setEnabled(false);
			JPanel pegToPanel = new JPanel();
			pegToPanel.add(PegToField);
			pegToPanel.add(peg_plusRadioButton);
			peg_plusRadioButton.setSelected(true);
			pegToPanel.add(peg_minusRadioButton);
			pegToPanel.add(PegDiffField);

			labelPanel.add(pegToLabel);
			fieldPanel.add(pegToPanel);

			labelPanel.add(discretionDistLabel);
			fieldPanel.add(DiscretionDistField);

			labelPanel.add(minSizeLabel);
			fieldPanel.add(MinSizeField);

			labelPanel.add(stopPriceLabel);
			fieldPanel.add(StopPriceField);
			//Destination Field
			JLabel routeDirLabel = new JLabel("Route To:" );
			labelPanel.add(routeDirLabel);
			fieldPanel.add(getDestinationCombo());


		}
		JPanel commonPanel = new JPanel();

		commonPanel.setLayout( new BorderLayout() );	
		labelPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0 ,20));
		commonPanel.add(labelPanel, BorderLayout.WEST);
		commonPanel.add(fieldPanel, BorderLayout.CENTER);

		commonPanel.setBorder( BorderFactory.createEtchedBorder() );

		setLayout( new BorderLayout() );
		add( commonPanel, BorderLayout.CENTER );
		add( buttonPanel, BorderLayout.SOUTH );
		// The empty panels act as margins; the one at NORTH is replaced in the layout when
		// setActionType adds the state panel there, since a BorderLayout region holds one
		// component.
		add(new JPanel(), BorderLayout.WEST);
		add(new JPanel(), BorderLayout.EAST);
		add(new JPanel(), BorderLayout.NORTH);
	}
	
	/**
	 * Counts the names shown in the Names row. A basket map sums its list sizes; a single basket
	 * or wave counts only symbols with leaves above zero; a vector of baskets counts distinct
	 * symbol names whatever their leaves; tickets alone give 0.
	 */
	private int getSymbols() {
		// The map path returns early, so the basket, wave and vector branches below are reached
		// only when basketMap is null.
		if (basketMap != null){
			int syms = 0;
			Iterator it = basketMap.keySet().iterator();
			while(it.hasNext()){
				Basket basket = (Basket)it.next();
				syms+=((List)basketMap.get(basket)).size();
			}
			return syms;
		}
		// For a single basket whose type is "2", a symbol counts when either its buy or its sell
		// leaves are above zero; for other basket types only the combined leaves are checked.
		int count = 0;
      	if (basket != null) {
      		Vector basketStatus = basket.getStatusSymbols();
      		if(basket.getBasketType().equals("2")){
	      		for (int i=0; i<basketStatus.size(); i++) {
	      			BasketSymbolStatus bss = (BasketSymbolStatus)basketStatus.get(i);
	      			if ((bss.getBuyLeavesShares() > 0)||(bss.getSellLeavesShares() > 0)) {
	      				count++;
	      			}
	      		}	      			
      		}
      		else{
      			for (int i=0; i<basketStatus.size(); i++) {
	      			if (((BasketSymbolStatus)basketStatus.get(i)).getLeavesShares() > 0) {
	      				count++;
	      			}
	      		}      			
      		}

      	}
        else if (wave != null) {

			Vector waveStatus = wave.getStatusSymbols();
			for (int i=0; i<waveStatus.size(); i++) {
              if (((WaveSymbolStatus)waveStatus.get(i)).getLeavesShares() > 0) {
                 count++;
			  }
			}
		}
        else if(baskets != null){
	      	// Names from all baskets go into one set, so a symbol held by two baskets is counted
	      	// once. For example, {IBM, MSFT} and {IBM} give 2.
	      	HashSet set = new HashSet();
      		for(int i=0;i<baskets.size();++i){
	      		String[] syms = ((Basket)baskets.get(i)).getAllSymbolNames();
		  		for (int j=0;j<syms.length;++j){
		  			set.add(syms[j]);
		  		}
      		}	//for

      		return set.size();
	      }
    	// Reached for a single basket or wave; any other source leaves count at 0.
    	return count;
    }
	
	
	/**
	 * Sums remaining shares over every non-null source rather than just the first one, so the
	 * result assumes only one source is set. Negative leaves are skipped, except in the type "2"
	 * basket path, which adds the buy and sell leaves as they are.
	 */
	private int getQuantity() {
		int qty = 0;
	    if (baskets != null) {
	    	for (int j=0;j < baskets.size();++j) {
				Vector basketStatus = ((Basket)baskets.get(j)).getStatusSymbols();
				for (int i=0; i<basketStatus.size(); i++) {
					BasketSymbolStatus bss = (BasketSymbolStatus)basketStatus.get(i);
					if (bss.getLeavesShares() > 0) {
						qty += bss.getLeavesShares();
					}
				}
			}
	    }
	    if (basketMap != null) {
			for(Iterator basketI=basketMap.keySet().iterator();basketI.hasNext();){
				Basket tempBask = (Basket)basketI.next();
				Vector basketStatus = tempBask.getStatusSymbols();
				for (int i=0; i<basketStatus.size(); i++) {
					BasketSymbolStatus bss = (BasketSymbolStatus)basketStatus.get(i);
					if (bss.getLeavesShares() > 0) {
						qty += bss.getLeavesShares();
					}
				}
			}
	    }
		// For type "2", each symbol's buy and sell leaves are added without a sign check; for
		// example, 100 buy and 50 sell add 150.
		if (basket != null) {
      		Vector basketStatus = basket.getStatusSymbols();
      		if(basket.getBasketType().equals("2")){
	      		for (int i=0; i<basketStatus.size(); i++) {
	      			BasketSymbolStatus bss = (BasketSymbolStatus)basketStatus.get(i);
	      			qty += bss.getBuyLeavesShares()+bss.getSellLeavesShares();
	      		}	      			
      		}
      		else{
      			for (int i=0; i<basketStatus.size(); i++) {
      				BasketSymbolStatus bss = (BasketSymbolStatus)basketStatus.get(i);
      				if (bss.getLeavesShares() > 0) {
      					qty += bss.getLeavesShares();
      				}
      			}      			
      		}

      	}
		if (wave != null) {
			Vector waveStatus = wave.getStatusSymbols();
			for (int i=0; i<waveStatus.size(); i++) {
				WaveSymbolStatus wss = (WaveSymbolStatus)waveStatus.get(i);
              	if (wss.getLeavesShares() > 0) {
                	qty += wss.getLeavesShares();
				}
			}
		}
		// Ticket leaves are added as they are, with no check for values above zero.
		if (tickets != null) {
		 	for (int i=0;i<tickets.length;++i){
	 			qty += tickets[i].getLeavesShares();
	 		}			
		}
		return qty;
	}

	/**
	 * Creates fresh instances of every shared input and button on each call, so any listeners must
	 * be attached after this, which is what addListeners and the draw methods do.
	 */
	private void createCommonFields() {
		dialogStatePanel_Cancel = new JPanel(); 
		dialogStatePanel_Replace = new DialogStatePanel(this, "OrderReplacePanel", 1);
		// The order type list comes from the Fields ORDTYPE display items with Current Limit
		// appended last; getReplaceData_ treats that extra item specially instead of looking it up
		// in Fields.
		ordTypeField=new JComboBox(Fields.getDisplayItems(Fields.ORDTYPE));
		ordTypeField.setName( "Order Type" );
		ordTypeField.addItem("Current Limit");
		ordTypeField.addActionListener(this);
		timeInForceField = new JComboBox(Fields.getDisplayItems(Fields.TIMEINFORCE));
		timeInForceField.setName( "Time In Force" );
		// This panel listens to quote box events, but actionPerformed has no branch for them; the
		// Absolute check there runs only when the order type changes.
		quoteFieldsBox=new JComboBox(quoteFields);
		quoteFieldsBox.setName("Quote");
		quoteFieldsBox.addActionListener(this);

		plusRadioButton=new JRadioButton("+");
		plusRadioButton.setName("Price Plus");
		plusRadioButton.setSelected(true);
		minusRadioButton=new JRadioButton("-");
		minusRadioButton.setName("Price Minus");
		plusRadioButton.setFont(new java.awt.Font("Times-Roman",Font.BOLD,11));
		minusRadioButton.setFont(new java.awt.Font("Times-Roman",Font.BOLD,11));
		buttonGroup=new ButtonGroup();
		buttonGroup.add(plusRadioButton);
		buttonGroup.add(minusRadioButton);
		priceTextField=new JTextField(3);
		priceTextField.setName( "Price" );

		peg_buttonGroup=new ButtonGroup();
		// The peg combo uses the same quote list, so peg indexes 0, 1 and 2 in getReplaceData_
		// correspond to Bid, Ask and Last.
		PegToField=new JComboBox(quoteFields);
		PegToField.setName("Peg");
		DiscretionDistField=new JTextField(3);
		DiscretionDistField.setName("Disc Dist");
		MinSizeField=new JTextField(3);
		MinSizeField.setName("Min Size");
		PegDiffField=new JTextField(3);
		PegDiffField.setName("Peg Diff");
		StopPriceField=new JTextField(3);
		StopPriceField.setName("Stop Price");
		peg_plusRadioButton=new JRadioButton("+");
		peg_plusRadioButton.setName("Peg Plus");
		peg_minusRadioButton=new JRadioButton("-");
		peg_minusRadioButton.setName("Peg Minus");
		peg_plusRadioButton.setFont(new java.awt.Font("Times-Roman",Font.BOLD,11));
		peg_minusRadioButton.setFont(new java.awt.Font("Times-Roman",Font.BOLD,11));
		peg_buttonGroup.add(peg_plusRadioButton);
		peg_buttonGroup.add(peg_minusRadioButton);
		// Groups the quote choice, the sign buttons and the delta text into one cell that fills
		// the Order Price row of either layout.
		priceFieldsPanel=new JPanel();
		priceFieldsPanel.add(quoteFieldsBox);
		priceFieldsPanel.add(plusRadioButton);
		priceFieldsPanel.add(minusRadioButton);
		priceFieldsPanel.add(priceTextField);

		cancelButton = ButtonIconLoader.createButton(ButtonIconLoader.OK_ICON, "Cancel Order");
		replaceButton = ButtonIconLoader.createButton(ButtonIconLoader.OK_ICON, "Replace Order");
		exitButton = ButtonIconLoader.createCancelButton();

	}

	/**
	 * Must run after createCommonFields, because the buttons it attaches to are created there.
	 */
	private void addListeners() {
		cancelButton.addActionListener( this );
		replaceButton.addActionListener( this );
		exitButton.addActionListener( this );
	}

	/**
	 * The direction control is left alone when a baskets vector is set; in every case the order
	 * type, time in force and the four price inputs follow isEnable.
	 */
	private void setEditFields(boolean isEnable) {
		if(baskets == null){
			if(sideField != null){
				sideField.setEnabled(isEnable);
			}
		}
		ordTypeField.setEnabled(isEnable);
		timeInForceField.setEnabled(isEnable);
		setPriceFields(isEnable);
	}

	private void setMessage(String message) {
		JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
	}


	/**
	 * Can be called more than once: the button panel is emptied first so that buttons are not
	 * duplicated, and the state panel for the mode is put at NORTH again.
	 */
	public void setActionType(short actionType) {
		this.actionType = actionType;
		buttonPanel.removeAll();
		if(this.actionType == CANCEL) {
			buttonPanel.add(cancelButton);
			buttonPanel.add(exitButton);
			setEditFields(false);
			if (dialogStatePanel_Cancel != null) {
	            this.add(dialogStatePanel_Cancel, BorderLayout.NORTH);
	        }
      } else {
			// Selecting index 0 makes the combo fire an action event to this panel, so
			// actionPerformed sets the initial enabled state of the price, stop and peg inputs
			// before the dialog is shown.
			ordTypeField.setSelectedIndex(0);
			buttonPanel.add(replaceButton);
			buttonPanel.add(exitButton);
			if (dialogStatePanel_Replace != null) {				
	            this.add(dialogStatePanel_Replace, BorderLayout.NORTH);
			}
		}

    }
	/**
	 * Narrows the display to one symbol of the basket or wave: the name count becomes 1, Absolute
	 * is offered, and the quantity becomes that symbol's leaves.
	 */
	public void setSymbol(String symbolName) {
		if(basket != null) {
			namesValLabel.setText("1");
			if(quoteFieldsBox.getItemAt(7) == null)
				quoteFieldsBox.addItem("Absolute");
			qtyValLabel.setText(""+ basket.getLeavesSh(symbolName));
		}
		if(wave != null) {
			namesValLabel.setText("1");
			if(quoteFieldsBox.getItemAt(7) == null)
				quoteFieldsBox.addItem("Absolute");
			qtyValLabel.setText(""+ wave.getLeavesSh(symbolName));
		}
	}

	/**
	 * Requires that a draw method has already created namesValLabel, qtyValLabel and
	 * quoteFieldsBox. The set is kept for cancel and replace, and the labels show its size and the
	 * summed leaves of its symbols.
	 */
	public void setSymbols(HashSet symbols) {
		symbolSet = symbols;
		int qty = 0;
		if(basket != null) {
			namesValLabel.setText("" + symbolSet.size());
			if(symbolSet.size() == 1 && quoteFieldsBox.getItemAt(7) == null)
				quoteFieldsBox.addItem("Absolute");
			for (Iterator e = symbolSet.iterator();e.hasNext();) {
				BasketSymbolStatus symStatus = basket.getSymbol((String)e.next());
				if(basket.getBasketType().equals("2"))
					qty += (int)symStatus.getBuyLeavesShares()+symStatus.getSellLeavesShares();
				else
					qty += symStatus.getLeavesShares();
			}
			qtyValLabel.setText("" + qty);
		}
		if(wave != null) {
			namesValLabel.setText("" + symbolSet.size());
			if(symbolSet.size() == 1 && quoteFieldsBox.getItemAt(7) == null)
				quoteFieldsBox.addItem("Absolute");
			for(Iterator e = symbolSet.iterator();e.hasNext();)
				qty += wave.getLeavesSh ((String) e.next());
			qtyValLabel.setText("" + qty);
		}
		// For a baskets vector, each symbol's leaves are summed over every basket that holds it.
		// For example, IBM with 100 in one basket and 50 in another adds 150.
		if(baskets != null){
			namesValLabel.setText("" + symbolSet.size());
			if(symbolSet.size() == 1 && quoteFieldsBox.getItemAt(7) == null){
				quoteFieldsBox.addItem("Absolute");
			}
			for (Iterator e=symbolSet.iterator(); e.hasNext();) {
				String symbol = (String)e.next();
		      	for (int j=0;j<baskets.size();++j){
			      	Basket temp = (Basket)baskets.get(j);
			      	if (!temp.containsSymbol(symbol)){
				      	continue;
			      	}
					qty += temp.getLeavesSh(symbol);
		      	}
			}	//for iterator
			qtyValLabel.setText("" + qty);
		}
	}

	/**
	 * Lazily resolved Frame class, reused on later calls to showDialog.
	 */
	static Class frameClass;

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
	 * checked exception handling.
	 */
	static Class classForName(String classname) {
		try {
			return Class.forName(classname);
		}
		catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError( cnfe.getMessage() );
		}
	}

	/**
	 * Wraps this panel in a modal JDialog. Because the dialog is modal, show blocks the calling
	 * thread until an exit, Escape, cancel or replace hides it.
	 */
	public void showDialog(Component parent, String title) {
		Component w = parent;
		// Uses the parent itself if it is a Frame, otherwise its nearest Frame ancestor, as the
		// owner of the dialog.
		Frame frame = w instanceof Frame ? (Frame)w :
			(Frame)SwingUtilities.getAncestorOfClass(frameClass == null ?
				(frameClass = classForName("java.awt.Frame")) : frameClass, w);

		dialog = new JDialog(frame, title, true);
		dialog.getContentPane().add("Center", this);

		dialog.setName("Order Modification Dialog");

		dialog.setResizable(false);

		// Only replace mode has a DialogStatePanel, and its defaults are restored before pack so
		// the restored values affect the size.
		if(actionType == REPLACE)
			dialogStatePanel_Replace.restoreDefault();

		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		
		//Enter the key listener to the dialog.....
		dialog.addKeyListener(this);
		// Key events reach keyReleased through the listener added above, giving Escape the same
		// effect as the exit button.
		dialog.show();
	}

	/**
	 * Toggles the four inputs inside priceFieldsPanel together; the peg and stop inputs are
	 * handled separately in actionPerformed.
	 */
	private void setPriceFields(boolean isEnabled){

		quoteFieldsBox.setEnabled(isEnabled);
		plusRadioButton.setEnabled(isEnabled);
		minusRadioButton.setEnabled(isEnabled);
		priceTextField.setEnabled(isEnabled);
	}

	/**
	 * Dispatches by event source: exit hides the dialog, the cancel and replace buttons run their
	 * handlers, and order type changes recompute which inputs are enabled.
	 */
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		if ( obj == exitButton)
		{
			dialog.setVisible(false);
			return;
		}
		if (obj == cancelButton) {
			handleCancelButton();
			return;
		}
		if (obj == replaceButton) {
			handleReplaceButton();
			return;
		}
		if(obj ==  ordTypeField){
			String value=(String)ordTypeField.getSelectedItem();
			// The first order type and Market on close take no price, so all four price inputs are
			// disabled; any other type enables them before the narrower rules below apply.
			if (ordTypeField.getSelectedIndex() == 0 || value.equals("Market on close")){
				setPriceFields(false);
			}
			else{
				setPriceFields(true);
			}
			// An Absolute price has no direction, so the plus and minus buttons are disabled even
			// when the other price inputs are enabled.
			if("Absolute".equals((String)quoteFieldsBox.getSelectedItem())){
				plusRadioButton.setEnabled(false);
				minusRadioButton.setEnabled(false);
			}
			// The stop price can be edited only for the two stop types; getReplaceData_ reports a
			// bad stop price only for those same types.
			if(value.equals("Stop") || value.equals("Stop limit")){
				StopPriceField.setEnabled(true);
			}
			else{
				StopPriceField.setEnabled(false);
			}
			// Current Limit always uses the current limit price type in getReplaceData_, so the
			// quote choice is disabled while the sign and delta stay usable.
			if ("Current Limit".equals(value)){
				quoteFieldsBox.setEnabled(false);
			}
			// Peg inputs are active only for Pegged. The difference field is made read-only rather
			// than disabled, and getReplaceData_ reads peg values only when PegToField is enabled.
			boolean isPeg = value.equals("Pegged");
			PegToField.setEnabled(isPeg);
			peg_plusRadioButton.setEnabled(isPeg);
			peg_minusRadioButton.setEnabled(isPeg);
			PegDiffField.setEditable(isPeg);		

		}
	}


	public void keyPressed(KeyEvent e) {
	}
	public void keyReleased(KeyEvent e) {
		// Escape hides the dialog exactly as the exit button does, without cancelling or replacing
		// anything.
		if (e.getKeyCode() == e.VK_ESCAPE){
			dialog.setVisible(false);
			return;
		}
	}
	public void keyTyped(KeyEvent e) {
	}
	
	/**
	 * Builds the Route To combo: CurrentDestinations first, then every firm from the remote table.
	 * One open destination is preselected, and the combo is then disabled.
	 */
	private JComboBox getDestinationCombo(){
		destinationBox = new JComboBox();
		destinationBox.setName( "Destination" );
		destinationBox.addItem("CurrentDestinations");
		// The firm list comes from the connection's remote table each time this is built, so it
		// reflects the table when the dialog opens.
		String[] destinations = this.zconn.getRemoteTable().getFirms();
		for (int i=0;i<destinations.length;++i){
			destinationBox.addItem(destinations[i]);
		}
		Vector dests = new Vector();
		if (wave != null){
			dests = getDestinations(wave.getTickets(),new Vector());
		}
		else if (basket != null){
			dests = getDestinations(basket.getTickets(),new Vector());
		}
		else if (waveMap!=null){
			dests=getDestinations(waveMap.keySet().iterator());
		}
		else if (baskets!=null){
			dests=getDestinations(baskets.iterator());
		}
		else if (basketMap!=null){
			dests=getDestinations(basketMap.keySet().iterator());
		}
		else if (tickets!=null){
			Vector temp = new Vector();
			for (int i=0;i<tickets.length;++i){
				temp.add(tickets[i]);
			}
			dests=getDestinations(temp,new Vector());
		}
		// Exactly one distinct destination among open tickets is preselected. If that name is not
		// among the firms, the non-editable combo rejects it and CurrentDestinations stays
		// selected. No destinations, or several, also keep CurrentDestinations.
		if (dests.size()==1){
			destinationBox.setSelectedItem(dests.get(0));
		}
		else{
			destinationBox.setSelectedIndex(0);
		}		
		// Disabled, so the route sent by getReplaceData_ is always the one chosen here and cannot
		// be changed by the user.
		destinationBox.setEnabled(false);
		return destinationBox;
	}
	
	/**
	 * Folds the destinations of every container's tickets into one vector of distinct names.
	 */
	private Vector getDestinations(Iterator it){
		Vector destinations = new Vector();
		while (it.hasNext()){
			destinations=getDestinations(((TicketContainer)it.next()).getTickets(),destinations);
		}
		return destinations;
	}
	
	/**
	 * Appends to dests, and returns it, each destination of an open ticket not already present;
	 * for example, open tickets routed to X, X and Y give [X, Y].
	 */
	private Vector getDestinations(Vector tickets, Vector dests){
		Ticket ticket = null;
		String sym = null;
		String dest = null;
		Iterator it = tickets.iterator();
		while (it.hasNext()){
			ticket = (Ticket)it.next();
			sym = ticket.getSymbol();
			// Tickets that are no longer open are skipped, so filled or cancelled orders do not
			// influence the preselected route.
			if (!ticket.isOpenOrder()){
				continue;
			}
			// The destination is read from the ticket's wave entry for its symbol, not from the
			// ticket itself.
			dest = ticket.getWave().getSymbol(sym).getDestination();
			if (!dests.contains(dest)){
				dests.add(dest);
			}
		}
		return dests;
	}
	
	/**
	 * Starts the cancel on a background thread, so the modal dialog can be hidden at once while
	 * the work continues.
	 */
	private void cancelTickets_newAPI(){
		// A panel driven by an algorithm never sends a cancel; the handler still hides the dialog.
		if (isDisplayedByAlgorithm){
			return;
		}
		// Without the lock nothing is sent; getLock has already shown the reason to the user.
		if (!this.getLock()){
			Log.notice("OrderModificationPanel", "actionPerformed", "End Cancel");
			return;
		}
		
		// The selected symbols are copied into a final array so the worker thread does not read
		// symbolSet after the dialog returns.
		final String[] ss = (symbolSet == null) ? null : (String[]) symbolSet.toArray(new String[symbolSet.size()]);
		
		// Each branch names the panel for WindowLogger, then starts one thread whose finally block
		// releases the lock even if the cancel throws.
		if (basket != null) {
			this.setName("Cancel Basket");
			WindowLogger.log(this);
			new Thread(){
				public void run(){
					try {
						// An empty or absent symbol selection cancels the whole basket; otherwise
						// only the listed symbols are cancelled.
						if (ss == null || ss.length == 0) {
							basket.cancel(ProgressCancelListener.getInstance());
						} else {
							basket.cancel(ss, ProgressCancelListener.getInstance());
						}
					}
					finally {
						releaseLock();
					}
				}
			}.start();
		}
		else if (wave != null) {
			this.setName("Cancel Wave");
			WindowLogger.log(this);
			new Thread(){
				public void run(){
					try {
						if ( ss == null || ss.length == 0) {
							wave.cancel(ProgressCancelListener.getInstance());
						} else {
							wave.cancel(ss, ProgressCancelListener.getInstance());
						}
					}
					finally {
						releaseLock();
					}
				}
			}.start();
		}
		else if (waveMap != null){
			this.setName("Cancel Wave");
			WindowLogger.log(this);
			// Entries are copied into an array before the thread starts; each wave is cancelled
			// only for the symbols in its own list.
			final Set set = waveMap.entrySet();
			final Map.Entry[] entries = (Map.Entry[]) set.toArray(new Map.Entry[set.size()]);

			new Thread() {
				public void run() {
					try {
						int ii = entries.length;
						for (int i=0;i<ii;++i){
							Map.Entry entry = entries[i];
							Wave key = (Wave)entry.getKey();
							LinkedList value = (LinkedList)entry.getValue();
							key.cancel((String[]) value.toArray( new String[0]), ProgressCancelListener.getInstance());
						}
					}
					finally {
						releaseLock();
					}
				}
			}.start();
		}
		else if (baskets != null){			
			// With no symbol selection, all baskets in the vector are cancelled through one static
			// call that is passed null for the symbols.
			if ( ss == null || ss.length == 0) {
				setName("Cancel Basket");
				WindowLogger.log(this);
				new Thread(){
					public void run(){
						try {
							Basket.cancel(baskets, null, ProgressCancelListener.getInstance());
						}
						finally {
							releaseLock();
						}
					}
				}.start();
			}
			else{
				// Collects each selected symbol once per basket that holds it, so a symbol held by
				// two baskets appears twice. For example, IBM in both baskets gives [IBM, IBM].
				ArrayList<String> list = new ArrayList<String>();
				for (int j=0,jj=baskets.size();j<jj;++j){
					Basket bask = (Basket)baskets.get(j);
					for (int i=0,ii=symbolSet.size();i<ii;++i){
						String symbol = ss[i];
						if (bask.containsSymbol(symbol)){
							list.add(symbol);
						}
					}
				}
				// Starts a thread only when at least one selected symbol is in some basket.
				if (list.size() > 0){
					this.setName("Cancel Basket");
					WindowLogger.log(this);
					final String[] syms = list.toArray(new String[list.size()]);
					new Thread(){
						public void run(){
							try {
								Basket.cancel(baskets, syms, ProgressCancelListener.getInstance());
							}
							finally {
								releaseLock();
							}
						}
					}.start();
				}
				else {
					// No basket holds any selected symbol, so the lock taken above is released
					// right away and nothing is cancelled.
					releaseLock();
				}
			}
		}
		else if (basketMap != null){
			final Set set = basketMap.entrySet();
			final Map.Entry[] entries = (Map.Entry[])set.toArray(new Map.Entry[set.size()]);			
			final int ii = entries.length;
			this.setName("Cancel Basket");
			WindowLogger.log(this);
			new Thread(){
				public void run(){
					try {
						for (int i=0; i<ii;++i){
							Map.Entry entry = entries[i];
							Basket key = (Basket)entry.getKey();
							LinkedList value = (LinkedList)entry.getValue();
							key.cancel((String[]) value.toArray(new String[value.size()]), ProgressCancelListener.getInstance());
						}
					} finally {
						releaseLock();
					}
				}
			}.start();
		}
		else if (tickets != null)
		{	throw new RuntimeException("Canceling tickets not implemented");
		}
	}
	
	/**
	 * Returns true to go on with the action. Profiles that are not shared skip locking; shared
	 * ones collect the affected basket IDs and ask the server to lock them, showing an error
	 * dialog and returning false on any failure.
	 */
	private boolean getLock() {
		boolean proceedFurther = true;
		// Returning here leaves lockObtained false, so the later releaseLock call does nothing.
		if(!zconn.getUserProfile().isShared()){ // if the profile is not a shared one then return without checking for lock
			return proceedFurther;
		}
		sharedBasketIDList.clear();
		lockObtained = false;
		
		// A wave is locked by the basket it belongs to. The map branches skip repeated IDs, while
		// the vector and ticket branches add one ID per item.
		if (basket != null) {
			sharedBasketIDList.add(basket.getID());
		} else if (wave != null) {
			sharedBasketIDList.add(wave.getBasketID());
		} else if (waveMap != null) {
			for (Iterator waveI = waveMap.keySet().iterator();waveI.hasNext();) {
				Wave tempWave = (Wave)waveI.next();
				if (!sharedBasketIDList.contains(tempWave.getBasketID())){
					sharedBasketIDList.add(tempWave.getBasketID());
				}
			}
		} else if (baskets != null) {
			for (int j=0,jj=baskets.size();j<jj;++j) {
				sharedBasketIDList.add(((Basket)baskets.get(j)).getID());
			}
		} else if (basketMap != null) {
			for (Iterator basketI = basketMap.keySet().iterator();basketI.hasNext();) {
				Basket tempBasket = (Basket)basketI.next();
				if (!sharedBasketIDList.contains(tempBasket.getID())){
					sharedBasketIDList.add(tempBasket.getID());
				}
			}
		} else if (tickets != null) {
			// Each ticket adds its basket's ID, so several tickets from one basket add that ID
			// more than once.
			for (int i=0;i<tickets.length;++i){
				Basket tempBasket = (Basket)tickets[i].getBasket();
			 	sharedBasketIDList.add(tempBasket.getID());
		 	} 
		}
		
		// Any error from the lock call, not just a false result, is logged and reported as a
		// connection problem, and the action is abandoned.
		try{
			lockObtained = zconn.getClientSideConnection().lock((String[])sharedBasketIDList.toArray(new String[0]));
			}
		catch(Throwable th){
			Log.error("OrderModificationPanel", "getLock", th.getMessage());
			setMessage("Problem with BasketServer. Check connection state");
			return false;
		}
		// The message is plural when more than one ID was requested, a count that includes
		// repeated IDs from the ticket branch.
		if (lockObtained == false){
			String msg = "Basket is used by another user";
			if (sharedBasketIDList.size() > 1){
				msg ="Baskets are used by another user";
			}
			setMessage(msg);
			proceedFurther = false;
		}
		return proceedFurther;
	}
	
	/**
	 * Called from the worker threads' finally blocks, and directly when no cancel is needed. It
	 * unlocks the same ID list that getLock built; if the unlock call throws, the error is logged
	 * and lockObtained stays true.
	 */
	final void releaseLock(){
		if (lockObtained) {
			try{
				zconn.getClientSideConnection().unlock((String[])sharedBasketIDList.toArray(new String[0]));
				lockObtained = false;
			}catch(Throwable th){
				Log.error("OrderModificationPanel", "releaseLock", th.getMessage());
			}
		}
	}
	
	/**
	 * Mirrors cancelTickets_newAPI: it takes the lock, snapshots the symbol selection, and runs
	 * the replace for the one set source on a new thread that releases the lock when done.
	 */
	private void replaceTickets_newAPI(final ReplaceData data) {		
		// In algorithm mode the parsed data is only stored for getReplaceData, and no lock is
		// taken and nothing is sent.
		if (isDisplayedByAlgorithm){
			resultantReplaceData = data;
			return;
		}
		if( !this.getLock() ){
			Log.notice("OrderModificationPanel", "replaceTickets_newAPI", "End Replace");
			return;
		}
		
		// A null or empty selection means the whole basket, wave or basket vector is replaced;
		// otherwise only the listed symbols are.
		final String[] ss = (symbolSet == null) ? null : (String[]) symbolSet.toArray(new String[symbolSet.size()]);
		
		// Each branch names and logs the panel on the calling thread before starting its worker,
		// so the log entry exists even if the thread fails.
		if (basket != null) {
			this.setName("Replace Basket");
			WindowLogger.log(this);
			new Thread(){
				public void run(){
					try {
						if (ss == null || ss.length == 0){
							basket.replace(data, ProgressReplaceListener.getInstance());
						} else {
							basket.replace(ss, data, ProgressReplaceListener.getInstance());
						}
					}
					finally {
						releaseLock();
					}
				}
			}.start();
		} else if (wave != null) {
			this.setName("Replace Wave");
			WindowLogger.log(this);
			new Thread(){
				public void run(){
					try{
						if ( ss == null || ss.length == 0) {
							wave.replace(data, ProgressReplaceListener.getInstance());
						}else {
							wave.replace(ss, data, ProgressReplaceListener.getInstance());
						}
					}
					finally {
						releaseLock();
					}
				}
			}.start();
		}
		else if (waveMap != null) {
			this.setName("Wave Replace");
			WindowLogger.log(this);
			final Set set = waveMap.entrySet();
			final Map.Entry[] entries = (Map.Entry[])set.toArray(new Map.Entry[set.size()]);
			final int ii = entries.length;
			new Thread(){
				public void run(){
					try {
						for (int i=0; i< ii ;++i){
							Map.Entry entry = entries[i];
							Wave key = (Wave)entry.getKey();
							LinkedList ll = (LinkedList)entry.getValue();
							key.replace((String[])ll.toArray(new String[ll.size()]), data, ProgressReplaceListener.getInstance());
						}
					}
					finally {
						releaseLock();
					}
				}
			}.start();
		}
		else if (baskets != null) {
			this.setName("Replace Basket(s)");
			WindowLogger.log(this);
			new Thread(){
				public void run(){
					try {
						if ( ss == null || ss.length == 0) {
							Basket.replace(baskets, data, ProgressReplaceListener.getInstance());
						}else {
							Basket.replace(baskets, ss, data, ProgressReplaceListener.getInstance());
						}
					}
					finally {
						releaseLock();
					}
				}
			}.start();
		}
		else if (basketMap != null) {
			this.setName("Basket Replace");
			WindowLogger.log(this);
			final Set set = basketMap.entrySet();
			final Map.Entry[] entries = (Map.Entry[])set.toArray(new Map.Entry[set.size()]);
			final int ii = entries.length;
			new Thread(){
				public void run(){
					try {
						for (int i=0;i<ii;++i){
							Map.Entry entry = entries[i];
							Basket key = (Basket)entry.getKey();
							LinkedList ll = (LinkedList)entry.getValue();
							key.replace((String[])ll.toArray(new String[0]), data, ProgressReplaceListener.getInstance());
						}
					}
					finally {
						releaseLock();
					}
				}
			}.start();
		}
		else if (tickets != null) {
			this.setName("Replace Ticket(s)");
			WindowLogger.log(this);
			new Thread(){
				public void run(){
					try {
						// The same ReplaceData is applied to each ticket in turn, one after
						// another on the worker thread.
						for (int i=0;i < tickets.length;++i){
							tickets[i].replace(data, ProgressReplaceListener.getInstance());
						}
					}
					finally {
						releaseLock();
					}
				}
			}.start();
		}
    }
	
	/**
	 * Reads every input into a new ReplaceData and throws an Exception whose message is shown to
	 * the user for the first bad value. It also updates the ordType and timeInForce fields as a
	 * side effect.
	 */
	private ReplaceData getReplaceData_() throws Exception{
		ReplaceData data = new ReplaceData();
		String sToMap = ((String)ordTypeField.getSelectedItem());
		if (ordTypeField.getSelectedIndex()==-1){
			ordType = "";
		}
		// Current Limit is not in the Fields table: it is kept locally as an asterisk, which later
		// forces the current limit price type, while the order type sent is "2".
		if ("Current Limit".equals(sToMap)){
			ordType = "*";
			data.setOrderType("2");
		}
		else{
			ordType = Fields.getValue(Fields.ORDTYPE,sToMap);
			data.setOrderType(ordType);
		}
		// With no time in force selected, "0" is sent; otherwise the display text is mapped
		// through Fields.
		if (timeInForceField.getSelectedIndex() == -1)
			timeInForce = "0";
		else
			timeInForce = Fields.getValue(Fields.TIMEINFORCE,(String)timeInForceField.getSelectedItem());		
		
		data.setTimeInForce(timeInForce);
		double result = 0.0d;
		// Price delta and price type are set only for the listed order type codes and for Current
		// Limit; for any other type they stay unset.
		if (ordType.equals("2") || ordType.equals("B") ||
						ordType.equals("*") || ordType.equals("4") || ordType.equals("I")) {
			String priceVal = priceTextField.getText();
			try{								
				result = priceVal.equals("") ? 0 : Double.parseDouble(priceVal);
			}
			catch(Exception e){
				throw new Exception("Invalid value for price delta");
			}
			// A blank delta means 0, and the minus button negates it; for example, a delta of 0.05
			// with minus selected sends -0.05.
			if (plusRadioButton.isSelected())
				data.setPriceDelta(result);
			else
				data.setPriceDelta(-result);

			int selectedQuote = quoteFieldsBox.getSelectedIndex();
				
			// Current Limit overrides whatever quote is selected, so index 8 gives price type 25
			// even though the quote box was disabled.
			if (ordType.equals("*")){
				selectedQuote = 8;
			}
			switch(selectedQuote){				
				case 0: data.setPriceType(18); break; // Bid
				case 1: data.setPriceType(19); break; // Ask
				case 2: data.setPriceType(20); break; // Last
				case 3: data.setPriceType(21); break; // Mid Mkt
				case 4: data.setPriceType(22); break; // Prior Close
				case 5: data.setPriceType(23); break; // Strike
				case 6: data.setPriceType(26); break; // UserPrice
				case 7: data.setPriceType(24); break; // Absolute
				case 8: data.setPriceType(25); break; // Current Limit
				default: break;
			}			
		}
		// Peg values are read only while the peg combo is enabled, meaning Pegged is chosen.
		// Indexes 0 to 2 map to peg types 0 to 2, and any other index leaves the peg type unset.
		if( PegToField.isEnabled()){
			switch(PegToField.getSelectedIndex()){
				case 0: data.setPegType(0); break;
				case 1: data.setPegType(1); break;
				case 2: data.setPegType(2); break;
			}
			// A blank difference sends 0; the peg minus button negates it, so 0.02 with minus
			// selected sends -0.02.
			String peg = PegDiffField.getText().trim();
			double pdiff = 0;
			try {
				pdiff = peg.equals("") ? 0 : Double.parseDouble(peg);
			}
			catch(Exception e){
				throw new Exception("Invalid value for peg difference");
			}
			if (peg_plusRadioButton.isSelected()) {
				data.setPegDifference(pdiff);
			} else {
				data.setPegDifference(-pdiff);
			}
		}
		// A parse failure on a blank field is ignored, leaving discretion unset; a non-blank value
		// that fails raises the error.
		try {
			data.setDiscretionDistance(Fields.format_double(DiscretionDistField.getText().trim()));
		}
		catch(Exception e){
			if (!DiscretionDistField.getText().trim().equals("")){
				throw new Exception("Discretion Distance Incorrect");
			}
		}

		// Min size must be a whole number: 100 is accepted, while 1.5 fails and raises the error
		// because the field is not blank.
		try {
			String minQty = MinSizeField.getText().trim();
			data.setMinQty(Long.parseLong(minQty));
		}
		catch(Exception e) {
			if (!MinSizeField.getText().trim().equals("")){
				throw new Exception("Min Quantity Incorrect");
			}
		}

		// A bad stop price is reported only for Stop and Stop limit with non-blank text; for other
		// order types an unparsable value is silently left unset.
		try {
			data.setStopPrice(Double.parseDouble(StopPriceField.getText().trim()));
		}
		catch(Exception e) {
			if((ordTypeField.getSelectedItem().equals("Stop") || ordTypeField.getSelectedItem().equals("Stop limit")) ){
				if (!StopPriceField.getText().trim().equals("")){
					throw new Exception("Stop Price Incorrect");
				}
			}
		}
		
		// CurrentDestinations keeps each order's existing route; any other item asks for that
		// specific destination.
		String direction = (String)destinationBox.getSelectedItem();
		if (direction.equals("CurrentDestinations")){
			data.setDestinationOption(ReplaceData.DEST_OPTION_CURRENT);
		}
		else{
			data.setDestinationOption(ReplaceData.DEST_OPTION_SPECIFIC);
			data.setDestinationName(direction);
		}
		return data;
	}
	
	/**
	 * PAPER is accepted in any letter case without a connection check; any other destination needs
	 * a non-blank comp ID from the remote table and a live connection for it.
	 */
	private boolean checkDestinationStatus(String destination) throws RuntimeException{
		if ("PAPER".equalsIgnoreCase(destination)){
			return true;
		}
		String compId = this.zconn.getRemoteTable().getCompId(destination);
		if (compId == null || compId.equals("")){
			return false;
		}
		if (!this.zconn.isConnected(compId)){
			return false;
		}
		return true;
	}
	
	private void handleReplaceButton() {
		
		// A specific destination is checked first, so the form is parsed only if that route is
		// connected; on failure the dialog stays open.
		String destination = (String)destinationBox.getSelectedItem();
		if ( !destination.equals("CurrentDestinations") &&
			 !this.checkDestinationStatus(destination) ){
			JOptionPane.showMessageDialog(this, destination + " is not connected", "Destination Status", JOptionPane.ERROR_MESSAGE);
			Log.notice("OrderModificationPanel", "handleReplaceButton", "End Replace");
			return;
		}
		// Parse errors are logged and shown, and the method returns with the dialog still open so
		// the user can correct the input.
		ReplaceData data = null;
		try{
			data = getReplaceData_();
		}
		catch(Exception e){
			Log.warning("OrderModificationPanel","handleReplaceButton",e);
			setMessage(e.getMessage());
			return;
		}
		
		// The replace runs on its own thread, so the dialog is hidden right away, before the
		// replace finishes and even if the lock was refused.
		this.replaceTickets_newAPI(data);
		dialog.setVisible(false);
		Log.notice("OrderModificationPanel", "handleReplaceButton", "End Replace");
	}
	/**
	 * The dialog is hidden once cancelTickets_newAPI returns, whether it started a thread, was
	 * refused the lock, or did nothing in algorithm mode.
	 */
	private void handleCancelButton() {
		this.cancelTickets_newAPI();
		dialog.setVisible(false);
		Log.notice("OrderModificationPanel", "handleCancelButton", "End Cancel");
	}

}
