/*
 * Keeps at most one LockDialog open and connects it to the client-side connection from
 * ZConnection. Refresh requests fetch the current locked objects, and unlock requests send
 * forceUnlock and display the set that comes back. Failures are logged and shown in the dialog.
 * The static lockDialog field is set in showDialog and cleared when the window closes, so the next
 * call builds a new dialog. The logging helpers write one line per locked basket, ticket and
 * message, each with its owner.
 */
package com.brirador.basketserver;

import com.brirador.neuron.gui.ComponentScrSettingsCache;
import com.brirador.neuron.gui.LockDialog;
import com.brirador.neuron.gui.LockDialogListener;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

/**
 * Mediates between the LockDialog and the ZConnection.
 */
public final class UnlockObjectMediator
{
    /**
     * This is the separator used between the lines of the unlock log message.
     */
    public static final String EOL = System.getProperty("line.separator");

    /**
     * This holds the dialog that is currently open, or null. showDialog and the close listener set
     * and clear it on the event dispatch thread.
     */
    private static LockDialog lockDialog;

    /** Displays the Unlock Dialog. */
    public static void showDialog()
    {
        // When called from another thread, the method re-posts itself to the dispatch thread and
        // returns at once, so the dialog is built and the field is set only there.
        if (!EventQueue.isDispatchThread())
        {
            EventQueue.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    showDialog();
                }
            });
            return;
        }

        // A second call brings the existing dialog to the front instead of opening another one.
        if (lockDialog != null)
        {
            lockDialog.toFront();
            return;
        }

        lockDialog = new LockDialog(MainPTSFrame.getInstance());

        // Forget the dialog once the window is closed.
        lockDialog.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosed(WindowEvent e)
            {
                lockDialog = null;
            } // windowClosed()
        });

        // Listen for user's requests to refresh or unlock objects.
        lockDialog.setLockDialogListener(new LockDialogListener()
        {
            @Override
            public void refreshData()
            {
                try
                {
                    LockedObjects lockedObjects = ZConnection.getInstance()
                            .getClientSideConnection().getLockedObjects();

                    // Update the lock dialog.
                    LockDialog lockDialog = UnlockObjectMediator.lockDialog;
                    if (lockDialog != null) lockDialog.setLockedObjects(lockedObjects);
                }
                catch (Throwable t)
                {
                    Log.error("UnlockObjectMediator", "refreshData", t);

                    // Update the lock dialog.
                    LockDialog lockDialog = UnlockObjectMediator.lockDialog;
                    if (lockDialog != null) lockDialog.setError(t.getMessage());
                }
            } // refreshData()

            @Override
            public void unlockObjects(LockedObjects lockedObjects)
            {
                try
                {
                    logLockedObjects("Requesting unlock on the following objects:", lockedObjects);

                    IClientSideProtocolDriver clientSideConnection = ZConnection.getInstance()
                            .getClientSideConnection();

                    // The dialog shows the set returned by forceUnlock, not the set that was
                    // requested.
                    lockedObjects = clientSideConnection.forceUnlock(lockedObjects);

                    // Update the lock dialog.
                    LockDialog lockDialog = UnlockObjectMediator.lockDialog;
                    if (lockDialog != null) lockDialog.setLockedObjects(lockedObjects);
                }
                catch (Throwable t)
                {
                    Log.error("UnlockObjectMediator", "unlockObjects", t);

                    // Update the lock dialog.
                    LockDialog lockDialog = UnlockObjectMediator.lockDialog;
                    if (lockDialog != null) lockDialog.setError(t.getMessage());
                }

            } // unlockObjects()
        });

        // A size and position saved under the dialog's title are restored if they exist. Otherwise
        // the dialog is centred.
        if (ComponentScrSettingsCache.getInstance().hasCompScrSettings(lockDialog.getTitle()))
            ComponentScrSettingsCache.getInstance().restoreComponent(lockDialog.getTitle(),
                    lockDialog);
        else
            MultiMonitorUtilities.centerComponent(lockDialog);
        lockDialog.setVisible(true);
        lockDialog.refresh();
    }

    /**
     * Just a utility for logging unlocks.
     */
    public static void logLockedObjects(String message, LockedObjects lockedObjects)
    {
        // For example, basket 42 owned by bob yields the message line followed by "  Basket: 42
        // (bob)".
        StringBuffer sb = new StringBuffer();
        sb.append(message);
        sb.append(EOL);

        logList(sb, "Basket", lockedObjects.getLockedBasketIDList());
        logList(sb, "Ticket", lockedObjects.getLockedTicketIDList());
        logList(sb, "Message", lockedObjects.getLockedMessageIDList());

        Log.notice("UnlockObjectMediator", "logLockedObjects", sb.toString());
    } // logLockedObjects()

    @SuppressWarnings({ "rawtypes" })
    public static void logList(StringBuffer sb, String type, List list)
    {
        for (int i = 0; i < list.size(); i++)
        {
            LockedObjects.LockedItem item = (LockedObjects.LockedItem) list.get(i);
            sb.append("  ");
            sb.append(type);
            sb.append(": ");
            sb.append(item.getId());
            sb.append(" (");
            sb.append(item.getOwner());
            sb.append(")");
            sb.append(EOL);
        } // for i
    }

    /** Never gets instantiated. */
    private UnlockObjectMediator()
    {}

} // class
