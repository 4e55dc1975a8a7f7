/*
 * Holds the settings of one FIX destination as plain bean properties: remote and local comp IDs,
 * host, ports, FIX version, a Party and an advanced flag. Ports are kept as strings, and no setter
 * checks or converts its value.
 */
package com.brirador.web.cameron;

import com.brirador.web.cameron.xml.Party;

public class DestinationBean {
	private String compid;
	private String host;
	private String port;
	private String localCompid;
	private String fixVersion;
	private Party party;
	private String localPort;

	/**
	 * Defaults to false; every other field starts null until set.
	 */
	private boolean advancedType;

	public String getCompid() {
		return compid;
	}

	public void setCompid(String compid) {
		this.compid = compid;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getLocalCompid() {
		return localCompid;
	}

	public void setLocalCompid(String localCompid) {
		this.localCompid = localCompid;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getFixVersion() {
		return fixVersion;
	}

	public void setFixVersion(String fixVersion) {
		this.fixVersion = fixVersion;
	}

	public Party getParty() {
		return party;
	}

	public void setParty(Party party) {
		this.party = party;
	}

	public String getLocalPort() {
		return localPort;
	}

	public void setLocalPort(String localPort) {
		this.localPort = localPort;
	}

	public boolean getAdvancedType() {
		return advancedType;
	}

	public void setAdvancedType(boolean advancedType) {
		this.advancedType = advancedType;
	}
}
