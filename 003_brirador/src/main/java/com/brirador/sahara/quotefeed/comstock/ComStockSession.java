package com.brirador.sahara.quotefeed.comstock;

import com.brirador.base.Security;
import com.brirador.utils.Log;
import com.brirador.utils.SymbolPreferences;

import java.util.HashMap;

public class ComStockSession {
	protected ComStockConnector connector;
	private String className = "";
	private static HashMap watchListMap=new HashMap();
	private int maxPerCommand = 5;
	public ComStockSession() {
		this.connector = ComStockConnector.getInstance();
	}
	/*
 	* Adds symbols in the watch list map
 	*/
	private void addWatchList(String key,String value)
	{
		watchListMap.put(key,value);
	}

	private void removeWatchList(String key)
	{
		watchListMap.remove(key);
	}

	public static String getTickerSymbol(String key)
	{
		return (String)watchListMap.get(key);
	}

	/**
	 * Resets watch list map
	 */
	private static void clearAll()
	{
		watchListMap.clear();
	}



	protected String getExchange(String symbol, String exchange) {
		if (exchange == null || exchange.length() == 0) {
			exchange = SymbolPreferences.isListed(symbol) ? "" : "";
			Log.debug(className, "", exchange + "");
		}
		return exchange;
	}

	protected synchronized Message doGenericQuery(String exchange, String symbol) {
		exchange = getExchange(symbol, exchange);
		StringBuffer commandStr = new StringBuffer("").append("");

		commandStr.append(connector.getExchangeId(exchange));
		commandStr.append("").append(symbol).append("").append('\u0003');

		connector.sendCommand(commandStr.toString());

		return connector.getQueryResponse();
	}

	protected void requestSnapQuote(Security sec) {
		String symbol = sec.getTickerSymbol();
		String exchange = sec.getExchange();
		int exc = symbol.lastIndexOf('.');
		if (exc != -1) {
			exchange = symbol.substring(exc + 1);
			symbol = symbol.substring(0, exc);
		}
		exchange = getExchange(symbol, exchange);

		String ids[] = connector.getExchangeIds(exchange);

		if (ids == null) {
			return;
		}
		StringBuffer commandStr = new StringBuffer();

		commandStr.append('\u0002');
		commandStr.append("");
		for (int a = 0; a < ids.length; a++) {
			commandStr.append("");
			commandStr.append(ids[a]);
			commandStr.append("");
			commandStr.append(symbol);
		}
		commandStr.append("");
		commandStr.append('\u0003');

		connector.sendCommand(commandStr.toString());
	}

	protected void requestSnapQuote(Security[] securityArr) {
		StringBuffer commandStr = new StringBuffer();
		int counter = 0;

		commandStr.append('\u0002');
		commandStr.append("");
		for (int a = 0; a < securityArr.length; a++) {
			String symbol = securityArr[a].getTickerSymbol();
			int exc = symbol.lastIndexOf('.');
			String exchange = null;
			if (exc != -1) {
				exchange = symbol.substring(exc + 1);
				symbol = symbol.substring(0, exc);
			} else {
				exchange = securityArr[a].getExchange();
			}
			exchange = getExchange(symbol, exchange);
			String ids[] = connector.getExchangeIds(exchange);
			if (ids == null) {
				continue;
			}

			for (int b = 0; b < ids.length; b++) {
				commandStr.append("");
				commandStr.append(ids[b]);
				commandStr.append("");
				commandStr.append(symbol);
				counter++;
				if (counter == this.maxPerCommand) {
					counter = 0;
					commandStr.append("");
					commandStr.append('\u0003');
					connector.sendCommand(commandStr.toString());

					commandStr.setLength(0);
					commandStr.append('\u0002');
					commandStr.append("");

				}
			}
		}
		if (commandStr.length() > 9) {
			commandStr.append("");
			commandStr.append('\u0003');
			connector.sendCommand(commandStr.toString());
		}
	}

	protected void watchSymbol(Security sec) {
		String symbol = sec.getTickerSymbol();
		String exchange = sec.getExchange();
		int exc = symbol.lastIndexOf('.');
		if (exc != -1) {
			exchange = symbol.substring(exc + 1);
			symbol = symbol.substring(0, exc);
		}
		exchange = getExchange(symbol, exchange);

		String ids[] = connector.getExchangeIds(exchange);

		if (ids == null) {
			return;
		}
		StringBuffer commandStr = new StringBuffer();

		commandStr.append('\u0002');
		commandStr.append("");
		for (int a = 0; a < ids.length; a++) {
			commandStr.append("");
			commandStr.append(ids[a]);
			commandStr.append("");
			commandStr.append(symbol);
			//update the watch list
			addWatchList(ids[a]+symbol,sec.getTickerSymbol());
		}
		if (commandStr.length() > 10) {
			commandStr.append("");
			commandStr.append('\u0003');

			connector.sendCommand(commandStr.toString());
		}
	}

	protected synchronized void watchSymbols(Security[] securityArr) {
		StringBuffer commandStr = new StringBuffer();
		int count = 0;

		commandStr.append('\u0002');
		commandStr.append("");
		for (int a = 0; a < securityArr.length; a++) {
			String symbol = securityArr[a].getTickerSymbol();
			int exc = symbol.lastIndexOf('.');
			String exchange = null;
			if (exc != -1) {
				exchange = symbol.substring(exc + 1);
				symbol = symbol.substring(0, exc);
			} else {
				exchange = securityArr[a].getExchange();
			}
			exchange = getExchange(symbol, exchange);
			String ids[] = connector.getExchangeIds(exchange);
			if (ids == null) {
				continue;
			}

			for (int b = 0; b < ids.length; b++) {
				commandStr.append("");
				commandStr.append(ids[b]);
				commandStr.append("");
				commandStr.append(symbol);
				//update the watch list
				addWatchList(ids[b]+symbol,securityArr[a].getTickerSymbol());
				count++;
				if (count == this.maxPerCommand) {
					count = 0;
					commandStr.append("");
					commandStr.append('\u0003');
					connector.sendCommand(commandStr.toString());

					commandStr.setLength(0);
					commandStr.append('\u0002');
					commandStr.append("");

				}
			}
		}
		if (commandStr.length() > 10) {
			commandStr.append("");
			commandStr.append('\u0003');

			connector.sendCommand(commandStr.toString());
		}
	}

	protected boolean unWatchSymbol(Security sec) {
		boolean status = true;

		String symbol = sec.getTickerSymbol();
		String exchange = sec.getExchange();
		int exc = symbol.lastIndexOf('.');
		if (exc != -1) {
			exchange = symbol.substring(exc + 1);
			symbol = symbol.substring(0, exc);
		}
		exchange = getExchange(symbol, exchange);

		String ids[] = connector.getExchangeIds(exchange);
		if (ids == null) {
			return false;
		}
		StringBuffer commandStr = new StringBuffer();

		commandStr.append('\u0002');
		commandStr.append("");
		for (int a = 0; a < ids.length; a++) {
			commandStr.append("");
			commandStr.append(ids[a]);
			commandStr.append("");
			commandStr.append(symbol);
			//remove from watch list
			removeWatchList(ids[a]+symbol);
		}
		commandStr.append("");
		commandStr.append('\u0003');

		connector.sendCommand(commandStr.toString());

		return status;
	}

	protected void unWatchSymbols(Security[] securityArr) {
		StringBuffer commandStr = new StringBuffer();
		int count = 0;

		commandStr.append('\u0002');
		commandStr.append("");
		for (int a = 0; a < securityArr.length; a++) {
			String symbol = securityArr[a].getTickerSymbol();
			int exc = symbol.lastIndexOf('.');
			String exchange = null;
			if (exc != -1) {
				exchange = symbol.substring(exc + 1);
				symbol = symbol.substring(0, exc);
			} else {
				exchange = securityArr[a].getExchange();
			}
			exchange = getExchange(symbol, exchange);
			String ids[] = connector.getExchangeIds(exchange);
			if (ids == null) {
				continue;
			}
			for (int b = 0; b < ids.length; b++) {
				commandStr.append("");
				commandStr.append(ids[b]);
				commandStr.append("");
				commandStr.append(symbol);
				//remove from watch list
				removeWatchList(ids[b]+symbol);
				count++;
				if (count == this.maxPerCommand) {
					count = 0;
					commandStr.append("");
					commandStr.append('\u0003');
					connector.sendCommand(commandStr.toString());

					commandStr.setLength(0);
					commandStr.append('\u0002');
					commandStr.append("");
				}
			}
		}
		if (commandStr.length() > 10) {
			commandStr.append("");
			commandStr.append('\u0003');
			connector.sendCommand(commandStr.toString());
		}
	}

	public void getWatchList() {
		connector.sendCommand("");
	}

	/*
	 * Returns the field after the count-th '{'; if the body ends first,
	 * returns an empty array when a '}' was seen, otherwise a single byte
	 * holding the negated number of '{' found so far.
	 */
	public byte[] getToken(Message mess, int count) {
		boolean bEnd = false;
		byte[] tempArray= mess.getBody();
		int counter = 0;
		int a = 0;
		for (; counter < count && a < tempArray.length; a++) {
			switch (tempArray[a]) {
				case '{':
					counter++;
					break;
				case '}':
					bEnd = true;
					break;
			}
		}
		if (a < tempArray.length) {
			int begin = a;
			while (a < tempArray.length && tempArray[a] != 0 && tempArray[a] != '}' && tempArray[a] != '{' && tempArray[a] != '\u0003') {
				a++;
			}
			return subArray(tempArray, begin, a);
		} else if (bEnd) {
			return new byte[0];
		} else {
			return new byte[]{(byte) (-counter)};
		}
	}

	private byte[] subArray(byte[] container, int start, int end) {
		byte[] temp = new byte[end - start];
		int counter = 0;
		for (int a = start; a >= start && a < end; a++) {
			temp[counter] = container[a];
			counter++;
		}
		return temp;
	}

	public void getSnapQuote(Security sec) {

		Message mess = doGenericQuery(sec.getExchange(), sec.getTickerSymbol());
		byte[] temp = mess.getBody();
		int counter = 0;
		if (!responseEnded(mess)) {
			// Without an end-of-text byte the scan stops at the last byte, keeping the whole body.
			while (counter < temp.length - 1 && temp[counter] != '\u0003') {
				counter++;
			}
			byte[] pure = new byte[counter + 1]; //beware: body may only contain a part of the response
			System.arraycopy(temp, 0, pure, 0, counter + 1);

			Message nextPart = connector.getQueryResponse();
			byte[] mashUp = new byte[pure.length + nextPart.getBody().length];
			System.arraycopy(pure, 0, mashUp, 0, pure.length);
			System.arraycopy(nextPart.getBody(), 0, mashUp, pure.length, nextPart.getBody().length);
		} else {
			return;
		}
	}

	private boolean responseEnded(Message mess) {
		byte[] body = mess.getBody();
		int counter = 0;
		while (counter < body.length && body[counter] > 0) {
			if (body[counter] == '}') {
				//if you get a '}' first then the response ends with a '}'
				return true;
			}
			counter++;
		}
		return false;
	}

}
