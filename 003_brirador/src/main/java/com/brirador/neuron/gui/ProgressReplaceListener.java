/*
 * Turns replace events into status messages. Each start, completion or failure adds a line to the
 * shared progress combo box and writes the same text to the log. Start begins the combo box
 * animation, and completion or failure stops it. getInstance supplies one shared instance. getID
 * describes what the event's source covers, getErrorMessage reduces the exception chain to one
 * line, and replaceFailed either lists the error strings of a TicketException or shows a single
 * message.
 */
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

public class ProgressReplaceListener implements IReplaceListener {
    /**
     * Fetched once, when the singleton is constructed; later changes to the controller's combo box
     * are not picked up here.
     */
    private ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();

    private static volatile ProgressReplaceListener singleton = null;
    private ProgressReplaceListener() {
    }
    @SuppressWarnings("unchecked")
	public static ProgressReplaceListener getInstance() {
        if (singleton == null) {
            Class c = progressReplaceListenerClass != null ? progressReplaceListenerClass : (progressReplaceListenerClass = classForName("com.brirador.neuron.gui.ProgressReplaceListener"));
            synchronized(c) {
                if (singleton == null) {
                    singleton = new ProgressReplaceListener();
                }
            }
        }
        return singleton;
    }

    /**
     * Returns an empty string when there is no event, no exception or no top-level message.
     * Otherwise the message of the deepest cause that has one wins. Line breaks are removed by
     * joining the pieces with nothing between them, so "bad\nvalue" becomes "badvalue", and the
     * result is trimmed.
     */
    private String getErrorMessage(ReplaceEvent replaceEvent) {
        if (replaceEvent == null)
            return "";

        Throwable t = replaceEvent.getException();
        if (t == null)
            return "";

        String msg = t.getMessage();
        if (msg == null)
            return "";

        while( ( t = t.getCause() ) != null ) {
            String tmpMsg = t.getMessage();
            if( tmpMsg != null )
                msg = tmpMsg;
        }
        StringBuffer buf = new StringBuffer();
        StringTokenizer st = new StringTokenizer( msg, "\n\r" );
        while( st.hasMoreTokens() ) { buf.append( st.nextToken() ); }
        return buf.toString().trim();
    }

    /**
     * Source types 0 to 3 describe a basket, a basket list, a wave and a ticket. A missing object
     * yields a placeholder with ???, and any other type yields just ???. A list of three baskets
     * gives "order(s) within 3 baskets", while a one-item list names that basket's ID.
     */
    private String getID(ReplaceEvent e) {
        String ID = null;
        Basket basket = null;
        List basketList = null;
        Wave wave = null;
        Ticket ticket = null;

        switch(e.getSourceType()) {
            case( 0 ):
                basket = e.getBasket();
                ID = basket == null ? "basket ???" : "orders(s) within basket " + basket.getID();
                break;
            case( 1 ):
                basketList = e.getBasketList();
                if( basketList == null || basketList.size() == 0 )
                    ID = "baskets ???";
                else if( basketList.size() == 1 ) {
                    basket = (Basket)basketList.get(0);
                    ID = (basket == null) ? "basket ???" : "order(s) in basket " + basket.getID();
                } else
                    ID = "order(s) within " + basketList.size() + " baskets";
                break;
            case( 2 ):
                wave = e.getWave();
                ID = wave == null ? "wave ???" : "wave " + wave.getID();
                break;
            case( 3 ):
                ticket = e.getTicket();
                ID = (ticket == null) ? "ticket ???" : "ticket " + ticket.getID();
                break;
            default:
                ID = "???";
        }
        return ID;
    }

    public void replaceStarted(ReplaceEvent e) {
        progressComboBox.startAnimation();
        String ID = getID(e);
        String text = "Sending replace request for " + ID + "...";
        progressComboBox.addMessage(text, ProgressComboBox.MessageType.NORMAL);
        Log.notice("ProgressReplaceListener", "replaceStarted", text);
    }

    public void replaceCompleted(ReplaceEvent e) {
        progressComboBox.stopAnimation();
        String ID = getID(e);
        String text = "Replace request sent for " + ID + ".";
        progressComboBox.addMessage(text, ProgressComboBox.MessageType.NORMAL);
        Log.notice("ProgressReplaceListener", "replaceCompleted", text);
    }

    public void replaceFailed(ReplaceEvent e) {
        progressComboBox.stopAnimation();
        String ID = getID(e);
        ArrayList a = null;

        Throwable t = e.getException();
        // The test is exact class equality, so subclasses of TicketException take the generic
        // message path.
        if (t == null || t.getClass() !=
            (ticketExceptionClass != null ? ticketExceptionClass : (ticketExceptionClass = classForName("com.brirador.base.TicketException"))))
        {
            diaplayError(getErrorMessage(e), ID);
        } else {
            TicketException ex = (TicketException)t;
            a = ex.getErrors();
            // A TicketException with errors lists them. With none, its own message is shown, or
            // just the plain failure line when that message is null.
            if (a.size() > 0)
                diaplayErrors(ex.getErrors(), ID);
            else
                diaplayError(ex.getMessage() == null ? "" : ex.getMessage(), ID);
        }
    }

    /**
     * One error is shown as a single line. Several errors are numbered from 1 as separate error
     * lines; the header goes to the log before them but to the combo box after them.
     */
    private void diaplayErrors(ArrayList a, String ID) {
        int i, size = a.size();
        String text;

        if (size == 1) {
            diaplayError((String)a.get(0), ID);
        } else {
            Log.notice("ProgressReplaceListener", "replaceFailed", "Replacement of " + ID +
                " failed due to the following:");

            for (i = 0; i < size; i++) {
                text = ((i + 1) + ". " + ((String)a.get(i)));
                progressComboBox.addMessage(text, ProgressComboBox.MessageType.ERROR);
                Log.notice("ProgressReplaceListener", "replaceFailed", text);
            }
            progressComboBox.addMessage("Replacement of " + ID + " failed due to the following:",
                                        ProgressComboBox.MessageType.ERROR);
        }
    }

    private void diaplayError(String error, String ID) {
        String text, ext;

        // An empty error gives "Replacement of X failed."; any other error gives "Replacement of X
        // failed: error".
        ext = error.length() > 0 ? ": " + error : ".";
        text = "Replacement of " + ID + " failed" + ext;
        progressComboBox.addMessage(text, ProgressComboBox.MessageType.ERROR);
        Log.notice("ProgressReplaceListener", "replaceFailed", text);
    }
    static Class progressReplaceListenerClass;
    static Class ticketExceptionClass;

    /**
     * Turns a missing class into NoClassDefFoundError, which is an Error, so callers need no
     * checked-exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
