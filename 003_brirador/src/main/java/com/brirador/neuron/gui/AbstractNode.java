/*
 * Tree node that holds an IData as its Swing user object and serves as that data's GUI model. The
 * string constants name the node kinds that subclasses report through getType. addChildren builds
 * the subtree by asking each child datum for its node and recursing.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.client.IData;
import com.brirador.neuron.client.IGuiModel;

import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class AbstractNode extends DefaultMutableTreeNode implements IGuiModel{
	public static final String TICKET = "ticket"; 
	public static final String EXECUTION = "execution";
	public static final String ORDERCANCEL ="ordercancel"; 
	public static final String ORDERSTATUS ="orderstatus"; 
	public static final String ORDER = "order";
	public static final String SUPERTICKET ="superticket"; 
	public static final String ORDERCANCELVECTOR = "ordercancelvec";
	public static final String ORDERSTATUSVECTOR = "orderstatusvec";
	public static final String ORDERREPLACE = "orderreplace";
	public static final String CANCELREJECT = "cancelreject"; 
	public static final String REJECT = "reject"; 
	public static final String ORDERREPLACEVECTOR = "orderreplacevec"; 
	public static final String CANCELREJECTVECTOR = "cancelrejectvec";	 
	public static final String IOIVECTOR = "ioivector";
	public static final String MESSAGEVECTOR = "msgvector"; 
	public static final String WAVE = "wave"; 
	public static final String BASKET = "basket";
	public static final String FIllINFO = "fillinfo";
	
	protected String type, id;
	/**
	 * Constructor for AbstractNode.
	 * @param userObject
	 */
	public AbstractNode(IData userObject) {
		super(userObject);
	}

	/**
	 * Constructor for AbstractNode.
	 * @param userObject
	 * @param allowsChildren
	 */
	public AbstractNode(IData userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
	}

	public void setSource(IData source)
	{
		setUserObject(source);
	}

	public IData getSource()
	{
		// The cast holds only while the user object was set through the constructors or setSource;
		// any other object stored with setUserObject fails here.
		return (IData)getUserObject();
	}

	public String getID()
	{
		return id;
	}
	
	public abstract String getType();

	/**
	 * The recursion is depth-first: each child node is attached and then filled before moving to
	 * the next sibling.
	 */
	public void addChildren()
	{
		Iterator l = getSource().getChildren().iterator();
		while (l.hasNext()){
			IData d = (IData)l.next();
			add (d.getNode());
			// Nodes that do not allow children are added as leaves and not expanded.
			if (d.getNode().getAllowsChildren())
				d.getNode().addChildren();
		}
	}

	public abstract String toString();
}
