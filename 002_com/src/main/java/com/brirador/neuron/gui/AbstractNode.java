/*
 * Serves as a tree node base for GUI models whose user object is an IData source, which setSource
 * and getSource store and read as the node's user object. String constants name the node types,
 * including ones for combined message orders and stored trades. Subclasses report their own type
 * through getType and their label through toString.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.client.IData;
import com.brirador.neuron.client.IGuiModel;

import javax.swing.tree.DefaultMutableTreeNode;

abstract public class AbstractNode
    extends DefaultMutableTreeNode
    implements IGuiModel {

  public static final String TICKET = "ticket";
  public static final String EXECUTION = "execution";
  public static final String ORDERCANCEL = "ordercancel";
  public static final String ORDERSTATUS = "orderstatus";
  public static final String ORDER = "order";
  public static final String SUPERTICKET = "superticket";

  // Ids for combined message orders
  public static final String ORDERCANCELVECTOR = "ordercancelvec";
  public static final String ORDERSTATUSVECTOR = "orderstatusvec";
  public static final String ORDERREPLACE = "orderreplace";
  public static final String CANCELREJECT = "cancelreject";
  public static final String REJECT = "reject";
  public static final String ORDERREPLACEVECTOR = "orderreplacevec";
  public static final String CANCELREJECTVECTOR = "cancelrejectvec";

  public static final String IOIVECTOR = "ioivector";
  public static final String MESSAGEVECTOR = "msgvector";

  //Ids for all trades storage in neuron
  public static final String WAVE = "wave";
  public static final String BASKET = "basket";
  public static final String FIllINFO = "fillinfo";
  public static final String DKTRADE = "dktrade";

  /**
   * Protected so that subclasses can fill them; nothing here assigns type or id, so getID returns
   * null until something does.
   */
  protected String type;
  protected String id;

  public AbstractNode(IData userObject) {
    super(userObject);
  }

  public AbstractNode(IData userObject, boolean allowsChildren) {
    super(userObject, allowsChildren);
  }

  public void setSource(IData userObject) {
    setUserObject(userObject);
  }

  /**
   * Casts the user object back to IData, so a user object of another type set through the
   * inherited setter makes this throw ClassCastException.
   */
  public IData getSource() {
    return (IData) getUserObject();
  }

  public String getID() {
    return id;
  }

  abstract public String getType();

  // Subclasses should return a useful string id
  public abstract String toString();
}
