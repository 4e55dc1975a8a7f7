package com.aldavio.symbolmodifier;

import java.util.Arrays;

/**
 * Provides the contract for a callback event at some point in the processing.
 */
public interface SymbolModifierEvent {

    public static final String VERSION = "20170320203301000"; // 2017-03-20 20:33:01

    public static enum ModifierStatus {
        STARTED, CANCELED, PROCESSING, FAILED, SUCCESS;

        /**
         * CANCELED, FAILED and SUCCESS end a request. The manager stops waiting at the first of
         * these.
         */
        public boolean isTerminal() {
            return Arrays.asList(CANCELED, FAILED, SUCCESS).contains(this);
        }
    }

    public String getMessage();

    public ModifierStatus getStatus();

    public String getSymbol();
}
