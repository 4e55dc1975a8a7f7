/*
 * Fills new orders and replaces from the SecurityMaster entry for the symbol with its suffix:
 * currency, IDSource "2", SecurityID from the entry's CUSIP, and exchange as ExDestination. A
 * positive price is also rounded to six decimals through one shared formatter. When no entry is
 * found, the message passes through unchanged, and cancels are never altered.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.SecurityMaster;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class MSDW_UKTranslator extends AbstractTranslator
{
    /**
     * Locale.US fixes the decimal separator as ".", which Double.parseDouble needs when
     * formattedPrice reads the text back.
     */
    private NumberFormat fmt = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));

    public MSDW_UKTranslator()
    {
        fmt.setMaximumFractionDigits(6);
        fmt.setMinimumFractionDigits(6);
        // Grouping separators would make the formatted price unparseable
        fmt.setGroupingUsed(false);
    }

    private Security getSecurity(String sym)
    {
        SecurityMaster sM = SecurityMaster.getInstance();
        return sM.getSecurity(sym);
    }

    /**
     * @see AbstractTranslator#setOrderSpecificData(ZOrder)
     */
    public TicketMessage setOrderSpecificData(ZOrder zOrder)
        throws Exception
    {
        Security sec = getSecurity(zOrder.getSymbolWithSuffix());

        // Nothing is set without a security entry, so currency, SecurityID and ExDestination keep
        // any values they already had.
        if (sec != null)
        {
            zOrder.Currency = sec.getCurrency();
            zOrder.IDSource = "2";
            zOrder.SecurityID = sec.getCusip();
            zOrder.ExDestination = sec.getExchange();

			// Zero or negative prices skip the reformatting and keep their value.
			if (zOrder.getPrice() > 0 )
			{
            	zOrder.Price = formattedPrice(zOrder.Price);
            }
        }

        return zOrder;
    }

    /**
     * @see AbstractTranslator#setOrderReplaceSpecificData(OrderReplace)
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace)
        throws Exception
    {
        Security sec = getSecurity(orderReplace.getSymbolWithSuffix());
        if (sec != null)
        {
            orderReplace.Currency = sec.getCurrency();
            orderReplace.IDSource = "2";
            orderReplace.SecurityID = sec.getCusip();
            orderReplace.ExDestination = sec.getExchange();
            
            if (orderReplace.getPrice() > 0 )
            {
            	orderReplace.Price = formattedPrice(orderReplace.Price);
            }
        }
        return orderReplace;
    }

    /**
     * @see AbstractTranslator#setOrderCancelSpecificData(OrderCancel)
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel)
        throws Exception
    {
        return orderCancel;
    }

	private double formattedPrice(double price)
	{
        // Rounds through text to six places. For example, 101.1234567 formats as "101.123457" and
        // parses back as 101.123457.
        return Double.parseDouble(fmt.format(price));
	}

}
