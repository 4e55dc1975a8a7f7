/*
 * Keeps the security master search field's settings in a map from property id to value, except the
 * grouping order, which lives in its own sortOrder list; getValue and setValue send GROUPING_ORDER
 * to that list so generic preference code can read and write it like any other property. Each
 * typed getter reads the map and falls back to the same default that initializeDefaults stores
 * when the value is missing or of another type. Display and search columns are stored as one
 * comma-joined string and split again when read.
 */
package com.brirador.neuron.gui.components.smfhints;

import com.brirador.neuron.gui.TableColorChooser;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's settings for the security master search field, stored per property id (the ids of
 * the preference descriptors). Display and search columns are kept as comma separated strings,
 * the asset type ordering as a list of sort orders.
 */
public class SMFSearchComponentState implements Serializable {

	private static final long serialVersionUID = 0L;

	/**
	 * Property ids, used as the keys of values; GROUPING_ORDER is the one id that maps to
	 * sortOrder instead.
	 */
	public static final String USE_SMF_FIELD = "UseSMFField";
	public static final String POPUP_DELAY = "PopupDelay";
	public static final String DISPLAY_COLUMNS = "DisplayColumns";
	public static final String SEARCH_COLUMNS = "SearchColumns";
	public static final String GROUPING_ORDER = "GroupingOrder";
	public static final String CASE_SENSITIVE = "CaseSensitive";
	public static final String SEARCH_METHOD = "SearchMethod";
	public static final String DATA_FETCH_SIZE = "DataFetchSize";
	public static final String VISIBLE_ROW_COUNT = "VisibleRowCount";
	public static final String TEXT_FONT = "TextFont";
	public static final String EVEN_ROW_FOREGROUND = "EvenRowForegroundColor";
	public static final String EVEN_ROW_BACKGROUND = "EvenRowBackgroundColor";
	public static final String ODD_ROW_FOREGROUND = "OddRowForegroundColor";
	public static final String ODD_ROW_BACKGROUND = "OddRowBackgroundColor";

	/** The most columns the results table may show. */
	private static final int MAX_DEFAULT_DISPLAY_COLUMNS = 5;

	/**
	 * Joins the column lists for storage, e.g. columns A and B are stored as "A,B".
	 */
	private static final String SEPARATOR = ",";

	/**
	 * Every property except the grouping order; values must be Serializable so the whole state can
	 * be stored as one object.
	 */
	private HashMap<String, Serializable> values = new HashMap<String, Serializable>();

	/**
	 * Kept apart from values; null until setSortOrder or setValue(GROUPING_ORDER, ...) sets it,
	 * and initializeDefaults sets it to an empty list.
	 */
	private ArrayList<SortOrder> sortOrder;

	/**
	 * Sets every property to its default. The display columns default to SYMBOL plus the first
	 * other available columns, up to five in all; all available search columns are searched.
	 */
	public void initializeDefaults(List<String> pDisplayColumns, List<String> pSearchColumns) {
		// Clearing first drops any property not set below; sortOrder is outside the map and is
		// reset on its own further down.
		values.clear();
		setValue(USE_SMF_FIELD, Boolean.FALSE);
		setValue(POPUP_DELAY, Integer.valueOf(500));
		// SYMBOL goes first when available, then the others in their given order without
		// duplicates, up to five; e.g. available [A, SYMBOL, B, C, D, E] gives [SYMBOL, A, B, C,
		// D].
		List<String> displayColumns = new ArrayList<String>();
		if (pDisplayColumns != null) {
			if (pDisplayColumns.contains(SMFTableColumns.SYMBOL.getName())) {
				displayColumns.add(SMFTableColumns.SYMBOL.getName());
			}
			for (String column : pDisplayColumns) {
				// Checked before each add, so the list never grows past five.
				if (displayColumns.size() >= MAX_DEFAULT_DISPLAY_COLUMNS) {
					break;
				}
				if (!displayColumns.contains(column)) {
					displayColumns.add(column);
				}
			}
		}
		setDisplayColumns(displayColumns);
		// A null list is stored as an empty string, which split reads back as an empty list.
		setSearchColumns(pSearchColumns == null ? new ArrayList<String>() : pSearchColumns);
		setSortOrder(new ArrayList<SortOrder>());
		setValue(CASE_SENSITIVE, Boolean.FALSE);
		setValue(SEARCH_METHOD, SMFFieldConstants.MATCH_FROM_START);
		setValue(DATA_FETCH_SIZE, Integer.valueOf(20));
		setValue(VISIBLE_ROW_COUNT, Integer.valueOf(8));
		setValue(TEXT_FONT, TableColorChooser.font);
		setValue(EVEN_ROW_FOREGROUND, Color.BLACK);
		setValue(EVEN_ROW_BACKGROUND, SMFFieldConstants.BACKGROUND1);
		setValue(ODD_ROW_FOREGROUND, Color.BLACK);
		setValue(ODD_ROW_BACKGROUND, SMFFieldConstants.BACKGROUND2);
	}

	/**
	 * @return the value stored for the property, or null if it has none. The asset type ordering
	 *         is returned as the list of sort orders.
	 */
	public Serializable getValue(String pId) {
		if (GROUPING_ORDER.equals(pId)) {
			return sortOrder;
		}
		return values.get(pId);
	}

	@SuppressWarnings("unchecked")
	public void setValue(String pId, Serializable pValue) {
		if (GROUPING_ORDER.equals(pId)) {
			// A value that is not an ArrayList fails this cast with a ClassCastException; the
			// element type is not checked here.
			sortOrder = (ArrayList<SortOrder>) pValue;
			return;
		}
		values.put(pId, pValue);
	}

	public boolean hasValue(String pId) {
		// For GROUPING_ORDER this is true once any sort order list is set, even an empty one.
		return getValue(pId) != null;
	}

	public boolean useSMFSearchField() {
		return getBoolean(USE_SMF_FIELD, false);
	}

	public int getPopupDelay() {
		return getInt(POPUP_DELAY, 500);
	}

	public int getVisibleRowCount() {
		return getInt(VISIBLE_ROW_COUNT, 8);
	}

	public int getDataFetchSize() {
		return getInt(DATA_FETCH_SIZE, 20);
	}

	public boolean isCaseSensitive() {
		return getBoolean(CASE_SENSITIVE, false);
	}

	public String getSearchMethod() {
		Serializable value = values.get(SEARCH_METHOD);
		// Any stored value is used through its text; a missing one falls back to match from start.
		return (value == null ? SMFFieldConstants.MATCH_FROM_START : value.toString());
	}

	public Font getTextFont() {
		Serializable value = values.get(TEXT_FONT);
		return (value instanceof Font ? (Font) value : TableColorChooser.font);
	}

	public Color getEvenRowForegroundColor() {
		return getColor(EVEN_ROW_FOREGROUND, Color.BLACK);
	}

	public Color getEvenRowBackgroundColor() {
		return getColor(EVEN_ROW_BACKGROUND, SMFFieldConstants.BACKGROUND1);
	}

	public Color getOddRowForegroundColor() {
		return getColor(ODD_ROW_FOREGROUND, Color.BLACK);
	}

	public Color getOddRowBackgroundColor() {
		return getColor(ODD_ROW_BACKGROUND, SMFFieldConstants.BACKGROUND2);
	}

	public List<SMFTableColumn> getDisplayColumns() {
		return SMFTableColumns.getColumns(split(values.get(DISPLAY_COLUMNS)));
	}

	public void setDisplayColumns(List<String> pColumns) {
		setValue(DISPLAY_COLUMNS, join(pColumns));
	}

	public List<String> getSearchColumns() {
		return split(values.get(SEARCH_COLUMNS));
	}

	public void setSearchColumns(List<String> pColumns) {
		setValue(SEARCH_COLUMNS, join(pColumns));
	}

	public ArrayList<SortOrder> getSortingOrder() {
		return sortOrder;
	}

	public void setSortOrder(ArrayList<SortOrder> pSortOrder) {
		sortOrder = pSortOrder;
	}

	/**
	 * @return the security types in the order the results are to be grouped by, empty if no
	 *         grouping is set.
	 */
	public List<Integer> getSecurityTypeOrder() {
		if (sortOrder != null) {
			for (SortOrder order : sortOrder) {
				if (SMFTableColumns.SECURITYTYPE.getName().equals(order.getColName())) {
					// The first sort order on the security type column wins; any later ones on
					// that column are ignored.
					return order.getColValue();
				}
			}
		}
		return new ArrayList<Integer>();
	}

	private boolean getBoolean(String pId, boolean pDefault) {
		Serializable value = values.get(pId);
		// A Boolean is used as is; text is read with Boolean.valueOf, so only "true" in any case
		// gives true, e.g. "yes" gives false.
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		return (value == null ? pDefault : Boolean.valueOf(value.toString()).booleanValue());
	}

	private int getInt(String pId, int pDefault) {
		Serializable value = values.get(pId);
		// Numbers are cut by intValue, e.g. 2.9 gives 2; text is trimmed and parsed, so " 30 "
		// gives 30, and unparsable text such as "abc" gives the default.
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return (value == null ? pDefault : Integer.parseInt(value.toString().trim()));
		} catch (NumberFormatException e) {
			return pDefault;
		}
	}

	private Color getColor(String pId, Color pDefault) {
		Serializable value = values.get(pId);
		// A value of any type other than Color gives the default.
		return (value instanceof Color ? (Color) value : pDefault);
	}

	private static String join(List<String> pValues) {
		StringBuilder sb = new StringBuilder();
		if (pValues != null) {
			for (String value : pValues) {
				if (sb.length() > 0) {
					sb.append(SEPARATOR);
				}
				sb.append(value);
			}
		}
		return sb.toString();
	}

	private static List<String> split(Serializable pValue) {
		List<String> result = new ArrayList<String>();
		// An empty string gives an empty list instead of the single empty element String.split
		// would return.
		if (pValue != null && pValue.toString().length() > 0) {
			result.addAll(Arrays.asList(pValue.toString().split(SEPARATOR)));
		}
		return result;
	}

	@Override
	public String toString() {
		// A copy, so the grouping order can be listed with the other properties without being
		// added to values.
		Map<String, Serializable> all = new HashMap<String, Serializable>(values);
		all.put(GROUPING_ORDER, sortOrder);
		return "SMFSearchComponentState" + all;
	}
}
