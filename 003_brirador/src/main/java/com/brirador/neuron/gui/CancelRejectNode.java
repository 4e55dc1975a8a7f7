package com.brirador.neuron.gui;

import com.brirador.message.CancelReject;

/**
 * Tree node wrapping a CancelReject. Its label is the same fixed text whatever the reject
 * contains.
 */
public class CancelRejectNode extends AbstractNode {

    /**
     * Constructs a new <code>CancelRejectNode</code> with
     * <code>allowsChildren</code> set to <code>false</code>
     */
    public CancelRejectNode(CancelReject cr) {
        super(cr, false);
    }

    /**
     * Constructs a new <code>CancelRejectNode</code> with
     * <code>allowsChildren</code> set to the given value.
     */
    public CancelRejectNode(CancelReject cr, boolean allowsChildren) {
        super(cr, allowsChildren);
    }

    /**
     * Returns a fixed label for this node.
     */
    public String toString() {
        return ("C/R Rejected");
    }

    /**
     * Indicated the type of data contained in this node.
     */
    public String getType() {
        // Type key that tells this node apart from other node kinds.
        return "cancelreject";
    }
}
