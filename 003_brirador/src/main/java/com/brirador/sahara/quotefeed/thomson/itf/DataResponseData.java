package com.brirador.sahara.quotefeed.thomson.itf;

import com.brirador.sahara.quotefeed.thomson.ThomsonException;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * <p>Title: DataResponseData </p>
 * <p>Description: A ITF Response parser
 * The format of the data is:</P>
 * <P><TABLE BORDER="1" CELLPADDING="2">
 * <TR>
 *  <TH>Type</TH>
 *  <TH>Value</TH>
 *  <TH>Description</TH>
 * </TR>
 * <TR>
 *  <TD>smallint</TD>
 *  <TD>N/A</TD>
 *  <TD>Error Code</TD>
 * </TR>
 * <TR>
 *  <TD>short</TD>
 *  <TD>N/A</TD>
 *  <TD>Response Type</TD>
 * </TR>
 * <TR>
 *  <TD>unsigned smallint</TD>
 *  <TD>N/A</TD>
 *  <TD>Number of Records</TD>
 * </TR>
 * <TR>
 *  <TD>byte</TD>
 *  <TD>N/A</TD>
 *  <TD>Response Control</TD>
 * </TR>
 * <TR>
 *  <TD>byte</TD>
 *  <TD>N/A</TD>
 *  <TD>Length of Header Extension</TD>
 * </TR>
 * <TR>
 *  <TD>various</TD>
 *  <TD>N/A</TD>
 *  <TD>Data Records (see ItfDataRecord objects)</TD>
 * </TR>
 * </TABLE></P>
 *
 */
public class DataResponseData extends AbstractItfData {
    public static final String CLASSNAME = "DataResponseData";

    /** The size of the header of this structure. */
    public static final int HEADER_SIZE = 8;
    public static final short NO_ERROR = 0;

    /** Parses bytes into a DataResponseData
     * @param b The byte buffer to read the message from
     * @throws ThomsonException if there are any problems parsing the given bytes.
     * @return A DataResponseData object acccording to b.
     */
    public static DataResponseData parseDataResponse(ByteBuffer b) throws ThomsonException {
        try {
            final DataResponseData d = new DataResponseData();

            // Header fields are read in wire order: 2 + 2 + 2 + 1 + 1 = 8 bytes, matching
            // HEADER_SIZE.
            short errorCode = b.getShort();
            // The error code is stored but not checked; parsing goes by response type alone.
            d.setErrorCode(errorCode);
            short responseType = b.getShort();
            d.setResponseType(responseType);
            int numberOfRecords = ItfUtility.asUnsignedShort(b.getShort());
            byte responseControl = b.get();
            d.setResponseControl(responseControl);
            byte headerExtension = b.get();
            d.setHeaderExtension(headerExtension);

            // headerExtension should be 0.
            if (headerExtension != 0) {
                throw new ThomsonException("Unsupported header extension: " + headerExtension);
            }

            AbstractDataRecord[] dataRecords = null;
            if (ResponseType.CATALOGER == responseType) {
                // Should only be one CatalogerDataRecord.
                if (numberOfRecords != 1) {
                    throw new ThomsonException("Illegal number of records for Cataloger response: " + numberOfRecords);
                }

                final CatalogerDataRecord r = CatalogerDataRecord.parseCataloger(b);
                dataRecords = new CatalogerDataRecord[] {r};
            }
            else if (AbstractItfData.isOpenFidResponse((byte)responseType)) {
                // A record count of zero gives an empty array, not an error.
                dataRecords = new OpenFidDataRecord[numberOfRecords];
                for (int i = 0; i < numberOfRecords; i++) {
                    final OpenFidDataRecord r = OpenFidDataRecord.parse(b);
                    dataRecords[i] = r;
                }
            }
            else {
                throw new ThomsonException("Illegal response type:" + responseType);
            }

            d.setDataRecords(dataRecords);

            return d;
        } catch (RuntimeException e) {
            throw new ThomsonException("Problem parsing DataResponseData", e);
        }
    }

    /**
     * This constructor is private so that this object can only be
     * constructed by the parseDataResponse() method.
     */
    private DataResponseData() {
        this.errorCode = NO_ERROR;
        this.responseType = 0;
        this.responseControl = 0;
        this.headerExtension = 0;
        // Starts empty so the length and record-count methods work on an unparsed object.
        this.records = new AbstractDataRecord[0];
    }

    /**
     * Formatting is not supported by this response.
     * @return ByteBuffer Throws UnsupportedOperationException.
     */
    public ByteBuffer format() {
        throw new UnsupportedOperationException("format() not supported by DataResponseData");
    }

    /**
     * Formats the data records of this DataResponseData into a ByteBuffer.
     *
     * @return ByteBuffer The formatted ByteBuffer.
     */
    public ByteBuffer formatDataRecords() {
        // Sized from getLength(), so each record's format() must yield exactly that many bytes or
        // put() overflows. CatalogerDataRecord.format() always throws.
        ByteBuffer b = ByteBuffer.allocate(getDataRecordsLength());
        for (int i = 0, n = getNumberOfRecords(); i < n; i++) {
            b.put(records[i].format());
        }
        // Rewind so the caller reads from the first record; the limit stays at capacity.
        b.rewind();
        return b;
    }

    /**
     * Returns the data records of this object.
     */
    public AbstractDataRecord[] getDataRecords() {
        // Returns the internal array, not a copy.
        return records;
    }

    /**
     * Sets the data records for this object.
     */
    public void setDataRecords(AbstractDataRecord[] records) {
        if (records == null) {
            throw new NullPointerException("Null not allowed for records");
        }

        this.records = records;
    }

    /**
     * Returns the combined length of the data records of this object.
     */
    public int getDataRecordsLength() {
        int length = 0;
        for (int i = 0, n = records.length; i < n; i++) {
            length = length + records[i].getLength();
        }
        return length;
    }

    /**
     * Returns the error code of this object.
     */
    public short getErrorCode() {
        return errorCode;
    }

    /** Sets the error code. */
    public void setErrorCode(short errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Returns the length of this record including the 8 byte header.
     */
    public int getLength() {
        // Example: one Cataloger record of 20 bytes gives 8 + 20 = 28.
        return HEADER_SIZE + getDataRecordsLength();
    }

    /**
     * Returns the number of records in this object.
     */
    public int getNumberOfRecords() {
        return records.length;
    }

    /**
     * Returns the response control of this object.
     */
    public byte getResponseControl() {
        return responseControl;
    }

    /** Sets the response control. */
    public void setResponseControl(byte responseControl) {
        this.responseControl = responseControl;
    }

    /**
     * Returns the response type of this object.
     */
    public short getResponseType() {
        return responseType;
    }

    /** Sets the response type. */
    public void setResponseType(short responseType) {
        this.responseType = responseType;
    }


    /**
     * Sets the header extension.
     */
    public void setHeaderExtension(byte header_extension) {
        this.headerExtension = header_extension;
    }

    /**
     * Returns the header extension for this object.
     */
    public byte getHeaderExtension() {
        return headerExtension;
    }

    /**
     * Returns a String representation of this DataResponseData.
     */
    public String toString() {
        final StringBuffer buf = new StringBuffer();
        buf.append(CLASSNAME).append("{");
        buf.append("responseType=").append(responseType);
        buf.append(",");
        buf.append("errorCode=").append(errorCode);
        buf.append(",");
        buf.append("responseControl=").append(responseControl);
        buf.append(",");
        buf.append("headerExtension=").append(headerExtension);
        buf.append(",");
        buf.append("records=").append(Arrays.asList(records));
        buf.append("}");
        return buf.toString();
    }

    private short errorCode;
    private short responseType;
    private byte responseControl;
    private byte headerExtension;
    private AbstractDataRecord[] records;
}
