/*
 * Constants shared by blotter order widgets: short mode codes, widget width, default
 * execution-option amounts, and tables that pair codes with labels for execution options, price
 * types, price deltas and order types.
 */
package com.brirador.neuron.gui.blotter;

public interface BlotterOrderWidget {
    public short CANCEL = 0;
    public short REPLACE = 1;
    public short BASKET_WAVE = 100;
    public short BASKET_DETAIL_WAVE = 200;
    public short TICKET_REPLACE = 300;

    public int CANCEL_WIDGET_WIDTH = 92;
    public Double DEFAULT_REPLACE_STEP_SIZE = new Double(100.00);

    /**
     * Default amounts for each execution option, listed in the same order as the EXEC_OPTIONS
     * rows.
     */
    public double EXEC_OPTION_PERCENT = 5.0; // percent
    public double EXEC_OPT_PERCENT_BRING_TO = 5.0; // percentBringTo
    public double EXEC_OPT_QUANTITY = 100.0; // quantity
    public double EXEC_OPT_PERCENT_USER_QTY = 5.0; // percentUserQty
    public double EXEC_OPT_$AMOUNT = 10000.0; // $Amount

    /**
     * Each row pairs a code string with its display label. The codes are not contiguous, so look
     * rows up by code, not by index.
     */
    public String[][] EXEC_OPTIONS = {{"0", "%"},
            {"1", "%Bring To"},
            {"2", "Quantity"}, {"29", "% UserQty"}, {"28", "$ Amount"}};


    public String[][] PRICE_TYPE = {{"18", "Bid"},
            {"19", "Ask"},
            {"21", "Mid"},
            {"20", "Last"}};


    /**
     * PRICE_TYPE2 adds User to the PRICE_TYPE rows and PRICE_TYPE_ALL adds Absolute as well; the
     * shared rows keep the same codes.
     */
    public String[][] PRICE_TYPE2 = {{"18", "Bid"},
            {"19", "Ask"},
            {"21", "Mid"},
            {"20", "Last"},
            {"26", "User"}};


    public String[][] PRICE_TYPE_ALL = {{"18", "Bid"},
            {"19", "Ask"},
            {"21", "Mid"},
            {"20", "Last"},
            {"26", "User"},
            {"24", "Absolute"}};


    public String[][] PRICE_DELTA_TYPE = {{"36", "ABS"},
            {"37", "BPS"},
            {"38", "TKS"}};


    public String[][] ORDTYPE = {{"1", "MKT"},
            {"2", "LMT"},
            {"7", "LOB"},
            {"5", "MOC"},
            {"B", "LOC"}};
}
