package com.brirador.sahara.quotefeed.tal.jni;

/**
 * <tt>Conversation</tt> represents a TAL <tt>conversation</tt> that processes
 * a request<i>(s)</i>.
 */
public interface Conversation
{
	/**
	 * Connect this <tt>conversation</tt> to the TAL real-time quote server.
	 */
	void connect();

	/**
	 * Tells whether this <tt>conversation</tt> is REC_TERMINATED.
	 * @return <tt>true</tt> if this conversation has terminated, or
	 *         <tt>false</tt> otherwise.
	 */
	boolean isTerminated();
	
	/**
	 * Return the <tt>conversation_id</tt> of this <tt>conversation</tt> in its 
	 * <tt>talsession</tt>.
	 * @return the <tt>conversation_id</tt> of this <tt>conversation</tt> in its 
	 *         <tt>talsession</tt>.
	 */
	int getConversationIndex();
} // Conversation
