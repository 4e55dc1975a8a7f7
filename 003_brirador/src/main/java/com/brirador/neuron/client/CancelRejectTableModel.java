/*
 * Shows one cancel-reject message as a one-row, read-only table of 16 columns. The headers in
 * setDefaultColumns and the switch in getValueAt must keep the same order, since column index i
 * selects both the header and the field. Without a message the model reports zero rows, and any
 * lookup still returns a placeholder string.
 */
package com.brirador.neuron.client;

import com.brirador.message.CancelReject;
import com.brirador.utils.Fields;
import com.brirador.utils.Quantity;
import com.brirador.utils.format.Dates;

/************************ TABLE MODEL **********************************/
public class CancelRejectTableModel extends ATableModel {
    /**
     * The only row. It is null until a message is given by constructor, setSource or setRow.
     */
    private CancelReject CanRejMsg;
    private BasicTableColumn columns[];

    private final static int NUM_OF_COLS = 16;

    public CancelRejectTableModel() {
        setDefaultColumns();
    }

    public CancelRejectTableModel(CancelReject cr) {
        try {
            CanRejMsg = cr;
            setDefaultColumns();
        }
        catch (java.lang.NullPointerException e) {
            super.setShowFlag(false);
        }
    }

    public void setSource(IData order) {
        try {
            // A source of the wrong type only prints the error and keeps the previous message. Any
            // other failure hides the model.
            CanRejMsg = (CancelReject) order;
        }
        catch (java.lang.ClassCastException e) {
            System.out.println("Bad Cast: " + e.toString());
        }
        catch (java.lang.Exception e) {
            super.setShowFlag(false);
        }
    }

    public IData getSource() {
        return CanRejMsg;
    }


    public void setDefaultColumns() {
        columns = new BasicTableColumn[NUM_OF_COLS];
        for (int i = 0; i < NUM_OF_COLS; ++i) {
            switch (i) {
                case 0:
                    columns[i] = new BasicTableColumn("ClOrdID");
                    break;
                case 1:
                    columns[i] = new BasicTableColumn("OrigClOrdID");
                    break;
                case 2:
                    columns[i] = new BasicTableColumn("CxlRejReason");
                    break;
                case 3:
                    columns[i] = new BasicTableColumn("OrdQty");
                    break;
                case 4:
                    columns[i] = new BasicTableColumn("Status");
                    break;
                case 5:
                    columns[i] = new BasicTableColumn("TargetCompID");
                    break;
                case 6:
                    columns[i] = new BasicTableColumn("TargetSubID");
                    break;
                case 7:
                    columns[i] = new BasicTableColumn("SenderCompID");
                    break;
                case 8:
                    columns[i] = new BasicTableColumn("SenderSubID");
                    break;
                case 9:
                    columns[i] = new BasicTableColumn("SendingDate");
                    break;
                case 10:
                    columns[i] = new BasicTableColumn("SendingTime");
                    break;
                case 11:
                    columns[i] = new BasicTableColumn("ClientID");
                    break;
                case 12:
                    columns[i] = new BasicTableColumn("ExecBroker");
                    break;
                case 13:
                    columns[i] = new BasicTableColumn("ListID");
                    break;
                case 14:
                    columns[i] = new BasicTableColumn("Text");
                    break;
                case 15:
                    columns[i] = new BasicTableColumn("TicketID");
                    break;
                default:
                    break;
            }
        }
    }

    public int getColumnCount() {
        return columns.length;
    }

    public String getColumnName(int column) {
        return columns[column].getHeader();
    }

    public Class getColumnClass(int column) {
        // The type is taken from the row-0 value. With no message every column is String, because
        // getValueAt() returns text. A column whose value is null is reported as Object.
        Object value = getValueAt(0, column);
        return (value == null ? Object.class : value.getClass());
    }

    public int getRowCount() {
        return (CanRejMsg == null ? 0 : 1);
    }

    /**
     * The row index is ignored because the model never has more than one row.
     */
    public Object getRow(int row) {
        return CanRejMsg;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {

        if (CanRejMsg != null) {
            // The index must match the header order set in setDefaultColumns. Any index above 15
            // yields null.
            switch (columnIndex) {
                case 0:
                    return CanRejMsg.getClOrdID();

                case 1:
                    return CanRejMsg.OrigClOrdID;

                case 2: {
                    // The integer reason code is turned into its string form so Fields can look up
                    // display text for the cancel-reject reason field.
                    return Fields.getDisplay(Fields.CXLREJREASON, Integer.toString(CanRejMsg.CxlRejReason));
                }
                case 3:
                    // The quantity is first made into a string and then formatted for display.
                    return Quantity.FormatedString("" + CanRejMsg.getOrderQty());

                case 4: {
                    return Fields.getDisplay(Fields.ORDSTATUS, CanRejMsg.getOrdStatus());
                }
                case 5:
                    return CanRejMsg.TargetCompID;
                case 6:
                    return CanRejMsg.TargetSubID;
                case 7:
                    return CanRejMsg.SenderCompID;
                case 8:
                    return CanRejMsg.SenderSubID;
                case 9:
                    return CanRejMsg.SendingDate;

                case 10:
                    // The FIX-format sending time is shown as local time.
                    return Dates.getLocalTimeFromFix(CanRejMsg.SendingTime);

                case 11:
                    return CanRejMsg.ClientID;
                case 12:
                    return CanRejMsg.ExecBroker;
                case 13:
                    return CanRejMsg.ListID;
                case 14:
                    return CanRejMsg.Text;
                case 15:
                    return CanRejMsg.TicketID;

                default:
                    return null;
            }
        }
        else {
            // Every column returns this text when there is no message, so getColumnClass reports
            // String in that case.
            return new String(" null");
        }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * The model is read-only (isCellEditable is always false), so edits through the table are
     * ignored.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    /**
     * The row argument is only used for the update event. The message always becomes the single
     * row.
     */
    public void setRow(int row, CancelReject cr) {
        CanRejMsg = cr;
        fireTableRowsUpdated(row, row);
    }

    public void removeRow(int row) {

    }
}
