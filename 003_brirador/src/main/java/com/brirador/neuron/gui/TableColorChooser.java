/*
 * Holds the display colors and font shared by order tables as mutable public static fields. It
 * maps order status, fill state, order side, grouping depth and level-2 price tier to one of those
 * colors. The fields start with built-in defaults. loadUserSettings replaces them from
 * PreferenceRegistry and saveUserSettings writes them back, and both rebuild the side table last
 * so that getTextColor sees the current values. Until one of those two runs, the side table is
 * empty, so every side gets undisclosedTextCol, and executionCompleteCol is still null.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.neuron.client.Grouping;
import com.brirador.sahara.quotefeed.AbstractSymbolStatus;
import com.brirador.utils.PreferenceRegistry;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;

public class TableColorChooser {

	static public final Color          ALDAVIO_BLUE       = new Color (0, 102, 153);
	static public final Color          ALDAVIO_LIGHT_BLUE = new Color (204,255,255);
	static public final Color          ALDAVIO_LIGHT_GRAY = new Color (153,204,204);

	static public Color backGr = new Color(0,0,140);

	static public Color buyTextCol             = new Color(0,0,0);        // black
    static public Color sellTextCol            = new Color(255,0,0);      // red
    /**
     * These four side colors and executionCompleteCol stay null until loadUserSettings assigns
     * them.
     */
    static public Color buyToCoverTextCol      = null;
    static public Color sellShortTextCol       = null;
	static public Color buyMinusTextCol        = null;
	static public Color sellPlusTextCol        = null;
	static public Color executionCompleteCol   = null; 	                  // color indicating completion of execution
    static public Color undisclosedTextCol     = new Color(0,0,255);      // blue
    static public Color rowSelection           = new Color(0, 0, 0);

	static public Color statusNew              = new Color(253,253,253);
	static public Color statusLeaves           = new Color(255,255,100);
	static public Color statusNoLeaves         = new Color(50,255,0);
	static public Color statusPendingAck       = new Color(255,0,255);

	static public Color profit                = new Color(255,255,100);
	static public Color loss                 =  new Color(50,255,0);

	static public Color groupColheaderColor1 = new Color(150,255,200);
	static public Color groupColheaderColor2 = new Color(50,100,255);
	static public Color groupColheaderColor3 = new Color(150,150,255);

	static public Color   colHeaderBackGr    = new Color(192, 192, 192);
	static public Color   colHeaderForeGr    = Color.black;

	static public Font    font                = new Font("SansSerif", Font.PLAIN, 12);

	/**
	 * Keyed by side code string and filled only by populateSideToColorTbl, so it is empty until
	 * settings are loaded or saved.
	 */
	private static HashMap sideToColorTbl     = new HashMap();

	/**
	 * Indexed by price tier. getLevle2PriceTierColor clamps out-of-range tiers to the last entry,
	 * so with these six defaults tier 5, any higher tier and any negative tier all show lightGray.
	 */
	public static Color[] level2PriceTierColors = {
		Color.yellow,
		Color.red,
		Color.blue,
		Color.green,
		Color.cyan,
		Color.lightGray
	};

	/**
	 * The row color depends on how many enclosing groupings actually draw a row: level 2 checks
	 * the first grouping and level 3 the first two, so currentGroups must hold at least level
	 * minus one entries. For example, at level 3 with only currentGroups[1] showing its row, one
	 * check passes and groupColheaderColor2 is returned. Levels outside 1 to 3 give null.
	 */
	public static Color getGroupingRowColor (Grouping[] currentGroups, int currGroupingLevel) {

		switch (currGroupingLevel) {

			case 1: return groupColheaderColor1;
			case 2:
			{
				if (currentGroups[0].getShowGroupingRow ())
					return groupColheaderColor2;
				else
					return groupColheaderColor1;
			}
			case 3:
			{
				if (currentGroups[0].getShowGroupingRow () && currentGroups[1].getShowGroupingRow ())
					return groupColheaderColor3;
				else if (currentGroups[0].getShowGroupingRow () || currentGroups[1].getShowGroupingRow ())
					return groupColheaderColor2;
				else
					return groupColheaderColor1;
			}
		}

		return null;
	}

	/**
	 * Maps a 1-based group index straight to a header color without checking for hidden grouping
	 * rows; any other index gives null.
	 */
	public static Color getGroupingRowColor (int currGroupIdx) {

		switch (currGroupIdx) {
			case 1:
				return groupColheaderColor1;

			case 2:
				return groupColheaderColor2;

			case 3:
				return groupColheaderColor3;

			default:
				return null;
		}
	}

	/**
	 * Any value other than 1, 2 or 0, negative ones included, falls through to statusPendingAck.
	 */
	public static Color getColor (int status_Code) {

		if (status_Code == 1)
			return statusNoLeaves;

		else if (status_Code == 2)
			return statusLeaves;

		else if (status_Code == 0)
			return statusNew;

		else
			return statusPendingAck;
	}

	/**
	 *  Calculate color for basket
	 */
	public static Color getColor (Basket basket) {

		// Only status 1 gets the completion check; every other status is colored by getColor(int).
		int status_Code = basket.getStatus ();

		if (status_Code == 1) {

			long totalShares = basket.getTotalShares ();

			// The totalShares > 0 guard keeps an empty basket from counting as complete: 500 total
			// and 500 executed gives executionCompleteCol, while 0 and 0 stays statusNoLeaves.
			if (totalShares > 0 && totalShares == basket.getExecShares ())
				return executionCompleteCol;
			else
				return statusNoLeaves;

		} else
			return getColor (status_Code);
	}


	public static Color getColor (AbstractSymbolStatus symStat) {

		int status_Code = symStat.getStatus ();

		if (status_Code == 1) {

			long totalShares = symStat.getTotalShares ();

			if (totalShares > 0 && totalShares == symStat.getExecShares ())
				return executionCompleteCol;
			else
				return statusNoLeaves;

		} else
			return getColor (status_Code);
	}

	public static Color getTextColor (String side) {

		// A missing side and a side mapped to a null color both give null here and fall back, so
		// the result is null only if undisclosedTextCol is null.
		Color tCol = (Color) sideToColorTbl.get (side);

		if (tCol == null)
			tCol = undisclosedTextCol;

		return tCol;
	}

	public static Color getCompletedColor () {

		return executionCompleteCol;
	}

	// Update all the color & font values from user preferences.
	public static void loadUserSettings () {

		font = PreferenceRegistry.getFont ();

		statusNew = PreferenceRegistry.getStatusNewColor ();
		statusLeaves = PreferenceRegistry.getStatusLeavesColor ();
		statusPendingAck = PreferenceRegistry.getStatusPendingAckColor ();
		statusNoLeaves = PreferenceRegistry.getStatusNoLeavesColor ();

		buyTextCol = PreferenceRegistry.getBuyTextColor ();
		sellTextCol = PreferenceRegistry.getSellTextColor ();
		buyToCoverTextCol = PreferenceRegistry.getBuyToCoverTextColor ();
		sellShortTextCol = PreferenceRegistry.getSellShortTextColor ();
		buyMinusTextCol = PreferenceRegistry.getBuyMinusTextColor ();
		sellPlusTextCol = PreferenceRegistry.getSellPlusTextColor ();
		executionCompleteCol = PreferenceRegistry.getExecutionCompleteColor ();
		undisclosedTextCol = PreferenceRegistry.getUndisclosedTextColor ();
		rowSelection = PreferenceRegistry.getRowSelectionColor ();

		profit = PreferenceRegistry.getProfitColor ();
		loss = PreferenceRegistry.getLossColor ();

		groupColheaderColor1 = PreferenceRegistry.getGroupColHeaderColor1 ();
		groupColheaderColor2 = PreferenceRegistry.getGroupColHeaderColor2 ();
		groupColheaderColor3 = PreferenceRegistry.getGroupColHeaderColor3 ();

		// The array object is passed rather than reassigned, so level2PriceTierColors keeps its
		// identity and length.
		PreferenceRegistry.getLevel2Colors (level2PriceTierColors);

		// Runs last so the side table holds the colors just loaded rather than the previous ones.
		populateSideToColorTbl ();
	}

	public static void saveUserSettings () {

		PreferenceRegistry.setFont (font);
		PreferenceRegistry.setFontSize (font.getSize ());

		PreferenceRegistry.setStatusNewColor (statusNew);
		PreferenceRegistry.setStatusLeavesColor (statusLeaves);
		PreferenceRegistry.setStatusNoLeavesColor (statusNoLeaves);

		PreferenceRegistry.setProfitColor (profit);
		PreferenceRegistry.setLossColor (loss);

		PreferenceRegistry.setStatusPendingAckColor (statusPendingAck);

		PreferenceRegistry.setBuyTextColor (buyTextCol);
		PreferenceRegistry.setSellTextColor (sellTextCol);
		PreferenceRegistry.setBuyToCoverTextColor (buyToCoverTextCol);
		PreferenceRegistry.setSellShortTextColor (sellShortTextCol);
		PreferenceRegistry.setBuyMinusTextColor (buyMinusTextCol);
		PreferenceRegistry.setSellPlusTextColor (sellPlusTextCol);
		PreferenceRegistry.setExecutionCompleteColor (executionCompleteCol);
		PreferenceRegistry.setUndisclosedTextColor (undisclosedTextCol);
		PreferenceRegistry.setRowSelectionColor (rowSelection);

		PreferenceRegistry.setGroupColHeaderColor1 (groupColheaderColor1);
		PreferenceRegistry.setGroupColHeaderColor2 (groupColheaderColor2);
		PreferenceRegistry.setGroupColHeaderColor3 (groupColheaderColor3);

		PreferenceRegistry.setLevel2Colors (level2PriceTierColors);

		// Rebuilding here lets getTextColor see side colors that were changed directly in the
		// static fields.
		populateSideToColorTbl ();
	}

	// Map order side codes to their text colors.
	private static void populateSideToColorTbl () {

		// Codes 5 and 6 share sellShortTextCol, and getTextColor gives codes not listed here the
		// undisclosed color.
		sideToColorTbl.put ("1", buyTextCol);
		sideToColorTbl.put ("2", sellTextCol);
		sideToColorTbl.put ("3", buyMinusTextCol);
		sideToColorTbl.put ("4", sellPlusTextCol);
		sideToColorTbl.put ("5", sellShortTextCol);
		sideToColorTbl.put ("6", sellShortTextCol);
		sideToColorTbl.put ("b", buyToCoverTextCol);
	}

	/**
	 * With six tiers, level 2 returns the third color, while level 9 or -1 returns the last.
	 */
	public static Color getLevle2PriceTierColor (int level) {

		if (level >=0 && level < level2PriceTierColors.length)
			return level2PriceTierColors[level];

		return level2PriceTierColors[level2PriceTierColors.length - 1];
	}

	/**
	 * Out-of-range levels are ignored, so the array never grows.
	 */
	public static void setLevle2PriceTierColor (int level, Color color) {

		if (level >=0 && level < level2PriceTierColors.length)
			level2PriceTierColors[level] = color;
	}
}
