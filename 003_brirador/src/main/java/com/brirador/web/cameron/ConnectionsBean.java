/*
 * Session-scoped state for one side's connections console: the typed command, the text returned
 * for it, the table model shown beside it, and whether the last call to the remote application
 * succeeded.
 */
package com.brirador.web.cameron;

public class ConnectionsBean {
	private String commandInput;
	private String commandOutput;
	private WebTableModel webTableModel;
	private boolean connectionAlive = true;

	public String getCommandInput() {
		return commandInput;
	}

	public void setCommandInput(String string) {
		commandInput = string;
	}

	public String getCommandOutput() {
		return commandOutput;
	}

	public void setCommandOutput(String string) {
		commandOutput = string;
	}

	/**
	 * Keeps the table model, so its commands and rows survive between requests.
	 */
	public void clear() {
		commandInput = null;
		commandOutput = null;
		connectionAlive = true;
	}

	public WebTableModel getWebTableModel() {
		return webTableModel;
	}

	public void setWebTableModel(WebTableModel webTableModel) {
		this.webTableModel = webTableModel;
	}

	public boolean getConnectionAlive() {
		return connectionAlive;
	}

	public void setConnectionAlive(boolean connectionAlive) {
		this.connectionAlive = connectionAlive;
	}
}
