package com.aldavio.socket.client;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Process-wide log. The writer is created lazily on the first log() in the default directory, with
 * System.out as the fallback.
 */
public class SocketLog {
	private static DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
	private static String DEFAULT_DIR = "C:/socketclient";
	private static volatile PrintWriter writer = null;
	
	private static void initWriter() {
		try{
			File dir = new File(DEFAULT_DIR);
			// mkdir creates only the last path element. If a parent is missing, the FileWriter
			// below throws and the catch falls back to System.out.
			if (!dir.isDirectory()) dir.mkdir();
			writer = new PrintWriter(new FileWriter(DEFAULT_DIR + File.separator
											+ "SC" + format.format(new Date()) + ".log"), 
											true);
		}
		catch(IOException ioe) {
			// The fallback is set before log() is called, so log() finds a writer and does not
			// re-enter initWriter.
			writer = new PrintWriter(System.out, true);
			ioe.printStackTrace();
			log("Error in initializing PrintWriter " + ioe.getMessage());
		}		
	}
	
	/**
	 * Replace the current printwriter with one writing to this OutputStream
	 * @param os
	 */
	public static void setLogStream(OutputStream os) {
		writer = new PrintWriter(os, true);
	}
	
	/**
	 * Replace the current printwriter with a new log file in this directory
	 * @param file
	 */
	public static void setLogStream(File file){
		try {
			if (!file.isDirectory()) file.mkdir();
			// The new writer is opened first. If that fails, the current writer stays in place and
			// receives the error message.
			PrintWriter tempWriter = new PrintWriter(new FileWriter(file.getAbsolutePath()
									 					   + File.separator + "SC" + format.format(new Date())
									 					   + ".log"),
									 					   true);
			close(); // close the current printwriter before overwriting it
			writer = tempWriter;
		}
		catch (IOException ioe) {
			log("Unable to set LogStream to File: " + ioe.getMessage());
		}
	}
	
	/**
	 * Replace the current printwriter with a new log file in this directory
	 * @param filePath
	 */
	public static void setLogStream(String filePath){
		try {
			File dir = new File(filePath);
			if (!dir.isDirectory()) dir.mkdir();
			PrintWriter tempWriter = new PrintWriter(new FileWriter(filePath + File.separator 
																+ "SC" + format.format(new Date()) + ".log"),
																true);
			close(); // close the current printwriter before overwriting it
			writer = tempWriter;
		}
		catch (IOException ioe){
			log("Unable to set LogStream from filePath" + ioe.getMessage());
		}
	}


	/** Write a message to the log, creating the default writer if none is set **/
	static void log(String message) {
		try{
			if (writer == null)
				initWriter();
			// After close() the writer stays non-null. Later messages go to a closed PrintWriter
			// and are dropped without an exception.
			writer.println(message);
		}
		catch(Throwable t){
			// All failures are swallowed so logging never throws into callers such as the
			// connection thread.
			t.printStackTrace();
		}
	}
	
	/**
	 * Close the log stream
	 */
	public static void close() {
		try{
			if (writer != null)
				writer.close();
		}
		catch(Throwable t){
			t.printStackTrace();
		}
	}
}
