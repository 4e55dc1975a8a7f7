/*
 * Holds one staged order row: a symbol, quantities, prices, classification fields and user
 * overrides, keyed by an id. Values arrive as strings, either matched by column name against the
 * static columns list or passed positionally from a DBTool file. setProperty converts each value
 * to its field, upper-casing most text and parsing numbers. The column-index constructor also
 * builds the id from the origin and a unique id from the database adapter, and can save the
 * message there. getProperty reads values back by column position, and a ZOrder can be turned into
 * a message directly.
 */
package com.brirador.base;

import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.IDBServerAdapter;
import com.brirador.utils.Log;
import com.brirador.utils.SymbolPreferences;

import java.util.ArrayList;

public class StagingMessage implements IPTSData {

    /**
     * Equals the length of columns.
     */
    public static final int DEFAULT_COLUMNS = 18;
    public static final String[] columns = {"ID", "Symbol", "TotalShares", "StrikePrice", "Sector", "Industry", "Country", "Currency", "Side", "Weight", "Account", "UserGroup", "UserQty", "UserPrice", "UserDest", "UDF1", "UDF2", "Origin"};

    /**
     * Filled from columns by the static block so that indexOf gives a column's position;
     * setProperty indexes are that position minus one, so ID has no setter case.
     */
    public static ArrayList columnsList = new ArrayList();

    private String id = "";
    private String side = "";
    private String symbol = "";
    /**
     * The three boxed numbers stay null until set, and their getters then report 0, so an unset
     * value and zero read the same.
     */
    private Long totalShares = null;
    private Double strikePrice = null;
    private String sector = "";
    private String industry = "";
    private String country = "";
    private String currency = "";
    private String origin = "";
    private Double weight = null;
    /**
     * Unlike the other strings this starts as null and stays null until a constructor or setSubId
     * assigns it.
     */
    private String subId = null;
    private String account = "";
    private String usergroup = "";
    private int userqty = 0;
    private double userprice = 0d;
    private String userdest = "";
    private String udf1 = "";
    private String udf2 = "";

    static {
        // Copies columns in order, so list positions match array positions.
        for (int i = 0, n = columns.length; i < n; i++)
            columnsList.add(columns[i]);
    }

    /**
     * Creates an empty staging message; values are filled in through the setters.
     */
    public StagingMessage() {
    }

    public short getPTSDataType() {
        return 14;
    }

    /**
     * Returns what index each column corresponds to since these indexes are used
     * to set the staging message values in setProperty().  These column indexes
     * are used to speed up the process of getting the parameter type index out
     * instead of doing a .equals each time when adding a new order.
     *
     * @param columns Columns to convert (all columns in summary table)
     * @return columnIndexes The corresponding column index of each column in summary table
     */
    public static int[] convertToColumnIndexes(String[] columns) {
        // The result has one fewer entry than columns, and each entry is the column's position
        // minus one, which is the setProperty index; ID gives -1 and an unknown name gives -2. For
        // {"Symbol", "Foo", "Origin", "Bar"} the result is {0, -2, 16}.
        int[] columnIndexes = new int[columns.length - 1];
        int i = 0, j = columnIndexes.length;
        while (i < j) {
            // The last column is left out
            columnIndexes[i] = StagingMessage.getColumnIndex(columns[i]) - 1;
            i++;
        }
        return columnIndexes;
    }

    public StagingMessage(ArrayList columnValues, int[] columnIndexes,
                          IDBServerAdapter dbServerAdapter, String userId, boolean bSave) throws Throwable {
        // Only columnIndexes.length values are read, and the value at position i pairs with the
        // column at position i.
        int columnValuesSize = columnIndexes.length; // number of column values
        for (int columnValuesIndex = 0; columnValuesIndex < columnValuesSize; columnValuesIndex++) {
            // Negative indexes, from ID or unknown columns, are skipped.
            if (columnIndexes[columnValuesIndex] >= 0) {
                // A column index of 17 reads its value from position 17
                setProperty((String) columnValues.get((columnIndexes[columnValuesIndex] == 17) ? 17 : columnValuesIndex),
                        columnIndexes[columnValuesIndex]);
            }
        }
        // Set after the loop, so the caller's user id becomes the sub-id.
        subId = userId;
        String coid;
        coid = dbServerAdapter.getUniqueId((short) 1);
        // Runs after the loop so that the origin read from the columns, already upper-cased,
        // prefixes the id: origin "desk" and unique id "42" give "DESK.42". With no Origin column
        // the id starts with ".".
        setId(getOrigin() + "." + coid);

        // Saving happens only after the id is set, so the stored message carries it.
        if (bSave) {
            dbServerAdapter.saveStagingMessage(this);
        }
    }

    /**
     * Creates a staging message with the corresponding columnValues parameter types
     * at the corresponding columnValues values.
     *
     * @param columnValues - values of the columns
     * @param columns      - parameter types
     */
    public StagingMessage(ArrayList columnValues, String[] columns) {
        // Each name is looked up in the column list, and the value at the same position in
        // columnValues is applied.
        for (int i = 0; i < columns.length; i++) {
            int colIndex = getColumnIndex(columns[i]);
            // Skips ID (position 0) and names not in the list; unlike the column-index
            // constructor, every entry of columns is read, including the last.
            if (colIndex - 1 >= 0) {
                setProperty((String) columnValues.get(i), getColumnIndex(columns[i]) - 1);
            }
        }
    }


    /**
     * To use for setting DBTool generated file
     */
    public StagingMessage(String tAccount, String tCountry, String tCurrency, String tId,
                          String tIndustry, String tOrigin, String tSector, String tSide, String tStrikePrice,
                          String tSubId, String tSymbol, String tTotalShares, String tUDF1, String tUDF2,
                          String tUserDest, String tUserGroup, String tUserPrice, String tUserQty,
                          String tWeight) {
        // Setters that upper-case their argument (all but id, side, sub-id and symbol) throw
        // NullPointerException on null. setTotalShares logs and rethrows an unparseable number,
        // while unparseable strike price, weight, user quantity or user price strings are ignored
        // and leave those fields at their defaults.
        setAccountName(tAccount);
        setCountry(tCountry);
        setCurrency(tCurrency);
        setId(tId);
        setIndustry(tIndustry);
        setOrigin(tOrigin);
        setSector(tSector);
        setSide(tSide);
        setStrikePrice(tStrikePrice);
        setSubId(tSubId);
        setSymbol(tSymbol);
        setTotalShares(tTotalShares);
        setUDF1(tUDF1);
        setUDF2(tUDF2);
        setUserDestination(tUserDest);
        setUserGroup(tUserGroup);
        setUserPrice(tUserPrice);
        setUserQty(tUserQty);
        setWeight(tWeight);
    }

    /*
     *  Returns the index of the correponding column string parameter type. Returns -1
     *  if the parameter type is not defined.
     */
    private static int getColumnIndex(String property) {
        // Matching uses String.equals, so "symbol" does not find "Symbol".
        return columnsList.indexOf(property);
    }

    /**
     * index is a position in columns, so 0 reads ID and 17 reads Origin, one more than the
     * matching setProperty index; an index outside 0 to 17 makes the list lookup throw
     * IndexOutOfBoundsException. Numeric fields come back boxed, with unset ones as 0.
     */
    public Object getProperty(int index) {
        Object value = null;
        String property = (String) columnsList.get(index);
        if (property == null) {
            return null;
        } else if (property.equals("ID")) {
            value = getId();
        } else if (property.equals("TotalShares")) {
            value = getTotalShares();
        } else if (property.equals("Symbol")) {
            value = getSymbol();
        } else if (property.equals("StrikePrice")) {
            value = getStrikePrice();
        } else if (property.equals("Sector")) {
            value = getSector();
        } else if (property.equals("Industry")) {
            value = getIndustry();
        } else if (property.equals("Country")) {
            value = getCountry();
        } else if (property.equals("Currency")) {
            value = getCurrency();
        } else if (property.equals("Side")) {
            value = getSide();
        } else if (property.equals("Weight")) {
            value = getWeight();
        } else if (property.equals("Origin")) {
            value = getOrigin();
        } else if (property.equals("Account")) {
            value = getAccountName();
        } else if (property.equals("UserGroup")) {
            value = getUserGroup();
        } else if (property.equals("UserQty")) {
            value = getUserQty();
        } else if (property.equals("UserPrice")) {
            value = getUserPrice();
        } else if (property.equals("UserDest")) {
            value = getUserDestination();
        } else if (property.equals("UDF1")) {
            value = getUDF1();
        } else if (property.equals("UDF2")) {
            value = getUDF2();
        } else {
            Log.debug("StagingMessage", "getProperty(" + index + ")", "StagingMessage.getProperty(String property, int index): Unidentified property");
        }
        return value;
    }

    /**
     * Sets the property at the given index and returns the setter's result, or null.
     */
    private Object setProperty(String propertyValue, int index) {
        // index is the column position minus one, as produced by convertToColumnIndexes: 0 is
        // Symbol and 16 is Origin. Text cases return the previous value, numeric cases differ as
        // noted below, and a value that fails to parse leaves its field unchanged.
        Object returnValue = null;
        switch (index) {
            case 0:
                returnValue = setSymbol(propertyValue);
                break;

            case 1:
                try {
                    // Parsed as a double and truncated, so "200.9" stores 200; the previous total
                    // is returned.
                    long v = (long) Double.parseDouble(propertyValue);
                    returnValue = new Long(setTotalShares(v));
                } catch (NumberFormatException nfe) {
                    Log.error("com.brirador.base.StagingMessage", "setProperty(TOTALSHARES)", "String is not parseable (" + propertyValue + ")");
                }
                break;

            case 2:
                try {
                    // Unlike the other numeric cases this returns the new value, and a parse
                    // failure is neither logged nor reported, leaving the result null.
                    setStrikePrice(Double.parseDouble(propertyValue));
                    returnValue = getStrikePrice();
                } catch (NumberFormatException nfe) {
                }
                break;

            case 3:
                returnValue = setSector(propertyValue);
                break;

            case 4:
                returnValue = setIndustry(propertyValue);
                break;

            case 5:
                returnValue = setCountry(propertyValue);
                break;

            case 6:
                returnValue = setCurrency(propertyValue);
                break;

            case 7:
                returnValue = setSide(propertyValue);
                break;

            case 8:
                try {
                    returnValue = new Double(setWeight(Fields.format_double(propertyValue)));
                } catch (NumberFormatException nfe) {
                    Log.error("com.brirador.base.StagingMessage", "setProperty(WEIGHT)", "String is not parseable (" + propertyValue + ")");
                }
                break;

            case 9:
                returnValue = setAccountName(propertyValue);
                break;

            case 10:
                returnValue = setUserGroup(propertyValue);
                break;

            case 11:
                try {
                    // Integer.parseInt rejects "200.0", which is logged and leaves the quantity
                    // unchanged.
                    returnValue = new Integer(setUserQty(Integer.parseInt(propertyValue)));
                } catch (NumberFormatException nfe) {
                    Log.error("com.brirador.base.StagingMessage", "setProperty(UserQty)", "String is not parseable (" + propertyValue + ")");
                }
                break;

            case 12:
                try {
                    returnValue = new Double(setUserPrice(Double.parseDouble(propertyValue)));
                } catch (NumberFormatException nfe) {
                    Log.error("com.brirador.base.StagingMessage", "setProperty(UserPrice)", "String is not parseable (" + propertyValue + ")");
                }
                // Overwrites the setter's result, so this case returns the current price even when
                // parsing failed.
                returnValue = getUserPrice();
                break;

            case 13:
                returnValue = setUserDestination(propertyValue);
                break;

            case 14:
                returnValue = setUDF1(propertyValue);
                break;

            case 15:
                returnValue = setUDF2(propertyValue);
                break;

            case 16:
                returnValue = setOrigin(propertyValue);
                break;

            // -1, -2 and any other index change nothing and return null.
            case -1:
            default:
                break;
        }
        return returnValue;
    }

    public String getId() {
        return id;
    }

    public String getSubId() {
        return subId;
    }

    public String getSide() {
        return side;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getSector() {
        return sector;
    }

    public String getIndustry() {
        return industry;
    }

    public String getUDF1() {
        return udf1;
    }

    public String getUDF2() {
        return udf2;
    }

    public String getCountry() {
        return country;
    }

    public String getOrigin() {
        return origin;
    }

    public String getCurrency() {
        return currency;
    }

    public String getUserGroup() {
        return usergroup;
    }

    public String getUserDestination() {
        return userdest;
    }

    public String getAccountName() {
        return account;
    }

    public Double getStrikePrice() {
        // A new zero is built on each call while unset, so callers never get null.
        if (strikePrice == null)
            return new Double(0);
        else
            return strikePrice;
    }

    public Long getTotalShares() {
        if (totalShares == null)
            return new Long(0);
        else
            return totalShares;
    }

    public Double getWeight() {
        if (weight == null)
            return new Double(0);
        else
            return weight;
    }

    public Integer getUserQty() {
        return new Integer(userqty);
    }

    // The same values under the names the basket importer uses
    public long getTotalQuantity() {
        // An unset total gives 0 through getTotalShares.
        return getTotalShares().longValue();
    }

    public double getUserQuantity() {
        // The int quantity widens to double.
        return userqty;
    }

    public Double getUserPrice() {
        return new Double(userprice);
    }

    /**
     * This and each setter below return the previous value, which setProperty hands back to its
     * caller.
     */
    public String setId(String t) {
        String tmp = id;
        id = t;
        return tmp;
    }

    public String setSubId(String t) {
        String tmp = subId;
        subId = t;
        return tmp;
    }

    public String setSide(String t) {
        String tmp = side;
        side = t;
        return tmp;
    }

    public String setSymbol(String t) {
        String tmp = symbol;
        // The symbol is stored as SymbolPreferences rewrites it, not upper-cased like most other
        // text fields.
        symbol = SymbolPreferences.applyPreference(t);
        return tmp;
    }

    public String setSector(String t) {
        String tmp = sector;
        sector = t.toUpperCase();
        return tmp;
    }

    public String setIndustry(String t) {
        String tmp = industry;
        industry = t.toUpperCase();
        return tmp;
    }

    public String setUDF1(String t) {
        String tmp = udf1;
        udf1 = t.toUpperCase();
        return tmp;
    }

    public String setUDF2(String t) {
        String tmp = udf2;
        udf2 = t.toUpperCase();
        return tmp;
    }

    public String setCountry(String t) {
        String tmp = country;
        country = t.toUpperCase();
        return tmp;
    }

    public String setOrigin(String t) {
        String tmp = origin;
        origin = t.toUpperCase();
        return tmp;
    }

    public String setCurrency(String t) {
        String tmp = currency;
        currency = t.toUpperCase();
        return tmp;
    }

    public double setStrikePrice(double t) {
        // Read through the getter, so an unset previous value is returned as 0; setTotalShares and
        // setWeight do the same.
        double tmp = getStrikePrice().doubleValue();
        strikePrice = new Double(t);
        return tmp;
    }

    public long setTotalShares(long t) {
        long tmp = getTotalShares().longValue();
        totalShares = new Long(t);
        return tmp;
    }

    public double setWeight(double t) {
        double tmp = getWeight().doubleValue();
        weight = new Double(t);
        return tmp;
    }

    public void setStrikePrice(String t) throws NumberFormatException {
        try {
            // An unparseable string is swallowed and the strike price is left unchanged; the
            // string versions of setWeight, setUserQty and setUserPrice behave the same way.
            setStrikePrice(Double.parseDouble(t));
        } catch (NumberFormatException nfe) {
        }
    }

    /**
     * Unlike the strike price and weight versions, a bad value is logged and the exception is
     * rethrown. The client's quantities are doubles, so "200.0" is read as 200.
     */
    public void setTotalShares(String t) throws NumberFormatException {
        try {
            setTotalShares((long) Double.parseDouble(t));
        } catch (NumberFormatException nfe) {
            Log.error("com.brirador.base.StagingMessage", "setTotalShares " + t, nfe);
            throw nfe;
        }
    }

    public void setWeight(String t) throws NumberFormatException {
        try {
            // Parsing goes through Fields.format_double, as in setProperty case 8.
            setWeight(Fields.format_double(t));
        } catch (NumberFormatException nfe) {
        }
    }

    public String setAccountName(String t) {
        String tmp = account;
        account = t.toUpperCase();
        return tmp;
    }

    public String setUserGroup(String t) {
        String tmp = usergroup;
        usergroup = t.toUpperCase();
        return tmp;
    }

    public int setUserQty(int t) {
        int tmp = userqty;
        userqty = t;
        return tmp;
    }

    public void setUserQty(String t) {
        try {
            setUserQty(Integer.parseInt(t));
        } catch (NumberFormatException nfe) {
        }
    }

    public double setUserPrice(double t) {
        double tmp = userprice;
        userprice = t;
        return tmp;
    }

    public void setUserPrice(String t) {
        try {
            setUserPrice(Double.parseDouble(t));
        } catch (NumberFormatException nfe) {
        }
    }

    public String setUserDestination(String t) {
        String tmp = userdest;
        userdest = t.toUpperCase();
        return tmp;
    }


    /**
     * Constructor for converting an ZOrder to a StagingMessage
     */
    public StagingMessage(ZOrder ord) {
        // Fields not taken from the order, such as sector, industry, country, weight, user fields
        // and UDFs, keep their empty or zero defaults.
        setSymbol(ord.getSymbolWithSuffix());
        // The quantity is cast to int before being widened to long.
        setTotalShares((int) ord.OrderQty);
        setSide(Fields.getDisplay(Fields.SIDE_MAP, ord.Side));
        setStrikePrice(ord.Price);
        // Origin becomes sub-id "@" comp-id and is upper-cased by setOrigin.
        setOrigin(ord.SenderSubID + "@" + ord.SenderCompID);
        // Needs a ZConnection instance with a user profile at construction time.
        subId = ZConnection.getInstance().getUserProfile().getSubId();
        // The id is "Order:" plus the ticket id and is not upper-cased.
        setId("Order:" + ord.TicketID);
        setCurrency(ord.Currency);
        setAccountName(ord.Account);

    }


}
