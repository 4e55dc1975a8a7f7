/*
 * Wraps a raw byte array as ITF message data, intended for ASCII text messages. It can be built
 * from the bytes left in a ByteBuffer or from a String, and it formats back to exactly those
 * bytes.
 */
package com.brirador.sahara.quotefeed.thomson.itf;

import java.nio.ByteBuffer;

/**
 * A generic data class for ITF data.  Provides a wrapper for ITF messages in ASCII format. 
 * 
 */
public class GenericData extends AbstractItfData { 

    public static final String CLASSNAME = "GenericData";

    private byte[] data;
    
    public GenericData() {
        data = new byte[0];
    }
    
    public GenericData(byte[] data) {
        if (data == null) {
            throw new NullPointerException("Null not allowed for data.");
        }
        this.data = data;
    }
    
    /**
     * Wraps the same array without copying, so later changes to the array show up in the returned
     * buffer.
     */
    public ByteBuffer format() {
        return ByteBuffer.wrap(data);
    }
    
    public void setData(byte[] aData) {
        if (aData == null) {
            throw new NullPointerException("Null not allowed for data.");
        }
        data = aData;
    }
    
    public int getLength() {
        return data.length;
    }
    
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(CLASSNAME).append("{");
        // Renders the bytes as ASCII text.
        result.append("data=").append(ItfUtility.decodeASCII(data));
        result.append("}");        
        return result.toString();
    }
    
    /**
     * Takes every byte from position to limit and leaves the buffer's position at its limit.
     */
    public static GenericData parseGeneric(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return new GenericData(bytes);
    }
    
    public static GenericData parseGeneric(String buffer) {
        return parseGeneric(ItfUtility.ASCII_CHARSET.encode(buffer));
    }

}
