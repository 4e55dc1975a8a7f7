/*
 * Shows outbound tickets in a blotter. It registers seven permanent filters, a toolbar and a popup
 * menu. Toolbar clicks reach actionPerformed, which sends each one to a handler. Each handler
 * checks the selection, shows an error if it is wrong, and otherwise hands the tickets to a static
 * order helper or to the main frame's order blotter. Acknowledging and rejecting cancel/replace
 * requests run on their own threads. The button fields and CROSS_FILTER are filled in by
 * addToolbarButtons and loadPermanentFilters, and actionPerformed and showCrosses depend on those
 * values.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Ticket;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.TicketMethods;
import com.brirador.neuron.filter.outboundticket.outboundticketfilterAll_Filled;
import com.brirador.neuron.filter.outboundticket.outboundticketfilterAll_Open;
import com.brirador.neuron.filter.outboundticket.outboundticketfilterBuy_Orders;
import com.brirador.neuron.filter.outboundticket.outboundticketfilterCross;
import com.brirador.neuron.filter.outboundticket.outboundticketfilterRejected;
import com.brirador.neuron.filter.outboundticket.outboundticketfilterSell_Orders;
import com.brirador.neuron.filter.outboundticket.outboundticketfilterUnacknowledged;
import com.brirador.neuron.gui.menus.AbstractPopupMenu;
import com.brirador.neuron.gui.menus.OutboundTicketPopupMenu;
import com.brirador.neuron.orders.CancelingOrders;
import com.brirador.neuron.orders.CrossedOrders;
import com.brirador.neuron.orders.OutboundOrders;
import com.brirador.neuron.orders.ReplacingOrders;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;
import com.brirador.utils.TicketCollection;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

public class OutboundTicketBlotter extends AbstractTicketBlotter
{
    /**
     * This holds the same filter instance that is registered as "crosses", so showCrosses can
     * apply it again. It stays null until loadPermanentFilters runs.
     */
    private ICustomFilter CROSS_FILTER;

    public static final String BLOTTER_NAME = "Outbound Ticket";

    public OutboundTicketBlotter( TicketCollection ticketCollection )
    {
	super( ticketCollection );
    }

    public String getResourceBundleKey()
    {
	return "outboundticket";
    }

    protected void loadPermanentFilters()
    {
        // The cross filter goes into the field before it is registered, so the toolbar action and
        // the filter list share one object.
        CROSS_FILTER = new outboundticketfilterCross();
	addPermanentFilter( CROSS_FILTER, "crosses" );
	addPermanentFilter( new outboundticketfilterAll_Filled(),"all_filled" );
	addPermanentFilter( new outboundticketfilterAll_Open(),"all_open" );
	addPermanentFilter( new outboundticketfilterBuy_Orders(),"buy_orders" );
	addPermanentFilter( new outboundticketfilterSell_Orders(),"sell_orders" );
	addPermanentFilter( new outboundticketfilterRejected(),"rejected" );
	addPermanentFilter( new outboundticketfilterUnacknowledged(),"unacknowledged" );
    }

    public String getBlotterName()
    {
        return BLOTTER_NAME;
    }


    public short getPTSDataType()
    {
	return 20;
    }

    public boolean isMenuDrivenAlgorithmsSupported()
    {
	return true;
    }

    protected int getMenuAlgorithmType()
    {
	return 9;
    }


    protected void
    addToolbarButtons()
    {
	// actionPerformed matches the event source against these fields by identity, so each button
	// must be stored here to be handled.
	cancelButton = addToolbarButton( "cancel" );
	replaceButton = addToolbarButton( "replace" );
	// The "admin_override" button is stored in fillButton and leads to adminOverride, not to
	// fillCrosses.
	fillButton = addToolbarButton( "admin_override" );
	statusButton = addToolbarButton( "status" );
	showCrossesButton = addToolbarButton( "crosses" );
    }

    public int
    getBlotterLayoutType()
    {
	return 12;
    }

    protected AbstractPopupMenu
    createPopupMenu()
    {
	return new OutboundTicketPopupMenu( this );
    }

    protected AbstractAccessMethod[]
    getAbstractAccessMethods()
    {
	return TicketMethods.OUTBOUND_TICKET_BLOTTER_COLUMNS;
    }

    protected void
    rowDoubleClicked( ArrayList tickets )
    {
	// Every ticket that was double-clicked is shown in the order blotter's ticket view.
	MainPTSFrame.getInstance().getOrderBlotter().getZorbaGUI().showTickets( tickets );

	// Only a single ticket is also loaded into the order entry blotter. For example,
	// double-clicking a group of three shows the details but leaves order entry unchanged.
	if ( tickets.size() == 1 )
	    MainPTSFrame.getInstance().getOrderEntryBlotter().setTicket((Ticket)tickets.get(0));
    }


    public void
    actionPerformed( ActionEvent ae )
    {
	Object source = ae.getSource();
	// Override and status pass the current selection in, while cancel and replace read the
	// selection themselves. A source that matches no button is ignored.
	if ( source == fillButton )
	    adminOverride( getSelectedTickets() );
	else if ( source == cancelButton )
	    cancel();
	else if ( source == replaceButton )
	    replace();
	else if ( source == statusButton )
	    requestStatus( getSelectedTickets() );
	else if ( source == showCrossesButton )
	    showCrosses();
    }


    public void
    showDetails()
    {
	List selectedObjects = getSelectedObjects();
	// An empty selection does nothing and shows no error, unlike the toolbar handlers.
	if ( selectedObjects.size() > 0 )
	{
	    MainPTSFrame.getInstance().getOrderBlotter().getZorbaGUI().showTickets( selectedObjects );
	    expandBottomPanel( 0.33 );
	}
    }


    public void
    rejectOrders( Ticket[] tickets )
    {
	// An empty array stops here with an error, so OutboundOrders never receives zero tickets.
	if ( tickets.length == 0 )
	{
	    ErrorMessages.showErrorMessage( "No tickets selected to reject." );
	    return;
	}
	OutboundOrders.rejectOrders( tickets );
    }


    /**
     * Acknowledges the given tickets on a background thread.
     */
    public void
    acknowledge( final Ticket[] tickets )
    {
	// The empty check runs on the caller's thread, so its error appears before any worker thread
	// starts.
	if ( tickets.length == 0 )
	{
	    ErrorMessages.showErrorMessage( "No tickets selected for acknowledgement." );
	    return;
	}

	// acknowledge on a separate thread
	new Thread()
	{
	    public void run()
	    {
		List badTickets;

		// acknowledgeTickets returns the tickets that failed, and its size goes into the message.
		// For example, two failures out of five give "2 of the selected tickets could not be
		// acknowledged."
		badTickets = OutboundOrders.acknowledgeTickets( tickets );
		// This error call runs on the worker thread, not the caller's thread.
		ErrorMessages.showErrorMessages( badTickets, 1,
						 badTickets.size() + " of the selected tickets could not be acknowledged." );
	    }
	}.start();
    }


    public boolean isCancelSupported()
    {
	return true;
    }

    public void
    cancel()
    {
	Ticket[] tickets = getSelectedTickets();
	if ( tickets.length == 0 )
	{
	    ErrorMessages.showErrorMessage( "No tickets selected for cancelation." );
	    return;
	}
	// The blotter passes itself so the cancel prompt has this blotter as its context.
	CancelingOrders.promptCancelTickets( tickets, this );
    }


    public boolean isReplaceSupported()
    {
	return true;
    }

    public void
    replace()
    {
	Ticket[] tickets = getSelectedTickets();
	if ( tickets.length == 0 )
	{
	    ErrorMessages.showErrorMessage( "No tickets selected for replacement." );
	    return;
	}

	OrderBlotter orderBlotter =  MainPTSFrame.getInstance().getOrderBlotter();
	// Two or more tickets open the bulk replace dialog against the order blotter. Exactly one
	// ticket gets the single-ticket replace prompt. The empty case has already returned.
	if ( tickets.length > 1 )
	    OrderModificationPanel.showReplaceDialog( tickets, orderBlotter );
	else
	    ReplacingOrders.promptReplaceTicket( tickets[0] );
    }


    public void
    requestStatus( Ticket[] tickets )
    {
	if ( tickets.length == 0 )
	{
	    ErrorMessages.showErrorMessage( "No tickets selected for status requests." );
	    return;
	}
	MainPTSFrame.getInstance().getOrderBlotter().promptOrderStatus( tickets, this );
    }


    public void
    adminOverride( Ticket[] tickets )
    {
	// Exactly one ticket is required. Zero tickets and two or more both get the same message.
	if ( tickets.length != 1 )
	{
	    ErrorMessages.showErrorMessage( "Please select a single ticket to override." );
	    return;
	}
	OrderBlotter orderBlotter = MainPTSFrame.getInstance().getOrderBlotter();
	// Any exception from the manual fill is shown to the user instead of being thrown to the
	// caller.
	try
	{
	    orderBlotter.addManualFill( tickets[0] );
	}
	catch ( Exception e )
	{
	    ErrorMessages.showErrorMessage( e );
	}
    }


    public void
    rejectCR( final Ticket[] tickets )
    {
	if ( tickets.length == 0 )
	{
	    ErrorMessages.showErrorMessage( "No tickets selected to reject cancel/replace." );
	    return;
	}

	// This follows the same pattern as acknowledge. The list of failed tickets sets the count in
	// the error message.
	new Thread()
	{
	    public void run()
	    {
		List badTickets = OutboundOrders.rejectCancelReplaces( tickets );
                ErrorMessages.showErrorMessages( badTickets, 1,
                                                 "Failed to reject cancel/replace requests for " +
                                                 badTickets.size() + " tickets." );
      	    }
    	}.start();
    }

    public void showCrosses()
    {
        try
        {
            // The steps run in order: apply the cross filter, unhide rows, then group by symbol.
            // If any step throws, the later steps are skipped and the exception is only logged,
            // with nothing shown.
            this.getFilter().startFiltering(CROSS_FILTER);
            showAllHiddenRows();
            groupByColumns(new String[] { TicketMethods.SYMBOL.getColumnName() });
        }
        catch ( Exception ex )
        {
            Log.logException( 4, ex );
        }
    }

    public void fillCrosses(Ticket[] tickets)
    {
        if ( tickets.length == 0 )
        {
            ErrorMessages.showErrorMessage( "No tickets selected for filling crossed orders." );
            return;
        }

        try
        {
            // An exception from filling is shown to the user, not thrown to the caller.
            CrossedOrders.fillCrosses( tickets, this );
        }
        catch ( Exception ex )
        {
            ErrorMessages.showErrorMessage( ex );
        }
    }

    /**
     * These fields are null until addToolbarButtons assigns them.
     */
    private JButton fillButton;
    private JButton cancelButton;
    private JButton replaceButton;
    private JButton showCrossesButton;
    private JButton statusButton;
}
