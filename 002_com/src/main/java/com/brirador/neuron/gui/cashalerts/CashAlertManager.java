/*
 * Relays cash-limit alerts from baskets to the status area. Once init registers it with the basket
 * store, it attaches itself as the cash alert listener of each basket reported added and detaches
 * from each basket reported deleted. Each alert is moved to the Swing event thread, turned into a
 * message, logged at emergency level and shown as a notice.
 */
package com.brirador.neuron.gui.cashalerts;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.neuron.gui.ProgressComboBox;
import com.brirador.neuron.gui.StatusController;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollectionListener;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;

import javax.swing.SwingUtilities;

public class CashAlertManager
implements BasketCollectionListener, CashAlertListener {


    /**
     * Registers this manager with the basket store so cash alert listeners
     * follow baskets as they are added and deleted.
     */
    public void init() {
        ZConnection.getBasketStore().addListener( this );
    }


    public void basketAdded( BasketEvent e ) {
        Basket[] baskets = e.getBaskets();
        for( int i = 0; i < baskets.length; i++ ) {
            baskets[i].addCashAlertListener( this );
        }
    }


    public void basketDeleted( BasketEvent e ) {
        Basket[] baskets = e.getBaskets();
        // An event may carry several baskets, and each one is detached so deleted baskets stop
        // reporting to this manager.
        for( int i = 0; i < baskets.length; i++ ) {
            baskets[i].removeCashAlertListener( this );
        }
    }


    public void cashAlert( final CashAlertEvent e ) {

        // Alerts may arrive on any thread, so off the event thread the same call is queued with
        // invokeLater and this one returns; the progress box is only touched on the event dispatch
        // thread.
        if( !SwingUtilities.isEventDispatchThread() ) {
            SwingUtilities.invokeLater( new Runnable() { public void run() { cashAlert( e );  } } );
            return;
        }

        // add alert to progress bar
        Object[] replace = { e.getBasketID() };
        // The basket ID is the replacement argument for the basket.cash_limit_reached message.
        String alertMsg = ErrorMessages.getMessage( "basket.cash_limit_reached", replace);
        Log.emergency( getClass().getName(), "cashAlert", alertMsg );

        ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
        progressComboBox.addMessage( alertMsg, ProgressComboBox.MessageType.NOTICE );
    }
}
