/*
 * Stores and reads back the program's user settings in one java.util.prefs node: file chooser
 * folders, file filter and list indices, the font, blotter and level 2 colours, on/off switches,
 * internal frame geometry and the main window bounds. The getters pass a key and a fallback to the
 * node, so an unsaved setting yields a default constant, though some colour getters fall back to
 * another setting's current value instead. Colours travel as "r,g,b" strings and fonts as
 * comma-separated name, style and size; the setters write these forms and the private getColor and
 * getFont parse them. Colour lists and per-frame values live under keys built by appending an
 * index or a frame id to a base key.
 */
package com.brirador.utils;

import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.JFontChooser;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.utils.properties.PropertyFile;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class PreferenceRegistry {

    /**
     * Font strings have each ", " collapsed to a bare ",", so the stored form splits cleanly on
     * ','.
     */
    public static final String COMMA_SPACE = ", ";

    /**
     * Every key below is read and written in this one node. Static fields initialise in textual
     * order, so this must stay above DEFAULT_FONT, whose initialiser calls getFontSize and so
     * reads from it.
     */
    private static Preferences PREF = MainPTSFrame.BLOTTER_PREFERENCES;

    /**
     * A prefix: the blotter's name is appended, so each blotter name keeps its own summary panel
     * switch.
     */
    private static final String BLOTTER_SUMMARY_PANEL = "blotterSummary";
    /**
     * Keys of the last folder used in each file chooser; the values are canonical directory paths
     * written by setFileChooserPath.
     */
    private static final String BASKETS_FILE_CHOOSER_PATH = "basketsFileChooserPath";
    private static final String POSITIONS_FILE_CHOOSER_PATH = "positionsFileChooserPath";
    private static final String PROFILES_FILE_CHOOSER_PATH = "profilesFileChooserPath";
    private static final String FILTERS_FILE_CHOOSER_PATH = "filtersFileChooserPath";
    private static final String SORTS_FILE_CHOOSER_PATH = "sortsFileChooserPath";
    private static final String ALGORITHMS_FILE_CHOOSER_PATH = "algorithmsFileChooserPath";
    private static final String REPORTS_FILE_CHOOSER_PATH = "reportsFileChooserPath";

    /**
     * Keys for the saved file filter name and the delimiter and quoter indices; both indices
     * default to 0.
     */
    private static final String FILE_FILTER = "fileFilter";
    private static final String DELIMITER_INDEX = "delimiterIndex";
    private static final String QUOTER_INDEX = "quoterIndex";
    /**
     * The font is one comma-separated string under "font"; the size under "fontSize" is a separate
     * key that setFont does not write.
     */
    private static final String FONT = "font";
    private static final String FONT_SIZE = "fontSize";

    /**
     * Keys of single colours, each saved as an "r,g,b" string, or "" for no colour.
     */
    private static final String STATUS_NEW_COLOR = "statusNewColor";
    private static final String STATUS_LEAVES_COLOR = "statusLeavesColor";
    private static final String STATUS_NO_LEAVES_COLOR = "statusNoLeavesColor";

    private static final String PROFIT_COLOR = "profitColor";
    private static final String LOSS_COLOR = "lossColor";

    private static final String STATUS_PENDING_ACK_COLOR = "statusPendingAckColor";
    private static final String BUY_TEXT_COLOR = "buyTextColor";
    private static final String SELL_TEXT_COLOR = "sellTextColor";

    private static final String BUY_TO_COVER_TEXT_COLOR = "buyToCoverTextColor";
    private static final String SELL_SHORT_TEXT_COLOR = "sellShortTextColor";

    private static final String BUY_MINUS_TEXT_COLOR = "buyMinusTextColor";
    private static final String SELL_PLUS_TEXT_COLOR = "sellPlusTextColor";

    /**
     * The saved key text differs from the constant's name; changing it would leave values saved
     * under "executionCompleted" unread.
     */
    private static final String EXECUTION_COMPLETE_COLOR = "executionCompleted";
    private static final String UNDISCLOSED_TEXT_COLOR = "undisclosedTextColor";
    private static final String ROW_SELECTION_COLOR = "rowSelectionColor";

    private static final String GROUP_COL_HEADER_COLOR_1 = "groupColHeaderColor1";
    private static final String GROUP_COL_HEADER_COLOR_2 = "groupColHeaderColor2";
    private static final String GROUP_COL_HEADER_COLOR_3 = "groupColHeaderColor3";

    /**
     * Base key: level 2 colour lists are stored under "level2Colors0", "level2Colors1" and so on.
     */
    private static final String LEVEL_2_COLORS = "level2Colors";

    /**
     * Bases of per-frame keys: a colon and the frame id are appended, so id 3 reads and writes
     * "internalFramePosX:3".
     */
    private static final String INTERNAL_FRAME_POS_X = "internalFramePosX";
    private static final String INTERNAL_FRAME_POS_Y = "internalFramePosY";
    private static final String INTERNAL_FRAME_WIDTH = "internalFrameWidth";
    private static final String INTERNAL_FRAME_HEIGHT = "internalFrameHeight";
    private static final String INTERNAL_FRAME_LAYER = "internalFrameLayer";
    private static final String INTERNAL_FRAME_ICONIFIED = "internalFrameIconified";
    private static final String INTERNAL_FRAME_CLOSED = "internalFrameClosed";
    private static final String INTERNAL_FRAME_MAXIMIZED = "internalFrameMaximized";
    private static final String INTERNAL_FRAME_OPENED = "internalFrameOpened";
    private static final String INTERNAL_FRAME_VISIBLE = "internalFrameVisible";

    /**
     * Default folders come from the property file and are read once, when the class loads.
     */
    private static final String DEFAULT_REPORTS_FILE_CHOOSER_PATH = PropertyFile.getInstance().getReportsDir();
    private static final String DEFAULT_BASKETS_FILE_CHOOSER_PATH = PropertyFile.getInstance().getBasketsDir();
    private static final String DEFAULT_PROFILES_FILE_CHOOSER_PATH = PropertyFile.getInstance().getProfilesDir();
    private static final String DEFAULT_FILTERS_FILE_CHOOSER_PATH = PropertyFile.getInstance().getFiltersDir();
    private static final String DEFAULT_SORTS_FILE_CHOOSER_PATH = PropertyFile.getInstance().getSortsDir();
    private static final String DEFAULT_ALGORITHMS_FILE_CHOOSER_PATH = PropertyFile.getInstance().getAlgorithmsDir();

    private static final String DEFAULT_FILE_FILTER = "All Files";
    private static final int    DEFAULT_DELIMITER_INDEX = 0;
    private static final int    DEFAULT_QUOTER_INDEX    = 0;

    /**
     * Used when "fontSize" has never been saved; it feeds both getFontSize and DEFAULT_FONT.
     */
    private static final int DEFAULT_FONT_SIZE = 12;
    /**
     * Built once at class load from the font size saved at that moment, in the same collapsed form
     * setFont stores so getFont can split it. A later setFontSize does not change it.
     */
    private static final String DEFAULT_FONT =
            JFontChooser.convertFontToString(
                new Font("SansSerif", Font.PLAIN, getFontSize())).replaceAll(COMMA_SPACE, ",");

    /**
     * Default colours in the "r,g,b" form getColor parses; "255,255,100" gives red 255, green 255
     * and blue 100.
     */
    public static final String DEFAULT_STATUS_NEW_COLOR = "253,253,253";
    public static final String DEFAULT_STATUS_LEAVES_COLOR = "255,255,100";
    public static final String DEFAULT_STATUS_NO_LEAVES_COLOR = "50,255,0";

    public static final String DEFAULT_PROFIT_COLOR = "255,255,100";
    public static final String DEFAULT_LOSS_COLOR = "50,255,0";

    public static final String DEFAULT_STATUS_PENDING_ACK_COLOR = "255,0,255";
    public static final String DEFAULT_BUY_TEXT_COLOR = "0,0,0";
    public static final String DEFAULT_SELL_TEXT_COLOR = "255,0,0";
    private static final String DEFAULT_UNDISCLOSED_TEXT_COLOR = "0,0,255";

    public static final String DEFAULT_ROW_SELECTION_COLOR = "0,0,0";

    public static final String DEFAULT_GROUP_COL_HEADER_COLOR_1 = "150,255,200";
    public static final String DEFAULT_GROUP_COL_HEADER_COLOR_2 = "50,100,255";
    public static final String DEFAULT_GROUP_COL_HEADER_COLOR_3 = "150,150,255";

    /**
     * These equal the buy, sell and no-leaves defaults, but the matching getters fall back to the
     * current buy, sell or no-leaves value, saved or default, not to these constants.
     */
    public static final String DEFAULT_BUY_TO_COVER_TEXT_COLOR = DEFAULT_BUY_TEXT_COLOR;
    public static final String DEFAULT_BUY_MINUS_TEXT_COLOR = DEFAULT_BUY_TEXT_COLOR;
    public static final String DEFAULT_SELL_SHORT_TEXT_COLOR = DEFAULT_SELL_TEXT_COLOR;
    public static final String DEFAULT_SELL_PLUS_TEXT_COLOR = DEFAULT_SELL_TEXT_COLOR;
    public static final String DEFAULT_EXECUTION_COMPLETE_COLOR = DEFAULT_STATUS_NO_LEAVES_COLOR;
    public static final String DEFAULT_ROW_SELECTION_BACKGROUND_COLOR = "184,207,229";
    public static final String DEFAULT_GROUP_COL_HEADER_TEXT_COLOR_1 = "0,0,0";
    public static final String DEFAULT_GROUP_COL_HEADER_TEXT_COLOR_2 = "0,0,0";
    public static final String DEFAULT_GROUP_COL_HEADER_TEXT_COLOR_3 = "0,0,0";
    public static final String DEFAULT_SUMMARY_TEXT_COLOR = "0,0,0";
    public static final String DEFAULT_EVEN_ROW_COLOR = "255,255,255";
    public static final String DEFAULT_ODD_ROW_COLOR = "240,240,240";
    private static final String DEFAULT_LEVEL_2_MY_BACKGROUND_COLOR = "255,255,204";
    private static final String DEFAULT_LEVEL_2_MY_FOREGROUND_COLOR = "0,0,0";
    /**
     * Six tiers each; getColors returns a copy of these only when nothing is saved, otherwise as
     * many tiers as were last saved.
     */
    private static final Color[] DEFAULT_LEVEL_2_BACKGROUND_COLORS = {
        Color.yellow, Color.red, Color.blue, Color.green, Color.cyan, Color.lightGray };
    private static final Color[] DEFAULT_LEVEL_2_FOREGROUND_COLORS = {
        Color.black, Color.black, Color.black, Color.black, Color.black, Color.black };

    /**
     * Keys for the row selection background, header text, summary, even/odd row and level 2
     * settings; the summary row colour has no default of its own.
     */
    private static final String ROW_SELECTION_BACKGROUND_COLOR = "rowSelectionBackgroundColor";
    private static final String GROUP_COL_HEADER_TEXT_COLOR_1 = "groupColHeaderTextColor1";
    private static final String GROUP_COL_HEADER_TEXT_COLOR_2 = "groupColHeaderTextColor2";
    private static final String GROUP_COL_HEADER_TEXT_COLOR_3 = "groupColHeaderTextColor3";
    private static final String SUMMARY_ROW_COLOR = "summaryRowColor";
    private static final String SUMMARY_TEXT_COLOR = "summaryTextColor";
    private static final String EVEN_ROW_COLOR = "evenRowColor";
    private static final String ODD_ROW_COLOR = "oddRowColor";
    private static final String LEVEL_2_MY_BACKGROUND_COLOR = "level2MyBackgroundColor";
    private static final String LEVEL_2_MY_FOREGROUND_COLOR = "level2MyForegroundColor";
    private static final String LEVEL_2_FOREGROUND_COLORS = "level2ForegroundColors";
    private static final String ACTIVITY_FILE_CHOOSER_PATH = "activityFileChooserPath";
    private static final String ALLOCATIONS_FILE_CHOOSER_PATH = "allocationsFileChooserPath";

    /**
     * Whether a blotter colour setting is switched on, for the keys "...Select" the colour
     * preferences use.
     */
    public static final boolean DEFAULT_STATUS_NEW_SELECTION = true;
    public static final boolean DEFAULT_STATUS_LEAVES_SELECTION = true;
    public static final boolean DEFAULT_STATUS_NO_LEAVES_SELECTION = true;
    public static final boolean DEFAULT_STATUS_PENDING_ACK_SELECTION = true;
    public static final boolean DEFAULT_EXECUTION_COMPLETE_SELECTION = true;
    public static final boolean DEFAULT_PROFIT_SELECTION = true;
    public static final boolean DEFAULT_LOSS_SELECTION = true;
    public static final boolean DEFAULT_BUY_TEXT_SELECTION = true;
    public static final boolean DEFAULT_SELL_TEXT_SELECTION = true;
    public static final boolean DEFAULT_BUY_TO_COVER_TEXT_SELECTION = true;
    public static final boolean DEFAULT_SELL_SHORT_TEXT_SELECTION = true;
    public static final boolean DEFAULT_BUY_MINUS_TEXT_SELECTION = true;
    public static final boolean DEFAULT_SELL_PLUS_TEXT_SELECTION = true;
    public static final boolean DEFAULT_ROW_SELECTION_SELECTION = true;
    /**
     * Off by default, unlike the status, side and header background switches above it.
     */
    public static final boolean DEFAULT_ROW_SELECTION_BACKGROUND_SELECTION = false;
    public static final boolean DEFAULT_GROUP_COL_HEADER_1_SELECTION = true;
    public static final boolean DEFAULT_GROUP_COL_HEADER_2_SELECTION = true;
    public static final boolean DEFAULT_GROUP_COL_HEADER_3_SELECTION = true;
    public static final boolean DEFAULT_GROUP_COL_HEADER_TEXT_1_SELECTION = false;
    public static final boolean DEFAULT_GROUP_COL_HEADER_TEXT_2_SELECTION = false;
    public static final boolean DEFAULT_GROUP_COL_HEADER_TEXT_3_SELECTION = false;
    public static final boolean DEFAULT_SUMMARY_BG_SELECTION = false;
    public static final boolean DEFAULT_SUMMARY_TEXT_SELECTION = false;
    public static final boolean DEFAULT_EVEN_ROW_SELECTION = false;
    public static final boolean DEFAULT_ODD_ROW_SELECTION = false;

    /**
     * Main window geometry keys; getMainWindowBounds treats a width or height of 0 or less,
     * including unsaved, as no saved bounds.
     */
    private static final String MAIN_WINDOW_X = "mainWindowPositionX";
    private static final String MAIN_WINDOW_Y = "mainWindowPositionY";
    private static final String MAIN_WINDOW_WIDTH = "mainWindowWidth";
    private static final String MAIN_WINDOW_HEIGHT = "mainWindowHeight";
    private static final String MAIN_WINDOW_MAXIMIZED_STATE = "mainWindowMaximizedState";
    /**
     * Equal to Frame.NORMAL; returned until a state is saved.
     */
    private static final int DEFAULT_MAIN_WINDOW_MAXIMIZED_STATE = 0;

    private PreferenceRegistry() {}

    /**
     * Saves the folder to reopen: a file is replaced by its parent directory, and the path is made
     * canonical (absolute, with "." and ".." resolved) before it is stored. If that fails the
     * error is logged and the previous value stays.
     */
    private static void setFileChooserPath(File file, String uid) {
        // A path that does not exist is not a directory either, so it is also replaced by its
        // parent.
        if(!file.isDirectory())
            file = file.getParentFile();
        try {
            PREF.put(uid, file.getCanonicalPath());
        } catch (IOException e) {
            Log.error("PreferenceRegistry", "saveFileChooserPath", e);
        }
    }

    public static void setBasketsFileChooserPath(File file) {
        setFileChooserPath(file, BASKETS_FILE_CHOOSER_PATH);
    }

    public static void setPositionsFileChooserPath(File file) {
        setFileChooserPath(file, POSITIONS_FILE_CHOOSER_PATH);
    }

    public static void setProfilesFileChooserPath(File file) {
        setFileChooserPath(file, PROFILES_FILE_CHOOSER_PATH);
    }

    public static void setFiltersFileChooserPath(File file) {
        setFileChooserPath(file, FILTERS_FILE_CHOOSER_PATH);
    }

    public static void setSortsFileChooserPath(File file) {
        setFileChooserPath(file, SORTS_FILE_CHOOSER_PATH);
    }

    public static void setAlgorithmFileChooserPath(File file) {
        setFileChooserPath(file, ALGORITHMS_FILE_CHOOSER_PATH);
    }

    /**
     * Returns the saved folder, or the property file's baskets directory when none is saved.
     */
    public static String getBasketsFileChooserPath() {
        return PREF.get(BASKETS_FILE_CHOOSER_PATH, DEFAULT_BASKETS_FILE_CHOOSER_PATH);
    }

    /**
     * With nothing saved this returns the baskets default directory as well.
     */
    public static String getPositionsFileChooserPath() {
        return PREF.get(POSITIONS_FILE_CHOOSER_PATH, DEFAULT_BASKETS_FILE_CHOOSER_PATH);
    }

    public static String getProfilesFileChooserPath() {
        return PREF.get(PROFILES_FILE_CHOOSER_PATH, DEFAULT_PROFILES_FILE_CHOOSER_PATH);
    }

    public static String getSortsFileChooserPath() {
        return PREF.get(SORTS_FILE_CHOOSER_PATH, DEFAULT_SORTS_FILE_CHOOSER_PATH);
    }

    public static String getFiltersFileChooserPath() {
        return PREF.get(FILTERS_FILE_CHOOSER_PATH, DEFAULT_FILTERS_FILE_CHOOSER_PATH);
    }

    public static String getAlgorithmsFileChooserPath() {
        return PREF.get(ALGORITHMS_FILE_CHOOSER_PATH, DEFAULT_ALGORITHMS_FILE_CHOOSER_PATH);
    }

    public static String getReportsFileChooserPath() {
        return PREF.get(REPORTS_FILE_CHOOSER_PATH, DEFAULT_REPORTS_FILE_CHOOSER_PATH);
    }

    public static void setReportsFileChooserPath(File file) {
        setFileChooserPath(file, REPORTS_FILE_CHOOSER_PATH);
    }

    /**
     * Returns the saved filter name, "All Files" until one is saved.
     */
    public static String getFileFilter() {
        return PREF.get(FILE_FILTER, DEFAULT_FILE_FILTER);
    }

    /**
     * filter must not be null, since Preferences.put rejects a null value with
     * NullPointerException.
     */
    public static void setFileFilter(String filter) {
        PREF.put(FILE_FILTER, filter);
    }

    /**
     * Preferences.getInt also returns the default, 0, when the saved value is not an integer.
     */
    public static int getDelimiterIndex() {
        return PREF.getInt(DELIMITER_INDEX, DEFAULT_DELIMITER_INDEX);
    }

    public static void setDelimiterIndex(int delimiterIndex) {
        PREF.putInt(DELIMITER_INDEX, delimiterIndex);
    }

    public static int getQuoterIndex() {
        return PREF.getInt(QUOTER_INDEX, DEFAULT_QUOTER_INDEX);
    }

    public static void setQuoterIndex(int quoterIndex) {
        PREF.putInt(QUOTER_INDEX, quoterIndex);
    }

    /**
     * Writes "r,g,b" with no spaces, and alpha is dropped. For example, Color(255,0,0,128) becomes
     * "255,0,0". getColor depends on there being no spaces. No colour (a colour the preferences
     * switched off) is written as "", which getColor reads back as no colour.
     */
    private static String getStringFromColor(Color color) {
        if (color == null) {
            return "";
        }
        int red = color.getRed();
        int green = color.getGreen();
        int blue = color.getBlue();
        return (new StringBuffer()).append(red).append(",").append(green).append(",").append(blue).toString();
    }

    /**
     * Gives the exact string setFont stores, so callers can build or compare a font setting in the
     * same form.
     */
    public static String getStringFromFont(Font font) {
        return JFontChooser.convertFontToString(font).replaceAll(COMMA_SPACE, ",");
    }

    /**
     * Parses "r,g,b": the first three comma-separated tokens become the components and any further
     * tokens are ignored. "" yields null. Fewer than three tokens throws NoSuchElementException, a
     * non-number NumberFormatException, and a component outside 0 to 255 IllegalArgumentException;
     * the getters that call this pass these on. Tokens are not trimmed, so "255, 0, 0" fails.
     */
    private static Color getColor(String rgbColor) {
        if (rgbColor.length() == 0) {
            return null;
        }
        StringTokenizer rgb = new StringTokenizer(rgbColor, ",");
        return new Color(Integer.parseInt(rgb.nextToken()),
                         Integer.parseInt(rgb.nextToken()),
                         Integer.parseInt(rgb.nextToken()));
    }

    /**
     * Splits on ',' and expects name, style and size in that order; style and size are trimmed,
     * the name is not. The style match is case-sensitive, and anything other than "bolditalic",
     * "bold" or "italic" gives a plain font; "Serif,bold,14" gives Serif bold 14. Missing tokens
     * or a non-numeric size throw.
     */
    private static Font getFont(String fontProp) {
        StringTokenizer st = new StringTokenizer(fontProp, ",");
        String name = st.nextToken();
        String style = st.nextToken().trim();
        int size = Integer.parseInt(st.nextToken().trim());
        int s = Font.PLAIN;
        if (style.equals("bolditalic")) {
            s = Font.BOLD | Font.ITALIC;
        }
        else if (style.equals("bold")) {
            s = Font.BOLD;
        }
        else if (style.equals("italic")) {
            s = Font.ITALIC;
        }
        return new Font(name, s, size);
    }

    /**
     * Within this class the size is used only to build DEFAULT_FONT at class load, so a new size
     * changes getFont only on a later load and only while no font is saved.
     */
    public static void setFontSize(int size) {
        PREF.putInt(FONT_SIZE, size);
    }

    public static int getFontSize() {
        return PREF.getInt(FONT_SIZE, DEFAULT_FONT_SIZE);
    }

    /**
     * Returns the saved font, or the SansSerif plain default; a malformed saved string makes this
     * throw.
     */
    public static Font getFont() {
        return getFont(PREF.get(FONT, DEFAULT_FONT));
    }

    public static void setFont(Font font) {
        PREF.put(FONT, getStringFromFont(font));
    }

    /**
     * A null colour is saved as "", so the getter then returns null rather than the default; the
     * other colour setters behave the same.
     */
    public static void setStatusNewColor(Color color) {
        PREF.put(STATUS_NEW_COLOR, getStringFromColor(color));
    }

    public static Color getStatusNewColor() {
        String rgbColor = PREF.get(STATUS_NEW_COLOR, DEFAULT_STATUS_NEW_COLOR);
        return getColor(rgbColor);
    }

    public static void setStatusLeavesColor(Color color) {
        PREF.put(STATUS_LEAVES_COLOR, getStringFromColor(color));
    }

    public static Color getStatusLeavesColor() {
        String rgbColor = PREF.get(STATUS_LEAVES_COLOR, DEFAULT_STATUS_LEAVES_COLOR);
        return getColor(rgbColor);
    }

    public static void setStatusNoLeavesColor(Color color) {
        PREF.put(STATUS_NO_LEAVES_COLOR, getStringFromColor(color));
    }

    /**
     * The raw saved no-leaves string, reused as the fallback of the execution complete colour.
     */
    private static String getNoLeavesRGB() {
        return PREF.get(STATUS_NO_LEAVES_COLOR, DEFAULT_STATUS_NO_LEAVES_COLOR);
    }

    public static Color getStatusNoLeavesColor() {
        return getColor(getNoLeavesRGB());
    }

    /**
     * Unsaved, this follows the current no-leaves colour, so saving a new no-leaves colour also
     * changes it until an execution complete colour is saved.
     */
    public static Color getExecutionCompleteColor() {
        return getColor(PREF.get(EXECUTION_COMPLETE_COLOR, getNoLeavesRGB()));
    }

    public static void setProfitColor(Color color) {
        PREF.put(PROFIT_COLOR, getStringFromColor(color));
    }

    public static Color getProfitColor() {
        String rgbColor = PREF.get(PROFIT_COLOR, DEFAULT_PROFIT_COLOR);
        return getColor(rgbColor);
    }

    public static void setLossColor(Color color) {
        PREF.put(LOSS_COLOR, getStringFromColor(color));
    }

    public static Color getLossColor() {
        String rgbColor = PREF.get(LOSS_COLOR, DEFAULT_LOSS_COLOR);
        return getColor(rgbColor);
    }

    public static void setStatusPendingAckColor(Color color) {
        PREF.put(STATUS_PENDING_ACK_COLOR, getStringFromColor(color));
    }

    public static Color getStatusPendingAckColor() {
        String rgbColor = PREF.get(STATUS_PENDING_ACK_COLOR, DEFAULT_STATUS_PENDING_ACK_COLOR);
        return getColor(rgbColor);
    }

    public static void setBuyTextColor(Color color) {
        PREF.put(BUY_TEXT_COLOR, getStringFromColor(color));
    }

     public static void setSellTextColor(Color color) {
        PREF.put(SELL_TEXT_COLOR, getStringFromColor(color));
    }

    /**
     * The raw saved sell string, reused as the fallback for sell short and sell plus.
     */
    private static String getSellRGB() {
        return PREF.get(SELL_TEXT_COLOR, DEFAULT_SELL_TEXT_COLOR);
    }

    /**
     * The raw saved buy string, reused as the fallback for buy to cover and buy minus.
     */
    private static String getBuyRGB() {
        return PREF.get(BUY_TEXT_COLOR, DEFAULT_BUY_TEXT_COLOR);
    }

    public static Color getBuyTextColor() {
        return getColor(getBuyRGB());
    }

    public static Color getSellTextColor() {
        return getColor(getSellRGB());
    }

    /**
     * Unsaved, buy to cover follows the buy colour; buy minus does the same, while sell short and
     * sell plus follow the sell colour.
     */
    public static Color getBuyToCoverTextColor() {
        return getColor(PREF.get(BUY_TO_COVER_TEXT_COLOR, getBuyRGB()));
    }

    public static Color getSellShortTextColor() {
        return getColor(PREF.get(SELL_SHORT_TEXT_COLOR, getSellRGB()));
    }

    public static Color getBuyMinusTextColor() {
        return getColor(PREF.get(BUY_MINUS_TEXT_COLOR, getBuyRGB()));
    }

    public static Color getSellPlusTextColor() {
        return getColor(PREF.get(SELL_PLUS_TEXT_COLOR, getSellRGB()));
    }

    public static void setSellShortTextColor(Color color) {
        PREF.put(SELL_SHORT_TEXT_COLOR, getStringFromColor(color));
    }

    public static void setBuyToCoverTextColor(Color color) {
        PREF.put(BUY_TO_COVER_TEXT_COLOR, getStringFromColor(color));
    }

    public static void setBuyMinusTextColor(Color color) {
        PREF.put(BUY_MINUS_TEXT_COLOR, getStringFromColor(color));
    }

    public static void setSellPlusTextColor(Color color) {
        PREF.put(SELL_PLUS_TEXT_COLOR, getStringFromColor(color));
    }

    public static void setExecutionCompleteColor(Color color) {
        PREF.put(EXECUTION_COMPLETE_COLOR, getStringFromColor(color));
    }

    public static void setUndisclosedTextColor(Color color) {
        PREF.put(UNDISCLOSED_TEXT_COLOR, getStringFromColor(color));
    }

    public static Color getUndisclosedTextColor() {
        String rgbColor = PREF.get(UNDISCLOSED_TEXT_COLOR, DEFAULT_UNDISCLOSED_TEXT_COLOR);
        return getColor(rgbColor);
    }

    public static void setRowSelectionColor(Color color) {
        PREF.put(ROW_SELECTION_COLOR, getStringFromColor(color));
    }

    public static Color getRowSelectionColor() {
        String rgbColor = PREF.get(ROW_SELECTION_COLOR, DEFAULT_ROW_SELECTION_COLOR);
        return getColor(rgbColor);
    }

    public static void setGroupColHeaderColor1(Color color) {
        PREF.put(GROUP_COL_HEADER_COLOR_1, getStringFromColor(color));
    }

    public static Color getGroupColHeaderColor1() {
        String rgbColor = PREF.get(GROUP_COL_HEADER_COLOR_1, DEFAULT_GROUP_COL_HEADER_COLOR_1);
        return getColor(rgbColor);
    }

    public static void setGroupColHeaderColor2(Color color) {
        PREF.put(GROUP_COL_HEADER_COLOR_2, getStringFromColor(color));
    }

    public static Color getGroupColHeaderColor2() {
        String rgbColor = PREF.get(GROUP_COL_HEADER_COLOR_2, DEFAULT_GROUP_COL_HEADER_COLOR_2);
        return getColor(rgbColor);
    }

    public static void setGroupColHeaderColor3(Color color) {
        PREF.put(GROUP_COL_HEADER_COLOR_3, getStringFromColor(color));
    }

    public static Color getGroupColHeaderColor3() {
        String rgbColor = PREF.get(GROUP_COL_HEADER_COLOR_3, DEFAULT_GROUP_COL_HEADER_COLOR_3);
        return getColor(rgbColor);
    }

    /**
     * Writes "level2Colors0" up to the array length. Entries past that length from a longer
     * earlier save are kept, whereas setLevel2BackgroundColors removes them. A null slot is
     * written as "" and reads back as null.
     */
    public static void setLevel2Colors(Color[] colors) {
        for (int i = 0; i < colors.length; i++) {
            PREF.put(LEVEL_2_COLORS + i, getStringFromColor(colors[i]));
        }
    }

    /**
     * Fills the caller's array in place. An unsaved slot is skipped. A malformed entry makes
     * getColor throw, and that exception is swallowed. Either way the slot
     * keeps whatever the caller put there, so pre-fill the array with defaults.
     */
    public static void getLevel2Colors(Color[] colors) {
        for (int i = 0; i < colors.length; i++) {
            try {
                // A null fallback tells an unsaved slot apart from a saved one.
                String rgbColor = PREF.get(LEVEL_2_COLORS + i, null);
                if (rgbColor != null) {
                    colors[i] = getColor(rgbColor);
                }
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * The frame id in the key keeps each frame's geometry apart.
     */
    public static void setInternalFramePosX(int id, int value) {
        PREF.putInt(INTERNAL_FRAME_POS_X + ':' + id, value);
    }

    /**
     * Integer.MIN_VALUE is returned when nothing is saved, letting a caller tell that apart from a
     * real position of 0 or below; the width, height and layer getters do the same.
     */
    public static int getInternalFramePosX(int id) {
        return PREF.getInt(INTERNAL_FRAME_POS_X + ':' + id, Integer.MIN_VALUE);
    }

    public static void setInternalFramePosY(int id, int value) {
        PREF.putInt(INTERNAL_FRAME_POS_Y + ':' + id, value);
    }

    public static int getInternalFramePosY(int id) {
        return PREF.getInt(INTERNAL_FRAME_POS_Y + ':' + id, Integer.MIN_VALUE);
    }

    public static void setInternalFrameWidth(int id, int width) {
        PREF.putInt(INTERNAL_FRAME_WIDTH + ':' + id, width);
    }

    public static int getInternalFrameWidth(int id) {
        return PREF.getInt(INTERNAL_FRAME_WIDTH + ':' + id, Integer.MIN_VALUE);
    }

    public static void setInternalFrameHeight(int id, int height) {
        PREF.putInt(INTERNAL_FRAME_HEIGHT + ':' + id, height);
    }

    public static int getInternalFrameHeight(int id) {
        return PREF.getInt(INTERNAL_FRAME_HEIGHT + ':' + id, Integer.MIN_VALUE);
    }

    public static void setInternalFrameLayer(int id, int layer) {
        PREF.putInt(INTERNAL_FRAME_LAYER + ':' + id, layer);
    }

    public static int getInternalFrameLayer(int id) {
        return PREF.getInt(INTERNAL_FRAME_LAYER + ':' + id, Integer.MIN_VALUE);
    }

    public static void setInternalFrameIconified(int id, boolean iconified) {
        PREF.putBoolean(INTERNAL_FRAME_ICONIFIED + ':' + id, iconified);
    }

    /**
     * Every per-frame flag reads false until it is saved.
     */
    public static boolean getInternalFrameIconified(int id) {
        return PREF.getBoolean(INTERNAL_FRAME_ICONIFIED + ':' + id, false);
    }

    public static void setInternalFrameClosed(int id, boolean closed) {
        PREF.putBoolean(INTERNAL_FRAME_CLOSED + ':' + id, closed);
    }

    public static boolean getInternalFrameClosed(int id) {
        return PREF.getBoolean(INTERNAL_FRAME_CLOSED + ':' + id, false);
    }

    public static void setInternalFrameMaximized(int id, boolean maximized) {
        PREF.putBoolean(INTERNAL_FRAME_MAXIMIZED + ':' + id, maximized);
    }

    public static boolean getInternalFrameMaximized(int id) {
        return PREF.getBoolean(INTERNAL_FRAME_MAXIMIZED + ':' + id, false);
    }

    public static void setInternalFrameOpened(int id, boolean opened) {
        PREF.putBoolean(INTERNAL_FRAME_OPENED + ':' + id, opened);
    }

    public static boolean getInternalFrameOpened(int id) {
        return PREF.getBoolean(INTERNAL_FRAME_OPENED + ':' + id, false);
    }

    public static void setInternalFrameVisible(int id, boolean visible) {
        PREF.putBoolean(INTERNAL_FRAME_VISIBLE + ':' + id, visible);
    }

    public static boolean getInternalFrameVisible(int id) {
        return PREF.getBoolean(INTERNAL_FRAME_VISIBLE + ':' +id, false);
    }

    public static void setActivityFileChooserPath(File file) {
        setFileChooserPath(file, ACTIVITY_FILE_CHOOSER_PATH);
    }

    /**
     * The activity and allocations choosers fall back to the reports directory when nothing is
     * saved.
     */
    public static String getActivityFileChooserPath() {
        return PREF.get(ACTIVITY_FILE_CHOOSER_PATH, DEFAULT_REPORTS_FILE_CHOOSER_PATH);
    }

    public static void setAllocationsFileChooserPath(File file) {
        setFileChooserPath(file, ALLOCATIONS_FILE_CHOOSER_PATH);
    }

    public static String getAllocationsFileChooserPath() {
        return PREF.get(ALLOCATIONS_FILE_CHOOSER_PATH, DEFAULT_REPORTS_FILE_CHOOSER_PATH);
    }

    /**
     * Whether the setting under key (e.g. "statusNewSelect") is switched on; false when unsaved.
     */
    public static boolean isSelected(String key) {
        return isSelected(key, false);
    }

    /**
     * Preferences.getBoolean also returns defaultValue when the saved string is neither "true" nor
     * "false", ignoring case.
     */
    public static boolean isSelected(String key, boolean defaultValue) {
        return PREF.getBoolean(key, defaultValue);
    }

    /**
     * Keys are chosen by the caller and share the node with every setting here, so they must not
     * match any of the keys above.
     */
    public static void setSelected(String key, boolean selected) {
        PREF.putBoolean(key, selected);
    }

    /**
     * The colour saved under key, or the "r,g,b" default when none is saved. With
     * useDefaultIfInvalid a saved value that is no colour also gives the default.
     */
    public static Color getColor(String key, String defaultRGB, boolean useDefaultIfInvalid) {
        String rgbColor = PREF.get(key, defaultRGB);
        if (!useDefaultIfInvalid) {
            return getColor(rgbColor);
        }
        // Saved "300,0,0" makes Color throw IllegalArgumentException; without the flag that
        // reaches the caller, with it the default is parsed instead.
        try {
            Color color = getColor(rgbColor);
            // A saved "" parses to null, and the default is parsed in its place.
            return color != null ? color : getColor(defaultRGB);
        } catch (RuntimeException e) {
            // A malformed defaultRGB throws from here, as it is parsed without a guard.
            return getColor(defaultRGB);
        }
    }

    public static void setRowSelectionBackgroundColor(Color color) {
        PREF.put(ROW_SELECTION_BACKGROUND_COLOR, getStringFromColor(color));
    }

    public static Color getRowSelectionBackgroundColor() {
        return getColor(PREF.get(ROW_SELECTION_BACKGROUND_COLOR, DEFAULT_ROW_SELECTION_BACKGROUND_COLOR));
    }

    public static void setGroupColHeaderTextColor1(Color color) {
        PREF.put(GROUP_COL_HEADER_TEXT_COLOR_1, getStringFromColor(color));
    }

    public static Color getGroupColHeaderTextColor1() {
        return getColor(PREF.get(GROUP_COL_HEADER_TEXT_COLOR_1, DEFAULT_GROUP_COL_HEADER_TEXT_COLOR_1));
    }

    public static void setGroupColHeaderTextColor2(Color color) {
        PREF.put(GROUP_COL_HEADER_TEXT_COLOR_2, getStringFromColor(color));
    }

    public static Color getGroupColHeaderTextColor2() {
        return getColor(PREF.get(GROUP_COL_HEADER_TEXT_COLOR_2, DEFAULT_GROUP_COL_HEADER_TEXT_COLOR_2));
    }

    public static void setGroupColHeaderTextColor3(Color color) {
        PREF.put(GROUP_COL_HEADER_TEXT_COLOR_3, getStringFromColor(color));
    }

    public static Color getGroupColHeaderTextColor3() {
        return getColor(PREF.get(GROUP_COL_HEADER_TEXT_COLOR_3, DEFAULT_GROUP_COL_HEADER_TEXT_COLOR_3));
    }

    /**
     * Unsaved, the summary row takes the first group header colour.
     */
    public static void setSummaryRowColor(Color color) {
        PREF.put(SUMMARY_ROW_COLOR, getStringFromColor(color));
    }

    public static Color getSummaryRowColor() {
        return getColor(PREF.get(SUMMARY_ROW_COLOR, DEFAULT_GROUP_COL_HEADER_COLOR_1));
    }

    public static void setSummaryTextColor(Color color) {
        PREF.put(SUMMARY_TEXT_COLOR, getStringFromColor(color));
    }

    public static Color getSummaryTextColor() {
        return getColor(PREF.get(SUMMARY_TEXT_COLOR, DEFAULT_SUMMARY_TEXT_COLOR));
    }

    public static void setEvenRowColor(Color color) {
        PREF.put(EVEN_ROW_COLOR, getStringFromColor(color));
    }

    public static Color getEvenRowColor() {
        return getColor(PREF.get(EVEN_ROW_COLOR, DEFAULT_EVEN_ROW_COLOR));
    }

    public static void setOddRowColor(Color color) {
        PREF.put(ODD_ROW_COLOR, getStringFromColor(color));
    }

    public static Color getOddRowColor() {
        return getColor(PREF.get(ODD_ROW_COLOR, DEFAULT_ODD_ROW_COLOR));
    }

    public static void setLevel2MyBackgroundColor(Color color) {
        PREF.put(LEVEL_2_MY_BACKGROUND_COLOR, getStringFromColor(color));
    }

    public static Color getLevel2MyBackgroundColor() {
        return getColor(PREF.get(LEVEL_2_MY_BACKGROUND_COLOR, DEFAULT_LEVEL_2_MY_BACKGROUND_COLOR));
    }

    public static void setLevel2MyForegroundColor(Color color) {
        PREF.put(LEVEL_2_MY_FOREGROUND_COLOR, getStringFromColor(color));
    }

    public static Color getLevel2MyForegroundColor() {
        return getColor(PREF.get(LEVEL_2_MY_FOREGROUND_COLOR, DEFAULT_LEVEL_2_MY_FOREGROUND_COLOR));
    }

    /**
     * The level 2 price tier background colours, kept under the keys of setLevel2Colors.
     */
    public static void setLevel2BackgroundColors(Color[] colors) {
        putColors(LEVEL_2_COLORS, colors);
    }

    /**
     * Returns the six default tiers when nothing is saved, otherwise as many colours as were last
     * saved.
     */
    public static Color[] getLevel2BackgroundColors() {
        return getColors(LEVEL_2_COLORS, DEFAULT_LEVEL_2_BACKGROUND_COLORS);
    }

    public static void setLevel2ForegroundColors(Color[] colors) {
        putColors(LEVEL_2_FOREGROUND_COLORS, colors);
    }

    public static Color[] getLevel2ForegroundColors() {
        return getColors(LEVEL_2_FOREGROUND_COLORS, DEFAULT_LEVEL_2_FOREGROUND_COLORS);
    }

    /**
     * Stores the colours under key0, key1, ... and removes the entries past the new length, so
     * getColors reads back exactly this list.
     */
    private static void putColors(String key, Color[] colors) {
        for (int i = 0; i < colors.length; i++) {
            PREF.put(key + i, getStringFromColor(colors[i]));
        }
        // Removes key+length, key+length+1 and so on until the first absent key; six saved and
        // then four written removes key4 and key5.
        for (int i = colors.length; PREF.get(key + i, null) != null; i++) {
            PREF.remove(key + i);
        }
    }

    /**
     * Reads key0, key1, ... up to the first missing or malformed entry; a copy of the defaults
     * when nothing is saved.
     */
    private static Color[] getColors(String key, Color[] defaults) {
        java.util.List colors = new java.util.ArrayList();
        for (int i = 0; ; i++) {
            String rgbColor = PREF.get(key + i, null);
            if (rgbColor == null) {
                break;
            }
            try {
                // A saved "" adds null, so the returned array can hold null slots.
                colors.add(getColor(rgbColor));
            } catch (RuntimeException e) {
                break;
            }
        }
        if (colors.isEmpty()) {
            // A copy, so a caller cannot alter the shared default array.
            return defaults.clone();
        }
        return (Color[]) colors.toArray(new Color[colors.size()]);
    }

    /**
     * The usable screen area: the default toolkit's screen size less the insets, such as a
     * taskbar, of the frame's screen. A 1920x1080 screen with a 40 pixel bottom inset gives (0, 0,
     * 1920, 1040).
     */
    private static Rectangle getMaximizedWindowSize(Frame frame) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(frame.getGraphicsConfiguration());
        return new Rectangle(screenInsets.left, screenInsets.top,
                screenSize.width - (screenInsets.left + screenInsets.right),
                screenSize.height - (screenInsets.top + screenInsets.bottom));
    }

    /**
     * An unsaved or non-positive width or height gives the usable screen area instead; x and y
     * default to 0.
     */
    public static Rectangle getMainWindowBounds(Frame frame) {
        int x = PREF.getInt(MAIN_WINDOW_X, 0);
        int y = PREF.getInt(MAIN_WINDOW_Y, 0);
        int w = PREF.getInt(MAIN_WINDOW_WIDTH, 0);
        int h = PREF.getInt(MAIN_WINDOW_HEIGHT, 0);
        return (w > 0 && h > 0 ) ? new Rectangle(x, y, w, h) : getMaximizedWindowSize(frame);
    }

    /**
     * Only a state exactly equal to MAXIMIZED_BOTH saves the usable screen area; a frame maximized
     * in one direction only, or also iconified, saves its own bounds.
     */
    public static void setMainWindowBounds(Frame frame) {
        Rectangle bounds = (frame.getExtendedState() == Frame.MAXIMIZED_BOTH)
                ? getMaximizedWindowSize(frame)
                : frame.getBounds();
        PREF.putInt(MAIN_WINDOW_X, bounds.x);
        PREF.putInt(MAIN_WINDOW_Y, bounds.y);
        PREF.putInt(MAIN_WINDOW_WIDTH, bounds.width);
        PREF.putInt(MAIN_WINDOW_HEIGHT, bounds.height);
    }

    public static int getMainWindowMaximizedState() {
       return PREF.getInt(MAIN_WINDOW_MAXIMIZED_STATE, DEFAULT_MAIN_WINDOW_MAXIMIZED_STATE);
    }

    public static void setMainWindowMaximizedState(int state) {
       PREF.putInt(MAIN_WINDOW_MAXIMIZED_STATE, state);
    }

    public static void setBlotterSummaryState(IBlotter blotter, boolean state) {
        PREF.putBoolean(BLOTTER_SUMMARY_PANEL+blotter.getBlotterName(), state);
    }

    /**
     * Reads true while no state has been saved for that blotter name.
     */
    public static boolean getBlotterSummaryState(IBlotter blotter) {
        return PREF.getBoolean(BLOTTER_SUMMARY_PANEL+blotter.getBlotterName(), true);
    }

}
