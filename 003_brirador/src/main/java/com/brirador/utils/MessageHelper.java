/*
 * Holds the header and identifier values of one message as public fields that callers fill in and
 * read directly, each starting empty (null, false or 0); print writes only a subset of them to
 * standard output.
 */
package com.brirador.utils;

class MessageHelper {
	public String messageTypeString = null;

	public String clordIdString = null;

	public String execIdString = null;

	public String sendingTimeString = null;

	public String sendercompIdString = null;

	public String targetcompIdString = null;

	public String myCompId = null;

	public String sendersubIdString = null;

	public String targetsubIdString = null;

	public boolean isItOutBound = false;
	
	public String fixMsgString=null;
	
	public int msgSeqNo=0;

	public boolean shouldBeFiltered =false;	
	
	public String ticketID = null;

	public String origClordID = null;
	
	public String symbol=null;
	
	
	public MessageHelper() {

	}

	/**
	 * Builds one line of tag=value pairs, each ended by '|'; a field still null prints as the text
	 * null, and fields such as symbol or msgSeqNo are left out.
	 */
	public void print() {
		StringBuffer toPrint = new StringBuffer();
		toPrint.append("35="	+ messageTypeString + "|");
		toPrint.append("11=" 	+ clordIdString 	+ "|");
		toPrint.append("17=" 	+ execIdString 		+ "|");
		toPrint.append("52=" 	+ sendingTimeString + "|");
		toPrint.append("49=" 	+ sendercompIdString+ "|");
		toPrint.append("50=" 	+ sendersubIdString + "|");
		toPrint.append("56=" 	+ targetcompIdString + "|");
		toPrint.append("57=" 	+ targetsubIdString + "|");
		toPrint.append("1001=" 	+ isItOutBound 		+ "|");
		toPrint.append("1000=" 	+ ticketID 			+ "|");
		System.out.println(toPrint);
	}

}
