package com.brirador.sahara.quotefeed.level2;

import com.brirador.base.Security;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Properties;

public class Level2ClientSession implements ILevel2ServerSession {
	private String className = "Level2ClientSession";
	private String ipAddress;
	private int port;
	private Socket socket;
	private BufferedOutputStream outStream;
	private ObjectInputStream objInStream;
	private boolean connectionStatus;
	private boolean reconnecting;
	private Properties props;
	/**
	 * 
	 * Thread that keeps trying to reconnect to the Level2 server until the
	 * connection is back up
	 * 
	 * 
	 */
	private static class ReconnectThread extends Thread {

		private Level2ClientSession _target;

		private ReconnectThread(Level2ClientSession target) {
			super();
			_target = target;
		}

		public void run() {
			if (_target.reconnecting) {
				return;
			} else {
				while (!_target.connectionStatus) {
					_target.reconnecting = true;
					try {
						_target.connect(_target.props);
					} catch (Exception e) {

						try {
							sleep(RECONNECT_INTERVAL);
						} catch (InterruptedException e1) {
							// ignore
						}
					}
				}
			}
			_target.reconnecting = false;
		}
	}

	interface CON_STATUS {
		public static final boolean UP = true;
		public static final boolean DOWN = false;
	}

	private static final long RECONNECT_INTERVAL = 5000;// milliseconds
	private Thread reconnectThread;
	
	HashMap symbolMap = new HashMap();
	
	
	private Object lock = new Object();
	private boolean isRegistered(String symbol) {
		return symbolMap.containsKey(symbol);		
	}
	private void addSymbol(String symbol, Security s) {
		symbolMap.put(symbol,s);		
	}
	private void removeSymbol(String symbol) {
		symbolMap.remove(symbol);		
	}
	private Security getSymbol(String symbol) {
		return (Security) symbolMap.get(symbol);				
	}
	/**
	 * Opens the connection to the Level2 server and re-registers all
	 * watched symbols.
	 * 
	 * @param props
	 * @throws Exception
	 */
	public void connect(Properties props) throws Exception {
		this.props = props;
		ipAddress = props.getProperty("SERVER_HOST","127.0.0.1");
		port = Integer
				.parseInt(props.getProperty("SERVER_PORT","1001"));

		System.out.println("Ipaddress, port:"+ipAddress+","+port);
		try {
			closeSocket();
			socket = new Socket(ipAddress, port);
			outStream = new BufferedOutputStream(socket.getOutputStream());
			objInStream = new ObjectInputStream(socket.getInputStream());
			synchronized (lock) {
				connectionStatus = CON_STATUS.UP;
				lock.notifyAll();
			}
			reRegisterSymbols();
		} catch (Exception e) {
			Log.error(className, "connect(Properties)", e);
			connectionStatus = CON_STATUS.DOWN;
			closeSocket();
			throw e;
		}
	}

	private void closeSocket() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException ignore) {
				// ignore
			}
		}
	}

	public void disconnect() {
		endSession();
		
				
	}
	public OrderedQuoteBook getQuoteBook(String symbol) {
		try {
		if (!connectionStatus) {
			startReconnectThread();
			synchronized (lock) {
				while (!connectionStatus) {
					lock.wait();
				}
			}
		}
		sendMessage(createRequestMessage(symbol));
		return (OrderedQuoteBook)objInStream.readObject();
		}
		catch (SocketException e) {
			Log
					.error(className, "getQuoteBook(String)", e);
			connectionStatus = CON_STATUS.DOWN;
			startReconnectThread();
		}
		catch (IOException e) {
			Log
					.error(className, "getQuoteBook(String)", e);
			connectionStatus = CON_STATUS.DOWN;
			startReconnectThread();
		}
		catch (Exception e) {
			Log
					.error(className, "getQuoteBook(String)", e);
		}
		return null;
	}
	public void register(Security[] srcs) {
		sendMessage(createWatchMessage(srcs));
	}
	public void unregister(Security[] srcs) {
		sendMessage(createUnwatchMessage(srcs));
	}

	private synchronized void startReconnectThread() {
		if (reconnecting || (reconnectThread != null && reconnectThread.isAlive())) {
			return;
		}

		reconnectThread = new ReconnectThread(this);
		reconnectThread.start();
	}

	private void stopReconnectThread() {
		reconnectThread = null;
	}

	private void reRegisterSymbols() {
		
		Security[] secs = (Security[])symbolMap.values().toArray(new Security[0]);
		if (secs != null && secs.length  > 0 ) {
				register(secs);
		}
	}
	
	protected void sendMessage(String msg) {
		Log.info(className, "sendMessage",msg);
		
		try {
			outStream.write(msg.getBytes());
			outStream.flush();
		} catch (SocketException e) {
			Log
					.error(className, "sendMessage(String)",
							"could not send message to Level2Server : " + e);
			connectionStatus = CON_STATUS.DOWN;
			startReconnectThread();
		} catch (IOException e) {
			Log
					.error(className, "sendMessage(String)",
							"could not send message to Level2Server : " + e);
			connectionStatus = CON_STATUS.DOWN;
			startReconnectThread();			
		} catch (Exception e) {
			Log
					.error(className, "sendMessage(String)",
							"could not send message to Level2Server : " + e);

		}
	}
	
	private String getFlattenedSecurity(Security s) {
		String ret = "";
		if (!isRegistered(s.symbol)) {
			ret = s.toRawString();
			addSymbol(s.symbol,s);
			
		}
		else {
			Security sec = getSymbol(s.symbol);
			ret = sec.toRawString();
		}
		return ret;
	}
	private String getFlattenedSecurity(String symbol) {
		
		String ret = "";
		if (!isRegistered(symbol)) {
			Security s =SecurityMaster.getInstance().getSecurity(symbol);
			ret = s.toRawString();
			addSymbol(symbol,s);
			
		}
		else {
			Security sec = getSymbol(symbol);
			ret = sec.toRawString();
		}
		return ret;
	}
	protected String createRequestMessage(String src) {
		StringBuffer sb = new StringBuffer();
		sb.append('\u0001').append("REQUEST");
		sb.append("=").append("{");
		sb.append(getFlattenedSecurity(src));

		sb.append("}").append('\u0002');

		return sb.toString();
	}
	protected String createWatchMessage(Security[] secs) {
		StringBuffer sb = new StringBuffer();
		sb.append('\u0001').append("WATCH");
		sb.append("=").append("{");
		for (int i = 0; i < secs.length; i++) {
			if (i == 0) {
				sb.append(getFlattenedSecurity(secs[i]));
			} else {
				sb.append(";");
				sb.append(getFlattenedSecurity(secs[i]));
			}
		}
		sb.append("}").append('\u0002');
		return sb.toString();
	}

	protected String createUnwatchMessage(Security[] secs) {
		StringBuffer sb = new StringBuffer();
		sb.append('\u0001').append("UNWATCH");
		sb.append("=").append("{");
		for (int i = 0; i < secs.length; i++) {
			
			if (i == 0) {
				sb.append(getFlattenedSecurity(secs[i]));
			} else {
				sb.append(";");
				sb.append(getFlattenedSecurity(secs[i]));
			}
			removeSymbol(secs[i].symbol);
		}
		sb.append("}").append('\u0002');

		return sb.toString();
	}

	protected String createCloseConnectionMessage() {
		StringBuffer sb = new StringBuffer();
		sb.append('\u0001').append("CLOSECONN");
		sb.append("=").append('\u0002');
		return sb.toString();
	}

	private void endSession() {
		sendMessage(createCloseConnectionMessage());
		closeConnection();
	}

	private void closeConnection() {
		try {
			outStream.close();
			objInStream.close();
			socket.close();

		} catch (Exception ignore) {
			Log.error(className, "run", "error closing socket, ignoring");
		}
	}

}
