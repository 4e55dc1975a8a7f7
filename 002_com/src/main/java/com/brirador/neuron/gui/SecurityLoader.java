/*
 * Collects data for securities the caller reports as missing from SecurityMaster, shows them as
 * editable rows in a modal dialog, and on OK saves the checked rows to SecurityMaster and
 * re-registers their symbols with the quote feeds. The table model builds its columns from
 * SecurityMaster's field metadata or a built-in default list, then narrows them and fills default
 * cell values from the SMF entry of the GLOBAL application properties, and always appends a
 * Boolean Add column that marks which rows are saved. Cell edits are parsed straight into the
 * Security objects, and a parse failure raises the errorDisplayed flag, which stops the OK button
 * from starting a save. Saving runs in a SecuritySaver worker behind a non-modal wait dialog: it
 * validates the rows, rejects the whole batch if any symbol is missing from what validateSymbols
 * returns, adds the rest and sets securitiesUpdated and isOK. showDialog blocks until the dialog
 * is disposed and then returns isOK.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Security;
import com.brirador.neuron.client.TableSorter;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.StringUtils;
import com.brirador.utils.SymbolPreferences;
import com.brirador.utils.gui.SwingWorker;
import com.aldavio.plugin.applicationproperties.ApplicationProperties;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * SecurityLoader creates GUI and maintains access to SecurityMaster
 * it shows the symbols which are not in security master and gives user to
 * enter required Fields of those symbols.
 * To Show this we need to call showDialog method.
 * Before Loading the saved SecurityInfomation to SecurityMaster,
 * it is validating enterd data.
 * <p/>
 * Its constructor accepts the symbols or securities which are not available in SecurityMaster.
 * <p/>
 */


public class SecurityLoader extends JPanel implements KeyListener {
    /**
     * Holds the Security rows in insertion order and is wrapped by tSorter, so its row indexes can
     * differ from the table's view indexes once the user sorts.
     */
    private SecurityTableModel tModel;
    private JTable table;
    /**
     * Maps between view rows and model rows, so any view index from the table must go through
     * getModelRow before it reaches tModel.
     */
    private TableSorter tSorter;

    /**
     * Set by whichever showDialog variant was called last; the Cancel button and
     * SecuritySaver.finished dispose it, so neither may run before a showDialog call.
     */
    private javax.swing.JDialog dialog;
    /**
     * Set by setSecurityDataColumnValue when a numeric cell fails to parse and cleared at the
     * start of each setValueAt, so it reflects only the most recent edit; while true, OK does not
     * start a save.
     */
    private boolean errorDisplayed = false;
    /**
     * Reset to false at the start of each save and set to true only after validation passes, which
     * is the signal for finished to close the dialog.
     */
    private boolean securitiesUpdated = false;

    /**
     * Reset to false just before the modal dialog is shown and set to true by a successful save,
     * so showDialog returns false for Cancel, window close or failed saves.
     */
    private boolean isOK;
    JButton OKButton;
    JButton cancelButton;
    JButton addRowButton;
    JButton delRowButton;

    private JScrollPane scrollpane;

    /**
     * Used only when SecurityMaster reports no field metadata or the model constructor fails; the
     * names are upper-cased before use, so they match the upper-case constants in the column
     * lookups.
     */
    private String[] defaultColumnNames = new String[]{
            "Symbol", "CUSIP", "RIC", "Exchange", "Ticker", "SecurityType", "Sector",
            "Industry", "Multiplier", "ExchangeRate", "Currency", "TickSize",
            "PriceMultiplier", "LotSize"
    };

    private SecurityMaster securityMaster = SecurityMaster.getInstance();
    /**
     * Remembers whether the caller enabled AddRow and DeleteRow, so diasbleEnableButtons
     * re-enables them after a failed save only when they were enabled before.
     */
    private boolean addRemoveButtonStatus = false;

    /**
     * Constructor accepts Symbols which are not available in SMF
     *
     * @param symbols
     */
    public SecurityLoader(String[] symbols) {

        ArrayList list;
        // A null or empty array yields an empty table; otherwise each symbol becomes a new
        // Security holding only that symbol.
        if (symbols != null && symbols.length > 0) {
            list = new ArrayList(symbols.length);

            for (int i = 0; i < symbols.length; i++) {
                list.add(new Security(symbols[i]));
            }
        } else {
            list = new ArrayList();
        }

        initialize(list);

    }

    /**
     * This Constructor accepts ArrayList of securities which are not available in SMF,
     *
     * @param securities contains ArrayList of securities information which are not available in SMF
     */
    public SecurityLoader(ArrayList securities) {
        // The list is not copied: the model keeps this reference, so AddRow, DeleteRow and Cancel
        // change the caller's list directly.
        if (securities == null) {
            securities = new ArrayList();
        }

        initialize(securities);
    }

    /**
     * The model must exist before the sorter and table, and getButtonPanel must run before
     * disableEnableAddDeleteButtons, because that method dereferences the button fields it
     * creates.
     */
    private void initialize(ArrayList securities) {


        setBackground(new Color(SystemColor.menu.getRGB()));
        setLayout(new BorderLayout(0, 0));

        JLabel infoLabel;

        tModel = new SecurityTableModel(securities);
        // Makes the Symbol column read-only by default; callers can change this later through
        // enableSymbolEdit.
        tModel.enableSymbolEdit(false);

        tSorter = new TableSorter(tModel);

        table = new JTable(tSorter);

        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowHeight(18);
        // Lets clicks on a header sort the table through the sorter, which is why row indexes are
        // translated on delete.
        tSorter.addMouseListenerToHeaderInTable(table);

        table.setPreferredScrollableViewportSize(new Dimension(800, 100));

        scrollpane = new JScrollPane(table);
        Dimension d = table.getPreferredSize();
        table.setBounds((getBounds().width - d.width) / 2,
                (getBounds().height - d.height) / 2, d.width, d.height);
        infoLabel = new JLabel("The following Symbols are not in SecurityMaster. " +
                "Would you like to add?");

        add(infoLabel,
                BorderLayout.NORTH);

        add(scrollpane,
                BorderLayout.CENTER);

        add(getButtonPanel(),
                BorderLayout.SOUTH);

        // AddRow and DeleteRow start disabled and stay so until activateAddDeleteButtons(true) is
        // called.
        disableEnableAddDeleteButtons(false);

        // Scrolls back to the top-left cell so the first rows and the Symbol column are visible
        // when the dialog opens.
        scrollpane.getViewport().setViewPosition(new Point(0, 0));
    }

    /**
     * Builds the four buttons and wires their actions; the button fields are assigned here, so
     * nothing may touch them before this runs.
     */
    private JPanel getButtonPanel() {
        JPanel buttonPanel = new JPanel();

        addRowButton = new JButton("AddRow");
        addRowButton.setMnemonic('A');
        addRowButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // New rows start with an empty Security and are marked as accepted by addRow, so
                // they are saved unless the user unticks Add.
                tModel.addRow(new Security());
            }
        });
        buttonPanel.add(addRowButton);

        delRowButton = new JButton("DeleteRow");
        delRowButton.setMnemonic('D');
        delRowButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // getSelectedRow returns a view index, or -1 when nothing is selected, in which
                // case nothing is removed.
                int row = table.getSelectedRow();
                if (row != -1) {
                    // Converts the sorted view row to the model row, so the row the user sees
                    // selected is the one removed.
                    tModel.removeRow(tSorter.getModelRow(row));
                }
            }
        });
        buttonPanel.add(delRowButton);

        OKButton = new JButton("OK");
        OKButton.setMnemonic('O');
        OKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // Committing an open cell editor first pushes the pending text through setValueAt,
                // so a bad value sets errorDisplayed before the check below.
                if (table.getCellEditor() != null)
                    table.getCellEditor().stopCellEditing();

                if (!errorDisplayed)
                    loadSecurities();
            }
        });

        buttonPanel.add(OKButton);

        cancelButton = new JButton("Cancel");
        cancelButton.setMnemonic('C');
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Clears the shared list and the accepted set before closing, so a Cancel leaves
                // the caller's list empty and isOK stays false.
                tModel.removeAll();
                dialog.dispose();
            }
        });

        buttonPanel.add(cancelButton);

        return buttonPanel;
    }

    /**
     * This method show the dailog data which contains list of securities those are not available
     * in SecurityMaster
     *
     * @return boolean
     */
    public boolean showDialog() {
        // The parent frame is looked up from this panel's own ancestors, so the result depends on
        // where the panel sits when this is called.
        Frame f = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
        dialog = new AldavioJDialog(f, "Opening Positions", true);
        dialog.setTitle("Symbol Information");
        // Uses the older add(String, Component) form, which places the panel in the BorderLayout
        // center region of the content pane.
        dialog.getContentPane().add("Center", this);

        dialog.addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                // Gives OK the initial focus so the user can confirm without clicking.
                OKButton.requestFocus();
            }

            // The empty handler adds nothing on close, so the X button falls back on the dialog's
            // default close operation and isOK keeps its reset value.
            public void windowClosing(WindowEvent event) {
            }


        });

        dialog.pack();

        // Must be reset before show(), since the modal call blocks here and only a successful save
        // in the worker flips it to true.
        isOK = false;


        // Blocks until the dialog is disposed by Cancel or by a successful save in
        // SecuritySaver.finished.
        dialog.show();

        return isOK;
    }

    /**
     * This method show the dailog data which contains list of securities those are not available
     * in SecurityMaster
     *
     * @return boolean
     */
    public boolean showDialog(Component parent) {

        // Uses the parent directly when it is itself a Frame; otherwise it searches the parent's
        // ancestors for one.
        Frame frame = parent instanceof Frame
                ? (Frame) parent
                : (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);


        dialog = new AldavioJDialog(frame, "Opening Positions", true);

        dialog.setTitle("Symbol Information");
        dialog.getContentPane().add("Center", this);
        dialog.pack();

        // Centres the dialog over the given component; this runs after pack so the final size is
        // known.
        dialog.setLocationRelativeTo(parent);

        // Removing the listener before adding it keeps Enter and Escape from firing twice when
        // showDialog is called more than once on the same loader.
        dialog.addKeyListener(this);
        OKButton.removeKeyListener(this);
        OKButton.addKeyListener(this);
        cancelButton.removeKeyListener(this);
        cancelButton.addKeyListener(this);

        dialog.addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {

                OKButton.requestFocus();
            }

            public void windowClosing(WindowEvent event) {
            }
        });

        // Reset before the modal show for the same reason as in the no-argument variant.
        isOK = false;

        dialog.show();

        return isOK;
    }

    /**
     * Reports whether the most recent save passed validation and reached SecurityMaster; it is
     * false before any save and after a failed one.
     */
    public boolean securityMasterUpdated() {
        return securitiesUpdated;
    }

    /**
     * Validates data and load valid symbols with given fields to the SecurityMaster
     */
    private void loadSecurities() {
        // Cleared first so a failed save leaves the flag false and finished keeps the dialog open.
        securitiesUpdated = false;
        // Only rows whose Add box is ticked are saved, in model order rather than the order shown
        // after sorting.
        Security[] securities = tModel.getCheckedSecurities();

        // Disables OK and Cancel (and AddRow and DeleteRow if they were activated) so no second
        // save or cancel can start while the worker runs.
        diasbleEnableButtons(false);
        JOptionPane jOptionPane = new JOptionPane(
                "Validating and Saving Securities to SecurityMaster. Please wait.....");

        JDialog jd = jOptionPane.createDialog(SecurityLoader.this, "Status");
        // Non-modal so setVisible returns at once and the worker can be started; finished hides
        // and disposes it.
        jd.setModal(false);

        jd.setVisible(true);

        // construct runs validateAndAddSecurity, and its result, null or the Throwable caught, is
        // what finished reads back through get().
        new SecuritySaver(jd, securities).start();
    }

    /**
     * Any exception thrown here aborts the save before SecurityMaster is touched; SecuritySaver
     * turns it into an error dialog and leaves isOK and securitiesUpdated false.
     */
    private void validateAndAddSecurity(Security[] securities) throws Exception {

        validateEnteredSecurityData(securities);

        // Symbols are collected up front so the same list can be passed to both quote
        // re-registration calls after the add.
        ArrayList<String> lArrayList = new ArrayList<String>();
        for(int i=0, length = securities.length; i < length; i++) {
            lArrayList.add(securities[i].symbol);
        }

        Security[] validSecurities = null;

        // A non-empty result here means validateSymbols left some symbols out of its returned
        // array; the whole batch is then refused with those symbols listed, so none are added.
        validSecurities = findValidSecuritiesToAdd(securities);
        // addition of already added securities should not be allowed
        if (validSecurities != null
                && validSecurities.length > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("Following Symbols are already present in the SMF. ");
            sb.append("[ ");
            boolean isFirst = true;
            for(Security sec : validSecurities) {
                if(isFirst)
                    isFirst = false;
                else
                    sb.append(", ");

                sb.append(sec.getSymbol());
            }
            sb.append(" ]");
            throw new Exception(sb.toString());
        }

        // With no checked rows nothing is added or re-registered, yet the save still counts as a
        // success and the dialog closes.
        if (securities.length > 0) {
            securityMaster.addSecurity(securities);

            securitiesUpdated = true;
            isOK = true;

            String[] lSymbols = lArrayList.toArray(new String[0]);

            // Both quote sources are re-registered with the same symbols, taken as entered in the
            // rows.
            QuoteProvider.reRegister(lSymbols);
            QuoteManager.getInstance().reRegisterSymbols(lSymbols);
        } else
            securitiesUpdated = true;
        // Sits outside the else, so isOK becomes true on both paths once validation has passed.
        isOK = true;
    }

    /**
     * Stops at the first bad row, so each message describes only the first problem found and names
     * no row.
     */
    private void validateEnteredSecurityData(Security[] securities) throws Exception {

        Set<String> securitySet = new HashSet<String>();

        for (Security security : securities) {
            // 1. Symbol Should not be empty.
            if (security.symbol == null || "".equals(security.symbol.trim()))
                throw new Exception("Symbol is not entered in some rows");

            // Duplicates are compared after trimming and applying SymbolPreferences, so for
            // example " IBM" and "IBM" both become "IBM" and are reported as duplicates.
            String symbol = SymbolPreferences.applyPreference(security.symbol.trim());
            // 2. Validate for duplicate symbol in the table by using Set
            if (securitySet.contains(symbol))
                throw new Exception("Duplicate Symbol column value in some rows.");
            else
                securitySet.add(symbol);

            // Validate if Ticker is empty
            if (security.getTickerSymbol() == null || "".equals(security.getTickerSymbol().trim()))
                throw new Exception("Ticker is not entered in some rows");
        }
    }

    /**
     * Finds the securities whose symbols SecurityMaster does not report as invalid.
     * If no symbol is reported invalid, all securities are returned.
     * If only some symbols are reported invalid, the remaining securities are returned.
     * If all symbols are reported invalid, null is returned.
     *
     * @param securities - arrays of securities to be checked
     */
    private Security[] findValidSecuritiesToAdd(Security[] securities) {


        // Logs at notice level each time a save reaches the SecurityMaster check.
        com.brirador.utils.Log.notice(getClass().getName(),
                "findValidSecurities", "Finding valid securities.");


        // Collected in the same order as securities, so the array lengths match one for one.
        String[] symbolArr = new String[securities.length];
        int i = 0;
        for (Security security : securities) {
            symbolArr[i++] = security.getSymbol();
        }

        // symbols reported invalid by SecurityMaster
        String[] invalidSymbols = securityMaster.validateSymbols(symbolArr);


        // Choosing the branch compares counts only: with 3 symbols and 1 returned as invalid, 3 >
        // 1 and the 2 others are returned; with 3 returned, null comes back.
        if (invalidSymbols == null) { // no symbol reported invalid
            return securities;
        } else if (symbolArr.length > invalidSymbols.length) {// some symbols reported invalid
            // A set gives a constant-time membership check for each security below.
            Set<String> invalidSymbolSet = new HashSet<String>();
            for (String invalidSec : invalidSymbols)
                invalidSymbolSet.add(invalidSec);

            List<Security> validSecurityList = new ArrayList<Security>();
            for (Security security : securities) {
                if (!invalidSymbolSet.contains(security.getSymbol())) {
                    validSecurityList.add(security);
                }
            }
            return validSecurityList.toArray(new Security[validSecurityList.size()]);
        } else { // all symbols reported invalid
            return null;
        }
    }

    /**
     * Table model over a list of Security objects plus a map used as a set of accepted rows;
     * columns are looked up by name, and every name except Add is compared upper-case.
     */
    class SecurityTableModel extends AbstractTableModel {

        /**
         * Replaced by the constructor argument and shared with the loader's caller rather than
         * copied.
         */
        private List securities = new ArrayList();
        /**
         * Used as a set: keys are the accepted Security objects and values are always null, so
         * lookups rely on Security's equals and hashCode.
         */
        private HashMap acceptedSecurities = new HashMap();
        /**
         * Column names in display order; Add is always the last entry whichever branch of the
         * constructor built the array.
         */
        private String[] colNames = null;
        /**
         * Model column indexes whose cells are read-only; an empty set leaves every column
         * editable.
         */
        private Set<Integer> nonEditableColumnSet = new HashSet<Integer>();

        /**
         * All rows start accepted; defaults from the properties are then written into every row
         * through setSecurityDataColumnValue, so a bad numeric default shows an error dialog and
         * sets errorDisplayed during construction.
         */
        public SecurityTableModel(List<Security> securities) {

            try {
                this.securities = securities;

                int size = securities.size();

                for (int i = 0; i < size; i++) {
                    acceptedSecurities.put(securities.get(i), null);
                }

                //Get All the SMF MetaData Columns
                List<String> metaDataColumns = SecurityMaster.getInstance().getSecurityFields();
                // Logs the raw field list returned by SecurityMaster before any fallback is
                // applied.
                Log.info(getClass().getName(), "getSecurityFields()", " SMF Meta Data " + metaDataColumns);

                Log.info(getClass().getName(), "SecurityTableModel()", " Total SMF Meta Data Columns retrieved " + (metaDataColumns == null ? 0 : metaDataColumns.size()));

                //If no meta data columns SMF then add default columns to table columns
                if (metaDataColumns == null || metaDataColumns.size() == 0) {
                    //Get List of Default Columns
                    metaDataColumns = new ArrayList<String>();
                    for (int i = 0; i < defaultColumnNames.length; i++) {
                        metaDataColumns.add(defaultColumnNames[i].toUpperCase());
                    }
                    Log.info(getClass().getName(), "SecurityTableModel() ", " Default Columns added as no SMF MetaData found " + metaDataColumns.size());

                }

                //Set All the Table Columns as Meta Data Columns.Columns which are matching with the columns of properties file will be shown
                List<String> tableColumns = new ArrayList<String>(metaDataColumns);


                //Getting the GLOBAL GUI data from the Service using ApplicationProperties API.
                Map<String, Properties> applicationProperties = ApplicationProperties.getInstance().getEffectiveData("GLOBAL");

                //Using the GLOBAL and applicationID=SMF data get list of default values and Columns
                if (applicationProperties != null) {

                    // Only the entry keyed SMF is read; its keys name fields whose default values
                    // are set, and a columns key, when present, lists the columns to show.
                    Properties configurableProperties = applicationProperties.get("SMF");

                    if (configurableProperties != null) {

                        //Get Default Values for the perticular Columns
                        Set defaultValuesSet = configurableProperties.entrySet();

                        //iterate through all Default Values. DefaultValues contains the entries where the lhs of entry is specified as Smf Metadata field.
                        for (Iterator iterator = defaultValuesSet.iterator();
                             iterator.hasNext(); ) {
                            // The Properties entry set is raw, so this unchecked cast assumes
                            // string keys and values; the value is later passed on as the cell
                            // value.
                            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                            String key = entry.getKey();
                            if (key != null && !key.equals("")) {
                                key = key.trim();
                                key = key.toUpperCase();
                                // The key has already been upper-cased at this point.
                                if (key.equals("columns"))
                                    continue;

                                String value = "";
                                for (int i = 0; i < metaDataColumns.size(); i++) {
                                    String column = metaDataColumns.get(i);
                                    // The comparison ignores the case of the metadata name, but
                                    // the value is stored under the metadata name exactly as
                                    // SecurityMaster gave it.
                                    if (key.equals(column.toUpperCase())) {
                                        //Check for metadata column for matching. Sometime Default values may have key which is not available in SMF Metadata
                                        value = entry.getValue();
                                        //Setting Default value to respective column in each security row in table
                                        for (Security security : securities) {
                                            // Runs once for every row, so every security starts
                                            // with the same default in this column.
                                            setSecurityDataColumnValue(security, column, value);
                                        }
                                    }
                                }


                            }
                        }

                        //if columns are defined
                        if (configurableProperties.containsKey("columns")) {
                            // A columns entry replaces the full metadata list rather than adding
                            // to it, and its order becomes the display order.
                            tableColumns = new ArrayList<String>();
                            String configurableColumnValues = (String) configurableProperties.get("columns");

                            // For example, the value "symbol, ticker,Foo" yields SYMBOL and TICKER
                            // if the metadata holds those names, while FOO is dropped.
                            StringTokenizer stringTokenizer = new StringTokenizer(configurableColumnValues, ",");
                            while (stringTokenizer.hasMoreTokens()) {
                                String columnName = stringTokenizer.nextToken();
                                if (columnName != null && !columnName.equals("")) {
                                    columnName = columnName.trim();
                                    columnName = columnName.toUpperCase();
                                    // contains is exact, so a configured name is kept only if the
                                    // metadata list holds it in upper case.
                                    if (metaDataColumns.contains(columnName)) {
                                        tableColumns.add(columnName);
                                        Log.info(getClass().getName(), "configurableColumns", " Columns :" + columnName);
                                    }
                                }
                            }
                        } else
                            Log.info(getClass().getName(), "SecurityTableModel()", " No Data found or defined for the applicationID-SMF");

                    } else
                        Log.info(getClass().getName(), "SecurityTableModel()", " No default Columns found or defined for the applicationID-SMF");
                } else
                    Log.info(getClass().getName(), "SecurityTableModel()", " No Effective Data found for the user GLOBAL");

                //Adding the Add column to add the row while adding or remobing the rows
                tableColumns.add("Add");
                // Add always comes last and, unlike the other names, is matched case-sensitively
                // in the value lookups. If anything above throws, the exception is logged and the
                // default columns plus Add are used.
                colNames = tableColumns.toArray(new String[tableColumns.size()]);
            } catch (Exception e) {
                // Logged at info level, not as an error, and the table then opens with the
                // fallback columns.
                Log.info(getClass().getName(), "SecurityTableModel", e);
                if (colNames == null) {
                    List<String> fallbackColumns = new ArrayList<String>();
                    for (String name : defaultColumnNames)
                        fallbackColumns.add(name.toUpperCase());
                    fallbackColumns.add("Add");
                    colNames = fallbackColumns.toArray(new String[fallbackColumns.size()]);
                }
            }
        }

        /**
         * Maps a column name to a Security getter; names outside the fixed list are read with
         * getValue, and any exception or null result becomes an empty string.
         */
        private Object getSecurityDataColumnValue(Security security, String columnName) {

            Object columnValue = null;

            try {

                if (columnName.equals(""))
                    columnValue = "";
                // The chain compares against upper-case constants, so only Add is matched in mixed
                // case.
                if (columnName.equals("Symbol".toUpperCase()))
                    columnValue = security.getSymbol();
                else if (columnName.equals("Cusip".toUpperCase()))
                    columnValue = security.getCusip();
                else if (columnName.equals("Ric".toUpperCase()))
                    columnValue = security.getRIC();
                else if (columnName.equals("Exchange".toUpperCase()))
                    columnValue = security.getExchange();
                else if (columnName.equals("Ticker".toUpperCase()))
                    columnValue = security.getTickerSymbol();
                else if (columnName.equals("SecurityType".toUpperCase()))
                    columnValue = "" + security.getSecurityType();
                else if (columnName.equals("Sector".toUpperCase()))
                    columnValue = "" + security.getSector();
                else if (columnName.equals("Industry".toUpperCase()))
                    columnValue = "" + security.getIndustry();
                else if (columnName.equals("Multiplier".toUpperCase()))
                    columnValue = "" + security.getMultiplier();
                else if (columnName.equals("ExchangeRate".toUpperCase()))
                    columnValue = "" + security.getExchangeRate();
                else if (columnName.equals("Currency".toUpperCase()))
                    columnValue = "" + security.getCurrency();
                else if (columnName.equals("TickSize".toUpperCase()))
                    columnValue = getRidOfTrailingZeroInDisplayTickSize("" + security.getSmfTickSize());
                else if (columnName.equals("PriceMultiplier".toUpperCase()))
                    columnValue = "" + security.getPriceMultiplier();
                else if (columnName.equals("LotSize".toUpperCase()))
                    columnValue = "" + security.getLotSize();
                else if (columnName.equals("DisplayName".toUpperCase()))
                    columnValue = "" + security.getDisplayName();
                else if (columnName.equals("Add"))
                    columnValue = acceptedSecurities.containsKey(security);

                else
                    columnValue = security.getValue(columnName);

            } catch (Exception e) {
                Log.error(getClass().getName(), "getSecurityDataColumnValue", e);
            }

            // Ensures the table never receives null, so renderers and getColumnClass always get an
            // object.
            if (columnValue == null)
                columnValue = "";
            return columnValue;
        }

        /**
         * Strips every trailing zero and then restores one after a bare point: "1.0" becomes "1."
         * and then "1.0", while "0.0100" becomes "0.01".
         */
        private String getRidOfTrailingZeroInDisplayTickSize(final String tickSizeString) {
            String regex = "0*$";
            String replacement = "";
            String retTickSizeString = tickSizeString.replaceAll(regex, replacement);
            if (retTickSizeString.endsWith("."))
                retTickSizeString = retTickSizeString + "0";

            return retTickSizeString;
        }

        /**
         * Every cell of an empty model answers a plain Object, which getColumnClass turns into
         * Object.class for each column.
         */
        public Object getValueAt(int row, int col) {

            if (securities.size() == 0)
                return new Object();

            // row is a model index; the sorter translates view rows before they reach this method.
            Security sec = (Security) securities.get(row);
            Object columnValue = null;

            if (sec != null) {
                columnValue = getSecurityDataColumnValue(sec, getColumnName(col));
            }

            return columnValue;
        }

        /**
         * Marks every row in the new list as accepted but does not clear entries left from the
         * previous list.
         */
        public void setModel(List secList) {
            securities = secList;

            int size = securities.size();

            for (int i = 0; i < size; i++) {
                acceptedSecurities.put(securities.get(i), null);
            }

            fireTableDataChanged();
        }

        /**
         * Returns 0 when the list is null, so the table shows no rows instead of failing.
         */
        public int getRowCount() {
            if (securities != null)
                return securities.size();

            return 0;
        }

        public int getColumnCount() {
            return colNames.length;
        }

        public String getColumnName(int col) {
            return colNames[col];
        }

        /**
         * The class is taken from the first row's value, so it is String for most columns and
         * Boolean for Add, or Object when there are no rows.
         */
        public Class getColumnClass(int col) {
            return getValueAt(0, col).getClass();
        }

        /**
         * Returns the live list, so changes made through it bypass the table events.
         */
        public List getSource() {
            return securities;
        }

        /**
         * Clears errorDisplayed before parsing, so a valid edit lifts the block on OK left by an
         * earlier bad edit.
         */
        public void setValueAt(Object value, int row, int col) {

            Security security = getRow(row);

            errorDisplayed = false;

            String columnName = getColumnName(col);

            setSecurityDataColumnValue(security, columnName, value);
        }

        /**
         * Casts each value to String except for Add, which expects a Boolean; on a parse failure
         * the field keeps its old value and an error dialog is shown.
         */
        private void setSecurityDataColumnValue(Security security, String columnName, Object value) {
            if (columnName.equals("Symbol".toUpperCase())) {
                // SymbolPreferences is applied on entry, so the stored symbol may differ from the
                // text typed.
                security.symbol = SymbolPreferences.applyPreference((String) value);
            } else if (columnName.equals("Cusip".toUpperCase())) {
                security.cusip = (String) value;
            } else if (columnName.equals("Ric".toUpperCase())) {
                security.ricCode = (String) value;
            } else if (columnName.equals("Exchange".toUpperCase())) {
                security.exchange = (String) value;
            } else if (columnName.equals("Ticker".toUpperCase())) {
                security.tickerSymbol = (String) value;
            } else if (columnName.equals("SecurityType".toUpperCase())) {
                try {
                    // Integer.parseInt rejects surrounding spaces, so the text is trimmed before
                    // parsing.
                    security.securityType = Integer.parseInt(((String) value).trim());
                } catch (Exception e) {
                    errorDisplayed = true;
                    showMessage("Invalid SecurityType for Symbol: " +
                            security.symbol + ". Use 1-Equity, 2-Future, 3-Index.");
                }
            } else if (columnName.equals("Sector".toUpperCase())) {
                security.setSector((String) value);
            } else if (columnName.equals("Industry".toUpperCase())) {
                security.setIndustry((String) value);
            } else if (columnName.equals("Multiplier".toUpperCase())) {
                try {
                    security.setMultiplier(Double.parseDouble((String) value));
                } catch (Exception e) {
                    errorDisplayed = true;
                    showMessage("Invalid multiplier for Symbol: " + security.symbol);
                }
            } else if (columnName.equals("ExchangeRate".toUpperCase())) {
                try {
                    security.setExchangeRate(Double.parseDouble((String) value));
                } catch (Exception e) {
                    errorDisplayed = true;
                    showMessage("Invalid exchange rate for Symbol: " + security.symbol);
                }
            } else if (columnName.equals("Currency".toUpperCase())) {
                security.setCurrency((String) value);
            } else if (columnName.equals("TickSize".toUpperCase())) {
                try {
                    security.setTickSize(Double.parseDouble((String) value));
                } catch (Exception e) {
                    errorDisplayed = true;
                    showMessage("Invalid tick size for Symbol: " + security.symbol);
                }
            } else if (columnName.equals("PriceMultiplier".toUpperCase())) {
                try {
                    security.setPriceMultiplier(Double.parseDouble((String) value));
                } catch (Exception e) {
                    errorDisplayed = true;
                    showMessage("Invalid Price Multiplier for Symbol: " + security.symbol);
                }
            } else if (columnName.equals("LotSize".toUpperCase())) {
                try {
                    security.setLotSize(Integer.parseInt((String) value));
                } catch (Exception e) {
                    errorDisplayed = true;
                    showMessage("Invalid Lot Size for Symbol: " + security.symbol);
                }
            } else if (columnName.equals("DisplayName".toUpperCase())) {
                security.setDisplayName((String) value);
            } else if (columnName.equals("Add")) {
                // Ticking re-adds the row to the accepted set and unticking removes it, which
                // decides whether getCheckedSecurities returns it.
                Boolean accept = (Boolean) value;

                if (accept.booleanValue())
                    acceptedSecurities.put(security, null);
                else
                    acceptedSecurities.remove(security);
            } else
                security.setValue(columnName, (String) value);

        }

        /**
         * Editability depends only on the column; every row of a column shares the same setting.
         */
        public boolean isCellEditable(int row, int col) {

            if (nonEditableColumnSet.contains(col)) {
                return false;
            }
            return true;
        }

        /**
         * The row is appended and accepted before the insert event fires, so the table sees a
         * consistent model.
         */
        public void addRow(Security security) {
            securities.add(security);
            acceptedSecurities.put(security, null);

            // indexOf finds the first element equal to the new security, which is the appended row
            // unless an equal one is already in the list.
            fireTableRowsInserted(securities.indexOf(security),
                    securities.indexOf(security));
        }

        public Security getRow(int index) {
            return (Security) securities.get(index);
        }

        /**
         * Removes the row from the list and the accepted set in one step, then tells the table
         * which model row vanished.
         */
        public void removeRow(int index) {
            acceptedSecurities.remove(securities.remove(index));

            fireTableRowsDeleted(index, index);
        }

        /**
         * Walks the list rather than the map, so the result keeps table model order and holds only
         * ticked rows.
         */
        public Security[] getCheckedSecurities() {
            ArrayList list = new ArrayList();
            Object obj;

            int size = securities.size();

            for (int i = 0; i < size; i++) {
                obj = securities.get(i);

                if (acceptedSecurities.containsKey(obj)) {
                    list.add(obj);
                }
            }

            return (Security[]) list.toArray(new Security[list.size()]);
        }

        /**
         * Clears the list held by the model, which is the same list object the loader was built
         * with.
         */
        public void removeAll() {
            securities.clear();

            acceptedSecurities.clear();

            fireTableDataChanged();
        }

        private String[] setColumnAsEditable(String[] columnNames) {
            return setColumnAsEditableOrNonEditable(columnNames, true);
        }

        private String[] setColumnAsNonEditable(String[] columnNames) {
            return setColumnAsEditableOrNonEditable(columnNames, false);
        }

        /**
         * The Symbol column is the one whose name SecurityMaster.getColumnName(1) returns; the
         * result is true only if the read-only set actually changed.
         */
        private boolean enableSymbolEdit(boolean flag) {
            String symbolColName = SecurityMaster.getColumnName(1);
            List<String> colNamesList = Arrays.asList(colNames);

            boolean returnValue;
            int colIndex = colNamesList.indexOf(symbolColName);
            if (flag)
                returnValue = nonEditableColumnSet.remove(colIndex);
            else returnValue = nonEditableColumnSet.add(colIndex);
            return returnValue;
        }

        /**
         * Selectively set the column/s as editable/non-editable.
         * If the column is Symbol, do not allow it to be set editable/non-editable.
         *
         * @param columnNames list containing column names which are to be affected.
         * @param asEditable  true if the columns have to be set as editable and false otherwise
         * @return list of columns names which are invalid.
         */
        private String[] setColumnAsEditableOrNonEditable(String[] columnNames, boolean asEditable) {
            // Null or empty input does nothing; blank names are skipped, and the Symbol column and
            // names not in colNames are returned as invalid without being changed.
            if (columnNames != null && columnNames.length > 0) {
                List<String> invalidList = new ArrayList<String>();
                List<String> colNamesList = Arrays.asList(colNames);
                String symbolColName = SecurityMaster.getColumnName(1);
                for (int i = 0; i < columnNames.length; i++) {
                    String columnName = columnNames[i];
                    if (!StringUtils.isNullOrWhitespace(columnName)) {
                        columnName = columnName.trim();
                        // contains is case-sensitive, so names must be given upper-case, as stored
                        // in colNames, except for Add.
                        if (colNamesList.contains(columnName) && !symbolColName.equals(columnName)) {
                            int colIndex = colNamesList.indexOf(columnName);
                            if (asEditable)
                                nonEditableColumnSet.remove(colIndex);
                            else nonEditableColumnSet.add(colIndex);
                        } else
                            invalidList.add(columnName);
                    }
                }
                // Returns null rather than an empty array when every name was applied.
                if (invalidList.size() > 0) {
                    return invalidList.toArray(new String[invalidList.size()]);
                } else
                    return null;
            }
            return null;
        }
    }

    /**
     * Required by KeyListener; the dialog acts on key release only.
     */
    @Override
    public void keyPressed(KeyEvent event) {
    }

    /**
     * Registered only by showDialog(Component) on the dialog and the OK and Cancel buttons, where
     * Escape and Enter press Cancel and OK.
     */
    @Override
    public void keyReleased(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            // doClick shows the press for 5 milliseconds and then fires the button's action
            // listeners.
            cancelButton.doClick(5);
        } else if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            OKButton.doClick(5);
        }
    }

    /**
     * Required by KeyListener and left empty.
     */
    @Override
    public void keyTyped(KeyEvent event) {
    }

    /**
     * Modal error box over this panel; it is used for cell parse errors and for save failures.
     */
    private void showMessage(String msg) {
        JOptionPane.showMessageDialog(this, msg, "Error",
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Always throws, with the symbol list in the message; it throws a plain Throwable, so callers
     * must catch Throwable rather than Exception.
     */
    public static void throwInvalidSymbolError(String[] symbols) throws Throwable {
        StringBuffer sb = new StringBuffer();

        // An empty array adds no names, giving the message " not in Security Master".
        int count = symbols.length;

        for (int j = 0; j < count; j++) {
            sb.append(symbols[j]);

            // At most twelve symbols are listed. At j = 11 the twelfth name is appended, then
            // ",..." if more remain and the loop stops, so 20 symbols show twelve names followed
            // by ",...".
            if (j > 10 && j < count - 1) {
                sb.append(",...");
                break;
            }

            if (j < count - 1) {
                sb.append(",");
            }
        }

        sb.append(" not in Security Master");

        throw new Throwable(sb.toString());
    }

    /**
     * Delegates to the model; names must match the stored column names, and any that do not are
     * returned.
     */
    public String[] setSecurityColumnAsEditable(String[] columnNames) {
        return tModel.setColumnAsEditable(columnNames);
    }

    /**
     * Same rules as setSecurityColumnAsEditable, but the named columns become read-only.
     */
    public String[] setSecurityColumnAsNonEditable(String[] columnNames) {
        return tModel.setColumnAsNonEditable(columnNames);
    }

    /**
     * Passing true makes the Symbol column editable and false makes it read-only again.
     */
    public boolean enableSymbolEdit(boolean flag) {
        return tModel.enableSymbolEdit(flag);
    }

    /**
     * Enables or disables AddRow and DeleteRow now and records the choice for the re-enable after
     * a failed save.
     */
    public boolean activateAddDeleteButtons(boolean flag) {
        addRemoveButtonStatus = flag;
        disableEnableAddDeleteButtons(flag);
        return addRemoveButtonStatus;
    }

    /**
     * OK and Cancel always follow the flag, while AddRow and DeleteRow follow it only when
     * activated.
     */
    private void diasbleEnableButtons(boolean flag) {
        OKButton.setEnabled(flag);
        cancelButton.setEnabled(flag);

        if (addRemoveButtonStatus) {
            disableEnableAddDeleteButtons(flag);
        }
    }

    /**
     * Called directly by initialize, by activateAddDeleteButtons and by diasbleEnableButtons.
     */
    private void disableEnableAddDeleteButtons(boolean flag) {
        addRowButton.setEnabled(flag);
        delRowButton.setEnabled(flag);
    }

    /**
     * Runs one save; it holds the wait dialog to close and the checked securities captured when OK
     * was pressed.
     */
    private class SecuritySaver extends SwingWorker {
        JDialog pleaseWait;
        Security[] securities;

        public SecuritySaver(JDialog jd, Security[] securities) {
            pleaseWait = jd;
            this.securities = securities;
        }

        /**
         * Catches Throwable so any failure, including the batch rejection messages, reaches
         * finished as the result instead of escaping the worker.
         */
        public Object construct() {
            Object o = null;
            try {
                validateAndAddSecurity(securities);
            } catch (Throwable e) { // in case of exception set the error message
                Log.error("SecurityLoader - SecuritySaver", "construct", e);
                o = e;
            }
            return o;
        }


        /**
         * Closes the wait dialog first, then shows any error and re-enables the buttons, or closes
         * the main dialog when the save succeeded.
         */
        public void finished() {
            if (pleaseWait != null) {
                pleaseWait.setVisible(false);
                pleaseWait.dispose();
            }

            // get() returns what construct returned, which is null on success or the Throwable it
            // caught.
            Throwable e = (Throwable) get();

            // show the error message dialog
            if (e != null) {
                String msg = e.getMessage();

                // An exception with no usable message falls back to a fixed text, so the user
                // never sees an empty error box.
                if (msg == null || msg.trim().equals("")) {
                    msg = "Problem saving securities to SecurityMaster";
                }

                diasbleEnableButtons(true);

                showMessage(msg);
            }

            // After a failed save the flag stays false, so the dialog stays open for the user to
            // correct the rows.
            if (securitiesUpdated == true) {
                dialog.dispose();
            }

        }
    }
}
