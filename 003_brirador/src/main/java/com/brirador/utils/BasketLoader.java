/*
 * Builds trading baskets and saves each one either to the local basket store or by sending it to
 * the server. A basket comes from one of two sources: a basket file, optionally described by a
 * profile, or a set of existing inbound tickets. On the file path, loadProfile reads the
 * delimiter, widths and column names through ProfileData, and loadData parses the file into row
 * lists. createSymbols then validates those rows and tags each with the origin, createSymbolList
 * wraps them as StagingMessage objects, and getFields turns them into BasketSymbolStatus entries
 * on a new Basket. The static symbolList is shared by every loader and every call, so loadProfile
 * must run before loadData and createSymbols, which read what it sets. Every path ends in save,
 * which applies the final id, side and security-master checks.
 */
package com.brirador.utils;

import com.brirador.base.Basket;
import com.brirador.base.BasketException;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.InvalidSymbolException;
import com.brirador.base.StagingMessage;
import com.brirador.base.Ticket;
import com.brirador.neuron.client.ThreadFactoryException;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.exception.BasketError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Instances are made only through the private constructors, by the static factories below. Each
 * instance holds the parameters and intermediate parse state of a single load, and none is kept
 * after the call that made it returns.
 */
public final class BasketLoader
{
    // internal parameters

    private String basketID;
    /**
     * Path of the basket file; null or empty makes loadData return without reading anything.
     */
    private String basketFileName;
    /**
     * Profile path; when null or empty, createBasket parses the file without a profile and skips
     * validation and StagingMessage conversion.
     */
    private String profileFileName;
    /**
     * Becomes the basket side; save rejects a basket whose side is null or empty.
     */
    private String direction;
    /**
     * Basket type text; "2" selects index handling, and the code compares it with equals, so it
     * must not be null.
     */
    private String type;
    private String customer;
    private String account;
    private String strategy;
    private String taxID;
    /**
     * Decimal places copied onto the basket; the short createBasket overloads pass 5.
     */
    private int decimals;
    private String commission;
    private String commType;
    private String billingType;
    private boolean unsolicited;
    private boolean agency;
    private String progTradCode;
    /**
     * Cash limit text parsed by getCashLimit: empty gives -1, otherwise digits optionally followed
     * by K or MM.
     */
    private String cashLimitAlert;
    /**
     * Copied to the basket as its cash limit type; the short overloads pass 0.
     */
    private int alertBasedOn;
    /**
     * Weighting settings, copied onto the basket only when the type is "2".
     */
    private int weighting;
    private int weightingPrice;
    private String indexSymbol;
    private String commodSymbol;
    private String relatedIndex;
    /**
     * Divisor and deltas must both be positive for a type "2" basket, or createBasket rejects the
     * call.
     */
    private double divisor;
    private int deltas;
    /**
     * Delimiter from the profile, forwarded unchanged to FlexibleFileParser.
     */
    private String fieldDelimiter;
    /**
     * When true, columnWidths holds one width per profile column.
     */
    private boolean isFixedWidth;
    /**
     * Together with thisText, forwarded to the parser's excludeText call.
     */
    private boolean excludeThisText;
    private String thisText;
    /**
     * One width per profile column; every entry stays 0 unless the profile is fixed width.
     */
    private int[] columnWidths;
    /**
     * Profile column names in columnname0..N-1 order; cell j of each row belongs to
     * columnNames[j].
     */
    private String[] columnNames;
    /**
     * Rows from FlexibleFileParser, each an ArrayList of String cells; null until a profile-based
     * loadData runs.
     */
    private ArrayList tableData;
    /**
     * Static list shared by all loaders and threads. It is replaced by the full constructor, by
     * the no-profile loadData path and by createSymbolList, and read by getFields and
     * getSymbolList.
     */
    private static ArrayList symbolList;
    /**
     * Value appended as an extra cell to every row by createSymbols; loadBasket and the field
     * default both use "_".
     */
    private String origin = "_";

    /**
     * Recognised column names; a name's position here is the case number used by the switch in
     * validateData, so Symbol is 0, TotalShares is 2 and Weight is 10.
     */
    private String[] colNames = {"Symbol","Side","TotalShares","StrikePrice","Country","Currency","Sector","Industry",
                                 "UDF1","UDF2","Weight","Default"};
    /**
     * Result codes of loadBasket, one for each stage that can fail, plus LOAD_SUCCESSFUL.
     */
    public static final int LOAD_ERROR_BASKET = 0;
    public static final int LOAD_ERROR_PROFILE = 1;
    public static final int LOAD_ERROR_PROCESSING = 2;
    public static final int LOAD_SUCCESSFUL = 3;

    /**
     * Only the ticket-based createBasket calls this constructor.
     */
    private BasketLoader()
    {
        //use createBasket/createTradeableBasket methods to create a basket
    }

    /**
     * Holds all basket parameters; the given symbol list replaces the shared one.
     */

    private BasketLoader(String basketID, String basketFileName, String profileFileName, ArrayList symbolList,
                         String direction, String type, String customer, String account, String strategy,
                         String taxID, int decimals, String commission, String commType, String billingType,
                         boolean unsolicited, boolean agency, String progTradCode, String cashLimitAlert, int alertBasedOn,
                         int weighting, int weightingPrice, String indexSymbol, String commodSymbol, String relatedIndex,
                         double divisor, int deltas)
    {
        // Copies every parameter into the instance so that getFields can later assemble the Basket
        // from them.
        this.basketID = basketID;
        this.basketFileName = basketFileName;
        this.profileFileName = profileFileName;
        this.direction = direction;
        this.type = type;
        this.customer = customer;
        this.account = account;
        this.strategy = strategy;
        this.taxID = taxID;
        this.decimals = decimals;
        this.commission = commission;
        this.commType = commType;
        this.billingType = billingType;
        this.unsolicited = unsolicited;
        this.agency = agency;
        this.progTradCode = progTradCode;
        this.cashLimitAlert = cashLimitAlert;
        this.alertBasedOn = alertBasedOn;
        this.weighting = weighting;
        this.weightingPrice = weightingPrice;
        this.indexSymbol = indexSymbol;
        this.commodSymbol = commodSymbol;
        this.relatedIndex = relatedIndex;
        this.divisor = divisor;
        this.deltas = deltas;
        // Static assignment: the list, even a null one as the overloads pass, becomes the shared
        // list for every loader until loadData or createSymbolList replaces it.
        BasketLoader.symbolList = symbolList;
    }

    /**
     * Returns the static list field itself, so callers see whatever the latest load left there.
     */
    public static ArrayList getSymbolList()
    {
        return symbolList;
    }


    /**
    * Loader for a basket file described by a profile; origin is appended to every row.
    */

    private BasketLoader(String profileFileName, String basketFileName, String origin)
    {
        // Every field not set here keeps its default (null strings, zero numbers), so this loader
        // cannot build a Basket through getFields.
        this.profileFileName = profileFileName;
        this.basketFileName = basketFileName;
        this.origin = origin;
    }

    /**
     * Runs the stages profile, data, validation, symbol list, and maps the first failing stage to
     * its code while discarding the exception. No Basket is built; on success the rows are left
     * only in the static symbolList.
     */
    public static int loadBasket(String profileFileName, String basketFileName)
    {
        BasketLoader basketLoader;

        // "_" is the origin cell appended to every row by createSymbols.
        basketLoader = new BasketLoader(profileFileName, basketFileName, "_");

        try
        {
            basketLoader.loadProfile();
        }
        catch (Exception ex)
        {
            // A missing or malformed profile stops the load before the basket file is touched.
            return LOAD_ERROR_PROFILE;
        }

        try
        {
            basketLoader.loadData();
        }
        catch (Exception ex)
        {
            return LOAD_ERROR_BASKET;
        }

        try
        {
            // Validation of column names and cell values happens here, so LOAD_ERROR_PROCESSING
            // covers bad data as well as bad column setup.
            basketLoader.createSymbols();
        }
        catch (Exception ex)
        {
            return LOAD_ERROR_PROCESSING;
        }

        // Runs outside any try because it is reached only after createSymbols has confirmed that
        // tableData is not null.
        basketLoader.createSymbolList();

        return LOAD_SUCCESSFUL;
    }

    /**
     * Creates a basket with the given id, saves it and returns it.
     */
    public static synchronized Basket createBasket(String basketID,
                                                   String fileName,
                                                   String customer,
                                                   String account,
                                                   String strategy,
                                                   String side,
                                                   String basketType,
                                                   double divisor,
                                                   int deltas)
            throws BasketException
    {
        // Passes "" as the profile, so the file is read by FileParser without validation, and
        // passes null for the preset symbols. Index fields are left empty while the divisor and
        // deltas are forwarded.
        return createBasket(basketID, fileName,
                            "", null, side, basketType, customer,
                            account, strategy, "", 5,
                            "", "", "", false,
                            false, "",
                            "", 0, 0, 0,
                            "", "", "", divisor, deltas);
    }

    /**
     * Creates a basket with the given id, saves it and returns it.
     */
    public static synchronized Basket createBasket(String basketID,
                                                   String fileName,
                                                   String customer,
                                                   String account,
                                                   String strategy,
                                                   String side,
                                                   String basketType,
                                                   double divisor,
                                                   int deltas,
                                                   String indexSymbol,
                                                   String commoditySymbol,
                                                   String relatedIndex)
            throws BasketException
    {
        // Same as the overload above, but forwards the three index symbols for a type "2" basket.
        return createBasket(basketID, fileName,
                            "", null, side, basketType, customer,
                            account, strategy, "", 5,
                            "", "", "", false,
                            false, "",
                            "", 0, 0, 0,
                            indexSymbol, commoditySymbol, relatedIndex, divisor, deltas);
    }

    /**
     * Creates a basket with the given id, saves it and returns it.
     */

    public static synchronized Basket createBasket(String basketID,
                                                   String fileName,
                                                   String customer,
                                                   String account,
                                                   String strategy,
                                                   String side,
                                                   String basketType)
            throws BasketException
    {
        // Divisor and deltas are forwarded as 0, so asking for basket type "2" through this
        // overload always fails validation.
        return createBasket(basketID, fileName,
                            "", null, side, basketType, customer,
                            account, strategy, "", 5,
                            "", "", "", false,
                            false, "",
                            "", 0, 0, 0,
                            "", "", "", 0, 0);
    }

    /**
     * Creates a basket with the given id, saves it and returns it.
     */
    public static synchronized Basket createBasket(String basketID,
                                                   String fileName,
                                                   String profileFileName,
                                                   String customer,
                                                   String account,
                                                   String strategy,
                                                   String side,
                                                   String basketType,
                                                   double divisor,
                                                   int deltas)
            throws BasketException
    {
        // A non-empty profileFileName turns on loadProfile, createSymbols and createSymbolList in
        // the full overload.
        return createBasket(basketID, fileName, profileFileName,
                            null, side, basketType, customer, account,
                            strategy, "", 5, "", "",
                            "", false, false, "",
                            "", 0, 0, 0,
                            "", "", "", divisor, deltas);
    }

    /**
     * Creates a basket with the given id, saves it and returns it.
     */
    public static synchronized Basket createBasket(String basketID,
                                                   String fileName,
                                                   String profileFileName,
                                                   String customer,
                                                   String account,
                                                   String strategy,
                                                   String side,
                                                   String basketType,
                                                   double divisor,
                                                   int deltas,
                                                   String indexSymbol,
                                                   String commoditySymbol,
                                                   String relatedIndex)
            throws BasketException
    {
        // Profile-based variant that also carries the three index symbols.
        return createBasket(basketID, fileName, profileFileName,
                            null, side, basketType, customer, account,
                            strategy, "", 5, "",
                            "", "", false, false, "",
                            "", 0, 0, 0,
                            indexSymbol, commoditySymbol, relatedIndex, divisor, deltas);
    }




    /**
     * Creates a basket with the given id, saves it and returns it.
     */
    public static synchronized Basket createBasket(String basketID,
                                                   String fileName,
                                                   String profileFileName,
                                                   String customer,
                                                   String account,
                                                   String strategy,
                                                   String side,
                                                   String basketType)
            throws BasketException
    {
        // Profile-based variant with divisor and deltas of 0, which works only for types other
        // than "2".
        return createBasket(basketID, fileName, profileFileName,
                            null, side, basketType, customer, account,
                            strategy, "", 5, "",
                            "", "", false, false, "",
                            "", 0, 0, 0,
                            "", "", "", 0, 0);
    }

    /**
     * Creates a basket with the given id, saves it and returns it.
     */
    public static synchronized Basket createBasket(String basketID,
                                                   String fileName,
                                                   String profileFileName,
                                                   ArrayList symbols,
                                                   String side,
                                                   String basketType,
                                                   String customer,
                                                   String account,
                                                   String strategy,
                                                   String taxID,
                                                   int decimals,
                                                   String commission,
                                                   String commType,
                                                   String billingType,
                                                   boolean unsolicited,
                                                   boolean agency,
                                                   String progTradCode,
                                                   String cashLimitAlert,
                                                   int alertBasedOn,
                                                   int weighting,
                                                   int weightingPrice,
                                                   String indexSymbol,
                                                   String commoditySymbol,
                                                   String relatedIndex,
                                                   double divisor,
                                                   int deltas) throws BasketException
    {
        // Index baskets need a positive divisor and deltas; for example, a divisor of 0.0 or
        // deltas of -1 is rejected before any file is read.
        if(basketType.equals("2"))
        {
            if(divisor<=0.0)
                throw new BasketException("Invalid parameter divisor for index basket: "+divisor);
            if(deltas<=0)
                throw new BasketException("Invalid parameter deltas for index basket: "+deltas);
        }
        // Building the loader replaces the static symbolList with symbols right away, even when
        // symbols is null.
        BasketLoader basketLoader = new BasketLoader(basketID, fileName, profileFileName, symbols,
                                                     side, basketType, customer, account,
                                                     strategy,taxID,decimals,commission,commType,billingType,
                                                     unsolicited, agency, progTradCode, cashLimitAlert, alertBasedOn,
                                                     weighting,weightingPrice,
                                                     indexSymbol,commoditySymbol,relatedIndex,
                                                     divisor,deltas);
        boolean fullInfo = false;
        // With a profile, the profile is loaded first because loadData reads its widths, delimiter
        // and exclusion settings.
        if (profileFileName != null && !"".equals(profileFileName))
        {
            fullInfo = true;
            basketLoader.loadProfile();
        }
        // Without a profile this fills symbolList directly from FileParser; with one it fills
        // tableData.
        basketLoader.loadData();

        // Validation and StagingMessage conversion apply only to profile-based loads; a no-profile
        // load keeps whatever FileParser produced.
        if (fullInfo) {
            basketLoader.createSymbols();
        }
        if (fullInfo) {
            basketLoader.createSymbolList();
        }
        // Example: no profile, an empty fileName and null symbols make loadData return early and
        // symbolList stay null, so getFields returns null and save throws "Unable to save null
        // basket.".
        return BasketLoader.save(basketLoader.getFields());
    }

    /**
     * Rebuilds the static list with one StagingMessage per row, in row order, passing the column
     * names along with each row's cells. The local named customer only holds the row index.
     */
    private void createSymbolList() {
        symbolList = new ArrayList();
        int customer;
        for (int i = 0, n = tableData.size(); i < n; ++i) {
            customer = i;
            symbolList.add(
                    new StagingMessage((ArrayList) tableData.get(
                            customer), columnNames));
        }
    }

    /**
     * ProfileData throws BasketException for a missing file or a missing required key, and none of
     * these fields is changed in that case.
     */
    private void loadProfile() throws BasketException {
        BasketLoader.ProfileData profileData;

        profileData = new BasketLoader.ProfileData(profileFileName);
        fieldDelimiter = profileData.getFieldDelimiter();
        isFixedWidth = profileData.isFixedWidth();
        columnNames = profileData.getColumnNames();
        excludeThisText = profileData.getExcludeThisText();
        thisText = profileData.getThisText();
        columnWidths = profileData.getColumnWidths();
    }

    /**
     * Trims the value and treats a missing or all-blank value as absent; for example, "  true "
     * gives "true" and "   " gives null.
     */
    private static String getProperty(Properties properties, String name) {
        String value;

        value = properties.getProperty(name);
        if (value == null) {
            return null;
        }
        value = value.trim();
        if ("".equals(value)) {
            return null;
        }
        return value;
    }

    private void loadData() throws BasketException {
        // Returning here leaves symbolList exactly as the constructor set it, so callers can
        // supply symbols without any file.
        if (basketFileName == null || "".equals(basketFileName)) return;

        // The no-profile path reads the file with FileParser and bypasses tableData completely.
        if (null == profileFileName || "".equals(profileFileName))
        {
            File basketFile;

            try
            {
                basketFile = new File(basketFileName);
                if (!basketFile.exists()) {
                    throw new BasketException("Basket file " + basketFileName +
                    " not found.");
                }

                FileParser fileParser = new FileParser(basketFile);
                // The parsed result replaces the shared symbolList directly; tableData stays null
                // on this path.
                symbolList = fileParser.getFileData();
                return;
            }
            catch (ThreadFactoryException ex)
            {
                throw new BasketException(ex);
            }
            catch (BasketException ex)
            {
                throw ex;
            }
            catch (Exception ex)
            {
                throw new BasketException(
                "Error reading basket file " + basketFileName + ".");
            }
        }

        // The profile-based path checks existence itself; here a parser failure propagates as
        // whatever the parser throws.
        File basketFile;
        basketFile = new File(basketFileName);
        if (!basketFile.exists()) {
            throw new BasketException("Basket file " + basketFileName +
                                            " not found.");
        }
        // The widths go to the constructor and the file is set again; the profile settings must be
        // applied before getFileData runs.
        FlexibleFileParser flexibleFileParser = new FlexibleFileParser(basketFile,columnWidths);
        flexibleFileParser.setFile(basketFile);
        flexibleFileParser.setDelimiter(fieldDelimiter);
        flexibleFileParser.setFixdedWidth(isFixedWidth);
        flexibleFileParser.excludeText(excludeThisText, thisText);
        flexibleFileParser.setExcludeBlankLines(true);   //blank lines are always skipped
        flexibleFileParser.getFileData();
        // rowData is read only after getFileData has run, so it holds the parsed rows of this
        // file.
        tableData = flexibleFileParser.rowData;
    }

    /**
     * Names must match exactly, case included, so "symbol" does not satisfy the Symbol rule. Every
     * pair is compared, and duplicates are checked before missing columns; for example, [Symbol,
     * Side, Symbol] fails as a repeated name first.
     */
    private void validateColumnNames() throws BasketException {
        boolean foundSymbol = false;
        boolean foundTotalShares = false;

        for (int i = 0, n = columnNames.length; i < n; ++i) {
            if (columnNames[i].equals("Symbol")) {
                foundSymbol = true;
            }
            if (columnNames[i].equals("TotalShares")) {
                foundTotalShares = true;
            }
            for (int j = 0, m = columnNames.length; j < m; ++j) {
                if (columnNames[i].equals(columnNames[j]) && i != j) {
                    throw new BasketException(
                    "Repeated column name in profile.");
                }
            }
        }
        if (!foundSymbol || !foundTotalShares) {
            throw new BasketException(
                                    "Profile must include both 'Symbol' and 'TotalShares' columns.");
        }
    }

    /**
     * Validation runs before the origin cell is added. After the append each row has one cell more
     * than columnNames, and validateData indexes columnNames by cell position.
     */
    private void createSymbols() throws BasketException {
        validateColumnNames();
        validateData();
        int customer;

        for (int i = 0, n = tableData.size(); i < n; ++i) {
            customer = i;
            ( (ArrayList) tableData.get(customer)).add(origin);
        }
    }

    /**
     * Walks every cell of every row and dispatches it by the recognised column name; cells in
     * columns that are not in colNames are skipped.
     */
    private void validateData() throws BasketException {
        //No data could be read
        if (tableData == null) {
            throw new BasketException("Unable to read basket file data.");
        }
        //Map of bss column names and index within colNames
        HashMap bssNamesMap = getBSSIndexMap();
        ArrayList columnData;
        for (int i = 0, n = tableData.size(); i < n; ++i) {
            columnData = (ArrayList) tableData.get(i);
            for (int j = 0, m = columnData.size(); j < m; ++j) {
                // A null here means this profile column is not one of colNames, so no rule applies
                // to it.
                Integer index = (Integer) bssNamesMap.get(columnNames[j]);
                if (index == null) {
                    continue;
                }

                // Cells are cast to String and trimmed, so surrounding spaces never cause a
                // rejection.
                String field = ((String) columnData.get(j)).trim();

                // cases are positions within colNames
                switch (index.intValue()) {
                    case 0:
                        // Row and column are passed so the duplicate check can compare the same
                        // column in earlier rows.
                        validateSymbol(field, i, j);
                        break;
                    case 1:
                        // The side cell goes through Fields.correctSide, and only the corrected
                        // value is checked.
                        String newSide = Fields.correctSide(field);
                        validateSide(newSide);
                        break;
                    case 2:
                        validateTotalShares(field);
                        break;
                    case 3:
                        validateStrikePrice(field);
                        break;
                    case 8:
                        validateUDF1(field);
                        break;
                    case 9:
                        validateUDF2(field);
                        break;
                    case 10:
                        validateWeight(field);
                        break;
                    // Country, Currency, Sector, Industry and Default are recognised but have no
                    // checks.
                    default:
                        break;
                }

            }

        }
    }

    /**
     * An empty side, or one with no entry in Fields.SIDE when compared without regard to case, is
     * rejected.
     */
    private void validateSide(String value) throws BasketException
    {
        if (value.equals(""))
        {
            throw new BasketException("Invalid side in basket file.");
        }
        else if (Fields.getValueIgnoreCase(Fields.SIDE, value).equals(""))
        throw new BasketException("Invalid side in basket file.");
    }

    /**
     * Limit of 4000 characters, so a 4001-character UDF1 fails; getFields applies the same limit
     * again to StagingMessage values.
     */
    private void validateUDF1(String value) throws BasketException
    {
        if (value.length() > 4000)
            throw new BasketException("UDF1 is over 4000 characters");
    }

    private void validateUDF2(String value) throws BasketException
    {
        if (value.length() > 4000)
            throw new BasketException("UDF2 is over 4000 characters");
    }


    /**
     * An empty cell becomes "0" and so fails the positive check. "100" passes, while "-5" and "0"
     * fail as not positive, and "100.5" fails as not a valid number because it is parsed as a
     * long.
     */
    private void validateTotalShares(String value) throws BasketException
    {
        long val;

        if (value.equals("")) {
            value = "0";
        }
        try
        {
            val = Long.parseLong(value);
            if (val <= 0)
            {
                throw new BasketException("Total shares must always be greater than zero.");
            }
        }
        catch (NumberFormatException ex)
        {
            throw new BasketException("Invalid value for total shares.");
        }
    }

    /**
     * An empty cell becomes 0.0, which passes, so zero and missing strike prices are accepted.
     * Only negative numbers and unparsable text such as "abc" are rejected.
     */
    private void validateStrikePrice(String value) throws BasketException
    {
        double val;

        if (value.equals("")) {
            value = "0.0";
        }
        try
        {
            val = Double.parseDouble(value);
            if (val >= 0)
            {
                //valid value
            }
            else
            {
                throw new BasketException("Strike price must be greater than zero.");
            }
        }
        catch (NumberFormatException ex)
        {
            throw new BasketException("Invalid value for strike price.");
        }
    }

    /**
     * The weight must be strictly positive, so an empty cell (read as 0.0) fails while "0.5"
     * passes.
     */
    private void validateWeight(String value) throws BasketException
    {
        float val;

        if (value.equals("")) {
            value = "0.0";
        }
        try
        {
            val = Float.parseFloat(value);
            if (val > 0)
            {
                //ok
            }
            else
            {
                throw new BasketException("Weight must be greater than zero.");
            }
        }
        catch (NumberFormatException ex)
        {
            throw new BasketException("Weight is not a valid value.");
        }
    }

    /**
     * Maps each profile column name to its position in colNames. For example, profile columns
     * [Ticker, Symbol, Weight] give {Symbol=0, Weight=10}, and Ticker gets no entry.
     */
    private HashMap getBSSIndexMap()
    {
        HashMap bssNamesMap = new HashMap();

        for (int i = 0; i < colNames.length; i++)
        {
            for (int j = 0; j < columnNames.length; j++)
            {
                if (colNames[i].equals(columnNames[j]))
                {
                    bssNamesMap.put(columnNames[j], new Integer(i));
                }
            }
        }
        return bssNamesMap;
    }

    /**
     * The value is already trimmed by validateData, so the trim here matters only for other
     * callers.
     */
    private void validateSymbol(String value, int currentRow, int symbolColumn) throws
            BasketException {
        String tmp = value.trim();

        if (tmp.equals("")) {
            throw new BasketException("Line " +
                                            currentRow +
                                            " of the basket file contains an empty symbol name.");
        }
        // Only the space character counts as embedded whitespace here; a tab inside a symbol
        // passes this check.
        for (int j = 0; j < tmp.length(); j++) {
            if (tmp.charAt(j) == ' ') {
                throw new BasketException(
                "Line " + currentRow +
                " of the basket file contains an invalid symbol.");
            }
        }

        // Compares against the Symbol cell of each earlier row, case-insensitively, so "ibm" and
        // "IBM" clash. Row numbers in the messages start at 0.
        for (int j = 0; j < currentRow; j++) {
            if (tmp.equalsIgnoreCase( ( (String) ( (ArrayList) tableData.get(j)).
                                      get(symbolColumn)).trim())) {
                throw new BasketException(
                "Line " + currentRow +
                " of the basket file contains a duplicate symbol.");
            }
        }
    }


    /**
     * Empty text gives -1. The Long.parseLong calls serve only as format checks; the stored value
     * comes from Quantity. Example: "12K" passes because "12" parses, "1.5MM" fails because "1.5"
     * is not a long, and lowercase "12k" fails because it does not end with "K" and is not all
     * digits.
     */
    private static long getCashLimit(String cashLimitAlert) throws BasketException
    {
        long cashLimit = -1;

        String str = cashLimitAlert;

        if (!"".equals(str)) {
            try {
                boolean hasKorMM =  str.endsWith("K") ||  str.endsWith("MM");

                if (!hasKorMM) {
                    long val = Long.parseLong(str);
                } else {
                    if ( str.endsWith("K")) {
                        long val = Long.parseLong( str.substring(0,
                            str.indexOf('K')));
                    }
                    if ( str.endsWith("MM")) {
                        long val = Long.parseLong( str.substring(0,
                            str.indexOf("MM")));
                    }
                }
                // Any exception from the checks above or from Quantity becomes the same "Wrong
                // cash limit value!!" message.
                cashLimit = new Quantity(str).asLong();
            } catch (Exception e) {
                throw new BasketException("Wrong cash limit value!!");
            }

        }
        return cashLimit;
    }

    /**
     * Combines the loader's parameters with the user ids from ZConnection's user profile, then
     * converts every StagingMessage in symbolList into a BasketSymbolStatus. The result is null
     * when symbolList is null.
     */
    private Basket getFields() throws BasketException {
        ZConnection zcc = ZConnection.getInstance();
        Basket b = new Basket();
        b.setSide(direction);
        b.setCustomerName(customer);
        b.setAccountNO(account);
        b.setID(basketID);
        // Both the user id and the sub id are taken from the profile's getSubId.
        b.setUserID(zcc.getUserProfile().getSubId());
        b.setCompID(zcc.getUserProfile().getCompId());
        b.setSubID(zcc.getUserProfile().getSubId());
        b.setStrategy(strategy);
        b.setTaxId(taxID);
        b.setCashLimit(getCashLimit(cashLimitAlert));
        b.setBasketType(type);
        // Index fields are copied only for type "2"; other types leave them unset on the basket.
        if (type.equals("2"))
        {
            setIndexFields(b);
        }
        b.setDecimals(decimals);
        b.setCashLimitType(alertBasedOn);
        b.setCommision(commission);
        b.setCommisionType(commType);
        b.setBillingType(billingType);
        b.setProgramTradCode(progTradCode);
        b.setUnsolicited(unsolicited);
        b.setAgency(agency);

//symbollist is something like { <symbol:80 MSFT:> },  { <symbol:100 T:> }
//basket is a developed class containing all the fields
//basketSymbolstatus is each element of the symbol list.Each basketSymbol is enclosed
// in the basket object.
// e.g. <symbol:T;   quantity:100> is a basketSymbolStatus
// e.g.<IP,GP,T,WM> basket
        if (symbolList == null) {
            // A null result makes save throw "Unable to save null basket.".
            return null;
        }

        // An empty list is not an error; the basket is returned with no symbols.
        if (symbolList == null || symbolList.size() <= 0) {
//after this if(right after this comment)return basket b;
        } else {
            BasketSymbolStatus basketSymbol[] = new BasketSymbolStatus[symbolList.
                    size()];
            // Each entry inherits the basket id, customer, account, strategy and side before the
            // per-symbol data is filled in.
            for (int i = 0; i < basketSymbol.length; i++) {
                basketSymbol[i] = new BasketSymbolStatus(b);
                basketSymbol[i].setID(b.getID());
                basketSymbol[i].setCustomer(b.getCustomerName());
                basketSymbol[i].setAccount(b.getAccountNO());
                basketSymbol[i].setStrategy(b.getStrategy());
                basketSymbol[i].setSide(b.getSide());
                // The cast means every element must be a StagingMessage, including any list passed
                // in by the caller.
                StagingMessage sm = (StagingMessage) symbolList.get(i);

                String ticker = sm.getSymbol();
                // A ticker that fails Fields.validateTicker aborts the whole basket; a valid one
                // is stored in its formatted form.
                if (Fields.validateTicker(ticker)) {
                    basketSymbol[i].setSymbol(Fields.formatTicker(ticker));
                } else {
                    throw new BasketException(ticker +
                                                    " is not a valid ticker.");
                }
                // For index baskets the row's total shares count as shares outstanding, together
                // with the basket weighting; otherwise they are the quantity to trade.
                if (b.getBasketType().equals("2")) {
                    basketSymbol[i].setSharesOutStanding(sm.getTotalShares());
                    basketSymbol[i].setWeightingIndex(b.getWeightingIndex());
                } else {
                    basketSymbol[i].setTotalQuantity(sm.getTotalShares());
                }

                basketSymbol[i].setStrikePrice(sm.getStrikePrice());
                basketSymbol[i].setCountry(sm.getCountry());
                basketSymbol[i].setCurrency(sm.getCurrency());
                basketSymbol[i].setSector(sm.getSector());
                basketSymbol[i].setIndustry(sm.getIndustry());
                // Repeats the 4000-character limit, since lists supplied by a caller or read
                // without a profile never went through validateData.
                if (sm.getUDF1().length() <= 4000)
                    basketSymbol[i].setUserDefinedField1(sm.getUDF1());
                else
                    throw new BasketException(ticker +
                            " has UDF1 over 4000 characters");
                if (sm.getUDF2().length() <= 4000)
                    basketSymbol[i].setUserDefinedField2(sm.getUDF2());
                else
                    throw new BasketException(ticker +
                        " has UDF2 over 4000 characters");
                basketSymbol[i].setWeight(sm.getWeight().floatValue());
                // User group and destination are set only when present and non-empty.
                if (sm.getUserGroup() != null && sm.getUserGroup().length() > 0) {
                    basketSymbol[i].setUserGroup(sm.getUserGroup());
                }
                basketSymbol[i].setUserQty(sm.getUserQty().intValue());
                basketSymbol[i].setUserPrice(sm.getUserPrice());
                if (sm.getUserDestination() != null && sm.getUserDestination().length() > 0) {
                    basketSymbol[i].setUserDest(sm.getUserDestination());
                }
                basketSymbol[i].setBasketID(b.getID());
                // A symbol already present in the basket aborts the build with its name in the
                // message.
                if (b.containsSymbol(basketSymbol[i].getSymbol())) {
                    throw new BasketException("Duplicates exist for symbol: " +
                                                    basketSymbol[i].getSymbol());
                }
            }
            // All symbols are added in one call after every entry has passed its checks.
            b.addSymbols(basketSymbol, true);
        }
        return b;
    }

    /**
     * Called only for type "2" baskets.
     */
    private void setIndexFields(Basket b)
    {
        b.setWeightingIndex(weighting);
        b.setWeightingPriceIndex(weightingPrice);
        b.setIndexSymbol(indexSymbol);
        b.setCommoditySymbol(commodSymbol);
        b.setRelatedIndex(relatedIndex);
        b.setDivisor(divisor);
        b.setDeltaNumbers(deltas);

    }

    /**
     * Checks run in a fixed order: null, id already stored (looked up upper-cased), id length over
     * 50, missing side, Basket.validate, and security-master symbols. Only after all of them are
     * inbound tickets created and the basket stored or sent.
     */
    public static Basket save(Basket b) throws BasketException {
        if (b == null) {
            throw new BasketException("Unable to save null basket.");
        }
        // The store is queried with the upper-cased id; the ticket path also queries the id as
        // given before reaching this check.
        if (ZConnection.getBasketStore().containsKey(b.getID().toUpperCase())) {
            throw new BasketException(
                    "Basket already exists with id " + b.getID().toUpperCase());
        }
        if (b.getID().length() > 50) {
            throw new BasketException(
                    "Length of basket name cannot exceed 50 characters.");
        }
        if (b.getSide() == null || b.getSide().equals("")) {
            throw new BasketException("Side is not set");
        }
        try {
            // Any exception from Basket.validate is wrapped, with its cause kept, into a
            // BasketException.
            b.validate();
        } catch (Exception e) {
            throw new BasketException("error in basket", e);
        }
        validateSymbols(b.getAllSymbolNames());
        ZConnection zcc = ZConnection.getInstance();
        // Inbound tickets are created before the basket is sent or stored.
        b.createInboundTickets();

        if (zcc.getUserProfile().isShared()) {
            try {
                // In a shared profile the basket returned by the server replaces b, and every
                // Throwable, errors included, is wrapped.
                b = zcc.getClientSideConnection().sendBasket(b);
            } catch (Throwable ex) {
                throw new BasketException("Error in sending to server", ex);
            }
        } else {
            // Not shared: Inbox is told about the basket's inbound ticket, then the basket is
            // added to the local store.
            Inbox.getInstance().basketCreated(b.getInboundTicketID());
            ZConnection.getBasketStore().add(b);
        }

        return b;
    }

    /**
     * A basket name must be given and be no longer than the configured maximum
     * (PropertyFile.getMaxBasketIDLength). Whether a basket of that name exists is not checked.
     */
    public static void validateBasketName(String basketName) throws BasketException {
        // A null, empty or whitespace-only name is rejected. The length check uses the untrimmed
        // name, so "  x  " counts as 5 characters.
        if ((basketName == null) || (basketName.trim().length() == 0)) {
            throw new BasketException(BasketError.basket_name_is_a_required_field.message.format());
        }
        int maxLength = PropertyFile.getInstance().getMaxBasketIDLength();
        if (basketName.length() > maxLength) {
            throw new BasketException(BasketError.name_length_error_version_2.message.format(
                    new Object[] { Integer.valueOf(maxLength) }));
        }
    }

    /**
     * Customer, account and strategy of a basket are required fields.
     */
    public static void validateAccountCustomerStrategy(String account, String customer,
            String strategy) throws BasketException {
        // Checks run in the order customer, account, strategy, which differs from the parameter
        // order, and a whitespace-only value counts as missing.
        if ((customer == null) || (customer.trim().length() == 0)) {
            throw new BasketException("Customer is a required field.");
        }
        if ((account == null) || (account.trim().length() == 0)) {
            throw new BasketException("Account is a required field.");
        }
        if ((strategy == null) || (strategy.trim().length() == 0)) {
            throw new BasketException("Strategy is a required field.");
        }
    }

    public static void validateSymbols(String[] symbols) throws
            InvalidSymbolException {
        // The security master returns the names it does not know; any non-null result throws with
        // those names attached.
        String[] invalidSymbols =
                ZConnection.getInstance().getSecurityMaster().validateSymbols(
                        symbols);
        if (invalidSymbols != null) {
            throw new InvalidSymbolException(invalidSymbols,
                                                   "Invalid Symbols(Not in SecurityMaster)");
        }
    }

    /**
     * Collects the symbol names in order and delegates to the String[] overload.
     */
    public static void validateSymbols(BasketSymbolStatus[] symbols) throws
            InvalidSymbolException {
        String[] tmp = new String[symbols.length];
        for (int i = 0, n = symbols.length; i < n; ++i) {
            tmp[i] = symbols[i].getSymbol();
        }
        validateSymbols(tmp);
    }


    /**
     * Type 1 basket from existing tickets; the divisor and deltas of 0 are never checked because
     * the type is not 2.
     */
    public static synchronized Basket createTradeableBasket(String id,
                                                            String[] inTicketIDS,
                                                            String customer,
                                                            String account,
                                                            String strategy,
                                                            String side)
            throws BasketException {
        return createBasket(id, inTicketIDS, side,
                            1,
                            customer, account, strategy, "", 5, "",
                            "", "", false,
                            false, "",
                            "", 0, 0, 0,
                            "", "", "", 0, 0);
    }

    /**
     * An index basket takes its side from the first ticket in the inbound ticket store, so an
     * empty ticket array throws ArrayIndexOutOfBoundsException here.
     */
    public static synchronized Basket createIndexBasket(String id,
                                                        String[] inTicketIDS,
                                                        String customer,
                                                        String account,
                                                        String strategy,
                                                        double divisor,
                                                        int deltas)
            throws BasketException {

        String side = ZConnection.getInboundTicketStore().get(inTicketIDS[0]).
                getSide();

        return createBasket(id, inTicketIDS, side,
                            2,
                            customer, account, strategy,
                            "", 5, "", "", "", false, false,
                "", "", 0, 0, 0,
                "", "", "", divisor, deltas);
    }


    /**
     * Builds a basket directly from inbound tickets, with no file involved. The id, type and index
     * parameters are checked first; the basket fields are filled in, then every ticket is
     * converted into one symbol entry before save runs its own checks.
     */
    public static synchronized Basket createBasket(String id,
                                                   String[] inTicketIDS,
                                                   String side,
                                                   int typ,
                                                   String customer,
                                                   String account,
                                                   String strategy,
                                                   String taxID,
                                                   int decpls,
                                                   String commission,
                                                   String commType,
                                                   String billingType,
                                                   boolean unsolicited,
                                                   boolean agency,
                                                   String progTradCode,
                                                   String cashLimitAlert,
                                                   int alertBasedOn,
                                                   int weighting,
                                                   int weightingPrice,
                                                   String indexSymbol,
                                                   String commoditySymbol,
                                                   String relatedIndex,
                                                   double divisor,
                                                   int deltas)
            throws BasketException
    {

        ZConnection zcc = ZConnection.getInstance();
        // Same 50-character limit that save enforces, applied here before any basket is built.
        if (id.length() > 50) {
            throw new BasketException(
                    "Length of basket name cannot exceed 50 characters.");
        }

        // 1 = tradeable basket, 2 = index basket
        if (typ != 2 && typ != 1)
        {
            throw new BasketException("Invalid parameter basketType: " + typ);
        }

        if (typ == 2)
        {
            if(divisor<=0.0)
                throw new BasketException("Invalid parameter divisor for index basket: "+divisor);
            if(deltas<=0)
                throw new BasketException("Invalid parameter deltas for index basket: "+deltas);
        }
        // Customer, strategy and account that are null or exactly empty become a single space;
        // whitespace-only values are left unchanged.
        if (customer == null || customer.length() == 0)
        {
            customer = " ";
        }
        if (strategy == null || strategy.length() == 0)
        {
            strategy = " ";
        }
        if (account == null || account.length() == 0)
        {
            account = " ";
        }
        // Only a null side is rejected here; an empty side reaches save, which rejects it.
        if (side == null)
        {
            throw new BasketException("Invalid parameter side: " + side);
        }
        if (id == null || "".equals(id))
        {
            throw new BasketException("Invalid BasketID");
        }

        Basket b = new Basket();
        b.setID(id);
        b.setSide(side);
        b.setCustomerName(customer);
        b.setAccountNO(account);
        b.setStrategy(strategy);
        b.setUserID(zcc.getUserProfile().getSubId());
        b.setCompID(zcc.getUserProfile().getCompId());
        b.setSubID(zcc.getUserProfile().getSubId());
        // The type is stored as "1" or "2", matching the "2" comparisons used elsewhere.
        b.setBasketType(typ + "");
        b.setTaxId(taxID);
        b.setDecimals(decpls);
        b.setCommision(commission);
        b.setCommisionType(commType);
        b.setBillingType( billingType);
        b.setUnsolicited(unsolicited);
        b.setAgency(agency);
        b.setProgramTradCode(progTradCode);
        b.setCashLimit(getCashLimit(cashLimitAlert));
        b.setCashLimitType(alertBasedOn);
        

        // This lookup uses the id as given, while save repeats the check with the upper-cased id.
        if (ZConnection.getBasketStore().containsKey(b.getID()))
            throw new BasketException(
                    "Basket: " + id + " exists. Set another name");
        // Divisor and deltas are set later, inside the ticket loop.
        if (b.getBasketType().equals("2")) {
            b.setIndexSymbol(indexSymbol);
            b.setCommoditySymbol(commoditySymbol);
            b.setRelatedIndex(relatedIndex);
            b.setWeightingIndex(weighting);
            b.setWeightingPriceIndex(weightingPrice);
        }

        // Holds the formatted symbols already seen, so that two tickets for the same instrument
        // are caught.
        Set symbols = new HashSet();

        // A side whose display text starts with "S" counts as a sell side; any other text counts
        // as buy.
        String ms = Fields.getDisplay(Fields.SIDE_MAP, side);
        boolean isBuyOrder = !ms.startsWith("S");

        for (int i = 0; i < inTicketIDS.length; i++)
        {
            // Tickets are looked up in Inbox, and an unknown id aborts the whole basket.
            Ticket ticket = Inbox.getInstance().get(inTicketIDS[i]);
            if (ticket == null)
            {
                throw new BasketException(
                        "Ticket does not exist for order with ticketid = " +
                        inTicketIDS[i]);
            }
            else
            {
                // Every ticket must have the same buy or sell direction as the basket side.
                if (isBuyOrder != ticket.isBuyOrder())
                {
                    throw new BasketException("Buy and "
                            + "sell orders are not allowed in the same basket");
                }

                // The quantity check below reads shares outstanding for type 2 and total shares
                // otherwise.
                BasketSymbolStatus basketSymbol =
                        BasketSymbolStatus.createBasketSymbolStatus(
                                ticket.getSymbol(),
                                ticket.getOrderQty(),
                                ticket.getOrderPrice(),
                                typ);

                basketSymbol.setBasketID(b.getID());
                basketSymbol.setCustomer(b.getCustomerName());
                basketSymbol.setAccount(b.getAccountNO());
                basketSymbol.setStrategy(b.getStrategy());
                basketSymbol.setSide(b.getSide());
                // An empty symbol or exactly one space leads to an unchecked RuntimeException
                // instead of a BasketException.
                if (basketSymbol.getSymbol().length() > 0 &&
                    !" ".equals(basketSymbol.getSymbol()))
                {
                    String ticker = basketSymbol.getSymbol();
                    String symbol = Fields.formatTicker(ticker);
                    // Duplicates are detected on the formatted symbol, before ticker validation,
                    // so two tickers that format to the same text clash.
                    if (symbols.contains(symbol))
                    {
                        throw new BasketException("Several orders" +
                                                  " with the same symbol: " +
                                                  ticker);
                    }
                    else
                    {
                        symbols.add(symbol);
                    }

                    // Validation uses the raw ticker, and the formatted one is what gets stored.
                    if (Fields.validateTicker(ticker))
                    {
                        basketSymbol.setSymbol(symbol);
                    }
                    else
                    {
                        throw new BasketException(ticker +
                                " is not a valid ticker.");
                    }
                }
                else
                {
                    throw new RuntimeException(basketSymbol.getSymbol() +
                            " is not a valid ticker.");
                }
                if (b.getBasketType().equals("2"))
                {
                    // Shares outstanding must be positive, otherwise an unchecked exception is
                    // thrown; the divisor and deltas are set again for each ticket with the same
                    // values.
                    if (basketSymbol.getSharesOutStanding() <= 0)
                    {
                        throw new RuntimeException(
                                "Invalid Order Qty for Symbol: " +
                                basketSymbol.getSymbol());
                    }
                    b.setDivisor(divisor);
                    b.setDeltaNumbers(deltas);
                }
                else
                {
                    // Only a total of exactly zero is rejected here.
                    if (basketSymbol.getTotalShares() == 0)
                        throw new BasketException(
                                "Invalid Order Qty for Symbol: " +
                                basketSymbol.getSymbol());
                }
                // The symbol is added first, then the ticket is linked to it under the formatted
                // symbol.
                b.addSymbol(basketSymbol, true);
                //add to set of inbound tickets
                b.addInboundTicket(ticket, basketSymbol.getSymbol());
            }
        }
        HashSet inBounds = null;
        BasketLoader bl = new BasketLoader();
        // save then applies the upper-cased id check, the side check, Basket.validate and the
        // security-master check before storing or sending.
        return BasketLoader.save(b);
    }


    /**
     * Profile parser class
     */

    public static class ProfileData
    {
        /**
         * Raw fielddelimiter value, since it is not trimmed by getProperty.
         */
        private String fieldDelimiter;
        private boolean isFixedWidth;
        private String[] columnNames;
        private boolean excludeThisText;
        private String thisText;
        /**
         * Number of columns declared by the columns key; always at least 1 once the constructor
         * returns.
         */
        private int columnCount;
        /**
         * Length is columnCount; every entry is 0 unless fixedwidth is "true".
         */
        private int[] columnWidths;
        /**
         * Parsed with Boolean.parseBoolean, so a missing key or any text other than "true" (case
         * ignored) gives false.
         */
        private boolean excludeBlankLines;
        /**
         * Built lazily from columnNames on the first getIndexOfColumn call.
         */
        private HashMap nameMap;


        /**
         * Returns int index of the column within <code>columnNames</code> and
         * <code>columnWidths</code> arrays.
         * @param columnName String name of the column
         * @return int index of the column
         */
        public int getIndexOfColumn(String columnName)
        {
            // A name not in the profile has no map entry, so the unboxing throws
            // NullPointerException; callers must pass a known name.
            if (nameMap == null)
            {
                int len = columnNames.length;
                nameMap = new HashMap(len);
                for (int i = 0; i < len; i++)
                    nameMap.put(columnNames[i], new Integer(i));
            }
            return ((Integer) nameMap.get(columnName)).intValue();
        }

        public String getFieldDelimiter()
        {
            return fieldDelimiter;
        }

        public boolean isFixedWidth()
        {
            return isFixedWidth;
        }

        public String[] getColumnNames()
        {
            return columnNames;
        }

        public boolean getExcludeThisText()
        {
            return excludeThisText;
        }

        public String getThisText()
        {
            return thisText;
        }

        public int getColumnCount()
        {
            return columnCount;
        }

        public int[] getColumnWidths()
        {
            return columnWidths;
        }

        public boolean getExcludeBlankLines()
        {
            return excludeBlankLines;
        }

        /**
         * Reads the profile as a java.util.Properties file. The keys fielddelimiter, fixedwidth,
         * excludelineswith and columns are required, along with columnname0..N-1 and, for fixed
         * width, columnwidth0..N-1. For example, columns=3 with fixedwidth=true needs six more
         * keys, columnwidth0..2 and columnname0..2.
         */
        public ProfileData(String fileName) throws BasketException
        {
            Properties p = new Properties();
                InputStream inputStream = null;
                try
                {
                    // A missing file gives the "not found" message, and any other read error the
                    // generic one.
                    inputStream = new FileInputStream(fileName);
                    p.load(inputStream);
                }
                catch (FileNotFoundException ex)
                {
                    throw new BasketException("Profile " + fileName + " not found.");
                }
                catch (Exception ex)
                {
                    throw new BasketException("Error reading " + fileName + ".");
                }
                finally
                {
                    // The stream is closed whether or not loading succeeded, and a failure to
                    // close is ignored.
                    if (inputStream != null)
                    {
                        try
                        {
                            inputStream.close();
                        }
                        catch (IOException ex1)
                        {
                        }
                    }
                    inputStream = null;
                }
                String tmp;
                excludeBlankLines = Boolean.parseBoolean(p.getProperty("excludeblanklines"));
                // Read without the trimming helper, so trailing whitespace kept by Properties.load
                // stays, and an empty value is accepted as the delimiter.
                fieldDelimiter = p.getProperty("fielddelimiter");
                if (fieldDelimiter == null) {
                    throw new BasketException("'fielddelimiter' property not found in profile.");
                }
                tmp = getProperty(p, "fixedwidth");
                if (tmp == null) {
                    throw new BasketException("'fixedwidth' property not found in profile.");
                }
                // Only the exact lowercase text "true" enables fixed width; "TRUE" or "yes" turns
                // it off.
                isFixedWidth = "true".equals(tmp);
                tmp = getProperty(p, "excludelineswith");
                if (tmp == null) {
                    throw new BasketException("'excludelineswith' property not found in profile.");
                }
                // Same rule as fixedwidth: the key must exist, and only "true" enables exclusion.
                excludeThisText = "true".equals(tmp);
                // thisText is optional and defaults to an empty string.
                thisText = getProperty(p, "thisText");
                if (thisText == null) {
                    thisText = "";
                }


                tmp = getProperty(p, "columns");
                if (tmp == null) {
                    throw new BasketException("'columns' property not found in profile.");
                }
                try {
                    // For example, "abc" fails as not a valid integer and "0" fails the check
                    // below, so every profile has at least one column.
                    columnCount = Integer.parseInt(tmp);
                }
                catch (NumberFormatException ex) {
                    throw new BasketException("'columnCount' property in profile is not a valid integer.");
                }
                if (columnCount < 1) {
                    throw new BasketException("'columnCount' in profile must be greater than or equal to zero.");
                }

                // Allocated for every profile so that callers always get an array, not null.
                columnWidths = new int[columnCount];
                if (isFixedWidth) {
                    for (int i = 0; i < columnCount; i++) {
                        tmp = getProperty(p, "columnwidth" + i);
                        if (tmp == null) {
                            throw new BasketException("'columnwidth" + i + "' property not found in profile.");
                        }
                        try{
                            columnWidths[i] = Integer.parseInt(tmp);
                        }
                        catch (NumberFormatException ex) {
                            throw new BasketException("'columnwidth" + i + "' property in profile is not a valid integer.");
                        }
                    }
                }

                // Every column from 0 to columnCount-1 needs a non-blank name, and each name is
                // stored trimmed.
                columnNames = new String[columnCount];
                for (int i = 0; i < columnCount; i++) {
                    tmp = getProperty(p, "columnname" + i);
                    if (tmp == null) {
                        throw new BasketException("'columnname" + i + "' property not found in profile.");
                    }
                    columnNames[i] = tmp;
                }
            }

    }

}
