/*
 * Builds small context-help buttons that open a page under /aldavio/docs/contexthelp/ through
 * Util.spawnWebBrowser when clicked. The key-based createHelpButton reads the page name and tool
 * tip from the "help" resource bundle and ties the button's visibility to the
 * "context.help.button" setting. The other variant takes the page and tool tip directly and is
 * always left visible.
 */
package com.brirador.utils.gui;

import com.brirador.utils.Util;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.aldavio.config.GUIConfiguration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;

public class HelpManager
{
	private static class HelpListener implements ActionListener
	{
		private String link;

		public HelpListener(String link)
		{
			// The prefix is added once here, so a link of "orders.html" opens
			// "/aldavio/docs/contexthelp/orders.html".
			this.link = "/aldavio/docs/contexthelp/"+link;
		}

		public void actionPerformed(ActionEvent ae)
		{
			Util.spawnWebBrowser(link, true);
		}
	}

	private static ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility.getInstance("help");

	public static JButton createHelpButton(String key)
	{
		String tooltip = resourceBundleUtility.getToolTip(key);
		String pageName = resourceBundleUtility.getName(key);

		JButton button = createSmallButton(pageName, tooltip);
		// The button is built and wired either way; the setting only changes whether it is
		// visible.
		button.setVisible(GUIConfiguration.isEnabled("context.help.button", true));
		return button;
	}

	private static JButton createSmallButton(String link, String tooltip)
	{
		Icon icon = ImageLoader.loadAsIcon("images/icons/incontexthelp.gif");
		JButton button = ButtonUtil.createSmallButton();
		button.setIcon(icon);
		button.setToolTipText(tooltip);
		button.addActionListener(new HelpListener(link));
		return button;
	}


	/**
	 * Create a small help button that opens the given context help page.
	 *
	 * @param link Page name under the context help directory.
	 * @param tooltip Tool tip for the button.
	 * @return The help button.
	 */
	public static JButton createHelpButton(final String link, String tooltip)
	{
		// Skips the resource bundle and the setting; the prefix is added on each click instead of
		// once.
		final JButton helpButton = ButtonIconLoader.createSmallButton("incontexthelp.gif", tooltip);

		helpButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					Util.spawnWebBrowser("/aldavio/docs/contexthelp/" + link, true);
				}
			});

		return helpButton;
	}

}
