/*
 * Rewrites outgoing new orders, replaces and cancels according to the message's TargetCompID. Each
 * method tests the target against four literal IDs in turn, changes the same message object in
 * place and returns it. A target that matches none of the four comes back untouched. Every
 * matching branch sets SenderCompID. Order and replace branches also fill or normalise ExecInst,
 * HandlInst, Rule80A, MinQty, MaxFloor, LocateReqd and user-defined tag 9390. TargetCompID must be
 * non-null, since each test calls equals on it.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class HR_MultSenderCompIDTranslator extends AbstractTranslator {

  /**
   * Order-replace mapping. It mirrors setOrderSpecificData, except that the INET branch keeps
   * Rule80A as received and does not blank ProcessCode, SettlmntTyp or IDSource.
   */
  public TicketMessage setOrderReplaceSpecificData(OrderReplace orderreplace) throws Exception {
    if (orderreplace.getTargetCompID().equals("INET")) {
      orderreplace.SenderCompID = "CHEVRON1";
      if (orderreplace.OrdType.equals("1") || orderreplace.OrdType.equals("2")) {
        orderreplace.ExecInst = "N";
      } else if (orderreplace.OrdType.equals("P")) {
        // The peg instruction depends on both Side and PegSelectionIndex. Side 1 with index 0, or
        // Side 2 with index 1, gives R. Side 1 with index 1, or Side 2 with index 0, gives P.
        // Index 2 on any side gives M. Any other pairing, such as Side 5 with index 0, leaves
        // ExecInst as it arrived.
        if ((orderreplace.Side.equals("1") && orderreplace.PegSelectionIndex == 0) ||
            (orderreplace.Side.equals("2") && orderreplace.PegSelectionIndex == 1))
          orderreplace.ExecInst = "R";
        else if ((orderreplace.Side.equals("1") && orderreplace.PegSelectionIndex == 1) ||
                 (orderreplace.Side.equals("2") && orderreplace.PegSelectionIndex == 0))
          orderreplace.ExecInst = "P";
        else if (orderreplace.PegSelectionIndex == 2)
          orderreplace.ExecInst = "M";
      }
      orderreplace.HandlInst = "2";
      // A non-positive MinQty or MaxFloor is collapsed to -1, so both 0 and -3 leave as -1.
      if (orderreplace.MinQty <= 0) orderreplace.MinQty = -1;
      if (orderreplace.MaxFloor <= 0) orderreplace.MaxFloor = -1;
      // Tag 9390 is set only for XING sub-target messages on Side 5, and here Rule80A is read as
      // received: U or Y gives A, and anything else, including an empty value, gives C.
      // TargetSubID must be non-null on this branch.
      if (orderreplace.getTargetSubID().equals("XING") && orderreplace.Side.equals("5")) {
        if (orderreplace.Rule80A.equals("U") || orderreplace.Rule80A.equals("Y"))
          orderreplace.setUserDefinedField(9390, "A");
        else
          orderreplace.setUserDefinedField(9390, "C");
      }
    } else if (orderreplace.getTargetCompID().equals("TAL")) {
      orderreplace.SenderCompID = "CHEVRON1";
      // Unlike the INET branch, only a MaxFloor of exactly 0 becomes -1, so a negative value
      // passes through.
      if (orderreplace.MaxFloor == 0) orderreplace.MaxFloor = -1;
      if (orderreplace.Side.equals("5") || orderreplace.Side.equals("6"))
          orderreplace.LocateReqd = "N";
      // Rule80A is forced to A on every TAL replace, whatever it held before.
      orderreplace.Rule80A = "A";
      if (orderreplace.OrdType.equals("P")) {
        // The two side groups are tested with separate ifs, and because the index holds one value,
        // at most one assignment applies. Sides 1 and 3 map index 1 to P and index 0 to R. Sides
        // 2, 4, 5 and 6 map index 0 to P and index 1 to R. So Side 3 with index 0 gives R and Side
        // 4 with index 0 gives P, while index 2 or any other Side leaves ExecInst unchanged.
        if (orderreplace.Side.equals("1") || orderreplace.Side.equals("3")) {
          if (orderreplace.PegSelectionIndex == 1) orderreplace.ExecInst = "P";
          if (orderreplace.PegSelectionIndex == 0) orderreplace.ExecInst = "R";
        }
        if (orderreplace.Side.equals("2") || orderreplace.Side.equals("4") ||
            orderreplace.Side.equals("5") ||orderreplace.Side.equals("6")) {
          if (orderreplace.PegSelectionIndex == 0) orderreplace.ExecInst = "P";
          if (orderreplace.PegSelectionIndex == 1) orderreplace.ExecInst = "R";
        }
      }
    } else if (orderreplace.getTargetCompID().equals("ISLD")) {
      orderreplace.SenderCompID = "N010";
      // This target has only two outcomes: P for order type P, and N for every other type.
      if (orderreplace.OrdType.equals("P"))
        orderreplace.ExecInst = "P";
      else
        orderreplace.ExecInst = "N";
      // Only Side 5 gets LocateReqd N on this target; Side 6 is left alone.
      if (orderreplace.Side.equals("5"))
          orderreplace.LocateReqd = "N";
    }
    else if (orderreplace.getTargetCompID().equals("BRUT")) {
      orderreplace.SenderCompID = "GLDS";
    }
    return orderreplace;
  }

  /**
   * New-order mapping. It uses the same target branches as the replace path, but the INET branch
   * also blanks ProcessCode, SettlmntTyp and IDSource and remaps Rule80A.
   */
  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
    if (order.getTargetCompID().equals("INET")) {
      order.SenderCompID = "CHEVRON1";
      order.ProcessCode = "";
      order.SettlmntTyp = "";
      order.IDSource = "";
      if (order.OrdType.equals("1") || order.OrdType.equals("2"))
        order.ExecInst = "N";
      else if (order.OrdType.equals("P")) {
         if ((order.Side.equals("1") && order.PegSelectionIndex == 0) ||
             (order.Side.equals("2") && order.PegSelectionIndex == 1))
           order.ExecInst = "R";
         else if ((order.Side.equals("1") && order.PegSelectionIndex == 1) ||
                  (order.Side.equals("2") && order.PegSelectionIndex == 0))
           order.ExecInst = "P";
         else if (order.PegSelectionIndex == 2)
           order.ExecInst = "M";
       }
      order.HandlInst = "2";
      // Rule80A is saved before it is remapped, because tag 9390 below must use the received
      // value. For example, an incoming U becomes A on the order, and origRule80A still yields
      // 9390=A. D or C becomes P, and other values are kept.
      String origRule80A = order.Rule80A;
      if (order.Rule80A.equals("U") || order.Rule80A.equals("Y"))
        order.Rule80A = "A";
      else if (order.Rule80A.equals("D") || order.Rule80A.equals("C"))
        order.Rule80A = "P";
      if (order.MinQty <= 0) order.MinQty = -1;
      if (order.MaxFloor <= 0) order.MaxFloor = -1;
      if (order.getTargetSubID().equals("XING") && order.Side.equals("5")) {
        if (origRule80A.equals("U") || origRule80A.equals("Y"))
          order.setUserDefinedField(9390, "A");
        else
          order.setUserDefinedField(9390, "C");
      }
    } else if (order.getTargetCompID().equals("TAL")) {
      order.SenderCompID = "CHEVRON1";
      if (order.MaxFloor == 0) order.MaxFloor = -1;
      if (order.Side.equals("5") || order.Side.equals("6"))
          order.LocateReqd = "N";
      order.Rule80A = "A";
      if (order.OrdType.equals("P")) {
        if (order.Side.equals("1") || order.Side.equals("3")) {
          if (order.PegSelectionIndex == 1) order.ExecInst = "P";
          if (order.PegSelectionIndex == 0) order.ExecInst = "R";
        }
        if (order.Side.equals("2") || order.Side.equals("4") ||
            order.Side.equals("5") ||order.Side.equals("6")) {
          if (order.PegSelectionIndex == 0) order.ExecInst = "P";
          if (order.PegSelectionIndex == 1) order.ExecInst = "R";
        }
      }
    } else if (order.getTargetCompID().equals("ISLD")) {
      order.SenderCompID = "N010";
        if (order.OrdType.equals("P"))
          order.ExecInst = "P";
        else
          order.ExecInst = "N";
      if (order.Side.equals("5"))
          order.LocateReqd = "N";
    } else if (order.getTargetCompID().equals("BRUT")) {
      order.SenderCompID = "GLDS";
    }
    return order;
  }

  /**
   * Cancels only need the sender identity for each target. The TAL branch also clears CxlType by
   * setting it to an empty string, and unmatched targets return unchanged.
   */
  public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception {
    if (ordercancel.getTargetCompID().equals("INET"))
      ordercancel.SenderCompID = "CHEVRON1";
    else if (ordercancel.getTargetCompID().equals("TAL")) {
      ordercancel.SenderCompID = "CHEVRON1";
      ordercancel.setCxlType("");
    }
    else if (ordercancel.getTargetCompID().equals("ISLD"))
      ordercancel.SenderCompID = "N010";
    else if (ordercancel.getTargetCompID().equals("BRUT"))
      ordercancel.SenderCompID = "GLDS";
    return ordercancel;
  }
}
