/*
 * A tree node that wraps a MessageVector, reports the type "msgvector" and displays as "Messages";
 * the one-argument constructor passes true for the flag.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.client.MessageVector;

public class MessageVectorNode extends AbstractNode {

    public MessageVectorNode(MessageVector mv) {
        super(mv, true);
    }

    public MessageVectorNode(MessageVector mv, boolean b) {
        super(mv, b);
    }
    
    @Override
    public String getType(){
        return "msgvector";
    }

    @Override
    public String toString(){
        return "Messages";
    }
}
