package com.brirador.utils.gui;

/**
 * A collection of useful text manipulation methods for Swing.
 */
public class TextUtilities {

    /** For displaying non-editable combo substring */
    public static final String COMBO_FONT_BEGIN =
        "<html><font face = \"SansSerif\" size=3>";
    /** For displaying non-editable combo substring */
    public static final String COMBO_FONT_END =
        "</font></html>";
    /** For displaying non-editable combo substring */
    public static final String BOLD_BEGIN =
        "<b>";
    /** For displaying non-editable combo substring */
    public static final String BOLD_END =
        "</b>";
    /** For displaying non-editable combo substring */
    public static final String BOLD_COMBO_FONT_BEGIN =
        COMBO_FONT_BEGIN + BOLD_BEGIN;

    /** For displaying non-editable combo substring */
    public static final String BOLD_COMBO_FONT_END =
        BOLD_END + COMBO_FONT_END;

	/** A method for creating text for a combo */
	public static String createComboDisplayString(String text, boolean isBold) {
        // The text is inserted as is, so markup in it is rendered as HTML and null becomes "null".
        // For example, ("A", true) gives the font begin tag, then "<b>A</b>", then the font end
        // tag.
        return new StringBuffer().
			append(isBold ? BOLD_COMBO_FONT_BEGIN : COMBO_FONT_BEGIN).
			append(text).
			append(isBold ? BOLD_COMBO_FONT_END : COMBO_FONT_END).
			toString();
	}
}
