/*
 * Lets a listener subclass override only the desktop frame callbacks it needs; each of the six
 * DesktopFrameListener methods is inherited as a no-op, so unhandled notifications are ignored.
 */
package com.brirador.ui.event;

// Default, empty implementations of methods as part of an Adapter pattern.
public class DesktopFrameAdapter implements DesktopFrameListener {

    @Override
    public void desktopFrameShown(DesktopFrameEvent dfe) {
    }

    @Override
    public void desktopFrameHidden(DesktopFrameEvent dfe) {
    }

    @Override
    public void desktopFrameActivated(DesktopFrameEvent dfe) {
    }

    @Override
    public void desktopFrameDeactivated(DesktopFrameEvent dfe) {
    }

    @Override
    public void desktopFrameIconified(DesktopFrameEvent dfe) {
    }

    @Override
    public void desktopFrameDeiconified(DesktopFrameEvent dfe) {
    }
}
