/*
 * Drains the message queue that the socket reader fills and passes each data message to decoders
 * looked up by exchange id. The main map is checked first and the level-2 map separately, so one
 * message can reach two decoders. Each pass empties the queue and then sleeps 500 ms.
 * stopDispatching clears the volatile run flag, and the thread exits once its current drain and
 * sleep finish. An exception while handling one message is logged, and the next message is taken.
 */
package com.brirador.sahara.quotefeed.comstock;

import com.brirador.utils.Log;
import com.brirador.utils.Queue;

import java.util.HashMap;
import java.util.List;

/*
 * A class that polls the down stream Q and calls decodeMessage
 * on the matching ExchangeMessageDecoder.
 * 
 */
public class CSDispatcherThread extends Thread {
	private HashMap exchangeId2DecoderMap;
	private HashMap exchangeId2DecoderMap_level2;	
	List commandQ = null;
	Queue msgQ= null;
	volatile boolean run = true;
	String className = "CSDispatcherThread";
	
	public CSDispatcherThread(HashMap exchId2Decoder, HashMap exchId2DecoderL2, Queue msgQ, List commandQ) {
		this.exchangeId2DecoderMap = exchId2Decoder;
		this.exchangeId2DecoderMap_level2 = exchId2DecoderL2;
		this.msgQ = msgQ;
		this.commandQ = commandQ;
	}
	
	public void run() {
		String logSource= "run";

		Log.debug(className, logSource, "startin CSDispatcherThread with priority : " + this.getPriority() + "... enjoy");
		int debugCounter = 0;
		while(run) {
			while(!msgQ.isEmpty()) {
				try {
					Message m = (Message)msgQ.dequeue();
					byte[] mb = m.getBody();
					// A first body byte at or below ETX marks a control message, and such messages
					// are dropped here. Because byte is signed, values from 0x80 up are negative
					// and are dropped too. An empty body throws, and the catch below logs it.
					if (mb[0] > CSConfig.ETX) {
						// Every 1000th data message logs the queue size; the counter is reset so
						// it cannot overflow.
						if (++debugCounter%1000 == 0)
						{
						    debugCounter = 0;
						    Log.debug(className, "dispatch", "Message queue size:"+msgQ.size());
						}
						//decodeMessage
						String exchangeId = getExchangeId(mb[0]);
						// The exact id is tried first, e.g. a first byte of 0x41 gives "41". Only
						// if that misses is the id extended with the second byte tried.
						if (exchangeId2DecoderMap.containsKey(exchangeId)) {
							ExchangeMessageDecoder decoder = (ExchangeMessageDecoder)exchangeId2DecoderMap.get(exchangeId);
							decoder.decodeMessage(m);
						}
						else {
							// fall back to the id extended by the lowercase second byte
							String extendedId = getExchangeId(exchangeId, mb[1]);
							if (exchangeId2DecoderMap.containsKey(extendedId)) {
								ExchangeMessageDecoder decoder = (ExchangeMessageDecoder)exchangeId2DecoderMap.get(extendedId);
								decoder.decodeMessage(m);
							}
						}

						//decode Level2Message
						if(exchangeId2DecoderMap_level2.containsKey(exchangeId)) {
							ExchangeMessageDecoder decoder = (ExchangeMessageDecoder)exchangeId2DecoderMap_level2.get(exchangeId);
							decoder.decodeMessage(m);
						}
						else {
							// fall back to the id extended by the lowercase second byte
							String extendedId = getExchangeId(exchangeId, mb[1]);
							if (exchangeId2DecoderMap_level2.containsKey(extendedId)) {
								ExchangeMessageDecoder decoder = (ExchangeMessageDecoder)exchangeId2DecoderMap_level2.get(extendedId);
								decoder.decodeMessage(m);
							}
						}
						
					}
				} catch(Exception e) {
					Log.error(className, "run()", "Unable to process message", e);
				}
			}	
			try {
				Thread.sleep((long)500);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.notice(className, logSource, "exiting Dispatcher Thread");	
	}
	
	public void stopDispatching() {
		run = false;
		
	}
	
	/**
	 * Formats the byte as at least two uppercase hex digits: 0x4E gives "4E" and 0x07 gives "07".
	 * Only positive bytes reach it from run, so sign extension never shows.
	 */
	private String getExchangeId(byte key1) {
		StringBuffer keyCode = new StringBuffer();
		String s = Integer.toHexString(key1).toUpperCase();
		if(s.length() < 2) {
			keyCode.append("0");
		}
		keyCode.append(s);
		return keyCode.toString();
	}
	
	/**
	 * Appends the byte as a char only if it is a lowercase letter, so "41" and 'e' give "41e". For
	 * any other byte the id comes back unchanged, and the fallback lookup finds nothing new.
	 */
	private String getExchangeId(String key1, byte key2) {
		StringBuffer keyCode = new StringBuffer(key1);
		if(Character.isLowerCase((char)key2)) {
			keyCode.append((char)key2);
		}
		return keyCode.toString();
	}

	/**
	 * Returns true only for STX, which starts a framed command reply.
	 */
	public boolean isCommandResponse(byte b) {
		if(b == CSConfig.STX) {
			return true;
		}
		return false;
	}

}
