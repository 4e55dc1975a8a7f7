package com.aldavio.ccw.gui.util;

import com.brirador.neuron.dest.DestinationUtil;
import com.brirador.utils.gui.profile.DataNode;
import com.brirador.utils.gui.profile.MetaDataNode;
import com.brirador.utils.gui.profile.ProfileBean;
import com.brirador.utils.gui.profile.ProfileManager;
import com.brirador.utils.gui.profile.ProfilePanel;
import com.aldavio.ccw.gui.BrokerAlgoPanel;
import com.aldavio.fixatdl.createWaveDialog.data.ParameterDetails;
import com.aldavio.fixatdl.createWaveDialog.data.StrategyPanelNode;
import com.aldavio.fixatdl.createWaveDialog.gui.BrokerStrategyComponent;

/**
 * The broker algorithm of an order dialog in its profiles: the section "Broker Algorithm" holds
 * the strategy's panels and, as fields, its parameters by name; the destination is kept by its
 * logical name (the algorithm's name without the brackets of the destination list).
 */
public class BrokerAlgorithmData {
	public static final String BROKER_ALGORITHM_SECTION = "Broker Algorithm";

	private final BrokerAlgoPanel brokerAlgoPanel;

	public BrokerAlgorithmData(BrokerAlgoPanel brokerAlgoPanel) {
		this.brokerAlgoPanel = brokerAlgoPanel;
	}

	/**
	 * The section of the shown strategy's fields under root; null without a strategy.
	 */
	public MetaDataNode getBrokerAlgoNode(MetaDataNode root) {
		StrategyPanelNode strategyNode = brokerAlgoPanel.getStrategyPanelNode();
		if (strategyNode == null) {
			return null;
		}
		MetaDataNode section = new MetaDataNode(BROKER_ALGORITHM_SECTION, root);
		addFields(section, strategyNode);
		return section;
	}

	private static void addFields(MetaDataNode parent, StrategyPanelNode strategyNode) {
		for (ParameterDetails details : strategyNode.getParameterDetailsList()) {
			parent.addChild(new MetaDataNode(details.getParameterName(), parent));
		}
		for (StrategyPanelNode node : strategyNode.getNodes()) {
			MetaDataNode panelNode = new MetaDataNode(node.getTitle(), parent);
			addFields(panelNode, node);
			if (panelNode.hasChildren()) {
				parent.addChild(panelNode);
			}
		}
	}

	/**
	 * The name of the algorithm a destination entry stands for, e.g. "STRATEGY" for "{STRATEGY}" or
	 * "VWAP" for "[VWAP] (Algo)"; other destinations as they are.
	 */
	public String getAlgorithmLogicalName(String route) {
		if (DestinationUtil.isBrokerAlgorithm(route)) {
			return DestinationUtil.getBrokerAlgorithmName(route);
		}
		if (DestinationUtil.isAlgorithm(route)) {
			return DestinationUtil.getAlgorithmName(route);
		}
		return route;
	}

	/**
	 * The destination entry of an algorithm's logical name: the broker algorithm or destination
	 * algorithm of that name, else the name itself.
	 */
	public String getDestinationAlgorithm(String logicalName) {
		String brokerAlgorithm = DestinationUtil.getBrokerAlgorithmDisplay(logicalName);
		if (DestinationUtil.getBrokerAlgorithmList().contains(brokerAlgorithm)) {
			return brokerAlgorithm;
		}
		if (DestinationUtil.getAlgorithmListWithoutSuffix().contains(logicalName)) {
			return DestinationUtil.getAlgorithmDisplay(logicalName, true);
		}
		return logicalName;
	}

	/**
	 * The saved state of the profile last chosen in the panel; null when none was chosen or it is
	 * not a selective state.
	 */
	public DataNode getLastSelectedProfileData(ProfilePanel profilePanel, String restorableType) {
		if (profilePanel == null || profilePanel.getLastSelectedProfile() == null) {
			return null;
		}
		ProfileBean bean = ProfileManager.getInstance().getProfile(restorableType, profilePanel.getLastSelectedProfile());
		if (bean != null && bean.getState() instanceof DataNode) {
			return (DataNode) bean.getState();
		}
		return null;
	}

	/**
	 * Shows the parameter values of the section in the strategy.
	 *
	 * @throws Exception when no strategy is shown
	 */
	public void restoreBrokerAlgorithm(DataNode section) throws Exception {
		BrokerStrategyComponent component = brokerAlgoPanel.getBrokerStrategyComponent();
		if (component == null) {
			throw new Exception("No broker algorithm to restore " + section.getFieldName() + " into.");
		}
		restore(component, section);
	}

	private static void restore(BrokerStrategyComponent component, DataNode node) {
		if (!node.hasChildren()) {
			return;
		}
		for (DataNode child : node.getChildren()) {
			if (child.hasChildren()) {
				restore(component, child);
			} else if (child.getValue() != null) {
				component.setParameterValue(child.getFieldName(), String.valueOf(child.getValue()));
			}
		}
	}
}
