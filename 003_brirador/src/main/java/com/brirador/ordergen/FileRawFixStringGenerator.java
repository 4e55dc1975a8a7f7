package com.brirador.ordergen;

import com.brirador.utils.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Properties;

/**
 * Reads raw FIX strings from a text file, one per line, keeping one line of lookahead so
 * areMoreMessages can answer before the next read.
 */
public class FileRawFixStringGenerator implements IRawFixStringGenerator {

    public static final String FIX_MSG_FILE = "FIX_MSG_FILE"; 
    
    String fileName;
    BufferedReader reader;
    boolean init = false;
    boolean loopInput = false;
    String curMessage;
    String nextMessage;
    String className = "FileRawFixStringGenerator";
    
    public static String COMMENT_STRING ="//";
    String initMethod = "init";
    String getNextRawFixStringMethod = "getNextRawFixString";
    
    public FileRawFixStringGenerator(String fileName) 
    {
        init( fileName );        
    }

    public FileRawFixStringGenerator() 
    {
    }    
    
    /**
     * Expects a Properties object holding FIX_MSG_FILE. If the file cannot be opened, init stays
     * false and every later request logs and returns null.
     */
    public void init( Object inputInfo )
    {
        Log.info( className, initMethod,
                  "FILE = " + ( (Properties)inputInfo ).getProperty( FIX_MSG_FILE ) );
        fileName = ( (Properties)inputInfo ).getProperty( FIX_MSG_FILE );
        try {
            reader = new BufferedReader( new FileReader( fileName ) );
            init = true;
            // Two reads fill both curMessage and the lookahead.
            primePump();
        } catch ( Exception e ) 
        {
            e.printStackTrace();
        }
    }
    
    protected void primePump()
    {
        getNextRawFixString(); //  prime the pump
        getNextRawFixString(); //  prime the pump
    }
    
    public String getNextRawFixString()
    {        
        if ( init ) 
        {
            // Each call returns the line read on the previous call and reads one more into the
            // lookahead.
            curMessage = nextMessage;
            String lineRead = "";
            try {
                lineRead = reader.readLine();                
                if ( lineRead != null ) 
                {
                    lineRead = lineRead.trim();
                    int comment = -1;
                    comment = lineRead.indexOf( COMMENT_STRING );
                    if ( comment == 0 )
                        return getNextRawFixString();
                    if ( comment > 0 )
                        lineRead = lineRead.substring( 0, comment );
                    nextMessage = lineRead;
                } else 
                {
                    System.out.println( "out of quarters" );
                    // End of file clears the lookahead, so areMoreMessages turns false while this
                    // call still returns the last line.
                    nextMessage = null;
                }
            } catch ( Exception e )
            {
                e.printStackTrace();
            }
        } else 
        {
            Log.critical( className, getNextRawFixStringMethod, 
                          "StringGenerator not yet initialized" );
            return null;
        }
        return curMessage;
    }

    /**
     * True while a lookahead line is held.
     */
    public boolean areMoreMessages()
    {
        if ( nextMessage != null )
            return true;
        else
            return false;
    }     

}
