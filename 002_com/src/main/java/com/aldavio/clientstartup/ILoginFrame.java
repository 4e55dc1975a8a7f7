package com.aldavio.clientstartup;

/**
 * The login window as the client start sees it: shows progress and messages while the client
 * starts, and is closed once the main window is up.
 */
public interface ILoginFrame {
	void setStatusMessage(String message);

	void setProgress(int progress);

	void setMinimumProgress(int minimum);

	void setMaximumProgress(int maximum);

	/**
	 * Shows a message dialog over the login window; messageType is a JOptionPane message type.
	 */
	void displayMessage(String message, String title, int messageType);

	void disposeLoginFrame();
}
