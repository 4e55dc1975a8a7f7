/*
 * Provides a configuration-viewer page with one button that asks a validator plugin to reload.
 * getComponent builds the panel, and its button runs RELOAD_BUTTON_ACTION. That action asks the
 * user to confirm, builds a small Config tree and publishes it as a SaveConfigEvent through the
 * config manager. The shared statusLabel reports the outcome through setStatus, which both the
 * action and the panel builder call.
 */
package com.aldavio.config.page;

import com.brirador.utils.Log;
import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigManagerFactory;
import com.aldavio.configuration.IConfigManager;
import com.aldavio.configuration.event.SaveConfigEvent;
import com.aldavio.configuration.ui.tree.AbstractTreePage;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class ValidatorConfigPage extends AbstractTreePage
{
	/**
	 * Class name passed to every Log call and used as the source of the published event.
	 */
	private static final String CLASS_NAME = ValidatorConfigPage.class
			.getName();
	/**
	 * Platform line separator, used to split each dialog message across two lines.
	 */
	private static final String NEW_LINE = System
			.getProperty("line.separator");
	/**
	 * Shown as the page title and page name, and also prefixed with "/" to form the key of the
	 * reload request, so renaming it changes the key that is sent.
	 */
	private static final String PAGE_NAME = "Validator Config";
	private static final String RELOAD_VALIDATOR = "Reload Validator";

	// =================================================================================================================
	private Action RELOAD_BUTTON_ACTION = new AbstractAction(RELOAD_VALIDATOR)
	{
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent e)
		{
            final String METHOD_NAME = "actionPerformed";
            String status = "";
            // Any answer but Yes returns without logging or sending anything, including closing
            // the dialog.
            int confirm = JOptionPane.showConfirmDialog(null, "This action will reload validator plugin dynamically." + NEW_LINE + "Proceed with validator reload ? ", "Confirm Force Reload", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);       
            if(confirm != JOptionPane.YES_OPTION)
            {
            	return;
            }
            Log.info(CLASS_NAME, METHOD_NAME, "Init: Validator Plugin Force Reload");
            
            // Builds the request tree: a parent keyed "/Validator Config" with id "Validator",
            // holding one child ReloadValidator set to true.
            Config validatorConfig = new Config();
            validatorConfig.setKey("/" + PAGE_NAME);
            validatorConfig.setId("Validator");
            Config reloadValidator = new Config();
            reloadValidator.setKey("ReloadValidator");
            reloadValidator.setValue(Boolean.TRUE);
            validatorConfig.addChild(reloadValidator);
           
			try
			{
				
                final IConfigManager configManager = ConfigManagerFactory.getInstance().getConfigManager();
                // A missing manager is turned into an exception so it takes the same error path as
                // a failed publish.
                if(configManager == null)
                {
                    throw new Exception("Failed Retreiving Config Manager");
                }
	            SaveConfigEvent saveConfigEvent = new SaveConfigEvent(CLASS_NAME, validatorConfig);
	            configManager.publishEvent(saveConfigEvent);
			}
			catch(Exception exc)
			{
				// On failure the status line keeps the error text, because this path returns
				// before the status is cleared.
				status = "Unable to send reload validator request.";
				setStatus(status);
				Log.error(CLASS_NAME, METHOD_NAME, status, exc);
				JOptionPane.showMessageDialog(null, status + NEW_LINE + "Please see logs for details", "Error sending request", JOptionPane.ERROR_MESSAGE);
				return;
			}
			status = "Validator reload request sent to server successfully.";
			setStatus(status);
            JOptionPane.showMessageDialog(null, status + NEW_LINE + "Please check Basket Server logs to confirm the same.", "Request Sent", JOptionPane.INFORMATION_MESSAGE);
			// The message dialog is modal, so the success status stays visible until the user
			// closes it, and only then is the label reset to an empty "Status: ".
			setStatus(null);
		}
	};
	// =================================================================================================================

	private JLabel statusLabel = new JLabel();

	/**
	 * @return The AbstractTreePage Panel in the Config Viewer.
	 */
	public JComponent getComponent()
	{
		// Builds a new panel on each call but reuses the single statusLabel; Swing moves a
		// component to the last parent it is added to.
		return getValidatorConfigPanel();
	}

	/**
	 * @return The AbstractTreePage Name in the Config Viewer.
	 */
	public String getPageName()
	{
		return PAGE_NAME;
	}

	/**
	 * Creates and returns main panel for displaying validator config
	 * 
	 * @return Tab JPanel Component
	 */
	private JPanel getValidatorConfigPanel()
	{
		// The main panel holds a top panel with the page title, a box with the
		// reload validator button and a bottom panel with the status label.
		JPanel panel = new JPanel(new BorderLayout());
		JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel titleLabel = new JLabel(PAGE_NAME);
		titleLabel.setFont(UIManager.getFont("TitledBorder.font"));
		titleLabel.setForeground(UIManager
				.getColor("TitledBorder.titleColor"));
		topPanel.add(titleLabel);

		JPanel reloadPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		reloadPanel.add(new JLabel("Click to force reload validator plugin"));
		// button titled "Reload Validator"
		reloadPanel.add(new JButton(RELOAD_BUTTON_ACTION));
		reloadPanel.setBorder(BorderFactory.createTitledBorder(RELOAD_VALIDATOR));
		Box verticalBox = Box.createVerticalBox();
		verticalBox.add(reloadPanel);

		JPanel bottomPanel = new JPanel(
				new FlowLayout(FlowLayout.LEFT));
		bottomPanel.add(statusLabel);
		// Starts the label as "Status: " with no text.
		setStatus(null);

		panel.add(topPanel, BorderLayout.NORTH);
		panel.add(verticalBox, BorderLayout.CENTER);
		panel.add(bottomPanel, BorderLayout.SOUTH);
		panel.setBorder(BorderFactory.createEtchedBorder());
		return panel;
	}

	/**
	 * Sets the new status, Null will reset the status
	 * 
	 * @param status
	 */
	private void setStatus(String status)
	{
		// Null is mapped to empty text so the label always keeps its "Status: " prefix.
		if(status == null)
		{
			status = "";
		}
		statusLabel.setText("Status: " + status);
	}
}
