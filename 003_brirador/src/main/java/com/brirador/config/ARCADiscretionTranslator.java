/*
 * Prepares outbound new orders and replaces with fixed field rules, and gives cancels an empty
 * CxlType. Both order kinds turn MaxFloor 0 into -1, set LocateReqd "N" for sides "5" and "6", set
 * Rule80A "A", and, for OrdType "P", pick ExecInst from PegSelectionIndex, with buy and sell sides
 * mapping indexes 0 and 1 the opposite way. New orders alone get a DiscretionOffset whose size is
 * the absolute DiscretionDist and whose sign follows the side. All edits are made in place on the
 * argument, which is then returned.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class ARCADiscretionTranslator extends AbstractTranslator
{
    public TicketMessage setOrderReplaceSpecificData(OrderReplace replace)
        throws Exception
    {
        // Only an exact 0 becomes -1; other values are kept.
        if (replace.MaxFloor == 0)
        {
            replace.MaxFloor = -1;
        }
        if (replace.Side.equals("5") || replace.Side.equals("6")) // Short sell tag
        {
            replace.LocateReqd = "N"; // NO
        }
        replace.Rule80A = "A";

        // Populate the ExecInst
        if (replace.OrdType.equals("P"))
        {
            // Buy sides: index 1 gives "P", 0 gives "R" and 2 gives "M"; any other index leaves
            // ExecInst unchanged.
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
                // Sell sides swap the first two: index 0 gives "P" and 1 gives "R".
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
        // Replaces get no DiscretionOffset; only new orders have it set.
        return replace;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel cancel)
        throws Exception
    {
        // The empty CxlType is the only change a cancel receives.
        cancel.setCxlType("");

        return cancel;
    }

    public TicketMessage setOrderSpecificData(ZOrder order)
        throws Exception
    {
        if (order.MaxFloor == 0)
        {
            order.MaxFloor = -1;
        }
        if (order.Side.equals("5") || order.Side.equals("6")) // Short sell tag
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
        // Unlike the peg block, this runs for every OrdType. Buy sides "1" and "3" get
        // +|DiscretionDist| and sell sides "2", "4", "5" and "6" get -|DiscretionDist|; for
        // example, a DiscretionDist of -0.10 gives 0.10 or -0.10. Any other side leaves
        // DiscretionOffset untouched.
        if (order.Side.equals("1") || order.Side.equals("3"))
        {
            order.DiscretionOffset = (0 + Math.abs(order.DiscretionDist));
        }
        else if (order.Side.equals("2") || order.Side.equals("5") || order.Side.equals("4") || order.Side.equals("6"))
        {
            order.DiscretionOffset = (0 - Math.abs(order.DiscretionDist));
        }
        return order;
    }    
}
