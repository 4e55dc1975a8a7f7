/*
 * Holds one dynamic update message body as an array of OpenFidDataRecord entries, which can only
 * be built by parsing a ByteBuffer through parseDynamicUpdate. Parsing reads a record count and
 * then hands the same buffer to OpenFidDataRecord.parse once per record, so each record starts
 * where the previous one left off. Length is computed on demand from the current records rather
 * than stored. Formatting back to bytes is not supported.
 */
package com.brirador.sahara.quotefeed.thomson.itf;

import com.brirador.sahara.quotefeed.thomson.ThomsonException;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Dynamic Update Data
 */
public class DynamicUpdateData extends AbstractItfData {

    public static final int HEADER_SIZE = 4;

    public static final String CLASSNAME = "DynamicUpdateData";

    /**
     * Starts as an empty array so the length and count methods return 0 and HEADER_SIZE before any
     * records are set.
     */
    private OpenFidDataRecord[] records = new OpenFidDataRecord[0];

    private DynamicUpdateData() {
        // Use parseDynamicUpdate() to create
    }

    public ByteBuffer format() {
        throw new UnsupportedOperationException("format() not supported by " + CLASSNAME);
    }

    public AbstractDataRecord[] getDataRecords() {
        return records;
    }
    
    public void setDataRecords(OpenFidDataRecord[] aRecords) {
        if (aRecords == null) {
            throw new NullPointerException("Null not allowed for records");
        }
        records = aRecords;
    }
    
    /**
     * Sums each record's own reported length, so it stays correct after setDataRecords replaces
     * the array.
     */
    public int getDataRecordsLength() {
        int result = 0;
        int max = records.length;
        for (int i=0; i < max; i++) {
            result += records[i].getLength();
        }
        return result;
    }
    
    public int getLength() {
        return HEADER_SIZE + getDataRecordsLength();
    }
    
    public int getNumberOfRecords() {
        return records.length;
    }        
    
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(CLASSNAME).append("{");
        result.append("records=").append(Arrays.asList(records));
        result.append("}");        
        return result.toString();
    }    
    
    public static DynamicUpdateData parseDynamicUpdate(ByteBuffer data) throws ThomsonException {
        try {
            DynamicUpdateData result = new DynamicUpdateData();
            // The count is read as unsigned, so a field of 0xFFFF means 65535 records, not -1.
            int numberOfRecords = ItfUtility.asUnsignedShort(data.getShort());
            OpenFidDataRecord[] records = new OpenFidDataRecord[numberOfRecords];
            for (int i=0; i < numberOfRecords; i++) {
                records[i] = OpenFidDataRecord.parse(data);
            }
            result.setDataRecords(records);        
            return result;
        } catch (RuntimeException e) {
            throw new ThomsonException("Problem parsing DynamicUpdateData", e);
        }
    }

}
