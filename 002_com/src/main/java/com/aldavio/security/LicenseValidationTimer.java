package com.aldavio.security;

import com.brirador.utils.UserValidatorTimer;

import java.awt.event.ActionListener;

/**
 * Re-checks the licence periodically while the client runs (UserValidatorTimer: every five
 * minutes); when it is no longer valid, the listener is told on the event dispatch thread. Not
 * started when the licence is disabled for this process.
 */
public class LicenseValidationTimer {

	private LicenseValidationTimer() {
	}

	public static void startNewTimer(ActionListener listener) {
		if (LicenseManager.getInstance().isDisabled()) {
			return;
		}
		new UserValidatorTimer(listener);
	}
}
