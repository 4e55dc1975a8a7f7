/*
 * Bundles a list of messages with their basket and wave IDs, a message type, an action and a wave
 * type into one serializable object. The short constructor fills in defaults, and setters can
 * change each field afterwards. toString builds a one-line summary that names the message type
 * through Message.getTypeString and, for type 1, the wave action.
 */
package com.brirador.base;

import com.brirador.message.Message;

import java.io.Serializable;
import java.util.List;

public class MessageBean implements Serializable {
	private String basketid, waveid;

	private int action, waveType;

	private short msgType;

	private List messages;

	/**
	 * No constructor sets this, so it is 0 until setNoOfBaskets is called. The same holds for
	 * noOfDeltas.
	 */
	private double noOfBaskets;

	private int noOfDeltas;

	public MessageBean(short msgType, List messages) {
		// Defaults are no basket or wave ID, action 0 and wave type 1.
		this(null, null, msgType, messages, 0, 1);
	}

	public MessageBean(String basketid, String waveid, short msgType, List messages, int action, int waveType) {
		this.basketid = basketid;
		this.waveid = waveid;
		this.msgType = msgType;
		this.messages = messages;
		this.action = action;
		this.waveType = waveType;
	}

	public String getBasketId() {
		return basketid;
	}

	public void setBasketId(String basketid) {
		this.basketid = basketid;
	}

	public String getWaveId() {
		return waveid;
	}

	public void setWaveId(String waveid) {
		this.waveid = waveid;
	}

	public List getMessages() {
		return messages;
	}

	public void setMessages(List messages) {
		this.messages = messages;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public short getMessageType() {
		return msgType;
	}

	public void setMessageType(short msgType) {
		this.msgType = msgType;
	}

	public interface ACTION_ON_ORDERS {
		int CREATE_WAVE = 1;
		int ADD_TO_WAVE = 2;
	}

	public int getWaveType() {
		return waveType;
	}

	public void setWaveType(int waveType) {
		this.waveType = waveType;
	}

	public double getNoOfBaskets() {
		return noOfBaskets;
	}

	public void setNoOfBaskets(double noOfBaskets) {
		this.noOfBaskets = noOfBaskets;
	}

	public int getNoOfDeltas() {
		return noOfDeltas;
	}

	public void setNoOfDeltas(int noOfDeltas) {
		this.noOfDeltas = noOfDeltas;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		// With a null waveid, the summary starts with the space before MessageType.
		if (waveid != null) {
			sb.append("waveid=");
			sb.append(waveid);
		}
		sb.append(" MessageType=");
		sb.append(Message.getTypeString(msgType));
		if (messages != null) {
			sb.append(" No of Messages=");
			sb.append(messages.size());
		}
		// Only type 1 prints an action. Action 2 prints AddToWave; any other action, including the
		// default 0, prints CreateWave.
		if (msgType == 1) {
			if (action == ACTION_ON_ORDERS.ADD_TO_WAVE) {
				sb.append(" Action=AddToWave");
			}
			else {
				sb.append(" Action=CreateWave");
			}
		}
		return sb.toString();
	}
}
