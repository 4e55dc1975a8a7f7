/*
 * Renders the replace-ticket control in a blotter cell, following the editor: the panel is filled
 * from the single selected ticket and the price fields follow the order type. The control
 * activates only when the GUI configuration switch is on and some selected ticket may be replaced.
 * When it cannot activate, it records a reason for the user. Its colors follow the ticket's basket
 * status and side.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.ICreateWaveParameters;
import com.brirador.base.Ticket;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.TableColorChooser;
import com.brirador.sahara.communicator.ZConnection;
import com.aldavio.config.GUIConfiguration;

import java.awt.Color;
import java.util.Iterator;

import javax.swing.UIManager;

public class ReplaceTicketRenderer extends AbstractReplaceRenderer
{
	private static final String RESOURCE_KEY = "qc_replace_ticket";

	/**
	 * Fixed width in pixels, reported by getComponentWidth.
	 */
	private final int PREFERRED_WIDTH = 365;

	public ReplaceTicketRenderer(BasicBlotter blotter)
	{
		super(blotter, RESOURCE_KEY, true);
	}

	public void configureGui()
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
		else
		{
			// Without a single ticket the panel is reset to empty values.
			contentPanel.configureComponents(null, 0.0, null);
		}
	}

	public int getComponentWidth()
	{
		return PREFERRED_WIDTH;
	}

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

	public boolean shouldActivateComponent()
	{
		if (GUIConfiguration.isEnabled(
				"outboundticket.quick.replace"))
		{
			int allowCount = 0;
			// Both flags start true and are cleared by any ticket that the profile rejects or that
			// disallows replacing; they choose the disabled message.
			boolean belongsToOurUserGroup = true;
			boolean canReplace = true;
			for (Object value : values)
			{
				if (value instanceof Ticket)
				{
					Ticket ticket = (Ticket) value;
					boolean belongs = ZConnection.getInstance().getUserProfile().
							canReplace(ticket);
					if (belongs)
					{
						if (ticket.isReplaceAllowed())
						{
							allowCount++;
						}
						else
						{
							canReplace = false;
						}
					}
					else
					{
						belongsToOurUserGroup = false;
					}
				}
			}
			// The wrong-user-group message wins over the disallowed one; when no value is a
			// Ticket, both flags stay true and the previous reason is left as it was.
			if (allowCount == 0)
			{
				// display a helpful message
				if (! belongsToOurUserGroup)
				{
					setDisabledReason(
							resourceBundleUtility.getMessage(
							"wrong_usergroup"));
				}
				else if (! canReplace)
				{
					setDisabledReason(
							resourceBundleUtility.getMessage(
							"replace_disallowed"));
				}
			}
			else
			{
				setDisabledReason(null);
			}
			allowCount = shouldActivateGroupComponent(allowCount, values.size() > 1);
			return allowCount > 0;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Starts from the look-and-feel table background and switches to the basket status color when
	 * the chooser has one.
	 */
	protected Color getActiveBackground()
	{
		Color background = UIManager.getColor("Table.background");    
		Ticket ticket = getTicket();
		if (ticket != null)
		{
			Color color = TableColorChooser.getColor(ticket.getBasketStatus());
			if (color != null)
			{
				background = color;
			}
		}
		return background;
	}

	protected Color getTextColor()
	{
		Color foreground = UIManager.getColor("Table.foreground");
		Ticket ticket = getTicket();
		if (ticket != null)
		{
			// For a single ticket, the side decides the text color.
			foreground = TableColorChooser.getTextColor(ticket.getSide());
		}
		return foreground;
	}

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
	 * Drops the single value and each listed value that is a ticket from the given basket; the
	 * iterator's remove lets items go during the loop without a concurrent modification error.
	 */
	public void clearBasketItems(String basketID)
	{
		if (value instanceof Ticket)
		{
			Ticket ticket = (Ticket) value;
			if (ticket != null && ticket.getBasketID().equals(basketID))
			{
				value = null;
			}
		}
		if (values != null)
		{
			for (Iterator<?> i = values.iterator(); i.hasNext(); )
			{
				Object item = i.next();
				if (item instanceof Ticket)
				{
					Ticket ticket = (Ticket) item;
					if (ticket != null && ticket.getBasketID().equals(basketID))
					{
						i.remove();
					}
				}
			}
		}
	}
	
	/**
	 * Same single-selection rule as the editor, but over a list of values.
	 */
	private Ticket getTicket()
	{
		if (values != null && values.size() == 1)
		{
			return values.get(0) instanceof Ticket? (Ticket) values.get(0) : null;
		}
		else
		{
			return null;
		}
	}

}
