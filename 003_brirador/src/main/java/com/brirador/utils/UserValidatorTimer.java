package com.brirador.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Repeated timer used to validate the user's key.
 */
public final class UserValidatorTimer implements Runnable
{
    /**
     * Listener to notify when the timer eventually kicks.
     */
    private ActionListener actionListener;
    /**
     * The validator checked on each timing.
     */
    private UserValidator uv;
    /**
     * Delay between each timing.
     */
    private final static int DELAY = 300000; // 5 min.

    /**
     * Constructor for UserValidatorTimer.
     */
    public UserValidatorTimer( ActionListener listener )
    {
        // Init
        actionListener = listener;
        uv = UserValidator.getInstance( null );
        // Start the thread
        Thread t = new Thread( this );
        t.setPriority( 3 );
        t.start();
    }

    /**
     * Manage the timing.
     */
    public void run()
    {
        while ( true )
        {
            // Wait until delay elapsed
            try
            {
                Thread.sleep( DELAY );
            }
            catch ( InterruptedException ex )
            {}
            // Do not validate IPs here
            if ( !uv.isValid( UserValidator.DONT_VALIDATE_IPS ) )
                SwingUtilities.invokeLater( new Runnable()
                {
                    public void run()
                    {
                        actionListener.actionPerformed( new ActionEvent( UserValidatorTimer.this, 0, "" ) );
                    }
                } );
        }
    }
}
