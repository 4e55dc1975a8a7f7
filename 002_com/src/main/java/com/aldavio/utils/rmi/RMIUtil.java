package com.aldavio.utils.rmi;

import com.brirador.utils.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;

/**
 * RMI settings of the process. With RMI over SSL, the sockets of every RMI call are SSL sockets
 * (the JSSE defaults: javax.net.ssl key and trust stores), logged as RMISocketFactoryLogger logs
 * plain ones.
 */
public class RMIUtil {
	private static boolean rmiSslEnabled;

	private RMIUtil() {
	}

	public static synchronized void setRmiSslEnabled(boolean enabled) throws IOException {
		if (enabled && !rmiSslEnabled) {
			RMISocketFactory.setSocketFactory(new SslRMISocketFactory());
			rmiSslEnabled = true;
		}
	}

	private static class SslRMISocketFactory extends RMISocketFactory {
		public Socket createSocket(String host, int port) throws IOException {
			Log.debug("RMIUtil", "createSocket", "Creating SSL RMI socket to host : " + host + " on port " + port + ".");
			return SSLSocketFactory.getDefault().createSocket(host, port);
		}

		public ServerSocket createServerSocket(int port) throws IOException {
			ServerSocket s = SSLServerSocketFactory.getDefault().createServerSocket(port);
			Log.debug("RMIUtil", "createServerSocket", "Creating SSL RMI ServerSocket on port " + s.getLocalPort() + ".");
			return s;
		}
	}
}
