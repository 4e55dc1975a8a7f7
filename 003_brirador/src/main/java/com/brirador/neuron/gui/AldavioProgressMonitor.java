/*
 * Shows a shared modal "please wait" dialog and modal error messages over the main frame. Each
 * public method that is called off the event dispatch thread re-queues itself on that thread.
 * showPleaseWait and hidePleaseWait flip a volatile visibility flag while holding a lock on this
 * class's Class object. A one-shot 20 ms timer then shows the dialog only if the flag is still
 * set, so a hide within that delay means the dialog never appears. Both error methods hide the
 * wait dialog before showing their message.
 */
package com.brirador.neuron.gui;

import com.brirador.utils.Log;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class AldavioProgressMonitor {

    /**
     * Created once in the static initializer, which also asks MainPTSFrame for its instance as the
     * dialog owner.
     */
    private static PleaseWaitDialog pleaseWaitDialog;
    private static Timer pleaseWaitTimer;
    private static volatile boolean pleaseWaitVisible;
    static { initializePleaseWait(); }

    public static void showPleaseWait( final String title, final String message ) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater( new Runnable() {
                public void run() {
                    AldavioProgressMonitor.showPleaseWait(title, message);
                }
            });
            return;
        }


        // Text, title, size and position are refreshed on every call, even when the dialog is
        // already pending or shown.
        pleaseWaitDialog.setMessage(message);
        pleaseWaitDialog.setTitle(title);
        pleaseWaitDialog.pack();
        pleaseWaitDialog.setLocationRelativeTo(MainPTSFrame.getInstance());
        synchronized (progressMonitorClass != null ? progressMonitorClass : (progressMonitorClass = loadClass("com.brirador.neuron.gui.AldavioProgressMonitor" ))) {
            // The timer restarts only when the state changes from hidden to visible; a repeat call
            // changes only the text.
            if (!pleaseWaitVisible) {
                pleaseWaitVisible = true;
                pleaseWaitTimer.restart(); // start the timer
            }
        }
    }
    
    public static void hidePleaseWait() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater( new Runnable() {
                public void run() {
                    AldavioProgressMonitor.hidePleaseWait();
                }
            });
            return;
        }

        synchronized (progressMonitorClass != null ? progressMonitorClass : (progressMonitorClass = loadClass("com.brirador.neuron.gui.AldavioProgressMonitor" ))) {
            // Stopping the timer here cancels a show that is still pending.
            if (pleaseWaitVisible) {
                pleaseWaitVisible = false;
                pleaseWaitTimer.stop();
                if (pleaseWaitDialog.isVisible()) {
                    pleaseWaitDialog.setVisible(false);
                }
            }
        }
    }

    public static void displayException( final String title, final Throwable t ) {
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                // invokeAndWait makes the caller wait until the modal message has been dismissed.
                SwingUtilities.invokeAndWait( new Runnable() {
                    public void run() {
                        AldavioProgressMonitor.displayException(title, t);
                    }
                });
            } catch ( Throwable tServer ) {
            }
            return;
        }

        Log.error("AldavioProgressMonitor", "displayException", t );

        String txt = t.getMessage();
        if ( txt == null ) txt = "";
        // The message is trimmed and cut to 40 characters plus "..."; for example, a 55-character
        // message keeps its first 40 characters.
        if ( (txt = txt.trim()).length() > 40 ) {
            txt = txt.substring(0,40);
            txt += "...";
        }
        // A null or blank message leaves only the fixed line telling the user to check the log.
        if ( txt.length() > 0 ) {
            txt += "\n";
        }
        txt += "Please see the log for details.";
        // The wait dialog is hidden first; being modal, it would otherwise sit over the error box.
        hidePleaseWait();
        JOptionPane.showMessageDialog( MainPTSFrame.getInstance(), txt, title, JOptionPane.ERROR_MESSAGE );
    }

    public static void displayError( final String title, final String message ) {
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                // invokeAndWait makes the caller wait until the dialog is closed, as in
                // displayException.
                SwingUtilities.invokeAndWait( new Runnable() {
                    public void run() {
                        AldavioProgressMonitor.displayError(title, message);
                    }
                });
            } catch ( Throwable tServer ) {
            }
            return;
        }

        hidePleaseWait();
        JOptionPane.showMessageDialog( MainPTSFrame.getInstance(), message, title, JOptionPane.ERROR_MESSAGE );
    }

    static void initializePleaseWait() {
        pleaseWaitDialog = new PleaseWaitDialog();
        // The timer fires once, 20 ms after each restart, and rechecks the flag under the lock
        // before showing the dialog.
        pleaseWaitTimer = new Timer( 20, new ActionListener() {
            public void actionPerformed(ActionEvent e ) {
                synchronized (progressMonitorClass != null ? progressMonitorClass : (progressMonitorClass = loadClass("com.brirador.neuron.gui.AldavioProgressMonitor" ))) {
                    if ( pleaseWaitVisible && !pleaseWaitDialog.isVisible() ) {
                        pleaseWaitDialog.setVisible(true);
                    }
                }
            }
        });
        pleaseWaitTimer.setRepeats(false);
    }

    /**
     * Cached lazily by the lock expressions and used only as their monitor.
     */
    static Class progressMonitorClass;
    
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A failed lookup becomes an Error, so callers need no checked exception handling.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * A modal dialog owned by the main frame whose close button does nothing, so only
     * hidePleaseWait dismisses it.
     */
    private static class PleaseWaitDialog extends JDialog {
        private JLabel labelMessage;
        public PleaseWaitDialog() {
            super( MainPTSFrame.getInstance(), true );
            setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            JPanel contentPane = (JPanel)getContentPane();
            contentPane.setLayout(new BorderLayout());
            // Padding of 30 pixels top and bottom and 50 pixels left and right surrounds the
            // message label.
            contentPane.setBorder( BorderFactory.createEmptyBorder(30,50,30,50) );
            labelMessage = new JLabel();
            contentPane.add( labelMessage, BorderLayout.CENTER );
        }

        public void setMessage( String message ) {
            labelMessage.setText( message );
        }
    }

    

}
