package com.aldavio.ccw.gui;

import com.brirador.message.UserDefinedFields;
import com.aldavio.fixatdl.createWaveDialog.data.StrategyPanelNode;
import com.aldavio.fixatdl.createWaveDialog.gui.BrokerStrategyComponent;

import javax.swing.JPanel;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Map;

/**
 * The place of the broker algorithm in the order dialogs: shows the strategy component of the
 * chosen broker algorithm and gives its values as the order's user defined fields.
 */
public class BrokerAlgoPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/** user defined field holding the FIXatdl file of the broker algorithm */
	private static final int BROKER_XML_FILE_TAG = -263;

	private BrokerStrategyComponent brokerStrategyComponent;

	public BrokerAlgoPanel() {
		super(new BorderLayout());
	}

	/**
	 * Shows the component in place of the one shown before.
	 */
	public void addComponent(BrokerStrategyComponent component) {
		removeAll();
		brokerStrategyComponent = component;
		if (component != null) {
			add(component.getJComponent(), BorderLayout.CENTER);
		}
		revalidate();
		repaint();
	}

	public BrokerStrategyComponent getBrokerStrategyComponent() {
		return brokerStrategyComponent;
	}

	/**
	 * The strategy's values by FIX tag and its FIXatdl file; null without a strategy component.
	 */
	public UserDefinedFields getUserDefinedFields() {
		if (brokerStrategyComponent == null) {
			return null;
		}
		UserDefinedFields udfs = new UserDefinedFields();
		for (Map.Entry<Integer, String> entry : brokerStrategyComponent.getTagValues().entrySet()) {
			udfs.setField(entry.getKey().intValue(), entry.getValue());
		}
		udfs.setField(BROKER_XML_FILE_TAG, brokerStrategyComponent.getBrokerStrategyFileName());
		return udfs;
	}

	/**
	 * The layout and values of the strategy; null without a strategy component.
	 */
	public StrategyPanelNode getStrategyPanelNode() {
		return brokerStrategyComponent == null ? null : brokerStrategyComponent.getStrategyPanelNode();
	}

	/**
	 * The reasons the entered values cannot be sent, one a line; null when there are none.
	 */
	public String getErrorMessages() {
		if (brokerStrategyComponent == null) {
			return null;
		}
		List<String> errors = brokerStrategyComponent.validateData();
		if (errors.isEmpty()) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (String error : errors) {
			sb.append(error).append("\n");
		}
		return sb.toString();
	}
}
