/*
 * Event that a Level2Table passes to its listeners. It carries the source table, a Type that marks
 * the kind of change, an int quote type and the affected Level2Quote array, all fixed at
 * construction.
 */
package com.brirador.neuron.gui.event;

import com.brirador.neuron.gui.Level2Table;
import com.brirador.sahara.quotefeed.level2.Level2Quote;

import java.util.EventObject;

public class Level2TableEvent extends EventObject {
    private Type type = null;
    private Level2Quote[] l2Quotes = null;
    private int l2QuoteType = -1;

    public Level2TableEvent(Level2Table source, Type type, int l2QuoteType, Level2Quote[] l2Quotes) {
        super(source);
        this.type = type;
        this.l2QuoteType = l2QuoteType;
        // The array is stored as passed, not copied, so later changes by the caller show through
        // getLevel2Quotes.
        this.l2Quotes = l2Quotes;
    }

    public Level2Table getLevel2Table() {
        // This cast is sound because the constructor accepts only a Level2Table as the source.
        return (Level2Table) getSource();
    }

    public Type getType() {
        return type;
    }

    public Level2Quote[] getLevel2Quotes() {
        return l2Quotes;
    }

    public int getLevel2QuoteType() {
        return l2QuoteType;
    }

    /**
     * The private constructor limits instances to the three constants, so Type values can be
     * compared with ==.
     */
    public static final class Type {
        public static final Type SIZE = new Type();
        public static final Type PRICE = new Type();
        public static final Type QUOTE = new Type();

        private Type() {
        }

        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append(getClass().getName()).append(":");
            // Example output: com.brirador.neuron.gui.event.Level2TableEvent$Type:size. Anything not
            // SIZE or PRICE prints as quote.
            if (this == SIZE) {
                sb.append("size");
            } else if (this == PRICE) {
                sb.append("price");
            } else {
                sb.append("quote");
            }

            return sb.toString();
        }
    }
}
