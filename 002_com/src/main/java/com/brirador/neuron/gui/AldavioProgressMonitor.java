/*
 * Shows and hides one shared modal "please wait" dialog and reports errors in message dialogs, all
 * over the main frame. Every public method first moves itself onto the event dispatch thread if
 * called elsewhere. A request to show only sets a flag and starts a short single-shot timer, and
 * the dialog appears when the timer fires if the flag is still set. Hiding clears the flag and
 * stops the timer. The two error methods hide the wait dialog before showing their message.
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

    static {
        // This block runs before the field declarations below. The fields have no initializers, so
        // the values assigned here stand. The dialog is built when the class loads, with the main
        // frame instance as its owner.
        initializePleaseWait();
    }

    private static PleaseWaitDialog pleaseWaitDialog;
    private static Timer pleaseWaitTimer;
    private static volatile boolean pleaseWaitVisible;



    /**
     * Performs any initialisation for the "please wait" dialog
     */
    static void initializePleaseWait() {
        pleaseWaitDialog = new PleaseWaitDialog();

        // The timer fires once, 20 ms after it is started, and shows the dialog only if it is
        // still wanted and not already shown. Because the dialog is modal, setVisible(true) does
        // not return until the dialog is hidden.
        pleaseWaitTimer = new Timer(20,new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    synchronized (AldavioProgressMonitor.class) {
                        if (pleaseWaitVisible && !pleaseWaitDialog.isVisible()) {
                            pleaseWaitDialog.setVisible(true);
                        }
                    }
                }
        });
        pleaseWaitTimer.setRepeats(false);
    }

    /**
     * Shows a "please wait" dialog with the given message
     */
    public static void showPleaseWait(final String title,final String message) {
        if (!SwingUtilities.isEventDispatchThread()) {
            // When called from another thread, the call is queued on the event thread and returns
            // at once.
            SwingUtilities.invokeLater(new Runnable() { public void run() {showPleaseWait(title, message);} } );
            return;
        }

        pleaseWaitDialog.setMessage(message);
        pleaseWaitDialog.setTitle(title);

        pleaseWaitDialog.pack();
        pleaseWaitDialog.setLocationRelativeTo(MainPTSFrame.getInstance());

        // ensure this block is synchronized so that we don't
        // have any concurrency problems
        synchronized (AldavioProgressMonitor.class) {
            // Repeated calls while a show is pending or visible only update the text and position.
            // The timer is restarted only on the first call.
            if (!pleaseWaitVisible) {
                pleaseWaitVisible = true;
                pleaseWaitTimer.restart();
            }
        }
    }

    /**
     * Hides the please wait dialog
     */
    public static void hidePleaseWait() {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() { public void run() {hidePleaseWait();} } );
            return;
        }

        // ensure this block is synchronized so that we don't
        // have any concurrency problems
        synchronized (AldavioProgressMonitor.class) {
            if (pleaseWaitVisible) {
                pleaseWaitVisible = false;
                // Stopping the timer cancels a pending show, so a hide within 20 ms of a show
                // means the dialog never appears.
                pleaseWaitTimer.stop();

                if (pleaseWaitDialog.isVisible())
                    pleaseWaitDialog.setVisible(false);
            }
        }
    }

    public static void displayException(final String title, final Throwable t) {
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                // The calling thread blocks until the error dialog has been dismissed. Any failure
                // while waiting is ignored.
                SwingUtilities.invokeAndWait(new Runnable() {
                                                 public void run() {
                                                               displayException(title, t);
                                                                         }
                } );
            } catch(Throwable t2) {}

            return;
        }

        Log.error("AldavioProgressMonitor", "displayException", t);

        String errorMessage = t.getMessage();
        if (errorMessage == null)
            errorMessage = "";

        errorMessage = errorMessage.trim();
        // Long messages are cut to 40 characters. A 50-character message becomes its first 40
        // characters plus "...", then a newline and the log hint. A null or blank message yields
        // only the hint.
        if (errorMessage.length() > 40) {
            errorMessage = errorMessage.substring(0,40);
            errorMessage += "...";
        }

        if (errorMessage.length() > 0)
            errorMessage += "\n";
        errorMessage += "Please see the log for details.";

        // The modal wait dialog is closed first, so it is not left open over the error dialog.
        hidePleaseWait();

        JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), errorMessage,
                title, JOptionPane.ERROR_MESSAGE);
    }

    public static void displayError(final String title, final String message) {
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                                                 public void run() {
                                                               displayError(title, message);
                                                                         }
                } );
            } catch(Throwable t) {}

            return;
        }

        hidePleaseWait();
        JOptionPane.showMessageDialog(MainPTSFrame.getInstance(),message,
                title, JOptionPane.ERROR_MESSAGE);
    }

    private static class PleaseWaitDialog extends JDialog {

        private JLabel labelMessage;

        public PleaseWaitDialog() {
            super(MainPTSFrame.getInstance(), true);
            // The window close control does nothing, so only hidePleaseWait hides this dialog.
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

            JPanel panelContentPane = (JPanel)getContentPane();
            panelContentPane.setLayout(new BorderLayout());
            panelContentPane.setBorder(BorderFactory.createEmptyBorder(30, 50, 30, 50));

            labelMessage = new JLabel();
            panelContentPane.add(labelMessage, BorderLayout.CENTER);
        }

        public void setMessage(String message) {
            labelMessage.setText(message);
        }
    }

} // end of AldavioProgressMonitor class
