/*
 * Chooses which login panel to show: a client process gets the base LoginCredentialsPanel,
 * otherwise a Web Start process gets WebStartLoginCredentialsPanel.
 */
package com.aldavio.utils.gui;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.base.AldavioProcess;
import com.aldavio.configuration.util.ConfigManagerProcess;
import com.aldavio.configuration.webstart.WebStartLoginCredentialsPanel;

public class LoginFactoryUtil
{
	public static LoginCredentialsPanel getLoginPanel(int  maxIdleMinutes)
	{
		Object object = null;
		
		// The client check comes first, so it wins even when Web Start is also true.
		if(PropertyFile.getInstance().isClient() || AldavioProcess.getInstance().getProcessCode() == AldavioProcess.ProcessCode.CLIENT)
		{
			object = new LoginCredentialsPanel(maxIdleMinutes);
		}
		else if(ConfigManagerProcess.isWebstart())
		{
			Log.notice(LoginFactoryUtil.class.getName(), "getLoginPanel", "Invoking WebStartLoginCredentialsPanel");
			object = new WebStartLoginCredentialsPanel(maxIdleMinutes);
		}
		
		// Null when neither condition holds.
		return (LoginCredentialsPanel) object;
	}

}
