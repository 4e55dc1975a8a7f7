package com.brirador.web.cameron.xml;

/**
 * No attributes; holds one MessageProcessors child, which stays null until set.
 */
public class SessionManager implements IElement {

	public static final String[] ATTRIBUTES = new String[]{};
	public static final String[] CHILD_ELEMENTS = new String[]{"MessageProcessors"};
	
	private MessageProcessors messageProcessors;
	/**
	 * @return the attributes
	 */
	public String[] getAttributes() {
		return ATTRIBUTES;
	}
	/**
	 * @return the childElements
	 */
	public String[] getChildElements() {
		return CHILD_ELEMENTS;
	}
	/**
	 * @return the messageProcessors
	 */
	public MessageProcessors getMessageProcessors() {
		return messageProcessors;
	}
	/**
	 * @param messageProcessors the messageProcessors to set
	 */
	public void setMessageProcessors(MessageProcessors messageProcessors) {
		this.messageProcessors = messageProcessors;
	}
	
	
}
