package com.brirador.utils.gui;

/**
 * Various utilities for manipulation string contents
 */
public class TextUtilities {
	
	public final static String BOLD_OPEN = "<b>";
	public final static String BOLD_CLOSE = "</b>";
		
    public static final String COMBO_FONT_BEGIN		= "<html>";
	public static final String COMBO_FONT_END		= "</html>";

	public static final String BLUE_BEGIN = "<font color=\"blue\">";
    public static final String BLUE_END = "</font>";

	/**
	 * The bold tag sits inside the html tag; the end string closes them in reverse order.
	 */
	public static final String BOLD_COMBO_FONT_BEGIN = COMBO_FONT_BEGIN + BOLD_OPEN;
	public static final String BOLD_COMBO_FONT_END	= BOLD_CLOSE + COMBO_FONT_END;

    public static final String BOLD_BEGIN = "<b>";
	public static final String BOLD_END	= "</b>";

	//--- used for setting text displayed in combos with leading "bold" string

	/**
	 * Embeds the input string in the essential leading html tags
	 * @param value, string to be embedded
	 * @param isBold, boolean, if true, also make bold
	 */
	public static String createComboDisplayString(String value, boolean isBold) {
		// A leading <html> makes Swing render the text as HTML, e.g. ("A", true) gives
		// "<html><b>A</b></html>".
		return  (isBold ? BOLD_COMBO_FONT_BEGIN : COMBO_FONT_BEGIN) + value + (isBold ? BOLD_COMBO_FONT_END :  COMBO_FONT_END);
	}

	public static String createBlueString(String value) {

		return  COMBO_FONT_BEGIN + BLUE_BEGIN +value + BLUE_END + COMBO_FONT_END;
	}

	/**
	 * Pass a string to be surrounded the html bold tags
	 * @param s string to be bolded
	 * @return String
	 */
	public static String makeBold(String s) {
		return BOLD_OPEN + s + BOLD_CLOSE;
	}
	/**
	 * Given a string, removes the first opening and the first closing bold tag
	 * @param s string to strip
	 * @return String
	 */
	public static String stripBold(String s) {
		// replaceFirst takes a regular expression; the tags hold no metacharacters, so they match
		// literally. Opening and closing tags are removed separately, e.g. "<b>x</b> <b>y</b>"
		// becomes "x <b>y</b>".
		s = s.replaceFirst(TextUtilities.BOLD_OPEN, "");
		s = s.replaceFirst(TextUtilities.BOLD_CLOSE, "");
		return s;
	}
	
}
