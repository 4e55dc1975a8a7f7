/*
 * Serializable request that names a method by integer ID and carries its argument array and an
 * optional caller ID. Each instance takes the next number from a shared static counter when built,
 * so messages created in one class loader get increasing sequence numbers.
 */
package com.brirador.basketserver;

import java.io.Serializable;

public final class InvokeMethodMessage implements Serializable {
	private int methodID;
	private Object[] args;
	private String callerID;
	private long messageSequenceNumber;
	private static long messageSequenceCount = 0;
	
	/**
	 * Returns the current value and then increments it, so the first message gets 0.
	 */
	private static synchronized long getNewMessageSequenceNumber() {
		return messageSequenceCount++;
	}
	
	public InvokeMethodMessage(int methodID, Object[] args) {
		this.methodID = methodID;
		this.args = args;
		this.messageSequenceNumber = getNewMessageSequenceNumber();
	}
	
	public InvokeMethodMessage(int methodID, Object[] args, String callerID) {
		this.methodID = methodID;
		this.args = args;
		this.callerID = callerID;
		this.messageSequenceNumber = getNewMessageSequenceNumber();
	}
	
	public int getMethodID() {
		return methodID;
	}
	
	public Object[] getArguments() {
		return args;
	}
	
	public String getCallerID() {
		return callerID;
	}
	
	/**
	 * The caller ID can be set after construction; the other fields are fixed.
	 */
	public void setCallerID(String callerID) {
		this.callerID = callerID;
	}
	
	public long getMessageSequenceNumber() {
		return this.messageSequenceNumber;
	}
}
