/*
 * Holds a piece of text with a color string, accepting either a ready-made string or an AWT Color
 * converted to "#rrggbb" form.
 */
package com.brirador.web.cameron;

import java.awt.Color;

public class SolidField {

	private String text;
	private String color;
	
	public SolidField() {
		
	}
	
	public SolidField(String text, Color color) {
		setText(text);
		setColor(color);
	}
	
	public SolidField(String text, String color) {
		setText(text);
		setColor(color);
	}
	
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	/**
	 * Masks the value to its low byte and left-pads the hex digits to two, so 10 becomes "0a" and
	 * 255 becomes "ff".
	 */
	private void appendHexString(StringBuffer stringBuffer, int value) {
		String str = Integer.toHexString(value & 0x000000FF);
		switch (str.length()) {
			case 0:
				stringBuffer.append("00");
				break;
			case 1:
				stringBuffer.append("0");
				stringBuffer.append(str);
				break;
			default:
				stringBuffer.append(str);
				break;
		}
	}
	/**
	 * The alpha value is ignored; for example, Color(255, 128, 0) becomes "#ff8000".
	 */
	public void setColor(Color color) {
		StringBuffer sb = new StringBuffer("#");
		appendHexString(sb, color.getRed());
		appendHexString(sb, color.getGreen());
		appendHexString(sb, color.getBlue());
		this.color = sb.toString();
	}
	public String getText() {
		return text;
	}
	public void setText(String message) {
		this.text = message;
	}
}
