/*
 * Provides the Kill Switch window, a panel in one dialog for cancelling open buy, sell or all
 * orders, halting or re-enabling outbound orders, or a panic cancel-and-halt. Each button click
 * first asks the user to confirm on the event thread, then runs the matching manager call off the
 * event thread. Manager events come back through a listener that refreshes the outbound status
 * label, pops up messages, or reveals the cancel-progress panel. A static instance holds the one
 * open window: launch creates it or brings it forward, and close disposes it, clears the instance
 * and unregisters the listener.
 */
package com.aldavio.killswitch.view;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.utils.gui.ButtonUtil;
import com.jidesoft.swing.JideSwingUtilities;
import com.aldavio.killswitch.core.IKillSwitchManager;
import com.aldavio.killswitch.core.KillSwitchManagerFactory;
import com.aldavio.killswitch.core.listeners.KillSwitchAdapter;
import com.aldavio.killswitch.core.listeners.KillSwitchListener;
import com.aldavio.killswitch.data.KillSwitchEvent;
import com.aldavio.killswitch.utils.CancelProgressUtil;
import com.aldavio.library.util.SimpleExecutorServices;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class KillSwitchGUI extends JPanel implements ActionListener
{
    private static final long serialVersionUID = 1L;

    private static final String OUTBOUND_ACTIVITY_LABEL_FORMAT = "Outbound orders are {0}";

    private static final String CONFIRMATION_FORMAT = "You are about to {0}. Do you wish to continue?";

    private static final Color TRADING_COLOR = new Color(0,128,0);
    
    private Map<JButton, String> confMsgMap;

    /**
     * Volatile because it is written by whichever thread reports a status change or runs an
     * action, and read by event-thread runnables and confirmation prompts.
     */
    private volatile boolean allowOBActivity;

    private JDialog dialog;

    private JLabel outboundActivityLabel;
    
    private JButton cancelBuy;
    
    private JButton cancelSell;
    
    private JButton cancelAll;
    
    private JButton outboundActivity;
    
    private JButton panic;

    private JButton close;
    
    private CancelProgressGUI progBar;

    /**
     * The one open window; set only inside launch's event-thread runnable and cleared when the
     * dialog is disposed, so the next launch builds a fresh panel.
     */
    private static KillSwitchGUI instance;

    /**
     * Registered with the manager in init and removed in close; callbacks may arrive on any
     * thread, so UI work is handed to the EDT helpers.
     */
    private final KillSwitchListener LISTENER = new KillSwitchAdapter()
	{

		@Override
		public void handleMessage(KillSwitchEvent event)
		{
			final String message = event.getMessage();
			SimpleExecutorServices.runAsyncInEDT(new Runnable() {
				
				@Override
				public void run()
				{
					showMessage(message);
				}
			});
		}

        @Override
		public void handleStatusUpdate(KillSwitchEvent event)
		{
        	// Only records the flag and refreshes the label; no dialog is shown for status
        	// changes.
        	updateOutboundActivityStats(event.getStatus().allowOutboundActitivity());
		}

        @Override
		public void handleCancellingTickets(KillSwitchEvent event)
		{
			// The ticket list is updated before the progress panel is made visible, so the panel
			// shows the current tickets when it appears.
			CancelProgressUtil.getInstance().updateTickets(event.getCancelReqTickets());
			SimpleExecutorServices.runInEDT(new Runnable() {
				
				@Override
				public void run()
				{
					showProgress();
				}
			});
		}
		
	};

    /**
     * Order matters: init creates the buttons and label that setupGui lays out and setupActions
     * wires up.
     */
    private KillSwitchGUI()
    {
    	init();
    	setupGui();
    	setupActions();
    }
    
    
    /**
     * The synchronized lock covers only handing off the runnable; the null check itself runs later
     * on the event thread.
     */
    public static synchronized void launch()
    {
    	SimpleExecutorServices.runInEDT(new Runnable() {
			
			@Override
			public void run()
			{
				// A second launch never opens another window; it just raises the existing dialog.
				if(instance == null)
				{
					instance = new KillSwitchGUI();
					instance.launch(MainPTSFrame.getInstance());
				}
				else
					instance.bringOnTop();
				
			}
		});
    }

    private void init()
    {
        cancelBuy = getActionButton("Cancel Buys", null); //$NON-NLS-1$ 
        cancelSell = getActionButton("Cancel Sells", null); //$NON-NLS-1$
        cancelAll = getActionButton("Cancel All", null); //$NON-NLS-1$
        outboundActivityLabel = new JLabel();
        // Starts blank; updateOutboundActivityStats sets its text to "Halt" or "Re-enable".
        outboundActivity = getActionButton("", null); //$NON-NLS-1$
        panic = getActionButton("Panic", null); //$NON-NLS-1$
        panic.setOpaque(true);
        panic.setBackground(new Color(224,0,0));
        close = ButtonUtil.createCancelButton();
        close.setText("Close");

        progBar = new CancelProgressGUI();
        // Stays visible if a cancel from an earlier session has not finished, so reopening the
        // window still shows its progress.
        progBar.setVisible(!CancelProgressUtil.getInstance().isCompleted());
        initConfMsgMap();
        // Seeds the flag and label from the manager's current status before any status event
        // arrives.
        updateOutboundActivityStats(KillSwitchManagerFactory.getManager().getStatus().allowOutboundActitivity());
        KillSwitchManagerFactory.getManager().addListener(LISTENER);
    }


	private void setupGui()
	{
		setLayout(new BorderLayout());

		JPanel closePanel = new JPanel(new FlowLayout());
		closePanel.add(close);
		
		JPanel actionPanel = new JPanel();
		actionPanel.setLayout(new BoxLayout(actionPanel, BoxLayout.Y_AXIS));
		actionPanel.add(progBar);
		actionPanel.add(closePanel);

		add(getMainPanel(), BorderLayout.CENTER);
		add(actionPanel, BorderLayout.SOUTH);
	}


	private void setupActions()
	{
		panic.addActionListener(this);
		outboundActivity.addActionListener(this);
		cancelAll.addActionListener(this);
		cancelSell.addActionListener(this);
		cancelBuy.addActionListener(this);
		close.addActionListener(this);
	}
    
	/**
	 * Reveals the panel only once; later cancelling events return early. The dialog is re-packed
	 * so it grows to fit the new panel.
	 */
	private void showProgress()
	{
		if(progBar.isVisible())
			return;
		
		progBar.setVisible(true);
		revalidate();
		repaint();
		dialog.pack();
	}

    /**
     * Three columns: labels in 0, a 20-pixel strut in 1 (only in row 0, with weight 1.0 so it
     * takes spare width), buttons in 2. Rows advance by 2, giving rows 0, 2, 4, 6 and 8; the empty
     * odd rows take no height.
     */
    private JPanel getMainPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        
        GridBagConstraints cons = new GridBagConstraints();
        cons.fill = GridBagConstraints.BOTH;
        cons.weightx = 0.0;
        cons.gridx = 0;
        cons.gridy = 0;
        cons.insets = new Insets(0,3,0,0);
        panel.add(new JLabel("Cancel all open buys"), cons); //$NON-NLS-1$
        
        cons.gridx++;
        cons.weightx = 1.0;
        panel.add(Box.createHorizontalStrut(20), cons);
        
        cons.gridx++;
        cons.weightx = 0.0;
        cons.insets = new Insets(3,3,3,3);
        panel.add(cancelBuy, cons);
        
        cons.gridx = 0;
        cons.gridy += 2;
        cons.insets = new Insets(0,3,0,0);
        panel.add(new JLabel("Cancel all open sells"), cons); //$NON-NLS-1$
        
        // Jumping from column 0 to 2 keeps each button aligned under cancelBuy; column 1's width
        // comes from the row-0 strut.
        cons.gridx += 2;
        cons.insets = new Insets(3,3,3,3);
        panel.add(cancelSell, cons);

        cons.gridx = 0;
        cons.gridy += 2;
        cons.insets = new Insets(0,3,0,0);
        panel.add(new JLabel("Cancel all open orders"), cons); //$NON-NLS-1$
        
        cons.gridx += 2;
        cons.insets = new Insets(3,3,3,3);
        panel.add(cancelAll, cons);

        cons.gridx = 0;
        cons.gridy += 2;
        cons.insets = new Insets(0,3,0,0);
        panel.add(outboundActivityLabel, cons);
        
        cons.gridx += 2;
        cons.insets = new Insets(3,3,3,3);
        panel.add(outboundActivity, cons);

        cons.gridx = 0;
        cons.gridy += 2;
        cons.insets = new Insets(0,3,0,0);
        JLabel panicLabel = new JLabel("Cancel all open and halt"); //$NON-NLS-1$
        panicLabel.setForeground(Color.RED);
        panel.add(panicLabel, cons);
        
        cons.gridx += 2;
        cons.insets = new Insets(3,3,3,3);
        panel.add(panic, cons);

        Border innerBorder = BorderFactory.createMatteBorder(5, 5, 5 , 5, panel.getBackground());
        Border outerBorder = BorderFactory.createTitledBorder("Commands"); //$NON-NLS-1$
        panel.setBorder(BorderFactory.createCompoundBorder(outerBorder, innerBorder));
        
        return panel;
    }
    
    /**
     * Keyed by button identity for the confirmation text; outboundActivity is absent because its
     * wording depends on the current halt state and is chosen in getConfirmation.
     */
    private void initConfMsgMap()
	{
		confMsgMap = new HashMap<>();
		confMsgMap.put(cancelAll, "Cancel all open orders");
		confMsgMap.put(cancelBuy, "Cancel open buys");
		confMsgMap.put(cancelSell, "Cancel open sells");
		confMsgMap.put(panic, "Cancel all open orders and Halt all new outbound orders");
		confMsgMap.put(close, "close Kill Switch GUI");
	}


    /**
     * The flag is set at once on the calling thread, while the label update runs on the event
     * thread and reads the field when it runs, so it shows the latest value.
     */
    private void updateOutboundActivityStats(boolean allowOutboundActivity)
    {
    	allowOBActivity = allowOutboundActivity;
    	SimpleExecutorServices.runInEDT(new Runnable() {
			
			@Override
			public void run()
			{
				String activityStatus = allowOBActivity ? "trading": "HALTED";  //$NON-NLS-1$//$NON-NLS-2$
	            outboundActivityLabel.setText(MessageFormat.format(OUTBOUND_ACTIVITY_LABEL_FORMAT, activityStatus));
	            outboundActivityLabel.setForeground(allowOBActivity ? TRADING_COLOR : Color.RED);
	            outboundActivity.setText(allowOBActivity ? "Halt" : "Re-enable"); //$NON-NLS-1$ //$NON-NLS-2$
	            revalidate();
	            repaint();
			}
		});
    }
    
    private void showMessage(String message)
	{
        // Anchors the message on the dialog while it is showing, otherwise on the main frame.
        Component parent = dialog != null && dialog.isVisible() ? dialog.getContentPane() : MainPTSFrame.getInstance();
		JOptionPane.showMessageDialog(parent, message);
	}
    
    
    /**
     * The listener is removed right away on the calling thread, while disposal runs on the event
     * thread.
     */
    private void close()
	{
    	SimpleExecutorServices.runInEDT(new Runnable() {
			
			@Override
			public void run()
			{
				// instance is cleared only when a dialog existed, letting the next launch create a
				// new window.
				if(dialog != null)
				{
					dialog.dispose();
					instance = null;
				}
				
				if(progBar != null)
					progBar.dispose();
				
			}
		});
        KillSwitchManagerFactory.getManager().removeListener(LISTENER);
	}


	/**
	 * Example: for outboundActivity while trading, the title is "Kill Switch - Halt" and the text
	 * reads "You are about to Halt all new outbound orders. Do you wish to continue?".
	 */
	private int getConfirmation(Object source)
    {
    	String message = null;
    	if(source == outboundActivity)
    		message = allowOBActivity ? "Halt all new outbound orders" : "Re-enable trading";
    	else
    		message = confMsgMap.get(source);
        // The cast holds because every source passed here is one of this panel's buttons.
        String title = "Kill Switch - " + ((JButton)source).getText();
        String confMsg = MessageFormat.format(CONFIRMATION_FORMAT, message);
        
        return JOptionPane.showConfirmDialog(this, confMsg, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    }

    

    private JButton getActionButton(String text, Icon icon)
    {
        JButton button = new JButton(text);
        if(icon != null) button.setIcon(icon);
        button.setHorizontalAlignment(SwingConstants.CENTER);
        return button;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        final Object source = e.getSource();
        // Runs on the event thread; any answer other than Yes, including dismissing the prompt,
        // cancels the action.
        if(getConfirmation(source) != JOptionPane.YES_OPTION)
            return;
        
        // Manager calls run off the event thread so the window stays responsive while orders are
        // cancelled.
        SimpleExecutorServices.runInNonEDT(new Runnable() {
			
			@Override
			public void run()
			{
				handleActions(source);
			}
		}, false);
    }

    
    /**
     * Dispatches by button identity; each branch makes one manager call.
     */
    private void handleActions(Object source)
	{
    	IKillSwitchManager manager = KillSwitchManagerFactory.getManager();
        if(source == panic)
        {
            manager.panic();
            // Marks outbound activity halted locally without waiting for the manager's status
            // event.
            updateOutboundActivityStats(false);
        }
        else if(source == outboundActivity)
        {
            // The toggle direction follows the flag as it stands when the action runs.
            if(allowOBActivity)
            {
                manager.suspendOutBoundActivity();
                updateOutboundActivityStats(false);
            }
            else
            {
                manager.resumeOutBoundActivity();
                updateOutboundActivityStats(true);
            }
        }
        else if(source == cancelAll)
        {
            manager.cancelAllOpenOrders();
        }
        else if(source == cancelBuy)
        {
            manager.cancelOpenBuyOrders();
        }
        else if(source == cancelSell)
        {
            manager.cancelOpenSellOrders();
        }
        else if(source == close)
        {
        	// Reached from the Close button only after its confirmation has been accepted.
        	close();
        }
	}

    /**
     * Builds the dialog owned by the window that holds the given component.
     */
    private void launch(Component parent)
    {
        Window window = JideSwingUtilities.getWindowForComponent(parent);
        dialog = new JDialog(window);
        dialog.setTitle("Kill Switch"); //$NON-NLS-1$
        dialog.setContentPane(this);
        dialog.pack();
        // The window close box does nothing by itself; the listener below routes it through the
        // same confirmation and close path as the Close button.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.setResizable(false);
        if(window != null)
        {
            // Reuses the owner window's first icon when it has any.
            List<Image> icons = window.getIconImages();
            if(icons != null && !icons.isEmpty())
                dialog.setIconImage(icons.get(0));
        }
        MultiMonitorUtilities.centerComponent(dialog);
        dialog.addWindowListener(new WindowAdapter(){
            @Override
            public void windowClosing(WindowEvent e)
            {
            	// Confirms with the Close button's wording, so the title reads "Kill Switch -
            	// Close".
            	if(getConfirmation(close) == JOptionPane.YES_OPTION)
            	{
	                super.windowClosing(e);
	                close();
            	}
            }
            
        });
        dialog.setVisible(true);
    }
    
    /**
     * Expects launch to have created the dialog already.
     */
    public void bringOnTop()
    {
    	dialog.toFront();
    }
}
