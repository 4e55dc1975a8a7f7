package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.CancelEvent;
import com.brirador.base.ICancelListener;
import com.brirador.base.Ticket;
import com.brirador.base.TicketException;
import com.brirador.base.Wave;
import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Controls the components associated with cancel requests
 */

public class ProgressCancelListener implements ICancelListener
{

    /**
	 * Invoked before a cancel request is performed. This event is called in the same thread as the caller.
	 * 
	 * @param     cancelEvent     - An event object describing the cancel request.
	 */
	public void cancelStarted( CancelEvent cancelEvent )
	{
		// Each started cancel must end in exactly one of cancelCompleted or cancelFailed, because
		// both stop the animation counted here.
		progressComboBox.startAnimation();
		String id = getID( cancelEvent );
		String displayMessage = "Sending cancel request for " + id + "...";
		progressComboBox.addMessage( displayMessage, ProgressComboBox.MessageType.NORMAL );
		Log.notice( "ProgressCancelListener", "cancelStarted", displayMessage );
	}




	/**
	 * Invoked after a cancel request is performed successfully. This event is called in the same thread as the caller.
	 * 
	 * @param     cancelEvent     - An event object describing the cancel request.
	 */
	public void cancelCompleted( CancelEvent cancelEvent )
	{
		progressComboBox.stopAnimation();
		String id = getID( cancelEvent );
		String displayMessage = "Cancel request sent for " + id + ".";
		progressComboBox.addMessage( displayMessage, ProgressComboBox.MessageType.NORMAL );
		Log.notice( "ProgressCancelListener", "cancelCompleted", displayMessage );
	}




	/**
	 * Invoked after a cancel request fails. This event is called in the same thread as the caller.
	 * 
	 * @param     cancelEvent     - An event object describing the cancel request.
	 */
	public void cancelFailed( CancelEvent cancelEvent )
	{
		progressComboBox.stopAnimation();
		String id = getID( cancelEvent );
		Throwable t = cancelEvent.getException();

		// Exact class match: a subclass of TicketException takes the generic path below and its
		// error list is not shown.
		if ( t != null && t.getClass() == TicketException.class )
		{
			TicketException e = (TicketException)t;
			if ( e.getErrors().size() > 0 )
			{
				displayErrors( e.getErrors(), id );
			}
			else
			{
				displayError( e.getMessage(), id );
			}
		}
		else
		{
			displayError( getErrorMessage( cancelEvent ), id );
		}

		if ( t != null )
		{
			// Logged whichever branch produced the displayed message.
			Log.error( this.getClass().getName(), "cancelFailed", t );
		}
	}
	
	/**
	 * A single error reads like a plain failure line. Two or more get a header plus numbered lines
	 * starting at 1, e.g. "1. a", "2. b". Each element is cast to String.
	 */
	private void displayErrors( ArrayList errors, String id )
	{
		int size = errors.size();
		if ( size == 1 ) 
		{
			displayError( (String)errors.get( 0 ), id );
		}
		else
		{	
			Log.notice( "ProgressCancelListener", "cancelFailed", "Cancellation of " + id + " failed due to the following:" );
			progressComboBox.addMessage( "Cancellation of " + id + " failed due to the following:", ProgressComboBox.MessageType.ERROR );
	
			for ( int i=0; i<size; i++ )
			{
				String displayMessage = (i+1) + ". " + (String)errors.get( i );
				progressComboBox.addMessage( displayMessage, ProgressComboBox.MessageType.ERROR );
				Log.notice( "ProgressCancelListener", "cancelFailed", displayMessage );
			}
		}
	}
	
	private void displayError( String errorMessage, String id )
	{
		// Null or empty text ends the line with a period, e.g. "Cancellation of wave X failed.";
		// otherwise it becomes ": " plus the text.
		errorMessage 	= errorMessage != null && errorMessage.length() > 0 ? ": " + errorMessage : ".";
		String displayMessage 	= "Cancellation of " + id + " failed" + errorMessage;
		progressComboBox.addMessage( displayMessage, ProgressComboBox.MessageType.ERROR );
		Log.notice( "ProgressCancelListener", "cancelFailed", displayMessage );

	}
		


	/**
	 * Returns the error message for the error which occurred. Attempts to find the lowest level
	 * error message by recursing the causes inside the exception. Also strips any endlines inside
	 * the message to present it all on one line.
	 * 
	 * @param cancelEvent the event which caused the error to occur. 
	 * @return a nice and pretty message with out any endlines.
	 */
	private String getErrorMessage( CancelEvent cancelEvent )
	{
		if ( cancelEvent == null ) return "";

		Throwable t		= cancelEvent.getException();

		if ( t == null ) return "";

		String message	= t.getMessage();
		if ( message == null ) return "";

		// The deepest cause with a non-null message wins. For example, "A" caused by "B", caused
		// by one with no message, gives "B". A null top-level message returns "" without looking
		// at the causes.
		while ( (t=t.getCause()) != null )
		{
			String	msg	= t.getMessage();
			if ( msg != null )
			{
				message	= msg;
			}
		}

		// strip out junk in the string.
		StringBuffer		sb	= new StringBuffer();
		// Splits on CR and LF and joins the pieces with nothing between them, so "line1\r\nline2"
		// becomes "line1line2".
		StringTokenizer		st	= new StringTokenizer( message, "\n\r" );

		while ( st.hasMoreTokens() )
		{
			sb.append( st.nextToken() );
		}

		return sb.toString().trim();
	}




	/**
	 * Get the ID of the source for use in displaying messages
	 * 
	 * @param	cancelEvent	the event we are using to get the ID
	 * @return	String containing source ID 
	 * 
	 */
	private String getID( CancelEvent cancelEvent )
	{
		Basket 	basket;
		Ticket  ticket;
		Wave	wave;

		// source types: 0 = basket, 1 = basket list, 2 = wave, 3 = ticket
		switch ( cancelEvent.getSourceType() )
		{
		case 0:
			basket = cancelEvent.getBasket();
			if ( basket == null )
			{
				return "basket ???";
			}
			return "basket " + basket.getID();

		case 1:
			List basketList = cancelEvent.getBasketList();
			if ( basketList == null || basketList.size() == 0 )
			{
				return "baskets ???";
			}
			if ( basketList.size() == 1 )
			{
				basket = (Basket)basketList.get( 0 );
				if ( basket == null )
				{
					return "basket ???";
				}
				return "basket " + basket.getID();
			}
			// More than one basket is reported only as a count, e.g. "3 baskets".
			return basketList.size() + " baskets";

		case 2:
			wave = cancelEvent.getWave();
			if ( wave == null )
			{
				return "wave ???";
			}
			return "wave " + wave.getID();

		case 3:
			ticket = cancelEvent.getTicket();
			if ( ticket == null )
			{
				return "ticket ???";
			}
			return "ticket " + ticket.getID();

		default:
			return "???";
		}
	}

	
	
	
	private ProgressCancelListener()
	{
		// The combo box is looked up once, when the singleton is first created.
		progressComboBox	= StatusController.getInstance().getProgressComboBox();
	}
	
	
	
 	
	/**
	 * Double-checked locking; it relies on the volatile field so other threads see a fully built
	 * instance.
	 */
	public static ProgressCancelListener getInstance()
	{
		if ( singleton == null )
		{
			synchronized ( ProgressCancelListener.class )
			{
				if ( singleton == null )
				{
					singleton = new ProgressCancelListener();					
				}
			}
		}
		return singleton;		
	}
	
	
	
	
     /**
	 * Our local pointer to the progress combo box related components
	 */
	private ProgressComboBox	progressComboBox;

   /**
    * Singleton instance
    */
   private volatile static ProgressCancelListener singleton;
	
}
