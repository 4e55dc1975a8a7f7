package com.aldavio.fixatdl.createWaveDialog.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A panel of a broker strategy's layout: its title, the parameters of its controls and the panels
 * nested in it.
 */
public class StrategyPanelNode implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String title;
	private final List<ParameterDetails> parameterDetailsList = new ArrayList<ParameterDetails>();
	private final List<StrategyPanelNode> nodes = new ArrayList<StrategyPanelNode>();

	public StrategyPanelNode(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public List<ParameterDetails> getParameterDetailsList() {
		return parameterDetailsList;
	}

	public List<StrategyPanelNode> getNodes() {
		return nodes;
	}
}
