package Sydatro;

import java.util.HashMap;

public class FixMessageIn extends FixMessage
{
	/**
	 * Keys are tag*1000 + subtag, so tag "55.2" is stored as 55002 and subtags must stay below
	 * 1000.
	 */
	HashMap	          tags = new HashMap();
	String 	          message;

	FixMessageIn()
	{
	}


	String getType() {
		return getStringValue(FIX_MESSAGE_TYPE);
	}

	/*
	 * For getting values.
	 */
	String getStringValue(int key) {
		return (String)tags.get(new Integer(key * 1000));
	}

	String getStringValue(int key1, int key2) {
		return (String)tags.get(new Integer(key1 * 1000 + key2));
	}

	/**
	 * A missing or empty value gives 0; a non-numeric value throws.
	 */
	int getIntValue(int key) throws Exception {
		String sVal = (String)tags.get(new Integer(key * 1000));
		if (sVal == null)
		{
			return 0;
		}
		if (sVal.equals(""))
		{
			return 0;
		}
		return Integer.parseInt(sVal);
	}

	int getIntValue(int key1, int key2) throws Exception {
		String sVal = (String)tags.get(new Integer(key1 * 1000 + key2));
		if (sVal == null)
		{
			return 0;
		}
		if (sVal.equals(""))
		{
			return 0;
		}
		return Integer.parseInt(sVal);
	}

	double getDoubleValue(int key) throws Exception {
		String sVal = (String)tags.get(new Integer(key * 1000));
		if (sVal == null)
		{
			return 0.0;
		}
		if (sVal.equals(""))
		{
			return 0.0;
		}
		return Double.parseDouble(sVal);
	}

	double getDoubleValue(int key1, int key2) throws Exception {
		String sVal = (String)tags.get(new Integer(key1 * 1000 + key2));
		if (sVal == null)
		{
			return 0.0;
		}
		if (sVal.equals(""))
		{
			return 0.0;
		}
		return Double.parseDouble((String)tags.get(new Integer(key1 * 1000 + key2)));
	}

	String getMessage() { return message; }

	//
	// <  <header len>   <body> <trailer>   >
	// <  1 2 3 4              5 6 7        >
	//
	boolean parseMessage(String m) {
		message = m;

		try {
			// The last 5 characters are fixSep2, three checksum digits and '>'. The checksum
			// covers everything before them. Adding 256 makes the difference of two mod-256 sums
			// non-negative.
			String ending = m.substring(m.length() - 5, m.length());
			int checkSum = generateCheckSum(m) - generateCheckSum(ending);
			if(checkSum < 0)
			{
				checkSum += 256;
			}
			int checkSumFromMessage = Integer.parseInt(ending.substring(1, 4));
			if(checkSumFromMessage != checkSum)
			{
				System.err.println("FIXMessageIn::parseMessage - invalid checksum received");
				return false;
			}

			if (message.charAt(0) != '<') {
				return false;
			}

			// Index 5 follows '<' and the four length digits; the length value itself is not
			// checked.
			if (message.charAt(5) != fixSep1) {
				return false;
			}

			// body
			int nextSOH = 0;
			int nextSTX = 0;
			int nextEquals = 0;
			int endOfTag = 0;
			int pos = 6;
			do {
				nextSOH = message.indexOf(fixSep1, pos);
				nextSTX = message.indexOf(fixSep2, pos);
				nextEquals = message.indexOf('=', pos);

				if (nextSOH < 0)
				{
					endOfTag = nextSTX;
				}
				else if (nextSTX < 0)
				{
					endOfTag = nextSOH;
				}
				else
				{
					endOfTag = Math.min(nextSTX, nextSOH);
				}

				// A field without '=' before its separator, or with no separator left, rejects the
				// whole message.
				if ((endOfTag <= nextEquals) || (nextEquals < 0)) {
					return false;
				}

				String keyString = message.substring(pos, nextEquals);
				int period = keyString.indexOf('.');
				int key;
				if (period < 0)
				{
					key = 1000 * Integer.parseInt(keyString);
				}
				else
				{
					key = 1000 * Integer.parseInt(keyString.substring(0, period)) + Integer.parseInt(keyString.substring(period + 1));
				}

				String value = message.substring(nextEquals + 1, endOfTag);
				tags.put(new Integer(key), value);

				pos = endOfTag + 1;
			}
			while (nextSTX != endOfTag);
			return true;
		} catch (Exception e) {
			// Any exception, including a message shorter than 5 characters, returns false.
			System.err.println("FixMessageIn: parseMessage");
		}
		return false;
	}
}
