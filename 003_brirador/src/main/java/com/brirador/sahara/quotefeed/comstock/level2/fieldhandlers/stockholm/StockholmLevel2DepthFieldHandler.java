package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.stockholm;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;

/**
 * Handles the depth element of a QUOTE message. The bytes are turned into a
 * String which, prefixed with "Stockholm", is used to set the Level2Data
 * marketMaker and source. The String, without a leading lower case char, is
 * also parsed as an Integer and set as the depth of the Level2Data object.
 *
 */

public class StockholmLevel2DepthFieldHandler extends AbstractLevel2FieldHandler {

	public void updateBook(Level2Data newData, byte[] byteArray, int byteArraySize, String ReutersCode, String wmCode, HashMap tagMap)
	{
		StringBuffer newPriceBuffer = new StringBuffer();
		newPriceBuffer.append("Stockholm");
		newPriceBuffer.append(new String(byteArray));
		newData.setMarketMaker(newPriceBuffer.toString());
		newData.setSource(newPriceBuffer.toString());
		// A leading lower-case char is skipped only for the depth: "b12" gives depth 12, while
		// marketMaker and source stay "Stockholmb12". An empty array throws here, and other
		// non-digits make parseInt throw after source is set.
		if (Character.isLowerCase((char) byteArray[0])) {
			newData.setDepth(Integer.parseInt(new String(byteArray).substring(1)));
		} else {
			newData.setDepth(Integer.parseInt(new String(byteArray)));
		}
	}
}
