package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.neuron.client.Grouping;
import com.brirador.sahara.quotefeed.AbstractSymbolStatus;
import com.brirador.utils.PreferenceRegistry;
import com.aldavio.themes.ThemeFactory;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 The following classes control the color of each element within this view.  You can change the colors used to indicate
 the status of an order before it or its children reach a terminating state (all children filled, canceled or
 rejected).
 */
public class TableColorChooser {

    /**
     Aldavio Blue is used for two blue elements in our interface, the most common is the background color for the
     tables but the more 'visible' is Aldavio Blue's color for table column headers.
     */
    public static final Color ALDAVIO_BLUE = ThemeFactory.getThemeManager().getAldavioBlue();

    public static final Color ALDAVIO_LIGHT_BLUE = new Color(204, 255, 255);

    /**
     A seafoam green.
     */
    public static final Color ALDAVIO_SEAFORM = new Color(153, 204, 204);

    /**
     The toolbar background, and the internal frame background color.
     */
    public static final Color TOOLBAR_BACKGROUND = ThemeFactory.getThemeManager().getToolBarBackground(false);

    /**
     The desktop background color.
     */
    public static final Color DESKTOP_BKGD = ThemeFactory.getThemeManager().getDesktopBackgroundColor();

    public static final Color ALDAVIO_LIGHT_GRAY = new Color(206, 203, 189);

    public static final Color ALDAVIO_DARK_GRAY = new Color(128, 128, 128);

    /**
     Text color for the buy side.
     */
    public static Color buyTextCol;

    /**
     Text color for the sell side.
     */
    public static Color sellTextCol;

    /**
     Text color for buy to cover.
     */
    public static Color buyToCoverTextCol;

    /**
     Text color for sell short and sell short exempt.
     */
    public static Color sellShortTextCol;

    /**
     Text color for buy minus.
     */
    public static Color buyMinusTextCol;

    /**
     Text color for sell plus.
     */
    public static Color sellPlusTextCol;

    /**
     Used when all quantity has executed.
     */
    public static Color executionCompleteCol;

    /**
     Text color used when the order side has no specific color.
     */
    public static Color undisclosedTextCol;

    /**
     Color of the border that indicates in Level II where my ask map to that symbol, and in Level II, an outline of the
     cell in which my bid maps to.
     */
    public static Color rowSelection;

    /**
     * A color for the background of a selected table row.
     */
    public static Color rowSelectionBackground;

    /**
     * A color for the background of a row that corresponds to a "New" state order.
     */
    public static Color statusNew;
    /**
     * A color for the background of a row that corresponds to a "Leaves" state order.
     */
    public static Color statusLeaves;
    /**
     * A color for the background of a row that corresponds to a "No Leaves" state order.
     */
    public static Color statusNoLeaves;
    /**
     * A color for the background of a row that corresponds to a "Pending Ack" state order.
     */
    public static Color statusPendingAck;
    /**
     * A color for the background of profit numbers
     */
    public static Color profit;
    /**
     * A color for the background of loss numbers
     */
    public static Color loss;
    /**
     * Indicates if starting value of status new has been overridden
     */
    public static boolean isStatusNewSelected;
    /**
     * Indicates if starting value of status leaves been overridden
     */
    public static boolean isStatusLeavesSelected;
    /**
     * Indicates if starting value of status no leaves been overridden
     */
    public static boolean isStatusNoLeavesSelected;
    /**
     * Indicates if starting value of sell text been overridden
     */
    public static boolean isSellTextSelected;
    /**
     * Indicates if starting value of buy to cover text been overridden
     */
    public static boolean isBuyToCoverTextSelected;
    /**
     * Indicates if starting value of sell short text been overridden
     */
    public static boolean isSellShortTextSelected;
    /**
     * Indicates if starting value of buy minus text been overridden
     */
    public static boolean isBuyMinusTextSelected;
    /**
     * Indicates if starting value of sell plus text been overridden
     */
    public static boolean isSellPlusTextSelected;
    /**
     * Indicates if starting value of row selection border been overridden
     */
    public static boolean isRowSelectionSelected;
    /**
     * Indicates if starting value of row selection background been overridden
     */
    public static boolean isRowSelectionBackgroundSelected;

    /**
     * The background color for the grouping rows, for 1st, 2nd and 3rd groupings
     */
    public static Color groupColheaderColor1,
            groupColheaderColor2,
            groupColheaderColor3;
    /**
     * A color for the background of the summary row
     */
    public static Color summaryRowColor;
    /**
     * A color for the text of the summary row
     */
    public static Color summaryTextColor;
    /**
     * The text color for the grouping rows, for 1st, 2nd and 3rd groupings
     */
    public static Color groupColheaderTextColor1,
            groupColheaderTextColor2,
            groupColheaderTextColor3;
    /**
     * The background color of even rows.
     */
    public static Color evenRowColor;
    /**
     * The background color of odd rows.
     */
    public static Color oddRowColor;

    /**
     * Indicates if starting values of the grouping row backgrounds have been overridden
     */
    public static boolean isGroupColHeader1Selected,
            isGroupColHeader2Selected,
            isGroupColHeader3Selected;
    /**
     * Indicates if starting values of the summary row text and background have been overridden
     */
    public static boolean isSummaryTextSelected,
            isSummaryRowSelected;

    /**
     * Indicates if starting values of the grouping row texts have been overridden
     */
    public static boolean isGroupColHeaderText1Selected,
            isGroupColHeaderText2Selected,
            isGroupColHeaderText3Selected;
    /**
     * Indicates if starting values of the even and odd row backgrounds have been overridden
     */
    public static boolean isEvenRowSelected,
            isOddRowSelected;
    /**
     * Indicates if starting values of execution complete, profit and loss have been overridden
     */
    public static boolean isExecutionCompleteSelected,
            isProfitSelected,
            isLossSelected;
    /**
     * Indicates if starting value of status pending ack been overridden
     */
    public static boolean isStatusPendingAckSelected;
    /**
     * Indicates if starting value of buy text been overridden
     */
    public static boolean isBuyTextSelected;

    /**
     * Must stay below TOOLBAR_BACKGROUND, because static fields are initialized in declaration
     * order and that value has to be set first.
     */
    public static Color toolBarColor = TOOLBAR_BACKGROUND;

    public static Color colHeaderBackGr = new Color(192, 192, 192);

    public static Color colHeaderForeGr = Color.black;

    public static Font font = new Font("SansSerif", Font.PLAIN, 12);

    /**
     * The foreground color for my level2 orders.
     */
    private static Color l2MyForegroundColor;
    /**
     * The background color for my level2 orders.
     */
    private static Color l2MyBackgroundColor;

    /**
     * Keyed by order side string and valued by Color. It stays empty until loadUserSettings or
     * saveUserSettings fills it.
     */
    private static HashMap sideToColorTbl = new HashMap();

    /**
     * Final and shared with the getters, so every update changes the contents in place. Both lists
     * stay empty until loadUserSettings or a set...Colors call fills them.
     */
    private static final List L2_FG_COLOR_LIST = new ArrayList();
    private static final List L2_BG_COLOR_LIST = new ArrayList();

    /**
     * Gets the color for a grouping row.
     *
     * @param groupings The list of groupings.
     * @param level     The level (1, 2, or 3).
     * @return The color for the grouping row.
     */
    public static Color getGroupingRowColor(Grouping[] groupings, int level) {
        // Level 1 always uses the first grouping color. Deeper levels shift down to a lower color
        // when earlier groupings hide their rows, so the colors stay consecutive among the rows
        // actually shown.
        switch (level) {
            case 1:
                return groupColheaderColor1;

            case 2:
                // groupings needs at least one entry for level 2; if the first grouping hides its
                // row, level 2 takes the level 1 color.
                return groupings[0].getShowGroupingRow() ? groupColheaderColor2 : groupColheaderColor1;

            case 3:
                // If both earlier groupings show their rows, this gives color 3; if neither does,
                // color 1; if exactly one does, color 2. For example, hiding only the first
                // grouping's row paints level 3 with color 2. groupings needs at least two entries
                // here, or an ArrayIndexOutOfBoundsException is thrown.
                return (groupings[0].getShowGroupingRow() && groupings[1].getShowGroupingRow()) ? groupColheaderColor3
                        : (!groupings[0].getShowGroupingRow() && !groupings[1].getShowGroupingRow())
                        ? groupColheaderColor1 : groupColheaderColor2;

            // Levels outside 1 to 3 return null, so callers must cope with a missing color.
            default:
                return null;
        }
    }

    /**
     * Gets the color for a grouping row with the given level (1, 2, or 3).
     *
     * @param level The level for the grouping row.
     * @return The color for the grouping row.
     */
    public static Color getGroupingRowColor(int level) {
        // Unlike the overload taking groupings, this ignores hidden grouping rows and maps the
        // level straight to its color.
        switch (level) {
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
     * Gets the color for the text of a grouping row.
     *
     * @param groupings The list of groupings.
     * @param level     The level (1, 2, or 3).
     * @return The color for the text of the grouping row.
     */
    public static Color getGroupingTextColor(Grouping[] groupings, int level) {
        // Follows the same shifting rule as getGroupingRowColor(Grouping[], int), so a row's text
        // and background always come from the same color number.
        switch (level) {
            case 1:
                return groupColheaderTextColor1;

            case 2:
                return groupings[0].getShowGroupingRow() ? groupColheaderTextColor2 : groupColheaderTextColor1;

            case 3:
                // Same array length precondition and the same 3, 1 or 2 choice as the background
                // version.
                return (groupings[0].getShowGroupingRow() && groupings[1].getShowGroupingRow()) ? groupColheaderTextColor3
                        : (!groupings[0].getShowGroupingRow() && !groupings[1].getShowGroupingRow())
                        ? groupColheaderTextColor1 : groupColheaderTextColor2;

            default:
                return null;
        }
    }

    /**
     * Gets the text color for a grouping row with the given level (1, 2, or 3).
     *
     * @param level     The level (1, 2, or 3).
     * @return The text color for the grouping row.
     */
    public static Color getGroupingTextColor(int level) {
        switch (level) {
            case 1:
                return groupColheaderTextColor1;

            case 2:
                return groupColheaderTextColor2;

            case 3:
                return groupColheaderTextColor3;

            default:
                return null;
        }
    }

    /**
     * Return the color of a background of a row in the blotters, given a particular
     * status.
     *
     * @param status status (0 new, 1 no leaves, 2 leaves, anything else pending ack)
     * @return Color Color to be used for this row
     */
    public static Color getColor(int status) {
        // Any status other than 0, 1 or 2, including negative values, falls through to pending
        // ack.
        if (status == 1) {
            return statusNoLeaves;
        } else if (status == 2) {
            return statusLeaves;
        } else if (status == 0) {
            return statusNew;
        } else {
            return statusPendingAck;
        }

    }

    /**
     * Given a basket, return the color used to 'highlight' it visually as determined
     * by the status for the basket.
     *
     * @param basket The basket.
     * @return The color used to visually 'highlight' the basket row.
     */
    public static Color getColor(Basket basket) {
        int status = basket.getStatus();

        // A no-leaves basket shows as complete only when it has shares and all of them executed.
        // With 500 of 500 executed it gets executionCompleteCol; with 0 of 0 or 300 of 500 it gets
        // statusNoLeaves. Other statuses ignore share counts.
        if (status == 1) {
            long totalShares = basket.getTotalShares();
            return (totalShares > 0 && totalShares == basket.getExecShares()) ?
                    executionCompleteCol : statusNoLeaves;
        } else {
            return getColor(status);
        }
    }

    /*
    @param symbol - a position for a basket, used to determine the rows color.
    @return Color - the color associated with this row based on the elements
        in the position - nominally, the status.
    */
    public static Color getColor(AbstractSymbolStatus symbol) {
        int status = symbol.getStatus();

        // Same completion rule as the basket overload: zero total shares never counts as complete.
        if (status == 1) {
            long totalShares = symbol.getTotalShares();
            return (totalShares > 0 && totalShares == symbol.getExecShares()) ?
                    executionCompleteCol : statusNoLeaves;
        } else {
            return getColor(status);
        }
    }

    /**
     * Get the text color to use for a given order side.
     *
     * @param side The order side, which will be one of:
     *             <PRE>
     *             1 Buy
     *             2 Sell
     *             3 Buy Minus
     *             4 Sell Plus
     *             5 Sell Short
     *             6 Sell Short Exempt
     *             b Buy To Cover
     *             </PRE>
     * @return Color the color of the text for the input side.
     */
    public static Color getTextColor(String side) {
        // Sides absent from the table, a null side, and sides whose stored color is null all fall
        // back to undisclosedTextCol. Before the table is first populated, every side falls back
        // this way.
        Color theColor = (Color) sideToColorTbl.get(side);
        return (null == theColor) ? undisclosedTextCol : theColor;
    }

    /**
     * Gets the completed color.
     *
     * @return The execution completed color.
     */
    public static Color getCompletedColor() {
        return executionCompleteCol;
    }

    /**
     * Load color settings.
     */
    public static void loadUserSettings() {
        // Until this runs, the status, side, grouping and row colors are null, the level 2 lists
        // are empty and the side table is empty.
        font = PreferenceRegistry.getFont();
        statusNew = PreferenceRegistry.getStatusNewColor();
        statusLeaves = PreferenceRegistry.getStatusLeavesColor();
        statusPendingAck = PreferenceRegistry.getStatusPendingAckColor();
        statusNoLeaves = PreferenceRegistry.getStatusNoLeavesColor();
        buyTextCol = PreferenceRegistry.getBuyTextColor();
        sellTextCol = PreferenceRegistry.getSellTextColor();
        buyToCoverTextCol = PreferenceRegistry.getBuyToCoverTextColor();
        sellShortTextCol = PreferenceRegistry.getSellShortTextColor();
        buyMinusTextCol = PreferenceRegistry.getBuyMinusTextColor();
        sellPlusTextCol = PreferenceRegistry.getSellPlusTextColor();
        executionCompleteCol = PreferenceRegistry.getExecutionCompleteColor();
        undisclosedTextCol = PreferenceRegistry.getUndisclosedTextColor();
        rowSelection = PreferenceRegistry.getRowSelectionColor();
        rowSelectionBackground = PreferenceRegistry.getRowSelectionBackgroundColor();
        profit = PreferenceRegistry.getProfitColor();
        loss = PreferenceRegistry.getLossColor();
        groupColheaderColor1 = PreferenceRegistry.getGroupColHeaderColor1();
        groupColheaderColor2 = PreferenceRegistry.getGroupColHeaderColor2();
        groupColheaderColor3 = PreferenceRegistry.getGroupColHeaderColor3();
        groupColheaderTextColor1 = PreferenceRegistry.getGroupColHeaderTextColor1();
        groupColheaderTextColor2 = PreferenceRegistry.getGroupColHeaderTextColor2();
        groupColheaderTextColor3 = PreferenceRegistry.getGroupColHeaderTextColor3();
        summaryRowColor = PreferenceRegistry.getSummaryRowColor();
        summaryTextColor = PreferenceRegistry.getSummaryTextColor();
        evenRowColor = PreferenceRegistry.getEvenRowColor();
        oddRowColor = PreferenceRegistry.getOddRowColor();

        /************************************
         Level 2 colors.
         **/
        l2MyBackgroundColor = PreferenceRegistry.getLevel2MyBackgroundColor();
        l2MyForegroundColor = PreferenceRegistry.getLevel2MyForegroundColor();
        // The level 2 lists are final, so they are refilled in place rather than replaced; the
        // arrays read here must not be null.
        L2_BG_COLOR_LIST.clear();
        L2_BG_COLOR_LIST.addAll(Arrays.asList(PreferenceRegistry.getLevel2BackgroundColors()));
        L2_FG_COLOR_LIST.clear();
        L2_FG_COLOR_LIST.addAll(Arrays.asList(PreferenceRegistry.getLevel2ForegroundColors()));

        // default selected state if neccessary
        isStatusNewSelected = PreferenceRegistry.isSelected("statusNewSelect", PreferenceRegistry.DEFAULT_STATUS_NEW_SELECTION);
        isStatusLeavesSelected = PreferenceRegistry.isSelected("statusLeavesSelect", PreferenceRegistry.DEFAULT_STATUS_LEAVES_SELECTION);
        isStatusNoLeavesSelected = PreferenceRegistry.isSelected("statusNoLeavesSelect", PreferenceRegistry.DEFAULT_STATUS_NO_LEAVES_SELECTION);
        isSellTextSelected = PreferenceRegistry.isSelected("sellTextSelect", PreferenceRegistry.DEFAULT_SELL_TEXT_SELECTION);
        isBuyToCoverTextSelected = PreferenceRegistry.isSelected("buyToCoverTextSelect", PreferenceRegistry.DEFAULT_BUY_TO_COVER_TEXT_SELECTION);
        isSellShortTextSelected = PreferenceRegistry.isSelected("sellShortTextSelect", PreferenceRegistry.DEFAULT_SELL_SHORT_TEXT_SELECTION);
        isBuyMinusTextSelected = PreferenceRegistry.isSelected("buyMinusTextSelect", PreferenceRegistry.DEFAULT_BUY_MINUS_TEXT_SELECTION);
        isSellPlusTextSelected = PreferenceRegistry.isSelected("sellPlusTextSelect", PreferenceRegistry.DEFAULT_SELL_PLUS_TEXT_SELECTION);
        // Key names differ from field names in places, such as "rowSelectionBorderSelect" here and
        // "executionCompletedSelect" below. saveUserSettings must write the same strings, or the
        // flag is lost on the next load.
        isRowSelectionSelected = PreferenceRegistry.isSelected("rowSelectionBorderSelect", PreferenceRegistry.DEFAULT_ROW_SELECTION_SELECTION);
        isRowSelectionBackgroundSelected = PreferenceRegistry.isSelected("rowSelectionBackgroundSelect", PreferenceRegistry.DEFAULT_ROW_SELECTION_BACKGROUND_SELECTION);
        isGroupColHeader1Selected = PreferenceRegistry.isSelected("groupColHeaderSelect1", PreferenceRegistry.DEFAULT_GROUP_COL_HEADER_1_SELECTION);
        isGroupColHeader2Selected = PreferenceRegistry.isSelected("groupColHeaderSelect2", PreferenceRegistry.DEFAULT_GROUP_COL_HEADER_2_SELECTION);
        isGroupColHeader3Selected = PreferenceRegistry.isSelected("groupColHeaderSelect3", PreferenceRegistry.DEFAULT_GROUP_COL_HEADER_3_SELECTION);
        isSummaryRowSelected = PreferenceRegistry.isSelected("summaryRowSelect", PreferenceRegistry.DEFAULT_SUMMARY_BG_SELECTION);
        isSummaryTextSelected = PreferenceRegistry.isSelected("summaryTextSelect", PreferenceRegistry.DEFAULT_SUMMARY_TEXT_SELECTION);
        isGroupColHeaderText1Selected = PreferenceRegistry.isSelected("groupColHeaderTextSelect1", PreferenceRegistry.DEFAULT_GROUP_COL_HEADER_TEXT_1_SELECTION);
        isGroupColHeaderText2Selected = PreferenceRegistry.isSelected("groupColHeaderTextSelect2", PreferenceRegistry.DEFAULT_GROUP_COL_HEADER_TEXT_2_SELECTION);
        isGroupColHeaderText3Selected = PreferenceRegistry.isSelected("groupColHeaderTextSelect3", PreferenceRegistry.DEFAULT_GROUP_COL_HEADER_TEXT_3_SELECTION);
        isEvenRowSelected = PreferenceRegistry.isSelected("evenRowSelect", PreferenceRegistry.DEFAULT_EVEN_ROW_SELECTION);
        isOddRowSelected = PreferenceRegistry.isSelected("oddRowSelect", PreferenceRegistry.DEFAULT_ODD_ROW_SELECTION);
        isExecutionCompleteSelected = PreferenceRegistry.isSelected("executionCompletedSelect", PreferenceRegistry.DEFAULT_EXECUTION_COMPLETE_SELECTION);
        isProfitSelected = PreferenceRegistry.isSelected("profitSelect", PreferenceRegistry.DEFAULT_PROFIT_SELECTION);
        isLossSelected = PreferenceRegistry.isSelected("lossSelect", PreferenceRegistry.DEFAULT_LOSS_SELECTION);
        isStatusPendingAckSelected = PreferenceRegistry.isSelected("statusPendingAckSelect", PreferenceRegistry.DEFAULT_STATUS_PENDING_ACK_SELECTION);
        isBuyTextSelected = PreferenceRegistry.isSelected("buyTextSelect", PreferenceRegistry.DEFAULT_BUY_TEXT_SELECTION);
        // Must run after the side text colors above are read, because the table takes the field
        // values at this point.
        populateSideToColorTbl();
    }

    /**
     * Save color settings.
     */
    public static void saveUserSettings() {
        PreferenceRegistry.setFont(font);
        // font must not be null here. Its size is stored in addition to the font itself.
        PreferenceRegistry.setFontSize(font.getSize());
        PreferenceRegistry.setStatusNewColor(statusNew);
        PreferenceRegistry.setStatusLeavesColor(statusLeaves);
        PreferenceRegistry.setStatusNoLeavesColor(statusNoLeaves);
        PreferenceRegistry.setProfitColor(profit);
        PreferenceRegistry.setLossColor(loss);
        PreferenceRegistry.setStatusPendingAckColor(statusPendingAck);
        PreferenceRegistry.setBuyTextColor(buyTextCol);
        PreferenceRegistry.setSellTextColor(sellTextCol);
        PreferenceRegistry.setBuyToCoverTextColor(buyToCoverTextCol);
        PreferenceRegistry.setSellShortTextColor(sellShortTextCol);
        PreferenceRegistry.setBuyMinusTextColor(buyMinusTextCol);
        PreferenceRegistry.setSellPlusTextColor(sellPlusTextCol);
        PreferenceRegistry.setExecutionCompleteColor(executionCompleteCol);
        PreferenceRegistry.setUndisclosedTextColor(undisclosedTextCol);
        PreferenceRegistry.setRowSelectionColor(rowSelection);
        PreferenceRegistry.setRowSelectionBackgroundColor(rowSelectionBackground);
        PreferenceRegistry.setGroupColHeaderColor1(groupColheaderColor1);
        PreferenceRegistry.setGroupColHeaderColor2(groupColheaderColor2);
        PreferenceRegistry.setGroupColHeaderColor3(groupColheaderColor3);
        PreferenceRegistry.setGroupColHeaderTextColor1(groupColheaderTextColor1);
        PreferenceRegistry.setGroupColHeaderTextColor2(groupColheaderTextColor2);
        PreferenceRegistry.setGroupColHeaderTextColor3(groupColheaderTextColor3);
        PreferenceRegistry.setSummaryRowColor(summaryRowColor);
        PreferenceRegistry.setSummaryTextColor(summaryTextColor);
        PreferenceRegistry.setEvenRowColor(evenRowColor);
        PreferenceRegistry.setOddRowColor(oddRowColor);

        /************************************
         Level 2 colors.
         **/
        PreferenceRegistry.setLevel2MyBackgroundColor(l2MyBackgroundColor);
        PreferenceRegistry.setLevel2MyForegroundColor(l2MyForegroundColor);
        // toArray with an empty Color array returns a new Color[] sized to the list, so the stored
        // array has one entry per tier.
        PreferenceRegistry.setLevel2BackgroundColors((Color[]) L2_BG_COLOR_LIST.toArray(new Color[0]));
        PreferenceRegistry.setLevel2ForegroundColors((Color[]) L2_FG_COLOR_LIST.toArray(new Color[0]));

        //persist selected state
        PreferenceRegistry.setSelected("statusNewSelect", isStatusNewSelected);
        PreferenceRegistry.setSelected("statusLeavesSelect", isStatusLeavesSelected);
        PreferenceRegistry.setSelected("statusNoLeavesSelect", isStatusNoLeavesSelected);
        PreferenceRegistry.setSelected("sellTextSelect", isSellTextSelected);
        PreferenceRegistry.setSelected("buyToCoverTextSelect", isBuyToCoverTextSelected);
        PreferenceRegistry.setSelected("sellShortTextSelect", isSellShortTextSelected);
        PreferenceRegistry.setSelected("buyMinusTextSelect", isBuyMinusTextSelected);
        PreferenceRegistry.setSelected("sellPlusTextSelect", isSellPlusTextSelected);
        // Uses the same keys as loadUserSettings; renaming a key on one side only drops the stored
        // flag.
        PreferenceRegistry.setSelected("rowSelectionBorderSelect", isRowSelectionSelected);
        PreferenceRegistry.setSelected("rowSelectionBackgroundSelect", isRowSelectionBackgroundSelected);
        PreferenceRegistry.setSelected("groupColHeaderSelect1", isGroupColHeader1Selected);
        PreferenceRegistry.setSelected("groupColHeaderSelect2", isGroupColHeader2Selected);
        PreferenceRegistry.setSelected("groupColHeaderSelect3", isGroupColHeader3Selected);
        PreferenceRegistry.setSelected("summaryRowSelect", isSummaryRowSelected);
        PreferenceRegistry.setSelected("summaryTextSelect", isSummaryTextSelected);
        PreferenceRegistry.setSelected("groupColHeaderTextSelect1", isGroupColHeaderText1Selected);
        PreferenceRegistry.setSelected("groupColHeaderTextSelect2", isGroupColHeaderText2Selected);
        PreferenceRegistry.setSelected("groupColHeaderTextSelect3", isGroupColHeaderText3Selected);
        PreferenceRegistry.setSelected("evenRowSelect", isEvenRowSelected);
        PreferenceRegistry.setSelected("oddRowSelect", isOddRowSelected);
        PreferenceRegistry.setSelected("executionCompletedSelect", isExecutionCompleteSelected);
        PreferenceRegistry.setSelected("profitSelect", isProfitSelected);
        PreferenceRegistry.setSelected("lossSelect", isLossSelected);
        PreferenceRegistry.setSelected("statusPendingAckSelect", isStatusPendingAckSelected);
        PreferenceRegistry.setSelected("buyTextSelect", isBuyTextSelected);
        // Rebuilt here so side colors edited directly in the fields take effect in getTextColor
        // once they are saved.
        populateSideToColorTbl();
    }

    /**
     * Populates the table used for looking up color to use based on order side.
     */
    private static void populateSideToColorTbl() {
        // The map holds the Color objects current at this call. Later assignments to buyTextCol
        // and the other side fields reach getTextColor only after this runs again, through
        // loadUserSettings or saveUserSettings.
        sideToColorTbl.put("1", buyTextCol);
        sideToColorTbl.put("2", sellTextCol);
        sideToColorTbl.put("3", buyMinusTextCol);
        sideToColorTbl.put("4", sellPlusTextCol);
        // Sell short and sell short exempt share one color.
        sideToColorTbl.put("5", sellShortTextCol);
        sideToColorTbl.put("6", sellShortTextCol);
        sideToColorTbl.put("b", buyToCoverTextCol);
    }

    /**
     * Gets the foreground color for level 2 price tiers.  Out of range tiers use the last tier's color.
     *
     * @param tier The price tier to get the color for.
     * @return The level 2 color for this price tier.
     */
    public static Color getLevel2ForegroundColor(int tier) {
        // Out-of-range tiers clamp to the last entry: with six colors, tier 9 and tier -1 both
        // return entry 5. An empty list gives index -1, and get then throws
        // IndexOutOfBoundsException.
        if (tier < 0 || tier >= L2_FG_COLOR_LIST.size()) {
            tier = L2_FG_COLOR_LIST.size() - 1;
        }

        return (Color) L2_FG_COLOR_LIST.get(tier);
    }

    /**
     * Sets the Level 2 foreground color for the given tier.
     *
     * @param tier     The tier to set.
     * @param newColor The new color for the given tier.
     */
    public static void setLevel2ForegroundColor(int tier, Color newColor) {
        // Out-of-range tiers are ignored without error. The list never grows here; only
        // setLevel2ForegroundColors changes its length.
        if (tier < 0 || tier >= L2_FG_COLOR_LIST.size()) {
            return;
        }

        L2_FG_COLOR_LIST.set(tier, newColor);
    }

    /**
     * Sets the Level 2 foreground color for all tiers.
     *
     * @param newColors The color to set.
     */
    public static void setLevel2ForegroundColors(Color[] newColors) {
        // The list is final and shared with the getters, so its contents are replaced in place.
        // addAll copies the references, so later changes to the caller's array do not reach the
        // list. newColors must not be null: the list is already cleared when Arrays.asList rejects
        // it.
        L2_FG_COLOR_LIST.clear();
        L2_FG_COLOR_LIST.addAll(Arrays.asList(newColors));
    }

    /**
     * Gets the level 2 background color for a tier.  Out of range tiers use the last tier's color.
     *
     * @param tier The price tier to get the color for.
     * @return The level 2 color for this price tier.
     */
    public static Color getLevel2BackgroundColor(int tier) {
        // Same clamping as the foreground getter. An empty background list makes this throw
        // IndexOutOfBoundsException.
        if (tier < 0 || tier >= L2_BG_COLOR_LIST.size()) {
            tier = L2_BG_COLOR_LIST.size() - 1;
        }

        return (Color) L2_BG_COLOR_LIST.get(tier);
    }

    /**
     * Sets the Level 2 background color for the given tier.
     *
     * @param tier     The tier to set the background color for.
     * @param newColor The new background color for this tier.
     */
    public static void setLevel2BackgroundColor(int tier, Color newColor) {
        // Out-of-range tiers are ignored; only setLevel2BackgroundColors changes the number of
        // tiers.
        if (tier < 0 || tier >= L2_BG_COLOR_LIST.size()) {
            return;
        }

        L2_BG_COLOR_LIST.set(tier, newColor);
    }

    /**
     * Sets the Level 2 background color for all tiers.
     *
     * @param newColors The new colors for each tier.
     */
    public static void setLevel2BackgroundColors(Color[] newColors) {
        // Same in-place replacement as the foreground list; a null array leaves the background
        // list empty.
        L2_BG_COLOR_LIST.clear();
        L2_BG_COLOR_LIST.addAll(Arrays.asList(newColors));
    }

    /**
     * Gets the total number of tiers supported by the Level 2 colors.
     *
     * @return The number of tiers that Level 2 supports.
     */
    public static int getLevel2TierCount() {
        // Counts only background tiers. The foreground list is set separately and may differ in
        // length, and each getter clamps against its own list's size.
        return L2_BG_COLOR_LIST.size();
    }

    /**
     * Gets the background color for my level2 orders.
     *
     * @return The background color for my level2 orders.
     */
    public static Color getLevel2MyBackgroundColor() {
        return l2MyBackgroundColor;
    }

    /**
     * Sets the background color for my level2 orders.
     *
     * @param bgColor The color to use.
     */
    public static void setLevel2MyBackgroundColor(Color bgColor) {
        // A null argument keeps the previous color instead of clearing it.
        if (null != bgColor) {
            l2MyBackgroundColor = bgColor;
        }
    }

    /**
     * Gets the foreground color for my level2 orders.
     *
     * @return The foreground color for my level2 orders.
     */
    public static Color getLevel2MyForegroundColor() {
        return l2MyForegroundColor;
    }

    /**
     * Sets the foreground color for my level2 orders.
     *
     * @param fgColor The color to use.
     */
    public static void setLevel2MyForegroundColor(Color fgColor) {
        // A null argument keeps the previous color instead of clearing it.
        if (null != fgColor) {
            l2MyForegroundColor = fgColor;
        }
    }

    /**
     * Array of colors for the level 2 price tiers.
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
     * Return the level 2 background color of a price tier.
     *
     * @param index which price tier
     * @return the color.
     */
    public static Color getLevle2PriceTierColor(int index) {
        // Reads the background tier list, with the same clamping as getLevel2BackgroundColor, not
        // the level2PriceTierColors array.
        return getLevel2BackgroundColor(index);
    }

    /**
     * Sets the level 2 background color of a price tier.
     *
     * @param index indicates which color will be set.
     * @param color the new color.
     */
    public static void setLevle2PriceTierColor(int index, Color color) {
        // Writes the background tier list; out-of-range indexes are ignored.
        setLevel2BackgroundColor(index, color);
    }
}
