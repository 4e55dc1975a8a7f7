/*
 * Collects a price rule, a broker and a time in a modal dialog, and turns them into manual paper
 * fills for the remaining quantity of each open ticket reached through the selected baskets,
 * symbol statuses, waves or outbound tickets. Callers set the object type and the matching
 * objects, then call showDialog. OK validates the inputs on the event thread, copies the choices
 * into fields, and hands the gathering, pricing and fill creation to a FillAtWorker. Problem
 * tickets are listed, and the user accepts or goes back. Accepted fills are sent through a
 * ProgressAction and the dialog is disposed.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.Execution;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.AbstractSymbolStatus;
import com.brirador.ui.PlusMinusButton;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.format.Dates;
import com.brirador.utils.gui.ButtonUtil;
import com.aldavio.message.utils.MessageSourceUtility;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * FillAt panel displays the fields required to fill orders at a chosen price.
 */
public class FillAtPanel extends JPanel implements ActionListener {

	/**
	 * Choices for the quote combo box in display order. The insertion order of the LinkedHashSet
	 * is what makes each FIELD_ index match its entry. The set is static, so when layoutComponents
	 * adds or removes Custom, the change applies to every panel built afterwards.
	 */
	private static Set<String> QUOTE_FIELDS = new LinkedHashSet<String>() {{
		add ("Bid");
		add ("Ask");
		add ("Last");
		add ("Mid Mkt");
		add ("Prior Close");
		add ("Absolute");
		add ("Strike");
		add ("Open");
	}};
	/**
	 * Indexed by CHANGE_PERCENT and CHANGE_ABSOLUTE, which are read back from the selected index
	 * of the change type box.
	 */
	private static final String[] CHANGE_TYPE = new String[] {"  %  ", "Abs. Val"};
	private static final String BSS_CUSTOM_PX_COLUMN = "CustomPxType";
	private static final String CUSTOM_OPTION = "Custom"; 
	/**
	 * Positions in QUOTE_FIELDS, read back from the combo box's selected index. FIELD_CUSTOM is 8
	 * because Custom, when present, is added after the eight fixed entries.
	 */
	public static final int FIELD_BID = 0;
	public static final int FIELD_ASK = 1;
	public static final int FIELD_LAST = 2;
	public static final int FIELD_MIDMARKET = 3;
	public static final int FIELD_PRIOR_CLOSE = 4;
	public static final int FIELD_ABSOLUTE = 5;
	public static final int FIELD_STRIKE = 6;
	public static final int FIELD_OPEN = 7;
	public static final int FIELD_CUSTOM = 8;
	public static final int CHANGE_PERCENT = 0;
	public static final int CHANGE_ABSOLUTE = 1;
	
	public static final int OK_OPTION = 1;
	public static final int CANCEL_OPTION = 2;
	
	/**
	 * Values for setObjectType. gatherTickets uses them to choose which stored array to read
	 * tickets from.
	 */
	public static final int BASKET = 1;
	public static final int SYMBOLSTATUS = 2;
	public static final int WAVE = 3;
	public static final int OUTBOUND_TICKET = 4;

	private PlusMinusButton plusMinusButton;
	private JTextField priceField;
	private JComboBox quoteFieldsBox;
	private JComboBox changeTypeBox;
	private JButton okButton;
	private JButton cancelButton;
	private JTextField brokerField;
	private JTextField timeField;
	
	private JDialog dialog;
	private int objectType;
	private String objectTypeString;

	private Basket[] baskets;
	private AbstractSymbolStatus[] symbols;
	private Wave[] waves;
	private Ticket[] outboundTickets;
	private Ticket[] inboundTickets;
	
	/**
	 * Snapshot of the user's choices. fillOrder and validateGUI write it on the event thread
	 * before the worker starts, and findPrice and fillAt read it in the background, so the worker
	 * never reads the Swing components.
	 */
	private int field = -1;
	private int change = -1;
	private double changeValue;
	private boolean plusOption;
	private String broker;
	private String time;

	/**
	 * Answer of the last confirm box. It is written on the event thread and returned to the
	 * background caller of setConfirmMessage once invokeAndWait completes.
	 */
	private int result;
	
	public FillAtPanel() {
		super();
		setLayout(new BorderLayout());
		layoutComponents();
	}

	/**
	 * Reposts itself onto the event thread when called from elsewhere. The owner frame is the
	 * parent itself or its nearest Frame ancestor. The dialog is modal, so setVisible(true) blocks
	 * until hideDialog disposes it.
	 */
	public void showDialog(final Component parent, final String title) {
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					showDialog(parent, title);
				}
			});
			return;
		}
		
		Frame frame = (parent instanceof Frame) ? (Frame) parent : (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);
		dialog = new AldavioJDialog(frame, title, true);
		// Window closing is routed through WAdapter to the Cancel button, so closing and
		// cancelling share one path.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.setName("Fill At Dialog"); 
		dialog.getContentPane().add("Center", this);
		dialog.setResizable(false);
		dialog.pack();
		dialog.addWindowListener(new WAdapter());
		
		// Fields are reset each time the dialog is shown, so values typed earlier do not carry
		// over. The time starts at the current local display time.
		initFields ();
		MultiMonitorUtilities.centerComponent(dialog);
		dialog.setVisible(true);
	}
	
	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}
	
	public void setObjects(Basket[] baskets) {
		this.baskets = baskets;
	}
	
	public void setObjects(AbstractSymbolStatus[] symbols) {
		this.symbols = symbols;
	}
	
	public void setObjects(Wave[] waves) {
		this.waves = waves;
	}
	
	public void setObjects(Ticket[] tickets) {
		setObjects(tickets, false);
	}

	/**
	 * Inbound and outbound tickets are kept in separate arrays, and the single-argument overload
	 * stores them as outbound.
	 */
	public void setObjects(Ticket[] tickets, boolean isInbound) {
		if (isInbound)
			inboundTickets = tickets;
		else
			outboundTickets = tickets;
	}
	
	/**
	 * Initialize the fields of the panel
	 */
	private void initFields () {
		
		plusMinusButton.setPlus (true);
		
		priceField.setText ("");
		
		quoteFieldsBox.setSelectedIndex (0);
		
		changeTypeBox.setSelectedIndex (0);
		
		brokerField.setText ("");
		
		timeField.setText (Dates.getDisplayLocalTime());
	}

	/**
	 * Lays out the components on the panel
	 */
	private void layoutComponents (){
		
		// Top part of the panel
		plusMinusButton = new PlusMinusButton ();
		plusMinusButton.setName ("plus minus");    
		priceField = new JTextField (3);
		priceField.setName("value");
        JLabel priceLabel = new JLabel("Price = ");
        priceLabel.setLabelFor(priceField);
        
        // Custom is offered only when the basket detail blotter has a custom column with this
        // name, because findPrice reads the custom price from that column. Building the panel
        // therefore needs MainPTSFrame and its blotter to be available.
        BasicBlotter blotter = MainPTSFrame.getInstance().getBasketDetailBlotter();
        if (blotter.getCustomColumnMap().containsKey(BSS_CUSTOM_PX_COLUMN))
        	QUOTE_FIELDS.add(CUSTOM_OPTION);
        else
        	QUOTE_FIELDS.remove(CUSTOM_OPTION);
		quoteFieldsBox = new JComboBox (QUOTE_FIELDS.toArray ());
		quoteFieldsBox.addActionListener (this);
		quoteFieldsBox.setName("Quote Field");
		changeTypeBox = new JComboBox (CHANGE_TYPE);
		changeTypeBox.setName ("Type");
		
		JPanel pricePanel = new JPanel();
		pricePanel.add(priceLabel);
		pricePanel.add (quoteFieldsBox);
		pricePanel.add (plusMinusButton);
		pricePanel.add (priceField);
		pricePanel.add (changeTypeBox);
		
        // Bottom part of the panel
        // Broker label and edit field
		brokerField = new JTextField (10);
		brokerField.setName("Broker");
        JLabel brokerLabel = new JLabel("Broker");
        brokerLabel.setLabelFor(brokerField);
        
        // Time label and edit field
		timeField = new JTextField (12);
		timeField.setName("TransactTime");
        JLabel timeLabel = new JLabel("Time");
        timeLabel.setLabelFor(timeField);
        
        JPanel fillInfoPanel = new JPanel();
		fillInfoPanel.add (brokerLabel);
		fillInfoPanel.add (brokerField);
		fillInfoPanel.add (timeLabel);
		fillInfoPanel.add (timeField);
        
		// Ok button and Cancel button  
		okButton = ButtonUtil.createConfirmButton();
		okButton.addActionListener (this);
		cancelButton = ButtonUtil.createCancelButton();
		cancelButton.addActionListener (this);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add (okButton);
		buttonPanel.add (cancelButton);
		
		JPanel mainPanel = new JPanel (new GridLayout (2, 1));
		mainPanel.setBorder (BorderFactory.createCompoundBorder (BorderFactory.createEmptyBorder(5, 5, 5, 5), 
																   BorderFactory.createEtchedBorder()));
		mainPanel.add(pricePanel);
		mainPanel.add(fillInfoPanel);
        
		add (mainPanel, "Center");
		add (buttonPanel, "South");
	}

	/**
	 * Listens for action events
	 * 
	 * @param e the action event
	 */
	public void actionPerformed(ActionEvent e) {
	
		Object source = e.getSource ();
		
		if (source == okButton)
			fillOrder();
		else if (source == cancelButton)
			hideDialog ();
		else if(source == quoteFieldsBox && quoteFieldsBox.getSelectedIndex() == FIELD_ABSOLUTE)
		    changeTypeBox.setSelectedIndex(CHANGE_ABSOLUTE);
	}
	
	private void fillOrder() {
		if(!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					fillOrder();
				}
			});
			return;
		}
		// OK stays disabled while a fill is in progress, so a second click cannot start another
		// worker. Either done or the catch below re-enables it.
		okButton.setEnabled(false);
		try {
			// Throws an Exception whose message is an error key, which the catch shows through
			// ErrorMessages.
			validateGUI();
			
			// Read here on the event thread because FillAtWorker runs off it.
			field = quoteFieldsBox.getSelectedIndex ();
			change = changeTypeBox.getSelectedIndex ();
			plusOption = plusMinusButton.isPlus ();
			new FillAtWorker().execute();
		}
		catch (Throwable e) {
			ErrorMessages.showErrorByKey(e.getMessage());
			okButton.setEnabled(true);
		}
	}
	
	/**
	 * <code>FillAtWorker</code> manages invoking the fill-at process
	 * in a background thread and displays any error
	 */
	class FillAtWorker extends SwingWorker<Object, Void> {
		/**
		 * Returns any failure instead of throwing it, so done can show its message.
		 */
		public Object doInBackground() {
			try {
				fillAt();
			} catch(Throwable t) {
				return t;
			}
			
			return null;
		}
		
		public void done() {
			try {
				// get itself throws if the task was interrupted or failed unexpectedly, and that
				// message is shown too.
				Object result = get();
				if(result instanceof Throwable)
					ErrorMessages.showErrorByKey(((Throwable)result).getMessage());
			} catch(Throwable e) {
				ErrorMessages.showErrorByKey(e.getMessage());
			}
			
			// Re-enable the OK button
			okButton.setEnabled(true);
		}
	}

	/**
	 * Disposes the dialog
	 */
	protected void hideDialog() {
		// invokeLater lets the background worker dispose the dialog after the fills are sent.
		if (!EventQueue.isDispatchThread()) {
			try {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						hideDialog();
					}
				});
			} catch (Throwable t) {
			}
			return;
		}
		
		if (dialog != null)
			dialog.dispose();
	}
	
	/**
	 * Asks the user to confirm after errors were found
	 * 
	 * @param obj the object explaining the error
	 * 
	 * @return the option chosen by the user
	 */
	private int setConfirmMessage(final Object obj) {		
		// Called from the worker thread. invokeAndWait blocks until the user answers, and the
		// recursive call on the event thread leaves the answer in result.
		if (!EventQueue.isDispatchThread()) {
			try {
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						setConfirmMessage(obj);
					}
				});
			} catch (Throwable t) {
			}
			return result;
		}
		
		result = JOptionPane.showConfirmDialog(this, obj, "Error", 
									 JOptionPane.YES_NO_OPTION);
		return result;
	}
	
	/**
	 * Shows an error message to user
	 * 
	 * @param obj the object explaining the error
	 */
	private void setMessage(final Object obj) {
		// Blocks the calling worker until the user dismisses the message.
		if (!EventQueue.isDispatchThread()) {
			try {
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						setMessage(obj);
					}
				});
			} catch (Throwable t) {
			}
			return;
		}
		
		JOptionPane.showMessageDialog (this, obj, "Error", 
							   JOptionPane.ERROR_MESSAGE);

		// Shows the Fill At dialog again if it is hidden, so the user can correct the inputs after
		// the error.
		if (!dialog.isVisible ())
			dialog.setVisible (true);
	}
	
	/**
	 * Validates the selected options before issuing fill-at to all tickets
	 * selected
	 * 
	 * @throws Exception when selected options not valid
	 */
	private void validateGUI () throws Exception {

		// An empty price means no change, so with Bid the bid itself is used. Absolute is the only
		// field that needs a non-zero value, because its base is 0 and a 0 entry would give a
		// price of 0.
		try {
			String priceText = priceField.getText ();
			
			if ("".equals (priceText))
				changeValue = 0.00;
			else	
				changeValue = Double.parseDouble (priceText);

			if(quoteFieldsBox.getSelectedIndex() == FIELD_ABSOLUTE && changeValue == 0.0)
				throw new Exception("fillat.invalid_price");
		}
		catch (NumberFormatException nfe) {
			throw new Exception ("fillat.invalid_price");
		}

		// Broker and time are trimmed. An empty broker, or a time rejected by Fields.validateTime,
		// stops the fill with its own error key.
		broker = brokerField.getText ().trim ();

		if ("".equals (broker))
			throw new Exception ("fillat.invalid_broker");

		time = timeField.getText ().trim ();

		if (!Fields.validateTime (time)) {
			throw new Exception ("fillat.invalid_time");
		}
	}
	
	/**
	 * Performs actions for filling all selected tickets
	 */
	@SuppressWarnings("unchecked")
	private void fillAt() {
		
		// Runs on the worker thread, using the choices fillOrder stored.
		ArrayList ticketList = gatherTickets ();
				
		int numberOfTickets = ticketList.size();
		
		if (numberOfTickets <= 0) {
			ErrorMessages.showErrorByKey("fillat.no_tickets"); //$NON-NLS-1$
			return;
		}
		
		ArrayList execList = new ArrayList();
		Vector errorList = new Vector();
		
		for (int i=0; i < numberOfTickets; i++) {
			
			Ticket t = (Ticket)ticketList.get(i);
			
			// Tickets that are not open, or that have a pending cancel or replace, are skipped
			// without an error entry.
			if (!t.isOpenOrder() || t.isCancelRequested() || t.isReplaceRequested())
				continue;

			try {

				double price = 0;
				
				// Only tickets that belong to a basket get a price. Others keep 0 and are listed
				// as invalid.
				if (t.getBasket () != null) {
					
					BasketSymbolStatus bss = t.getBasket ().getSymbol (t.getSymbol ());
					price = findPrice (bss);
				} 
				
				// The fill is for the remaining quantity: an order of 1000 with 400 already filled
				// gives a fill of 600. A price that is not positive (for example, a minus change
				// larger than the quote), or no shares left, puts the ticket on the error list
				// instead.
				double leavesShares = t.getOrderQuantity() - t.getCumQuantity();
				
				if (price > 0 && leavesShares > 0) {
					Execution exec = t.createFill (price, leavesShares, broker, time);
					// Each fill is marked as a PAPER execution from the entered broker.
					exec.SenderCompID = "PAPER"; 	
					exec.ExecBroker = broker;
					execList.add (exec);
				}
				else
					errorList.add ("Invalid price/qty for " + t.getSymbol () + ", " + t.getID());	
			}
			catch (Exception e) {
				errorList.add ("Error creating fill for " + t.getSymbol () + ", " + t.getID());
				Log.error ("FillAtPanel", "fillAt", "Create fill for ticket " + t.getID(), e); 
			}
		}	
		
		// When errors exist, the user sees the list. If no fill could be made, the message is
		// shown and nothing is sent; otherwise the user decides whether to send the fills that
		// were made.
		if (errorList.size () > 0) {
			
			int fillsToSend = execList.size ();
			
			JPanel errorPanel = new JPanel ();
			JLabel confirmLabel = new JLabel ();
			errorPanel.setLayout (new BorderLayout(0, 5));
			errorPanel.add ("Center", new JScrollPane (new JList (errorList)));
			errorPanel.add ("South", confirmLabel);
			
			if (fillsToSend <= 0) {
				confirmLabel.setText("No orders to fill.");
				setMessage(errorPanel);
				return;
			}			
			
			confirmLabel.setText("Would you like to continue filling the remaning tickets?");
			// Answering No reopens the dialog so the user can change the inputs. Closing the
			// confirm box returns CLOSED_OPTION, which is treated the same as No.
			if (setConfirmMessage(errorPanel) != JOptionPane.YES_OPTION) {
				if (!dialog.isVisible ())
					dialog.setVisible (true);
				return;
			}
		}
		
		// Reached with no errors and no fills when every ticket was skipped.
		if (execList.size () <= 0) {
			setMessage ("No orders to fill.");
			return;
		}
			
		// The dialog is disposed once execute returns; execute logs failures rather than
		// rethrowing them.
		execute (execList);
		hideDialog ();
	}
	
	@SuppressWarnings("unchecked")
	private ArrayList gatherTickets () {
		
		ArrayList ticketList = new ArrayList();
		
		// Also sets objectTypeString for the success message. An unrecognised type returns an
		// empty list, which fillAt reports as no tickets.
		switch (objectType) {
			case BASKET : 
				if (baskets != null) {
					int numberOfBaskets = baskets.length;					
					for (int index=0; index < numberOfBaskets; index++)
						ticketList.addAll (baskets[index].getTickets ());
				}
				objectTypeString = "basket";
				break;
			case SYMBOLSTATUS:
				if (symbols != null) {
					int numberOfSymbols = symbols.length;					
					for (int index=0; index<numberOfSymbols; index++)
						ticketList.addAll (symbols[index].getTickets());
				}
				objectTypeString = "symbolstatus";
				break;
			case WAVE:				
				if (waves != null) {
					int numberOfWaves = waves.length;
					for (int index=0; index<numberOfWaves; index++)
						ticketList.addAll (waves[index].getTickets());
				}
				objectTypeString = "wave";
				break;
			case OUTBOUND_TICKET:
				if (outboundTickets != null)
					ticketList.addAll (Arrays.asList(outboundTickets));
				objectTypeString = "outbound ticket";
				break;
		}
		
		return ticketList;
	}
	
	/**
	 * Sends the fills through a progress action.
     *
	 * @param execList the list of executions to send
	 */
	private void execute (final ArrayList execList) {
		
        String runningMessage	= 
        	"Filling selected orders manually"; 
        String successMessage	= 
        	"Filled all selected " + objectTypeString + " objects"; 
        String failureMessage	= 
        	"Error in sending fills"; 
			
        try	{
        	new ProgressAction (runningMessage, 
        								successMessage, 
        							    failureMessage, 
        							    true) { 
						                    
        		public void run () throws Throwable {
				// Each execution gets the core action message source before all of them are passed
				// to the transaction manager in one manualFill call.
				Execution[] execs = (Execution[]) execList.toArray (new Execution[execList.size ()]);
				for (Execution exec : execs)
					MessageSourceUtility.setCoreActionMessageSource(exec);
				ZConnection.getTransactionManager().manualFill(execs, null, true, false);
			}
        	}.invoke();
		} 
		catch (Throwable t) {
			
    		// Failures here are only logged, and fillAt still disposes the dialog afterwards.
    		Log.error ("FillAtPanel", "execute", "Error in sending fills", t); 
		}
	}	
	
	/**
	 * Looks for the appropriate price quote 
	 * 
	 * @param bss the symbol associated with the ticket
	 * 
	 * @return the price for the symbol selected
	 */
	private double findPrice (BasketSymbolStatus bss) {
		
		double price = 0;
		
		// The base price comes from the chosen quote field for the ticket's symbol, from the
		// strike, from the custom column, or is 0 for Absolute.
		switch (field) {
			case FIELD_BID :
				price = QuoteProvider.getQuote(bss.getSymbol()).getBid();
				break;
			case FIELD_ASK :
				price = QuoteProvider.getQuote(bss.getSymbol()).getAsk();
				break;
			case FIELD_LAST :
				price = QuoteProvider.getQuote(bss.getSymbol()).getLast();
				break;
			case FIELD_MIDMARKET :
				price = QuoteProvider.getQuote(bss.getSymbol()).getMidMarket();
				break;
			case FIELD_PRIOR_CLOSE :
				price = QuoteProvider.getQuote(bss.getSymbol()).getPriorClose();
				break;	
			case FIELD_ABSOLUTE :
				price = 0;
				break;
			case FIELD_STRIKE :
				price = bss.getStrikePrice();
				break;
			case FIELD_OPEN :
				price = QuoteProvider.getQuote(bss.getSymbol()).getOpen();
				break;
			// If the custom column cannot be read, the base is 0. The ticket then lands on the
			// invalid price list unless a plus Abs. Val change lifts the price above 0.
			case FIELD_CUSTOM :
			{
				try{
					price = GuiMediator.getCustomColumnDoubleValue(GuiMediator.BLOTTER_TYPE.BASKET_DETAIL, bss, BSS_CUSTOM_PX_COLUMN);
				}catch(Exception ex){
					Log.warning("FillAtPanel", "findPrice", "Exception occured while retriving price from custom coloum " + BSS_CUSTOM_PX_COLUMN , ex);
					price = 0;
				}
				break;			
			}
		}
		
		// Applies the change to the base. With Bid 20.00, plus, 5 and %, the price is 20 +
		// 20*5/100 = 21.00. With Absolute, plus, 12.5 and Abs. Val, it is 0 + 12.5 = 12.5. The
		// result passes through Fields.format_double before it is returned.
		switch (change) {
			case CHANGE_PERCENT :
				if (plusOption)
					price = Fields.format_double ((price + ((price * changeValue)/100.0d)), -1);
				else
					price = Fields.format_double ((price - ((price * changeValue)/100.0d)), -1);
				break;	
			case CHANGE_ABSOLUTE :
				if (plusOption)
					price = Fields.format_double ((price + changeValue), -1);
				else
					price = Fields.format_double ((price - changeValue), -1);
				break;
		}
		
		return price;
	}

	/**
	 * Makes the window close button act exactly like Cancel.
	 */
	private class WAdapter extends WindowAdapter {
		public void windowClosing (WindowEvent event) {
			cancelButton.doClick ();
		}			
	}
	
	/**
	 * Shows the panel alone in a plain frame, without the dialog that showDialog builds.
	 */
	public static void main (String[] args) {
		
		FillAtPanel panel = new FillAtPanel ();
		JFrame frame = new JFrame ("TEST");
		frame.getContentPane().add (panel);
		frame.setSize (400, 150);
		frame.setResizable (true);
		frame.setLocation (100, 100);
		frame.setVisible (true);
	}
}
