package com.brirador.utils.properties.configuration;

/**
 * Properties of the client's property file, and the values some of them list.
 */
public final class ClientPropertyConfigurations {

    private ClientPropertyConfigurations() {
    }

    /**
     * Client properties; each is kept in the property file under its own name.
     */
    public enum CLIENT_PROPERTY {
        /** Class name of the symbol modifier. */
        SymbolModifier,
        /** Milliseconds a symbol modification may take. */
        SymbolModifierTimeout,
        /** Time zone ID the client runs in. */
        TIMEZONE,
        ENABLE_ALDAVIO_LOCATOR,
        /** The ValidatorCriticalNotificationEntries to show, as a list: "[Orders Invalidated, ...]". */
        VALIDATOR_CRITICAL_NOTIFICATION,
        ADD_DEFAULT_CONFIRM_VALIDATION;

        public String getKey() {
            return name();
        }
    }

    /**
     * The critical validator notifications VALIDATOR_CRITICAL_NOTIFICATION can list, by their
     * text.
     */
    public enum ValidatorCriticalNotificationEntries {
        ORDERS_INVALIDATED("Orders Invalidated"),
        ORDERS_MODIFIED("Orders Modified"),
        NEW_ORDERS_CREATED("New Orders Created"),
        REPLACE_INVALIDATED("Replace Invalidated"),
        REPLACE_MODIFIED("Replace Modified"),
        CANCEL_INVALIDATED("Cancel Invalidated");

        private final String text;

        private ValidatorCriticalNotificationEntries(String text) {
            this.text = text;
        }

        public String toString() {
            return text;
        }
    }
}
