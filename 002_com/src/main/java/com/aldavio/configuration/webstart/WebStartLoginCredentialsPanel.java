package com.aldavio.configuration.webstart;

import com.aldavio.utils.gui.LoginCredentialsPanel;

/**
 * The re-login panel of a configuration tool started by Java Web Start; it logs in the same way as
 * the client's panel.
 */
public class WebStartLoginCredentialsPanel extends LoginCredentialsPanel {
	private static final long serialVersionUID = 1L;

	public WebStartLoginCredentialsPanel(int maxIdleMinutes) {
		super(maxIdleMinutes);
	}
}
