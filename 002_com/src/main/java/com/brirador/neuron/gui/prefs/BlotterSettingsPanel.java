/*
 * Builds the preferences page for blotter tables. It has a theme chooser, a one-row font table,
 * and a color table with a check box and a color for each display element. Edits collect in the
 * font change map and in the color table model until applyChanges copies them into the static
 * fields of TableColorChooser, pushes the font and row height to every open blotter, saves user
 * settings and, when the theme changed, stores the theme in the background. cancelChanges and the
 * preferences listener both rebuild the tables from TableColorChooser.font and PreferenceRegistry,
 * which discards unapplied edits. restoreDefaults loads the built-in default values into the
 * tables without storing them.
 */
package com.brirador.neuron.gui.prefs;

import com.brirador.neuron.gui.ActivityBlotter;
import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.JFontChooser;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.PreferencesEventController;
import com.brirador.neuron.gui.PreferencesListener;
import com.brirador.neuron.gui.TableColorChooser;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.table.FrozenColumnTable;
import com.brirador.neuron.gui.toolbar.ToolbarContainerState;
import com.brirador.neuron.gui.toolbar.ToolbarStateManager;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.ui.table.SimpleTableModel;
import com.brirador.utils.Log;
import com.brirador.utils.PreferenceRegistry;
import com.brirador.utils.gui.ColorUtilities;
import com.brirador.utils.gui.tables.ColorCellEditor;
import com.brirador.utils.gui.tables.ColorCellRenderer;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.aldavio.admin.ui.CheckBoxHeader;
import com.aldavio.library.util.SimpleExecutorServices;
import com.aldavio.themes.ThemeFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Implements IPreferenceSetter through getPanel, applyChanges, cancelChanges and restoreDefaults,
 * and registers itself with PreferencesEventController while it is being constructed.
 */
public class BlotterSettingsPanel implements IPreferenceSetter
{
    /**
     * Column headers of the two-column font table built by createFontTableModel.
     */
    private static final String COLUMN_ID_KEY = "Name";
    private static final String COLUMN_ID_VALUE = "Value";

    /**
     * Font that restoreDefaults writes straight into TableColorChooser.font.
     */
    private static final Font DEFAULT_FONT = new Font("SansSerif", Font.PLAIN, 12);

    /**
     * The only two items in the theme combo; selectedTheme is assigned only from these constants,
     * from the combo, or from an earlier value of itself.
     */
    private static final String CLASSIC_THEME = "Classic";
    private static final String DARK_THEME = "Dark";
    /**
     * Theme last applied, or the one shown at start. cancelChanges puts the combo back on it, and
     * updateTheme compares the combo against it to skip saving when nothing changed.
     */
    private String selectedTheme = CLASSIC_THEME;

    /**
     * Filled by JFontChooser.FontCellEditor with edited fonts; applyChanges copies its values into
     * TableColorChooser.font, and apply, cancel and restore all clear it.
     */
    private Map fontChangeMap = new HashMap();

    /**
     * Handed to ColorCellEditor; applyChanges reads colors from colorTableModel instead, so in
     * this class the map is only cleared, by cancelChanges and restoreDefaults.
     */
    private Map colorChangeMap = new HashMap();

    private JTable fontTable;
    private JTable colorTable;
    /**
     * Kept as a typed field so cancel, apply and restore can call its label accessors and reload
     * methods without casting the table's model.
     */
    private BlotterColorTableModel colorTableModel;

    private JComboBox themeCombo;
    /**
     * Component passed on to ColorCellEditor when the color table is built.
     */
    private JComponent parent;
    /**
     * Outer panel holding the scroll pane around all settings; getPanel returns it.
     */
    private JPanel viewPanel;

    /**
     * Built in the field initializer so it already exists when init, called from the constructor,
     * registers it, and so the very same instance can later be removed again.
     */
    private PreferencesListener prefsListener = createPreferencesListener();

    /**
     * Columns of the color table. Each index must equal the constant's declaration position,
     * because getColumnName and getColumnClass look up values()[column] while
     * createBlotterColorTable and changeSelection use getIndex.
     */
    public enum BlotterColorColumnValues {
       SELECT ("Select", 0),
       /**
        * Header texts double as column identities: getValueAt and setValueAt tell columns apart by
        * comparing these names, so the three names must stay distinct.
        */
       NAME ("Name ", 1),
       VALUE ("Value", 2);

        private String name;
        private int index;

       BlotterColorColumnValues(String name, int i){
            this.name = name;
            index = i;
        }

        public String getName() {
            return name;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * One color table row per constant, in declaration order. The label text is both the Name cell
     * shown to the user and the key into dataMap, so a new constant needs an entry in initDataMap
     * and in restoreDefaults, or dataMap.get returns null and getValueAt throws
     * NullPointerException.
     */
    public enum ColorLabels {
        BG_NEW("Background: New"),
        BG_LEAVES_SH("Background: LeavesSh"),
        BG_NO_LEAVES_SH("Background: No LeavesSh"),
        BG_PENDING_ACK("Background: Pending Ack"),
        BG_EXEC_COMPLETED("Background: Execution Completed"),
        BG_PROFIT("Background: Profit"),
        BG_LOSS("Background: Loss"),
        FG_BUY("Foreground: Buy"),
        FG_SELL("Foreground: Sell"),
        FG_BUY_MINUS("Foreground: Buy Minus"),
        FG_BUY_TO_COVER("Foreground: Buy To Cover"),
        FG_SELL_SHORT("Foreground: Sell Short"),
        FG_SELL_PLUS("Foreground: Sell Plus"),
        BORDER_ROW_SELECTION("Border: Row Selection"),
        BG_ROW_SELECTION("Background: Row Selection"),
        BG_GROUPED_ROW_LEVEL_1("Background: Grouped Row Level 1"),
        BG_GROUPED_ROW_LEVEL_2("Background: Grouped Row Level 2"),
        BG_GROUPED_ROW_LEVEL_3("Background: Grouped Row Level 3"),
        FG_GROUPED_ROW_LEVEL_1("Foreground: Grouped Row Level 1"),
        FG_GROUPED_ROW_LEVEL_2("Foreground: Grouped Row Level 2"),
        FG_GROUPED_ROW_LEVEL_3("Foreground: Grouped Row Level 3"),
        BG_SUMMARY_ROW("Background: Summary Row"),
        FG_SUMMARY_ROW("Foreground: Summary Row"),
        BG_EVEN_ROW("Background: Even Row"),
        BG_ODD_ROW("Background: Odd Row");

        private String colorLabel;

        ColorLabels(String colorLabel){
            this.colorLabel = colorLabel;
        }

        public String getColorLabel() {
            return colorLabel;
        }
    }
    /**
     * Builds the whole view during construction, so getPanel can be used as soon as the
     * constructor returns.
     */
    public BlotterSettingsPanel(JComponent parent)
    {
        this.parent = parent;
        init();
    }

    /**
     * Creates the color table model before the color table, because the table reads its columns
     * and rows from the model. It then lays out the theme panel on top and the settings below,
     * wraps everything in a scroll pane, and registers the preferences listener last.
     */
    private void init()
    {
        fontTable = createFontTable();
        colorTableModel = new BlotterColorTableModel();
        colorTable = createBlotterColorTable(colorTableModel);

        JPanel panel = new JPanel(new BorderLayout());

        //Theme panel
        JPanel themePanel = new JPanel(new GridLayout(1,2));
        themePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Color"));

        JLabel themeLabel = new JLabel("Theme : ");
        themePanel.add(themeLabel);

        // The vector order is the combo order; with no explicit selection JComboBox shows the
        // first item, so Classic is shown unless ThemeFactory reports a dark theme.
        Vector themeList = new Vector();
        themeList.add(CLASSIC_THEME);
        themeList.add(DARK_THEME);

        themeCombo = new JComboBox(themeList);
        // selectedTheme is kept in step with the combo here, so updateTheme sees no change until
        // the user picks the other theme and applies.
        if (ThemeFactory.isDark())
        {
            themeCombo.setSelectedItem(DARK_THEME);
            selectedTheme = DARK_THEME;
        }

        themeCombo.setName("Theme : ");
        themePanel.add(themeCombo);

        panel.add(themePanel, BorderLayout.NORTH);

        /******
         ** Blotter settings panel
         ****/
        JPanel blotterSettingsPanel = new JPanel(new BorderLayout());
        blotterSettingsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Blotter Settings"));
        // The font table sits above the color settings inside the same titled panel; neither table
        // gets its own scroll pane.
        blotterSettingsPanel.add(fontTable, BorderLayout.NORTH);

        JPanel colorPanel = new JPanel(new BorderLayout());

        colorPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Color Settings"));
        // The color table is not the view of its own JScrollPane, so Swing does not place its
        // header automatically; adding getTableHeader here is what makes the Select check box
        // header and the column titles visible.
        colorPanel.add(colorTable, BorderLayout.CENTER);
        colorPanel.add(colorTable.getTableHeader(), BorderLayout.NORTH);

        blotterSettingsPanel.add(colorPanel, BorderLayout.SOUTH);
        panel.add(blotterSettingsPanel, BorderLayout.SOUTH);

        JScrollPane scrollPane = new JScrollPane(panel);
        viewPanel = new JPanel(new BorderLayout());
        viewPanel.add(scrollPane, BorderLayout.CENTER);
        // Registered only after every table and the combo exist, because a preferences event calls
        // cancelChanges, which touches all of them.
        addPreferencesListener();
    }
    /**
     * Makes the color table. One editor and one renderer serve every Color cell, a check box
     * header drives the Select column, and each column gets a preferred width from its widest
     * rendered cell.
     */
    private JTable createBlotterColorTable(final BlotterColorTableModel model){
        JTable colorTable = new JTable(model);

        TableCellEditor editor = new ColorCellEditor(parent, colorChangeMap);
        TableCellRenderer renderer = new ColorCellRenderer();

        //Using same editors and renderers everywhere
        colorTable.setDefaultEditor(Color.class, editor);
        colorTable.setDefaultRenderer(Color.class, renderer);

        TableColumn checkBoxColumn = colorTable.getColumnModel().getColumn(BlotterColorColumnValues.SELECT.getIndex());
        // Ticking or clearing the header box writes the same value into every row's Select cell
        // through changeSelection.
        checkBoxColumn.setHeaderRenderer(new CheckBoxHeader(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                boolean selected = e.getStateChange() == ItemEvent.SELECTED;
                model.changeSelection(selected);
            }
        }));

        // With auto resize off, the preferred widths computed below are kept instead of being
        // stretched or shrunk to the panel width.
        colorTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // Each column starts from its minimum width and grows to its widest rendered cell plus the
        // intercell gap. For example, a minimum of 15 and a cell that renders 140 pixels wide with
        // a 1-pixel gap give 141.
        for (int column = 0; column < colorTable.getColumnCount(); column++)
        {
            TableColumn tableColumn = colorTable.getColumnModel().getColumn(column);
            int preferredWidth = tableColumn.getMinWidth();
            int maxWidth = tableColumn.getMaxWidth();

            for (int row = 0; row < colorTable.getRowCount(); row++)
            {
                TableCellRenderer cellRenderer = colorTable.getCellRenderer(row, column);
                // prepareRenderer returns the component configured exactly as it would be painted
                // for this cell, so its preferred size reflects the real label text or color
                // swatch.
                Component c = colorTable.prepareRenderer(cellRenderer, row, column);
                int width = c.getPreferredSize().width + colorTable.getIntercellSpacing().width;
                preferredWidth = Math.max(preferredWidth, width);

                //  We've exceeded the maximum width, no need to check other rows

                if (preferredWidth >= maxWidth)
                {
                    // Capping at maxWidth and leaving the row loop stops rendering the remaining
                    // rows once the cap is reached, because no later row can raise the width
                    // further.
                    preferredWidth = maxWidth;
                    break;
                }
            }
            tableColumn.setPreferredWidth(preferredWidth);
        }

        return colorTable;
    }

    /**
     * One-row font table whose Font cell uses the JFontChooser editor; that editor records chosen
     * fonts in fontChangeMap rather than writing them to TableColorChooser.
     */
    private JTable createFontTable()
    {
        JTable table = new JTable(createFontTableModel());

        // Fixed 22-pixel rows, independent of the font size being chosen, unlike the blotter
        // tables whose height follows the font.
        table.setRowHeight(22);

        TableCellEditor editor = new JFontChooser.FontCellEditor(table,fontChangeMap);
        TableCellRenderer renderer = new JFontChooser.FontCellRenderer();

        //Using same editors and renderers everywhere
        table.setDefaultEditor(Font.class, editor);
        table.setDefaultRenderer(Font.class, renderer);

        return table;
    }

    /**
     * Returns a fresh model showing the current TableColorChooser.font, so cancelChanges and
     * restoreDefaults can drop an edited font just by installing a new model.
     */
    private TableModel createFontTableModel()
    {
        List columnIdList = new ArrayList();
        columnIdList.add(COLUMN_ID_KEY);
        columnIdList.add(COLUMN_ID_VALUE);

        List dataList = new ArrayList();

        List rowList = new ArrayList();

        rowList.add("Font");
        // The cell value is a new FontUIResource built from the global font, so editing the cell
        // never alters TableColorChooser.font directly.
        rowList.add(new FontUIResource(TableColorChooser.font));
        dataList.add(rowList);

        SimpleTableModel tableModel = new SimpleTableModel(dataList, columnIdList);

        // Only the value column is editable, and declaring it Font.class routes it to the font
        // editor and renderer registered in createFontTable.
        tableModel.setColumnEditable(0, false);
        tableModel.setColumnEditable(1, true);
        tableModel.setColumnClass(1, Font.class);

        return tableModel;
    }

    /**
     * Pushes the current TableColorChooser.font and the matching row height to every blotter
     * MainPTSFrame returns; colors are not set here.
     */
    public static void updateBlotterTableSettings()
    {
        //update all blotters with the settings
        List<IBlotter> blotters = MainPTSFrame.getInstance().getBlotters();

        for (IBlotter blotter : blotters)
        {
           updateTableSettings(blotter);
        }
    }

    /**
     * Same font and row height update as above, for a single given blotter.
     */
    public static void updateBlotterTableSettings(IBlotter blotter)
    {
    	updateTableSettings(blotter);
    }

    /*
     * the common behaviour after standard blotter is created
     */
    private static void updateTableSettings(IBlotter blotter){
        if (blotter instanceof BasicBlotter)
        {
            FrozenColumnTable table = ((BasicBlotter) blotter).getFrozenTable();
            updateTableSettings(table.fixed, blotter);
            updateTableSettings(table.floating, blotter);

            FrozenColumnTable summaryTable = table.getSummaryTable();
            if (summaryTable != null){
                updateTableSettings(summaryTable.fixed, blotter);
                updateTableSettings(summaryTable.floating, blotter);
            }
        }else{
            updateTableSettings(blotter.getTable(), blotter);
        }
    }

    /**
     * Row height follows the font size: a 12-point font gives 16-pixel rows in an ActivityBlotter
     * and 22-pixel rows in any other blotter. revalidate makes the table lay out again with the
     * new height.
     */
    private static void updateTableSettings(JTable table, IBlotter blotter){
        table.setFont(TableColorChooser.font);
        int rowPad = (blotter instanceof ActivityBlotter) ? 4 : 10;
        table.setRowHeight(TableColorChooser.font.getSize() + rowPad);
        table.revalidate();
    }

    @Override
    public JPanel getPanel()
    {
        return viewPanel;
    }

    /**
     * Drops all unapplied edits by clearing both change maps and reloading both tables from stored
     * state, then puts the combo back on the last applied theme. The preferences listener calls
     * this as well when preferences change elsewhere.
     */
    @Override
    public void cancelChanges()
    {
        // clear the change map, it will hold the reset values
        // restores the old settings
        fontChangeMap.clear();
        colorChangeMap.clear();
        // Reset color and font to previous selection
        fontTable.setModel(createFontTableModel());
        // initDataMap rereads every row from PreferenceRegistry but fires no event itself, so the
        // explicit fireTableDataChanged is what repaints the color table.
        colorTableModel.initDataMap();
        colorTableModel.fireTableDataChanged();
        
        //Cancel the theme changes
        themeCombo.setSelectedItem(selectedTheme);

    }

    /**
     * Commits the panel in a fixed order: font, then each color flag and color into
     * TableColorChooser, then font and row height to open blotters, then saveUserSettings, and
     * finally the theme. The theme step comes last and returns early when the combo still shows
     * selectedTheme.
     */
    @Override
    public void applyChanges()
    {
        //Apply the changed font
        for (Iterator iterator = fontChangeMap.values().iterator(); iterator.hasNext();)
        {
            TableColorChooser.font = (Font) iterator.next();
        }
        // clear the change map
        fontChangeMap.clear();

        // check mark for status new
        boolean isStatusNewSelected = colorTableModel.isStatusNewSelected();
        TableColorChooser.isStatusNewSelected = isStatusNewSelected;
        TableColorChooser.statusNew = null;
        if(isStatusNewSelected){
            TableColorChooser.statusNew = colorTableModel.getStatusNewColor();
        }

        // check mark for status leaves share
        boolean isStatusLeavesSelected = colorTableModel.isStatusLeavesSelected();
        TableColorChooser.isStatusLeavesSelected = isStatusLeavesSelected;
        TableColorChooser.statusLeaves = null;
        if(isStatusLeavesSelected){
            TableColorChooser.statusLeaves = colorTableModel.getStatusLeavesColor();
        }

        // check mark for status no leavesshare
        boolean isStatusNoLeavesSelected = colorTableModel.isStatusNoLeavesSelected();
        TableColorChooser.isStatusNoLeavesSelected = isStatusNoLeavesSelected;
        TableColorChooser.statusNoLeaves = null;
        if(isStatusNoLeavesSelected){
            TableColorChooser.statusNoLeaves = colorTableModel.getStatusNoLeavesColor();
        }

        // check mark for status pending ack
        boolean isStatusPendingAckSelected = colorTableModel.isStatusPendingAckSelected();
        TableColorChooser.isStatusPendingAckSelected = isStatusPendingAckSelected;
        TableColorChooser.statusPendingAck = null;
        if(isStatusPendingAckSelected){
            TableColorChooser.statusPendingAck = colorTableModel.getStatusPendingAckColor();
        }

        // check mark for buy text
        boolean isBuyTextSelected = colorTableModel.isBuyTextSelected();
        TableColorChooser.isBuyTextSelected = isBuyTextSelected;
        TableColorChooser.buyTextCol = null;
        if(isBuyTextSelected){
            TableColorChooser.buyTextCol = colorTableModel.getBuyTextColor();
        }

        // check mark for sell text
        boolean isSellTextSelected = colorTableModel.isSellTextSelected();
        TableColorChooser.isSellTextSelected = isSellTextSelected;
        TableColorChooser.sellTextCol = null;
        if(isSellTextSelected){
            TableColorChooser.sellTextCol = colorTableModel.getSellTextColor();
        }

        // check mark for row selection
        boolean isRowSelectionSelected = colorTableModel.isRowSelectionSelected();
        TableColorChooser.isRowSelectionSelected = isRowSelectionSelected;
        TableColorChooser.rowSelection = null;
        if(isRowSelectionSelected){
            TableColorChooser.rowSelection = colorTableModel.getRowSelectionColor();
        }

        // check mark for row selection background
        boolean isRowSelectionBackgroundSelected = colorTableModel.isRowSelectionBackgroundSelected();
        TableColorChooser.isRowSelectionBackgroundSelected = isRowSelectionBackgroundSelected;
        TableColorChooser.rowSelectionBackground = null;
        if(isRowSelectionBackgroundSelected){
            TableColorChooser.rowSelectionBackground = colorTableModel.getRowSelectionBackgroundColor();
        }

        // check mark for group column headers
        // check mark for group column header level 1
        boolean isGroupColHeader1Selected = colorTableModel.isGroupColHeader1Selected();
        TableColorChooser.isGroupColHeader1Selected = isGroupColHeader1Selected;
        TableColorChooser.groupColheaderColor1 = null;
        if(isGroupColHeader1Selected){
            TableColorChooser.groupColheaderColor1 = colorTableModel.getGroupColHeaderColor1();
        }

        // check mark for group column header level 2
        boolean isGroupColHeader2Selected = colorTableModel.isGroupColHeader2Selected();
        TableColorChooser.isGroupColHeader2Selected = isGroupColHeader2Selected;
        TableColorChooser.groupColheaderColor2 = null;
        if(isGroupColHeader2Selected){
            TableColorChooser.groupColheaderColor2 = colorTableModel.getGroupColHeaderColor2();
        }

        // check mark for group column header level 3
        boolean isGroupColHeader3Selected = colorTableModel.isGroupColHeader3Selected();
        TableColorChooser.isGroupColHeader3Selected = isGroupColHeader3Selected;
        TableColorChooser.groupColheaderColor3 = null;
        if(isGroupColHeader3Selected){
            TableColorChooser.groupColheaderColor3 = colorTableModel.getGroupColHeaderColor3();
        }

        // check mark for profit 
        boolean isProfitSelected = colorTableModel.isProfitSelected();
        TableColorChooser.isProfitSelected = isProfitSelected;
        TableColorChooser.profit = null;
        if(isProfitSelected){
            TableColorChooser.profit = colorTableModel.getProfitColor();
        }

        // check mark for loss
        boolean isLossSelected = colorTableModel.isLossSelected();
        TableColorChooser.isLossSelected = isLossSelected;
        TableColorChooser.loss = null;
        if(isLossSelected){
            TableColorChooser.loss = colorTableModel.getLossColor();
        }

        // check mark for execution completed
        boolean isExecutionCompleteSelected = colorTableModel.isExecutionCompleteSelected();
        TableColorChooser.isExecutionCompleteSelected = isExecutionCompleteSelected;
        TableColorChooser.executionCompleteCol = null;
        if(isExecutionCompleteSelected){
            TableColorChooser.executionCompleteCol = colorTableModel.getExecutionCompletedColor();
        }

        // check mark for buy minus text
        boolean isBuyMinusTextSelected = colorTableModel.isBuyMinusTextSelected();
        TableColorChooser.isBuyMinusTextSelected = isBuyMinusTextSelected;
        TableColorChooser.buyMinusTextCol = null;
        if(isBuyMinusTextSelected){
            TableColorChooser.buyMinusTextCol = colorTableModel.getBuyMinusTextColor();
        }

        // check mark for  buy to cover text
        boolean isBuyToCoverTextSelected = colorTableModel.isBuyToCoverTextSelected();
        TableColorChooser.isBuyToCoverTextSelected = isBuyToCoverTextSelected;
        TableColorChooser.buyToCoverTextCol = null;
        if(isBuyToCoverTextSelected){
            TableColorChooser.buyToCoverTextCol = colorTableModel.getBuyToCoverTextColor();
        }

        // check mark for sell short text
        boolean isSellShortTextSelected = colorTableModel.isSellShortTextSelected();
        TableColorChooser.isSellShortTextSelected = isSellShortTextSelected;
        TableColorChooser.sellShortTextCol = null;
        if(isSellShortTextSelected){
            TableColorChooser.sellShortTextCol = colorTableModel.getSellShortTextColor();
        }

        // check mark for sell plus text
        boolean isSellPlusTextSelected = colorTableModel.isSellPlusTextSelected();
        TableColorChooser.isSellPlusTextSelected = isSellPlusTextSelected;
        TableColorChooser.sellPlusTextCol = null;
        if(isSellPlusTextSelected){
            TableColorChooser.sellPlusTextCol = colorTableModel.getSellPlusTextColor();
        }

        // check mark for summary
        // check mark for summary row color
        boolean isSummaryRowSelected = colorTableModel.isSummaryRowSelected();
        TableColorChooser.isSummaryRowSelected = isSummaryRowSelected;
        TableColorChooser.summaryRowColor = null;
        if(isSummaryRowSelected){
            TableColorChooser.summaryRowColor = colorTableModel.getSummaryRowColor();
        }
        
     // check mark for summary text color
        boolean isSummaryTextSelected = colorTableModel.isSummaryTextSelected();
        TableColorChooser.isSummaryTextSelected = isSummaryTextSelected;
        TableColorChooser.summaryTextColor = null;
        if(isSummaryTextSelected){
            TableColorChooser.summaryTextColor = colorTableModel.getSummaryTextColor();
        }

        // check mark for even row color
        boolean isEvenRowSelected = colorTableModel.isEvenRowSelected();
        TableColorChooser.isEvenRowSelected = isEvenRowSelected;
        TableColorChooser.evenRowColor = null;
        if(isEvenRowSelected){
            TableColorChooser.evenRowColor = colorTableModel.getEvenRowColor();
        }

        // check mark for odd row color
        boolean isOddRowSelected = colorTableModel.isOddRowSelected();
        TableColorChooser.isOddRowSelected = isOddRowSelected;
        TableColorChooser.oddRowColor = null;
        if(isOddRowSelected){
            TableColorChooser.oddRowColor = colorTableModel.getOddRowColor();
        }

        // check mark for group column header level 1 text
        boolean isGroupColHeaderText1Selected = colorTableModel.isGroupColHeaderText1Selected();
        TableColorChooser.isGroupColHeaderText1Selected = isGroupColHeaderText1Selected;
        TableColorChooser.groupColheaderTextColor1 = null;
        if(isGroupColHeaderText1Selected){
            TableColorChooser.groupColheaderTextColor1 = colorTableModel.getGroupColHeaderTextColor1();
        }

        // check mark for group column header level 2 text
        boolean isGroupColHeaderText2Selected = colorTableModel.isGroupColHeaderText2Selected();
        TableColorChooser.isGroupColHeaderText2Selected = isGroupColHeaderText2Selected;
        TableColorChooser.groupColheaderTextColor2 = null;
        if(isGroupColHeaderText2Selected){
            TableColorChooser.groupColheaderTextColor2 = colorTableModel.getGroupColHeaderTextColor2();
        }

        // check mark for group column header level 3 text
        boolean isGroupColHeaderText3Selected = colorTableModel.isGroupColHeaderText3Selected();
        TableColorChooser.isGroupColHeaderText3Selected = isGroupColHeaderText3Selected;
        TableColorChooser.groupColheaderTextColor3 = null;
        if(isGroupColHeaderText3Selected){
            TableColorChooser.groupColheaderTextColor3 = colorTableModel.getGroupColHeaderTextColor3();
        }

        // Runs only after every static field above is set, since it reads TableColorChooser.font
        // for each blotter; saving user settings follows for the same reason.
        updateBlotterTableSettings();

        //For this change, save user preferences
        TableColorChooser.saveUserSettings();

        //Save theme settings
        updateTheme();

        Log.notice("up","cancel","save prefs");

    }
    
    /**
     * Saves a changed theme without blocking the caller. selectedTheme is switched at once so a
     * repeated apply does not save again, and previousTheme is kept so a failed save can undo the
     * switch.
     */
    private void updateTheme()
    {
        final String presentSelection = (String) themeCombo.getSelectedItem();
        if (selectedTheme.equals(presentSelection))
            return;
        final String previousTheme = selectedTheme;
        selectedTheme = presentSelection;
        
        //Save it into DB
        SimpleExecutorServices.runInNonEDT(new Runnable(){

            @Override
            public void run()
            {
                try {
                    // selectedTheme is read when the task runs, not when it was queued, so if a
                    // newer apply has already changed it, the newer value is the one written.
                    ConfigUtilFactory.getDefaultInstance().saveObject(ZConnection.getInstance().getUserProfile().getUserId(),
                            "gui.preferences",
                            "Theme",
                            selectedTheme);

                    ToolbarStateManager containerStateManager = ToolbarStateManager.getInstance();
                    // With no ToolbarStateManager the toolbar step is skipped, and the theme save
                    // still counts as successful.
                    if (containerStateManager != null)
                    {
                        ToolbarContainerState containerState = containerStateManager.getContainerState("MainToolBar");
                        containerState.setToolbarColor(ThemeFactory.getThemeManager(selectedTheme).getToolBarBackground(true));

                        // A toolbar save failure is only logged here, so it never reaches the
                        // outer catch and does not undo selectedTheme.
                        try
                        {
                            containerStateManager.saveToDatabase(containerState);
                        } catch (Throwable t)
                        {
                            Log.error("BlotterSettingsPanel", "updateTheme", "exception in saving the toolbar background color to DB", t);
                        }
                    }

                    Log.notice("BlotterSettingsPanel","updateTheme", "Saving selected theme to DB. Selected theme : " + selectedTheme);
                } catch (Exception e) {
                    Log.error("BlotterSettingsPanel", "updateTheme", "exception in saving the selected theme to DB", e);
                    // Let a later apply try to save this selection again.
                    SwingUtilities.invokeLater(new Runnable(){
                        @Override
                        public void run()
                        {
                            // Reverts only if no newer apply has moved selectedTheme in the
                            // meantime. For example, Classic to Dark fails after the user has
                            // already applied Classic again: selectedTheme is Classic, not Dark,
                            // so it stays Classic.
                            if (presentSelection.equals(selectedTheme))
                                selectedTheme = previousTheme;
                        }
                    });
                }
            }
        }, false);

    }

    /**
     * Shows built-in defaults without storing them; applyChanges must follow for them to take
     * effect. The font differs: TableColorChooser.font is set at once so the rebuilt font table
     * shows DEFAULT_FONT, and a later cancelChanges reloads that same value.
     */
    @Override
    public void restoreDefaults()
    {
        TableColorChooser.font = DEFAULT_FONT;
        fontTable.setModel(createFontTableModel());
        colorTableModel.restoreDefaults();
        // The combo goes back to the theme ThemeFactory reports as active, rather than to a fixed
        // default theme.
        if(ThemeFactory.isDark()){
            themeCombo.setSelectedItem(DARK_THEME);
        }

        else{
            themeCombo.setSelectedItem(CLASSIC_THEME);
        }

        //to clear the map
        fontChangeMap.clear();
        colorChangeMap.clear();
    }

    private void addPreferencesListener()
    {
        PreferencesEventController.getInstance().addPreferencesListener(prefsListener);
    }

    private void removePreferencesListener()
    {
        // Removal works only with the exact instance that was added, which is why prefsListener is
        // a field built once.
        PreferencesEventController.getInstance().removePreferencesListener(prefsListener);
    }

    /**
     * Each preferences event is forwarded to applyChangesDynamically on this panel.
     */
    private PreferencesListener createPreferencesListener()
    {
        return new PreferencesListener()
        {
            @Override
            public void preferencesModified()
            {
                applyChangesDynamically();
            }
        };
    }

    /**
     * Preferences changed elsewhere are shown by reloading this panel through cancelChanges, which
     * also discards any edits made here but not applied.
     */
    private void applyChangesDynamically()
    {
        Log.debug(BlotterSettingsPanel.class.getName(), "applyChangesDynamically", "Applying the Blotter preferences");
        this.cancelChanges();
    }


    /**
     * Table model over dataMap. Rows come from ColorLabels in declaration order, and each row's
     * Select and Value cells read and write the BlotterColorData stored under that row's label.
     */
    private class BlotterColorTableModel extends AbstractTableModel{

        /**
         * Keyed by ColorLabels label text. initDataMap and restoreDefaults each put one entry per
         * label, 25 in all, so the map size equals getRowCount.
         */
        private final Map<String, BlotterColorData> dataMap;
        public BlotterColorTableModel() {
            super();
            dataMap = new HashMap<String, BlotterColorData>();
            // Loads saved settings here, so the rows show stored values as soon as the table is
            // built.
            initDataMap();
        }

        /**
         * Each accessor below looks up one fixed label; applyChanges pairs every flag with the
         * color read from the same label.
         */
        public boolean isBuyTextSelected() {
            return dataMap.get(ColorLabels.FG_BUY.getColorLabel()).isSelected();
        }

        public boolean isStatusPendingAckSelected() {
            return dataMap.get(ColorLabels.BG_PENDING_ACK.getColorLabel()).isSelected();
        }

        public boolean isLossSelected() {
            return dataMap.get(ColorLabels.BG_LOSS.getColorLabel()).isSelected();
        }

        public boolean isProfitSelected() {
            return dataMap.get(ColorLabels.BG_PROFIT.getColorLabel()).isSelected();
        }

        public boolean isExecutionCompleteSelected() {
            return dataMap.get(ColorLabels.BG_EXEC_COMPLETED.getColorLabel()).isSelected();
        }

        public boolean isOddRowSelected() {
            return dataMap.get(ColorLabels.BG_ODD_ROW.getColorLabel()).isSelected();
        }

        public boolean isEvenRowSelected() {
            return dataMap.get(ColorLabels.BG_EVEN_ROW.getColorLabel()).isSelected();
        }

        public boolean isGroupColHeaderText1Selected() {
            return dataMap.get(ColorLabels.FG_GROUPED_ROW_LEVEL_1.getColorLabel()).isSelected();
        }

        public boolean isGroupColHeaderText2Selected() {
            return dataMap.get(ColorLabels.FG_GROUPED_ROW_LEVEL_2.getColorLabel()).isSelected();
        }

        public boolean isGroupColHeaderText3Selected() {
            return dataMap.get(ColorLabels.FG_GROUPED_ROW_LEVEL_3.getColorLabel()).isSelected();
        }

        public boolean isSummaryRowSelected() {
            return dataMap.get(ColorLabels.BG_SUMMARY_ROW.getColorLabel()).isSelected();
        }

        public boolean isSummaryTextSelected() {
            return dataMap.get(ColorLabels.FG_SUMMARY_ROW.getColorLabel()).isSelected();
        }

        public boolean isGroupColHeader3Selected() {
            return dataMap.get(ColorLabels.BG_GROUPED_ROW_LEVEL_3.getColorLabel()).isSelected();
        }

        public boolean isGroupColHeader2Selected() {
            return dataMap.get(ColorLabels.BG_GROUPED_ROW_LEVEL_2.getColorLabel()).isSelected();
        }

        public boolean isGroupColHeader1Selected() {
            return dataMap.get(ColorLabels.BG_GROUPED_ROW_LEVEL_1.getColorLabel()).isSelected();
        }

        public boolean isRowSelectionBackgroundSelected() {
            return dataMap.get(ColorLabels.BG_ROW_SELECTION.getColorLabel()).isSelected();
        }

        /**
         * Flag for the row selection border; the selected row's background has its own entry.
         */
        public boolean isRowSelectionSelected() {
            return dataMap.get(ColorLabels.BORDER_ROW_SELECTION.getColorLabel()).isSelected();
        }

        public boolean isSellPlusTextSelected() {
             return dataMap.get(ColorLabels.FG_SELL_PLUS.getColorLabel()).isSelected();
        }

        public boolean isBuyMinusTextSelected() {
            return dataMap.get(ColorLabels.FG_BUY_MINUS.getColorLabel()).isSelected();
        }

        public boolean isSellShortTextSelected() {
            return dataMap.get(ColorLabels.FG_SELL_SHORT.getColorLabel()).isSelected();
        }

        public boolean isBuyToCoverTextSelected() {
            return dataMap.get(ColorLabels.FG_BUY_TO_COVER.getColorLabel()).isSelected();
        }

        public boolean isSellTextSelected() {
            return dataMap.get(ColorLabels.FG_SELL.getColorLabel()).isSelected();
        }

        public boolean isStatusNoLeavesSelected() {
            return dataMap.get(ColorLabels.BG_NO_LEAVES_SH.getColorLabel()).isSelected();
        }

        public boolean isStatusLeavesSelected() {
            return dataMap.get(ColorLabels.BG_LEAVES_SH.getColorLabel()).isSelected();
        }

        public boolean isStatusNewSelected() {
            return dataMap.get(ColorLabels.BG_NEW.getColorLabel()).isSelected();
        }

        public Color getStatusNewColor(){
            return dataMap.get(ColorLabels.BG_NEW.getColorLabel()).getColor();
        }

        public Color getStatusLeavesColor(){
            return dataMap.get(ColorLabels.BG_LEAVES_SH.getColorLabel()).getColor();
        }

        public Color getStatusNoLeavesColor(){
            return dataMap.get(ColorLabels.BG_NO_LEAVES_SH.getColorLabel()).getColor();
        }

        public Color getStatusPendingAckColor(){
            return dataMap.get(ColorLabels.BG_PENDING_ACK.getColorLabel()).getColor();
        }

        public Color getExecutionCompletedColor(){
            return dataMap.get(ColorLabels.BG_EXEC_COMPLETED.getColorLabel()).getColor();
        }

        public Color getProfitColor(){
            return dataMap.get(ColorLabels.BG_PROFIT.getColorLabel()).getColor();
        }

        public Color getLossColor(){
            return dataMap.get(ColorLabels.BG_LOSS.getColorLabel()).getColor();
        }

        public Color getBuyTextColor(){
            return dataMap.get(ColorLabels.FG_BUY.getColorLabel()).getColor();
        }

        public Color getSellTextColor(){
            return dataMap.get(ColorLabels.FG_SELL.getColorLabel()).getColor();
        }

        public Color getBuyMinusTextColor(){
            return dataMap.get(ColorLabels.FG_BUY_MINUS.getColorLabel()).getColor();
        }

        public Color getBuyToCoverTextColor(){
            return dataMap.get(ColorLabels.FG_BUY_TO_COVER.getColorLabel()).getColor();
        }

        public Color getSellShortTextColor(){
            return dataMap.get(ColorLabels.FG_SELL_SHORT.getColorLabel()).getColor();
        }

        public Color getSellPlusTextColor(){
            return dataMap.get(ColorLabels.FG_SELL_PLUS.getColorLabel()).getColor();
        }

        public Color getRowSelectionColor(){
            return dataMap.get(ColorLabels.BORDER_ROW_SELECTION.getColorLabel()).getColor();
        }

        public Color getRowSelectionBackgroundColor(){
            return dataMap.get(ColorLabels.BG_ROW_SELECTION.getColorLabel()).getColor();
        }

        public Color getGroupColHeaderColor1(){
            return dataMap.get(ColorLabels.BG_GROUPED_ROW_LEVEL_1.getColorLabel()).getColor();
        }

        public Color getGroupColHeaderColor2(){
            return dataMap.get(ColorLabels.BG_GROUPED_ROW_LEVEL_2.getColorLabel()).getColor();
        }

        public Color getGroupColHeaderColor3(){
            return dataMap.get(ColorLabels.BG_GROUPED_ROW_LEVEL_3.getColorLabel()).getColor();
        }

        public Color getGroupColHeaderTextColor1(){
            return dataMap.get(ColorLabels.FG_GROUPED_ROW_LEVEL_1.getColorLabel()).getColor();
        }

        public Color getGroupColHeaderTextColor2(){
            return dataMap.get(ColorLabels.FG_GROUPED_ROW_LEVEL_2.getColorLabel()).getColor();
        }

        public Color getGroupColHeaderTextColor3(){
            return dataMap.get(ColorLabels.FG_GROUPED_ROW_LEVEL_3.getColorLabel()).getColor();
        }

        public Color getSummaryRowColor(){
            return dataMap.get(ColorLabels.BG_SUMMARY_ROW.getColorLabel()).getColor();
        }

        public Color getSummaryTextColor(){
            return dataMap.get(ColorLabels.FG_SUMMARY_ROW.getColorLabel()).getColor();
        }

        public Color getEvenRowColor(){
            return dataMap.get(ColorLabels.BG_EVEN_ROW.getColorLabel()).getColor();
        }

        public Color getOddRowColor(){
            return dataMap.get(ColorLabels.BG_ODD_ROW.getColorLabel()).getColor();
        }


        @Override
        public int getColumnCount() {
            // Three columns, one for each BlotterColorColumnValues constant.
            return BlotterColorColumnValues.values().length;
        }
        @Override
        public String getColumnName(int column){
            // Indexes by declaration position; a column outside 0 to 2 throws
            // ArrayIndexOutOfBoundsException.
            BlotterColorColumnValues columnValues = BlotterColorColumnValues.values()[column];
            return columnValues.getName();
        }
        
        @Override
        public int getRowCount() {
            // 25 rows, one for each ColorLabels constant.
            return ColorLabels.values().length;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // The label column is read-only; Select toggles a check box and Value opens
            // ColorCellEditor.
            if(column == BlotterColorColumnValues.NAME.getIndex()) return false;
            return true;
        }

        @Override
        public Class getColumnClass(int column){
            // Boolean makes JTable show a check box for Select, and Color routes the Value column
            // to the editor and renderer set in createBlotterColorTable.
            BlotterColorColumnValues columnValues = BlotterColorColumnValues.values()[column];
            switch (columnValues){
                case SELECT :
                   return Boolean.class;
                case NAME:
                    return String.class;
                case VALUE:
                    return Color.class;
                default:
                    return String.class;
            }
        }
        @Override
        public Object getValueAt(int row, int column) {
            if(column < 0 || column > getColumnCount() ) return null;

            // The row number picks the ColorLabels constant and thus the dataMap key, while the
            // column is matched by header name.
            String label = ColorLabels.values()[row].getColorLabel();
            String columnName = getColumnName(column);

            if(columnName.equals(BlotterColorColumnValues.SELECT.getName()))
                return dataMap.get(label).isSelected();
            if(columnName.equals(BlotterColorColumnValues.NAME.getName()))
                return label;
            if(columnName.equals(BlotterColorColumnValues.VALUE.getName()))
                return dataMap.get(label).getColor();

            return null;
        }

        @Override
        public void setValueAt(Object value, int row, int column){
            if(column < 0 || column > getColumnCount()) return;

            // Only Select and Value change the entry; a write to the Name column changes nothing
            // but still fires an update.
            String columnName = getColumnName(column);

            String label = ColorLabels.values()[row].getColorLabel();
            BlotterColorData blotterColorData = dataMap.get(label);

            if(columnName.equals(BlotterColorColumnValues.SELECT.getName())){
                 blotterColorData.setSelected((Boolean) value);
            }
            if(columnName.equals(BlotterColorColumnValues.VALUE.getName())){
                 blotterColorData.setColor((Color)value);
            }

            dataMap.put(label, blotterColorData);
            // notify as a cell update
            fireTableCellUpdated(row, column);
        }



        /**
         * Walks rows 0 to dataMap.size() - 1, which covers every row because the map holds one
         * entry per label; each write fires its own cell update.
         */
        public void changeSelection(boolean selected){
            for(int i = 0; i < dataMap.size(); ++i){
                setValueAt(selected, i, BlotterColorColumnValues.SELECT.getIndex());
            }
        }

        /**
         * Turns a stored color string into a Color after trimming surrounding spaces;
         * restoreDefaults uses it to parse the DEFAULT_*_COLOR constants.
         */
        private Color getColor(String storage){
            return ColorUtilities.parseColor(storage.trim());
        }

        /**
         * Reads each row's flag and color from PreferenceRegistry under that row's own keys,
         * passing the matching DEFAULT_*_COLOR as the fallback. It replaces entries in place and
         * fires no event, so callers other than the constructor must refresh the table, as
         * cancelChanges does.
         */
        private void initDataMap(){
            dataMap.put(ColorLabels.BG_NEW.getColorLabel(), new BlotterColorData(PreferenceRegistry.isSelected("statusNewSelect"), PreferenceRegistry.getColor("statusNewColor", PreferenceRegistry.DEFAULT_STATUS_NEW_COLOR, true)));
            dataMap.put(ColorLabels.BG_LEAVES_SH.getColorLabel(), new BlotterColorData(PreferenceRegistry.isSelected("statusLeavesSelect"), PreferenceRegistry.getColor("statusLeavesColor", PreferenceRegistry.DEFAULT_STATUS_LEAVES_COLOR, true)));
            dataMap.put(ColorLabels.BG_NO_LEAVES_SH.getColorLabel(), new BlotterColorData(PreferenceRegistry.isSelected("statusNoLeavesSelect"), PreferenceRegistry.getColor("statusNoLeavesColor", PreferenceRegistry.DEFAULT_STATUS_NO_LEAVES_COLOR, true)));
            dataMap.put(ColorLabels.BG_PENDING_ACK.getColorLabel(), new BlotterColorData(PreferenceRegistry.isSelected("statusPendingAckSelect"), PreferenceRegistry.getColor("statusPendingAckColor", PreferenceRegistry.DEFAULT_STATUS_PENDING_ACK_COLOR, true)));
            dataMap.put(ColorLabels.BG_EXEC_COMPLETED.getColorLabel(), new BlotterColorData(PreferenceRegistry.isSelected("executionCompletedSelect"), PreferenceRegistry.getColor("executionCompleted", PreferenceRegistry.DEFAULT_EXECUTION_COMPLETE_COLOR, true)));
            dataMap.put(ColorLabels.BG_PROFIT.getColorLabel(), new BlotterColorData(PreferenceRegistry.isSelected("profitSelect"), PreferenceRegistry.getColor("profitColor", PreferenceRegistry.DEFAULT_PROFIT_COLOR, true)));
            dataMap.put(ColorLabels.BG_LOSS.getColorLabel(), new BlotterColorData(PreferenceRegistry.isSelected("lossSelect"), PreferenceRegistry.getColor("lossColor", PreferenceRegistry.DEFAULT_LOSS_COLOR, true)));

            dataMap.put(ColorLabels.FG_BUY.getColorLabel(), new BlotterColorData(PreferenceRegistry.isSelected("buyTextSelect"), PreferenceRegistry.getColor("buyTextColor", PreferenceRegistry.DEFAULT_BUY_TEXT_COLOR, true)));
            dataMap.put(ColorLabels.FG_SELL.getColorLabel(), new BlotterColorData(PreferenceRegistry.isSelected("sellTextSelect"), PreferenceRegistry.getColor("sellTextColor", PreferenceRegistry.DEFAULT_SELL_TEXT_COLOR, true)));
            dataMap.put(ColorLabels.FG_BUY_MINUS.getColorLabel(), new BlotterColorData(PreferenceRegistry.isSelected("buyMinusTextSelect"), PreferenceRegistry.getColor("buyMinusTextColor", PreferenceRegistry.DEFAULT_BUY_MINUS_TEXT_COLOR, true)));
            dataMap.put(ColorLabels.FG_BUY_TO_COVER.getColorLabel(), new BlotterColorData(PreferenceRegistry.isSelected("buyToCoverTextSelect"), PreferenceRegistry.getColor("buyToCoverTextColor", PreferenceRegistry.DEFAULT_BUY_TO_COVER_TEXT_COLOR, true)));
            dataMap.put(ColorLabels.FG_SELL_SHORT.getColorLabel(), new BlotterColorData(PreferenceRegistry.isSelected("sellShortTextSelect"), PreferenceRegistry.getColor("sellShortTextColor", PreferenceRegistry.DEFAULT_SELL_SHORT_TEXT_COLOR, true)));
            dataMap.put(ColorLabels.FG_SELL_PLUS.getColorLabel(), new BlotterColorData(PreferenceRegistry.isSelected("sellPlusTextSelect"), PreferenceRegistry.getColor("sellPlusTextColor", PreferenceRegistry.DEFAULT_SELL_PLUS_TEXT_COLOR, true)));

            dataMap.put(ColorLabels.BORDER_ROW_SELECTION.getColorLabel(), new BlotterColorData(PreferenceRegistry.isSelected("rowSelectionBorderSelect"), PreferenceRegistry.getColor("rowSelectionColor", PreferenceRegistry.DEFAULT_ROW_SELECTION_COLOR, true)));
            dataMap.put(ColorLabels.BG_ROW_SELECTION.getColorLabel(), new BlotterColorData(PreferenceRegistry.isSelected("rowSelectionBackgroundSelect"), PreferenceRegistry.getColor("rowSelectionBackgroundColor", PreferenceRegistry.DEFAULT_ROW_SELECTION_BACKGROUND_COLOR, true)));

            dataMap.put(ColorLabels.BG_GROUPED_ROW_LEVEL_1.getColorLabel(), new BlotterColorData(PreferenceRegistry.isSelected("groupColHeaderSelect1"), PreferenceRegistry.getColor("groupColHeaderColor1", PreferenceRegistry.DEFAULT_GROUP_COL_HEADER_COLOR_1, true)));
            dataMap.put(ColorLabels.BG_GROUPED_ROW_LEVEL_2.getColorLabel(), new BlotterColorData(PreferenceRegistry.isSelected("groupColHeaderSelect2"), PreferenceRegistry.getColor("groupColHeaderColor2", PreferenceRegistry.DEFAULT_GROUP_COL_HEADER_COLOR_2, true)));
            dataMap.put(ColorLabels.BG_GROUPED_ROW_LEVEL_3.getColorLabel(), new BlotterColorData(PreferenceRegistry.isSelected("groupColHeaderSelect3"), PreferenceRegistry.getColor("groupColHeaderColor3", PreferenceRegistry.DEFAULT_GROUP_COL_HEADER_COLOR_3, true)));

            dataMap.put(ColorLabels.FG_GROUPED_ROW_LEVEL_1.getColorLabel(), new BlotterColorData(PreferenceRegistry.isSelected("groupColHeaderTextSelect1"), PreferenceRegistry.getColor("groupColHeaderTextColor1", PreferenceRegistry.DEFAULT_GROUP_COL_HEADER_TEXT_COLOR_1, true)));
            dataMap.put(ColorLabels.FG_GROUPED_ROW_LEVEL_2.getColorLabel(), new BlotterColorData(PreferenceRegistry.isSelected("groupColHeaderTextSelect2"), PreferenceRegistry.getColor("groupColHeaderTextColor2", PreferenceRegistry.DEFAULT_GROUP_COL_HEADER_TEXT_COLOR_2, true)));
            dataMap.put(ColorLabels.FG_GROUPED_ROW_LEVEL_3.getColorLabel(), new BlotterColorData(PreferenceRegistry.isSelected("groupColHeaderTextSelect3"), PreferenceRegistry.getColor("groupColHeaderTextColor3", PreferenceRegistry.DEFAULT_GROUP_COL_HEADER_TEXT_COLOR_3, true)));

            // Uses DEFAULT_GROUP_COL_HEADER_COLOR_1 as its fallback, the same constant
            // restoreDefaults uses for this row.
            dataMap.put(ColorLabels.BG_SUMMARY_ROW.getColorLabel(), new BlotterColorData(PreferenceRegistry.isSelected("summaryRowSelect"), PreferenceRegistry.getColor("summaryRowColor", PreferenceRegistry.DEFAULT_GROUP_COL_HEADER_COLOR_1, true)));
            dataMap.put(ColorLabels.FG_SUMMARY_ROW.getColorLabel(), new BlotterColorData(PreferenceRegistry.isSelected("summaryTextSelect"), PreferenceRegistry.getColor("summaryTextColor", PreferenceRegistry.DEFAULT_SUMMARY_TEXT_COLOR, true)));
            dataMap.put(ColorLabels.BG_EVEN_ROW.getColorLabel(), new BlotterColorData(PreferenceRegistry.isSelected("evenRowSelect"), PreferenceRegistry.getColor("evenRowColor", PreferenceRegistry.DEFAULT_EVEN_ROW_COLOR, true)));
            dataMap.put(ColorLabels.BG_ODD_ROW.getColorLabel(), new BlotterColorData(PreferenceRegistry.isSelected("oddRowSelect"), PreferenceRegistry.getColor("oddRowColor", PreferenceRegistry.DEFAULT_ODD_ROW_COLOR, true)));
          
        }

        /**
         * Replaces every row with its built-in selection flag and parsed default color and
         * refreshes the table. Nothing reaches TableColorChooser until applyChanges copies the
         * rows over.
         */
        public void restoreDefaults(){
            dataMap.put(ColorLabels.BG_NEW.getColorLabel(), new BlotterColorData(PreferenceRegistry.DEFAULT_STATUS_NEW_SELECTION, getColor(PreferenceRegistry.DEFAULT_STATUS_NEW_COLOR)));
            dataMap.put(ColorLabels.BG_LEAVES_SH.getColorLabel(), new BlotterColorData(PreferenceRegistry.DEFAULT_STATUS_LEAVES_SELECTION, getColor(PreferenceRegistry.DEFAULT_STATUS_LEAVES_COLOR)));
            dataMap.put(ColorLabels.BG_NO_LEAVES_SH.getColorLabel(), new BlotterColorData(PreferenceRegistry.DEFAULT_STATUS_NO_LEAVES_SELECTION, getColor(PreferenceRegistry.DEFAULT_STATUS_NO_LEAVES_COLOR)));
            dataMap.put(ColorLabels.BG_PENDING_ACK.getColorLabel(), new BlotterColorData(PreferenceRegistry.DEFAULT_STATUS_PENDING_ACK_SELECTION, getColor(PreferenceRegistry.DEFAULT_STATUS_PENDING_ACK_COLOR)));
            dataMap.put(ColorLabels.BG_EXEC_COMPLETED.getColorLabel(), new BlotterColorData(PreferenceRegistry.DEFAULT_EXECUTION_COMPLETE_SELECTION, getColor(PreferenceRegistry.DEFAULT_EXECUTION_COMPLETE_COLOR)));
            dataMap.put(ColorLabels.BG_PROFIT.getColorLabel(), new BlotterColorData(PreferenceRegistry.DEFAULT_PROFIT_SELECTION, getColor(PreferenceRegistry.DEFAULT_PROFIT_COLOR)));
            dataMap.put(ColorLabels.BG_LOSS.getColorLabel(), new BlotterColorData(PreferenceRegistry.DEFAULT_LOSS_SELECTION, getColor(PreferenceRegistry.DEFAULT_LOSS_COLOR)));

            dataMap.put(ColorLabels.FG_BUY.getColorLabel(), new BlotterColorData(PreferenceRegistry.DEFAULT_BUY_TEXT_SELECTION, getColor(PreferenceRegistry.DEFAULT_BUY_TEXT_COLOR)));
            dataMap.put(ColorLabels.FG_SELL.getColorLabel(), new BlotterColorData(PreferenceRegistry.DEFAULT_SELL_TEXT_SELECTION, getColor(PreferenceRegistry.DEFAULT_SELL_TEXT_COLOR)));
            dataMap.put(ColorLabels.FG_BUY_MINUS.getColorLabel(), new BlotterColorData(PreferenceRegistry.DEFAULT_BUY_MINUS_TEXT_SELECTION, getColor(PreferenceRegistry.DEFAULT_BUY_MINUS_TEXT_COLOR)));
            dataMap.put(ColorLabels.FG_BUY_TO_COVER.getColorLabel(), new BlotterColorData(PreferenceRegistry.DEFAULT_BUY_TO_COVER_TEXT_SELECTION, getColor(PreferenceRegistry.DEFAULT_BUY_TO_COVER_TEXT_COLOR)));
            dataMap.put(ColorLabels.FG_SELL_SHORT.getColorLabel(), new BlotterColorData(PreferenceRegistry.DEFAULT_SELL_SHORT_TEXT_SELECTION, getColor(PreferenceRegistry.DEFAULT_SELL_SHORT_TEXT_COLOR)));
            dataMap.put(ColorLabels.FG_SELL_PLUS.getColorLabel(), new BlotterColorData(PreferenceRegistry.DEFAULT_SELL_PLUS_TEXT_SELECTION, getColor(PreferenceRegistry.DEFAULT_SELL_PLUS_TEXT_COLOR)));

            dataMap.put(ColorLabels.BORDER_ROW_SELECTION.getColorLabel(), new BlotterColorData(PreferenceRegistry.DEFAULT_ROW_SELECTION_SELECTION, getColor(PreferenceRegistry.DEFAULT_ROW_SELECTION_COLOR)));
            dataMap.put(ColorLabels.BG_ROW_SELECTION.getColorLabel(), new BlotterColorData(PreferenceRegistry.DEFAULT_ROW_SELECTION_BACKGROUND_SELECTION, getColor(PreferenceRegistry.DEFAULT_ROW_SELECTION_BACKGROUND_COLOR)));

            dataMap.put(ColorLabels.BG_GROUPED_ROW_LEVEL_1.getColorLabel(), new BlotterColorData(PreferenceRegistry.DEFAULT_GROUP_COL_HEADER_1_SELECTION, getColor(PreferenceRegistry.DEFAULT_GROUP_COL_HEADER_COLOR_1)));
            dataMap.put(ColorLabels.BG_GROUPED_ROW_LEVEL_2.getColorLabel(), new BlotterColorData(PreferenceRegistry.DEFAULT_GROUP_COL_HEADER_2_SELECTION, getColor(PreferenceRegistry.DEFAULT_GROUP_COL_HEADER_COLOR_2)));
            dataMap.put(ColorLabels.BG_GROUPED_ROW_LEVEL_3.getColorLabel(), new BlotterColorData(PreferenceRegistry.DEFAULT_GROUP_COL_HEADER_3_SELECTION, getColor(PreferenceRegistry.DEFAULT_GROUP_COL_HEADER_COLOR_3)));

            dataMap.put(ColorLabels.FG_GROUPED_ROW_LEVEL_1.getColorLabel(), new BlotterColorData(PreferenceRegistry.DEFAULT_GROUP_COL_HEADER_TEXT_1_SELECTION, getColor(PreferenceRegistry.DEFAULT_GROUP_COL_HEADER_TEXT_COLOR_1)));
            dataMap.put(ColorLabels.FG_GROUPED_ROW_LEVEL_2.getColorLabel(), new BlotterColorData(PreferenceRegistry.DEFAULT_GROUP_COL_HEADER_TEXT_2_SELECTION, getColor(PreferenceRegistry.DEFAULT_GROUP_COL_HEADER_TEXT_COLOR_2)));
            dataMap.put(ColorLabels.FG_GROUPED_ROW_LEVEL_3.getColorLabel(), new BlotterColorData(PreferenceRegistry.DEFAULT_GROUP_COL_HEADER_TEXT_3_SELECTION, getColor(PreferenceRegistry.DEFAULT_GROUP_COL_HEADER_TEXT_COLOR_3)));

            dataMap.put(ColorLabels.BG_SUMMARY_ROW.getColorLabel(), new BlotterColorData(PreferenceRegistry.DEFAULT_SUMMARY_BG_SELECTION, getColor(PreferenceRegistry.DEFAULT_GROUP_COL_HEADER_COLOR_1)));
            dataMap.put(ColorLabels.FG_SUMMARY_ROW.getColorLabel(), new BlotterColorData(PreferenceRegistry.DEFAULT_SUMMARY_TEXT_SELECTION, getColor(PreferenceRegistry.DEFAULT_SUMMARY_TEXT_COLOR)));
            dataMap.put(ColorLabels.BG_EVEN_ROW.getColorLabel(), new BlotterColorData(PreferenceRegistry.DEFAULT_EVEN_ROW_SELECTION, getColor(PreferenceRegistry.DEFAULT_EVEN_ROW_COLOR)));
            dataMap.put(ColorLabels.BG_ODD_ROW.getColorLabel(), new BlotterColorData(PreferenceRegistry.DEFAULT_ODD_ROW_SELECTION, getColor(PreferenceRegistry.DEFAULT_ODD_ROW_COLOR)));
          
            
            // Unlike initDataMap, this fires the refresh itself, so the outer restoreDefaults
            // needs no further call.
            fireTableDataChanged();
        }
    }


    /**
     * Mutable pair for one color row, edited in place by setValueAt. When selected is false,
     * applyChanges stores null for that row's color in TableColorChooser.
     */
    public class BlotterColorData {
        boolean selected;
        Color color;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public Color getColor() {
            return color;
        }

        public void setColor(Color color) {
            this.color = color;
        }

        public BlotterColorData(boolean selected, Color color) {
            this.selected = selected;
            this.color = color;
        }
    }
}
