/*
 * Adjusts outgoing orders, replaces and cancels. It sets Rule80A to RULE80A_VALUE on orders and
 * replaces, and rewrites symbol "VIAb" with suffix "N" to "VIA" with suffix "B". Order and replace
 * prices are formatted to a decimal count read from the security's ricCode. Cancels receive field
 * 5848 from the original order in the ticket store. If SecurityMaster cannot be reached at
 * construction, sM stays null and prices pass unformatted.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class DBSITranslator extends AbstractTranslator {

    /**
     * User-defined field carried from the stored original order onto each cancel.
     */
    private final int ORDER_DATA_UDF_FIELD = 5848;
    private static final String RULE80A_VALUE = "A"; //"Agency Single Order"
    private SecurityMaster sM = null;

    public DBSITranslator() {
        this.init();
    }

    private void init() {
        try {
            sM = SecurityMaster.getInstance();
            Log.info("DBSITranslator", "init", "Successfully connected to Security Master.");
        } catch (Exception e) {
            Log.error("DBSITranslator", "init", e);
        }
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        ZOrder o;
        if (order.Symbol.equals("VIAb") && order.SymbolSfx.equals("N")) {
            o = (ZOrder) order.copy();
            o.Symbol = "VIA";
            o.SymbolSfx = "B";
        } else {
            o = order;
        }
        // Rule80A is written before the copy, so in the non-rewritten branch the caller's order
        // receives it too, while price formatting reaches only the copy; replaces follow the same
        // order.
        o.Rule80A = RULE80A_VALUE;
        o = (ZOrder) o.copy();
        formatPrice(o);
        return o;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel msg) throws Exception {
        // A missing ticket or order, or an empty stored value, skips the copy; this and the
        // blanking below change the incoming cancel before any copy.
        Ticket ticket = ZConnection.getTicketStore().get(msg.TicketID);
        if (ticket != null) {
            ZOrder order = ticket.getOrder();
            if (order != null) {
                String cpId = order.getUserDefinedField(ORDER_DATA_UDF_FIELD);
                if (!cpId.equals("")) {
                    msg.setUserDefinedField(ORDER_DATA_UDF_FIELD, cpId);
                }
            }
        }
        msg.TransactTime = "";
        msg.CxlType = "";
        if (msg.Symbol.equals("VIAb") && msg.SymbolSfx.equals("N")) {
            msg = (OrderCancel) msg.copy();
            msg.Symbol = "VIA";
            msg.SymbolSfx = "B";
        }
        return msg;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace msg) throws Exception {
        OrderReplace o;
        if (msg.Symbol.equals("VIAb") && msg.SymbolSfx.equals("N")) {
            o = (OrderReplace) msg.copy();
            o.Symbol = "VIA";
            o.SymbolSfx = "B";
        } else {
            o = msg;
        }
        o.Rule80A = RULE80A_VALUE;
        o = (OrderReplace) o.copy();
        formatPrice(o);
        return o;
    }

    /**
     * Only a ZOrder or an OrderReplace may be passed, since anything else is cast to OrderReplace.
     * A ricCode letter of "N" or "A" (any case) gives 2 decimals, "O" gives 4, and any other
     * letter or an unknown security leaves Price unchanged.
     */
    private void formatPrice(SymbolMessage msg) {
        if (msg != null && sM != null) {
            Security sec = getSecurity(msg.getSymbolWithSuffix());
            if (sec != null) {
                String digit = sec.ricCode;
                if (msg instanceof ZOrder) {
                    ZOrder _zMsg = (ZOrder) msg;
                    if (getDigitAfterDot(digit).equalsIgnoreCase("N") || getDigitAfterDot(digit).equalsIgnoreCase("A")) {
                        _zMsg.Price = Fields.format_double(_zMsg.Price, 2);
                    } else if (getDigitAfterDot(digit).equalsIgnoreCase("O")) {
                        _zMsg.Price = Fields.format_double(_zMsg.Price, 4);
                    }
                } else {
                    OrderReplace _replaceMsg = (OrderReplace) msg;
                    if (getDigitAfterDot(digit).equalsIgnoreCase("N") || getDigitAfterDot(digit).equalsIgnoreCase("A")) {
                        _replaceMsg.Price = Fields.format_double(_replaceMsg.Price, 2);
                    } else if (getDigitAfterDot(digit).equalsIgnoreCase("O")) {
                        _replaceMsg.Price = Fields.format_double(_replaceMsg.Price, 4);
                    }
                }
            }
        }
    }

    private Security getSecurity(String code) {
        return SecurityMaster.getInstance().getSecurity(code);
    }

    /**
     * Takes the character just after the first dot of the trimmed input; for example, "XYZ.O" has
     * its dot at 3, so substring(4, 5) gives "O" and the price gets 4 decimals. Input with no dot
     * or a leading dot is returned whole, and null becomes "".
     */
    private String getDigitAfterDot(String input) {
        String digit = (input == null) ? "" : input.trim();
        int dotIndex = digit.indexOf(".");
        if ((dotIndex > 0) && (digit.length() > 0)) {
            digit = digit.substring((dotIndex + 1), (dotIndex + 2));
        }
        return digit;
    }

}
