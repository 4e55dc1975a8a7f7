package com.brirador.server;

import com.brirador.message.Message;
import com.brirador.message.OrderList;
import com.brirador.neuron.client.Gap;
import com.brirador.utils.IConnectionStatus;

import java.util.Hashtable;

/**
 * One fix engine connection serving several targets, each named by a target id. getMessageSeqNo
 * writes into the caller's array rather than returning it, so that array needs at least two slots.
 * A getFixEngineStatus result of 0 has no bit set, so no unrecoverable error is flagged.
 */
public interface IFixConnection {

	public abstract void connectTarget(String targetId);
	
	/**
	 * 
	 * @param config
	 * @return true if configuration has succeeded and false otherwise.
	 */
	public abstract boolean init(FixConnectionConfig config);
	public abstract void restore(Gap gap) throws FixEngineException;
	public abstract void endOfDay(String[] firms) throws FixEngineException;
	public abstract void addStatusListener(IConnectionStatus listener);
	public abstract void removeStatusListener(IConnectionStatus listener);
	public abstract Hashtable getTargetStatus();
	/**
	 * Unlike FixConnectionConfig.setFirms, this one can throw FixEngineException.
	 */
	public abstract void setFirms(String[] firms)throws FixEngineException;
    /**
     * Takes no target id, so it covers the whole connection; handleSessionOutage covers one named
     * target.
     */
    public abstract void handleLocalOutage();
    public abstract void handleSessionOutage(String targetId);

	
	
	
	/**
	 * Sets the next expected incoming message sequence_number for the connection to targetId to <B>seqNo</B>
	 */
	public abstract void setInboundMessageSeqNo(String targetId, int seqNo) throws FixEngineException;
	/**
	 * Sets the next outgoing message sequence_number for the connection to targetId to <B>seqNo</B>
	 */
	public abstract void setOutboundMessageSeqNo(String targetId, int seqNo) throws FixEngineException;
	/**
	 * Gets  <B>int[0]</B> - next expected incoming message sequence_number, <B>int[1]</B>
	 * next outgoing message sequence_number
	 */
	public abstract void getMessageSeqNo(String targetId, int[] recvSeqNoSentSeqNo) throws FixEngineException;
    
    /**
     * Any bit which is set indicates an error not recoverable by retry.
     */
	public abstract int getFixEngineStatus();
	/**
	 * @param targetId
	 * @return connection status to targetID
	 */
	public abstract int getCachedConnectionStatus(String targetId);
    /**
     * @param targetId
     * @return connection status to targetID
     */
    public abstract int testConnectionStatus(String targetId);
 
	public abstract void updateStatusTable(Hashtable table);
	public abstract void addMessageListener(FixMessageListener ll, String[] targetIDs);
	public abstract void addMessageListener(FixMessageListener messageAdapter);
	public abstract void removeMessageListener( FixMessageListener messageAdapter);
	/**
	 * Both a boolean result and a FixEngineException can come back, so callers must handle both.
	 */
	public abstract boolean sendMessage(Message message) throws FixEngineException ;
	/**
	 * Sends an <code>OrderList</code> to the fix engine.
	 * 
	 * @param orderList
	 *            the <code>OrderList</code> to be sent
	 */	
	public abstract boolean  sendOrderList(OrderList orderList) throws FixEngineException ;
	/**
	 * Closes the connection to the fix engine when the process ends.
	 */
	public abstract void shutdown();
}
