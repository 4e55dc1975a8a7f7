package com.brirador.base;

import java.util.EventObject;
import java.util.List;

/**
 * The ReplaceEvent is an extension of EventObject.
 * The ReplaceEvent is relevant for a ReplaceListener,
 * which listens to the state of replace.
 */
public class ReplaceEvent extends EventObject {

    public int sourceType = SourceType.UNKNOWN;

    private Throwable exception;

    static Class basketClass;

    static Class waveClass;

    static Class ticketClass;

    public ReplaceEvent() {
        super(new Object());
    }

    /**
     * Constructs a ReplaceEvent.
     * @param source Basket/Wave/Ticket
     */
    public ReplaceEvent(Object source) {
        super(source);
        // BASKET_LIST is never derived here. It comes only from the constructors that take an
        // explicit source type.
        this.sourceType = evaluateSourceType(source);
    }

    /**
     * Evaluates the source type of Object
     * @param source Basket/Wave/Ticket
     * @return <b>Basket</b>-<code>SourceType.BASKET</code>;
     * <b>Wave</b>-<code>SourceType.WAVE</code>;
     * <b>Ticket</b>-<code>SourceType.TICKET</code>;
     * others -<code>SourceType.UNKNOWN</code>.
     */
    private int evaluateSourceType(Object source) {
        // Classes are resolved by name on first use and then cached. The match is by exact class,
        // so subclasses of Basket, Wave or Ticket give UNKNOWN.
        if (source.getClass() == (basketClass == null ? (basketClass = classForName("com.brirador.base.Basket")) : basketClass)) {
            return SourceType.BASKET;
        } else if (source.getClass() == (waveClass == null ? (waveClass = classForName("com.brirador.base.Wave")) : waveClass)) {
            return SourceType.WAVE;
        } else if (source.getClass() == (ticketClass == null ? (ticketClass = classForName("com.brirador.base.Ticket")) : ticketClass)) {
            return SourceType.TICKET;
        }
        return SourceType.UNKNOWN;
    }

    /**
     * Constructs a ReplaceEvent.
     * @param source Basket/List/Wave/Ticket
     * @param sourceType {@link SourceType}.
     */
    public ReplaceEvent(Object source, int sourceType) {
        this(source, sourceType, null);
    }

    /**
     * Constructs an ReplaceEvent.
     * @param source Basket/List/Wave/Ticket
     * @param sourceType {@link SourceType}.
     * @param exception Exception
     */
    public ReplaceEvent(Object source, int sourceType, Throwable exception) {
        super(source);
        this.sourceType = sourceType;
        this.exception = exception;
    }

    /**
     * Returns the source type.
     * @return <code>SourceType.BASKET, SourceType.WAVE, SourceType.BASKET_LIST, SourceType.TICKET, SourceType.UNKNOWN</code>
     */
    public int getSourceType() {
        return sourceType;
    }

    /**
     * @return the <code>Basket</code> source of this event.
     */
    public Basket getBasket() {
        // These getters cast without checking. Callers should test getSourceType first, or a
        // mismatched source throws ClassCastException.
        return (Basket) getSource();
    }

    /**
     * @return the <code>List</code> of Basket source of this event.
     */
    public List getBasketList() {
        return (List) getSource();
    }

    /**
     * @return the <code>Wave</code> source of this event.
     */
    public Wave getWave() {
        return (Wave) getSource();
    }

    /**
     * @return the <code>Ticket</code> source of this event.
     */
    public Ticket getTicket() {
        return (Ticket) getSource();
    }

    public Throwable getException() {
        return exception;
    }

    /*
     * This constant are used to indicate the source type of the event.
     */
    public static interface SourceType {

        /**
         * This indicates that the Source type is unknown.
         */
        public static final int UNKNOWN = -1;

        /**
         * This indicates that the Source type is of type Basket
         */
        public static final int BASKET = 0;

        /**
         * This indicates that the Source type is of type Basket List
         */
        public static final int BASKET_LIST = 1;

        /**
         * This indicates that the Source type is of type Wave
         */
        public static final int WAVE = 2;

        public static final int TICKET = 3;

    }

    /**
     * This method is used to evaluate the class name
     *
     * @param className A name of the class
     * @return A class associated with the speciied classname
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class turns into an unchecked NoClassDefFoundError, so evaluateSourceType
            // declares no checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
