/*
 * Builds a preferences panel with a one-cell font table and a two-column table of named blotter
 * colors, and pushes the chosen values into the static fields of TableColorChooser. A font edit
 * lands in fontChangeMap through JFontChooser's cell editor, while color edits are stored in
 * BlotterColorTableModel through setValueAt. applyChanges copies the font and every color from the
 * model into TableColorChooser, resizes and repaints the tables of every blotter the main frame
 * holds, then saves the user settings. restoreDefaults resets the font and both tables and applies
 * them at once.
 */
package com.brirador.neuron.gui.prefs;

import com.brirador.neuron.gui.ActivityBlotter;
import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.JFontChooser;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.StagingBlotter;
import com.brirador.neuron.gui.TableColorChooser;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.utils.Log;
import com.brirador.utils.PreferenceRegistry;
import com.brirador.utils.gui.tables.ColorCellEditor;
import com.brirador.utils.gui.tables.ColorCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

public class BlotterSettingsPanel implements IPreferenceSetter {
  JComponent parent;

  /**
   * Filled by the font cell editor; applyChanges reads at most one value from it and then empties
   * it.
   */
  private Map fontChangeMap = new HashMap();
  /**
   * Handed to the color cell editor; restoreDefaults empties it, while applyChanges reads colors
   * from tableModel, not from this map.
   */
  private Map colorChangeMap = new HashMap();
  private JTable fontTable;
  private BlotterColorTableModel tableModel;

  /**
   * The panel callers show; init puts the font row at its top and the color table below it.
   */
  JPanel blotterPanel = new JPanel();

  public JPanel getPanel() {
    return blotterPanel;
  }

  /**
   * init runs here, so fontTable and tableModel exist before applyChanges or restoreDefaults can
   * use them.
   */
  public BlotterSettingsPanel(JComponent parent) {
    this.parent = parent;
    init();
  }

  //Constructs the view
  public void init() {
    JPanel north = new JPanel(new BorderLayout());
    fontTable = buildFontTable();
    fontTable.setRowHeight(30);
    JPanel fontPanel = new JPanel();
    fontPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    fontPanel.setLayout(new GridLayout(1, 2, 2, 2));
    fontPanel.add(new JLabel("Font:"));
    fontPanel.add(fontTable);

    north.add(fontPanel, BorderLayout.NORTH);

    JPanel colorPanel = new JPanel(new BorderLayout());

    colorPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Color Settings"));
    // The color table is built after the font table; createBlotterColorTable also sets tableModel
    // as a side effect.
    JScrollPane table = new JScrollPane(createBlotterColorTable());
    colorPanel.add(table, BorderLayout.CENTER);

    north.add(colorPanel, BorderLayout.CENTER);

    blotterPanel.setLayout(new BorderLayout());
    blotterPanel.add(north, BorderLayout.CENTER);
  }

  private JTable createBlotterColorTable() {
    tableModel = new BlotterColorTableModel(this);
    JTable orderTable = new JTable(tableModel);
    orderTable.setRowHeight(21);
    // Both columns reach these Object.class defaults, because JTable looks up a column's class and
    // then its superclasses, and neither String nor Color has a default of its own. Only column 1
    // can be edited, per isCellEditable.
    orderTable.setDefaultEditor(Object.class, new ColorCellEditor(parent, colorChangeMap));
    orderTable.setDefaultRenderer(Object.class, new ColorCellRenderer());
    return orderTable;
  }

  /**
   * Edits sit only in fontChangeMap and the model until applyChanges copies them, so nothing
   * reaches TableColorChooser or the blotters here.
   */
  public void cancelChanges() {
    Log.notice("up", "cancel", "cancel user prefs");
    // nothing to do here  :(
  }

  public void applyChanges() {

    /*    get a font and set it to:
    TableColorChooser.font
    */

    Collection fontColl = fontChangeMap.values();
    Iterator fontIter = fontColl.iterator();
    Font userFont;
    // Only the first entry of the map is applied; with more than one, which comes first is not
    // defined for a HashMap. An empty map leaves TableColorChooser.font as it was.
    if (fontIter.hasNext()) {
      userFont = (Font) fontIter.next();
      TableColorChooser.font = userFont;
      fontChangeMap.clear();
    }
    //Set TableColorChooser.<color> to...
    //matching colors of tablecolorchooser
    TableColorChooser.statusNew = tableModel.getStatusNewColor();
    TableColorChooser.statusLeaves = tableModel.getStatusLeavesColor();
    TableColorChooser.statusNoLeaves = tableModel.getStatusNoLeavesColor();
    TableColorChooser.statusPendingAck = tableModel.getStatusPendingAckColor();

    TableColorChooser.buyTextCol = tableModel.getBuyTextColor();
    TableColorChooser.sellTextCol = tableModel.getSellTextColor();

    TableColorChooser.rowSelection = tableModel.getRowSelectionColor();
    TableColorChooser.groupColheaderColor1 = tableModel.getGroupColHeaderColor1();
    TableColorChooser.groupColheaderColor2 = tableModel.getGroupColHeaderColor2();
    TableColorChooser.groupColheaderColor3 = tableModel.getGroupColHeaderColor3();
    TableColorChooser.profit = tableModel.getProfitColor();
    TableColorChooser.loss = tableModel.getLossColor();
    TableColorChooser.executionCompleteCol = tableModel.getExecutionCompletedColor();

    TableColorChooser.buyMinusTextCol = tableModel.getBuyMinusTextColor();
    TableColorChooser.buyToCoverTextCol = tableModel.getBuyToCoverTextColor();
    TableColorChooser.sellShortTextCol = tableModel.getSellShortTextColor();
    TableColorChooser.sellPlusTextCol = tableModel.getSellPlusTextColor();

    // The blotters are refreshed from the static fields just set, then those same fields are
    // saved.
    updateBlotterTableSettings();
    TableColorChooser.saveUserSettings();
    Log.notice("up", "cancel", "save prefs");
  }

  /**
   * updates blotters with new color/font settings
   */
  public static void updateBlotterTableSettings() {
    List blotters = MainPTSFrame.getInstance().getBlotters();
    IBlotter blotter;
    JTable table;
    Iterator blotterIter = blotters.iterator();
    while (blotterIter.hasNext()) {
      blotter = (IBlotter) blotterIter.next();
      updateTableSettings(blotter.getTable(), blotter);
      // A BasicBlotter also has a frozen table; its fixed table gets the same font and row height,
      // so the rows of both parts stay aligned.
      if (blotter instanceof BasicBlotter) {
        table = ((BasicBlotter) blotter).getFrozenTable().fixed;
        updateTableSettings(table, blotter);
      }
    }

  }

  private static void updateTableSettings(JTable table, IBlotter blotter) {
    table.setFont(TableColorChooser.font);
    // Row height is font size plus padding: with the 12-point default, ActivityBlotter and
    // StagingBlotter rows are 16 pixels high and the rows of all other blotters 22.
    int blotterPadding = 10;
    if(blotter instanceof ActivityBlotter ||  blotter instanceof StagingBlotter) {
    	blotterPadding = 4;
    }
    table.setRowHeight(TableColorChooser.font.getSize()+blotterPadding);
    table.repaint();
  }

  public void restoreDefaults() {
    // The font must be reset before the font model is rebuilt, because createFontTableModel reads
    // TableColorChooser.font.
    TableColorChooser.font = new Font("SansSerif", Font.PLAIN, 12);
    fontTable.setModel(createFontTableModel());
    tableModel.restoreDefaults();
    // Pending edits are dropped so applyChanges below cannot put an edited font back over the
    // default.
    fontChangeMap.clear();
    colorChangeMap.clear();
    // Defaults take effect and are saved at once, with no separate apply step.
    applyChanges();
  }

   private JTable buildFontTable() {
    JTable table = new JTable(createFontTableModel());
    table.setDefaultEditor(Object.class, new JFontChooser.FontCellEditor(table, fontChangeMap));
    table.setDefaultRenderer(Object.class, new JFontChooser.FontCellRenderer());
    return table;
  }

  /**
   * One unnamed column and one row holding the current font as a FontUIResource, the single cell
   * the font editor and renderer work on.
   */
  private DefaultTableModel createFontTableModel() {
    Vector columnNames = new Vector();
    columnNames.add("");

    Vector data = new Vector();

    Vector row = new Vector();

    row.add(new FontUIResource(TableColorChooser.font));
    data.add(row);
    return new DefaultTableModel(data, columnNames);
  }

  /**
   * Keeps each color in a map keyed by its row label, so a row index, its label in colorLabels and
   * the getter that reads that index must stay in step; two equal labels would share one color.
   */
  static private class BlotterColorTableModel extends AbstractTableModel {

    private final String[] colorLabels =
        new String[]{
        "Background: New",
        "Background: LeavesSh",
        "Background: No LeavesSh",
        "Background: Pending Ack",
        "Background: Execution Completed",
        "Background: Profit",
        "Background: Loss",
        "Foreground: Buy",
        "Foreground: Sell",
        "Foreground: Buy Minus",
        "Foreground: Buy To Cover",
        "Foreground: Sell Short",
        "Foreground: Sell Plus",
        "Row Selection",
        "GroupedCol1 Header",
        "GroupedCol2 Header",
        "GroupedCol3 Header"
    };
    private String[] headers = new String[]{"Name", "Value"};
    /**
     * Label to Color; the only copy of the edited colors until applyChanges reads them.
     */
    private HashMap dataStore;
    private final BlotterSettingsPanel owner;

    public BlotterColorTableModel(BlotterSettingsPanel owner) {
      this.owner = owner;
      dataStore = new HashMap();

      // Starts from the colors PreferenceRegistry holds, not from TableColorChooser's fields.
      dataStore.put(colorLabels[0], PreferenceRegistry.getStatusNewColor());
      dataStore.put(colorLabels[1], PreferenceRegistry.getStatusLeavesColor());
      dataStore.put(colorLabels[2], PreferenceRegistry.getStatusNoLeavesColor());
      dataStore.put(colorLabels[3], PreferenceRegistry.getStatusPendingAckColor());
      dataStore.put(colorLabels[4], PreferenceRegistry.getExecutionCompleteColor());
      dataStore.put(colorLabels[5], PreferenceRegistry.getProfitColor());
      dataStore.put(colorLabels[6], PreferenceRegistry.getLossColor());
      dataStore.put(colorLabels[7], PreferenceRegistry.getBuyTextColor());
      dataStore.put(colorLabels[8], PreferenceRegistry.getSellTextColor());

      dataStore.put(colorLabels[9], PreferenceRegistry.getBuyMinusTextColor());
      dataStore.put(colorLabels[10], PreferenceRegistry.getBuyToCoverTextColor());
      dataStore.put(colorLabels[11], PreferenceRegistry.getSellShortTextColor());
      dataStore.put(colorLabels[12], PreferenceRegistry.getSellPlusTextColor());

      dataStore.put(colorLabels[13], PreferenceRegistry.getRowSelectionColor());
      dataStore.put(colorLabels[14], PreferenceRegistry.getGroupColHeaderColor1());
      dataStore.put(colorLabels[15], PreferenceRegistry.getGroupColHeaderColor2());
      dataStore.put(colorLabels[16], PreferenceRegistry.getGroupColHeaderColor3());
    }

    public Color getStatusNewColor() {
      return (Color) dataStore.get(colorLabels[0]);
    }

    public Color getStatusLeavesColor() {
      return (Color) dataStore.get(colorLabels[1]);
    }

    public Color getStatusNoLeavesColor() {
      return (Color) dataStore.get(colorLabels[2]);
    }

    public Color getStatusPendingAckColor() {
      return (Color) dataStore.get(colorLabels[3]);
    }

    public Color getExecutionCompletedColor() {
      return (Color) dataStore.get(colorLabels[4]);
    }

    public Color getProfitColor() {
      return (Color) dataStore.get(colorLabels[5]);
    }

    public Color getLossColor() {
      return (Color) dataStore.get(colorLabels[6]);
    }

    public Color getBuyTextColor() {
      return (Color) dataStore.get(colorLabels[7]);
    }

    public Color getSellTextColor() {
      return (Color) dataStore.get(colorLabels[8]);
    }

    public Color getBuyMinusTextColor() {
      return (Color) dataStore.get(colorLabels[9]);
    }

    public Color getBuyToCoverTextColor() {
      return (Color) dataStore.get(colorLabels[10]);
    }

    public Color getSellShortTextColor() {
      return (Color) dataStore.get(colorLabels[11]);
    }

    public Color getSellPlusTextColor() {
      return (Color) dataStore.get(colorLabels[12]);
    }

    public Color getRowSelectionColor() {
      return (Color) dataStore.get(colorLabels[13]);
    }

    public Color getGroupColHeaderColor1() {
      return (Color) dataStore.get(colorLabels[14]);
    }

    public Color getGroupColHeaderColor2() {
      return (Color) dataStore.get(colorLabels[15]);
    }

    public Color getGroupColHeaderColor3() {
      return (Color) dataStore.get(colorLabels[16]);
    }

    public int getColumnCount() {
      return headers.length;
    }

    public String getColumnName(int index) {

      return headers[index];
    }

    public int getRowCount() {
      return colorLabels.length;
    }

    /**
     * Column 0 shows the label and is read-only; column 1 holds the Color.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      return columnIndex == 1;
    }

    public Class getColumnClass(int columnIndex) {
      if (columnIndex == 0) {
        return String.class;
      }
      else {
        return Color.class;
      }
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
      String label = colorLabels[rowIndex];
      if (columnIndex == 0) {
        return label;
      }
      return (Color) dataStore.get(label);
    }

    /**
     * The value is stored without a cast; getValueAt and the Color getters cast on read, so
     * anything other than a Color here fails with a ClassCastException when it is read.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

      if (columnIndex == 1) {
        String label = colorLabels[rowIndex];
        dataStore.put(label, aValue);
      }
    }

    public void restoreDefaults() {
      // Only the model changes here; the panel's restoreDefaults is what copies these values to
      // TableColorChooser and saves them.
      dataStore.put(colorLabels[0], new Color(253, 253, 253));

      dataStore.put(colorLabels[1], new Color(255, 255, 100));

      dataStore.put(colorLabels[2], new Color(50, 255, 0));

      dataStore.put(colorLabels[3], new Color(255, 0, 255));

      dataStore.put(colorLabels[4], new Color(50, 255, 0));

      dataStore.put(colorLabels[5], new Color(255, 255, 100));

      dataStore.put(colorLabels[6], new Color(50, 255, 0));

      dataStore.put(colorLabels[7], new Color(0, 0, 0));

      dataStore.put(colorLabels[8], new Color(255, 0, 0));

      dataStore.put(colorLabels[9], new Color(0, 0, 0));
      dataStore.put(colorLabels[10], new Color(0, 0, 0));
      dataStore.put(colorLabels[11], new Color(255, 0, 0));
      dataStore.put(colorLabels[12], new Color(255, 0, 0));

      dataStore.put(colorLabels[13], new Color(0, 0, 0));
      dataStore.put(colorLabels[14], new Color(150, 255, 200));
      dataStore.put(colorLabels[15], new Color(50, 100, 255));
      dataStore.put(colorLabels[16], new Color(150, 150, 255));

      // Tells the table that every row may have changed, so the color column repaints with the
      // defaults.
      fireTableDataChanged();
    }
  }
 }
