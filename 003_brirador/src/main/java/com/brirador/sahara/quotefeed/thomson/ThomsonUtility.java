package com.brirador.sahara.quotefeed.thomson;

import com.brirador.utils.Log;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * <p>Title:Thomson Utility</p>
 * <p>Description: Utility class containing various helper methods and
 * constants used by the Thomson classes.</p>
 *
 */
public class ThomsonUtility {
    /**
     * Decode the given byte array using the UTF8 Charset.
     * @param bytes byte[] The bytes.
     * @return String The decoded String.
     */
    public static String decodeUTF8(byte[] bytes) {
        // Malformed UTF-8 input is replaced with the charset's replacement character rather than
        // throwing. An empty array gives an empty String.
        return UTF8_CHARSET.decode(ByteBuffer.wrap(bytes)).toString();
    }

    /**
     * Encode the given String using the UTF8 Charset.
     * @param str String The String.
     * @return byte[] The encoded bytes.
     */
    public static byte[] encodeUTF8(String str) {
        // Copy only the encoded bytes; the backing array may be larger
        ByteBuffer encoded = UTF8_CHARSET.encode(str);
        // Unencodable input, such as a lone surrogate, is replaced rather than throwing. So the
        // byte count can differ from the char count.
        byte[] bytes = new byte[encoded.remaining()];
        encoded.get(bytes);
        return bytes;
    }

    /**
     * Provides a comprehensive list of field Ids to names. It reads the mapping from
     * the thomson.xml file. If there is problem with the read an alert is logged
     * and then a HashMap containg the common field id to name mapping is returned.
     *
     * @return The field mapping.
     */
    public synchronized static HashMap readFieldIdToNameNameMap() {
    	// Read and write share the class lock, so within this JVM a read never overlaps a write of
    	// XML_PATH.
    	try{
    		XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(XML_PATH)));
    		// Only the first object in the file is read. A root object that is not a HashMap, a
    		// missing file, or a bad file all throw and are caught below.
    		HashMap decodedHashMap;
    		try{
    			decodedHashMap = (HashMap)decoder.readObject();
    		}finally{
    			decoder.close();
    		}
    		// A null root object also falls through to the defaults, but without an alert.
    		if(decodedHashMap != null){	
    			return decodedHashMap;
    		}	    	
    	}catch(Throwable t){
    		// Every Throwable, Errors included, is logged and answered with the default map;
    		// callers never see the failure.
    		Log.alert(ThomsonUtility.class.getName(),"readFieldIdToNameMap","Unable to read XML, using defaults",t);
    	}
    	// A fresh map is built on each call, so callers may change the result freely.
    	return createDefaultFieldIdToNameMap();    	
    }

    /**
     * Writes the comprehensive mapping between Thomson field Ids to field names
     * to the XML file.
     * @param fieldIdToNameMap Mapping to be written to the XML file.
     */
    public synchronized static void writeFieldIdToNameMap(HashMap fieldIdToNameMap) {
    	// Failures are only logged, never rethrown, so callers cannot tell whether the file was
    	// written.
    	try{
    		// Opening the FileOutputStream replaces any existing content of XML_PATH at once.
    		XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream( new FileOutputStream(XML_PATH)));
    		encoder.writeObject(fieldIdToNameMap);
    		encoder.flush();
    		encoder.close();
    	}catch(Throwable t){
    		Log.alert(ThomsonUtility.class.getName(),"writeFieldIdToNameMap(HashMap)","Unable to write XML",t);
    	}
    }
    
    /**
     * Creates a default ID mapping
     * @return HashMap
     */
    public static HashMap createDefaultFieldIdToNameMap(){
		// Keys are the decimal text of the ids, e.g. ASK_ID 327692 is stored under "327692".
		// Lookups must use Integer.toString(id), not an Integer key.
		HashMap <String,String> fieldIdToNameMap = new HashMap<String,String>();

    	fieldIdToNameMap.put(Integer.toString(ASK_ID),          ASK_NAME);
		fieldIdToNameMap.put(Integer.toString(ASK_EXCHANGE_ID), ASK_EXCHANGE_NAME);
		fieldIdToNameMap.put(Integer.toString(ASK_SIZE_ID),     ASK_SIZE_NAME);

		fieldIdToNameMap.put(Integer.toString(BID_ID),          BID_NAME);
		fieldIdToNameMap.put(Integer.toString(BID_EXCHANGE_ID), BID_EXCHANGE_NAME);
		fieldIdToNameMap.put(Integer.toString(BID_SIZE_ID),     BID_SIZE_NAME);

		fieldIdToNameMap.put(Integer.toString(DAY_HIGH_ID),     DAY_HIGH_NAME);
		fieldIdToNameMap.put(Integer.toString(DAY_LOW_ID),      DAY_LOW_NAME);

		fieldIdToNameMap.put(Integer.toString(LAST_ID),         LAST_NAME);
		fieldIdToNameMap.put(Integer.toString(LAST_EXCHANGE_ID),LAST_EXCHANGE_NAME);
		fieldIdToNameMap.put(Integer.toString(LAST_SIZE_ID),    LAST_SIZE_NAME);

		fieldIdToNameMap.put(Integer.toString(OPEN_ID),         OPEN_NAME);
		fieldIdToNameMap.put(Integer.toString(PREVIOUS_CLOSE_ID),PREVIOUS_CLOSE_NAME);
		fieldIdToNameMap.put(Integer.toString(VOLUME_ID),       VOLUME_NAME);
		return fieldIdToNameMap;
    }

    /**
     * Used for testing
     */
    public static void main(String[] args) {
    	//Read the default map and backup the original
    	HashMap originalFieldIdToNameMap = readFieldIdToNameNameMap();
    	// Copy so the clear() below leaves the map kept for restoring untouched.
    	HashMap fieldIdToNameMap = new HashMap(originalFieldIdToNameMap);
    	
    	//Test with a simple mapping
    	System.out.println("original read: " + fieldIdToNameMap);
    	// Each step below rewrites the file at XML_PATH itself.
    	fieldIdToNameMap.clear();
    	fieldIdToNameMap.put("1","One");
    	fieldIdToNameMap.put("2","Two");
    	fieldIdToNameMap.put("3","Three");
    	System.out.println("writing: " + fieldIdToNameMap);
    	writeFieldIdToNameMap(fieldIdToNameMap);
    	fieldIdToNameMap = readFieldIdToNameNameMap();
    	System.out.println("read: " + fieldIdToNameMap);

    	//Test with a default map
    	fieldIdToNameMap = createDefaultFieldIdToNameMap();
    	System.out.println("writing: " + fieldIdToNameMap);
    	writeFieldIdToNameMap(fieldIdToNameMap);
    	fieldIdToNameMap = readFieldIdToNameNameMap();
    	System.out.println("read: " + fieldIdToNameMap);

    	//Restore original mapping
    	System.out.println("restoring original: " + originalFieldIdToNameMap);;
    	// If the first read fell back to defaults, this writes the defaults, not the file's former
    	// content.
    	writeFieldIdToNameMap(originalFieldIdToNameMap);
    }
    
	/**
	 * The UTF-8 charset used for encoding and decoding.
	 */
	public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

	/**
	 * Field ids and names of bid, ask, last, open, previous close and volume.
	 */
	public static final int ASK_ID = 327692;
	public static final String ASK_NAME = "ask";
	public static final int ASK_EXCHANGE_ID = 131152;
	public static final String ASK_EXCHANGE_NAME = "bboAskMkt";
	public static final int ASK_SIZE_ID = 65562;
	public static final String ASK_SIZE_NAME = "askSize";

	public static final int BID_ID = 327691;
	public static final String BID_NAME = "bid";
	public static final int BID_EXCHANGE_ID = 131151;
	public static final String BID_EXCHANGE_NAME = "bboBidMkt";
	public static final int BID_SIZE_ID = 65561;
	public static final String BID_SIZE_NAME = "bidSize";

	public static final int DAY_HIGH_ID = 327697;
	public static final String DAY_HIGH_NAME = "high";
	public static final int DAY_LOW_ID = 327698;
	public static final String DAY_LOW_NAME = "low";

	public static final int LAST_ID = 327690;
	public static final String LAST_NAME = "trdPrc";
	public static final int LAST_EXCHANGE_ID = 131122;
	public static final String LAST_EXCHANGE_NAME = "trdMkt";
	public static final int LAST_SIZE_ID = 65609;
	public static final String LAST_SIZE_NAME = "trdVol";

	public static final int OPEN_ID = 327699;
	public static final String OPEN_NAME = "opn";

	public static final int PREVIOUS_CLOSE_ID = 327700;
	public static final String PREVIOUS_CLOSE_NAME = "ycls";

	public static final int VOLUME_ID = 65549;
	public static final String VOLUME_NAME = "cumVol";
	
	/**
	 * The location of the field Id to name mapping XML file
	 */
	public static final String XML_PATH = "c:/PTS/conf/thomson.xml";
}
