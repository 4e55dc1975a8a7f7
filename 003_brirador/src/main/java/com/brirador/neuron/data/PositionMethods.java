/*
 * Defines one read accessor per field of a Position, each an anonymous PositionAccessMethod whose
 * getValue casts the target to Position and returns the field, boxing primitives as Long or
 * Double. OPENING_POS and OPENING_POS_PRICE are the editable pair: they read through
 * displayExecutor and hand writes to it as a Command. POSITION_COLUMNS gives the column order, and
 * the static block registers those columns plus two extra accessors with AbstractAccessMethod.
 * Field initializers run in textual order before the trailing static block, so every accessor
 * exists by the time registration happens.
 */
package com.brirador.neuron.data;

import com.brirador.base.Position;
import com.brirador.basketserver.Command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PositionMethods {
    /**
     * Read-only accessors like this one override getValue only; a target that is not a Position
     * fails the cast with ClassCastException, and a String field is returned as is, null included.
     */
    public static final PositionAccessMethod CUSTOMER =
        new PositionAccessMethod("Cust",
                                 "Customer for the position.",
                                 "position.getCustomer()", String.class,
                                 0) {
            public Object getValue(Object target) {
                return ((Position) target).getCustomer();
            }
        };

    public static final PositionAccessMethod ACCOUNT =
        new PositionAccessMethod("A/C", "Account for the position.",
                                 "position.getAccount()", String.class,
                                 0) {
            public Object getValue(Object target) {
                return ((Position) target).getAccount();
            }
        };

    public static final PositionAccessMethod STRATEGY =
        new PositionAccessMethod("Strat", "Strategy for the position.",
                                 "position.getStrategy()", String.class,
                                 0) {
            public Object getValue(Object target) {
                return ((Position) target).getStrategy();
            }
        };

    public static final PositionAccessMethod SYMBOL =
        new PositionAccessMethod("Symbol", "Symbol for the security.",
                                 "position.getSymbol()", String.class,
                                 0) {
            public Object getValue(Object target) {
                return ((Position) target).getSymbol();
            }
        };

    /**
     * Passes an extra true to the constructor, unlike the read-only entries; this entry and
     * OPENING_POS_PRICE are the ones that override setValue.
     */
    public static final PositionAccessMethod OPENING_POS =
        new PositionAccessMethod("OpenPos",
                                 "The day's opening position.",
                                 "position.getOpeningPos()", Long.class,
                                 2, true) {
            public Object getValue(Object target) {
                // Unlike the read-only entries, the raw value is not returned directly but handed
                // to displayExecutor together with the target and this accessor, and whatever it
                // returns is the result.
                return displayExecutor.getValue(target, this,
                                                new Long(((Position) target).
                                                getOpeningPos()));
            }

            // The write is not applied here: it is wrapped in a Command and given to
            // displayExecutor with the target, this accessor and the new value.
            public void setValue(final Object target, final Object value) {
                try {
                    displayExecutor.execute(new Command() {
                        // Value must be a non-null Long, otherwise the cast or longValue() throws
                        // once the command is run.
                        public void execute() throws Throwable {
                            ((Position) target).setOpeningPos(((Long) value).
                                    longValue());
                        }
                    }, target, this, value);
                } catch (Throwable thrown) {
                    // Written as throw so the compiler sees the catch block end abruptly; rethrow
                    // itself never returns normally.
                    throw rethrow(thrown);
                }
            }

            // Passes the checked exception on without declaring it.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // T is erased, so the cast is unchecked and does nothing at runtime: the original
                // Throwable, checked ones included, propagates unchanged, while the call site
                // infers T as an unchecked type and needs no throws clause.
                throw (T) thrown;
            }
        };

    /**
     * Same shape as OPENING_POS, but for the opening price as a double.
     */
    public static final PositionAccessMethod OPENING_POS_PRICE =
        new PositionAccessMethod("OpenPosPrx",
                                 "The day's opening position price.",
                                 "position.getOpeningPosPrx()", Double.class,
                                 3, true) {
            public Object getValue(Object target) {
                return displayExecutor.getValue(target, this,
                                                new Double(((Position) target).
                                                getOpeningPosPrx()));
            }

            public void setValue(final Object target, final Object value) {
                try {
                    displayExecutor.execute(new Command() {
                        // Value must be a non-null Double; a Long or null throws when the command
                        // runs.
                        public void execute() throws Throwable {
                            ((Position) target).setOpeningPosPrx(((Double) value).
                                    doubleValue());
                        }
                    }, target, this, value);
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Passes the checked exception on without declaring it.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        };

    public static final PositionAccessMethod CURRENT_POS =
        new PositionAccessMethod("CurPos", "The current position.",
                                 "position.getCurrentPos()", Long.class,
                                 2) {
            // getValue returns Object, so the primitive long is boxed; this and the entries below
            // have no setValue override.
            public Object getValue(Object target) {
                return new Long(((Position) target).getCurrentPos());
            }
        };

    public static final PositionAccessMethod BUY_TARGET =
        new PositionAccessMethod("BTarget", "The day's target buy quantity.",
                                 "position.getBuyTarget()", Long.class,
                                 2) {
            public Object getValue(Object target) {
                return new Long(((Position) target).getBuyTarget());
            }
        };

    public static final PositionAccessMethod SELL_TARGET =
        new PositionAccessMethod("STarget", "The day's target sell quantity.",
                                 "position.getSellTarget()", Long.class,
                                 2) {
            public Object getValue(Object target) {
                return new Long(((Position) target).getSellTarget());
            }
        };

    public static final PositionAccessMethod BUY_COMMITTED =
        new PositionAccessMethod("BCommShs",
                                 "The day's committed buy shares.",
                                 "position.getBuyCommited()", Long.class,
                                 2) {
            public Object getValue(Object target) {
                return new Long(((Position) target).getBuyCommited());
            }
        };

    public static final PositionAccessMethod SELL_COMMITTED =
        new PositionAccessMethod("SCommShs",
                                 "The day's committed sell shares.",
                                 "position.getSellCommited()", Long.class,
                                 2) {
            public Object getValue(Object target) {
                return new Long(((Position) target).getSellCommited());
            }
        };

    public static final PositionAccessMethod BUY_EXECUTED =
        new PositionAccessMethod("BExecSh",
                                 "The day's executed buy shares.",
                                 "position.getBuyExecuted()", Long.class,
                                 2) {
            public Object getValue(Object target) {
                return new Long(((Position) target).getBuyExecuted());
            }
        };

    public static final PositionAccessMethod SELL_EXECUTED =
        new PositionAccessMethod("SExecSh",
                                 "The day's executed sell shares.",
                                 "position.getSellExecuted()", Long.class,
                                 2) {
            public Object getValue(Object target) {
                return new Long(((Position) target).getSellExecuted());
            }
        };

    public static final PositionAccessMethod BUY_AVERAGE_PRICE =
        new PositionAccessMethod("BAvgPrx",
                                 "The executed average buy price.",
                                 "position.getBuyAvgPrx()", Double.class,
                                 3) {
            public Object getValue(Object target) {
                return new Double(((Position) target).getBuyAvgPrx());
            }
        };

    public static final PositionAccessMethod SELL_AVERAGE_PRICE =
        new PositionAccessMethod("SAvgPrx",
                                 "The executed average sell price.",
                                 "position.getSellAvgPrx()", Double.class,
                                 3) {
            public Object getValue(Object target) {
                return new Double(((Position) target).getSellAvgPrx());
            }
        };

    public static final PositionAccessMethod PROFIT =
        new PositionAccessMethod("Profit",
                                 "The profit for the position.",
                                 "position.getProfit()", Double.class,
                                 2) {
            public Object getValue(Object target) {
                return new Double(((Position) target).getProfit());
            }
        };

    public static final PositionAccessMethod OPENING_POS_UPDATE_TIME =
        new PositionAccessMethod("OpenPosLastUpdated",
                                 "The time the opening position was last updated.",
                                 "position.getOpeningPosUpdateTime()", String.class,
                                 0) {
            // String-typed like the first four entries, so it is returned without boxing.
            public Object getValue(Object target) {
                return ((Position) target).getOpeningPosUpdateTime();
            }
        };

    /**
     * Not part of POSITION_COLUMNS; it is only added to the registered list in the static block
     * below, as is NET_COMMITTED.
     */
    public static final PositionAccessMethod CURRENT_POS_PRICE =
        new PositionAccessMethod("CurPosPrx",
                                 "The average price of the current position.",
                                 "position.getCurrentPosPrx()", Double.class,
                                 3) {
            public Object getValue(Object target) {
                return new Double(((Position) target).getCurrentPosPrx());
            }
        };

    public static final PositionAccessMethod NET_COMMITTED =
        new PositionAccessMethod("NetCommShs",
                                 "The day's net committed shares.",
                                 "position.getNetCommited()", Long.class,
                                 2) {
            public Object getValue(Object target) {
                return new Long(((Position) target).getNetCommited());
            }
        };

    /**
     * Column order for position views: 17 entries, ending with OPENING_POS_UPDATE_TIME;
     * CURRENT_POS_PRICE and NET_COMMITTED are deliberately absent.
     */
    public static final PositionAccessMethod[] POSITION_COLUMNS =
        new PositionAccessMethod[] {
        CUSTOMER, ACCOUNT, STRATEGY, SYMBOL, OPENING_POS,
                OPENING_POS_PRICE, CURRENT_POS,
                BUY_TARGET, SELL_TARGET,
                BUY_COMMITTED, SELL_COMMITTED,
                BUY_EXECUTED, SELL_EXECUTED,
                BUY_AVERAGE_PRICE, SELL_AVERAGE_PRICE, PROFIT,
                OPENING_POS_UPDATE_TIME
    };

    /**
     * Holder of constants only, so it is never instantiated.
     */
    private PositionMethods() {
    }

    static {
        // Copied into an ArrayList because Arrays.asList returns a fixed-size list whose add
        // throws UnsupportedOperationException; the copy also leaves POSITION_COLUMNS untouched.
        List list = new ArrayList(Arrays.asList(POSITION_COLUMNS));
        // Appends the two accessors missing from the column array, giving 19 registered accessors.
        list.add(CURRENT_POS_PRICE);
        list.add(NET_COMMITTED);

        // Runs once, when the class is initialized; the accessors are registered in column order
        // followed by the two extras.
        AbstractAccessMethod.registerMethods(
                16, list);
    }
}
