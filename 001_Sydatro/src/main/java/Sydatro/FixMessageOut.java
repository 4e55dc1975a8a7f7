package Sydatro;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FixMessageOut extends FixMessage
{
	HashMap  tags = new HashMap();

	FixMessageOut()
	{
		// Every outgoing message carries sender tag 49.
		add(FIX_SENDER, "SYDATRO");
	}

	/*
	 * For setting values.
	 */
	public void add(int key, String value) {
		tags.put(new Integer(key * 1000), value);
	}

	public void add(int key1, int key2, String value) {
		tags.put(new Integer(key1 * 1000 + key2), value);
	}
        
	/**
	 * Fields come out in HashMap order, which is unspecified. The length covers '<', the four
	 * digits and the body; a 20-character body gives "<0025".
	 */
	public String toString() {

		StringBuffer sb = new StringBuffer();

		sb.append(fixSep1);

		Iterator it = tags.entrySet().iterator();

		while(it.hasNext())
		{
			Map.Entry entry = (Map.Entry)it.next();
			int key = ((Integer)entry.getKey()).intValue();
			if(key % 1000 == 0)
			{
				sb.append(key / 1000 + "");
			}
			else
			{
				sb.append(key / 1000);
				sb.append(".");
				sb.append(key % 1000);
			}
			sb.append("=");
			sb.append(entry.getValue());

			if (it.hasNext())
			{
				sb.append(fixSep1);
			}
		}

		String middle = sb.toString();

		//
		// Now add the header.
		//
		String toReturn = "<";

		//
		// Add length string as tag & value.
		//
		String lengthString = (middle.length() + 5) + "";

		for (int i = lengthString.length(); i < 4; i++)
		{
			toReturn += "0";
		}

		toReturn += lengthString;
		toReturn += middle;

		//
		// Calculate checksum.
		//
		String checkSumString = generateCheckSum(toReturn) + "";
		toReturn += fixSep2;
		for (int i = checkSumString.length(); i < 3; i++)
		{
			toReturn += "0";
		}
		toReturn += checkSumString + ">";

		return toReturn;
	}
}
