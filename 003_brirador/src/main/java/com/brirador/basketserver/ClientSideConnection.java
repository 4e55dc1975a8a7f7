/*
 * Process-wide holder of the client-side protocol driver. setup reads the driver class name from
 * the property file, builds the driver by reflection and initializes it with the user's sub id and
 * comp id. getInstance then hands out that one connection.
 */
package com.brirador.basketserver;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.UserProfile;

import java.util.HashMap;
import java.util.Map;

public final class ClientSideConnection
{
	private static ClientSideConnection singleton;
	private AbstractClientSideProtocolDriver pDriver;
	private Map clientID;

	private ClientSideConnection() throws Throwable
	{
		String protocolClass =
			PropertyFile.getInstance().getBasketServerProtocolClassName();

		if ("com.brirador.basketserver.ServerSideInProcDriver".equals(protocolClass)) {
			// the in-process server driver is used through its client-side counterpart
			protocolClass = "com.brirador.basketserver.ClientSideInProcDriver";
		}

		// Checked after the name swap, which is null-safe because equals is called on the literal.
		if (protocolClass == null || protocolClass.trim().length() == 0) {
			throw new RuntimeException("Missing property BasketServer_PROTOCOL.");
		}

		// The named class needs an accessible no-argument constructor and must extend
		// AbstractClientSideProtocolDriver; otherwise setup throws.
		pDriver = (AbstractClientSideProtocolDriver)
			Class.forName(protocolClass).newInstance();
		UserProfile up = ZConnection.getInstance().getUserProfile();
		clientID = new HashMap();
		clientID.put("subid", up.getSubId());
		clientID.put("compid", up.getCompId());
		pDriver.init(clientID);
	}

	public static synchronized void setup() throws Throwable
	{
		// If construction throws, singleton stays null and a later setup tries again.
		if (singleton == null) {
			singleton = new ClientSideConnection();
		}
	}

	public static synchronized ClientSideConnection getInstance()
	{
		if (singleton == null) {
			throw new RuntimeException("ClientSideConnection.setup() must "
					+ "be invoked prior to calling this method.");
		}
		return singleton;
	}

	public AbstractClientSideProtocolDriver getProtocolDriver()
	{
		return pDriver;
	}

}
