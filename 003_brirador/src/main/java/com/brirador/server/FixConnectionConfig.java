package com.brirador.server;

import com.brirador.sahara.communicator.IMessageProcessor;
import com.brirador.utils.properties.PropertyFile;

/**
 * A <CODE>FixConnectionConfig</CODE> is a single fix configuration object.
 */
public class FixConnectionConfig {

	/**
	 * The <code>Properties</code> for this fix connection.
	 */
	private PropertyFile properties;

	/**
	 * The firms to which this configuration will connect.
	 */
	private String[] firms;

	/**
	 * Reception point for all messages.
	 */
	private IMessageProcessor messageProcessor;

	/**
	 * The identifier of this connection.
	 */
    private String connectionID;

	/**
	 * Every field stays null until its setter is called.
	 */
	public FixConnectionConfig() {
    }
    public String[] getFirms() {
		return firms;
	}
	
	/**
	 * Keeps the caller's array itself rather than a copy, so later changes to it show through
	 * getFirms.
	 */
	public void setFirms(String[] firms) {
		this.firms = firms;
	}

	public IMessageProcessor getMessageProcessor() {
		return messageProcessor;
	}

	public void setMessageProcessor(IMessageProcessor messageProcessor) {
		this.messageProcessor = messageProcessor;
	}
	public PropertyFile getProperties() {
		return properties;
	}
	public void setProperties(PropertyFile properties) {
		this.properties = properties;
	}

	public String getConnectionID() {
		return connectionID;
	}

	public void setConnectionID(String string) {
		connectionID = string;
	}
}
