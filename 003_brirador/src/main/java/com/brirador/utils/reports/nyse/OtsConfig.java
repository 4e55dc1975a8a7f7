/*
 * Loads and stores one shared set of NYSE OTS report settings through the default ConfigUtil
 * instance, always under the same three keys "GLOBAL", "reports.global" and "nyse.ots".
 * OtsConfigBean is the object that is saved and read back. Neither static method throws: any
 * Throwable is logged as a warning. After a failure, load returns null, and save simply returns,
 * so a caller cannot tell whether the write succeeded. Callers should treat a null load as no
 * usable stored settings and fall back to empty or default values.
 */
package com.brirador.utils.reports.nyse;

import com.brirador.utils.Log;
import com.brirador.utils.properties.ConfigUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class OtsConfig implements Serializable
	{
	/**
	==================================================================
	================================================================== 
	
	=================
	Static methods
	=================
*/	
    public static OtsConfigBean loadFromDatabase ()
	    {
		try
			{
			// The cast throws ClassCastException if an object of another type is stored under
			// these keys, and the catch below turns that into a null return; a null stored value
			// casts to null and is returned as is.
			return (OtsConfigBean)
				ConfigUtil.getDefaultInstance().loadObject(
					"GLOBAL",
					"reports.global",
					"nyse.ots");
			}	
        catch (Throwable thr)
	        {
	        Log.warning (OtsConfig.class.getName(), "loadFromDatabase", thr);
	        return null;
	        }
  	    }


    public static void saveToDatabase (OtsConfigBean anOtsConfig)
	    {
		try
			{
			// These keys must match the ones in loadFromDatabase exactly, or a saved bean is never
			// found by a later load.
			ConfigUtil.getDefaultInstance().saveObject(
				"GLOBAL",
				"reports.global",	
				"nyse.ots",	
				anOtsConfig);	
			}	

		 catch (Throwable thr)
            {
            Log.warning (OtsConfig.class.getName(), "saveToDatabase", thr);
            }
            
  	    }

	/**
	==================================================================
	================================================================== 
	
	==============================================
	Inner class that is used as a "lightweight" 
	container to store the OTS config data.
	==============================================
*/	
    public static class OtsConfigBean
        {
	    /**
        ==================================================================
        ================================================================== 
        
        ============
        Data members
        ============
	*/
        private String otsRequestID;
        private String marketParticipantSymbol;
        /**
         * Filled from the dialog's integer fields, which are built with the range 1 to 99; a bean
         * that never had a value set holds 0 here.
         */
        private int numberOfSubmitters;
        private int submitterNumber;
        /**
         * Per destination: the recipient's MP symbol, and its recipient type code
         * (Fields.OTS_RECIPIENT_TYPE).
         */
        private Map recipientSymbolMap = new HashMap();
        /**
         * Both maps start empty, so a new bean's getters return a map rather than null. The
         * getters hand out these same map objects, so a caller that changes the returned map
         * changes the bean directly.
         */
        private Map recipientTypeMap = new HashMap();


	    /**
        ==================================================================
        ================================================================== 
        
        =================
        Property methods
        =================
	*/
        public String getMarketParticipantSymbol ()
            {
            return marketParticipantSymbol;
            }

        public void setMarketParticipantSymbol (String aString)
            {
            marketParticipantSymbol = aString;
            }

        public int getNumberOfSubmitters ()
            {
            return numberOfSubmitters;
            }

        public void setNumberOfSubmitters (int aNumber)
            {
            numberOfSubmitters = aNumber;
            }

        public String getOtsRequestID ()
            {
            return otsRequestID;
            }

        public void setOtsRequestID (String aString)
            {
            otsRequestID = aString;
            }

        public int getSubmitterNumber ()
            {
            return submitterNumber;
            }

        public void setSubmitterNumber (int aNumber)
            {
            submitterNumber = aNumber;
            }

        public Map getRecipientSymbolMap ()
            {
            return recipientSymbolMap;
            }

        public void setRecipientSymbolMap (Map aMap)
            {
            recipientSymbolMap = aMap;
            }

        public Map getRecipientTypeMap ()
            {
            return recipientTypeMap;
            }

        public void setRecipientTypeMap (Map aMap)
            {
            recipientTypeMap = aMap;
            }

        }

	}
