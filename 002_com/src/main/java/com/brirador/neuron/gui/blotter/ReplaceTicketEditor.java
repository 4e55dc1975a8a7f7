/*
 * Inline editor for replacing outbound tickets from a blotter row. configureGui fills the
 * parameter panel from the single selected ticket's stored replace parameters or from the ticket
 * itself, and storeMessageParameters saves edits back. doOperation validates the panel, builds
 * replace data and, after an optional confirmation, queues the replace of each ticket on the task
 * queue. Activation depends on a GUI configuration switch and on how many selected tickets the
 * user profile may replace.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.ICreateWaveParameters;
import com.brirador.base.ReplaceData;
import com.brirador.base.Ticket;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ProgressReplaceListener;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.neuron.gui.validator.ConfirmValidationAdapter;
import com.brirador.neuron.gui.validator.ConfirmValidationListener;
import com.brirador.neuron.orders.ReplacingOrders;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ComponentSettings;
import com.aldavio.config.GUIConfiguration;

import java.util.ArrayList;

public class ReplaceTicketEditor extends AbstractReplaceEditor
{
	private static final String RESOURCE_KEY = "qc_replace_ticket";

	public ReplaceTicketEditor(BasicBlotter blotter)
	{
		super(blotter);
	}

	/**
	 * Only a single selected Ticket is configured; in grouped mode a group row skips the stored
	 * parameters and falls back to preparing from the ticket.
	 */
	protected void configureGui()
	{		
		Ticket ticket = getTicket();
		if (ticket != null)
		{
			ICreateWaveParameters parms = null;
			if (getBlotter().isGroupingOn())
			{
				if (! getBlotter().groupedTableModel.isGroupRow(row))
				{
					parms = ticket.getReplaceParameters();
				}
				else
				{
					parms = null;
				}
			}
			else
			{
				parms = ticket.getReplaceParameters();
			}
			if (parms != null)
			{
				contentPanel.configureComponents(ticket.getSymbol(), ticket.getLastPx(), parms);
			}
			else
			{
				contentPanel.prepareForTicketReplace(ticket);
			}
		}
	}

	protected BlotterMsgParmsPanel createParmsPanel()
	{
		return new BlotterMsgParmsPanel(settings, 
				1,
		true, true);
	}

	protected boolean shouldActivateComponent()
	{
		// Counts the selected tickets that the user profile may replace and that allow replacing;
		// the count then passes through the group-row rule, with a flag telling whether more than
		// one value is selected.
		if (GUIConfiguration.isEnabled(
				"outboundticket.quick.replace"))
		{
			int allowCount = 0;
			for (int i = 0, length = values.length; i < length; i++)
			{
				if (values[i] instanceof Ticket)
				{
					Ticket ticket = (Ticket) values[i];
					if (ZConnection.getInstance().getUserProfile().
							canReplace(ticket) && ticket.isReplaceAllowed())
					{
						allowCount++;
					}
				}
			}
			allowCount = shouldActivateGroupComponent(allowCount, values.length > 1);
			return allowCount > 0;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * A ticket inside a basket is price-checked against the basket's entry for its symbol, any
	 * other against the ticket itself; every value must be a Ticket.
	 */
	protected void validatePrice(Object[] values, int priceType, double priceDelta)
	throws Throwable
	{
		Ticket t;
		BasketSymbolStatus bss;
		for (int i = 0, length = values.length; i < length; i++)
		{
			t = (Ticket) values[i];
			if (t.getBasket() != null)
			{
				bss = t.getBasket().getSymbol(t.getSymbol());
				checkPrice(bss, priceType, priceDelta);
			}
			else
			{
				checkPrice(t, priceType, priceDelta);
			}
		}
	}

	/**
	 * Saves panel edits onto the single selected ticket, except on a group row in grouped mode, so
	 * configureGui can restore them later.
	 */
	protected void storeMessageParameters()
	{
		if (shouldActivateComponent())
		{
			try
			{
				Ticket ticket = getTicket();
				if (ticket != null)
				{
					if (getBlotter().isGroupingOn())
					{
						if (! getBlotter().groupedTableModel.isGroupRow(row))
						{
							ticket.setReplaceParameters(contentPanel.getMessageParameters());
						}
					}
					else
					{
						ticket.setReplaceParameters(contentPanel.getMessageParameters());
					}
				}
			} 
			catch (Throwable e)
			{
			}
		}
	}

	/**
	 * Price fields are enabled only for one replaceable ticket whose chosen order type is a limit
	 * type.
	 */
	protected boolean shouldEnablePriceComponents()
	{
		Ticket ticket = getTicket();
		if (ticket != null && shouldActivateComponent())
		{
			return ZOrder.isLimit(contentPanel.getOrdType());
		}
		else
		{
			return false;
		}
	}

	protected String getResourceKey()
	{
		return RESOURCE_KEY;
	}

	public void doOperation()
	{
		if (shouldActivateComponent())
		{		
			ComponentSettings settings = getSettings();
			String	parmStr		= "";
			ReplaceData		data;
			try
			{
				MessageParameters parms = contentPanel.getMessageParameters();
				// A failed check raises MsgParametersException, which is shown below as a
				// validation error before anything is sent.
				parms.validate((short) 300);
				parmStr = formatMessageParameters(parms);
				data = getReplaceData(parms, values);
				data.setOrderQuantity(parms.getQuantity());
				// One ticket uses the prompt that reports back through a listener, so its replace
				// happens in confirmationSuccessful; several tickets use a yes/no prompt and are
				// replaced only when it returns true.
				if (values.length == 1)
				{
					if (GuiConfigManager.getInstance().getConfig().isAskForConfirmation())
					{
						ConfirmValidationListener listener = new ReplaceTicketEditorConfirmValidationListener(
								new Ticket[] { (Ticket) values[0] }, data, parmStr);
						ReplacingOrders.promptReplace(MainPTSFrame.getInstance(), (Ticket)values[0], data, listener);
					}
					else
					{
						replaceTickets(new Ticket[] { (Ticket) values[0] }, data, settings, parmStr);
					}
				}
				else
				{
					ArrayList<Ticket> list = new ArrayList<Ticket>();
					Ticket t;
					for (int i = 0, length = values.length; i < length; i++)
					{
						t = (Ticket) values[i];
						// For several tickets, only open orders that the user may replace and that
						// allow replacing are sent; if none remain, nothing happens.
						if (t.isOpenOrder() && ZConnection.getInstance().getUserProfile().
								canReplace(t) && t.isReplaceAllowed())
						{
							list.add(t);
						}
					} 
					Ticket[] tickets = list.toArray(new Ticket[list.size()]);
					if (tickets.length > 0)
					{
						if (GuiConfigManager.getInstance().getConfig().isAskForConfirmation())
						{
							if (ReplacingOrders.promptReplace(tickets, data))
							{
								replaceTickets(tickets, data, settings, parmStr);
							}
						}	
						else
						{
							replaceTickets(tickets, data, settings, parmStr);
						}
					}
				}
			}
			catch (MsgParametersException me)
			{
				ErrorMessages.showError(me.getMessage(), "Validation Error");
			}
			catch (Throwable t)
			{
				ErrorMessages.showError(t.getMessage());
				Log.error("ReplaceTicketEditor", "doOperation", t);
			}
		}
	}

	/**
	 * Holds the tickets, replace data and parameter text until the user confirms, then replaces
	 * them with the editor's current settings.
	 */
	private class ReplaceTicketEditorConfirmValidationListener extends ConfirmValidationAdapter
	{
		private Ticket tickets[];
		private ReplaceData rdata;
		private String parmsString;
		
		public ReplaceTicketEditorConfirmValidationListener(Ticket[] tickets, ReplaceData rdata, String parms)
		{
			super();
			this.tickets = tickets;
			this.rdata = rdata;
			this.parmsString = parms;
		}

		public void confirmationSuccessful() 
		{
			replaceTickets(tickets, rdata, parmsString);
		}
		
	}

	private void replaceTickets(Ticket[] tickets, ReplaceData data, String parmStr)
	{
		final ComponentSettings settings = getSettings();
		replaceTickets(tickets,data,settings,parmStr);
	}
	
	private void replaceTickets(Ticket[] tickets, final ReplaceData data, final ComponentSettings settings, final String parmStr)
	{
		final Ticket[] pass = tickets;
		// The work runs later on the task queue; each ticket is replaced inside its own try, so
		// one failure is shown and the rest still go ahead.
		taskQueue.enqueue(new Runnable()
				{
					public void run()
					{
						for (int i = 0, length = pass.length; i < length; i++)
						{
							try
							{
								Ticket ticket = pass[i];
								// The user event, with the ticket ID and the formatted parameters,
								// is logged only when settings exist.
								if (settings != null)
								{
									Log.userEvent(resourceBundleUtility.getMessage(
											"replacing_ticket", 
											new Object[] { ticket.getID(), parmStr } ));
								}
								ticket.replace(
										data, ProgressReplaceListener.getInstance());								
							}
							catch (Throwable t)
							{
								ErrorMessages.showError(t);
							}
						}
					}
				});
	}

	/**
	 * Returns a ticket only when exactly one value is selected and it is a Ticket, so with several
	 * selected the single-ticket steps do nothing.
	 */
	private Ticket getTicket()
	{
		if (values != null && values.length == 1)
		{
			return values[0] instanceof Ticket? (Ticket) values[0] : null;
		}
		else
		{
			return null;
		}
	}
}
