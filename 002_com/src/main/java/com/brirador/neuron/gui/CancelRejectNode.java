/*
 * Tree node for a cancel/replace reject, always labelled "C/R Rejected" and typed as
 * "cancelreject".
 */
package com.brirador.neuron.gui;

import com.brirador.message.CancelReject;

public class CancelRejectNode extends AbstractNode {

  public CancelRejectNode(CancelReject cr) {
    super(cr,false);
  }

  public CancelRejectNode(CancelReject cr, boolean tf) {
     super(cr,tf);
  }

  public String toString() {
      return "C/R Rejected";
  }
  
  public String getType() {
        return "cancelreject";
  }
}
