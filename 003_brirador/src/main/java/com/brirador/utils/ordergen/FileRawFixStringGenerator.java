package com.brirador.utils.ordergen;

import com.brirador.utils.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Properties;

/**
 * Reads raw FIX strings one per line from a file. It keeps one line of look-ahead in nextMessage
 * so areMoreMessages can answer before the caller reads.
 */
public class FileRawFixStringGenerator implements IRawFixStringGenerator
{

	public static final String FIX_MSG_FILE="FIX_MSG_FILE";
	String fileName;
	BufferedReader reader;
	boolean init = false;
	boolean loopInput = false;
    	String curMessage;
    	String nextMessage;
	String className ="FileRawFixStringGenerator";
	public static String COMMENT_STRING = "//";
	String initMethod  = "init";
	String getNextRawFixStringMethod = "getNextRawFixString";
	
	/**
	 * With a null fileName the property stays unset. Opening the file then fails, and the
	 * generator stays uninitialised.
	 */
	public FileRawFixStringGenerator(String fileName)
	{
		// init expects the file name under FIX_MSG_FILE
		Properties initProps = new Properties();
		if (fileName != null)
			initProps.setProperty(FIX_MSG_FILE, fileName);
		init(initProps);

	}

	public FileRawFixStringGenerator()
	{
	}	
	/*
	 * expects a Properties object holding the file name under FIX_MSG_FILE
	 */
	public void init(Object initObj)
	{
		Log.info(className,initMethod, "FILE = " + ((Properties)initObj).getProperty(FIX_MSG_FILE));
		fileName = ((Properties)initObj).getProperty(FIX_MSG_FILE);
		try {
	    		reader = new BufferedReader (new FileReader(fileName));
	    		// Set before primePump because getNextRawFixString returns null until init is
	    		// true.
	    		init = true;
			primePump();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

    	/*
    	* read the first two messages so areMoreMessages() knows whether the file is empty
    	*/
    	
    	protected void primePump(){
    		// The first call fills nextMessage. The second moves it into curMessage and reads the
    		// following line into nextMessage.
    		getNextRawFixString();
    		getNextRawFixString();
    	}
		
	/*
	 * return the next raw fix message or null if there is none
	 */
	public String getNextRawFixString(){
		
		if(init){
			// Returns the line read on the previous call, so output lags the reader by one line.
			curMessage = nextMessage;
			try{
				String aLine = reader.readLine();
				if(aLine!= null){
					aLine.trim();
					int pos = aLine.indexOf(COMMENT_STRING);
					if(pos == 0)
						return getNextRawFixString();
					if (pos > 0)
						aLine=aLine.substring(0,pos);
					nextMessage = aLine;
				}
				else{
					System.out.println("out of quarters");
					// At end of file nextMessage becomes null, which is what areMoreMessages
					// reports.
					nextMessage=null;
				}
			}	
				catch(Exception e)
			{
				e.printStackTrace();	
			}	
			return curMessage;
		}
		else{
			// Called before a successful init, this logs and returns null.
			Log.critical(className, getNextRawFixStringMethod, "StringGenerator not yet initialized" );
			return null;
		}
	}

	public boolean areMoreMessages(){
		if(nextMessage != null)
			return true;
		else
			return false;
	}
	
	
}
