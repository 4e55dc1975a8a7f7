package com.brirador.sahara.quotefeed.comstock;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * This class is responsible to tokenize the comstockMessages to tokens(bates) 
 * There can be two types of Bates .
 * " simple "  bates are made up of lowercase characters ..example "a" ,"t", "wm" etc.
 * " complex " bates are more than two characters. For example : fMDS,fGSR. These are found in Euro Comstock messages
 * The starting and ending index of the bates are stored in bateStart and 
 * bateEnd.  bateStart is inclusive of the start of the bate and the bateEnd
 * is exclusive of the end of the bate
 */
public final class MessageTokenizer
{
	
    byte[] body;
    int pos, end;
    int bateStart= 0 ,bateEnd =0;

    byte currentBate;
    boolean isComplexBate= false; 

    byte charValueForf = 'f';
    byte charValueForg = 'g';
    byte charValueForComma =',';
    
    
   
    
    
    /**
     * Drops one trailing 0x03 byte, or else any run of trailing zero bytes. Zeros that sit before
     * a 0x03 are kept. end must be at least 1, since body[end-1] is read first.
     */
    public void init(byte[] msg, int start, int end) {       
        body = msg;
        pos = start;
        if (body[end-1] == 0x03) {
            // trailing byte found, skip it;
            this.end = end-1;
        } else {
            // discard any trailing 0's
            while (body[end-1] == 0) {
                end--;
            }
            this.end = end;
        }
    }

    public boolean hasNext() {
        return (pos < end);
    }
    
    
    /**
     * Returns the bytes after the current bate up to the next lowercase or 127 byte, and records
     * the bate bounds. Bytes are signed, so bytes of 0x80 and above also count as below space and
     * are skipped.
     */
    public byte[] nextToken() {        

        // determine state at pos
        while (body[pos] < ' ') { // eat control characters
            pos++;
        }

        isComplexBate = false;
        // if the start character is lowercase then it is probably simple bate
        if (Character.isLowerCase((char) body[pos])) { // simple ( tag,end) found
            bateStart = pos;
            bateEnd= pos +1;
        } else { // everything else is a tag name
            // A token that starts with a non-lowercase byte has an empty bate, so getCurrentBate()
            // returns "".
            bateStart = pos;
            bateEnd= bateStart;

        }

        // scan for tag name end
        while (Character.isLowerCase((char) body[pos]) ||
                body[pos] == (byte) (127)) {          
            pos++;
        }
        // To detect complex bate
        if (bateStart >1 && (body[bateStart] == charValueForf ||body[bateStart] ==charValueForg )) {  // complex (f xx..,gxx...)found
            isComplexBate= true;
            findComplexBateEnd();
        }

        // scan for end of token which is the start
        // of the next token
        while (pos < end &&  
                (!Character.isLowerCase((char) body[pos]) &&
                        body[pos] != (byte) 127)) { // eat extra CC or don't care code

            pos++;
        }

        // return the token

		    if( isComplexBate && body[bateEnd]== charValueForComma)
		    		return subArray(body, bateEnd +1, pos);
            	return subArray(body, bateEnd, pos);


       
    }

    /**
     * Finds the end of the " complex " bate adn sets bateEnd to that
     */
    protected void findComplexBateEnd(){
	    	// The byte two past the 'f' or 'g' must be printable and not lowercase. Otherwise the
	    	// bate falls back to the single letter, as "fx" does.
	    	if (end >bateStart + 2 && body[bateStart+2] >= ' ' && !Character.isLowerCase((char) body[bateStart+2])) {  // complex (f xx..,gxx...)found
	    		
	    		while( body[bateEnd] != charValueForComma)
	    			bateEnd++;
	        	
	    	}
        	else 
        		isComplexBate = false;
    }
    
    
    /**
     * Copies [src_pos, end_pos). Equal bounds give an empty array.
     */
    private byte[] subArray(byte[] src, int src_pos, int end_pos) {
        byte[] dst = new byte[end_pos - src_pos];
        for (int i = 0; i < dst.length; i++) {
            dst[i] = src[src_pos + i];
        }
        return dst;
    }

    /**
     * Returns the bate of the last token read.
     */
    public String  getCurrentBate(){
        return new String(subArray(body,bateStart,bateEnd));
    }
    
    public static void main(String[] args){  	
    	    
   
    	BufferedReader r= new BufferedReader(new InputStreamReader(System.in));
    	byte[] msg= "pCSCOf73,15xp58z0930f16,143000f4".getBytes();
    	MessageTokenizer mtr= new MessageTokenizer();
    	mtr.init(msg,0,msg.length);
    	boolean m= true;
    	while (m){
    		try{
    	    	if( mtr.hasNext()){
    	    	}

			    	String st=r.readLine();
			    	if(  st == null || st.equalsIgnoreCase("exit") || !mtr.hasNext() ) m= false;
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    }
}
