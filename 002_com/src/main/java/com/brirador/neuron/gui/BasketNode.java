/*
 * Tree node wrapping a Basket, labelled with the basket's ID and typed as "basket".
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;

public class BasketNode extends AbstractNode {

  public BasketNode(Basket b) {
    super(b,false);
  }

  public BasketNode(Basket b, boolean tf) {
     super(b,tf);
  }

  public String toString() {
        return "" + ((Basket)getSource()).getID();
  }

  public String getType() {
        return "basket";
  }
}
