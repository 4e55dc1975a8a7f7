package com.aldavio.fixatdl.utils;

import java.io.Serializable;

/**
 * A broker algorithm profile: the destination the broker's strategies are sent to, the FIXatdl
 * file describing them, the region and asset class the destination serves, and whether the
 * strategies are integrated into the order dialogs (shown there as broker algorithms) or the
 * destination is an algorithm of its own.
 */
public class BrokerAlgoDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String destination;
	private final String atdlFileName;
	private final String region;
	private final String assetClass;
	private final boolean integrated;

	public BrokerAlgoDetail(String destination, String atdlFileName, String region, String assetClass,
			boolean integrated) {
		this.destination = destination;
		this.atdlFileName = atdlFileName;
		this.region = region;
		this.assetClass = assetClass;
		this.integrated = integrated;
	}

	public String getDestination() {
		return destination;
	}

	public String getAtdlFileName() {
		return atdlFileName;
	}

	public String getRegion() {
		return region;
	}

	public String getAssetClass() {
		return assetClass;
	}

	public boolean isIntegrated() {
		return integrated;
	}

	public String toString() {
		return destination + " (" + atdlFileName + ", " + region + ", " + assetClass + ")";
	}
}
