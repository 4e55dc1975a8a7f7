/*
 * Contract for an object that exposes its internal frames and keeps a registry of
 * DesktopFrameListeners to notify.
 */
package com.brirador.ui.event;

import javax.swing.JInternalFrame;

public interface DesktopFrameSource {

	public JInternalFrame[] getDesktopFrames();

	public void addDesktopFrameListener(DesktopFrameListener dfl);

	public void removeDesktopFrameListener(DesktopFrameListener dfl);

	public DesktopFrameListener[] getDesktopFrameListeners();

}
