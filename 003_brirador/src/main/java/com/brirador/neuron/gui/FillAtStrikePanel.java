/*
 * Shows a modal dialog that asks for an exchange and a sending time, then builds and sends a
 * manual fill at the strike price for each open ticket of the selected objects. The caller sets
 * the object type and the objects, then calls showDialog. OK runs fillOrder, which moves the work
 * onto a worker thread; that thread checks the fields, gathers tickets, builds fills and hands
 * them to execute. Dialogs raised from the worker are pushed back onto the event thread. The
 * fields exchange, time, executionThread and result are shared between the two threads.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.Execution;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.AbstractSymbolStatus;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.format.Dates;
import com.brirador.utils.gui.ButtonIconLoader;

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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class FillAtStrikePanel extends JPanel implements ActionListener{

	/**
	 * OK_OPTION and CANCEL_OPTION are not read anywhere in this class.
	 */
	public static final int OK_OPTION = 1;	
	public static final int CANCEL_OPTION = 2;
    /**
     * The only object type that gatherTickets handles; any other value yields no tickets.
     */
    public static final int WAVE = 1;
	
	private JButton okButton;
	private JButton cancelButton;	
    private JTextField exchangeField;
    private JTextField timeField;
	
    private JDialog dialog;
    private int objectType;
    /**
     * Set by gatherTickets and used in the end message of execute.
     */
    private String objectTypeString;
    private Basket[] baskets;
    private AbstractSymbolStatus[] symbols;
    private Wave[] waves;
    
    /**
     * Trimmed copies of the fields, captured by the worker once validation passes and passed into
     * every fill.
     */
    private String exchange;
    private String time;
    
	/**
	 * Holds the worker started by fillOrder; both branches set it back to null when they finish.
	 */
	Thread executionThread = null;
	
	/**
	 * Carries the confirm choice from the event thread back to a worker in setConfirmMessage.
	 */
	private int result;
	
	/**
	 * Lazily cached Frame class, loaded on first use through classForName.
	 */
	static Class frameClass;
	
	public FillAtStrikePanel(){
		
		super();
		
		this.setLayout(new BorderLayout());
		
		layoutComponents();		
	}

    
	/**
	 * Re-posts itself onto the event thread when called from another thread. Because the dialog is
	 * modal, setVisible blocks until hideDialog disposes it.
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

		// Uses the parent itself when it is a Frame, otherwise the nearest Frame ancestor, which
		// may be null.
		Frame owner = null;
		
		if (parent instanceof Frame) {
			owner = (Frame) parent;
		}
		else {
			owner = (Frame) SwingUtilities.getAncestorOfClass(((frameClass == null) ? (frameClass = classForName("java.awt.Frame")) : frameClass), parent);			
		}
		
		dialog = new JDialog(owner, title, true);
		// Closing the window does nothing by itself; WAdapter turns a close into a Cancel click
		// instead.
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		dialog.setName("Fill At Strike");

		dialog.getContentPane().add("Center", this);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);// center on the parent
        // Overrides the size computed by pack, so the dialog is always 350 by 130.
        dialog.setSize( 350, 130);
		dialog.setResizable(false);
		dialog.addWindowListener(new WAdapter(this));
		
		// Resets the time field to the current local time on every show, not only at construction.
		initFields();
		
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
	
	public void setObjects(Wave waves[]){
		this.waves = waves;
	}
	
	/**
	 * Runs each time the dialog is shown, so a time typed in an earlier session is replaced.
	 */
	private void initFields(){
		
		String currentTime = Dates.getDisplayLocalTime();
		
		timeField.setText(currentTime);
	}
	
	private void layoutComponents(){

		//Panel1 - Exchange data
		JPanel panel = new JPanel(new GridLayout(2, 2));
		panel.setBounds(5, 5, 300, 150);
		panel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(5, 5, 5, 5), BorderFactory.createEtchedBorder()));

        exchangeField = new JTextField(4);
        exchangeField.setName("Exchange");
        
        timeField = new JTextField(Dates.getDisplayLocalTime());
        timeField.setName("Time");

        JLabel exchangeLabel = new JLabel("\t\tExchange");
        JLabel timeLabel = new JLabel("\t\tSending Time");

        panel.add(exchangeLabel);
        panel.add(exchangeField);
        panel.add(timeLabel);
        panel.add(timeField);
		
		okButton = ButtonIconLoader.createButton(ButtonIconLoader.OK_ICON, "OK");
		okButton.addActionListener(this);

		cancelButton = ButtonIconLoader.createCancelButton();
		cancelButton.addActionListener(this);
		
		JPanel panel1 = new JPanel();
		panel1.add(okButton);
		panel1.add(cancelButton);
		
		add(panel, BorderLayout.CENTER);
		add(panel1, BorderLayout.SOUTH);
	}

	/**
	 * OK starts the fill run; Cancel and window closing both dispose the dialog.
	 */
	public void actionPerformed(ActionEvent ae) {
		
		Object source = ae.getSource();
		
		if (source == okButton) {
			fillOrder();
		}
		else if (source == cancelButton) {
			hideDialog();
		}
	}
	
	/**
	 * Called on the event thread, restarts itself on a worker thread
	 * so the fills are built and sent off the event thread.
	 */
	final void fillOrder(){		

		// On the event thread this disables OK and starts a worker that calls back in. The worker branch
		// builds and sends the fills so the GUI stays responsive. Any Throwable ends up as an
		// error dialog showing its message.
		if (EventQueue.isDispatchThread()) {

			executionThread = new Thread() {					
			
				public void run() {
					
					fillOrder();
					executionThread = null;
				}
			};				
				
			okButton.setEnabled(false);
			executionThread.start();
		}
		else {
			// OK is disabled again here and re-enabled in finally, so it stays off until the
			// worker ends, even when a step throws.
			okButton.setEnabled(false);
			try {				
				validateGUI();
                // Exchange and time are captured only after validation passes. Validation checks
                // trimmed text, and the trimmed text is what goes into the fills.
                exchange = exchangeField.getText().trim();
                time = timeField.getText().trim();
				
				fillAtStrike();				
			}	
			catch (Throwable t) {
				setMessage(t.getMessage());			
			}
			finally {
				executionThread = null;
				okButton.setEnabled(true);
			}
		} 
	}
	
	/**
	 * Disposing the modal dialog lets the blocked setVisible call in showDialog return. Off the
	 * event thread the dispose is queued, not waited for.
	 */
	protected void hideDialog(){
		
		if (!EventQueue.isDispatchThread()) {
			
			try {

				EventQueue.invokeLater(new Runnable() {
			    
					public void run() {
						hideDialog();
					}
				});
			}
			catch (Throwable t) {}

			return;
		}		
		
		if(dialog != null){
			dialog.dispose();
		}		
	}

	/**
	 * Shows a yes/no dialog on the event thread and returns the chosen option.
	 */
	private int setConfirmMessage(final Object message) {
		
		if (!EventQueue.isDispatchThread()) {
			
			try {

				// invokeAndWait blocks the worker until the user answers; if it throws, the
				// previous value of result is returned.
				EventQueue.invokeAndWait(new Runnable() {
			    
					public void run() {
						result = setConfirmMessage(message);
					}
				});
			}
			catch (Throwable t) {}
			
			return result;
		}

		return JOptionPane.showConfirmDialog(this, message, "Error", JOptionPane.YES_NO_OPTION);
	}
	
	private void setMessage(final Object message) {
		
		if (!EventQueue.isDispatchThread()) {
			
			try {

				EventQueue.invokeAndWait(new Runnable() {
			    
					public void run() {
						setMessage(message);
					}
				});
			}
			catch (Throwable t) {}

			return;
		}

		JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
		// Re-shows the dialog if it has been hidden, so the user can correct the input.
		if(!dialog.isVisible()){
			dialog.setVisible(true);
		}
	}
	
	/**
	 * @throws Exception if the exchange or time entered is invalid
	 */
	private void validateGUI() throws Exception{
		
		// Both checks use trimmed text, so an exchange of only spaces counts as empty; 1 to 15
		// characters pass.
		if (exchangeField.getText().trim().length() == 0) {
			
			throw new Exception("Please enter an exchange");
		}
		else if (exchangeField.getText().trim().length() > 15) {
			
			throw new Exception("Exchange cannot exceed 15 characters");
		}
		
		if(!Fields.validateTime(timeField.getText().trim()))
			throw new Exception("Invalid Time");
	}

    /**
     * Builds one fill per eligible ticket and collects a message for each ticket that fails. If
     * there are failures and at least one fill, the user confirms before sending. With failures
     * and no fills, or no fills at all, nothing is sent and the dialog stays up. The dialog is
     * hidden only after execute.
     */
    private void fillAtStrike(){
        
    	ArrayList tickets = gatherTickets();
		int size = tickets.size();
		if (size <= 0) {
			ErrorMessages.showErrorMessage("Fill At Strike", "No orders to fill");
			return;
		}
    	
        
		ArrayList fills = new ArrayList();
		Vector messages = new Vector();
        
		double price;
        long   qty;
		
		for(int index=0;index<size;index++) {
			
			Ticket ticket = (Ticket) tickets.get(index);
			
			// Skips closed tickets and those with a pending cancel or replace, without adding a
			// message.
			if (!ticket.isOpenOrder() ||
			ticket.isCancelRequested() ||
			ticket.isReplaceRequested()) {
				continue;
			}			
			try {
				
				price = findPrice(ticket);
				// Fills only the remaining quantity; for example, an order of 100 with 30 filled
				// gives a fill of 70.
				qty = ticket.getOrderQty()-ticket.getCumQty();
				
				// A price of 0 means findPrice found no basket or symbol, so such tickets land in
				// the message list.
				if(price > 0 && qty > 0){
					Execution fill = ticket.createFill(price,qty,exchange,time);
					// Each fill is marked with sender "PAPER", and its sub id is the exchange the
					// user entered.
					fill.SenderCompID = "PAPER";
					fill.SenderSubID = exchange;
					fills.add(fill);
				}
				else{
					messages.add("Invalid price/qty for "+ticket.getSymbol()+", "+ticket.getID());
				}
			}
			catch (Exception e) {
				messages.add("Error creating fill for "+ticket.getSymbol()+", "+ticket.getID());
				Log.error("FillAtPanel" , "fillAt" , "Create fill for ticket "+ ticket.getID(), e);
			}				
        }        

		if(messages.size() > 0){
			
			int fSize = fills.size();
			
			JPanel jp = new JPanel();
			JLabel jl = new JLabel();
			jp.setLayout(new BorderLayout(0,5));
			
			jp.add(BorderLayout.CENTER,  new JScrollPane(new JList(messages)));			
			jp.add(BorderLayout.SOUTH,jl);
			
			if(fSize > 0){
				jl.setText("Would you like to continue filling the remaning tickets?");
				if (setConfirmMessage(jp) == JOptionPane.NO_OPTION) {

					// Answering No leaves the dialog open, so the user can change the fields and
					// try again.
					if (!dialog.isVisible()) {

						dialog.setVisible(true);
					}
					return;
				}
			}
			else{
				jl.setText("No orders to fill.");
				setMessage(jp);
				return;
			}
		}
				
		if(fills.size() > 0){			
			execute(fills);	
		}
		else {
			setMessage("No orders to fill.");	
			return;
		}

		hideDialog();
    }
    
	/**
	 * Only WAVE is handled, collecting the tickets of every wave in order; a null waves array
	 * gives an empty list.
	 */
	private ArrayList gatherTickets(){
	
		ArrayList tickets = new ArrayList();		
        
		switch(objectType){

            case WAVE:
                if (waves != null) {

                    int size = waves.length;

                    for(int index=0;index<size;index++) {

                        tickets.addAll(waves[index].getTickets());
                    }
                }   

                objectTypeString="wave";

                break;
		}
		
		return tickets;
	}
    
     /**
      * @param execList the fills to send
      */
    private void execute( final ArrayList execList){

		String startMessage = "Filling selected orders manually";
		String endMessage = "Filled all selected "+objectTypeString+" objects";
        String errorMessage = "Error in sending fills";
        
        try{
        
            // The send runs inside a ProgressAction, built with start, end and error messages; the
            // list is turned into an Execution array before it is handed to the transaction
            // manager.
            ProgressAction action = new ProgressAction(startMessage,endMessage,errorMessage,true){
        
                public void run()throws Throwable{
            
                    Execution fills[] = (Execution[])execList.toArray(new Execution[execList.size()]);
                    
                    ZConnection.getTransactionManager().manualFill(fills,null,true,false);
                }
            };
            action.invoke();
        }
        catch (Throwable e) {                   
            // A failure that reaches this point is only logged, and hideDialog still runs
            // afterwards in fillAtStrike.
            Log.error("FillAtPanel" , "execute", errorMessage , e);          
        }
    }   
    
    
    /**
     * @param ticket
     * @return the strike price of the ticket's symbol in its basket, or 0 if none
     */
    private double findPrice(Ticket ticket){
        
        // Stays 0 when the ticket has no basket or its symbol is not in that basket.
        double price = 0.0;
    
        Basket basket = ticket.getBasket();
        
        if(basket != null){
        
            BasketSymbolStatus symbol = basket.getSymbol(ticket.getSymbol());

            if(symbol != null){
                price = symbol.getStrikePrice();                
            }
        }
        
        return price;
    }
    
    /**
     * Shows the panel in a plain frame without setting any objects, so OK finds no tickets.
     */
    public static void main(String s[]){
		
		FillAtStrikePanel f = new FillAtStrikePanel();
		
		JFrame frm = new JFrame("TEST");		
		frm.getContentPane().add(f);		
		
		frm.setSize(400,150);
		frm.setResizable(true);
		frm.setLocation(100,100);
		frm.setVisible(true);
	}	

	static Class classForName(String name) {
		
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			
			throw new NoClassDefFoundError(e.getMessage());
		}
	}     
     
	/**
	 * Static window listener that routes a window close through the Cancel button, so closing and
	 * Cancel share one path.
	 */
	private static class WAdapter extends WindowAdapter{
		
		private final FillAtStrikePanel panel;
		
		private WAdapter(FillAtStrikePanel panel){
			
			this.panel = panel;
		}
		
		public void windowClosing(WindowEvent e) {
			
			panel.cancelButton.doClick();
		}
	}
}
