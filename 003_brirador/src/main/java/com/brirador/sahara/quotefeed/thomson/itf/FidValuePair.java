/*
 * Pairs a field identifier with a typed value and an operation code, decoded from a packed int
 * called the fud. The fud's bits 16 to 23 carry the data type and its low 16 bits carry the
 * business ID. parse splits the fud, builds the matching value object through AbstractFidDataType
 * and lets it read its bytes from the buffer. getFud rebuilds the packed int from the current type
 * and business ID. toString looks the fid up in a FID name table that all instances share.
 */
package com.brirador.sahara.quotefeed.thomson.itf;

import com.brirador.sahara.quotefeed.thomson.FidNames;
import com.brirador.sahara.quotefeed.thomson.ReadFids;
import com.brirador.sahara.quotefeed.thomson.ThomsonException;
import com.brirador.sahara.quotefeed.thomson.itf.datatype.AbstractFidDataType;
import com.brirador.sahara.quotefeed.thomson.itf.datatype.ByteFidDataType;

import java.nio.ByteBuffer;
import java.util.Comparator;
import java.util.Hashtable;

/**
 * A pair of FID and data.
 * 
 */
public class FidValuePair {
    public static final String CLASSNAME = "FidValuePair";
    
    public static final int DATA_TYPE_MASK = 0x00FF0000;
    public static final int BUSINESS_ID_MASK = 0x0000FFFF;
    
    /**
     * Orders pairs by signed business ID. The difference of two shorts always fits in an int, but
     * 0x8000 sorts before 0x0001 because it is negative.
     */
    public static final Comparator BUSINESS_ID_ORDER = new BusinessIdComparator();
    
    /**
     * Stays -1 for pairs made with the public constructor; parse sets it to the whole fud value.
     */
    public int FID = -1;
    private short businessID;
    private byte operation;
    private AbstractFidDataType fidData;
    
    /**
     * Loaded once when the class is initialized and shared by every instance; toString reads it.
     */
    static Hashtable fidHash = ReadFids.getInstance().getFidTable();
    
    private FidValuePair(int aFid, short aBusinessID, byte aOperation, AbstractFidDataType aFidData) {
        FID = aFid;
        businessID = aBusinessID;
        operation = aOperation;
        fidData = aFidData;         
    }
    
    /**
     * Builds a pair with the NULL_OP operation and a single-byte value, leaving FID at -1.
     */
    public FidValuePair(short aBusinessID) {
        businessID = aBusinessID;
        operation = FidValuePair.Operation.NULL_OP;
        fidData = new ByteFidDataType((byte)0x83);
    }
    
    public short getBusinessID() {
        return businessID;
    }
    
    public void setBusinessID(short aBusinessID) {
        businessID = aBusinessID;
    }
    
    public byte getDataType() {
        return fidData.getDataType();
    }
    
    public AbstractFidDataType getData() {
        return fidData;
    }
        
    /**
     * Example: data type 0x05 and business ID 0x1234 give 0x00051234. Both masks strip sign
     * extension, so a business ID of (short) 0x8001 adds only 0x8001 and does not overwrite the
     * type bits.
     */
    public int getFud() {
        int fud = 0;
        fud |= fidData.getDataType() & 0xFF;
        fud = fud << 16;
        fud |= businessID & BUSINESS_ID_MASK;
        return fud;
    }

    public int getFID() {
	    return FID;
	}
        
    public void setData(AbstractFidDataType aFidData) {
        if (aFidData == null) {
            throw new NullPointerException("Null not allowed for data");
        }
        fidData = aFidData;
    }
        
    public byte getOperation() {
        return operation;
    }
    
    public void setOperation(byte aOperation) {
        operation = aOperation;
    }
    
    public String toString() {
        StringBuffer result = new StringBuffer();
	    // Uses the full fud as the key, so a pair whose FID is still -1 prints as 0xffffffff
	    // unless the table holds that key.
	    FidNames fids = (FidNames) fidHash.get(new Integer(getFID()));
        if (fids != null) {
          result.append(fids.FidName);
        } else {
          String tmp = "0x" + Integer.toHexString(getFID());
          result.append(tmp);
        }
        result.append(";" + fidData);
        result.append("|");
        return result.toString();
    }
    
    /**
     * Reverses getFud. For a fud of 0x00051234, the business ID is 0x1234 and the data type is
     * 0x05. The value's parse advances the buffer by as many bytes as that type consumes.
     */
    public static FidValuePair parse(int fud, ByteBuffer data) throws ThomsonException {
        short businessID = (short) (fud & BUSINESS_ID_MASK);
        int fidDataType = (fud & DATA_TYPE_MASK) >>> 16;
        AbstractFidDataType fidData = AbstractFidDataType.createFidDataType((byte) fidDataType);
        fidData.parse(data);
        return new FidValuePair(fud, businessID, FidValuePair.Operation.SET, fidData);        
        
    }
    
    
    ////////////////////////////////////////////////////////////////////////////
    // Private Helper Classes
    ////////////////////////////////////////////////////////////////////////////
    private static final class BusinessIdComparator implements Comparator { 
        public int compare(Object o1, Object o2) {
            return compare((FidValuePair) o1, (FidValuePair) o2);
        }        
        public int compare(FidValuePair o1, FidValuePair o2) {
            return o1.getBusinessID() - o2.getBusinessID();
        }
    }    
        
    ////////////////////////////////////////////////////////////////////////////
    // Inner classes
    ////////////////////////////////////////////////////////////////////////////
    public static final class Operation {
    
        public static final byte NULL_OP = (byte) 0;
        public static final byte SET = (byte) 1;
        public static final byte INCREMENT = (byte) 2;
        public static final byte TEST_EQ = (byte) 3;
        public static final byte TEST_LE = (byte) 4;
        public static final byte TEST_LT = (byte) 5;
        public static final byte TEST_GE = (byte) 6;
        public static final byte TEST_GT = (byte) 7;
        public static final byte BEGIN_GROUP = (byte) 8;
        public static final byte END_GROUP = (byte) 9;
        public static final byte ASK_FIELD = (byte) 10;

    }
    
}
