package com.aldavio.fixatdl.utils;

import com.aldavio.fixatdl.ui.AtdlGuiPanel;

/**
 * Destinations of broker algorithms.
 */
public class DestinationUtils {

	private DestinationUtils() {
	}

	/**
	 * The destination of the broker profile of the panel's FIXatdl file that serves the region and
	 * asset class chosen in the panel.
	 *
	 * @throws Exception when no profile serves them
	 */
	public static String getSelectedRegionAssetDestination(AtdlGuiPanel atdlGuiPanel) throws Exception {
		String region = atdlGuiPanel.getSelectedRegion();
		String assetClass = atdlGuiPanel.getSelectedAssetClass();
		for (BrokerAlgoDetail detail : atdlGuiPanel.getBrokerProfiles()) {
			if (detail.getRegion().equals(region) && detail.getAssetClass().equals(assetClass)) {
				return detail.getDestination();
			}
		}
		throw new Exception("No broker destination for " + atdlGuiPanel.getBrokerStrategyFileName() + ", region "
				+ region + ", asset class " + assetClass);
	}
}
