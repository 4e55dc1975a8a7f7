/*
 * Static front for validator parameter maps in two places: the live client-side connection reached
 * through the ZConnection singleton, and stored configuration through the default ConfigUtil.
 * Stored maps live under the fixed strings "GLOBAL" and "config.validatorparams", keyed by
 * validator name. Save, load and delete must therefore be given the same name to address one
 * entry.
 */
package com.brirador.utils;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.properties.ConfigUtil;

import java.util.Map;

public class ValidatorUtil
{

	public static void setValidatorParams(Map validatorParams) throws Throwable{
		ZConnection.getInstance().getClientSideConnection().setValidatorParams(validatorParams); 
	}
	
	public static Map getValidatorParams() throws Throwable{
		return ZConnection.getInstance().getClientSideConnection().getValidatorParams();
	}
	
	public static void saveValidatorParamsToDatabase(String validatorName, Map validatorParams) throws Throwable {
		ConfigUtil.getDefaultInstance().saveObject("GLOBAL", "config.validatorparams", validatorName, validatorParams);
	}
	
	public static void deleteValidatorParamsFromDatabase(String validatorName) throws Throwable {
		ConfigUtil.getDefaultInstance().deleteObject("GLOBAL", "config.validatorparams", validatorName);
	}
	
	public static Map getValidatorParamsFromDatabase (String validatorName) throws Throwable {
		// The stored object must be a Map, otherwise the cast throws ClassCastException.
		return (Map)ConfigUtil.getDefaultInstance().loadObject("GLOBAL", "config.validatorparams", validatorName);		
	}
	
}
