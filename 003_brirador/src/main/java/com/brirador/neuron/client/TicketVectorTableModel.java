/*
 * Presents tickets as table rows, one ticket per row, with fourteen column types given by
 * CLASS_TYPES and cell values produced by getMessageValue. Rows come from dataVector, or from
 * filterVector whenever filterflag is set. setSource and addTicket replace or extend dataVector,
 * refilter when a filter is active and notify listeners. Unfiltered reads in getValueAt go through
 * a 128-slot cache held in lastRow and lastTicket, and setSource clears that cache by writing -1
 * into every slot. Cells can be edited only in column 8, and only for tickets whose target sub-ID
 * is CROSS.
 */
package com.brirador.neuron.client;

import com.brirador.base.Ticket;
import com.brirador.utils.Fields;
import com.brirador.utils.Vector_;
import com.brirador.utils.format.Dates;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class TicketVectorTableModel extends FilterTableModel {

    boolean showAll = true;
    /**
     * Header names come from the seventh entry of ColumnSpecs.NAMES, and their positions must line
     * up with the switch in getMessageValue and with CLASS_TYPES.
     */
    private ArrayList columns = new ArrayList(Arrays
            .asList(ColumnSpecs.NAMES[6]));

    /**
     * Slot i holds the row number whose ticket sits in lastTicket[i], or -1 when the slot is
     * empty; a row lands in slot row & 0x7F, so rows 5 and 133 share slot 5 and evict each other.
     */
    private final int[] lastRow = new int[128];
    private final Object[] lastTicket = new Object[128];
    /**
     * Shared placeholder that getValueAt returns for an unfiltered row at or past the end of
     * dataVector.
     */
    private final Object emptyObject = new Object();

    static Class stringClass;
    static Class longClass;
    static Class doubleClass;

    /**
     * Column classes by index are String for 0 to 4, Long for 5 and 6, Double for 7 and 8, and
     * String for 9 to 13, matching the boxed types getMessageValue returns; each ternary loads a
     * class only while its static field is still null.
     */
    private static final Class[] CLASS_TYPES = {(stringClass == null ?
        stringClass = classForName("java.lang.String"): stringClass),
        (stringClass == null ? stringClass = classForName("java.lang.String")
        : stringClass),
        (stringClass == null ? stringClass = classForName("java.lang.String")
        : stringClass),
        (stringClass == null ? stringClass = classForName("java.lang.String")
        : stringClass),
        (stringClass == null ? stringClass = classForName("java.lang.String")
        : stringClass),
        (longClass == null ? longClass = classForName("java.lang.Long")
        : longClass),
        (longClass == null ? longClass = classForName("java.lang.Long")
        : longClass),
        (doubleClass == null ? doubleClass = classForName("java.lang.Double")
        : doubleClass),
        (doubleClass == null ? doubleClass = classForName("java.lang.Double")
        : doubleClass),
        (stringClass == null ? stringClass = classForName("java.lang.String")
        : stringClass),
        (stringClass == null ? stringClass = classForName("java.lang.String")
        : stringClass),
        (stringClass == null ? stringClass = classForName("java.lang.String")
        : stringClass),
        (stringClass == null ? stringClass = classForName("java.lang.String")
        : stringClass),
        (stringClass == null ? stringClass = classForName("java.lang.String")
        : stringClass)};

    /**
     * Marks every cache slot empty before any read, so that row 0 is not taken as a hit against
     * the default 0 in lastRow.
     */
    public TicketVectorTableModel() {
        for (int i = 0; i < lastRow.length; i++) {
            lastRow[i] = -1;
        }
        setColumns((String[]) columns.toArray(new String[columns.size()]));
    }

    /**
     * Returns the live vector currently shown, the filtered one when filterflag is set.
     */
    public Vector getData() {
        if (filterflag) {
            return filterVector;
        }
        else {
            return dataVector;
        }
    }

    public Object getRow(int row) {
        if (filterflag) {
            return filterVector.get(row);
        }
        else {
            return dataVector.get(row);
        }
    }

    /**
     * Yields 0 rather than failing when the vector in use has not been set yet.
     */
    public int getRowCount() {
        if (filterflag) {
            if (filterVector != null) {
                return filterVector.size();
            }
        }
        else {
            if (dataVector != null) {
                return dataVector.size();
            }
        }

        return 0;
    }

    public int getColumnNo(String s) {
        return columns.indexOf(s);
    }

    public int getColumnCount() {
        return columns.size();
    }

    public String getColumnName(int index) {
        return (String) (columns.get(index));
    }

    /**
     * The index must be 0 to 13; any other value throws ArrayIndexOutOfBoundsException.
     */
    public Class getColumnClass(int c) {
        return CLASS_TYPES[c];
    }

    /**
     * Clears the row cache first, because the cached tickets belong to the previous vector and
     * would otherwise be served for the same row numbers.
     */
    public void setSource(Vector data) {
        for (int i = 0; i < 128; i++) {
            lastRow[i] = -1;
        }
        dataVector = new Vector_(data);
        if (filterflag) {
            filter();
        }
        fireTableDataChanged();
    }

    public void setSource(Ticket[] data) {
        for (int i = 0; i < 128; i++) {
            lastRow[i] = -1;
        }
        // Arrays.asList wraps the array without copying it.
        List<Ticket> tmp = Arrays.asList(data);
        dataVector = new Vector_(tmp);
        if (filterflag) {
            filter();
        }
        fireTableDataChanged();
    }

    /**
     * Appends to the existing dataVector, so setSource must have been called first.
     */
    public void addTicket(Ticket ticket) {
        dataVector.add(ticket);
        if (filterflag) {
            filter();
        }
        fireTableDataChanged();
    }

    /**
     * A cell is editable only in column 8, and only when the row's ticket has target sub-ID
     * "CROSS" in any letter case; getRow reads from the filtered rows when filterflag is set.
     */
    public boolean isCellEditable(int row, int col) {
        if (col == 8 && "CROSS".equalsIgnoreCase(((Ticket) getRow(row))
                .getTargetSubID())) {
            return true;
        }

        return false;
    }

    /**
     * Writes only column 8 and ignores every other column; the value must be a Double or the cast
     * throws ClassCastException.
     */
    public void setValueAt(Object value, int row, int col) {
        if (col == 8) {
            // Set the Price

            Ticket tmp = (Ticket) getRow(row);
            tmp.setPrice((Double) value);

        }
    }

    public Object getValueAt(int row, int col) {
        Ticket ticket;
        if (filterflag) {
            ticket = (Ticket) filterVector.get(row);
        }
        else {
            // small ring cache of recently read rows, prefilled ahead of the requested row
            final int size = dataVector.size();
            // The slot index is the row modulo 128, so row 300 maps to slot 44.
            final int index = row & 0x7F;
            if (lastRow[index] == row) {
                ticket = (Ticket) lastTicket[index];
            }
            else if (row < size) {
                lastRow[index] = row;
                ticket = (Ticket) (lastTicket[index] = dataVector.get(row));
                // On a miss the next 63 rows are preloaded as well, capped at the end of the data;
                // a miss on row 300 of 320 fills rows 301 to 319 into slots 45 to 63.
                final int last = Math.min(size, row + 64);
                for (int j = row + 1; j < last; ++j) {
                    final int index2 = j & 0x7F;
                    lastRow[index2] = j;
                    lastTicket[index2] = dataVector.get(j);
                }
            }
            else {
                return emptyObject;
            }
        }
        return getMessageValue(ticket, col);
    }

    /**
     * Maps one ticket field to each column index, and a null ticket or an index outside 0 to 13
     * yields null. Columns 9, 10 and 13 read their values through the ticket's order.
     */
    public Object getMessageValue(Object m, int col) {
        Ticket tx = (Ticket) m;
        if (tx != null) {
            switch (col) {
                case 0:
                    return tx.getID();
                case 1:
                    // Converts the FIX sending time to local time for display.
                    return Dates.getLocalTimeFromFix(tx.getSendingTime());
                case 2:
                    return Fields.getDisplay(Fields.ORDSTATUS_MAP, tx
                            .getStatus());
                case 3:
                    return tx.getSymbol();
                case 4:
                    return Fields.getDisplay(Fields.SIDE,
                            tx.getSide());
                case 5:
                    return new Long(tx.getOrderQty());
                case 6:
                    return new Long(tx.getCumQty());
                case 7:
                    return new Double(tx.getAvgPx());
                case 8:
                    return new Double(tx.getOrderPrice());
                case 9:
                    return tx.getOrder().getSenderCompID();
                case 10:
                    return tx.getOrder().getTargetCompID();
                case 11:
                    return tx.getSenderSubID();
                case 12:
                    return tx.getTargetSubID();
                case 13:
                    return tx.getOrder().Text;
            }
        }
        return null;
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
     * lookup can run inside static field initialisers.
     */
    static Class classForName(final String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
