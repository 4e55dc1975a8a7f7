/*
 * Reads framed messages from the server's input stream on its own thread, numbers them 1, 2, 3… in
 * arrival order, and enqueues them on the queue the dispatcher drains. A format error whose last
 * char is -1 means the server closed the stream, so reading stops and the connector is marked not
 * alive. Other format errors are logged, and reading goes on. An IOException ends the thread and
 * also clears the connector's alive flag. stopListening only clears the volatile flag, which is
 * checked between reads.
 */
package com.brirador.sahara.quotefeed.comstock;

import com.brirador.sahara.quotefeed.comstock.debuggui.DebugListFrame;
import com.brirador.utils.Log;
import com.brirador.utils.Queue;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;

public class CSSocketReaderThread extends Thread {
	Queue q = null;
	InputStream in = null;
	String className = "CSSocketReaderThread";
	MessageReader mReader;
	boolean debug = false;
	volatile boolean run = true;
	ComStockConnector connector;

	public CSSocketReaderThread(Queue q, InputStream in, ComStockConnector connector) {
		mReader = new MessageReader();
		// When debug is true, the caller's queue is wrapped in a CSVisualDebugQ, whose enqueue
		// hands each message to a DebugListFrame built on that queue.
		if(debug) {
			this.q = new CSVisualDebugQ(q);
		} else {
			this.q = q;
		}
		this.connector = connector;
		this.in = in;
	}

	public void run() {
		String logSource="run";
		Message m;
		int msgCount = 0;
		Log.debug(className, "run", "starting CSSocketReaderThread with priority : " + this.getPriority());
		int loopCount = 0;
			try {
				while(run) {
					try {
						m = mReader.readNextDdfMessage(in); 
						msgCount++;
						m.setMsgID(msgCount);
						Log.debug("reader", ""+m.getMsgID(), new String (m.getBody()));
						q.enqueue(m);
					} catch(MessageDataStreamFormatException e) {
						Log.error(className, "run", e);
						if(e.getLastChar() == -1) { // ERROR : Server has disconnected
							Log.error(className, "run", "read end of stream char from CSP.  ceasing reading and setting quotefeed status to false");
							run = false;
							connector.setIsAlive(false);
						} 
					}	
				}
			} 
			catch (IOException ex) {
				Log.error(className, logSource, ex);
				connector.setIsAlive(false);
			}
			Log.notice(className, logSource, "exiting CSSocketReaderThread");	
	}

	public void stopListening() {
		run = false;
	}

	public static void main(String[] args) {
		try{
			ArrayList csponlyQ = new ArrayList();
			ComStockQuoteAdapter server = new ComStockQuoteAdapter();
			Socket sockobj = new Socket("203.0.113.10", 4000);
			BufferedInputStream clientToCSPIS = new BufferedInputStream(sockobj.getInputStream());

		}
		catch (Exception exc){
			exc.printStackTrace();
		}
	}

	private class CSVisualDebugQ extends Queue {
		DebugListFrame frame;
		public CSVisualDebugQ(Queue q) {
			frame = new DebugListFrame(q);
		}

		public void enqueue(Object o){
			frame.add(o);
		}

		public Object dequeue() {
			return null;
		}
	}
}
