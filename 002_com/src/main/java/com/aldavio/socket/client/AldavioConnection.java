/*
 * Keeps one line-oriented client socket to Aldavio open on a background thread, reconnecting one
 * second after each drop until close is called. open starts that thread, which connects, publishes
 * the writer used by the send methods, and passes every received line to the MessageDispatcher,
 * logging parse errors. The send methods build a protocol string with ProtocolMessageFactory and
 * write it through whichever writer is current, returning false while none exists. The volatile
 * fields are the only state shared between the loop thread and callers.
 */
package com.aldavio.socket.client;

import com.aldavio.message.IFixMessage;
import com.aldavio.message.MessageType;
import com.aldavio.message.OperationMessage;
import com.aldavio.message.ParsingResult;
import com.aldavio.message.ProtocolMessageFactory;
import com.aldavio.message.spec.StaticFixDataFactory;
import com.aldavio.socket.MessageDispatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

public final class AldavioConnection {
	private String host;
	private int port;

	/**
	 * Replaced on each connection attempt by the loop thread and read by close and the send
	 * methods from other threads, hence volatile.
	 */
	private volatile Socket socket;
	private volatile PrintWriter out;
	private MessageDispatcher messageDispatcher = new MessageDispatcher(new StaticFixDataFactory());

	/**
	 * connected is true only between stream setup and teardown of one attempt; running is the
	 * loop's stop flag, cleared by close.
	 */
	private volatile boolean connected;
	private volatile boolean running;

	private volatile StatusListener statusListener;

	private AldavioConnection(String host, int port, StatusListener statusListener) {
		this.host = host;
		this.port = port;
		this.statusListener = statusListener;
	}

	private void runConnectionLoop() {

		onStatusEvent(StatusListener.DEBUG, "Connection thread started.");
		while (running) {
			onStatusEvent(StatusListener.INFO, "Connecting to Aldavio at " + host + ":" + port);

			BufferedReader in = null;
			try {
				socket = new Socket(host, port);

				out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()), true);
				in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				connected = true;

				onStatusEvent(StatusListener.INFO, "Connection to Aldavio established.");
				String message = null;
				// readLine blocks; closing the socket from close makes it throw, which ends this
				// attempt through the catch below.
				while (running && ((message = in.readLine()) != null)) {
					SocketLog.log("Message(s) received from AldavioConnection: " + message);
					ParsingResult<?>[] results = messageDispatcher.dispatch(message);
					for (ParsingResult<?> result : results) {
						if (result.getResultCode() == ParsingResult.ResultCode.WITH_ERROR) {
							SocketLog.log("Error while parsing message " + result.getRawMessage() + ": " + result.getErrorMessage() );
						}
					}
				}

				// Null here means end of stream was reached, or running was cleared before any
				// line was read.
				if (message == null) {
					onStatusEvent(StatusListener.INFO, "Connection to Aldavio lost.");
				}
			} catch (Throwable t) {
				connected = false;
				onStatusEvent(StatusListener.ERROR, t.getMessage());
			} finally {
				// Nulling out in this block makes sendProtocolMessage return false until the next
				// attempt publishes a new writer.
				connected = false;
				if (in != null) {
					try {
						in.close();
					} catch (Throwable t) {
					} finally {
						in = null;
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (Throwable t) {
					} finally {
						out = null;
					}
				}
				if (socket != null) {
					try {
						socket.close();
					} catch (Throwable t) {
					} finally {
						socket = null;
					}
				}
			}

			// The one-second pause applies after every attempt, successful or not, so a dead
			// server is retried once per second.
			sleep(1);
		}

		onStatusEvent(StatusListener.DEBUG, "Connection thread terminating.");
	}

	private void sleep(int seconds) {
		try {
			Thread.sleep(1000 * seconds);
		} catch (InterruptedException e) {
		}
	}

	public void close() {
		running = false;

		// Local copy, because the loop thread may set the field to null at the same time.
		Socket socket = this.socket;
		if (socket != null) {
			try {
				socket.close();
			} catch (Throwable t) {
			}
		}
	}

	private void onStatusEvent(int statusType, String statusMessage) {
		if (statusListener != null) {
			statusListener.handleStatus(statusType, statusMessage);
		}
	}

	public static AldavioConnection open(final String host, final int port,
			StatusListener statusListener) {
		final AldavioConnection connection = new AldavioConnection(host, port,
				statusListener);
		connection.onStatusEvent(StatusListener.DEBUG,
				"Creating connection thread.");
		// Set before the thread starts so the loop's first check of running sees true.
		connection.running = true;

		new Thread() {
			@Override
			public void run() {
				connection.runConnectionLoop();
			}
		}.start();

		return connection;
	}

	/**
	 * Send a protocol message to Aldavio
	 * 
	 * @param message
	 */
	public boolean sendProtocolMessage(String message) {
		// Local copy so the null check and the write use the same writer even if the loop clears
		// the field meanwhile.
		PrintWriter out = this.out;
		if (out == null) {
			return false;
		}

		try {
			// The writer was built with autoflush, so println pushes each message to the socket at
			// once.
			out.println(message);
		} catch (Throwable t) {
			return false;
		}

		return true;
	}

	/**
	 * Creating a protocol message of which the inner message is Text and send
	 * to Aldavio
	 * 
	 * @param messages
	 */
	public boolean sendTextMessages(String... messages) {
		String raw = ProtocolMessageFactory.createProtocolMessage(
				MessageType.TextMessage, messages);
		return sendProtocolMessage(raw);
	}

	/**
	 * Creating a protocol message of which the inner message is FIX and send to
	 * Aldavio
	 * 
	 * @param fixMessages
	 */
	public boolean sendFixMessages(IFixMessage... fixMessages) {
		String raw = ProtocolMessageFactory.createProtocolMessage(
				MessageType.FixMessage, fixMessages);
		return sendProtocolMessage(raw);
	}

	/**
	 * Creating a protocol message of which the inner message is OperationMessage and send to
	 * Aldavio
	 * 
	 * @param operationMessages
	 */
	public boolean sendOperationMessages(OperationMessage... operationMessages) {
		String raw = ProtocolMessageFactory.createProtocolMessage(
				MessageType.OperationMessage, operationMessages);
		return sendProtocolMessage(raw);
	}
	
	/**
	 * For client check the connection status
	 */
	public boolean isConnected(){
		return connected;
	}
	
	/**
	 * For clients to register their own message listeners
	 */
	public MessageDispatcher getMessageDispatcher() {
		return messageDispatcher;
	}
}
