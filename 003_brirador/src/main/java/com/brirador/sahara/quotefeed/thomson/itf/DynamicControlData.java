package com.brirador.sahara.quotefeed.thomson.itf;

import com.brirador.sahara.quotefeed.thomson.ThomsonException;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * <p>Title: DynamicControlData </p>
 * <p>Description: A Dynamic control record containing the parser for the control
 * body.</P>
 *
 * <P>The format of the data is:</P>
 *
 * <P><TABLE BORDER="1" CELLPADDING="2">
 * <TR>
 *  <TH>Type</TH>
 *  <TH>Value</TH>
 *  <TH>Description</TH>
 * </TR>
 * <TR>
 *  <TD>Unsigned smallint</TD>
 *  <TD>1</TD>
 *  <TD>Number of records</TD>
 * </TR>
 * <TR>
 *  <TD>char</TD>
 *  <TD>N/S</TD>
 *  <TD>Dynamic control category</TD>
 * </TR>
 * <TR>
 *  <TD>char</TD>
 *  <TD>N/S</TD>
 *  <TD>Dynamic control type</TD>
 * </TR>
 * <TR>
 *  <TD>Variable</TD>
 *  <TD>N/S</TD>
 *  <TD>OPENFID pricing request data record</TD>
 * </TR>
 * </TABLE></P>
 *
 */
public class DynamicControlData extends AbstractItfData {
    public static final String CLASSNAME = "DynamicControlData";

    /** The size of the header of this structure. */
    public static final int HEADER_SIZE = 4;
    /** Parses bytes into a DynamicControlData
     * @throws ThomsonException if there are any problems parsing the given bytes.
     */
    public static DynamicControlData parseDynamicControl(ByteBuffer b) throws ThomsonException {
        try {
            DynamicControlData d = new DynamicControlData();

            // The documented value is 1, but any count is accepted and parsed.
            int numberOfRecords = ItfUtility.asUnsignedShort(b.getShort());
            // Count, category and type make up the 2 + 1 + 1 = 4 bytes of HEADER_SIZE.
            byte messageCategory = b.get();
            d.setMessageCategory(messageCategory);
            byte messageType = b.get();
            d.setMessageType(messageType);

            // Exchange control messages not handled.
            if (messageCategory == MessageCategory.EXCHANGE) {
                throw new ThomsonException("Exchange Control messages not supported");
            }

            // Records are parsed as OpenFID records whatever the message type.
            OpenFidDataRecord[] records = new OpenFidDataRecord[numberOfRecords];
            for (int i = 0; i < numberOfRecords; i++) {
                records[i] = OpenFidDataRecord.parse(b);
            }

            d.setDataRecords(records);
            return d;
        } catch (RuntimeException e) {
            // On failure the buffer position is left partway through the message.
            throw new ThomsonException("Problem parsing DynamicControlData", e);
        }
    }

    /**
     * This constructor is private so that this object can only be
     * constructed by the parseDynamicControl() method.
     */
    private DynamicControlData() {
        // Category and type stay 0 until parsed; records start empty so length methods work.
        this.records = new AbstractDataRecord[0];
    }

    /**
     * Formatting is not supported by this record.
     * @return ByteBuffer Throws UnsupportedOperationException.
     */
    public ByteBuffer format() {
      throw new UnsupportedOperationException("format() not supported by DynamicControlData");
    }

    /**
     * Returns a String representation of this DynamicControlData.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(CLASSNAME).append("{");
        buf.append("records=").append(Arrays.asList(records));
        buf.append("}");

        return buf.toString();
    }

    /**
     * Returns the data records of this object.
     */
    public AbstractDataRecord[] getDataRecords() {
        return records;
    }

    /**
     * Sets the data records of this object.
     */
    public void setDataRecords(AbstractDataRecord[] records) {
        if(records == null) {
            throw new NullPointerException("Null not allowed for records");
        }
        this.records = records;
    }

    /**
     * Returns the message category of this object.
     */
    public byte getMessageCategory() {
        return this.messageCategory;
    }

    /**
     * Sets the message category of this object.
     */
    public void setMessageCategory(byte messageCategory) {
        this.messageCategory = messageCategory;
    }

    /**
     * Returns the message type of this object.
     */
    public byte getMessageType() {
        return this.messageType;
    }

    /**
     * Sets the message type of this object.
     */
    public void setMessageType(byte messageType) {
        this.messageType = messageType;
    }

    /**
     * Returns the length of the data records of this object.
     */
    public int getDataRecordsLength() {
        int length = 0;
        for (int i = 0, n = records.length; i < n; i++) {
            length = length + records[i].getLength();
        }
        return length;
    }

    /**
     * Returns the length of this object.
     */
    public int getLength() {
        // Example: two records of 10 bytes each give 4 + 20 = 24.
        return HEADER_SIZE + getDataRecordsLength();
    }

    /**
     * Returns the number of records in this object.
     */
    public int getNumberOfRecords() {
        return records.length;
    }

    /** Types of Server Control messages.
     */
    public static final class MessageType {
        /** Indicates the reason for this message being a loss of connection to a server. */
        public static final byte SERVER_LOST_CONNECTION           = (byte)0x01;
        /** Indicates the reason for this message being a loss of subscriptions and positions. */
        public static final byte SERVER_SUBSCRIPTIONS_LOST        = (byte)0x02;
        /** Indicates the reason for this message being subscriptions remaining. */
        public static final byte SERVER_SUBSCRIPTIONS_REMAIN      = (byte)0x03;
        /** Indicates this message is being sent because of a gap. */
        public static final byte SERVER_GAP  = (byte)0x04;

    }

    /** A list of the valid message categories. */
    public static final class MessageCategory {
        /**
         * Same values as AbstractItfData.MessageCategory.SERVER_CONTROL and EXCHANGE_CONTROL.
         */
        public static final byte SERVER   = (byte)0x53; //S
        public static final byte EXCHANGE = (byte)0x45; //E
    }

    private byte messageCategory;
    private byte messageType;
    private AbstractDataRecord[] records;
}
