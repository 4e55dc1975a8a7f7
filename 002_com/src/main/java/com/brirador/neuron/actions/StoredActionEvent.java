package com.brirador.neuron.actions;

import java.util.EventObject;

/**
 * This class is used to represent a stored action event. It wraps a StoredActionBean and
 * uses "type/ID" of the bean as its source to allow for easier event filtering
 * by StoredActionListener objects.
 */
public class StoredActionEvent extends EventObject {

	private StoredActionBean bean;
	
	public StoredActionEvent(StoredActionBean saBean) {
		// The source is "type/ID", so type "x" and ID "AB12" give "x/AB12". The bean must be
		// non-null.
		super(saBean.getType() + "/" + saBean.getID());
		bean = saBean;
	}
	
	public StoredActionBean getBean() {
		return bean;
	}

}
