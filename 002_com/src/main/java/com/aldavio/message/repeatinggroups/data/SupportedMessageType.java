package com.aldavio.message.repeatinggroups.data;

/**
 * A FIX message type whose repeating groups can be edited: its name (e.g. "NewOrderSingle") and
 * its MsgType (35) value (e.g. "D"). A message node of the repeating group config carries the
 * same two values under "name" and "type".
 */
public class SupportedMessageType {
	public final String name;
	public final String msgType;

	public SupportedMessageType(String name, String msgType) {
		this.name = name;
		this.msgType = msgType;
	}

	public String toString() {
		return name + " (" + msgType + ")";
	}
}
