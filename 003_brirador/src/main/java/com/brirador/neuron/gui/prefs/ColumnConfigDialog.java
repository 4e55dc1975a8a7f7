/*
 * Shows a modal dialog that edits one column's display preferences for a given blotter type:
 * custom foreground and background colors, blinking, a progress bar with a minimum and maximum,
 * and a number format with a country locale. The constructor loads stored ColumnPreferences or
 * black-on-white defaults, then builds a five-row table whose third-column cells are drawn and
 * edited according to the class of their value. The MinMax and CellFormat cells all draw into two
 * panels owned by the dialog, so renderers, editors and the OK handler read and write the same
 * widgets. Color edits are collected in changeMap. OK copies the check boxes, colors and shared
 * widgets back into the preferences and either saves or deletes them, and every way out runs
 * through exitDialog.
 */
package com.brirador.neuron.gui.prefs;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.HelpManager;
import com.brirador.utils.gui.tables.ColorCellEditor;
import com.brirador.utils.gui.tables.ColorCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.plaf.ColorUIResource;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ColumnConfigDialog extends JDialog {
    private static final int PANE_HEIGHT = 130;
    private static final int PANE_WIDTH = 380;
    private JButton okButton = ButtonIconLoader.createOKButton();
    private JButton cancelButton = ButtonIconLoader.createCancelButton();
    private Frame frame;
    /**
     * Handed to ColorCellEditor; on OK each key containing "Background" sets the background color
     * and each key containing "Foreground" sets the foreground color, using the Color stored under
     * that key.
     */
    private Map changeMap = new HashMap();
    private JTable preferenceTable;
    private ColumnPreferences columnPreferences;
    private int blotterType;
    private String columnName;
    private JComboBox formatComboBox;
    private JComboBox countryComboBox;
    private ComboBoxPanel comboBoxPanel;
    private MinMaxPanel minMaxPanel;

    /**
     * Preset entries for the format combo box; because that box is editable, the user may also
     * type a format string that is not in this list.
     */
    static final String[] options = {ColumnPreferences.INTEGER,
        ColumnPreferences.PERCENT, ColumnPreferences.CURRENCY, ColumnPreferences.FORMAT_2,
        ColumnPreferences.FORMAT_3, ColumnPreferences.FORMAT_4
    };

    /** Creates a new instance of ColumnConfigDialog. */
    public ColumnConfigDialog(Frame owner, int blotterType, String columnName) {
        super(owner);

        this.blotterType = blotterType;
        this.columnName = columnName;
        this.frame = owner;

        // With no stored preferences the dialog starts from black on white, and nothing is written
        // until OK is pressed.
        columnPreferences = ColumnPreferenceManager.getInstance().getColumnPreferences(blotterType,columnName);
        if (columnPreferences == null) {
            columnPreferences = new ColumnPreferences();
            columnPreferences.setForegroundColor(Color.BLACK);
            columnPreferences.setBackgroundColor(Color.WHITE);

        }
        // init must run after columnPreferences is set, because createTableModel reads it to fill
        // the rows.
        init(columnName);

        setResizable(false);
        pack();
        setLocationRelativeTo(owner);
        // The dialog is made modal in init, so this call blocks until exitDialog hides it, and the
        // constructor returns only after the user has finished.
        setVisible(true);
    }

    /**
     * Ends the whole JVM unless the owner is a MainPTSFrame, which lets main run the dialog on its
     * own and quit when it closes.
     */
    public void exitDialog() {
        setVisible(false);
        dispose();
        if (!(frame instanceof MainPTSFrame)) {
            System.exit(0);
        }
    }

    private void init(String columnName) {
        //create the title
        StringBuffer buffer = new StringBuffer(
                                       "Column Properties: ");
        buffer.append(columnName);
        setTitle( buffer.toString());
        // make sure the input to the dialog is routed only to the dialog
        setModal(true);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }
        });

        JPanel userPanel = new JPanel();

        // Adds 50 by 13 pixels to the 380 by 130 scroll pane, giving a 430 by 143 panel with room
        // for the border that createButtonPanel sets.
        userPanel.setPreferredSize(new Dimension(PANE_WIDTH + 50, PANE_HEIGHT + 13));

        userPanel.add(createCenterPanel(), BorderLayout.CENTER);
        getContentPane().add(userPanel, BorderLayout.CENTER);

        getContentPane().add(createButtonPanel(userPanel), BorderLayout.SOUTH);
    }

    /**
     * The two shared panels must exist before the table is built, because the renderers and
     * editors created there draw into them; ComboBoxPanel also creates the combo boxes that
     * okButton_actionPerformed reads.
     */
    public JComponent createCenterPanel() {


        minMaxPanel = new MinMaxPanel(this);
        comboBoxPanel = new ComboBoxPanel(this);
        preferenceTable = buildPreferenceTable();
        preferenceTable.setRowHeight(24);
        preferenceTable.setRowMargin(4);
        preferenceTable.setShowGrid(false);

        JScrollPane scroll = new JScrollPane(preferenceTable);
        // Giving the table the scroll pane's background, with the grid and header off, makes the
        // rows blend into the dialog.
        preferenceTable.setBackground(scroll.getBackground());
        scroll.setPreferredSize(new Dimension(PANE_WIDTH, PANE_HEIGHT));
        scroll.setBorder(
                         BorderFactory.createEmptyBorder(0, 0, 0, 0));
        return scroll;

    }

    /**
     * Besides building the OK/Cancel row, this puts the padded etched border on the given user
     * panel.
     */
    private JPanel createButtonPanel(JPanel panel) {
        JPanel jPanel1 = new JPanel();

        panel.setBorder(
                    BorderFactory.createCompoundBorder(
                            BorderFactory.createEmptyBorder(4, 4, 0, 4),
                            BorderFactory.createEtchedBorder()));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                okButton_actionPerformed(e);
            }
        });
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                cancelButton_actionPerformed(e);
            }
        });
        jPanel1.add(okButton);
        jPanel1.add(cancelButton);
        return jPanel1;
    }

    /**
     * Collects every available locale that has a country, keyed by display country plus language
     * code, in a TreeMap so the entries come out sorted by that key. testMap is keyed by display
     * country alone and detects countries that appear more than once. For example, two locales
     * that both display "Canada", with languages "en" and "fr", are both marked non-unique and are
     * shown as "Canada en" and "Canada fr". Two locales with the same key leave only the last one
     * in the result.
     */
    private static Map getCountryLocaleMap() {
        Locale[] locales = Locale.getAvailableLocales();
        Map treeMap = new TreeMap();
        Map testMap = new HashMap();
        for (int i=0; i<locales.length; i++) {
            if (! locales[i].getCountry().equals("")) {
                CountryLocale cl = new CountryLocale(locales[i]);
                treeMap.put(cl.getKey(), cl);
                // countries offered in more than one language are shown with the language code
                CountryLocale oldValue = (CountryLocale)testMap.put(cl.getDisplayCountry(), cl);
                if (oldValue != null) {
                    oldValue.setUnique(false);
                    cl.setUnique(false);
                }
            }
        }

        return treeMap;
    }

    /**
     * Column 1 of rows 0 to 4 is read in the exact order createTableModel builds the rows, so the
     * two must change together.
     */
    void okButton_actionPerformed(ActionEvent e) {
        columnPreferences.setCustomForeground(((Boolean)preferenceTable.getValueAt(0,1)).booleanValue());
        columnPreferences.setCustomBackground(((Boolean)preferenceTable.getValueAt(1,1)).booleanValue());
        columnPreferences.setBlinking(((Boolean)preferenceTable.getValueAt(2,1)).booleanValue());
        columnPreferences.setProgressBar(((Boolean)preferenceTable.getValueAt(3,1)).booleanValue());
        columnPreferences.setCustomFormat(((Boolean)preferenceTable.getValueAt(4,1)).booleanValue());

        // When the preferences are not active, the stored entry is deleted and the colors and
        // format chosen in the dialog are not saved.
        if (! columnPreferences.isActive()) {
            try {
                ColumnPreferenceManager.getInstance().deleteColumnPreferences(blotterType,columnName);
            }
            catch (Throwable t) {
                // A failure is only logged, and the dialog still closes below.
                Log.error(getClass().getName(), "okButton_actionPerformed", t);
            }
        }
        else {
            Set s = changeMap.keySet();
            Iterator i = s.iterator();
            while(i.hasNext()) {
                String element = (String)i.next();
                if (element.indexOf("Background") >= 0) {
                    columnPreferences.setBackgroundColor((Color)changeMap.get(element));
                }
                if (element.indexOf("Foreground") >= 0) {
                    columnPreferences.setForegroundColor((Color)changeMap.get(element));
                }
            }

            // These values come from the shared panels, not from the table model, so they are
            // whatever the panels last held: set by a renderer from the model, or typed during an
            // edit that is still open.
            columnPreferences.setMinimumProgressBarValue(minMaxPanel.getMin());
            columnPreferences.setMaximumProgressBarValue(minMaxPanel.getMax());
            columnPreferences.setCustomFormatString((String)formatComboBox.getSelectedItem());
            CountryLocale selectedLocale = (CountryLocale)countryComboBox.getSelectedItem();
            // When the country box has no selection, the previous locale string is kept.
            if (selectedLocale != null) {
                columnPreferences.setLocaleString(selectedLocale.getKey());
            }
            try {
                // Errors are logged, and the dialog closes whether or not the save succeeds.
                ColumnPreferenceManager.getInstance().saveColumnPreferences(blotterType,columnName,columnPreferences);
            }
            catch (Throwable t) {
                    Log.error(getClass().getName(), "okButton_actionPerformed", t);
            }
        }


        exitDialog();

    }

    void cancelButton_actionPerformed(ActionEvent e) {
        exitDialog();

    }

    void this_windowClosing(WindowEvent e) {
        exitDialog();
    }

    /**
     * Runs the dialog alone for blotter type 1 and column "TtlShr". A look-and-feel that fails to
     * load is only printed, and the plain JFrame owner makes exitDialog end the JVM.
     */
    public static void main(String[] args) {

            try {
                UIManager.setLookAndFeel("com.jgoodies.plaf.plastic.PlasticXPLookAndFeel");
            }
            catch (Exception exc) {
                exc.printStackTrace();
            }
            JFrame frame = new JFrame();
            frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            new ColumnConfigDialog(frame,1,"TtlShr");
    }

    /**
     * Each row keeps a value of a different class in column 2 (a color, a String, a MinMax or a
     * CellFormat), so a single renderer per column would not fit.
     */
    private JTable buildPreferenceTable() {

        // renderers and editors are chosen by the class of each cell's value
        JTable table = new JTable( createTableModel()) {
            // Looks up the renderer by the cell value's class, using the defaults registered
            // below; a null value falls back to JTable's column-based choice.
            public TableCellRenderer getCellRenderer(int row, int column) {
                Object value = getValueAt(row,column);
                if (value != null) {
                    return getDefaultRenderer(value.getClass());
                }
                else {
                    return super.getCellRenderer(row, column);
                }
            }
            // The editor is looked up the same way, so a color cell gets ColorCellEditor and a
            // MinMax cell gets MinMaxEditor.
            public TableCellEditor getCellEditor(int row, int column) {
                Object value = getValueAt(row,column);
                if (value != null) {
                    return getDefaultEditor(value.getClass());
                }
                else {
                    return super.getCellEditor(row, column);
                }
            }
            // The check box column is always editable; column 2 is editable in every row except
            // row 2, and the labels in column 0 never are.
            public boolean isCellEditable(int row, int column) {
                if (column == 1) {
                    return true;
                }
                // the blinking row has no value column to edit
                if (column == 2 && row != 2) {
                    return true;
                }
                return false;
            }
        };


        // The key is ColorUIResource because createTableModel wraps both colors in that class, and
        // the editor records changes into changeMap.
        table.setDefaultEditor(colorUIResourceClass == null ? (colorUIResourceClass = classForName("javax.swing.plaf.ColorUIResource")) : colorUIResourceClass, new ColorCellEditor(table,changeMap));
        // check box editor that starts editing on a single click
        JCheckBox ck = new JCheckBox();

        // Starting on one click lets a single click toggle the box instead of first selecting the
        // cell.
        DefaultCellEditor dce = new DefaultCellEditor(ck);
        dce.setClickCountToStart(1);
        table.setDefaultEditor(booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass, dce);

        table.setDefaultEditor(minMaxClass == null ? (minMaxClass = classForName("com.brirador.neuron.gui.prefs.ColumnConfigDialog$MinMax")) : minMaxClass, new MinMaxEditor(this));
        table.setDefaultEditor(cellFormatClass == null ? (cellFormatClass = classForName("com.brirador.neuron.gui.prefs.ColumnConfigDialog$CellFormat")) : cellFormatClass, new CellFormatEditor(this));

        // String cells, which are the labels and the blank blinking value, are drawn with
        // ColorCellRenderer as well.
        table.setDefaultRenderer(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass,new ColorCellRenderer());
        table.setDefaultRenderer(colorUIResourceClass == null ? (colorUIResourceClass = classForName("javax.swing.plaf.ColorUIResource")) : colorUIResourceClass,new ColorCellRenderer());
        table.setDefaultRenderer(booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass,new CheckBoxRenderer(this));
        table.setDefaultRenderer(minMaxClass == null ? (minMaxClass = classForName("com.brirador.neuron.gui.prefs.ColumnConfigDialog$MinMax")) : minMaxClass, new MinMaxRenderer(this));
        table.setDefaultRenderer(cellFormatClass == null ? (cellFormatClass = classForName("com.brirador.neuron.gui.prefs.ColumnConfigDialog$CellFormat")) : cellFormatClass, new CellFormatRenderer(this));

        // remove the column names
        table.setTableHeader(null);
        // The label column is fixed at 120 pixels and the check box column is held to 30, so the
        // remaining width goes to the value column.
        table.getColumnModel().getColumn(0).setMinWidth(120);
        table.getColumnModel().getColumn(0).setMaxWidth(120);
        table.getColumnModel().getColumn(1).setMaxWidth(30);

        return table;
    }

    /**
     * Row order is fixed: foreground, background, blinking, progress bar, number format.
     * okButton_actionPerformed reads rows by index and isCellEditable treats row 2 specially. The
     * column names are blank because the header is removed.
     */
    private DefaultTableModel createTableModel()
    {
        Vector cols = new Vector();
        cols.add("");
        cols.add("");
        cols.add("");

        Vector rows = new Vector();
        Vector row1 = new Vector();

        row1.add("Foreground Color:");
        row1.add(new Boolean(columnPreferences.isCustomForeground()));
        // Wrapping the color gives the cell exactly the ColorUIResource class, which is the key
        // the renderer and editor lookups match on.
        row1.add(new ColorUIResource(columnPreferences.getForegroundColor()));
        rows.add(row1);

        Vector row2 = new Vector();

        row2.add("Background Color:");
        row2.add(new Boolean(columnPreferences.isCustomBackground()));
        row2.add(new ColorUIResource(columnPreferences.getBackgroundColor()));
        rows.add(row2);

        Vector row3 = new Vector();

        row3.add("Blinking:");
        row3.add(new Boolean(columnPreferences.isBlinking()));
        // An empty String here leaves the blinking row with nothing to show in its value column.
        row3.add("");
        rows.add(row3);

        Vector row4 = new Vector();

        row4.add("ProgressBar:");
        row4.add(new Boolean(columnPreferences.isProgressBar()));
        row4.add(new MinMax(columnPreferences.getMinimumProgressBarValue(),columnPreferences.getMaximumProgressBarValue()));
        rows.add(row4);

        Vector row5 = new Vector();
        row5.add("Number Format:");
        row5.add(new Boolean(columnPreferences.isCustomFormat()));
        // A missing locale string resolves to the US key; a key not found in countryLocaleMap
        // gives a null locale.
        row5.add(new CellFormat(columnPreferences.getCustomFormatString(),CountryLocale.getCountryLocale(columnPreferences.getLocaleString())));
        rows.add(row5);

        return new DefaultTableModel(rows, cols);
    }

    // lazily resolved classes used as renderer and editor keys
    static Class colorUIResourceClass;
    static Class booleanClass;
    static Class minMaxClass;
    static Class cellFormatClass;
    static Class stringClass;

    /**
     * Used by the ternaries in buildPreferenceTable to fill the static Class fields on first use.
     * A missing class becomes a NoClassDefFoundError, which is unchecked.
     */
    static Class classForName(String s) {
        try {
                return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception) {
                throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * An inner class tied to a dialog instance, which is why MinMaxEditor creates it with
     * dialog.new. The 0 and 100 initial values are always replaced by the constructor.
     */
    private class MinMax
    {
        private int min = 0;
        private int max = 100;

        public MinMax(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public void setMin(int min) {
            this.min = min;
        }
        public int getMin() {
            return min;
        }
        public void setMax(int max) {
            this.max = max;
        }
        public int getMax() {
            return max;
        }

    }

    /**
     * Its constructor creates the dialog's formatComboBox and countryComboBox fields;
     * okButton_actionPerformed and the CellFormat renderer and editor use them, so this panel has
     * to be built first.
     */
    private static class ComboBoxPanel extends JPanel {
        JButton formatHelpButton;
        private final ColumnConfigDialog dialog;

        public ComboBoxPanel(ColumnConfigDialog d) {
            this.dialog = d;
            formatHelpButton = HelpManager.createHelpButton("NumberFormatCustomization.html", "Help with number formatting.");

            setLayout(new BorderLayout(5,0));


            dialog.formatComboBox  = new JComboBox(new DefaultComboBoxModel(options));
            dialog.formatComboBox.setEditable(true);

            dialog.formatComboBox.setPreferredSize(new Dimension(100,23));



            // The array is built once from the map's values, in TreeMap key order, and is then
            // shared by every dialog.
            if (CountryLocale.countryLocaleArray == null) {
                CountryLocale.countryLocaleArray = (CountryLocale[])CountryLocale.countryLocaleMap.values().toArray(new CountryLocale[0]);
            }

            dialog.countryComboBox = new JComboBox(new DefaultComboBoxModel(CountryLocale.countryLocaleArray));


            add(dialog.formatComboBox,BorderLayout.WEST);
            add(dialog.countryComboBox,BorderLayout.CENTER);
            add(formatHelpButton,BorderLayout.EAST);
        }
    }

    /**
     * JSpinner's no-argument constructor uses a SpinnerNumberModel, which the casts in the getters
     * and setters rely on.
     */
    private static class MinMaxPanel extends JPanel {
        JSpinner minSpinner;
        JSpinner maxSpinner;
        private final ColumnConfigDialog dialog;

        public MinMaxPanel(ColumnConfigDialog d) {
            this.dialog = d;
            minSpinner = new JSpinner();
            maxSpinner = new JSpinner();
            // Two columns with a 20-pixel gap, each pairing a label with its spinner.
            setLayout(new GridLayout(0,2,20,0));

            JPanel panel1 = new JPanel(new BorderLayout(0,0));
            panel1.add(new JLabel("Minimum:"),BorderLayout.WEST);
            panel1.add(minSpinner,BorderLayout.CENTER);

            JPanel panel2 = new JPanel(new BorderLayout(0,0));
            panel2.add(new JLabel("Maximum:"),BorderLayout.WEST);
            panel2.add(maxSpinner,BorderLayout.CENTER);

            add(panel1);
            add(panel2);
        }
        public int getMin() {
            SpinnerNumberModel snm = (SpinnerNumberModel)minSpinner.getModel();
            int min = snm.getNumber().intValue();
            return min;
        }
        public int getMax() {
            SpinnerNumberModel snm = (SpinnerNumberModel)maxSpinner.getModel();
            int max = snm.getNumber().intValue();
            return max;
        }
        public void setMin(int min) {
            SpinnerNumberModel snm = (SpinnerNumberModel)minSpinner.getModel();
            snm.setValue(new Integer(min));
        }
        public void setMax(int max) {
            SpinnerNumberModel snm = (SpinnerNumberModel)maxSpinner.getModel();
            snm.setValue(new Integer(max));
        }
    }
    /**
     * One check box is reused for every cell. It is reset first so that a value that is not a
     * Boolean shows unchecked.
     */
    static class CheckBoxRenderer extends DefaultTableCellRenderer {
        JCheckBox jCheckBox;
        private final ColumnConfigDialog dialog;

        CheckBoxRenderer(ColumnConfigDialog d) {
            this.dialog = d;
            jCheckBox = new JCheckBox();
        }
        public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            jCheckBox.setSelected(false);
            if (value instanceof Boolean) {
                jCheckBox.setSelected(((Boolean)value).booleanValue());
            }

            return jCheckBox;
        }
    }

    /**
     * Loads the cell's MinMax into the shared panel and returns that panel, so every paint
     * overwrites the spinners with the model value. Anything else shows 0 to 100.
     */
    static class MinMaxRenderer extends DefaultTableCellRenderer {
        private final ColumnConfigDialog dialog;

        MinMaxRenderer(ColumnConfigDialog d) {
            this.dialog = d;
        }
        public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected, boolean hasFocus, int rowIndex,int vColIndex) {
            if (value instanceof MinMax) {
                dialog.minMaxPanel.setMin(((MinMax)value).getMin());
                dialog.minMaxPanel.setMax(((MinMax)value).getMax());
            }
            else {
                dialog.minMaxPanel.setMin(0);
                dialog.minMaxPanel.setMax(100);
            }
            return dialog.minMaxPanel;
        }
    }

    /**
     * Edits in place on the same shared panel the renderer returns; when editing stops, a new
     * MinMax is built from the current spinner values.
     */
    static class MinMaxEditor extends AbstractCellEditor implements TableCellEditor {
        private final ColumnConfigDialog dialog;

        MinMaxEditor(ColumnConfigDialog d) {
            this.dialog = d;
        }

        public Object getCellEditorValue() {
            return dialog.new MinMax(dialog.minMaxPanel.getMin(), dialog.minMaxPanel.getMax());
        }

    public Component getTableCellEditorComponent(JTable table,Object value,boolean isSelected,int row,int col) {
        return dialog.minMaxPanel;
    }
    }

    /**
     * Moves the CellFormat into the shared combo boxes and returns their panel; a value of any
     * other type is logged and its text is offered to both boxes.
     */
    static class CellFormatRenderer extends DefaultTableCellRenderer {
        private final ColumnConfigDialog dialog;

        CellFormatRenderer(ColumnConfigDialog d) {
            this.dialog = d;
        }

        public Component getTableCellRendererComponent(JTable table, Object value,boolean isSelected, boolean hasFocus, int rowIndex,int vColIndex) {

            if (value instanceof CellFormat) {
                dialog.formatComboBox.setSelectedItem(((CellFormat)value).getFormatType());
                dialog.countryComboBox.setSelectedItem(((CellFormat)value).getCountryLocale());
            }
            else {
                Log.info(getClass().getName(), "getTableCellRendererComponent", "this should not happen............DefaultTableCellRenderer...................");
                dialog.formatComboBox.setSelectedItem(value.toString());
                dialog.countryComboBox.setSelectedItem(value.toString());
            }
            return dialog.comboBoxPanel;
        }
    }

    /**
     * The edited value is built from the combo selections when editing stops; the format part may
     * be free text, because the format box is editable.
     */
    static class CellFormatEditor extends AbstractCellEditor implements TableCellEditor {
        private final ColumnConfigDialog dialog;

        CellFormatEditor(ColumnConfigDialog d) {
            this.dialog = d;
        }

        public Object getCellEditorValue() {
            CellFormat result = new CellFormat((String)dialog.formatComboBox.getSelectedItem(),(CountryLocale)dialog.countryComboBox.getSelectedItem());

            return result;
        }

        public Component getTableCellEditorComponent(JTable table,Object value,boolean isSelected,int row,int col) {
            if (value instanceof CellFormat) {
                dialog.formatComboBox.setSelectedItem(((CellFormat)value).getFormatType());
                dialog.countryComboBox.setSelectedItem(((CellFormat)value).getCountryLocale());
            }
            else {
                Log.info(getClass().getName(), "getTableCellRendererComponent", "this should not happen............getTableCellEditorComponent...................");
                dialog.formatComboBox.setSelectedItem(value.toString());
                dialog.countryComboBox.setSelectedItem(value.toString());
            }
            return dialog.comboBoxPanel;
        }
    }

    /**
     * Pairs a format string with a CountryLocale; it is the value held in the number-format row.
     */
    static class CellFormat {
        private String formatType;
        private CountryLocale locale;

        public CellFormat(String formatType, CountryLocale locale) {
            this.formatType = formatType;
            this.locale = locale;
        }

        public String toString() {
            return formatType + "...." + locale;
        }

        public String getFormatType() {
            return formatType;
        }

        /**
         * Two formats are equal when both the format string and the locale are equal.
         */
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (! (o instanceof CellFormat)) {
                return false;
            }
            CellFormat cf = (CellFormat)o;
            if (formatType.equals(cf.formatType) && locale.equals(cf.locale)) {
                return true;
            }
            else {
                return false;
            }
        }
        public void setCountryLocale(CountryLocale cl) {
            locale = cl;
        }
        public CountryLocale getCountryLocale() {
            return locale;
        }
    }

    /**
     * countryLocaleMap is filled once, when the class is loaded, by the static initializer that
     * calls getCountryLocaleMap. Display names depend on the JVM default locale, so the keys do
     * too.
     */
    public static class CountryLocale implements Comparable {
        public static final Map countryLocaleMap;
        public static CountryLocale[] countryLocaleArray=null;

        static {
            countryLocaleMap = getCountryLocaleMap();
        }

        private Locale locale;

        private boolean unique = true;

        public CountryLocale(Locale l) {
            this.locale = l;
        }
        public Locale getLocale() {
            return locale;
        }
        /**
         * Only the shown text depends on unique; a duplicated country gets its language code
         * appended so that the entries can be told apart.
         */
        public String toString() {
            if (unique) {
                return locale.getDisplayCountry();
            }
            else {
                return locale.getDisplayCountry() + " " + locale.getLanguage();
            }
        }
        /**
         * Always includes the language, whatever unique says, so the key stored by setLocaleString
         * stays the same and matches the keys in countryLocaleMap.
         */
        public String getKey() {
            return locale.getDisplayCountry() + " " + locale.getLanguage();
        }
        public String getDisplayCountry() {
            return locale.getDisplayCountry();
        }
        /**
         * Compares the shown text, so ordering follows what the user sees and not the key.
         */
        public int compareTo(Object o) {
            return toString().compareTo(o.toString());
        }
        public boolean equals(Object o) {
            if (o instanceof CountryLocale) {
                return locale.equals(((CountryLocale)o).getLocale());
            }
            return false;
        }
        public int hashCode() {
            return locale.hashCode();
        }
        public void setUnique(boolean u) {
            unique = u;
        }
        public boolean isUnique() {
            return unique;
        }

        /**
         * A null or blank key falls back to the US locale's key; the lookup returns null when no
         * entry matches.
         */
        public static CountryLocale getCountryLocale(String key) {
            if (key == null || key.trim().equals("")) key = new CountryLocale(Locale.US).getKey();
            return (CountryLocale)countryLocaleMap.get(key);
        }
    }

}
