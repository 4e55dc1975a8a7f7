package com.brirador.utils;

import com.brirador.base.Ticket;
import com.brirador.message.ZOrder;

import java.util.GregorianCalendar;

public class NYSEClOrdID {

	/*
	 * If the targetcompId of the order or ticket matches the targetCompId
	 * that is being passed in then check the user defined fields for orderID specified 
	 * in the third parameter of this function.  If found, extract the clordID out, otherwise
	 * create an NYSE ClOrdId from the one passed in and append that at the end of the User defined
	 * field.
	 */
	public static String getNYSEClOrdId(Ticket tkt,String targetCompId, int userDefinedFieldIndex) 
	{
		String nyseClOrdId = null;
		if(tkt.getOrder().getTargetCompID().equals(targetCompId)){
			String ud = tkt.getOrder().getUserDefinedField(userDefinedFieldIndex);
			// The stored field has the form "<clOrdId>=<nyse id>". It is reused only while it
			// starts with the ticket's current clOrdID; otherwise a new id is built and the field
			// is overwritten.
			if ( ud != null && ud.startsWith(tkt.getClOrdID())) {
				nyseClOrdId = ud.substring(ud.indexOf('=') + 1);
			}else {
				String clOrdId = tkt.getClOrdID();
				nyseClOrdId = getNYSECLOrdId(clOrdId);
				String nyseFormat = new StringBuffer().append(clOrdId).append("=").append(nyseClOrdId).toString();
				tkt.getOrder().setUserDefinedField(userDefinedFieldIndex,nyseFormat);			
			}
		}else {
			nyseClOrdId = tkt.getClOrdID();
		}
		return nyseClOrdId;
	}
	
	/*
	 * If the targetcompId of the order or ticket matches the targetCompId
	 * that is being passed in then check the user defined fields for orderID specified 
	 * in the third parameter of this function.  If found, extract the clordID out, otherwise
	 * create an NYSE ClOrdId from the one passed in and append that at the end of the User defined
	 * field.
	 */
	public static String getNYSEClOrdId(ZOrder tkt,String targetCompId, int userDefinedFieldIndex) 
	{
		String nyseClOrdId = null;
		if(tkt.getTargetCompID().equals(targetCompId)){
			String ud = tkt.getUserDefinedField(userDefinedFieldIndex);
			// This variant stores the bare id, so any non-empty field value is returned as is.
			if ( ud != null && ud.length() != 0) {
				nyseClOrdId = ud;
			}else {
				String clOrdId = tkt.getClOrdID();
				nyseClOrdId = getNYSECLOrdId(clOrdId);
				tkt.setUserDefinedField(userDefinedFieldIndex,nyseClOrdId);			
			}
		}else {
			nyseClOrdId = tkt.getClOrdID();
		}
		return nyseClOrdId;
	}
	
	/*
	 * We have to send our own ID to NYSE because the clordid we supply
	 * may not be unique enough for them.  Further, we must take the clordID that they send and 
	 * convert that back to one of our own for retrieving tickets etc.
	 */
	public static String getNYSECLOrdId(String clOrdId) {
		// clOrdId must be a decimal number that fits in an int, or parseInt throws
		// NumberFormatException.
		int num = Integer.parseInt(clOrdId);
		StringBuffer sb = new StringBuffer();
		char alphameric1;
		char alphameric2;
		char alphameric3;
		String numPiece = clOrdId;			
		// Worked example: clOrdId 1234567 keeps its last four digits "4567" and encodes the rest
		// (123) as three base-26 letters. 123/676=0 gives 'A', (123%676)/26=4 gives 'E' and
		// 123%26=19 gives 'T', so the result is "AET 4567/" plus the date. The letters stay within
		// A to Z only while clOrdId is below 175760000.
		if (num >= 10000) {
			numPiece = new StringBuffer(clOrdId).substring(new StringBuffer(clOrdId).length() - 4);
			num = (num/10000);
			alphameric1 = (char)((num/(26*26))+65);
			alphameric2 = (char)(((num%(26*26))/26)+65);
			alphameric3 = (char)(((num%(26*26))%26)+65);
		} else {
			alphameric1 = (char)(0+65);
			alphameric2 = (char)(0+65);
			alphameric3 = (char)(0+65);
		}
		sb.append(alphameric1);sb.append(alphameric2);sb.append(alphameric3);
		// Short numbers are left-padded to four digits, so "42" becomes "AAA 0042/" plus the date.
		if (numPiece.length() < 4) {
			int numDig = 4 - numPiece.length();
			StringBuffer temp = new StringBuffer(numPiece);
			for (int i = 0; i < numDig; i++) {
				temp.insert(0,"0");				 
			}
			numPiece = temp.toString();
		}
		sb.append(" ").append(numPiece).append("/").append(getDatePiece());
		return sb.toString();
	}
	
	public static String getInternalCLOrdId(String nyseClOrdId) {
		StringBuffer nyseClOrdIdBuf = new StringBuffer(nyseClOrdId);
		int spaceIndex = nyseClOrdIdBuf.indexOf(" ");
		int divIndex = nyseClOrdIdBuf.indexOf("/");
		if (spaceIndex == -1 || divIndex == -1) {
			Log.error("NYSEClOrdID", "getInteranlCLOrdId", "Error in format of CLOrdId sent by NYSE.  CLOrdId : " + nyseClOrdId);
		}
		String numPiece = nyseClOrdIdBuf.substring(spaceIndex+1,divIndex);
		nyseClOrdIdBuf.delete(spaceIndex,nyseClOrdIdBuf.length());
		String alphaPiece = nyseClOrdIdBuf.toString();
		alphaPiece = convertAlphaPiece(alphaPiece);
		StringBuffer sb = new StringBuffer(alphaPiece);
		sb.append(numPiece);
		return sb.toString();
	}
	
	private static String convertAlphaPiece(String alphaPiece) {
		int xx=0;
		for (int i = 0; i < alphaPiece.length(); i++) {
			// This reverses the letter encoding: "AET" gives 0*676+4*26+19=123. "AAA" gives 0 and
			// maps to "", so "AAA 0042/..." comes back as "0042" and keeps the padding zeros.
			xx += ((alphaPiece.charAt(i) - 65) * Math.pow(26,(2-i)));
		}
		if (xx == 0)
			return "";
		return Integer.toString(xx);
	}
	
	private static String getDatePiece() {
		GregorianCalendar gCal = new GregorianCalendar();
		String mon = "";
		String day = "";
		int monNum = gCal.get(GregorianCalendar.MONTH)+1;
		if (monNum < 10) {
			mon = "0" + monNum;
		} else {
			mon = "" + monNum;
		}
		int dayNum = gCal.get(GregorianCalendar.DAY_OF_MONTH);
		if (dayNum < 10) {
			day = mon + "0" + dayNum;
		} else {
			day = mon + dayNum;
		}
		int yearNum = gCal.get(GregorianCalendar.YEAR);
		// Gives MMDD followed by the year, taken from the default time zone's current date.
		return day + yearNum;
	}
}
