/*
 * Keeps a listener registry and broadcasts frame events on behalf of a DesktopFrameSource.
 * Listeners sit in an ordered list; each fire method walks it in registration order and calls the
 * matching callback with one shared event carrying the source given at construction, the frame and
 * the event type.
 */
package com.brirador.ui.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JInternalFrame;

public class DesktopFrameSupport {

	/**
	 * Duplicates are allowed: a listener added twice is notified twice, and remove drops only its
	 * first occurrence.
	 */
	private final List listenerList = new ArrayList();

	private DesktopFrameSource eventSource;

	public DesktopFrameSupport(DesktopFrameSource source) {
		this.eventSource = source;
	}

	public void addDesktopFrameListener(DesktopFrameListener listener) {
		this.listenerList.add(listener);
	}

	public void removeDesktopFrameListener(DesktopFrameListener listener) {
		this.listenerList.remove(listener);
	}

	/**
	 * Returns a fresh array, so callers may modify it without affecting the registry.
	 */
	public DesktopFrameListener[] getDesktopFrameListeners() {
		return (DesktopFrameListener[]) this.listenerList
				.toArray(new DesktopFrameListener[this.listenerList.size()]);
	}

	/**
	 * Fire methods iterate the live list rather than a copy, so listeners must not add or remove
	 * listeners during delivery; ArrayList's iterator would then throw
	 * ConcurrentModificationException.
	 */
	private Iterator getListenerIterator() {
		return this.listenerList.iterator();
	}

	public void fireDesktopFrameShown(JInternalFrame frame) {
		DesktopFrameEvent dfe = null;
		Iterator listenerIter = getListenerIterator();
		while (listenerIter.hasNext()) {
			// The event is created on the first listener and reused for the rest, so none is built
			// when the list is empty.
			if (dfe == null) {
				dfe = new DesktopFrameEvent(this.eventSource, frame,
						DesktopFrameEvent.Type.SHOWN);
			}

			DesktopFrameListener dfl = (DesktopFrameListener) listenerIter
					.next();
			// An exception thrown by a listener propagates out and the remaining listeners are not
			// notified.
			dfl.desktopFrameShown(dfe);
		}
	}

	public void fireDesktopFrameHidden(JInternalFrame frame) {
		DesktopFrameEvent dfe = null;
		Iterator listenerIter = getListenerIterator();
		while (listenerIter.hasNext()) {
			if (dfe == null) {
				dfe = new DesktopFrameEvent(this.eventSource, frame,
						DesktopFrameEvent.Type.HIDDEN);
			}

			DesktopFrameListener dfl = (DesktopFrameListener) listenerIter
					.next();
			dfl.desktopFrameHidden(dfe);
		}
	}

	public void fireDesktopFrameActivated(JInternalFrame frame) {
		DesktopFrameEvent dfe = null;
		Iterator listenerIter = getListenerIterator();
		while (listenerIter.hasNext()) {
			if (dfe == null) {
				dfe = new DesktopFrameEvent(this.eventSource, frame,
						DesktopFrameEvent.Type.ACTIVATED);
			}

			DesktopFrameListener dfl = (DesktopFrameListener) listenerIter
					.next();
			dfl.desktopFrameActivated(dfe);
		}
	}

	public void fireDesktopFrameDeactivated(JInternalFrame frame) {
		DesktopFrameEvent dfe = null;
		Iterator listenerIter = getListenerIterator();
		while (listenerIter.hasNext()) {
			if (dfe == null) {
				dfe = new DesktopFrameEvent(this.eventSource, frame,
						DesktopFrameEvent.Type.DEACTIVATED);
			}

			DesktopFrameListener dfl = (DesktopFrameListener) listenerIter
					.next();
			dfl.desktopFrameDeactivated(dfe);
		}
	}

	public void fireDesktopFrameIconified(JInternalFrame frame) {
		DesktopFrameEvent dfe = null;
		Iterator listenerIter = getListenerIterator();
		while (listenerIter.hasNext()) {
			if (dfe == null) {
				dfe = new DesktopFrameEvent(this.eventSource, frame,
						DesktopFrameEvent.Type.ICONIFIED);
			}

			DesktopFrameListener dfl = (DesktopFrameListener) listenerIter
					.next();
			dfl.desktopFrameIconified(dfe);
		}
	}

	/**
	 * Same single-event pattern as the other fire methods, with type DEICONIFIED and the
	 * desktopFrameDeiconified callback.
	 */
	public void fireDesktopFrameDeiconified(JInternalFrame frame) {
		DesktopFrameEvent dfe = null;
		Iterator listenerIter = getListenerIterator();
		while (listenerIter.hasNext()) {
			if (dfe == null) {
				dfe = new DesktopFrameEvent(this.eventSource, frame,
						DesktopFrameEvent.Type.DEICONIFIED);
			}

			DesktopFrameListener dfl = (DesktopFrameListener) listenerIter
					.next();
			dfl.desktopFrameDeiconified(dfe);
		}
	}
}
