/*
 * Iterates over the listeners of one exact class stored in a Swing EventListenerList, newest
 * registration first. reset must be called before use; it takes the list's class/listener pair
 * array and prefetches the first match, and next returns that prefetched listener while advancing
 * to the following one.
 */
package com.brirador.ui.event;

import java.util.Iterator;

import javax.swing.event.EventListenerList;

public class EventListenerIterator implements Iterator {

	private Object[] listeners;
	private Class listenerClass;
	private int position;
	private Object validListener;

	public EventListenerIterator(Class listenerClass) {
		this.listenerClass = listenerClass;
	}

	public void reset(EventListenerList listenerList) {
		this.listeners = listenerList.getListenerList();
		this.position = this.listeners.length;
		rollToNextValid();
	}

	// Walks the (class, listener) pairs backwards to the next matching listener.
	private void rollToNextValid() {
		Object valid = null;
		int i;
		for (i = this.position - 2; i >= 0; i -= 2) {
			if (listeners[i] == this.listenerClass) {
				valid = listeners[i+1];
				break;
			}
		}
		// Ending below zero leaves validListener null, so hasNext then returns false.
		this.position = i;
		this.validListener = valid;
	}

	@Override
	public boolean hasNext() {
		return (validListener != null);
	}

	@Override
	public Object next() {
		Object oldValid = this.validListener;
		rollToNextValid();
		return oldValid;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException("Remove not supported.");
	}

}
