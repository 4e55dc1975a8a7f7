/*
 * Holds one order together with its destination name and type, its algorithm name and a list of
 * error texts gathered while building it.
 */
package com.brirador.neuron.orders;

import com.brirador.message.ZOrder;

import java.util.ArrayList;

public class OrderBean {
	private ZOrder order = new ZOrder();
	private ArrayList errors;
	private String destinationName;
	private String destinationType;
	private String algorithmName;

	/**
	 * Null or empty texts are ignored, and the list is created only when the first real error
	 * arrives.
	 */
	public void addError(String s) {
		if (s == null || s.length() == 0)
			return;
		if (errors == null)
			errors = new ArrayList();
		errors.add(s);
	}

	/**
	 * Returns null when no error was ever added; otherwise it returns the field's own list.
	 */
	public ArrayList getErrors() {
		return errors;
	}

	public ZOrder getOrder() {
		return order;
	}

	public void setOrder(ZOrder order) {
		this.order = order;
	}

	public String getDestinationName() {
		return destinationName;
	}

	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}

	public String getDestinationType() {
		return destinationType;
	}

	public void setDestinationType(String destinationType) {
		this.destinationType = destinationType;
	}

	public String getAlgorithmName() {
		return algorithmName;
	}

	public void setAlgorithmName(String algorithmName) {
		this.algorithmName = algorithmName;
	}

}
