package com.brirador.basketserver;

/**
 * Handed each message the JMSMessageMediator receives, with the command that processes it.
 */
public interface ProcessCommandListener
{
	/**
	 * @param callerID id of the request the message answers, or null for a message the server
	 *                 pushed on its own
	 * @param data the message's payload
	 * @param command processes the message
	 */
	public void processCommand(String callerID, Object data, Command command) throws Throwable;

	/**
	 * As processCommand, for messages whose waiting caller is to be told before the command runs.
	 */
	public void processCommandNotifyFirst(String callerID, Object data, Command command) throws Throwable;
}
