/*
 * Moves list-order values between the standard tags 66, 67 and 68 and private copies kept at 7066,
 * 7067 and 7068 in the user-defined fields. A new order that carries a ListID has its 7066–7068
 * fields blanked on a copy before it goes out. Cancels and replaces find the original order in the
 * ticket store by their TicketID. If that order holds a non-empty 7066, its three private values
 * are written onto tags 66–68 of a copy of the outgoing message.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class CSFBPHDTranslator  extends AbstractTranslator {

    /**
     * The first three tags are the outbound list fields. The PW_ tags hold the values read back
     * from the order stored on the ticket.
     */
    private final int LIST_ID = 66;
    private final int LIST_SEQ_NO = 67;
    private final int LIST_NO_ORDS = 68;
    private final int PW_LIST_ID = 7066;
    private final int PW_LIST_SEQ_NO = 7067;
    private final int PW_LIST_NO_ORDS = 7068;

    public TicketMessage setOrderSpecificData(ZOrder z) throws Exception {
        // An empty ListID means the order is returned as given, with no copy made.
        if (!z.getUserDefinedField(LIST_ID).equals("")) { //$NON-NLS-1$
            z = (ZOrder) z.copy();            
            z.setUserDefinedField(PW_LIST_ID, ""); //$NON-NLS-1$
            z.setUserDefinedField(PW_LIST_SEQ_NO, ""); //$NON-NLS-1$
            z.setUserDefinedField(PW_LIST_NO_ORDS, ""); //$NON-NLS-1$
        }
        return z;
    }

    /**
     * The cancel is returned unchanged if the ticket is missing, its order is missing, or that
     * order's 7066 value is empty. Otherwise all three tags are set together, even when 7067 or
     * 7068 come back empty.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel z) throws Exception {
        Ticket t = ZConnection.getTicketStore().get(z.getTicketID());
        if (t != null) {
            ZOrder z1 = t.getOrder();
            if (z1 != null) {
                // Try to get pairwise list fields set from incoming order for this order cancel.
                String listID = z1.getUserDefinedField(PW_LIST_ID);
                if (!listID.equals("")) { //$NON-NLS-1$
                    String listSeqNo = z1.getUserDefinedField(PW_LIST_SEQ_NO);
                    String listNoOrds = z1.getUserDefinedField(PW_LIST_NO_ORDS);
    
                    // Set ListID, ListSeqNo, ListNoOrds on this outbound order cancel
                    z = (OrderCancel)z.copy();
                    z.setUserDefinedField(LIST_ID, listID.toString());
                    z.setUserDefinedField(LIST_SEQ_NO, listSeqNo.toString());
                    z.setUserDefinedField(LIST_NO_ORDS, listNoOrds.toString());
                }
            }
        }
        return z;
    }

    /**
     * Same lookup for replaces. For example, a stored order with 7066 "L1", 7067 "2" and 7068 "5"
     * yields a replace copy carrying 66 "L1", 67 "2" and 68 "5".
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace z) throws Exception {
        Ticket t = ZConnection.getTicketStore().get(z.getTicketID());
        if (t != null) {
            ZOrder z1 = t.getOrder();
            if (z1 != null) {
                // Try to get pairwise list fields set from incoming order for this order replace.
                String listID = z1.getUserDefinedField(PW_LIST_ID);
                if (!listID.equals("")) { //$NON-NLS-1$
                    String listSeqNo = z1.getUserDefinedField(PW_LIST_SEQ_NO);
                    String listNoOrds = z1.getUserDefinedField(PW_LIST_NO_ORDS);
    
                    // Set ListID, ListSeqNo, ListNoOrds on this outbound order replace
                    z = (OrderReplace)z.copy();
                    z.setUserDefinedField(LIST_ID, listID.toString());
                    z.setUserDefinedField(LIST_SEQ_NO, listSeqNo.toString());
                    z.setUserDefinedField(LIST_NO_ORDS, listNoOrds.toString());
                }
            }
        }
        return z;
    }
}
