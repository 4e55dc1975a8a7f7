/*
 * Fills fixed field rules on outbound new orders and replaces, and tags cancels. Orders and
 * replaces get MaxFloor 0 turned into -1, LocateReqd "N" on the short-sell sides, Rule80A "A", an
 * ExecInst picked from PegSelectionIndex when OrdType is "P", and user field 8021 set from the
 * destination name. New orders additionally get a signed DiscretionOffset for the two proactive
 * and passive destinations. All three message types get user field 386 set to "3". Each method
 * edits the argument in place and returns it.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class ARCAAfterHoursTranslator extends AbstractTranslator
{
    public TicketMessage setOrderReplaceSpecificData(OrderReplace replace)
        throws Exception
    {
        // Only an exact 0 is rewritten; any other MaxFloor passes through unchanged.
        if (replace.MaxFloor == 0)
        {
            replace.MaxFloor = -1;
        }
        if (replace.Side.equals("5") || replace.Side.equals("6")) // Short sell tag
        {
            replace.LocateReqd = "N"; // NO
        }
        // Set on every replace, whatever its side or type.
        replace.Rule80A = "A";

        // Populate the ExecInst
        if (replace.OrdType.equals("P"))
        {
            // Buy sides map index 1 to "P" and 0 to "R", the reverse of sell sides; index 2 gives
            // "M" on both, and any other index leaves ExecInst as it was.
            if (replace.Side.equals("1") || replace.Side.equals("3")) // Buy or Buy minus
            {
                if (replace.PegSelectionIndex == 1)
                {
                    replace.ExecInst = "P";
                }
                else if (replace.PegSelectionIndex == 0)
                {
                    replace.ExecInst = "R";
                }
                else if (replace.PegSelectionIndex == 2)
                {
                    replace.ExecInst = "M";
                }
            }
            else if (replace.Side.equals("2") || replace.Side.equals("4") || replace.Side.equals("5") || replace.Side.equals("6")) // Sell or Sell plus or SS or SSE
            {
                // For example, a sell with PegSelectionIndex 0 gets "P", where a buy with index 0
                // gets "R".
                if (replace.PegSelectionIndex == 0)
                {
                    replace.ExecInst = "P";
                }
                else if (replace.PegSelectionIndex == 1)
                {
                    replace.ExecInst = "R";
                }
                else if (replace.PegSelectionIndex == 2)
                {
                    replace.ExecInst = "M";
                }
            }     
        }        
        // Destination matching here is case-sensitive, unlike setOrderSpecificData; any other
        // destination leaves field 8021 unset.
        String destination = replace.getDestinationName();
        if (destination.equals("ARCA:PROACTIVE"))
        {
            replace.setUserDefinedField(8021, String.valueOf(1));
        }
        else if (destination.equals("ARCA:PASSIVE"))
        {
            replace.setUserDefinedField(8021, String.valueOf(0));
        }
        // Field 386 is set to "3" regardless of destination or side.
        replace.setUserDefinedField(386, "3");
        return replace;
    }
    
    public TicketMessage setOrderCancelSpecificData(OrderCancel cancel)
        throws Exception
    {
        // Cancels only get an empty CxlType and field 386; none of the order fields are touched.
        cancel.setCxlType("");
        cancel.setUserDefinedField(386, "3");
        return cancel;
    }
    
    public TicketMessage setOrderSpecificData(ZOrder order)
        throws Exception
    {
        if (order.MaxFloor == 0)
        {
            order.MaxFloor = -1;
        }
        if ((order.Side.equals("5")) || (order.Side.equals("6"))) // Short sell tag
        {
            order.LocateReqd = "N"; // NO
        }
        order.Rule80A = "A";

        // Populate the ExecInst
        if (order.OrdType.equals("P"))
        {
            if (order.Side.equals("1") || order.Side.equals("3")) // Buy or Buy minus
            {
                if (order.PegSelectionIndex == 1)
                {
                    order.ExecInst = "P";
                }
                else if (order.PegSelectionIndex == 0)
                {
                    order.ExecInst = "R";
                }
                else if (order.PegSelectionIndex == 2)
                {
                    order.ExecInst = "M";
                }
            }
            else if (order.Side.equals("2") || order.Side.equals("4") || order.Side.equals("5") || order.Side.equals("6")) // Sell or Sell plus or SS or SSE
            {
                if (order.PegSelectionIndex == 0)
                {
                    order.ExecInst = "P";
                }
                else if (order.PegSelectionIndex == 1)
                {
                    order.ExecInst = "R";
                }
                else if (order.PegSelectionIndex == 2)
                {
                    order.ExecInst = "M";
                }
            }     
        }        
        // Names are matched ignoring case here, so "arca:proactive" takes the first branch.
        String destination = order.getDestinationName();
        
        if (destination.equalsIgnoreCase("ARCA:PROACTIVE"))
        {
            order.setUserDefinedField(8021, String.valueOf(1));

            // Only sides "1" and "2" set DiscretionOffset; other sides, including the short-sell
            // ones, keep whatever value it held. The sign comes from the side, not from
            // DiscretionDist: a DiscretionDist of -0.05 gives +0.05 for side "1" and -0.05 for
            // side "2".
            if (order.Side.equals("1"))
            {
                order.DiscretionOffset = (0 + Math.abs(order.DiscretionDist));
            }
            else if (order.Side.equals("2"))
            {
                order.DiscretionOffset = (0 - Math.abs(order.DiscretionDist));
            }            
        }
        else if (destination.equalsIgnoreCase("ARCA:PASSIVE"))
        {
            // The passive branch computes the same offset as the proactive one; only field 8021
            // differs, with 0 instead of 1.
            order.setUserDefinedField(8021, String.valueOf(0));

            if (order.Side.equals("1"))
            {
                order.DiscretionOffset = (0 + Math.abs(order.DiscretionDist));
            }
            else if (order.Side.equals("2"))
            {
                order.DiscretionOffset = (0 - Math.abs(order.DiscretionDist));
            }            
        }
        // Set after the destination branches, so every order gets it, even with an unmatched
        // destination.
        order.setUserDefinedField(386, "3");
        return order;
    }    
}
