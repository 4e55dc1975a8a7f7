/*
 * Sets Rule80A to A on orders and replaces, and rewrites Account or OnBehalfOfCompID based on the
 * sender and account. When SenderCompID is TACE, accounts TEF1 to TEF7 map to CS71 and CS75 to
 * CS80. For other senders, account CS66, CS63, CS14 or CS99 gets OnBehalfOfCompID OCR, and CS18
 * gets OCON. Cancels receive only the TACE account mapping.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class OCONNORTranslator extends AbstractTranslator {

    public TicketMessage setOrderSpecificData(ZOrder zOrder) throws Exception {
        zOrder.Rule80A = "A";
        // The TACE test comes first, so a TACE order with account CS66 gets no OnBehalfOfCompID,
        // and a TACE account outside TEF1 to TEF7 is kept as it is.
        if (zOrder.SenderCompID.equals("TACE")) {
            if (zOrder.Account.equals("TEF1")) {
                // TEF1 maps to CS71, while TEF2 onward map to consecutive numbers from CS75: TEF3
                // becomes CS76 and TEF7 becomes CS80.
                zOrder.Account = "CS71";
            } else if (zOrder.Account.equals("TEF2")) {
                zOrder.Account = "CS75";
            } else if (zOrder.Account.equals("TEF3")) {
                zOrder.Account = "CS76";
            } else if (zOrder.Account.equals("TEF4")) {
                zOrder.Account = "CS77";
            } else if (zOrder.Account.equals("TEF5")) {
                zOrder.Account = "CS78";
            } else if (zOrder.Account.equals("TEF6")) {
                zOrder.Account = "CS79";
            } else if (zOrder.Account.equals("TEF7")) {
                zOrder.Account = "CS80";
            }
        } else if (zOrder.Account.equals("CS66") || zOrder.Account.equals("CS63") || zOrder.Account.equals("CS14") || zOrder.Account.equals("CS99")) {
            zOrder.setOnBehalfOfCompID("OCR");
        } else if (zOrder.Account.equals("CS18")) {
            zOrder.setOnBehalfOfCompID("OCON");
        }
        return zOrder;
    }

	/**
	 * Same rules as setOrderSpecificData, including the Rule80A value.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace) throws Exception {
		orderReplace.Rule80A = "A";
		if (orderReplace.SenderCompID.equals("TACE")) {
			if (orderReplace.Account.equals("TEF1")) {
				orderReplace.Account = "CS71";
			} else if (orderReplace.Account.equals("TEF2")) {
				orderReplace.Account = "CS75";
			} else if (orderReplace.Account.equals("TEF3")) {
				orderReplace.Account = "CS76";
			} else if (orderReplace.Account.equals("TEF4")) {
				orderReplace.Account = "CS77";
			} else if (orderReplace.Account.equals("TEF5")) {
				orderReplace.Account = "CS78";
			} else if (orderReplace.Account.equals("TEF6")) {
				orderReplace.Account = "CS79";
			} else if (orderReplace.Account.equals("TEF7")) {
				orderReplace.Account = "CS80";
			}
		} else if (orderReplace.Account.equals("CS66") || orderReplace.Account.equals("CS63") || orderReplace.Account.equals("CS14") ||
				orderReplace.Account.equals("CS99")) {
			orderReplace.setOnBehalfOfCompID("OCR");
		} else if (orderReplace.Account.equals("CS18")) {
			orderReplace.setOnBehalfOfCompID("OCON");
		}
		return orderReplace;
	}

	/**
	 * No Rule80A and no OnBehalfOfCompID here; only a TACE sender's TEF account is rewritten.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel) throws Exception {
		if (orderCancel.SenderCompID.equals("TACE")) {
			if (orderCancel.Account.equals("TEF1")) {
				orderCancel.Account = "CS71";
			} else if (orderCancel.Account.equals("TEF2")) {
				orderCancel.Account = "CS75";
			} else if (orderCancel.Account.equals("TEF3")) {
				orderCancel.Account = "CS76";
			} else if (orderCancel.Account.equals("TEF4")) {
				orderCancel.Account = "CS77";
			} else if (orderCancel.Account.equals("TEF5")) {
				orderCancel.Account = "CS78";
			} else if (orderCancel.Account.equals("TEF6")) {
				orderCancel.Account = "CS79";
			} else if (orderCancel.Account.equals("TEF7")) {
				orderCancel.Account = "CS80";
			}
		}
		return orderCancel;
    }

    /**
     * Returns true as soon as one character is a decimal digit 0 to 9, and an empty string gives
     * false. Example: CS71 returns true on reaching the 7.
     */
    private boolean containsNumber(String numberString) {
		char[] charArray = numberString.toCharArray();
		for (char ch : charArray) {
			if ("0123456789".indexOf(ch) >= 0) {
				return true;
			}
		}
		return false;
    }
}
