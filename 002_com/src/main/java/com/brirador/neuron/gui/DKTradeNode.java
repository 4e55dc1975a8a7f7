/*
 * Tree node for a DKTrade that allows no children unless asked, reporting type "dktrade" and
 * display text "DKTrade".
 */
package com.brirador.neuron.gui;

import com.brirador.message.DKTrade;

public class DKTradeNode extends AbstractNode {

    public DKTradeNode(DKTrade dkTrade) {
        this(dkTrade, false);
    }

    public DKTradeNode(DKTrade dkTrade, boolean allowsChildren) {
        super(dkTrade, allowsChildren);
    }

    @Override
    public String getType() {
        return "dktrade";
    }

    @Override
    public String toString() {
        return "DKTrade";
    }
}
