/*
 * Holds a FIX reject with the referenced sequence number (tag 45) and text (tag 58), passing every
 * other tag to Message.setField. The parsing constructor and setUserDefinedField fill the same
 * fields. toRawString renders them back, and send hands the message to
 * ZConnection.processOutgoingReject.
 */
package com.brirador.message;

import com.brirador.neuron.client.ATableModel;
import com.brirador.neuron.client.IData;
import com.brirador.neuron.gui.AbstractNode;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

import java.util.Vector;

/**
	FIX session-level Reject message (35=3).
*/

public class RejectMessage extends Message implements IData {
	private String RefSeqNo = "";	// 45
	private String Text = "";		// 58
	public String SendingDate = "";

	public RejectMessage() {
	}

	public RejectMessage(String msgString, String delimiter) {
		// String.split reads delimiter as a regular expression, unlike the StringTokenizer used by
		// the quote classes. It keeps empty interior tokens and drops trailing ones.
		String[] tokens = msgString.split(delimiter);
		String fixField = "";
		int fixIndex = 0;
		String myValue = "";
		for(int i=0; i<tokens.length; i++) {
			fixField = tokens[i];
			// A token with no '=' gives -1, so substring throws inside the try and the token is
			// logged and skipped.
			int equalIndex = fixField.indexOf('=');
			try {
				fixIndex = Integer.parseInt(fixField.substring(0, equalIndex));
				//All fields start after the = sign
				myValue = fixField.substring(equalIndex + 1);
			} catch (Exception e) {
				Log.error(getClass().getName(), "Fix Index in wrong format", e);
				continue;
			}
			switch (fixIndex) {
				case 45: //RefSeqNo
					RefSeqNo = myValue;
					break;
				case 58: //Text
					Text = myValue;
					break;
				default:{
					super.setField(fixIndex, myValue);
				} break;
			}
		}
	}

	/**
	 * Uses the same switch as the constructor, so a value set here lands where a parsed one would.
	 */
	public void setUserDefinedField(int tag, String value) {
		switch (tag) {
			case 45: //RefSeqNo
				RefSeqNo = value;
				break;
			case 58: //Text
				Text = value;
				break;
			default:{
				super.setField(tag, value);
			} break;
		}
	}
	// -----------------------------------------------------------------
	// 'set' methods
	// -----------------------------------------------------------------
	public void setRefSeqNo(String number) { RefSeqNo = number; }
	public void setText(String text) { Text = text; }

	// -----------------------------------------------------------------
	public Message copy() {
		// After copy(this), the sender, target and sending fields are copied again explicitly,
		// each one interned.
		RejectMessage om = new RejectMessage();
		om.copy(this);

		om.setRefSeqNo(new String(RefSeqNo).intern());
		om.setText(new String(Text).intern());

		om.TargetCompID = new String(TargetCompID).intern();
		om.TargetSubID = new String(TargetSubID).intern();
		om.SenderCompID = new String(SenderCompID).intern();
		om.SenderSubID = new String(SenderSubID).intern();
		om.SendingDate = new String(SendingDate).intern();
		om.SendingTime = new String(SendingTime).intern();

		return om;
	}

	// -----------------------------------------------------------------
	// Accessors
	// -----------------------------------------------------------------

	public String getRefSeqNo() { return RefSeqNo; }
	public String getText() { return Text; }

	public void save() throws Exception {}

	/**
	 * Any failure is rethrown as a plain Exception carrying only the original message text.
	 */
	public boolean send(ZConnection zconn) throws Exception {
		try{		
			return zconn.processOutgoingReject(this);
		} catch (Exception e) {
			throw new Exception("Exception in Reject::send( ZConnection zconn): " + e.getMessage());		
		}
	}

	/**
		The value of the 35=3 message
	*/
	public static final String MsgType = "3";

    /**
     * These interface hooks return null: there is no table model, node or child list.
     */
    public ATableModel getTableModel() {return null;}

	public AbstractNode getNode() { return null; }
	public Vector getChildren() { return null; }
	public short getType() {return Message.REJECT; }
	public String getUniqueID() { return ""; }

	/** Returns this message in FIX raw message string format.
	*/
	public String toRawString() {
		StringBuffer sb = new StringBuffer();
		// The literal "3" matches MsgType.
		writeRawHeader("3", sb);
		writeRawTag("45=", RefSeqNo, sb);
		writeRawTag("58=", Text, sb);
		writeRawFooter(sb);
		return sb.toString();
	}
}
