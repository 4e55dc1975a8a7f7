/*
 * Base for columns read from TicketMessage objects: every instance uses TicketMessage as its
 * object class, "activity" as its object name and an empty description, and is not editable.
 * getValue(Object) forwards TicketMessage arguments to the abstract typed overload and gives null
 * for anything else, null included.
 */
package com.brirador.neuron.data;

import com.brirador.message.TicketMessage;
import com.brirador.neuron.client.IRollup;

public abstract class ActivityAccessMethod extends AbstractAccessMethod {

	/**
	 * ticketMessageClass is still null when this initializer runs, so the class is resolved by
	 * name here and kept in that field.
	 */
	private static final Class DEFAULT_OBJECT_CLASS =
		(ActivityAccessMethod.ticketMessageClass != null ? ActivityAccessMethod.ticketMessageClass : (ActivityAccessMethod.ticketMessageClass = classForName("com.brirador.message.TicketMessage")));
	private static final String DEFAULT_OBJECT_NAME = "activity";

	public ActivityAccessMethod(String columnName, String code, Class valueClazz, 
			int columnFormat, IRollup rollup) {
		super(DEFAULT_OBJECT_CLASS,DEFAULT_OBJECT_NAME,columnName,"",code,valueClazz,columnFormat,UNEDITABLE,rollup);
	}

	public Object getValue(Object object) {
		if (object instanceof TicketMessage) {
			return getValue((TicketMessage)object);
		}
	    return null;
	}

	public abstract Object getValue(TicketMessage msg);

	static Class ticketMessageClass;

	static Class classForName(String name) {
		try { return Class.forName(name); }
		catch (java.lang.ClassNotFoundException ex) {
			throw new java.lang.NoClassDefFoundError(ex.getMessage());
		}
	}
}
