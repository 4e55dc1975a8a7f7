/*
 * Starts a stand-alone level 2 server. main reads level2.properties from the root directory given
 * as the first argument and sets up logging under that root. startUp then connects a ComStock
 * level 2 session before listening on SERVER_PORT, 1001 by default, and handing accepted clients
 * to that session. Any failure in startUp is logged, and the method returns.
 */
package com.brirador.sahara.quotefeed.comstock.level2;

import com.brirador.sahara.quotefeed.level2.AbstractLevel2Server;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.File;
import java.net.ServerSocket;
import java.util.Properties;

public class ComStockLevel2Server extends AbstractLevel2Server {
		
	protected ComStockLevel2ServerSession session;
	String className = "ComStockLevel2Server";

    public ComStockLevel2Server() {
        super();
    }

    
	public void startUp(Properties prop) {
		ServerSocket socket;
		try {

			// create comstock level 2 session  
			session = new ComStockLevel2ServerSession();
			// The session is connected before the socket opens, so clients are accepted only once
			// the feed is connected.
			session.connect(prop);
	
			// open socket to accept connections from clients 
			System.out.println("Starting server up on port " + prop.getProperty("SERVER_PORT", "1001"));
			
			// A non-numeric SERVER_PORT throws NumberFormatException, which the catch below logs.
			socket = new ServerSocket(Integer.parseInt(prop.getProperty("SERVER_PORT", "1001")));
			// accept clients
			awaitClientConnections(socket, session);
			
		} catch (Exception ex) {
			Log.error(className, "startUp", "could not start ComStock server.  Exiting....", ex);
		}        

	}

	public static void main(String[] args) {
		String root;
		if (args.length < 1) {
			System.out.println("Usage: java -cp %CLASSPATH% com.brirador.sahara.quotefeed.level2.ComStockLevel2Server [root]");
			return;
		}

		root = args[0];

		try {
			File file = new File(root);
			// A root that is not a directory is only reported, and startup goes on.
			if (!file.isDirectory()) {
				System.out.println("Invalid directory: " + root);
			}
		} catch (Exception ex) {
			System.out.println("Invalid directory: " + root);
			ex.printStackTrace();
		}


		// The root is joined without a separator, so it must end with one, e.g. "/opt/l2/" gives
		// "/opt/l2/level2.properties".
		String path = root + "level2.properties";
		try {
			PropertyFile.getInstance().init(path);
		} catch (Exception ex) {
			// After a failed load the message is printed, and the PropertyFile instance is used as
			// it stands.
			System.out.println("Couldn't load properties " + path);
		}
		PropertyFile gPropFile = PropertyFile.getInstance();

		Log.proplessInit(
						root + "/data/logs/server", 
						gPropFile.getLogLevel(3), 
						gPropFile.isLoggingToStdout());

		
		ComStockLevel2Server server = new ComStockLevel2Server();
		
		Properties prop = gPropFile.getLevel2Properties();

		server.startUp(prop);
		
		
	}
}
