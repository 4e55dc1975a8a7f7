package com.aldavio.fixatdl.createWaveDialog.gui;

import com.aldavio.fixatdl.createWaveDialog.data.StrategyPanelNode;
import com.aldavio.fixatdl.ui.AtdlGuiPanel;
import com.aldavio.orderentry.data.OrderDataInfo;

import javax.swing.JComponent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A broker's strategies (one FIXatdl file) as shown in the order dialogs, with the order's data.
 * The order data is keyed by FIX tag; setting it shows the values of the strategy's parameters
 * that are among it, and reading it gives it back with the values entered in the panel.
 */
public class BrokerStrategyComponent {
	private final AtdlGuiPanel panel;
	private OrderDataInfo dataInfo = new OrderDataInfo(null, null);

	public BrokerStrategyComponent(File atdlFile) throws Exception {
		panel = new AtdlGuiPanel(atdlFile);
	}

	public String getBrokerStrategyFileName() {
		return panel.getBrokerStrategyFileName();
	}

	public JComponent getJComponent() {
		return panel;
	}

	public void setData(OrderDataInfo dataInfo) {
		this.dataInfo = dataInfo == null ? new OrderDataInfo(null, null) : dataInfo;
		for (Map.Entry<Integer, Object> entry : this.dataInfo.getCommonDataTagValueMap().entrySet()) {
			if (entry.getKey() != null && entry.getValue() != null) {
				panel.setTagValue(entry.getKey().intValue(), entry.getValue().toString());
			}
		}
	}

	/**
	 * Replaces the common order data by the given values, keyed by FIX tag number as a string; the
	 * basket symbol data stays.
	 */
	public void setData(Map<String, String> tagValueMap) {
		Map<Integer, Object> commonData = new HashMap<Integer, Object>();
		for (Map.Entry<String, String> entry : tagValueMap.entrySet()) {
			commonData.put(Integer.valueOf(entry.getKey().trim()), entry.getValue());
		}
		setData(new OrderDataInfo(dataInfo.getBssSpecificDataTagValueMap(), commonData));
	}

	/**
	 * The order data, the parameters' values as entered now included.
	 */
	public OrderDataInfo getDataInfo() {
		Map<Integer, Object> commonData = dataInfo.getCommonDataTagValueMap();
		Map<Integer, String> entered = panel.getTagValues();
		// a parameter emptied in the panel no longer counts
		commonData.keySet().removeAll(panel.getParameterTags());
		commonData.putAll(entered);
		return dataInfo;
	}

	/**
	 * The reasons the entered values cannot be sent; empty when they can.
	 */
	public List<String> validateData() {
		return panel.validateParameters();
	}

	/**
	 * The FIX tags and wire values of the selected strategy to send with the order.
	 */
	public Map<Integer, String> getTagValues() {
		return panel.getTagValues();
	}

	public StrategyPanelNode getStrategyPanelNode() {
		return panel.getStrategyPanelNode();
	}

	public void setParameterValue(String parameterName, String value) {
		panel.setParameterValue(parameterName, value);
	}
}
