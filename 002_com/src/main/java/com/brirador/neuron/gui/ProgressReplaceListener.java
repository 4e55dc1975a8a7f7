package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.IReplaceListener;
import com.brirador.base.ReplaceEvent;
import com.brirador.base.Ticket;
import com.brirador.base.TicketException;
import com.brirador.base.Wave;
import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class listens to IReplaceListener notifications and displays progress/errors to the user.
 * It also provides error logging.
 */
public class ProgressReplaceListener implements IReplaceListener
{
	/**
	 * Holds the single instance. It is written only inside the synchronized getInstance.
	 */
	private static volatile ProgressReplaceListener singleton;

	// Use the progress combo box as the way of communicating progress to the user.
	private ProgressComboBox progressComboBox;

	/**
	 * Constructor
	 */    
	private ProgressReplaceListener()
	{
	    // The combo box is fetched once, here. Every later progress and error message goes to this
	    // same box.
	    progressComboBox = StatusController.getInstance().getProgressComboBox();
	}

	/**
	 * This method returns the instance of this singleton to the client.
	 * 
	 *  @return ProgressReplaceListener - an instance of this singleton.
	 */
	public static synchronized ProgressReplaceListener getInstance()
	{
	    // The whole method is synchronized, so concurrent first callers still create only one
	    // instance.
	    if (singleton == null)
	    {
	        singleton = new ProgressReplaceListener();
	    }

	    return singleton;
	}

	/**
	 * This method assembles an error message based upon the Throwable hierarchy.
	 * 
	 * @param replaceEvent - the ReplaceEvent instance.
	 * @return String - the error message.
	 */
	private String getErrorMessage(ReplaceEvent replaceEvent)
	{
	    // An empty result makes displayError end the line with "." instead of ": message".
	    if (replaceEvent == null)
	    {
	        return "";
	    }

	    Throwable t = replaceEvent.getException();

	    if (t == null)
	    {
	        return "";
	    }

	    // Initialize to an error message.
	    String message = t.getMessage(); 

	    // If the top exception has no message, the result is empty, even when a cause in the chain
	    // has one.
	    if (message == null)
	    {
	        return "";
	    }

	    // Drill down to the message of the end cause of the error.
	    while((t = t.getCause()) != null)
	    {
	        String msg = t.getMessage();

	        if (msg != null)
	        {
	            message = msg;
	        }
	    }

	    StringBuffer sb = new StringBuffer();
	    // CR and LF are dropped and the lines are joined with no separator. For example,
	    // "bad\r\nprice" becomes "badprice".
	    StringTokenizer tokenizer = new StringTokenizer(message, "\n\r");

	    while(tokenizer.hasMoreTokens())
	    {
	        sb.append(tokenizer.nextToken());
	    }

	    return sb.toString().trim();
	}

	/**
	 * This method returns a text ID of the entity that is being replaced.
	 * 
	 * @param replaceEvent - the ReplaceEvent instance.
	 * @return String - the ID string.
	 */
	private String getID(ReplaceEvent replaceEvent)
	{
	    Basket basket = null;

	    // Source types 0 to 3 are basket, basket list, wave and ticket. Any other value falls
	    // through to "???".
	    switch(replaceEvent.getSourceType())
	    {
	        // Single basket
	        case 0:
	            
	            basket = replaceEvent.getBasket();
	            
	            if (basket == null)
	            {
	                return "basket ???";
	            }
	            else
	            {
	                return "orders(s) within basket " + basket.getID();
	            }
	            
	        // List of baskets
	        case 1:

	            List basketList = replaceEvent.getBasketList();

	            // A null or empty list gives the same placeholder.
	            if (basketList == null || basketList.size() == 0)
	            {
	                return "baskets ???";
	            }
	            else if (basketList.size() == 1)
	            {
	                // A one-element list is described by that basket's ID rather than by a count.
	                basket = (Basket)basketList.get(0);

	                if (basket == null)
	                {
	                    return "basket ???";
	                }
	                else
	                {
	                    return "order(s) in basket " + basket.getID();
	                }
	            }
	            else
	            {
	                // Only the count is shown here. For example, three baskets give "order(s)
	                // within 3 baskets".
	                return "order(s) within " + basketList.size() + " baskets";
	            }
	            
	        // Wave
	        case 2:

	            Wave wave = replaceEvent.getWave();

	            if (wave == null)
	            {
	                return "wave ???";
	            }
	            else
	            {
	                return "wave " + wave.getID();
	            }
	            
	        // Ticket
	        case 3:

	            Ticket ticket = replaceEvent.getTicket();

	            if (ticket == null)
	            {
	                return "ticket ???";
	            }
	            else
	            {
	                return "ticket " + ticket.getID();
	            }
	    }
	    
	    return "???";
	}

	/**
	 * This method is called when a replace process starts.
	 * 
	 * @param replaceEvent - the ReplaceEvent instance.
	 */
    public void replaceStarted(ReplaceEvent replaceEvent)
    {
        // Start animating the progress bar.
        progressComboBox.startAnimation();
        
        // Display message to user.
        String id = getID(replaceEvent);
        String displayMessage = "Sending replace request for " + id + "...";
        progressComboBox.addMessage(displayMessage, ProgressComboBox.MessageType.NORMAL);
        Log.notice("ProgressReplaceListener", "replaceStarted", displayMessage);
    }

    /**
     * This method is called when a replace process completes.
     * 
     * @param replaceEvent - the ReplaceEvent instance.
     */
    public void replaceCompleted(ReplaceEvent replaceEvent)
    {
        // Stop animating the progress bar.
        progressComboBox.stopAnimation();
        
        // Display message to user.
        String id = getID(replaceEvent);
        String displayMessage = "Replace request sent for " + id + ".";
        progressComboBox.addMessage(displayMessage, ProgressComboBox.MessageType.NORMAL);
        Log.notice("ProgressReplaceListener", "replaceCompleted", displayMessage);
    }

    /**
     * This method is called when a replace process fails.
     * 
     * @param replaceEvent - the ReplaceEvent instance.
     */
    public void replaceFailed(ReplaceEvent replaceEvent)
    {
        // Stop animating the progress bar.
        progressComboBox.stopAnimation();
        
        // Display message to user.
        String id = getID(replaceEvent);

        // Get the exception that led to the failure.
        Throwable t = replaceEvent.getException();

        // The class must equal TicketException exactly. A subclass takes the generic cause-chain
        // path below.
        if (t != null && t.getClass() == TicketException.class)
        {
            TicketException te = (TicketException)t;
            
            // When the error list is empty, the exception's own message is shown, not the deepest
            // cause's.
            if (te.getErrors().size() > 0)
            {
                displayErrors(te.getErrors(), id);
            }
            else
            {
                // Try getting the message from the exception at hand.
                displayError(te.getMessage() == null ? "" : te.getMessage(), id);
            }
        }
        else
        {
            // Try getting the message from the exception at hand.
            displayError(getErrorMessage(replaceEvent), id);
        }

        // Log the exception too.
        if (t != null)
        {
            // The full exception is logged after the user-facing lines are shown. A null exception
            // logs nothing.
            Log.error(this.getClass().getName(), "replaceFailed", t);
        }
    }

    /**
     * This method displays replacement exception errors when the number of errors is greater than one.
     * 
     * @param errors - an array list of error messages.
     * @param id - the ID of the entity for which the replacement failed.
     */
    private void displayErrors(ArrayList errors, String id)
    {
        int size = errors.size();

        // A single error is shown inline after the header text, with no numbering.
        if (size == 1)
        {
            displayError((String)errors.get(0), id);
        }
        else
        {
            Log.notice("ProgressReplaceListener", "replaceFailed", "Replacement of " + id + " failed due to the following:");
            progressComboBox.addMessage("Replacement of " + id + " failed due to the following:", ProgressComboBox.MessageType.ERROR);

            for (int i = 0; i < size; i++)
            {
                // Numbering starts at 1. For example, the first entry reads "1. <error>".
                String displayMessage = (i + 1) + ". " + (String)errors.get(i);
                progressComboBox.addMessage(displayMessage, ProgressComboBox.MessageType.ERROR);
                Log.notice("ProgressReplaceListener", "replaceFailed", displayMessage);
            }
        }
    }

    /**
     * This method displays replacement errors.
     * 
     * @param errorMessage - the error message.
     * @param id - the ID of the entity for which the replacement failed.
     */
    private void displayError(String errorMessage, String id)
    {
        // An empty message ends the line with "."; otherwise the message follows ": ". For
        // example, "Replacement of wave W1 failed: timeout".
        errorMessage = errorMessage.length() > 0 ? (": " + errorMessage) : ".";
        String displayMessage = "Replacement of " + id + " failed" + errorMessage;
        progressComboBox.addMessage(displayMessage, ProgressComboBox.MessageType.ERROR);
        Log.notice("ProgressReplaceListener", "replaceFailed", displayMessage);
    }
}
