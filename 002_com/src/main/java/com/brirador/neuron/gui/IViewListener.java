package com.brirador.neuron.gui;

/**
 ** Interface to auomate updation of a view
 ** 
 **/

public interface IViewListener {

	//called on creation of a new view   	
	public void viewCreated(ViewEvent createdEvent);

	//called on updation of a view       	
	public void viewUpdated(ViewEvent updatedEvent);

	//called on deleting a view      	
	public void viewDeleted(ViewEvent deletedEvent);

	//called when a view is selected
	public void viewSelected(ViewEvent selectedEvent);
}
