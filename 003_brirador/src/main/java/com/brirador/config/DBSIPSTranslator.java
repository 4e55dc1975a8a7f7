/*
 * Adjusts outgoing orders, replaces and cancels. A symbol "VIAb" with suffix "N" is rewritten to
 * "VIA" with suffix "B". Order and replace prices go through Fields.format_double, with a decimal
 * count taken from the security's ricCode. Cancels receive user-defined field 5848 from the
 * original order held in the ticket store.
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

public class DBSIPSTranslator extends AbstractTranslator {

    private final int ORDER_DATA_UDF_FIELD = 5848;
    private SecurityMaster sM = null;

    /**
     * Construction only tries to reach SecurityMaster; a failure is logged, not thrown, and the
     * log entries use the name "DBSITranslator".
     */
    public DBSIPSTranslator() {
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
        // This second copy makes formatPrice always write to a fresh object, so the caller's order
        // is left unchanged in both branches; replaces below do the same.
        o = (ZOrder) o.copy();
        formatPrice(o);
        return o;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel msg) throws Exception {
        // The original order is reached through the ticket the cancel refers to; a missing ticket
        // or order skips the copy, and only a non-empty value is copied.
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
        // These fields and field 5848 are set on the incoming cancel before any copy, so the
        // caller's object is changed in every case.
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
        o = (OrderReplace) o.copy();
        formatPrice(o);
        return o;
    }

    /**
     * The letter after the dot in ricCode picks the decimal count: "N" or "A" gives 2 and "O"
     * gives 4, ignoring case; any other letter, an unknown security or a null sM leaves Price as
     * is. Any message that is not a ZOrder is cast to OrderReplace.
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
     * Returns the one character after the first dot of the trimmed input; for example, "ABC.N" has
     * its dot at 3 and yields substring(4, 5) = "N". With no dot or a dot at index 0, the trimmed
     * input comes back whole, and null gives "".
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
