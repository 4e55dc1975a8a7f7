package com.brirador.sahara.quotefeed.rmds;

import com.brirador.base.Security;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.Log;
import com.reuters.sfc.realtime.general.RTField;
import com.reuters.sfc.realtime.general.RTIntegerField;
import com.reuters.sfc.realtime.general.RTNumericField;
import com.reuters.sfc.realtime.general.RTPriceField;
import com.reuters.sfc.realtime.general.RTRecord;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Subclasses supply the field ids and map each field onto the quote; this class walks records and
 * converts field values.
 */
public abstract class AbstractFIDInterpreter
{
    /**
     * getFids
     * 
     * @return int[]
     */
    public abstract int[] getFids();

    public abstract void addFids(String[] fids);

    /**
     * updateQuote
     * 
     * @param rtfield RTField
     * @param wrapper Quote
     */
    public abstract void updateQuote(RTField rtfield, Quote wrapper, Security instrument);

    /**
     * Applies every field of the record to the quote.
     * 
     */
    public void processRecordSync(RTRecord record, Quote wrapper, Security instrument)
    {
        Enumeration fieldEnum = record.elements();
        while (fieldEnum.hasMoreElements()) {
            RTField field = (RTField) fieldEnum.nextElement();
            updateQuote(field, wrapper, instrument);
        }
    }

    public void processUpdateComplete(RTRecord record, Quote wrapper, Security instrument)
    {
        // Only fields changed in this update are applied, whereas processRecordSync applies every
        // field of the record.
        Enumeration fieldEnum = record.updatedElements();
        while (fieldEnum.hasMoreElements()) {
            RTField field = (RTField) fieldEnum.nextElement();
            updateQuote(field, wrapper, instrument);
        }
    }
    
    protected double getDouble(RTField field) {
        double value = 0;
        
        // Types 1, 2 and 4 use the typed accessors, 5 and 9 parse the field text, and any other
        // type yields 0. Unparsable text throws NumberFormatException.
        switch (field.type()) {
            case 1:
                value = ((RTIntegerField) field).toInteger();
                break;
            case 2:
                value = ((RTNumericField) field).toDouble();
                break;
            case 4:
                value = ((RTPriceField) field).toDouble();
                break;
            case 5:
                value = Double.parseDouble(field.toString());
                break;
            case 0x9:
                value = Double.parseDouble(field.toString());
                  break;
        }
        
        return value;
    }
    
    protected int getInt(RTField field) {
        int value = 0;
        
        switch (field.type()) {
            case 1:
                value = ((RTIntegerField) field).toInteger();
                break;
            case 2:
                value = ((RTNumericField) field).toInteger();
                break;
            // Price fields give only their whole part, cast to int.
            case 4:
                value = (int)((RTPriceField) field).wholePart();
                break;
            case 5:
                // Text such as "12.5" makes Integer.parseInt throw NumberFormatException.
                value = Integer.parseInt(field.toString());
                break;
            case 0x9:
                value = Integer.parseInt(field.toString());
                  break;
        }
        
        return value;
    }
    
    protected String getString(RTField field) {
        return field.toString();
    }
    
    //sets bid size for a quote; for security type 1 the size is multiplied by 100 before
    //setting it.
    protected void setBidSize(int size, Quote wrapper, Security security){
		// For sizes above 21,474,836 the int product overflows and wraps.
		if( security.getSecurityType() == 1) {
			wrapper.setBidSize(size*100);
		}
		else {
			wrapper.setBidSize(size);
		}
    }
    
    //sets ask size for a quote; for security type 1 the size is multiplied by 100 before
    //setting it.
    protected void setAskSize(int size, Quote wrapper, Security security){
		// Same int overflow limit as setBidSize.
		if( security.getSecurityType() == 1) {
			wrapper.setAskSize(size*100);
		}
		else {
			wrapper.setAskSize(size);
		}
    }
    
    //sets the volume in the quote as the number of units, without applying 
    //any multiplier.
    protected void setVolume(int vol, Quote wrapper, Security security){
    	wrapper.setVolume(vol);
    }
    
    //sets the size of the last trade without applying any multiplier.
    protected void setLastSize(int size, Quote wrapper, Security security){
			wrapper.setLastSize(size);
    }
    
    protected void setOpen(double open, Quote wrapper, Security security){
	    	//don't bother with 0 as open prices as we don't care about them, merely set it if its > 0.
	    	if(open > 0){
	    		wrapper.setOpen(open);
	    	}
    }

    /**
     * Parses each string and keeps ids not already returned by getFids(); unparsable entries are
     * logged and skipped. Duplicates within the input are all kept, in input order.
     */
    protected int[] getValidFids( String[] fids)
    {
        //add each fid to an int array
        ArrayList intFids = new ArrayList();
        int length = fids.length;
        for(int i=0; i<length; i++) {
            boolean hasFid = false;
            try {
                int fid = Integer.parseInt( fids[i]);

                //check to see if the fid already exists
                int[] oldFids = this.getFids();
                for( int j=0; j<oldFids.length; j++){
                    if( oldFids[j]==fid){
                        hasFid = true;
                        break;
                    }
                }

                //add the new fid
                if( !hasFid)
                    intFids.add(new Integer(fid));
            }
            catch( Exception e) {
                Log.error( "AbstractFIDInterpreter", "getValidFids", "Invalid FID: " + fids[i], e);
            }
        }

        //create the new fids
        int[] fids2 = new int[ intFids.size()];
        int length2 = fids2.length;
        for(int i=0; i<length2; i++) {
            fids2[i] = ((Integer)intFids.get(i)).intValue();
        }

        return fids2;
    }
    
    /**
     * Every value is followed by a comma, including the last, e.g. {1,2} logs "1,2,".
     */
    void print(int[] toPrint)
	{
		StringBuffer strBuffer = new StringBuffer();
		for (int i = 0; i < toPrint.length; i++)
			strBuffer.append(toPrint[i] + ",");

		Log.debug("AbstractFidInterpreter", "", strBuffer.toString());
	}
}
