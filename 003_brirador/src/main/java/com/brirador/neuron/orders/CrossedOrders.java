/*
 * Fills selected cross tickets in one batch at a price source the user picks. fillCrosses checks
 * every ticket and asks for the price source in a dialog. It then builds one fill per ticket for
 * its leaves shares, priced through getCrossPrice, and hands the fills that carry shares to the
 * connection's transaction manager as manual fills.
 */
package com.brirador.neuron.orders;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CrossedOrders{

	/**
	 * Synchronized on the class, so two fill runs never interleave. Any ticket whose TargetSubID
	 * is not CROSS, in any letter case, aborts the whole call before the dialog shows, so nothing
	 * is filled.
	 */
	public static synchronized void fillCrosses (Ticket tickets[],Component owner) throws Exception
	{
		int i;
		
		for (i = 0; i < tickets.length; i++)
		{
			if(!"CROSS".equalsIgnoreCase(tickets[i].getTargetSubID()))
			{
				throw new Exception("Select tickets with TargetSubID = CROSS."); 
			}

		}

		JPanel jp = new JPanel();
		jp.setLayout(new GridLayout(1,2));
		jp.add(new JLabel("Fill at: "));
		// The item order is the index getCrossPrice switches on, so Ask is 0 and OrdPrx is 4;
		// reordering this array changes which price is used.
		JComboBox jb = new JComboBox(
				new String[]
				    {"Ask","Bid","Last","MidMkt","OrdPrx","PrClose",
				    		
				    }
				);
		jb.setSelectedItem("OrdPrx");
		jp.add(jb);

		// Cancel, or closing the dialog, returns without creating any fill.
		if (JOptionPane.OK_OPTION!=JOptionPane.showConfirmDialog(owner,jp,"Fill Price",JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE))
			return;

		int priceType = jb.getSelectedIndex();

		ArrayList erl = new ArrayList();
		Execution e;

		
		for (i = 0; i < tickets.length; i++)
		{
			e = tickets[i].createFill(getCrossPrice(tickets[i],priceType),tickets[i].getLeavesShares(),"CROSS" ,Fields.getCurrentTime());
			e.SenderCompID="PAPER";	

			// Only fills with a positive share count are collected and sent.
			if (e.LastShares > 0)
				erl.add(e);
		}

		try
		{
			ZConnection zcon = null;

			if (erl.size() > 0)
			{
				zcon = ZConnection.getInstance();
				zcon.getTransactionManager().manualFill((Execution[])erl.toArray(new Execution[erl.size()]),null,false,false);
			}
		}
		catch (java.lang.Throwable e1)
		{
			// Failures from the submission are logged and rethrown as a plain Exception carrying
			// only the message; exceptions from createFill above are not caught here.
			Log.error("ZOrbaGUI","FillCrossedOrder()",e1.getMessage());
			throw new Exception(e1.getMessage());
		}
	}


	private static double getCrossPrice (Ticket t, int priceType)
	{
		switch(priceType)
		{
		case 0: //Ask
			return (QuoteProvider.getQuote(t.getSymbol()).getAsk());

		case 1: //Bid
			return(QuoteProvider.getQuote(t.getSymbol()).getBid());
			

		case 2: //Last
			return(QuoteProvider.getQuote(t.getSymbol()).getLast());
			

		case 3: //MidMkt
			return(QuoteProvider.getQuote(t.getSymbol()).getMidMarket());
			

		case 4: //OrdPrx
			return(t.getOrderPrice());
			

		case 5: // PrClose
			return(QuoteProvider.getQuote(t.getSymbol()).getPriorClose());
		}

		// An index outside 0 to 5 yields a price of 0.
		return 0;
	}
}
