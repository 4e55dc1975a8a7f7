/*
 * Tells callers whether a destination or target comp ID is connected before they send.
 * checkDestinationConnected resolves a destination name to a comp ID through the remote table,
 * then checkTargetConnected reads the FIX connection's cached status. Non-dynamic checks show
 * Swing dialogs that report an unknown destination or offer to reconnect; a yes starts the
 * connection's reconnect thread. Paper destinations, and paper comp IDs the remote table does not
 * know, count as connected.
 */
package com.brirador.sahara.communicator;

import com.brirador.base.OrderData;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.server.CompIDPair;
import com.brirador.server.Destination;
import com.brirador.zclasses.RemoteTable;

import java.awt.Component;
import java.awt.EventQueue;

import javax.swing.JOptionPane;

public class DestinationConnections {

    private AbstractConnection conn;

    public DestinationConnections(AbstractConnection conn) {

        this.conn = conn;

    }


    public boolean isConnected(String target) {

        // Only a cached status of 1 counts as connected.
        return conn.fixConnection.getCachedConnectionStatus(target) == 1;

    }


    /**
     * isDynamic true suppresses every dialog, so the check just returns the result.
     */
    public boolean checkTargetConnected(String compID, boolean isDynamic, Component parent) {

        if ((compID == null) || (compID.length() == 0)) return false;

        // an unknown paper target counts as connected
        if(OrderData.isPaper(compID) && !conn.getRemoteTable().isKnownCompId(compID)) {
          return true;
        }

        if (!isConnected(compID)) {
            if (!isDynamic) {
                if (askUserIfHeWantsToReconnect(compID, parent)) {
                    conn.startReconnectThread(compID);
                }
            }
            // Still false when the user agrees to reconnect; the reconnect is only started here,
            // so the caller must check again later.
            return false;
        }

        return true;

    }


    /**
     * The comp IDs of the destination's session: ours (sender) and the destination's (target), or
     * null if the remote table knows no such destination.
     */
    public CompIDPair getTargetCompIdPair(String destination) {

        RemoteTable remoteTable = conn.getRemoteTable();
        if (remoteTable == null) return null;
        Destination dest = remoteTable.getOutboundDestination(destination);
        // An outbound destination wins over an inbound one with the same name.
        if (dest == null) dest = remoteTable.getInboundDestination(destination);
        if (dest == null) return null;
        return new CompIDPair(dest.getSenderCompID(), dest.getCompId());

    }


    /**
     * Whether the session between the comp IDs is connected, asking the user nothing. As in
     * checkTargetConnected, an unknown paper target counts as connected.
     */
    public boolean checkTargetConnected(String localCompID, String remoteCompID, String destination) {

        if ((remoteCompID == null) || (remoteCompID.length() == 0)) return false;
        if (OrderData.isPaper(remoteCompID) && !conn.getRemoteTable().isKnownCompId(remoteCompID)) {
          return true;
        }
        return isConnected(remoteCompID);

    }


    public boolean checkDestinationConnected(String destination, boolean isDynamic, Component parent) {

        // With no parent given, dialogs are attached to the main frame.
        if (parent == null) parent = MainPTSFrame.getInstance();
        // Paper destinations pass before any lookup, so they need no comp ID.
        if(OrderData.isPaper(destination)) return true;
        String compID = conn.getRemoteTable().getCompId(destination);
        if ((compID == null) || (compID.length() == 0)) {
            // An unknown destination is reported only on interactive checks and is always not
            // connected.
            if (!isDynamic) displayInvalidDestination(parent, destination);
            return false;
        }
        return checkTargetConnected(compID, isDynamic, parent);

    }


    /**
     * Carries the dialog's answer out of the invokeAndWait runnable; it is only touched while
     * holding this object's lock, so concurrent callers cannot read each other's answer.
     */
    private boolean askUserIfHeWantsToReconnect_returnValue;

    private void displayInvalidDestination(final Component parent, final String destination) {

        // Dialogs must be shown on the event dispatch thread, so other threads re-post the call
        // there and wait; any failure of the wait is swallowed and nothing is shown.
        if (!EventQueue.isDispatchThread()) {
            try {
                EventQueue.invokeAndWait(new Runnable() { public void run() {
                    displayInvalidDestination(parent, destination);
                }});
            } catch (Throwable t) {}
            return;
        }

        JOptionPane.showMessageDialog(parent, "Destination '" + destination + "' is unknown.", "Destination Error", JOptionPane.ERROR_MESSAGE);

    }


	private boolean askUserIfHeWantsToReconnect(final String compID, final Component parent) {

        // On the dispatch thread the dialog is shown directly and blocks until answered.
        if (EventQueue.isDispatchThread()) {
            return JOptionPane.showConfirmDialog(parent, "Target '" + compID + "' is not connected.\nWould you like to reconnect?", "Connect to Target?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
        }
        synchronized (this) {
            try {
                // Reset first so a failed or interrupted wait reports no rather than an earlier
                // answer.
                askUserIfHeWantsToReconnect_returnValue = false;
                EventQueue.invokeAndWait(new Runnable() { public void run() {
                    askUserIfHeWantsToReconnect_returnValue = askUserIfHeWantsToReconnect(compID, parent);
                }});
            } catch (Throwable t) {}
            return askUserIfHeWantsToReconnect_returnValue;
        }

	}

}  // end of class
