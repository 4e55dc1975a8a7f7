package com.aldavio.utils.gui;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.utils.Log;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * When enabled through notifyRepaint, repaints the main GUI whenever one of the
 * following events occurs:
 * 1) Dialog is closed, 2) Dialog is resized and 3) Dialog is moved
 */
public class ForcedGUIRepaintManager
{
	/**
	 * Eagerly created singleton, so every enable and disable call works on the same listener
	 * registration state.
	 */
	private static final String CLASS_NAME = ForcedGUIRepaintManager.class.getSimpleName();
	private static final ForcedGUIRepaintManager INSTANCE = new ForcedGUIRepaintManager();

	/**
	 * Volatile so notifyRepaint, on whichever thread it runs, reads the last value written by
	 * start or stop.
	 */
	private volatile boolean isStarted;
	/**
	 * Only the most recently activated window carries toolComponentListener. It is moved to each
	 * newly activated window.
	 */
	private Window prevWindow = null;
	private Toolkit toolKit;
	private ToolComponentListener toolComponentListener = new ToolComponentListener();
	private ToolAWTEventListener toolAWTEventListener;

	/**
	 * Private constructor of the singleton
	 */
	private ForcedGUIRepaintManager()
	{
	}

	public static ForcedGUIRepaintManager getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Starts of Forced GUI Repainting manager
	 */
	private void start() throws Exception
	{
		Log.notice(CLASS_NAME, "start", "Starting Forced Repainting Manager");
		registerForWindowEvent();
		// Set only after registration succeeds, so a failed start leaves the flag false and the
		// next enable tries again.
		isStarted = true;
		Log.notice(CLASS_NAME, "start", "Started Forced Repainting Manager");
	}
	
	/**
	 * Stops Forced GUI Repainting manager
	 */
	private void stop() throws Exception
	{
		Log.notice(CLASS_NAME, "stop", "Stopping Forced Repainting Manager");
		unregisterForWindowEvent();
		isStarted = false;
		Log.notice(CLASS_NAME, "stop", "Stopped Forced Repainting Manager");
	}

	/**
	 * Starts/Stops the Forced GUI Repainting manager based on the property value
	 * 
	 * @param isEnabled true if property is enabled
	 */
	public void notifyRepaint(boolean isEnabled)
	{
		try
		{
			Log.notice(CLASS_NAME, "notifyRepaint", "Handling property update");

			if (isEnabled)
			{
				// Repeated enables return here; otherwise the AWT listener would be added to the
				// toolkit a second time.
				if (isStarted)
				{
					return;
				}
				
				start();
			}
			else
			{
				if (!isStarted)
				{
					return;
				}
				
				stop();
			}
			
		}
		catch (Exception e)
		{
			Log.error(CLASS_NAME, "notifyRepaint", "Exception occurred while handling property update", e);
		}
	}
	
	/**
	 * Unregister for the window component and AWT events. Called when the Forcing GUI Repaint property is turned off
	 */
	private void unregisterForWindowEvent()
	{
		if (prevWindow != null)
		{
			prevWindow.removeComponentListener(toolComponentListener);
			prevWindow = null;
		}
		
		if (toolAWTEventListener != null)
		{
			if (toolKit != null)
			{
				toolKit.removeAWTEventListener(toolAWTEventListener);
			}
		}
	}

	/**
	 * Register for the window component and AWT events. Called when the Forcing GUI Repaint property is turned on
	 * 
	 * @throws Exception - Error in registering
	 */
	private synchronized void registerForWindowEvent() throws Exception
	{
		// The toolkit listener is created once and reused across start and stop cycles, so
		// unregisterForWindowEvent removes the same instance that was added.
		if (toolAWTEventListener == null)
		{
			toolKit = Toolkit.getDefaultToolkit();

			if (toolKit == null)
			{
				throw new Exception("ToolKit value is null");
			}

			toolAWTEventListener = new ToolAWTEventListener();
		}
		// Window events only; WINDOW_ACTIVATED and WINDOW_CLOSED are the two handled below.
		toolKit.addAWTEventListener(toolAWTEventListener, AWTEvent.WINDOW_EVENT_MASK);
	}
	
	/**
	 * Listens to window events. When a window is activated, the component listener is moved from the
	 * previously tracked window to the activated one. When a dialog is closed, the main frame is repainted.
	 */
	private class ToolAWTEventListener implements AWTEventListener
	{
		@Override
		public void eventDispatched(AWTEvent evt)
		{
			if (evt.getID() == WindowEvent.WINDOW_ACTIVATED)
			{
				// Under WINDOW_EVENT_MASK the event is a WindowEvent, which is a ComponentEvent.
				ComponentEvent cev = (ComponentEvent) evt;

				if (cev.getComponent() instanceof Window)
				{
					if ((prevWindow != null) && (prevWindow != (Window) cev.getComponent()))
					{
						prevWindow.removeComponentListener(toolComponentListener);
					}

					// Activating the already tracked window again changes nothing, so one window
					// never gets the listener twice.
					if (prevWindow != (Window) cev.getComponent())
					{
						prevWindow = (Window) cev.getComponent();
						prevWindow.addComponentListener(toolComponentListener);
						Log.debug(CLASS_NAME, "eventDispatched(AWTEvent)", "Attaching a Listener for Window", new Object[] { prevWindow });
					}
				}
			}
			
			if (evt.getID() == WindowEvent.WINDOW_CLOSED)
			{
				ComponentEvent cev = (ComponentEvent) evt;
				
				// Only closing a dialog repaints; closing any other window, the main frame
				// included, is ignored.
				if (cev.getComponent() instanceof JDialog)
				{
					Log.debug(CLASS_NAME, "eventDispatched(AWTEvent)", "Repainting MainPTSFrame on window close event");
					MainPTSFrame.getInstance().repaint();
				}
			}
		}
	}

	/**
	 * Repaint operation is invoked through componentResized(ComponentEvent paramComponentEvent)
	 * and componentMoved(ComponentEvent paramComponentEvent) of componentListener implementation.
	 * The implementation only repaints PTS Main Frame window and not dialog window.
	 */
	private class ToolComponentListener implements ComponentListener
	{
		private final String LISTENER_CLASS_NAME = ToolComponentListener.class.getSimpleName();

		/* (non-Javadoc)
		 * @see java.awt.event.ComponentListener#componentHidden(ComponentEvent)
		 */
		@Override
		public void componentHidden(ComponentEvent paramComponentEvent)
		{

		}

		/* (non-Javadoc)
		 * @see java.awt.event.ComponentListener#componentMoved(ComponentEvent)
		 */
		@Override
		public void componentMoved(ComponentEvent paramComponentEvent)
		{
			// The tracked window can be any activated window, including the main frame, so moves
			// of non-dialogs are filtered out here.
			if (paramComponentEvent.getComponent() instanceof JDialog)
			{
				MainPTSFrame.getInstance().repaint();
			}
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
		 */
		@Override
		public void componentResized(ComponentEvent paramComponentEvent)
		{
			if (paramComponentEvent.getComponent() instanceof JDialog)
			{
				MainPTSFrame.getInstance().repaint();
			}
		}

		/* (non-Javadoc)
		 * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
		 */
		@Override
		public void componentShown(ComponentEvent paramComponentEvent)
		{

		}

	}
}
