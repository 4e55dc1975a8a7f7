/*
 * Holds one execution fill: its identifiers, shares, price and type. It also holds overfill and
 * price-breach states that decide whether the fill is skipped. Through IData it supplies a table
 * model and a tree node bound to itself for display, and it reports no children.
 */
package com.brirador.base;

import com.aldavio.executionmanagement.ExecutionReportUtils;
import com.brirador.neuron.client.ATableModel;
import com.brirador.neuron.client.FillInfoTableModel;
import com.brirador.neuron.client.IData;
import com.brirador.neuron.gui.AbstractNode;
import com.brirador.neuron.gui.FillInfoNode;

import java.io.Serializable;
import java.util.Vector;

public class FillInfo implements Serializable, IData {

	private String execID;
	private long shares;
	private double price;
	private String orderID;
	private String execRefID;
	private String execType;
	/**
	 * Whether an overfill or a price breach of this fill is to be processed; NONE when it is
	 * neither.
	 */
	private ExecutionReportUtils.OverfillState overfillState = ExecutionReportUtils.OverfillState.NONE;
	/**
	 * Starts at NONE. Together with overfillState, it decides isIgnoreFill.
	 */
	private ExecutionReportUtils.PricebreachState priceBreachState = ExecutionReportUtils.PricebreachState.NONE;

	public FillInfo() {}

	public FillInfo(String execID, long shares, double price, String orderID, String execRefID, String execType) {
		// Goes through the setters, so a null or empty execRefID leaves the field null.
		setExecID(execID);
		setShares(shares);
		setPrice(price);
		setOrderID(orderID);
		setExecRefID(execRefID);
		setExecType(execType);
	}

	public String getExecID() {
		return execID;
	}

	public String getExecRefID() {
		return execRefID;
	}

	public String getExecType() {
		return execType;
	}

	public long getShares() {
		return shares;
	}

	public double getPrice() {
		return price;
	}

	// The shares under the name the execution panel and the fill table use
	public double getQuantity() {
		return shares;
	}

	public ExecutionReportUtils.OverfillState getOverfillState() {
		return overfillState;
	}

	public ExecutionReportUtils.PricebreachState getPriceBreachState() {
		return priceBreachState;
	}

	/**
	 * A fill that was decided not to be processed, for an overfill or a price breach.
	 */
	public boolean isIgnoreFill() {
		return overfillState == ExecutionReportUtils.OverfillState.DONOTPROCESS_OVERFILL
			|| priceBreachState == ExecutionReportUtils.PricebreachState.DONOTPROCESS_PRICEBREACH;
	}

	public boolean isValidFill() {
		// Both values must be strictly positive: 100 shares at 0.0 is not valid, and neither is a
		// zero-share fill at any price.
		return shares > 0 && price > 0;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setExecID(String execID) {
		this.execID = execID;
	}

	public void setShares(long shares) {
		this.shares = shares;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public void setExecRefID(String execRefID) {
		// Null or empty input is ignored and the earlier value is kept, so this setter cannot
		// clear a ref ID.
		if (execRefID != null && execRefID.length() > 0)
			this.execRefID = execRefID;
	}

	public void setExecType(String execType) {
		this.execType = execType;
	}

	public ATableModel getTableModel() {
		// A new model is built on each call, with this fill as its source.
		ATableModel model = new FillInfoTableModel();
		model.setSource(this);
		return model;
	}

	public AbstractNode getNode() {
		return new FillInfoNode(this, false);
	}

	public Vector getChildren() {
		// Returns null rather than an empty Vector, so callers must check for null.
		return null;
	}
}
