/*
 * Builds the editor for one blotter column's display preferences: colors, flashing, user icon,
 * progress bar range, number or date format with locale, alignment and display name. It also adds
 * rows for any AbstractColumnPropertiesComponent subclasses found by reflection. setColumn must
 * run before showDialog. It loads stored ColumnPreferences, from the blotter's own preferences
 * manager when it has one and otherwise from the global ColumnPreferenceManager, copies them into
 * the widgets and lets each extra component load its state. On OK, handleOK reads the widgets back
 * and validates them. It then saves changed active preferences, or deletes inactive ones, on a
 * background thread, refreshes the blotter layout on the event thread, calls each extra
 * component's onSave and disposes the dialog.
 */
package com.brirador.neuron.gui.prefs;

import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.AccessMethodUtilities;
import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.layouts.BlotterLayoutManager;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.ui.action.BasicAction;
import com.brirador.utils.LocaleUtility;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.HelpManager;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.spinners.LongSpinner;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.aldavio.library.util.StringUtils;
import com.aldavio.utils.IsAssignableFromUtils;
import com.aldavio.utils.customcolumn.ImmutableColumnsManager;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import org.apache.commons.collections.CollectionUtils;

/**
 * ColumnConfigPanel.java
 * <p>
 * A modal dialog that gathers column preferences (via a block of check boxes and text input fields)
 * and stores in the ColumnPreferenceManager when the user clicks the "OK"
 * button.  Setting the active state to false (unchecking all boxes) deletes
 * any existing ColumnPreferences from ColumnPreferenceManager.
 * <p>
 * Current Layout:
 * <pre>
 *    Foreground Color: [CHECK BOX]   [Foreground Panel] [MODIFY BUTTON]
 *    Background Color: [CHECK BOX]   [Background Panel] [MODIFY BUTTON]
 *    Flash on Change:  [CHECK BOX]
 *    Progress Bar:     [CHECK BOX]   Min [MIN] Max [MAX]
 *    Number Format:    [CHECK BOX]   [ComboBox] [ComboBox] [HELP BUTTON]
 *    Alignment:        [CHECK BOX]   [ComboBox]
 *    Display Name:     [CHECK BOX]   [TextField]
 *
 *                      [OK BUTTON]   [CANCEL BUTTON]
 * </pre>
 */

public class ColumnConfigPanel extends JPanel {

    /**
     * Filled by the constructor before createGUI runs. Its order is both the order of the extra
     * rows in the grid and the order in which onSave and insertColumnProperties are called.
     */
    private List<AbstractColumnPropertiesComponent> colPropertiesComponents = new ArrayList<AbstractColumnPropertiesComponent>();

    /**
     * Passed as a plain string to IsAssignableFromUtils to find subclasses, so renaming or moving
     * that class does not update it.
     */
    public static final String COLUMN_PROPERTIES_INSTANCE_NAME = "com.brirador.neuron.gui.prefs.AbstractColumnPropertiesComponent";

    /**
     * Panel that contains two numeric spinners.
     */
    private static class MinMaxPanel extends JPanel {
        /**
         * The spinner values are longs, and getMin and getMax narrow them to int.
         */
        private LongSpinner minSpinner;
        private LongSpinner maxSpinner;
        public MinMaxPanel() {
            // Defaults to a 0..100 range when no bounds are given.
            this(0, 100);
        }
        public MinMaxPanel(int min, int max) {
            super(new BorderLayout());
            initGUI(min, max);
        }
        private void initGUI(int initMin, int initMax) {
            JLabel minLabel = settings.createLabel("minmax_min");
            JLabel maxLabel = settings.createLabel("minmax_max");
            // The spinner bounds are the int range, which matches the (int) casts in getMin and
            // getMax below. The step is 1.
            minSpinner = new LongSpinner(initMin, Integer.MIN_VALUE, Integer.MAX_VALUE, 1L);
            maxSpinner = new LongSpinner(initMax, Integer.MIN_VALUE, Integer.MAX_VALUE, 1L);
            Box box = Box.createHorizontalBox();
            box.add(minLabel);
            box.add(Box.createHorizontalStrut(6));
            box.add(minSpinner);
            box.add(Box.createHorizontalGlue());
            box.add(Box.createHorizontalStrut(6));
            box.add(maxLabel);
            box.add(Box.createHorizontalStrut(6));
            box.add(maxSpinner);
            // Placing the box at EAST keeps the spinners right-aligned inside the grid cell.
            add(box, BorderLayout.EAST);
        }
        public int getMin() {
            return (int) minSpinner.getLongValue();
        }
        public void setMin(int min) {
            minSpinner.setValue(min);
        }
        public int getMax() {
            return (int) maxSpinner.getLongValue();
        }
        public void setMax(int max) {
            maxSpinner.setValue(max);
        }
    }


    /**
     * Convenience class for representing a Java Locale in a combo box.
     * Uses the Locale's display country as its string representation
     * (or the key if another Locale shares the same display country).
     * Provides convenience methods for accessing a static Collection of
     * CountryLocales which are mapped by key.
     */
    public static class CountryLocale implements Comparable {
        /**
         * Built once when the class is initialised. The TreeMap is keyed by getKey(), so lookups
         * are by "country language" text and values come back sorted by that key.
         */
        private static final Map countryLocaleMap = getCountryLocaleMap();
        private Locale locale;
        /**
         * getCountryLocaleMap clears this when another locale has the same display country.
         * toString then shows the longer key so the two combo entries can be told apart.
         */
        private boolean unique = true;

        public CountryLocale(Locale locale) {
            this.locale = locale;
        }

        public Locale getLocale() {
            return locale;
        }

        public String toString() {
            if (unique) {
                return locale.getDisplayCountry();
            } else {
                return getKey();
            }
        }

        /**
         * Returns the key for this Locale assuming that two (or more)
         * Locales use the same country name.
         */
        public String getKey() {
            // Joins the display country, a space and the language code. For example, a Swiss
            // locale with language "de" gives "Switzerland de" under an English default locale.
            // Display names follow the JVM default locale, so keys can differ between machines.
            return locale.getDisplayCountry() + " " + locale.getLanguage();
        }

        public String getDisplayCountry() {
            return locale.getDisplayCountry();
        }

        /**
         * Comparable implementation
         */
        public int compareTo(Object o) {
            // Orders by the text shown in the combo box, so unique entries sort by country name
            // and non-unique ones by country plus language.
            return toString().compareTo(o.toString());
        }

        public boolean equals(Object o) {
            if (o instanceof CountryLocale) {
                CountryLocale cl = (CountryLocale) o;
                // Equality and hashCode both delegate to the wrapped Locale, so two wrappers of
                // the same Locale are interchangeable in hash collections.
                return locale.equals(cl.getLocale());
            } else {
                return false;
            }
        }

        public int hashCode() {
            return locale.hashCode();
        }

        public void setUnique(boolean unique) {
            this.unique = unique;
        }

        public boolean isUnique() {
            return unique;
        }

        //*************************** PUBLIC STATIC METHODS **************************//

        public static CountryLocale getCountryLocale(String localeString) {
            // A null or blank argument falls back to the US locale's key. The map lookup returns
            // null when the key is not present, for example when it was built under a different
            // default locale.
            if (localeString == null || "".equals(localeString.trim())) {
                localeString = new CountryLocale(Locale.US).getKey();
            }
            return (CountryLocale) countryLocaleMap.get(localeString);
        }

        public static CountryLocale[] getCountryLocales() {
            Collection localeColl = countryLocaleMap.values();
            // The array follows the TreeMap's key order.
            return (CountryLocale[]) localeColl.toArray(new CountryLocale[0]);
        }
    }

    /**
     * Panel that allows user to enter in the number format and
     * select locale.
     */

    public static class FormatPanel extends JPanel {

        private static final long serialVersionUID = 1L;
        /**
         * Row labels for string columns and date columns. Unlike numberFormat, they are not looked
         * up in the resource bundle.
         */
        private static final String format = "Format";
        private static final String dateFormat = "Data Format";
        /**
         * Label for numeric columns. It comes from the resource bundle and falls back to "Number
         * Format".
         */
        private static final String numberFormat = resourceBundleUtility.getName("number_format", "Number Format");
        /**
         * Updated by updateFormatPanel and read back by setColumn to relabel the format row.
         */
        private String formatPanelLabel;

        private String helpButtonText;
        private String[] formatOptions;
        private String[] localeOptions;

        private JComboBox formatCombo;
        private JComboBox localeCombo;
        private JButton helpButton;

        /**
         * These models are static, so every FormatPanel that switches to one of them shares its
         * selected item with the others.
         */
        private static ComboBoxModel dateComboBoxModel = new DefaultComboBoxModel(ColumnConfigPanel.DATE_FORMAT_OPTIONS);
        private static ComboBoxModel numberComboBoxModel = new DefaultComboBoxModel(ColumnConfigPanel.NUMBER_FORMAT_OPTIONS);

        public FormatPanel() {
            // Uses the numeric patterns, every display country from LocaleUtility and the
            // "number_format" help topic.
            this(NUMBER_FORMAT_OPTIONS, LOCALE_OPTIONS, "number_format");
        }

        public FormatPanel(String[] formats, String[] locales, String helpText) {

            super(new BorderLayout());
            helpButtonText = helpText;

            formatPanelLabel = numberFormat;
            formatOptions = new String[formats.length];
            localeOptions = new String[locales.length];
            // Copies the caller's arrays so that later changes to them do not alter the combo
            // contents.
            System.arraycopy(formats, 0, formatOptions, 0, formats.length);
            System.arraycopy(locales, 0, localeOptions, 0, locales.length);
            initGUI();
        }

        private void initGUI() {
            helpButton = HelpManager.createHelpButton(helpButtonText);
            formatCombo = new JComboBox(new DefaultComboBoxModel(formatOptions));
            localeCombo = new JComboBox(new DefaultComboBoxModel(localeOptions));
            // Fixes the widths at 120 and 100 pixels. The height comes from getHeight() at a
            // moment when the combo has not been laid out yet.
            formatCombo.setPreferredSize(new Dimension(120, formatCombo.getHeight()));
            localeCombo.setPreferredSize(new Dimension(100, localeCombo.getHeight()));
            // The format combo is editable so a custom pattern can be typed;
            // extractColumnPreferences validates it on OK. Locales can only be picked from the
            // list.
            formatCombo.setEditable(true);
            localeCombo.setEditable(false);

            Box box = Box.createHorizontalBox();
            box.add(formatCombo);
            box.add(Box.createHorizontalStrut(6));
            box.add(localeCombo);
            box.add(Box.createHorizontalStrut(6));
            box.add(helpButton);
            add(box, BorderLayout.WEST);
        }

        public String getSelectedPattern() {
            return (String) formatCombo.getSelectedItem();
        }

        public void setSelectedPattern(String pattern) {
            formatCombo.setSelectedItem(pattern);
        }

        public Locale getSelectedLocale() {
            // Items are display-country strings from LOCALE_OPTIONS, not CountryLocale objects. A
            // null or empty selection yields the JVM default locale, and anything else is resolved
            // through LocaleUtility.
            String displayCountry = (String) localeCombo.getSelectedItem();
            if (StringUtils.nullOrEmpty(displayCountry)) {
                return Locale.getDefault();
            } else {
                return LocaleUtility.getLocale(displayCountry);
            }
        }

        public void setSelectedLocale(Locale locale) {
            localeCombo.setSelectedItem(LocaleUtility.getLocaleKey(locale));
        }

        /**
         * When disabling, it resets the pattern to "" and the locale to the default, so
         * extractColumnPreferences reads back an empty pattern and the default locale for such
         * columns.
         */
        private void enablePanel(boolean enable) {
            if (!enable) {
                setSelectedPattern("");
                setSelectedLocale(Locale.getDefault());
            }
            formatCombo.setEnabled(enable);
            localeCombo.setEnabled(enable);
        }

        /**
         * Picks the access methods from the blotter manager when there is one, otherwise by the
         * blotter's data type. It then adapts the row to the value class of the column matching
         * col, ignoring case. String disables the row, Date switches to date patterns, and any
         * Number subclass switches to number patterns. Other classes, a null blotter or no methods
         * leave the panel as it was.
         */
        public void updateFormatPanel(BasicBlotter basicBlotter, ColumnPreferences prefs, String col) {
            if (basicBlotter == null) {
                return;
            }
            AbstractAccessMethod[] methods = null;
            if (basicBlotter.getBlotterManager() == null) {
                methods = AccessMethodUtilities.getMethods(basicBlotter.getPTSDataType());
            } else {
                methods = basicBlotter.getBlotterManager().getAccessMethods();
            }
            if (methods == null || methods.length == 0) {
                return;
            }

            // The loop does not stop at the first match, so if several methods share the column
            // name the last one decides.
            for (AbstractAccessMethod method : methods) {
                if (col.equalsIgnoreCase(method.getColumnName())) {
                    Locale locale = prefs.getLocale();
                    if (method.getValueClass().equals(String.class)) {
                        enablePanel(false);
                        // The label changes only in this field; setColumn copies it into
                        // numberFormatLabel after this method returns.
                        formatPanelLabel = format;
                    } else if (method.getValueClass().equals(Date.class)) {
                        enablePanel(true);
                        formatPanelLabel = dateFormat;
                        // The date model is set before the stored pattern is reselected. Date
                        // columns reuse the decimal-pattern field of ColumnPreferences for their
                        // date pattern.
                        formatCombo.setModel(dateComboBoxModel);
                        setSelectedPattern(prefs.getDecimalPattern());
                        setSelectedLocale(locale);
                    } else if (Number.class.isAssignableFrom(method.getValueClass())) {
                        enablePanel(true);
                        formatPanelLabel = numberFormat;
                        // The model is swapped back to number patterns here, because an earlier
                        // call for a date column may have replaced it.
                        formatCombo.setModel(numberComboBoxModel);
                        setSelectedPattern(prefs.getDecimalPattern());
                        setSelectedLocale(locale);
                    }
                }
            }
        }

        public String getFormatPanelLabel() {
            return formatPanelLabel;
        }
    }

    /**
     * Panel that allows user to select a color.
     */
    private static class ColorSelectPanel extends Box {

        /**
         * The sample panel's background is the only place the chosen color is kept;
         * getSelectedColor reads it straight back.
         */
        private JPanel samplePanel;
        private JButton modifyButton;

        public ColorSelectPanel() {
            super(BoxLayout.X_AXIS);
            initGUI();
        }

        private void initGUI() {
            samplePanel = new JPanel();
            // A minimum size keeps the sample visible when the box layout squeezes the row.
            samplePanel.setMinimumSize(new Dimension(6, 6));
            modifyButton = settings.createButton("color_select.modify");

            // Setup outer panel
            JPanel outerPanel = new JPanel(new BorderLayout());
            // A two-pixel white frame sets the sample off from the surrounding panel.
            outerPanel.setBorder(BorderFactory.createLineBorder(Color.WHITE, 2));
            outerPanel.add(samplePanel, BorderLayout.CENTER);

            add(outerPanel);
            add(Box.createHorizontalStrut(6));
            add(modifyButton);
        }

        public void addActionListener(ActionListener al) {
            // Listeners go on the Modify button only, so clicking the sample itself does nothing.
            modifyButton.addActionListener(al);
        }

        public Color getSelectedColor() {
            return samplePanel.getBackground();
        }

        public void setSelectedColor(Color color) {
            samplePanel.setBackground(color);
        }
    }

    //***************************** MEMBER VARIABLES *****************************//

    private final static ComponentSettings settings = ComponentSettings.getInstance("columnprefs");
    private static final ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility.getInstance("columnprefs");
    /**
     * Base title. updateDialogTitle appends the column name to it.
     */
    private final static String DIALOG_TITLE = resourceBundleUtility.getTitle("dialog");
    /**
     * The first three entries are names rather than DecimalFormat patterns. The rest use # and 0
     * digit symbols; for example, "###,##0.00" renders 1234.5 as "1,234.50" with US symbols.
     */
    private final static String[] NUMBER_FORMAT_OPTIONS = {
            "Integer", "Percent", "Currency", "###,##0.00", "###,##0.000", "###,##0.0000"
    };
    /**
     * Computed once at class load, so locales added to the JVM later do not appear in the combo.
     */
    private final static String[] LOCALE_OPTIONS = LocaleUtility.getDisplayCountries();


    /**
     * SimpleDateFormat-style patterns offered once updateFormatPanel detects a Date column.
     */
    private final static String[] DATE_FORMAT_OPTIONS = new String[]{
            "dd/MM/yyyy",
            "yyyy/MM/dd",
            "MM/dd/yyyy",
            "MM/dd",
            "MMM dd",
            "HH:mm:ss",
            "HH:mm",
            "MM/dd/yyyy HH:mm:ss"
    };

    private JButton okButton;
    private JButton cancelButton;
    private FormatPanel numberFormatPanel;
    private JLabel numberFormatLabel;
    /**
     * Created by showDialog; handleCancel disposes it, so it must exist before either OK or Cancel
     * runs.
     */
    private JDialog dialog;
    private JCheckBox fgColorCheck;
    private JCheckBox bgColorCheck;
    private JCheckBox flashOnChangeCheck;
    /**
     * Enabled in showDialog only when isDisplayAsImage returns true.
     */
    private JCheckBox userIconCheck;
    private JCheckBox progressBarCheck;
    private JCheckBox numberFormatCheck;
    private JCheckBox alignCheck;
    private JCheckBox displayNameCheck;
    private JComboBox alignCombo;
    private ColumnConfigPanel.MinMaxPanel progressBarPanel;
    private ColorSelectPanel fgColorPanel;
    private ColorSelectPanel bgColorPanel;
    private JTextField displayNameField;
    /**
     * The preferences loaded by setColumn. handleOK compares the edited values against them to
     * skip unchanged saves, and replaces them when saving.
     */
    private ColumnPreferences columnPrefs;
    private BlotterLayoutType blotterLayoutType;
    /**
     * May be null, as with the two-argument constructor. In that case updateFormatPanel returns
     * early, isDisplayAsImage returns false and isDisplayNameUnique skips its check.
     */
    private BasicBlotter blotter = null;
    private String columnName;

    //****************************** CONSTRUCTORS ********************************//

    public ColumnConfigPanel() {
        super(new BorderLayout());
        /*
         * Initializes instance, if any, which implements the methods for
         * implementing the save action and renders its editor component which
         * could be ComboBox/JTextField etc.
         */
        initializeColumnPropertiesComponent();
        // The extra components must exist before createGUI and layoutGUI, because createPrefPanel
        // adds their rows. createGUI must also precede layoutGUI, since layout only places widgets
        // already built.
        createGUI();
        layoutGUI();
    }

    /**
     * Creates a new panel for the specified layout and column.
     */
    public ColumnConfigPanel(BlotterLayoutType layoutType, String columnName) {
        this();
        // Passes a null blotter, so preferences are loaded from ColumnPreferenceManager by blotter
        // number.
        setColumn(null, layoutType, columnName);
    }

    //******************************* GUI METHODS ********************************//

    /**
     * This method iterates over the subclasses of the
     * com.brirador.neuron.gui.prefs.AbstractColumnPropertiesComponent class and
     * if found instantiates them and store in list.
     */
    @SuppressWarnings("unchecked")
    private void initializeColumnPropertiesComponent() {
        List<String> classList = IsAssignableFromUtils.getInstance().
                getQualifiedNamesForSubclasses(COLUMN_PROPERTIES_INSTANCE_NAME);
        if (CollectionUtils.isNotEmpty(classList)) {
            for (String componentClass : classList) {
                try {
                    // Each class is loaded by name and built through its no-argument constructor.
                    // Any failure, such as a missing class, no usable constructor, or a class that
                    // is not an AbstractColumnPropertiesComponent, is logged and skipped, and the
                    // loop goes on with the next name.
                    Class<?> componentType = Class.forName(componentClass);
                    AbstractColumnPropertiesComponent instance =
                            (AbstractColumnPropertiesComponent) componentType.newInstance();
                    if (instance != null) {
                        colPropertiesComponents.add(instance);
                    }
                } catch (Exception e) {
                    Log.error(getClass().getName(), "ColumnConfigPanel", e);
                }
            }
        }
    }

    private void createGUI() {
        // The Action fields are instance initialisers that run before the constructor body, so
        // they are already set here. The buttons take their text and behaviour from them.
        okButton = new JButton(ACTION_OK);
        cancelButton = new JButton(ACTION_CANCEL);

        userIconCheck = new JCheckBox();

        fgColorCheck = new JCheckBox();
        fgColorPanel = new ColorSelectPanel();
        fgColorPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                Color current = fgColorPanel.getSelectedColor();
                Color selected = showColorChooser(current);
                // A cancelled chooser returns null, and picking the same color changes nothing, so
                // in both cases the sample keeps its color.
                if (selected != null && !selected.equals(current)) {
                    fgColorPanel.setSelectedColor(selected);
                }
            }
        });
        bgColorCheck = new JCheckBox();
        bgColorPanel = new ColorSelectPanel();
        bgColorPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                Color current = bgColorPanel.getSelectedColor();
                Color selected = showColorChooser(current);
                if (selected != null && !selected.equals(current)) {
                    bgColorPanel.setSelectedColor(selected);
                }
            }
        });
        flashOnChangeCheck = new JCheckBox();
        progressBarCheck = new JCheckBox();
        progressBarPanel = new MinMaxPanel();
        numberFormatCheck = new JCheckBox();
        numberFormatPanel = new FormatPanel();
        alignCheck = new JCheckBox();
        // Alignment items are the strings in ColumnPreferences.COLUMN_ALIGNS;
        // extractColumnPreferences casts the selection back to String.
        alignCombo = new JComboBox(new DefaultComboBoxModel(ColumnPreferences.COLUMN_ALIGNS));
        displayNameCheck  = new JCheckBox();
        displayNameField  = new JTextField();
    }

    private void layoutGUI() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        add(createPrefPanel(), BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    private JComponent createPrefPanel() {
        JLabel fgColorLabel = settings.createLabel("fg_color");
        JLabel bgColorLabel = settings.createLabel("bg_color");
        JLabel flashOnChangeLabel = settings.createLabel("flash_on_change");
        JLabel progressBarLabel = settings.createLabel("progress_bar");
        // Kept in a field, unlike the other labels, so setColumn can relabel the row for string,
        // date or number columns.
        numberFormatLabel = settings.createLabel("number_format");
        JLabel alignLabel = settings.createLabel("alignment");
        // Hard-coded text, not taken from settings like the other labels.
        JLabel displayLabel = new JLabel("Display Name");

        JPanel prefPanel = new JPanel(new SpringLayout());
        //Add the components and their labels:

        Box alignBox = Box.createHorizontalBox();
        alignBox.add(alignCombo);
        alignBox.add(Box.createHorizontalGlue());

        // Every row adds exactly three components, label, check box and editor, to match the three
        // columns given to makeCompactGrid. A row with a different count would shift every later
        // cell.
        prefPanel.add(fgColorLabel);
        prefPanel.add(fgColorCheck);
        prefPanel.add(fgColorPanel);
        prefPanel.add(bgColorLabel);
        prefPanel.add(bgColorCheck);
        prefPanel.add(bgColorPanel);
        prefPanel.add(flashOnChangeLabel);
        prefPanel.add(flashOnChangeCheck);

        BorderLayout borderLayout = new BorderLayout();
        borderLayout.setHgap(3);
        // Fills the third cell of the flash row with the user-icon label and check box, which
        // keeps the three-per-row count.
        JPanel temp = new JPanel();  //dummy panel
        temp.setLayout(borderLayout);
        temp.add(settings.createLabel("usericon_label"), BorderLayout.WEST);
        temp.add(userIconCheck, BorderLayout.CENTER);
        prefPanel.add(temp);

        prefPanel.add(progressBarLabel);
        prefPanel.add(progressBarCheck);
        prefPanel.add(progressBarPanel);

        prefPanel.add(numberFormatLabel);
        prefPanel.add(numberFormatCheck);
        prefPanel.add(numberFormatPanel);
        prefPanel.add(alignLabel);
        prefPanel.add(alignCheck);
        prefPanel.add(alignBox);
        prefPanel.add(displayLabel);
        prefPanel.add(displayNameCheck);
        prefPanel.add(displayNameField);

        if (CollectionUtils.isNotEmpty(colPropertiesComponents)) {
            for (AbstractColumnPropertiesComponent instance : colPropertiesComponents) {
                JComponent editorComponent = instance.getEditorComponent();
                JCheckBox checkBox = instance.getCheckBox();
                // Components whose editor or check box is null are skipped entirely rather than
                // adding a partial row that would break the grid.
                if (editorComponent != null && checkBox != null) {
                    JLabel label = new JLabel(instance.getLabelName());
                    prefPanel.add(label);
                    prefPanel.add(checkBox);
                    // Extra editors take the display-name field's preferred size so the editor
                    // column stays uniform.
                    editorComponent.setPreferredSize(displayNameField.getPreferredSize());
                    prefPanel.add(editorComponent);
                }
            }
        }

        // Lays out the children in three columns: seven fixed rows plus one for each extra
        // component added above.
        LayoutUtilities.makeCompactGrid(prefPanel, 3);

        return prefPanel;
    }

    private static void updateDialogTitle(JDialog dialog, String columnName) {
        if (dialog != null) {
            StringBuffer titleSB = new StringBuffer();
            titleSB.append(DIALOG_TITLE);
            // With a column named "Price", the title becomes DIALOG_TITLE followed by ": Price". A
            // null or empty name leaves the bare title.
            if (columnName != null && columnName.length() > 0) {
                titleSB.append(": " + columnName);
            }
            dialog.setTitle(titleSB.toString());
        }
    }

    /**
     * Displays a modal dialog
     */
    public void showDialog(Frame owner) {
        dialog = new AldavioJDialog(owner, true);
        dialog.setResizable(false);
        // Closing the window from its frame goes through handleCancel, so nothing is saved.
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                handleCancel();
            }
        });
        updateDialogTitle(dialog, columnName);
        dialog.getContentPane().add(this);
        // Makes Enter trigger OK.
        dialog.getRootPane().setDefaultButton(okButton);

        // Recomputed on every show, because setColumn may have changed the blotter or column since
        // the last one.
        if (isDisplayAsImage()) {
            userIconCheck.setEnabled(true);
        } else {
            userIconCheck.setEnabled(false);
        }

        // Packs only after all content has been added, so the dialog is sized to the finished
        // grid.
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }

    private boolean isDisplayAsImage() {
        // Without a blotter, the user-icon option is always disabled.
        if (blotter == null) {
            return false;
        }
        //is immutable column and not a dynamic column
        boolean isImmutableColumn = ImmutableColumnsManager.getInstance().
                isImmutableColumnExists(blotter.getPTSDataType(), columnName);

        // column type 1 is a dynamic column
        if (blotter.getColumnType(columnName) == 1 && !isImmutableColumn) {
            return false;
        }
        return true;
    }

    private void handleCancel() {
        // Only disposes the dialog; it saves nothing and does not revert widgets.
        dialog.dispose();
    }

    private void handleOK() {
        // First extract Column Preferences from GUI
        ColumnPreferences guiColPrefs = null;
        try {
            // A validation failure shows its message and returns without closing, so the user can
            // correct the input and press OK again.
            guiColPrefs = extractColumnPreferences();
        } catch (Exception e) {
            MultiMonitorOptionPane.showMessageDialog(ColumnConfigPanel.this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Save the Column Preferences if they are active
        if (guiColPrefs.isActive()) {

            // only save if they are different from the current ColumnPreferences
            if (!guiColPrefs.equals(columnPrefs)) {

                String msg = "Saving ColumnPreferences for column: " + blotterLayoutType + "/" + columnName;
                Log.info(getClass().getName(), "handleOK", msg);

                // Update the instance variable as well
                columnPrefs = guiColPrefs;

                // save in a separate thread
                new Thread() {
                    public void run() {
                        try {
                            if (blotter.getBlotterManager() != null) {
                                blotter.getBlotterManager().getBlotterPreferencesManager().saveColumnPreferences(columnName, columnPrefs);
                                // The layout refresh is posted back with invokeLater because Swing
                                // components must be updated on the event thread.
                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        blotter.updateBlotterLayout(blotter.getBlotterLayout());
                                    }
                                });
                            } else {
                                ColumnPreferenceManager.getInstance().
                                        saveColumnPreferences(blotterLayoutType, columnName, columnPrefs);

                                SwingUtilities.invokeLater(new Runnable() {
                                    public void run() {
                                        blotter.updateBlotterLayout(blotter.getBlotterLayout());
                                        // On the global-manager path, every open blotter of the
                                        // same data type has its header repainted. Inside this
                                        // loop, the loop variable hides the blotter field.
                                        List<IBlotter> blotters = MainPTSFrame.getInstance().getBlotters(blotter.getPTSDataType());
                                        for (IBlotter blotter : blotters) {
                                            blotter.getTable().getTableHeader().repaint();
                                        }
                                    }
                                });
                            }
                        } catch (Throwable t) {
                            Log.error(getClass().getName(), "handleOK", t);
                        }
                    }
                }.start();
            }
        }
        else {  // not active so must delete existing ColumnPreferences using a separate thread
            // Deletion runs even when nothing was stored for the column, and it is followed by the
            // same layout refresh as a save.
            new Thread() {
                public void run() {
                    try {
                        if (blotter.getBlotterManager() != null) {
                            blotter.getBlotterManager().getBlotterPreferencesManager().deleteColumnPreferences(columnName);
                        } else {
                            ColumnPreferenceManager.getInstance().deleteColumnPreferences(blotterLayoutType, columnName);
                        }
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                blotter.updateBlotterLayout(blotter.getBlotterLayout());
                            }
                        });
                    } catch (Throwable t) {
                        Log.error(getClass().getName(), "handleOK", t);
                    }
                }
            }.start();
        }

        /* Iterate over the column properties components and invoke their
         * onSave() method.
         */
        if (CollectionUtils.isNotEmpty(colPropertiesComponents)) {
            // Extra components save after the save or delete thread has been started, so the two
            // may run at the same time. One failure does not stop the others; the failed labels
            // are collected and reported in a single message.
            boolean isError = false;
            List<String> componentNames = new ArrayList<String>();

            for (AbstractColumnPropertiesComponent instance : colPropertiesComponents) {
                try {
                    instance.onSave(new ColumnPropertiesParams(blotter, columnName));
                } catch (Exception e) {
                    isError = true;
                    componentNames.add(instance.getLabelName());
                    Log.error(getClass().getName(), "handleOK", e);
                }
            }
            if (isError) {
                MultiMonitorOptionPane.showMessageDialog(ColumnConfigPanel.this, "Error in saving the column properties component : " +
                        componentNames, "Error", JOptionPane.ERROR_MESSAGE);
            }
        }

        // dispose the dialog irrespective of saving any changes
        exitDialog();
    }

    /**
     * public method to be called in case the ColumnConfigPanel is not shown
     * as a modal dialog
     *
     * @param basicBlotter the blotter the column belongs to
     * @param layoutType the BlotterLayoutType
     * @param columnName the name of the column
     */
    public void setColumn(BasicBlotter basicBlotter, BlotterLayoutType layoutType, String columnName) {
        // The blotter is stored before the argument checks, so a rejected call still replaces it
        // while the layout type and column stay as they were.
        this.blotter = basicBlotter;

        if (layoutType == null) {
            throw new NullPointerException("Null BlotterLayoutType not allowed.");
        }
        if (columnName == null || columnName.length() == 0) {
            throw new IllegalArgumentException("Empty column name not allowed.");
        }
        this.blotterLayoutType = layoutType;
        this.columnName = columnName;

        if (basicBlotter != null && basicBlotter.getBlotterManager() != null) {
            // A blotter with its own manager keys preferences by column name alone. Otherwise the
            // global manager keys them by blotter number, derived from the layout type, and column
            // name.
            columnPrefs = basicBlotter.getBlotterManager().getBlotterPreferencesManager().getColumnPreferences(columnName);
        } else {
            // get the existing ColumnPreferences for the column from ColumnPreferenceManager
            int blotterNumber = BlotterLayoutManager.getBlotterNumber(layoutType);
            ColumnPreferenceManager colPrefMgr = ColumnPreferenceManager.getInstance();
            columnPrefs = colPrefMgr.getColumnPreferences(blotterNumber, columnName);
        }

        // If the get operation returned null, create a new one
        if (columnPrefs == null) {
            // With nothing stored, a fresh ColumnPreferences supplies the initial widget values.
            columnPrefs = new ColumnPreferences();
        }

        if (CollectionUtils.isNotEmpty(colPropertiesComponents)) {
            for (AbstractColumnPropertiesComponent instance : colPropertiesComponents) {
                // Each extra component loads its own state, with fresh parameters, before the core
                // widgets are filled.
                instance.insertColumnProperties(new ColumnPropertiesParams(basicBlotter, columnName));
            }
        }
        // Display ColumnPreferences in GUI
        insertColumnPreferences(columnPrefs);

        // Must follow insertColumnPreferences. It may clear the pattern for string columns or swap
        // the combo model and reselect the pattern, and the row label can only be updated after it
        // has decided.
        numberFormatPanel.updateFormatPanel(blotter, columnPrefs, columnName);
        numberFormatLabel.setText(numberFormatPanel.getFormatPanelLabel());
    }

    //***************************** PRIVATE METHODS ******************************//

    private ColumnPreferences extractColumnPreferences() throws Exception {
        // Builds a new object from the widgets. Colors, range, pattern, alignment and name are
        // stored even when their check boxes are off, so they come back on the next open.
        ColumnPreferences colPrefs = new ColumnPreferences();
        colPrefs.setCustomForeground(fgColorCheck.isSelected());
        colPrefs.setForegroundColor(fgColorPanel.getSelectedColor());
        colPrefs.setCustomBackground(bgColorCheck.isSelected());
        colPrefs.setBackgroundColor(bgColorPanel.getSelectedColor());
        colPrefs.setBlinking(flashOnChangeCheck.isSelected());
        colPrefs.setUserIcon(userIconCheck.isSelected());

        colPrefs.setProgressBar(progressBarCheck.isSelected());
        // The progress bar range is copied as entered; the minimum is not checked against the
        // maximum.
        colPrefs.setMinimumProgressBarValue(progressBarPanel.getMin());
        colPrefs.setMaximumProgressBarValue(progressBarPanel.getMax());

        boolean formatCheck = numberFormatCheck.isSelected();
        String pattern = numberFormatPanel.getSelectedPattern().trim();
        // The pattern is only validated when its box is checked. An empty pattern fails, and so
        // does one DecimalFormat rejects, such as "0.0.0" with two decimal separators. handleOK
        // then shows the exception message.
        if (formatCheck) {
            if (pattern.length() <= 0) {
                throw new Exception("Empty number pattern");
            } else {
                DecimalFormat format = new DecimalFormat();
                try {
                    format.applyPattern(pattern);
                } catch (Exception e) {
                    // Rewraps the parse failure so handleOK can show its message while keeping the
                    // cause.
                    throw new Exception(e.getMessage(), e);
                }
            }
        }
        colPrefs.setCustomFormat(formatCheck);
        colPrefs.setDecimalPattern(pattern);
        colPrefs.setLocale(numberFormatPanel.getSelectedLocale());
        colPrefs.setCustomAlignment(alignCheck.isSelected());
        colPrefs.setAlignment((String) alignCombo.getSelectedItem());

        // Requires text only when the display-name box is checked; whitespace-only input counts as
        // empty.
        if (displayNameCheck.isSelected() && (displayNameField.getText()== null || displayNameField.getText().trim().length() == 0)){
            throw new Exception("Please enter the DisplayName");
        }
        colPrefs.setCustomDisplayName(displayNameCheck.isSelected());
        colPrefs.setDisplayName(displayNameField.getText());

        // Rejects a display name that clashes with another column's name or display name; see
        // isDisplayNameUnique.
        if (!isDisplayNameUnique(colPrefs)) {
            throw new Exception(displayNameField.getText() + " already exists as Column name or Display Name");

        }
        return colPrefs;
    }

    private void insertColumnPreferences(ColumnPreferences colPrefs) {
        // Mirrors extractColumnPreferences field for field, so a new preference needs a line in
        // both methods.
        fgColorCheck.setSelected(colPrefs.isCustomForeground());
        fgColorPanel.setSelectedColor(colPrefs.getForegroundColor());
        bgColorCheck.setSelected(colPrefs.isCustomBackground());
        bgColorPanel.setSelectedColor(colPrefs.getBackgroundColor());
        flashOnChangeCheck.setSelected(colPrefs.isBlinking());
        userIconCheck.setSelected(colPrefs.isUserIcon());
        progressBarCheck.setSelected(colPrefs.isProgressBar());
        progressBarPanel.setMin(colPrefs.getMinimumProgressBarValue());
        progressBarPanel.setMax(colPrefs.getMaximumProgressBarValue());
        numberFormatCheck.setSelected(colPrefs.isCustomFormat());
        numberFormatPanel.setSelectedPattern(colPrefs.getDecimalPattern());
        numberFormatPanel.setSelectedLocale(colPrefs.getLocale());
        alignCheck.setSelected(colPrefs.isCustomAlignment());
        alignCombo.setSelectedItem(colPrefs.getAlignment());
        displayNameCheck.setSelected(colPrefs.isCustomDisplayName());
        displayNameField.setText(colPrefs.getDisplayName());
    }

    /**
     * Shows a color chooser dialog box.
     * PRE: initialColor != null.
     * @return a java.awt.Color a user-selected color from the dialog box or null if the user pressed cancel.
     */
    private Color showColorChooser(Color initialColor) {
        // Returns null when the user cancels or closes the chooser; otherwise it returns the
        // chosen color, even if it is unchanged.
        JColorChooser colorChooser = new JColorChooser(initialColor);
        int returnValue = MultiMonitorOptionPane.showConfirmDialog(
                ColumnConfigPanel.this,
                colorChooser,
                resourceBundleUtility.getTitle("color_chooser.dialog"),
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE, null);
        if (returnValue == JOptionPane.OK_OPTION) {
            Color color = colorChooser.getColor();
            return color;
        } else {
            return null;
        }
    }

    /**
     * Returns a Map of key (display country and language) : CountryLocale
     * for all locales that have a country.  Locales sharing the same
     * display country are marked as not unique.
     * @return Map of key : CountryLocale References
     */
    private static Map getCountryLocaleMap() {
        Locale[] locales = Locale.getAvailableLocales();
        // Uses two maps. The TreeMap keyed by getKey() is returned for lookups, while the HashMap
        // keyed by display country exists only to detect countries shared by several locales.
        Map countryLocaleMap = new TreeMap();
        Map duplicateMap = new HashMap();
        for (int i = 0; i < locales.length; i++) {
            // Ignore locales without countries
            if (!locales[i].getCountry().equals("")) {
                CountryLocale newValue = new CountryLocale(locales[i]);
                // Locales that differ only by variant produce the same key, so the later one
                // replaces the earlier in the returned map.
                countryLocaleMap.put(newValue.getKey(), newValue);
                // When put returns an earlier entry, both are marked non-unique. With three
                // locales sharing one country, the second marks the first and itself and the third
                // marks the second and itself, so all three end up non-unique.
                CountryLocale oldValue = (CountryLocale) duplicateMap.put(newValue.getDisplayCountry(), newValue);
                if (oldValue != null) {
                    oldValue.setUnique(false);
                    newValue.setUnique(false);
                }
            }
        }
        return countryLocaleMap;
    }

    //************************* INNER CLASSES AND ACTIONS **************************//



    private final Action ACTION_CANCEL = new BasicAction("columnprefs.action.cancel") {
        public void actionPerformed(ActionEvent ae) {
            handleCancel();
        }
    };

    private final Action ACTION_OK = new BasicAction("columnprefs.action.ok") {
        public void actionPerformed(ActionEvent ae) {
            handleOK();
        }
    };

    private boolean isDisplayNameUnique(ColumnPreferences colPrefs) {
        // Only a custom display name is checked. Without a blotter, the name always counts as
        // unique.
        boolean isUnique = true;
        if (colPrefs.isCustomDisplayName()) {
            String displayName = colPrefs.getDisplayName();
            if (blotter != null) {
                // Walks every column of the frozen table and treats each header value as a column
                // name. The local columnName below hides the field, which is reached as
                // this.columnName.
                Enumeration<TableColumn> tableColumns = blotter.getFrozenTable().getAllColumns();
                while (tableColumns.hasMoreElements()) {
                    TableColumn tc = tableColumns.nextElement();
                    if (tc != null) {
                        String columnName = (String)tc.getHeaderValue();
                        // This test does not depend on the current column, so a display name equal
                        // to the edited column's own name is accepted at the first non-null
                        // column. For example, editing "Qty" with display name "Qty" passes.
                        if (this.columnName.equals(displayName)) {
                            isUnique = true;
                            break;
                        }
                        // Keeping the edited column's current display name counts as unique.
                        if (this.columnName.equals(columnName) && displayName.equals(getColumnDisplayName(columnName))) {
                            isUnique = true;
                            break;
                        }
                        // A display name equal to any other column's name or current display name
                        // is rejected. Because each test breaks the loop, the first column that
                        // matches one of the three decides the result.
                        if (displayName.equals(columnName) || displayName.equals(getColumnDisplayName(columnName))) {
                            isUnique = false;
                            break;
                        }
                    }
                }
            }
        }
        return isUnique;
    }

    private String getColumnDisplayName(String colName){
        // Returns colName unchanged unless stored preferences enable a non-null custom display
        // name.
        String displayName = colName;
        if (blotter != null) {
            ColumnPreferences colPrefs = null;
            if (blotter.getBlotterManager() != null) {
                colPrefs = blotter.getBlotterManager().getBlotterPreferencesManager().getColumnPreferencesMap().get(colName);
            } else {
                // This path takes the blotter number from the blotter's own layout type, not from
                // the blotterLayoutType field.
                int blotterNumber = BlotterLayoutManager.getBlotterNumber(blotter.getLayoutType());
                ColumnPreferenceManager colPrefMgr = ColumnPreferenceManager.getInstance();
                colPrefs = colPrefMgr.getColumnPreferences(blotterNumber, colName);
            }
            if (colPrefs != null && colPrefs.isCustomDisplayName() && colPrefs.getDisplayName() != null){
                    displayName = colPrefs.getDisplayName();
            }
        }
        return displayName;
    }

    public void exitDialog() {
        // Closes the dialog without saving; the dialog must already have been shown.
        handleCancel();
    }

    void this_windowClosing(WindowEvent e) {
        // Window-closing handler that closes the dialog through exitDialog.
        exitDialog();
    }

    void cancelButton_actionPerformed(ActionEvent e) {
        // Cancel-button handler that closes the dialog through exitDialog.
        exitDialog();
    }
}
