package com.brirador.neuron.gui;

import java.util.EventObject;

/**
 * Event sent to IViewListeners when a view is created, updated, deleted or selected.
 */
public class ViewEvent extends EventObject {

	private String viewName;

	public ViewEvent(Object source, String viewName) {
		super(source);
		this.viewName = viewName;
	}

	/**
	 * @return the name of the view the event is about
	 */
	public String getViewName() {
		return viewName;
	}
}
