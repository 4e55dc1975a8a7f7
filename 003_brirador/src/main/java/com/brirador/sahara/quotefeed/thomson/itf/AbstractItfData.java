package com.brirador.sahara.quotefeed.thomson.itf;

import com.brirador.sahara.quotefeed.thomson.ThomsonException;

import java.nio.ByteBuffer;

/**
 * <p>Title: AbstractItfData </p>
 * <p>Description: An abstract base class for all ITF data messages, such as
 * Login/Logoff, Data Request, Data Response, Dynamic Updates etc.</p>
 *
 */
public abstract class AbstractItfData {
    /** Formats this AbstractItfData into a ByteBuffer. */
    public abstract ByteBuffer format();

    /** Returns the length of this AbstractItfData. */
    public abstract int getLength();

    /**Returns true if the given response type is a direct response to an OpenFID request.*/
    public static boolean isOpenFidResponse(byte type) {
        // The cases are compile-time short constants switched on a byte, so any constant added
        // here must fit in -128..127.
        switch (type) {
            case DataResponseData.ResponseType.OPENFID:
            case DataResponseData.ResponseType.OPENFID_GROUP_SUBSCRIPTION:
            case DataResponseData.ResponseType.OPENFID_GROUP_UNSUBSCRIPTION:
            case DataResponseData.ResponseType.OPENFID_MONTAGE_SUBSCRIPTION:
            case DataResponseData.ResponseType.OPENFID_SYMBOL_SUBSCRIPTION:
            case DataResponseData.ResponseType.OPENFID_SYMBOL_UNSUBSCRIPTION:
            case DataResponseData.ResponseType.OPENFID_TRAVERSAL_CONTROL:
                return true;
            default:
                return false;
        }
    }

    /** Parse the following data as an ITF message */
    public static AbstractItfData parse(ByteBuffer buf, byte category) throws ThomsonException {
        // Categories are ASCII letter codes compared as byte values.
        if (85 == category) { // 'U'
            return DynamicUpdateData.parseDynamicUpdate(buf);
        } else if (90 == category) { // 'Z'
            return DataResponseData.parseDataResponse(buf);
        } else if (ItfMessage.isLogonLogoffResponse(category)) {
            return LogonLogoffResponseData.parseLogonLogoff(buf);
        } else if (89 == category) { // 'Y'
            return DynamicControlData.parseDynamicControl(buf);
        } else if (75 == category) { // 'K'
            // 'K' and every unknown category both get generic parsing, so an unrecognised category
            // never throws here.
            return GenericData.parseGeneric(buf);
        } else {
            return GenericData.parseGeneric(buf);
        }
    }

    /**
     * Enumeration of the categories of response message types.
     */
    public static class ResponseType {
        /**
         * Logon and logoff share the same success and error values, so the value alone does not
         * tell them apart.
         */
        public static final short LOGON_SUCCESS = 0x52; //R
        public static final short LOGON_ERROR = 0x45; //E
        public static final short LOGOFF_SUCCESS = 0x52; //R
        public static final short LOGOFF_ERROR = 0x45; //E
        public static final short CATALOGER = 0x19;
        public static final short OPENFID_GROUP_SUBSCRIPTION = 0x16;
        public static final short OPENFID = 0x17;
        public static final short OPENFID_SYMBOL_SUBSCRIPTION = 0x1b;
        public static final short OPENFID_SYMBOL_UNSUBSCRIPTION = 0x1c;
        public static final short OPENFID_GROUP_UNSUBSCRIPTION = 0x1d;
        public static final short OPENFID_MONTAGE_SUBSCRIPTION = 0x22;
        public static final short OPENFID_TRAVERSAL_CONTROL= 0x26;
    }

    /**
     * Enumeration of the categories of message categories.
     */
    public static class MessageCategory {
        /**
         * Same values as DynamicControlData.MessageCategory.SERVER and EXCHANGE.
         */
        public static final byte SERVER_CONTROL = 0x53; // S
        public static final byte EXCHANGE_CONTROL = 0x45; // E
    }
}
