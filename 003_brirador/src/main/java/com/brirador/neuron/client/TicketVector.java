/*
 * Wraps a Vector of tickets behind IData, passing each list call straight through to it.
 */
package com.brirador.neuron.client;

import com.brirador.neuron.gui.TicketVectorNode;

import java.util.Observer;
import java.util.Vector;

/**
 * Holds a list of tickets.
 */
public class TicketVector implements IData {
	protected Vector tickets;

	public TicketVector() {
		tickets = new Vector();
	}


	public int size() { return tickets.size(); }

	public Object elementAt(int index) {
		return tickets.elementAt(index);
	}

	public void set(int index, Object obj) {
		tickets.set(index,obj);
	}

	public void add(Object obj) {
		tickets.add(obj);
	}

	public void addElement(Object obj) {
		tickets.addElement(obj);
	}

	public void remove(int index) {
		tickets.remove(index);
	}

	public int indexOf(Object obj) {
		return tickets.indexOf(obj);
	}

	public Object get(int index) {
		return tickets.get(index);
	}

	/**
	 * Returns the live vector, not a copy, so changes made through it show up here; getChildren
	 * returns the same object.
	 */
	public Vector getTickets() {
		return tickets;
	}

	/**
	 * Supplies no table model; callers get null.
	 */
	public com.brirador.neuron.client.ATableModel getTableModel() {
		return null;
	}

	/**
	 * Builds a new node on every call.
	 */
	public com.brirador.neuron.gui.AbstractNode getNode() {
		return new TicketVectorNode(this,true);
	}

	public java.util.Vector getChildren() {
		return tickets;
	}

	/**
	 * Observers are accepted but neither stored nor notified.
	 */
	public void addObserver(Observer observer) {
	}

	public void deleteObserver(Observer observer) {
	}
}
