/*
 * Checks whether an order destination can be used from the client and, unless told to stay silent,
 * shows the user why it cannot. Paper destinations pass at once; any other name is looked up to a
 * local/remote comp ID pair, which is then checked for a live connection. Both dialog helpers
 * re-run themselves on the Swing event thread with invokeAndWait, so a caller on another thread
 * waits until the dialog call returns.
 */
package com.brirador.sahara.communicator;

import com.brirador.base.OrderData;
import com.brirador.neuron.gui.MainPTSParentComponent;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.server.CompIDPair;
import com.aldavio.base.AldavioProcess;

import java.awt.Component;
import java.awt.EventQueue;

import javax.swing.JOptionPane;

public class ClientSideDestinationConnections extends DestinationConnections{

	public ClientSideDestinationConnections(AbstractConnection conn)
	{
		super(conn);
	}

	public boolean checkDestinationConnected(final String destinationName, boolean silent, Component parent)
	{
		// A missing parent is filled from the main component only in a client process; otherwise
		// it stays null and both dialog helpers return without showing anything.
		if(parent==null)
		{
			if(AldavioProcess.getInstance().isClient())
			{
				parent = MainPTSParentComponent.getInstance().getComponent();
			}
		}
		if(OrderData.isPaper(destinationName))
		{
			return true;
		}
		// The lookup and the connection check both go through the destination connections held by
		// the ZConnection singleton, not through this instance.
		final DestinationConnections destinationConnections = ZConnection.getInstance()
				.getDestinationConnections();
		CompIDPair pair = destinationConnections.getTargetCompIdPair(destinationName);
		// A name with no comp ID pair is reported as unknown, which is a different message from a
		// known destination that is down.
		if(pair==null)
		{
			if(!silent)
				displayInvalidDestination(parent, destinationName);
			return false;
		}
		boolean ok = destinationConnections.checkTargetConnected(pair.getLocalCompID(), 
				pair.getRemoteCompID(), destinationName);
		if(!ok)
		{
			if(!silent)
			{
				displayDestinationDownMessage(destinationName, parent);
			}
		}
		return ok;
	}

	private void displayInvalidDestination(
			final Component parent, 
			final String destination)
	{
		if(destination == null || parent==null)
		{
			return;
		}
		// Off the event thread the call is re-dispatched and waited for; any failure from
		// invokeAndWait, including interruption, is swallowed, so no dialog appears.
		if(!EventQueue.isDispatchThread())
		{
			try
			{
				EventQueue.invokeAndWait(new Runnable()
				{
					public void run()
					{
						displayInvalidDestination(parent, destination);
					}
				});
			}catch(Throwable t)
			{

			}

		}
		else
		{
			MultiMonitorOptionPane.showMessageDialog(parent,  
					"Destination '" +
					destination +
					"' is unknown.",
					"Destination Error",
					JOptionPane.ERROR_MESSAGE);
		}

	}

	

	private void displayDestinationDownMessage(
			final String destinationName,
			final Component parent)
	{
		if(destinationName==null || parent == null)
		{
			return;
		}
		// Same event-thread hand-off as for the unknown-destination dialog, with failures
		// swallowed the same way.
		if(!EventQueue.isDispatchThread())
		{
			try
			{
				EventQueue.invokeAndWait(new Runnable()
				{
					public void run()
					{
						displayDestinationDownMessage(destinationName, parent);
					}
				});
			}catch(Throwable t)
			{

			}

		}
		else
		{
			String msg = "Destination "  + destinationName + " is unavailable. ";
			MultiMonitorOptionPane.showMessageDialog(parent,  
					msg,
					"Destination down",
					JOptionPane.ERROR_MESSAGE);
		}

	}

}
