/*
 * Holds the OATS report settings (reporting, user and firm IDs, password, valid symbols, two
 * destination maps and a manual-order flag) as one Serializable object. The whole object is saved
 * and loaded through the default ConfigUtil instance under the keys "GLOBAL", "reports.global" and
 * "oats". isResubmission lives in memory only: it is transient and reset to false on every load,
 * so it has to be set for each batch after loading. Load and save log any Throwable instead of
 * throwing it; load then returns null.
 */
package com.brirador.utils.reports.oats;

import com.brirador.utils.Log;
import com.brirador.utils.properties.ConfigUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

public class OatsConfig implements Serializable
	{
	/**
	==================================================================
	================================================================== 
	
	============
	Data members
	============
	*/
	private String reportingID = "";
	private String userID = "";
	private String password = "";
	private String orderReceivingFirmID = "";
	/**
	 * These collections start empty and their setters ignore null, so the getters never return
	 * null. The getters return the live objects, so changes made by a caller change this config
	 * directly.
	 */
	private Vector validSymbols = new Vector();
	private boolean writeInboundForManualOrders = true; // default

	private HashMap destCodes = new HashMap();
        private HashMap destFirmIDs = new HashMap();

	//===============================================
	// NOTE: Not stored with the config data; this value is 
	//	specific to the batch of baskets being processed.
	//===============================================
	private transient boolean isResubmission = false;
	


	/**
	==================================================================
	================================================================== 
	
	=================
	Static methods
	=================
	*/	
	public static OatsConfig loadFromDatabase()
		{
		try
			{
			// If loadObject yields null, the flag reset below throws NullPointerException, which
			// the catch handles, so null is returned in that case too.
			OatsConfig oatsConfig =
				(OatsConfig)ConfigUtil.getDefaultInstance().loadObject(
					"GLOBAL",
					"reports.global",	
					"oats");	

			// Reset explicitly so a loaded config never reports a resubmission carried over from
			// an earlier batch, however the object was restored.
			oatsConfig.isResubmission = false;
				
			return oatsConfig;
			}	
               catch (Throwable thr)
                {
                Log.warning(OatsConfig.class.getName(), "loadFromDatabase", "Failed to load config from database: " + thr.getMessage());
                return null;
                }
		}

	public void saveToDatabase()
		{
		try
			{
			// Saves this whole object; isResubmission is transient, so it is left out whenever the
			// object is serialized.
			ConfigUtil.getDefaultInstance().saveObject(
				"GLOBAL",
				"reports.global",	
				"oats",	
				this);	
			}	
               catch (Throwable thr)
                {
                Log.logException(5, thr);
                }
		}
		
	/**
	==================================================================
	================================================================== 

	=================
	Property methods
	=================
	*/	
	public String getOrderReceivingFirmID()
		{
		return orderReceivingFirmID;
		}
			
	public String getPassword()
		{
		return password;
		}
			
	public String getReportingID()
		{
		return reportingID;
		}
			
	public String getUserID()
		{
		return userID;
		}
			
	public Vector getValidSymbols()
		{
		return validSymbols;
		}

	public HashMap getDestCodes()
		{
		return destCodes;
		}

	public HashMap getDestFirmIDs()
		{
		return destFirmIDs;
		}

	public boolean isWriteInboundForManualOrders()
		{
		return writeInboundForManualOrders;
		}

	public boolean isResubmission()
		{
		return isResubmission;
		}

	public void setOrderReceivingFirmID(String orderReceivingFirmID)
		{
		this.orderReceivingFirmID = orderReceivingFirmID;
		}
		
	public void setPassword(String password)
		{
		this.password = password;
		}
		
	public void setReportingID(String reportingID)
		{
		this.reportingID = reportingID;
		}
		
	public void setUserID(String userID)
		{
		this.userID = userID;
		}
		
	public void setValidSymbols(Vector v)
		{
		// A null argument is ignored and the previous Vector is kept.
		if (v != null)
			{
			validSymbols = v;
			}
		}

	public void setDestCodes(HashMap hm)
		{
		if (hm != null)
			{
			destCodes = hm;
			}
		}

	public void setDestFirmIDs(HashMap hm)
		{
		if (hm != null)
			{
			destFirmIDs = hm;
			}
		}

	public void setWriteInboundForManualOrders(boolean b)
		{
		writeInboundForManualOrders = b;
		}

	public void setResubmission(boolean b)
		{
		isResubmission = b;
		}

	}
