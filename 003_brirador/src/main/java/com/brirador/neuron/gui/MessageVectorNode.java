/*
 * Tree node wrapping a MessageVector, shown with the label Messages and reporting the type key
 * msgvector.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.client.MessageVector;

public class MessageVectorNode extends AbstractNode {

	/**
	 * With the one-argument constructor, the node allows children.
	 */
	public MessageVectorNode(MessageVector messageVector) {
		super(messageVector, true);
	}
	
	public MessageVectorNode(MessageVector messageVector, boolean allowsChildren){
		super(messageVector, allowsChildren);
	}

	public String getType() {
		return "msgvector";
	}

	public String toString() {
		return "Messages";
	}
}
