/*
 * A LogListener that answers every reported exception by dumping StatusGatherer's status text, not
 * the exception itself, either to standard error or to the given Logger. Plain write calls do
 * nothing, and emergency messages go to the alert viewer.
 */
package com.brirador.utils;

import com.brirador.neuron.gui.AlertViewer;
import com.brirador.utils.logging.LogLevel;

import java.util.logging.Logger;

public class StatusPrinterLogListener implements LogListener
{

    @Override
    public void displayException(String message, Throwable e)
    {
    	String systemStatus = StatusGatherer.getInstance().toString();
        System.err.print(systemStatus);
    }

    @Override
    public void displayException(Throwable e)
    {
    	String systemStatus = StatusGatherer.getInstance().toString();
        System.err.print(systemStatus);
    }

    @Override
    public int getLogLevel()
    {
        return 0;
    }

    @Override
    public void write(String line)
    {
    	
    }

    @Override
    public void writeln(String line)
    {
    	
    }
    
    @Override
    public void displayException(Throwable e, Logger w)
    {
    	String systemStatus = StatusGatherer.getInstance().toString();
    	try
    	{
    		// Logged at LogLevel.SEVERE so the snapshot passes the usual level filters on the given logger.
    		w.log(LogLevel.SEVERE, systemStatus);
    	}catch(Exception ee)
    	{
    		ee.printStackTrace();
    	}
    }
    
    public void emergency(String message)
    {
    	
    	try
    	{
    		// A failure to reach the alert viewer is ignored, so the writeln call below still
    		// runs; writeln does nothing here.
    		AlertViewer.getInstance().addMessage(message);
    	}catch(Exception e)
    	{
    		
    	}
    	writeln(message);
    }
}
