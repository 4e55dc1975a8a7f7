/*
 * Writes trace, error and hex-dump log lines, naming the class, method and source line taken from
 * a stack frame so callers need not pass them. HexPrint splits a byte array into 16-byte blocks
 * and logs each block as one line built by convert, which uses byteToHex and intToHex for the
 * digits.
 */
package com.brirador.sahara.quotefeed.thomson;

import com.brirador.utils.Log;

/**
 * <p>Title: X </p>
 * <p>Description: Utility class that is used to provide logging functions.</p>
 *
 */
public class X {
	/**
	 * Write trace message to output
	 * @param message
	 */
	public static void trace(String message){
		StackTraceElement[] stack = new Throwable().getStackTrace();
		// Frame 0 is trace itself, so frame 1 is the method that called it.
		StackTraceElement element = stack[1];
		String classname = element.getClassName();
		String method = element.getMethodName();
		Log.debug(classname,method+'<'+element.getLineNumber()+'>',message);
	}

	/**
	 * Writes error to output
	 * @param message
	 * @param e  A null value may be given if this error does not originate from an exception.
	 */
	public static void error(String message, Exception e){
		StackTraceElement[] stack;
		if (e != null){
			stack = e.getStackTrace();
		} else {
			stack = new Throwable().getStackTrace();
		}
		// With an exception, frame 0 is the place where it was thrown.
		StackTraceElement element = stack[0];
		String classname = element.getClassName();
		String method = element.getMethodName();
		System.out.println(classname+" "+method+"<"+
				element.getLineNumber()+"> "+message);
		Log.error(classname,method+'<'+element.getLineNumber()+'>',message);
	}

	public static void HexPrint(byte[] data){
		StackTraceElement[] stack = new Throwable().getStackTrace();
		StackTraceElement element = stack[1];
		int bufferSize = data.length;
		int number = bufferSize / 16;
		// Rounds up to cover a partial block: 33 bytes give 2 full blocks plus 1, so 3 lines.
		if (bufferSize % 16 > 0){number++;}
		StringBuffer[] str = null;

		try{
			System.out.println("BufferDump");
			Log.debug(element.getClassName(),element.getMethodName()+'<'+
					element.getLineNumber()+'>'," BufferDump");
			for (int i=0;i<number;i++){
				Log.debug("","",convert(i,data," "));
			}

		} catch (Exception ex){
			ex.printStackTrace();
		}
	}

	public static String convert(int block,byte[] b,String SEPARATOR){
		StringBuffer line = new StringBuffer(200);
		StringBuffer str = null;
		String string = null;
		int counter = 0;
		counter = block * 16;
		int max = 16;
		String separator = "";
		int k  = 0;
		int i=0;
		// The offset prefix keeps only the low 16 bits, so block 2 shows "0020".
		line.append(intToHex(block * 16));
		line.append(":\t");
		if (SEPARATOR != null) separator = SEPARATOR;
		int x = 0;
		try{
			for (i=0;i< max;i++){
				// The last block may stop early; k counts the bytes shown so the text column
				// covers the same span.
				if (counter+i < b.length){
					line.append(byteToHex(b[counter+i])+separator);
					k++;
				} else break;
			}
			//get the text representation, replacing everything but letters and digits
			string = new String(b,counter,k);
			// Anything but ASCII letters and digits, spaces included, prints as a dot.
			string = string.replaceAll("[^0-9a-zA-Z]",".");
			line.append("\t");
			line.append(string);
		} catch (Exception e){
			e.printStackTrace();
		}
		return line.toString();
	}

	protected static String byteToHex(int b){
		// Masking makes negative bytes work: -1 gives "FF".
		return new StringBuffer().append("").append(HEX.charAt((b & 0xF0) >> 4)).append(HEX.charAt(b & 0xF)).toString();
	}

	protected static String intToHex(int b){
		// Example: 0x1234 gives "12" then "34".
		return new StringBuffer().append(byteToHex((b & 0xFF00) >> 8)).append(byteToHex(b & 0xff)).toString();
	}

	protected final static String HEX = "0123456789ABCDEF";

}
