package com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.toronto;

import com.brirador.sahara.quotefeed.comstock.level2.fieldhandlers.AbstractLevel2FieldHandler;
import com.brirador.sahara.quotefeed.level2.Level2Data;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles the market maker element of a QUOTE message. The bytes are read as
 * pairs of octal digits, each pair giving a char offset from '@'. The decoded
 * String is used to set the Level2Data source.
 *
 */
public class TorontoLevel2MarketMakerFieldHandler extends AbstractLevel2FieldHandler {

	private Pattern marketMakerPattern = Pattern.compile("\\d\\d");

	public void updateBook(
						Level2Data newData,
						byte[] byteArray,
						int byteArraySize,
						String rtCode,
						String fieldID,
						HashMap tagMap) {
		newData.setSource(getMarketMaker(byteArray));
	}

	public String getMarketMaker(byte[] byteArray) {
		StringBuffer newPriceBuffer = new StringBuffer();
		StringBuffer intText = new StringBuffer(new String(byteArray));
		// An odd length gets a leading zero so the digits split into whole pairs, e.g. "123"
		// becomes "0123", giving pairs "01" and "23".
		if (intText.length() % 2 == 1) {
			intText.insert(0, "0");
		}
		Matcher m = marketMakerPattern.matcher(intText);
		while(m.find()) {
			// Each pair is read as octal and added to 64: "01" gives 'A', and "23" (19) gives 'S'.
			// A digit 8 or 9 makes parseInt throw. Non-digits are skipped by the pattern.
			int asciiInt = Integer.parseInt(m.group(), 8);
			char c= (char) (64 + asciiInt);
			newPriceBuffer.append(c);
		}
		return newPriceBuffer.toString();
	}
}
