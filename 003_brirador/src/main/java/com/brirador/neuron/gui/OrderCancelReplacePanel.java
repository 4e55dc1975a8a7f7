/*
 * Lets a user edit a live ticket's quantity, price, order type, time in force, peg, discretion,
 * minimum and display sizes, and submit the change as a replace. A caller loads a Ticket with
 * replaceOrder and opens the panel with showDialog. The OK button or the Enter key runs
 * sendOrderReplace, which builds an OrderReplace from the fields via getFields and checks it with
 * validate and confirmOrder. It then copies some values back onto the ticket and passes a
 * ReplaceData built by getReplaceData to the ticket's replace call. The shared tic field links
 * these steps, so the submit path expects replaceOrder(Ticket) to have run first, and the
 * order-type combo decides which peg, price and stop controls are editable.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.ReplaceData;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.transaction.TransactionEvent;
import com.brirador.transaction.TransactionListener;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.Quantity;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.zclasses.RemoteTable;
import com.brirador.zclasses.UserProfile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * This is the class that allows user to submit cancel/replace orders.
 * 
 */
public class OrderCancelReplacePanel extends JComponent implements KeyListener, ActionListener {

	/**
	 * Used as the source tag in the Log.error calls below.
	 */
	String classname = "OrderCancelReplacePanel";
    JTextField ClOrdIDField;
    JTextField ClientIDField;
    JTextField ExecBrokerField;
    JTextField AccountField;
    JComboBox SettlmntTypField;
    DateField FutSettDateField;
    JComboBox HandlInstField;
    JList ExecInstField;
    DefaultListModel ExecListModel;
    JTextField MaxFloorField;
    JComboBox ExDestinationField;
    JComboBox ProcessCodeField;
    JTextField SymbolField;
    JTextField SecurityIDField;
    JComboBox IDSourceField;
    JTextField IssuerField;
    JTextField SecurityDescField;
    JTextField PrevClosePxField;
    JComboBox SideField;
    JComboBox LocateReqdField;
    JTextField OrderQtyField;
    JComboBox OrdTypeField;
    JTextField PriceField;
    JTextField StopPxField;
    JComboBox PegToField;
    JTextField DiscretionDistField;
    JTextField MinSizeField;
    JTextField PegDiffField;
    JRadioButton plusRadioButton;
    JRadioButton minusRadioButton;
    ButtonGroup buttonGroup;
    JTextField CurrencyField;
    JTextField IOIidField;
    JTextField QuoteIDField;
    JComboBox TimeInForceField;
    DateField ExpireTimeField;
    JTextField CommissionField;
    JComboBox CommTypeField;
    JComboBox Rule80AField;
    JComboBox ForexReqField;
    JTextField SettlCurrencyField;
    JTextArea OrderTextField;
    JTextField OrigClOrdIDField;
    JComboBox CxlTypeField;
    JTextField OrderIDField;
    JTextField ListIDField;
    JLabel SenderSubIDField;
    JLabel SenderCompIDField;
    JComboBox TargetSubIDField;
    JComboBox TargetCompIDField;
    JTextField SendingDateField;
    JTextField SendingTimeField;
    JButton buttonOK;
    JButton buttonCancel;
    JLabel statusBarOrder;
    JScrollPane areaScrollPane;
    ZOrder order;
    /**
     * Ticket being replaced. setFields, getFields, validate and SendAndSave read it, and
     * sendOrderReplace writes new values back to it after confirmation.
     */
    Ticket tic;
    OrderReplace ordreplace;
    RemoteTable targets;
    UserProfile userProfile;
    ZConnection zconn;
    RemoteTable remoteTable;
    private JDialog dialog;
    /**
     * SendAndSave only sends when this equals CANCEL_REPLACE, and both replaceOrder overloads set
     * that value.
     */
    int transaction_type;
    public static final int NEW = 1;
    public static final int CANCEL = 2;
    public static final int CANCEL_REPLACE = 3;
    /**
     * The selected text is passed to Fields.getValue(Fields.TIMEINFORCE, ...) to get the code that
     * is sent.
     */
    String[] timeinforcefields = { "Day", "At the Opening", "Immediate or Cancel"};
    /**
     * The selected index of this list is stored as PegSelectionIndex and mapped to peg types 0 to
     * 2 in getReplaceData.
     */
    String[] quoteFields =  {"Bid","Ask","Mid Mkt"};

    /**
     * Order matters. The connection comes first because getDestinationCombo, reached from
     * drawComponents, reads zconn's remote table. The fields must exist before drawComponents adds
     * them to panels. addListeners runs last because buttonOK is only created inside
     * drawComponents.
     */
    public OrderCancelReplacePanel() {
        setConnection(ZConnection.getInstance());
        createFields();
        drawComponents();
        addListeners();
    }

	/**
	 * Caches the profile and remote table, but getFields and getDestinationCombo still go through
	 * zconn itself.
	 */
	public void setConnection(ZConnection zconn) {
		this.zconn = zconn;
        userProfile=zconn.getUserProfile();
        remoteTable=zconn.getRemoteTable();
	}

    /**
     * Clears and refills the one shared model, so an empty array leaves the list empty rather than
     * keeping old items.
     */
    private void setExecInstField(String[] items)
    {
    	ExecListModel.clear();
    	for (int i=0;i<items.length;i++)
    		ExecListModel.addElement(items[i]);
   		ExecInstField.setModel(ExecListModel);
    }    


    /**
     * Copies the ticket into the controls. Zero or negative numbers show as blank, so MaxFloor 0
     * shows "" and MaxFloor 500 shows "500".
     */
    private void setFields() {
        ZOrder order=tic.getOrder();
        if (tic.MaxFloor>0)
			MaxFloorField.setText(String.valueOf(tic.MaxFloor));
        else
			MaxFloorField.setText("");
        
        if (tic.DiscretionDist>0.0)
        	DiscretionDistField.setText(Double.toString(tic.DiscretionDist));
        else
        	DiscretionDistField.setText("");
        
        if (tic.MinQty>0)
        	MinSizeField.setText(Long.toString(tic.MinQty));
        else
        	MinSizeField.setText("");
        
        if (tic.getStopPx()>0)
			StopPxField.setText(String.valueOf(tic.getStopPx()));
        else
			StopPxField.setText("");
        
	    // Peg state is restored only when the ticket's order type is "P". Otherwise the peg
	    // controls go back to the first quote choice with Plus selected.
	    if (tic.getOrderType().equals("P"))
        {
           if(tic.PegDiffValue !=0.0)
				PegDiffField.setText(tic.PegDiffValue+"");
           else
           		PegDiffField.setText("");
            // A negative saved index leaves the combo at index 0, where InitializeFields put it.
            if(tic.PegSelectionIndex >=0)
          		PegToField.setSelectedIndex(tic.PegSelectionIndex);
            // The ButtonGroup keeps only one of the two radios selected, so selecting one clears
            // the other.
            if(tic.isPlusSelected)
            	plusRadioButton.setSelected(tic.isPlusSelected);
            else
				minusRadioButton.setSelected(true);
        }
        else
        {
           PegDiffField.setText("");
           PegToField.setSelectedIndex(0);
           plusRadioButton.setSelected(true);
           minusRadioButton.setSelected(false);
        }
        SymbolField.setText(order.getSymbolWithSuffix());
        OrderQtyField.setText(String.valueOf(tic.getOrderQty()));
        // setSelectedItem fires an action event into actionPerformed, which clears PriceField and
        // resets editability. That is why the price is filled in only after this line.
        OrdTypeField.setSelectedItem(Fields.getDisplay(Fields.ORDTYPE,tic.getOrdType()));
        if (tic.getOrderPrice()>0)
        	PriceField.setText(""+tic.getOrderPrice());
        else
        	PriceField.setText("");
        TimeInForceField.setSelectedItem(Fields.getDisplay(Fields.TIMEINFORCE,order.TimeInForce));
    }

    /**
     * Builds the controls that the layout methods place. StopPxField starts read-only and only
     * becomes editable when a stop order type is chosen.
     */
    private void createFields() {
        ExecListModel=new DefaultListModel();
        ExecInstField = new JList(ExecListModel);
        ExecInstField.setName("Exec Inst");
        setExecInstField(Fields.getDisplayItems(Fields.EXECINST));
        
        MaxFloorField = new JTextField();
        MaxFloorField.setName("Max Floor");
        
        SymbolField = new JTextField();
        SymbolField.setEnabled(false);
        SymbolField.setName("Symbol");
        
        OrderQtyField = new JTextField();
        OrderQtyField.setName("Order Quantity");
        
        OrdTypeField = new JComboBox(Fields.getDisplayItems(Fields.ORDTYPE));
        OrdTypeField.setName("Order Type");
        
        PriceField = new JTextField();
        PriceField.setName("Price");
        PriceField.setText("");
        // Key events from the price field reach keyPressed, so Enter there submits. Its action
        // events match none of actionPerformed's branches.
        PriceField.addKeyListener(this);
        PriceField.addActionListener(this);
        
        PegToField =new JComboBox(quoteFields);
        PegToField.setName("Peg To Field");
        
        plusRadioButton=new JRadioButton("+");
        plusRadioButton.setText("Plus");
        minusRadioButton=new JRadioButton("-");
        minusRadioButton.setText("Minus");

        plusRadioButton.setFont(new Font("Times-Roman", Font.BOLD, 14));
        minusRadioButton.setFont(new Font("Times-Roman", Font.BOLD, 16));
        buttonGroup=new ButtonGroup();
        buttonGroup.add(plusRadioButton);
        buttonGroup.add(minusRadioButton);

        // The 4 is a column-count hint, which keeps the peg difference box narrow next to the
        // radios.
        PegDiffField = new JTextField(4);   
        PegDiffField.setName("Peg Diff");
        
        DiscretionDistField = new JTextField();
        DiscretionDistField.setName("Disc Dist");
        
        MinSizeField = new JTextField();
        MinSizeField.setName("Min Size");

        StopPxField=new JTextField();
        StopPxField.setEditable(false);
        
        TimeInForceField = new JComboBox(timeinforcefields);
        TimeInForceField.setName("Time In Force");
        
        ExpireTimeField= new DateField();
        
        JPanel jpanel=new JPanel();
        Border emptyBorder=BorderFactory.createLineBorder(Color.black);
        jpanel.setBorder(emptyBorder);
    }

	/**
	 * Resets the panel to a blank state. setSelectedIndex(0) fires actionPerformed, which sets
	 * price, stop and peg editability for the first order type. Peg controls stay disabled until a
	 * pegged type is picked, and the expire time is reset to now.
	 */
	private void InitializeFields()
	{
		ExecInstField.clearSelection();
		MaxFloorField.setText("");
		SymbolField.setText("");
		OrderQtyField.setText("");
		OrdTypeField.setSelectedIndex(0);
		StopPxField.setEditable(false);
		StopPxField.setText("");
		PegToField.setEnabled(false);
		PegDiffField.setEditable(false);
		PegDiffField.setText("");
		DiscretionDistField.setText("");
		MinSizeField.setText("");
		PegToField.setSelectedIndex(0);
		plusRadioButton.setEnabled(false);
		minusRadioButton.setEnabled(false);
		TimeInForceField.setSelectedIndex(0);
		ExpireTimeField.setValue(new Date());
	}
	
    /**
     * Covers only the main order controls. Stop, peg, discretion and min size editability come
     * from InitializeFields and actionPerformed.
     */
    private void setEditMode(boolean flag) {
        ExecInstField.setEnabled(flag);
        MaxFloorField.setEditable(flag);
        SymbolField.setEditable(flag);
        OrderQtyField.setEditable(flag);
        OrdTypeField.setEnabled(flag);
        PriceField.setEditable(flag);
        TimeInForceField.setEnabled(flag);
        ExpireTimeField.setEditable(flag); 
    }

    /**
     * tic must be set before setFields reads it, and InitializeFields must clear the form before
     * setFields fills it, or stale values could survive.
     */
    public void replaceOrder(Ticket tic) {
    	this.tic=tic;
        transaction_type = CANCEL_REPLACE;        
		InitializeFields();
		setEditMode(true);
        setFields();
    }
    
    /**
     * Sets order but neither tic nor the field contents. getFields, validate and sendOrderReplace
     * all read tic, not order.
     */
    public void replaceOrder(ZOrder order) {
        transaction_type = CANCEL_REPLACE;
		InitializeFields();
		setEditMode(true);
		this.order=order;
    }
    

    /**
     * Shows a modal error box, which blocks until the user dismisses it.
     */
    private synchronized void setMessage(String msg) {
        
        JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Returns null after showing a message when an entry cannot be parsed. Ticket fields such as
     * MaxFloor, peg values, DiscretionDist and MinQty are written back by sendOrderReplace only
     * after validation and confirmation.
     */
    private OrderReplace getFields() {

        try {
        	ZOrder order = tic.getOrder();
            // Starts from the ticket's current order, so anything not overwritten below keeps the
            // order's value.
            OrderReplace ordrepl=new OrderReplace(order);
            ordrepl.TicketID = tic.getID();
            ordrepl.setOrigClOrdID( tic.getClOrdID() );
            // Looks up the deliver-to company from the destination name the replace inherited from
            // the order.
            ordrepl.setDeliverToCompID(zconn.getRemoteTable().getDeliverToCompID(ordrepl.getDestinationName()));
            // Each selected display item is mapped to its code and appended, followed by a space,
            // to whatever ExecInst the constructor left.
            Object[] AdjustmentInstVector = (Object[])ExecInstField.getSelectedValues();
            for (int i = 0; i < AdjustmentInstVector.length; i++)
            	ordrepl.ExecInst += Fields.getValue(Fields.EXECINST, (String)AdjustmentInstVector[i])+" ";
            	 
			// A blank display quantity becomes -1, so validate's >0 check skips it. Non-numeric
			// text throws NumberFormatException, which is caught at the end of the method.
			if (MaxFloorField.getText().trim().equals(""))
			{
				ordrepl.MaxFloor=-1;
			}
			else
			{
				ordrepl.MaxFloor = (new Long(MaxFloorField.getText().trim())).longValue();
			}
			if (OrderQtyField.getText().trim().equals(""))
                ordrepl.OrderQty=0;
			else
			{	
				// The field is rewritten with Quantity's own string form, so the user sees the
				// value that will be sent.
				Quantity qty=new Quantity(OrderQtyField.getText().trim());
				OrderQtyField.setText(qty.asString());
				ordrepl.OrderQty=qty.asLong();
			}
			// Index -1 means nothing is selected. An empty string keeps the equals calls in
			// validate from meeting null.
			if  (OrdTypeField.getSelectedIndex()==-1)
               	ordrepl.OrdType="";
			else
	            ordrepl.OrdType = Fields.getValue(Fields.ORDTYPE, (String)OrdTypeField.getSelectedItem());
            if (PriceField.getText().trim().equals(""))
                ordrepl.Price=0;
            else
                ordrepl.Price = (new Double(PriceField.getText().trim())).doubleValue();
            if (TimeInForceField.getSelectedIndex()==-1)
                ordrepl.TimeInForce="";
            else
                ordrepl.TimeInForce = Fields.getValue(Fields.TIMEINFORCE, (String)TimeInForceField.getSelectedItem());
            ordrepl.ExpireTime = ExpireTimeField.getText();
            if (StopPxField.getText().trim().equals(""))
				ordrepl.StopPx=0;
	        else
				ordrepl.StopPx = (new Double(StopPxField.getText().trim())).doubleValue();
        	// For order type "P" this fixed value replaces any execution instructions picked in
        	// the list.
        	if ("P".equals(ordrepl.OrdType))
				ordrepl.ExecInst ="R 9";
        	// PegToField is enabled only while "Pegged" is selected in actionPerformed. The radio
        	// sets the sign, so "0.05" with Minus gives -0.05.
        	if (PegToField.isEnabled())
        	{
				ordrepl.PegSelectionIndex=PegToField.getSelectedIndex();
           		if (PegDiffField.getText().trim().equals(""))
        		    ordrepl.PegDifference=0;
	        	else
					ordrepl.PegDifference =
						Double.parseDouble(PegDiffField.getText().trim());
				if (!(plusRadioButton.isSelected()))
				{
					ordrepl.PegDifference =
						-(ordrepl.PegDifference);
				}
        	}
        	else
				ordrepl.PegSelectionIndex=-1;
            // A blank field fails to parse and the exception is ignored, leaving DiscretionDist as
            // the constructor set it. Any other unparsable text stops the build with a message.
            try
            {
                ordrepl.DiscretionDist = Double.parseDouble(DiscretionDistField.getText().trim());
            }
            catch (Exception e)
            {
                if (!DiscretionDistField.getText().trim().equals(""))
                {
                    setMessage("Discretion Distance Incorrect");
                    return null;
                }
            }
            // Same blank-tolerant parsing as discretion distance, applied to the minimum quantity.
            try
            {
                ordrepl.MinQty = Long.parseLong(MinSizeField.getText().trim());
            }
            catch (Exception e)
            {
                if(!MinSizeField.getText().trim().equals(""))
                {
                    setMessage("Min Quantity Incorrect");
                    return null;
                }
            } 
            
            // For order types "2" and "I" a zero price is rejected here, before validate runs, so
            // the user sees this message and not validate's.
            if ((ordrepl.OrdType.equals("2") || ordrepl.OrdType.equals("I")) && ordrepl.Price==0.0){
                setMessage("Price cannot be zero for a limit order");
                return null;
            }
            
            // The sending time comes from the connection's GMT clock, not the local clock.
            ordrepl.SendingTime=Fields.formatTime(zconn.getGMTTimeInstance());
            // Reset to the original order's destination. The destination combo is only read later,
            // in getReplaceData.
            ordrepl.setDestinationName(order.getDestinationName());
            
            return ordrepl;
        } catch (NumberFormatException e) {
            setMessage("NumberFormatException: " + e.getMessage());
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            setMessage("Exception: " + e.getMessage());
            return null;
        }
    
    } 
    
    /**
     * Two 12-row grids pair each label with the control in the same row, for example "Display
     * Qty:" in row 5 with MaxFloorField. Adding or reordering a row means changing both grids and
     * the row count together.
     */
    private JPanel getBasicPanel()
    {
        JLabel Symbol = new JLabel("Symbol:", JLabel.LEFT);
        JLabel Shares = new JLabel("Shares:", JLabel.LEFT);
            Shares.setForeground(Color.blue);
        JLabel Price = new JLabel("Price:", JLabel.LEFT);
            Price.setForeground(Color.blue);
        JLabel OrdType = new JLabel("Order Type:", JLabel.LEFT);
            OrdType.setForeground(Color.blue);
        JLabel DispQty = new JLabel("Display Qty:", JLabel.LEFT);
            DispQty.setForeground(Color.blue);
        JLabel TimeInForce = new JLabel("Time In Force:", JLabel.LEFT);
            TimeInForce.setForeground(Color.blue);
        JLabel ExpireTime = new JLabel("Expire Time:", JLabel.LEFT);
            ExpireTime.setForeground(Color.blue);
        JLabel PegTo = new JLabel("Peg To:", JLabel.LEFT);
            PegTo.setForeground(Color.blue);
        JLabel DiscrtnDist = new JLabel("Discretion Distance:   ", JLabel.LEFT);
            DiscrtnDist.setForeground(Color.blue);
        JLabel MinSize = new JLabel("Min Size:", JLabel.LEFT);
            MinSize.setForeground(Color.blue);

        JLabel Stop = new JLabel("Stop:", JLabel.LEFT);
            Stop.setForeground(Color.blue);

        JLabel routeTo = new JLabel("Route To:", JLabel.LEFT);
            routeTo.setForeground(Color.blue);

        JPanel labelPanel=new JPanel();
            labelPanel.setLayout(new GridLayout(12,1));
            labelPanel.add(Symbol);
            labelPanel.add(Shares);
            labelPanel.add(Price);
            labelPanel.add(OrdType);
            labelPanel.add(DispQty);
            labelPanel.add(TimeInForce);
            labelPanel.add(ExpireTime);   
            labelPanel.add(PegTo);
            labelPanel.add(DiscrtnDist);
            labelPanel.add(MinSize);
            labelPanel.add(Stop);
            labelPanel.add(routeTo);

        JPanel fieldPanel=new JPanel();
            fieldPanel.setLayout(new GridLayout(12,1));
            fieldPanel.add(SymbolField);
            fieldPanel.add(OrderQtyField);
            fieldPanel.add(PriceField);
            fieldPanel.add(OrdTypeField);
            fieldPanel.add(MaxFloorField);
            fieldPanel.add(TimeInForceField);
            fieldPanel.add(ExpireTimeField);
            JPanel pegPanel=new JPanel();
                pegPanel.setLayout(new BoxLayout(pegPanel,BoxLayout.X_AXIS));
                pegPanel.add(PegToField);
                pegPanel.add(plusRadioButton);
                // Plus starts selected so the peg difference defaults to a positive sign.
                plusRadioButton.setSelected(true);
                pegPanel.add(minusRadioButton);
                pegPanel.add(PegDiffField);
            fieldPanel.add(pegPanel);
            fieldPanel.add(DiscretionDistField);
            fieldPanel.add(MinSizeField);
            fieldPanel.add(StopPxField);
            fieldPanel.add(getDestinationCombo());

        JPanel orderPanel=new JPanel();
        orderPanel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
        orderPanel.setLayout(new BorderLayout());
        orderPanel.add(labelPanel,BorderLayout.CENTER);
        orderPanel.add(fieldPanel,BorderLayout.EAST);

        JScrollPane scrolling = new JScrollPane(ExecInstField);
        scrolling.setPreferredSize(new Dimension(250,120));
        scrolling.setMinimumSize(new Dimension(250,120));
        // Stacks the titled border, 5 pixels of padding and the scroll pane's own border.
        Border bord = BorderFactory.createTitledBorder( "Execution Instructions:");
        bord = 
            BorderFactory.createCompoundBorder(
                BorderFactory.createCompoundBorder(
                    bord, 
                    BorderFactory.createEmptyBorder(5,5,5,5)),
                scrolling.getBorder());
        scrolling.setBorder(bord);

        JPanel basicPanel=new JPanel();
            basicPanel.setLayout(new BoxLayout(basicPanel,BoxLayout.Y_AXIS));
            basicPanel.add(orderPanel);
            basicPanel.add(Box.createRigidArea(new Dimension(0,4)));
            basicPanel.add(scrolling);
        return basicPanel;
    }    

    /**
     * Gives the buttons Alt+O and Alt+C mnemonics. Their listeners are attached later, in
     * addListeners.
     */
    private JPanel getButtonPanel()
    {
        JPanel panel=new JPanel(new FlowLayout());
        buttonOK=ButtonIconLoader.createOKButton();
        buttonOK.setName("OK");
        buttonOK.setMnemonic(KeyEvent.VK_O);
        buttonCancel=ButtonIconLoader.createCancelButton();
        buttonCancel.setName("Cancel");
        buttonCancel.setMnemonic(KeyEvent.VK_C);
        panel.add(buttonOK);
        panel.add(buttonCancel);
        return panel;
    }

    private void drawComponents()
    {
        setName("Order Cancel/Replace");
        setLayout(new BorderLayout());
        add(getBasicPanel(),BorderLayout.CENTER);
        add(getButtonPanel(),BorderLayout.SOUTH);
    }

    private void addListeners()
    {
        buttonOK.addActionListener(this);
        buttonCancel.addActionListener(this);
        OrdTypeField.addActionListener(this);
    }

    /**
     * The owner is the parent itself when it is a Frame, otherwise its nearest Frame ancestor,
     * which can be null. The dialog is modal, so show() blocks until dispose. The dialog field set
     * here is what Cancel, Escape and a successful submit close.
     */
    public void showDialog(Component parent, String title) 
    {
        Frame frame=null;
        if (parent instanceof Frame) 
            frame = (Frame)parent;
        else
            frame = (Frame)SwingUtilities.getAncestorOfClass(Frame.class, parent);
        dialog=new JDialog(frame, title, true);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.getContentPane().add("Center", this);
        dialog.pack();
        // center dialog relative to parent
        dialog.setLocationRelativeTo(parent);
        dialog.addKeyListener(this);
        dialog.show();
    
    }

    /**
     * Every check runs even after one fails, and each failure overwrites msg, so only the last
     * failing message appears. For example, MinQty 150 with OrderQty 0 shows "Order Quantity is
     * not set".
     */
    private boolean validate(OrderReplace orepl)
    {
        boolean flag=true;
        String msg="";

        if (orepl.OrdType.equals("P"))
        {
            if (orepl.PegDifference == 0.0)
            {
                msg = "No Value for PegDifference";
                flag = false;
            }
            if (Math.abs(orepl.PegDifference) > 1){
                flag = false;
                msg = "PegDifference should not exceed 1";
            }
            //to check the value of PegDifference is in multiples of .01
            String pegdiffStr = Double.toString(orepl.PegDifference);
            int index=pegdiffStr.indexOf('.');
            if(index!=-1 && index < pegdiffStr.length()-1)
            {
                pegdiffStr=pegdiffStr.substring(index+1);
                while(pegdiffStr.endsWith("0"))
                    pegdiffStr=pegdiffStr.substring(0,pegdiffStr.length()-1);
                if(pegdiffStr.length()>2){
                    flag=false;
                    msg="Peg Difference should be in multiples of .01";
                }
            }
        }
        // A positive discretion distance must be at most 10 and have at most two decimals. Zero or
        // a negative value skips these checks.
        if (orepl.DiscretionDist > 0.0){
            if(orepl.DiscretionDist > 10){
                flag=false;
                msg="Discretion Distance should not exceed 10";
            }
            //to check the value of DiscretionDistance is in multiples of .01
            String discDistStr = Double.toString(orepl.DiscretionDist);
            int index=discDistStr.indexOf('.');
            if(index != -1 && index < discDistStr.length()-1){
                discDistStr=discDistStr.substring(index+1);
                while(discDistStr.endsWith("0"))
                    discDistStr = discDistStr.substring(0,discDistStr.length()-1);
                if(discDistStr.length()>2){
                    flag=false;
                    msg="DiscretionDistance shall be in multiples of .01";
                }
            }
        }
        // A minimum quantity of 250 leaves remainder 50 and fails, while 300 passes. The same rule
        // applies to display quantity below.
        if (orepl.MinQty > 0){
            if((orepl.MinQty % 100) > 0){
                flag=false;
                msg="Min Quantity should be in 100s";
            }
        }
        if(orepl.MaxFloor > 0){
            if((orepl.MaxFloor % 100) > 0){
                flag=false;
                msg="DisplayQty should be in 100s";
            }
        }

        
        if (orepl.getOrderQty() == 0){
        	msg="Order Quantity is not set";
            flag = false;
        }

        if (orepl.OrdType.equals("2") || orepl.OrdType.equals("I")){
            if (orepl.Price == 0.0){
                msg = "Order Price is not set";
                flag = false; 
            }
        }
        else if (orepl.OrdType.equals("3")){
                if (orepl.StopPx == 0.0){
                    msg = "Stop Price is not set";
                    flag = false;
                }
        }
        else if (orepl.OrdType.equals("4")){
            // For sides "1" and "3" the price must be at least the stop price. For any other side
            // it must be at most the stop price. For example, side "1" with price 10 and stop 11
            // fails.
            if (orepl.Side.equals("1") || orepl.Side.equals("3")){
                if (orepl.Price < orepl.StopPx){
                    msg = "Stop Price should be lower to Order Price";
                    flag = false;
                }
            }
            else{
                if (orepl.Price > orepl.StopPx){
                    msg = "Stop Price should be higher to Order Price";
                    flag = false;
                }
            }
            if (orepl.Price == 0.0){
                msg = "Order Price is not set";
                flag = false; 
            }
            if (orepl.StopPx == 0.0){
                msg = "Stop Price is not set";
                flag = false;
            }
        }

        // The new quantity may not exceed the ticket's current quantity and must stay strictly
        // above the executed quantity. A ticket of 1000 with 400 executed accepts 401 to 1000.
        if(orepl.OrderQty > tic.getOrderQty()){
            msg="You cannot increase order quantity";
            flag = false;
        }
        if(orepl.OrderQty < tic.getCumQty()){
            msg="Order quantity < executed quantity";
            flag = false;
        }
        else if(orepl.OrderQty==tic.getCumQty()){
            msg="Order quantity = executed quantity";
            flag = false;
        }
        if (!flag) {
			JOptionPane.showMessageDialog(this, msg, "Error in Order", JOptionPane.ERROR_MESSAGE);
        }
        return flag;
    }

    /**
     * Rejects a quantity at or below the executed quantity before anything is sent, with the
     * message chosen by whether the ticket status is "2". IDs ending ".DT" get a new ClOrdID and
     * are saved to the trade store. Other IDs are sent over the connection. Any other transaction
     * type returns true without doing anything.
     */
    public boolean SendAndSave(OrderReplace ordrepl) {
        String errorMessage = null;
        if (ordrepl.OrderQty<=tic.getCumQty())
        {
        	if(ordrepl.OrderQty==tic.getCumQty())
            {
                if(tic.getStatus().equals("2"))
                    errorMessage="You can only increase order quantity for a filled ticket";
                else
                    errorMessage="You cann't keep order quantity as exec. quantity";
            }
            else errorMessage="Replaced-order quantity can't be lower to exec. quantity";
            JOptionPane.showMessageDialog(this, errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        try {
           if (transaction_type == CANCEL_REPLACE) {
                if(tic.getID().endsWith(".DT")){
                    String ClOrdId=zconn.getTradeStore().getUniqueId((short) 1);
                    ordrepl.setClOrdID(ClOrdId);
                    zconn.getTradeStore().saveMessage(zconn.getUserProfile().isSellSide(),ordrepl,(short) 7);
                }
                else
                    ordrepl.send(zconn);
                // The casts expect the ticket's parent to be a Wave and the wave's parent to be a
                // Basket. A ClassCastException lands in the catch below and is reported.
                Wave wav=(Wave)tic.getParent();
                Basket bas=(Basket)wav.getParent();
                ordrepl.setBasketID(bas.getID());
                ordrepl.setWaveID(wav.getID());
            }
            return true;            
        } catch (Exception e) {
	        setMessage("Error in save(): " + e.getMessage());
            return false;
        }
    } 

	/**
	 * Stops quietly when getFields returns null, because it has already shown its message. Because
	 * of the short-circuit &&, the confirmation only appears once validate passes.
	 */
	private void sendOrderReplace()
	{
		OrderReplace ordrepl = getFields();
		if (ordrepl==null) return;
		if (validate(ordrepl) && confirmOrder(ordrepl))
        {
           	// The ticket fields are updated before tic.replace runs, so they hold the new values
           	// even if replace throws.
           	tic.MaxFloor=ordrepl.MaxFloor;
           	if (PegToField.isEnabled())
           	{
           		tic.PegSelectionIndex=ordrepl.PegSelectionIndex;
           		tic.isPlusSelected=plusRadioButton.isSelected();
           		// ordrepl.PegDifference already carries the sign. Minus with 0.05 gives -0.05
           		// there, and this stores 0.05, so for a non-negative entry PegDiffValue holds the
           		// magnitude. setFields later shows it with the radio restored from isPlusSelected.
           		tic.PegDiffValue=tic.isPlusSelected ? ordrepl.PegDifference : -ordrepl.PegDifference;
           	}
           	// A blank discretion or min size field leaves the ticket's earlier value in place.
           	if (!DiscretionDistField.getText().trim().equals(""))
           		tic.DiscretionDist=ordrepl.DiscretionDist;
           	if (!MinSizeField.getText().trim().equals(""))
           		tic.MinQty=ordrepl.MinQty;
           	try
           	{
           		// getReplaceData parses the fields again on its own. Only MaxFloor is taken from
           		// ordrepl, and it is -1 when the field was blank.
           		ReplaceData replaceData=this.getReplaceData();
           		replaceData.setMaxFloor(ordrepl.MaxFloor);
                WindowLogger.log(this);
           		// The dialog closes and the form resets only when replace returns normally.
           		// Otherwise the message is shown and the dialog stays open.
           		tic.replace(replaceData, ProgressReplaceListener.getInstance());
           		dialog.dispose();
           		InitializeFields();
            }
            catch (Exception e)
            {
           		Log.error(classname,"processOrderReplace","Error sending Order replace", e);
          		setMessage(e.getMessage());
            }
        }
	}
	
    /**
     * The order-type branch compares display strings, not codes. It also runs when code changes
     * the selection, and every change clears the price.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == buttonCancel) {
            // Disposes the dialog.
            dialog.dispose();
        } else if (source == buttonOK) {
        	sendOrderReplace();
        } else if (source == OrdTypeField) {
		    if (OrdTypeField.getSelectedItem().equals("Pegged"))
			{
			    PegToField.setEnabled(true);
                plusRadioButton.setEnabled(true);
                minusRadioButton.setEnabled(true);
                PegDiffField.setEditable(true);
			}
			else
			{
			    PegToField.setEnabled(false);
                plusRadioButton.setEnabled(false);
                minusRadioButton.setEnabled(false);
                PegDiffField.setEditable(false);
			}
            PriceField.setText("");
			if (OrdTypeField.getSelectedItem().equals("Limit") ||
                OrdTypeField.getSelectedItem().equals("Stop limit") ||
                OrdTypeField.getSelectedItem().equals("Funari"))
			    PriceField.setEditable(true);
            else
                PriceField.setEditable(false);
            if (OrdTypeField.getSelectedItem().equals("Stop") || 
                OrdTypeField.getSelectedItem().equals("Stop limit"))
			    StopPxField.setEditable(true);
			else
			{
			   	StopPxField.setText("");
			    StopPxField.setEditable(false);
			}
        }
    }
    
    /**
     * Kept as a field because getReplaceData reads its selected item.
     */
    JComboBox destinationBox;
    /**
     * The first entry is the "CurrentDestinations" marker, followed by the firms. The combo is
     * disabled and never reselected here, so getReplaceData always takes the current-destination
     * option.
     */
    private JComboBox getDestinationCombo()
    {
        destinationBox=new JComboBox();
        destinationBox.setName("Destination");
   		destinationBox.addItem("CurrentDestinations");
	    String[] firms = this.zconn.getRemoteTable().getFirms();
        for (int i=0;i<firms.length;i++)
        	destinationBox.addItem(firms[i]);
		destinationBox.setSelectedIndex(0);
 		destinationBox.setEnabled(false);
        return destinationBox;
    }
    
	/**
	 * This listener is registered on the dialog and PriceField, so Enter in either one submits.
	 */
	public void keyPressed(KeyEvent e){
	    if (e.getKeyChar() == '\n') {
	        sendOrderReplace();
	    } 
	}
	    
    /**
     * Escape closes the dialog on key release without sending anything.
     */
    public void keyReleased(KeyEvent e){
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            dialog.dispose();
        } 
    }
	
	public void keyTyped(KeyEvent e){}

	public void windowClosed(WindowEvent event){}
	public void windowDeiconified(WindowEvent event){}
	public void windowIconified(WindowEvent event){}
	public void windowActivated(WindowEvent event){}
	public void windowDeactivated(WindowEvent event){}
	public void windowOpened(WindowEvent event){}
	public void windowClosing(WindowEvent event){dialog.setVisible(false);}
	
    /**
     * Builds a summary of side, formatted quantity and symbol. The price and stop lines appear
     * only when above zero, and the discretion line only for type "P". Closing the box instead of
     * pressing OK returns false.
     */
    private boolean confirmOrder(OrderReplace ordrepl)
    {
        StringBuffer buf = new StringBuffer();
        buf.append("Releasing");
        buf.append("\n");
        buf.append(Fields.getDisplay(Fields.SIDE, ordrepl.Side));
        buf.append(" ");
        buf.append(Quantity.FormatedString(""+ordrepl.getOrderQty()));
        buf.append(" ");
        buf.append(ordrepl.getSymbol());
        buf.append(" ");
        if (ordrepl.Price > 0){
            buf.append("\n");
            buf.append("Order Price: ");
            buf.append(ordrepl.Price).append(" ");
        }
        buf.append("\n");
        buf.append(Fields.getDisplay(Fields.ORDTYPE, ordrepl.OrdType));
        buf.append(" ");
        buf.append("Order");       
        if (ordrepl.StopPx > 0){
            buf.append("\n");
            buf.append("Stop Price: ");
            buf.append(ordrepl.StopPx);
        }
        if (ordrepl.OrdType.equals("P")){
           buf.append("\n");
           buf.append("Discretion Distance: ");
           buf.append(ordrepl.DiscretionDist);
       }            

        int result = JOptionPane.showConfirmDialog(this, buf.toString(), "ConfirmDialog", JOptionPane.OK_CANCEL_OPTION );
        if (result != JOptionPane.OK_OPTION) return false;
        else return true;
    }


	/**
	 * Throws Exception with a message meant for the user, which sendOrderReplace shows through
	 * setMessage.
	 */
	private ReplaceData getReplaceData() throws Exception
	{
		ReplaceData replaceData=new ReplaceData();
		
	    //Order Type
	    String ordertype=Fields.getValue(Fields.ORDTYPE, (String)OrdTypeField.getSelectedItem());
	    replaceData.setOrderType(ordertype);
	
	    //TimeInForce
	    String timeinforce="";
	    // No selection sends "0" here, where getFields would use an empty string.
	    if (TimeInForceField.getSelectedIndex()==-1)
	        timeinforce="0";
	    else
	        timeinforce=Fields.getValue(Fields.TIMEINFORCE, 
	            (String)TimeInForceField.getSelectedItem());
	    replaceData.setTimeInForce(timeinforce);

        //Order Price
        if (ordertype.equals("2") || ordertype.equals("4") 
        		|| ordertype.equals("B") || ordertype.equals("I") )
		{
            double price=0.0;
            String tmp=PriceField.getText().trim();
        	if (tmp.equals(""))
        	{
				price=0.0;
        	}
        	else
			{
				try
				{
				    price=Double.parseDouble(tmp);
				}
				catch (Exception e)
				{
				    throw new Exception("Invalid value for price delta");
				}
        	}
        	
        	replaceData.setPriceType(24);
	        replaceData.setPriceDelta(price);
        }

        //Pegging Information
        if (PegToField.isEnabled())
		{
    	    // Indexes 0 to 2 map straight to peg types 0 to 2. Any other index leaves the peg type
    	    // unset.
    	    switch (PegToField.getSelectedIndex())
    	    {
    	    case 0:
	    	    replaceData.setPegType(0);
    	        break;
    	    case 1:
	    	    replaceData.setPegType(1);
    	        break;
    	    case 2:
	    	    replaceData.setPegType(2);
    	        break;
    	    default:
    	    	break;
    	    }
    	    
   	    	double pegDifference=0.0;
      		String tmp=PegDiffField.getText().trim();
        	if (tmp.equals(""))
        	{
        		pegDifference=0.0;
        	}
        	else
        	{
        		try
        		{
        			pegDifference=Double.parseDouble(tmp);
        		}
        		catch (Exception e)
        		{
        			throw new Exception("Invalid value for peg difference");
        		}
        	} 
    	    
        	// Applies the Minus radio, so "0.05" with Minus sends -0.05.
        	if(minusRadioButton.isSelected())
        		pegDifference=-pegDifference;
        	
    	    replaceData.setPegDifference(pegDifference);
		}

        //Discretion Distance
        try
        {
    	    // Parse errors on a blank field are ignored and leave the discretion distance unset.
    	    // Any other text becomes an error.
    	    replaceData.setDiscretionDistance(Fields.format_double(DiscretionDistField.getText().trim()));
        }
        catch (Exception e)
        {
            if (!DiscretionDistField.getText().trim().equals(""))
            	throw new Exception("Discretion Distance Incorrect");
        }
        
        //Minimum Quantity
        try
        {
    	    replaceData.setMinQty(Long.parseLong(MinSizeField.getText().trim()));
        }
        catch (Exception e)
        {
            if (!MinSizeField.getText().trim().equals(""))
            	throw new Exception("Min Quantity Incorrect");
        }
        //Stop Price        
        try
        {
    	    // A bad or blank stop price is an error only for order types "3" and "4". Otherwise it
    	    // is ignored.
    	    replaceData.setStopPrice(Double.parseDouble(StopPxField.getText().trim()));
        }
        catch (Exception e)
        {
            if (ordertype.equals("3") || ordertype.equals("4"))
            	throw new Exception("Stop Price Incorrect");
        }
        //Destination
        String destination=(String)destinationBox.getSelectedItem();
        // Compared against the marker text that getDestinationCombo added first.
        if (destination.equals("CurrentDestinations"))
	    	replaceData.setDestinationOption(ReplaceData.DEST_OPTION_CURRENT);
        else{
            replaceData.setDestinationOption(ReplaceData.DEST_OPTION_SPECIFIC);
        	replaceData.setDestinationName(destination);
        }
        
        //Quantity
        if (!OrderQtyField.getText().trim().equals(""))
        {
	    	Quantity qty=new Quantity(OrderQtyField.getText().trim());
			long quantity=qty.asLong();
	    	replaceData.setOrderQty(quantity);
    	}
    	return replaceData;
    }

    /**
     * Only the exception callback acts. It posts to invokeLater so the error box and the log entry
     * run on the Swing event thread, whatever thread reports the exception.
     */
    public class MyTransactionListener implements TransactionListener{
        public void progressUpdate(TransactionEvent tevent){
        }
        
        public void execeptionThrown(final TransactionEvent transactionEvent){
            SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    setMessage(transactionEvent.getException().getMessage());
                    Log.error(classname,"MyTransactionListener.exceptionThrown",transactionEvent.getException());
                }
            });
        
        }
        public void operationComplete(TransactionEvent tevent){
        }
    }
}
