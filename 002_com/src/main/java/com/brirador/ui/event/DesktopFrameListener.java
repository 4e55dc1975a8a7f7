package com.brirador.ui.event;

import java.util.EventListener;

/**
 * An event listener for events related to <code>JInternalFrame</code> instances
 * displayed on a desktop.
 */
public interface DesktopFrameListener extends EventListener {

	/**
	 * DesktopFrameSupport calls each method with an event whose type matches the method name.
	 */
	public void desktopFrameShown(DesktopFrameEvent dfe);

	public void desktopFrameHidden(DesktopFrameEvent dfe);

	public void desktopFrameIconified(DesktopFrameEvent dfe);
	
	public void desktopFrameDeiconified(DesktopFrameEvent dfe);

	public void desktopFrameActivated(DesktopFrameEvent dfe);
	
	public void desktopFrameDeactivated(DesktopFrameEvent dfe);
	
}
