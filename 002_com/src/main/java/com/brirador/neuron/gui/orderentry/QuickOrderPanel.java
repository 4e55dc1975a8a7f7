/*
 * Hosts the order panel either in an internal frame shown by the main application frame or in a
 * dialog, and ties its lifetime to a "Quick Order" preference node. The constructor registers that
 * node with the preferences manager. Closing either host calls closeParent, which runs cleanUp to
 * remove the node again and then disposes the host. While the panel is in the internal frame, its
 * height is recomputed from the active order pane whenever routing options change. Per-user
 * preferences are saved and loaded under "quickorderpanel.prefs" and the class name, and loading
 * copies any stored pane colors into the inherited color fields.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.base.Basket;
import com.brirador.base.Wave;
import com.brirador.basketserver.PreferencesNotFoundException;
import com.brirador.neuron.gui.ComponentScrSettingsCache;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.AldavioInternalFrame;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.neuron.gui.preferences.PreferenceNode;
import com.brirador.neuron.gui.preferences.PreferencesManager;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.AbstractSymbolStatus;
import com.brirador.ui.SwingUtil;
import com.brirador.ui.icon.AldavioIconFactory;
import com.brirador.utils.Log;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class QuickOrderPanel extends AbstractOrderPanel
		implements IOrderPanel, DestinationChangeListener
{

	/**
	 * Set by showDialog; closeParent disposes it and sets it back to null.
	 */
	private JDialog dialog;
	/**
	 * Disposed and reset to null by closeParent whenever it is non-null.
	 */
	private JInternalFrame internalFrame;

	private PreferenceNode quickOrderPreferenceNode;

	/**
	 * Last map saved or loaded; the no-argument savePreferences writes nothing while this is null.
	 */
	private Map preferencesMap;

	/**
	 * Set by showInternalFrame. reSizePanel reads its location and size, so resizing needs this
	 * frame to exist, and changedData forwards only while it is non-null.
	 */
	private AldavioInternalFrame pframe;

	public QuickOrderPanel() {
		super();
		// The node added here is removed in cleanUp, which closeParent runs when the host window
		// closes.
		initPreferenceNodes();
	}

	public JInternalFrame showInternalFrame(Component parent) {
		// parent not used

		pframe = new AldavioInternalFrame(resourceBundleUtility.getTitle("dialog"), true, true, true, true);
		// Disposing on close fires internalFrameClosed, which routes into closeParent so the
		// preference node is removed with the frame.
		pframe.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
		pframe.addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosing(InternalFrameEvent ife) {
			}

			public void internalFrameClosed(InternalFrameEvent ife) {
				closeParent();
			}
		});

		pframe.addComponentListener(MainPTSFrame.compListener);
		pframe.addMouseListener(MainPTSFrame.frameMouseListener);

		// Registers this panel with all three order panes so a destination change in any of them
		// reaches this panel.
		orderPaneGroup.getEquitiesPane().setDestChangeListener(this);
		orderPaneGroup.getFuturesPane().setDestChangeListener(this);
		orderPaneGroup.getOptionsPane().setDestChangeListener(this);

		pframe.setActiveIcon(AldavioIconFactory.getAldavioEyeWhiteOnBlue());
		pframe.setInactiveIcon(AldavioIconFactory.getAldavioEyeBlueOnClear());
		pframe.setContentPane(this);
		pframe.pack();
		// Cached screen settings are restored before resizing, because reSizePanel uses the
		// frame's restored location to clip the height.
		if (ComponentScrSettingsCache.getInstance().hasCompScrSettings(pframe.getTitle())) {
			ComponentScrSettingsCache.getInstance().restoreComponent(pframe.getTitle(), pframe);
		}
		reSizePanel();
		MainPTSFrame.getInstance().showInternalFrame(pframe);

		return pframe;
	}

	public void onRoutingOptionSelectionChange() {
		// reSizePanel dereferences the active pane, so it only runs when one exists.
		if (getActiveOrderPane() != null) {
			reSizePanel();
		}
	}

	/**
	 * Keeps the frame width and sets only the height. When the broker algo panel shows, the height
	 * is this panel's preferred height plus the active panel's preferred height, minus 100,
	 * clipped so that frame y + 115 + height stays inside the maximum window bounds. For example,
	 * 300 + 250 - 100 gives 450; with frame y 600 the bottom is 1165, so on a screen ending at
	 * 1040 the height becomes 1040 - 715 = 325. Otherwise the height is fixed at 220.
	 */
	private void reSizePanel() {
		Dimension d = null;
		boolean isVisible = getActiveOrderPane().getBrokerAlgoPanel().isVisible();

		// Tab index 3 always gets the compact 220 height, whatever the algo panel's visibility.
		if (tabbedPane.getSelectedIndex() == 3) {
			isVisible = false;
		}

		if (getActiveOrderPane() == orderPaneGroup.getEquitiesPane()) {
			d = getEquitiesPanel().getPreferredSize();
		} else if (getActiveOrderPane() == orderPaneGroup.getOptionsPane()) {
			d = getOptionsPanel().getPreferredSize();
		} else if (getActiveOrderPane() == orderPaneGroup.getFuturesPane()) {
			d = getFuturesPanel().getPreferredSize();
		}

		//adjust the size of window depending routing option selected
		//for that need to find the maximum visible boundaries
		if (isVisible) {
			int height = this.getPreferredSize().height + d.height - 100;
			Rectangle rect = GraphicsEnvironment.getLocalGraphicsEnvironment()
					.getMaximumWindowBounds();

			int y = pframe.getLocation().y + 115;
			int maxY = y + height;

			if (maxY > rect.getMaxY()) {
				height = (int) rect.getMaxY() - y;
			}
			pframe.setSize(pframe.getWidth(), height);
		} else {
			pframe.setSize(pframe.getWidth(), 220);
		}
	}

	public void showDialog(Component parent) {
		Frame frame = SwingUtil.getAncestorFrame(parent);

		dialog = new AldavioJDialog(frame, resourceBundleUtility.getTitle("dialog"), true);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent we) {
				closeParent();
			}
		});
		dialog.setContentPane(this);
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
	}

	/**
	 * cleanUp always runs, and each host is disposed only if present. Because each host is nulled
	 * after disposal, a repeated call only repeats cleanUp.
	 */
	private void closeParent() {
		cleanUp();
		if (dialog != null) {
			dialog.dispose();
			dialog = null;
		}

		if (internalFrame != null) {
			internalFrame.dispose();
			internalFrame = null;
		}
	}

	/**
	 * Walks up the parent chain to the nearest JDesktopPane and centres the frame on it; if there
	 * is none, null is passed. The parent argument is not read.
	 */
	private static void setRelativeLocation(Component parent, JInternalFrame child) {
		Component c = child;
		while (c != null) {
			c = c.getParent();
			if (c instanceof JDesktopPane) {
				break;
			}
		}
		JDesktopPane desktop = (JDesktopPane) c;
		MultiMonitorUtilities.centerInternalFrame(child, desktop);
	}

	protected void createSpecialGUI() {
	}

	/**
	 * Vertical glue under the order data panel takes up spare height, which keeps the profile
	 * buttons and summary line at the bottom.
	 */
	protected void layoutGUI() {
		JComponent orderPane = Box.createVerticalBox();

		orderPane.add(createOrderDataPanel());
		orderPane.add(Box.createVerticalGlue());
		Box buttonBox = Box.createVerticalBox();
		buttonBox.add(createBasketProfileButtonPanel());
		buttonBox.add(summaryLine);

		setLayout(new BorderLayout());

		add(orderPane, BorderLayout.CENTER);
		add(buttonBox, BorderLayout.SOUTH);
	}

	/**
	 * Width is fixed at 700; only the height follows the minimum size.
	 */
	public Dimension getPreferredSize() {
		Dimension minSize = getMinimumSize();

		return new Dimension(700, minSize.height);
	}

	public void setBasket(Basket basket) {
		super.setBasket(basket);
	}

	public void setSymbolStatus(AbstractSymbolStatus symbolStatus) {
		super.setSymbolStatus(symbolStatus);
	}

	protected void orderCompleted(Wave wave) {
	}

	private void initPreferenceNodes() {
		try {
			// The node's editor edits this panel's pane colors, and its children come from
			// getPreferenceNodes. Any failure here is logged rather than thrown.
			quickOrderPreferenceNode = new PreferenceNode("Quick Order", new PaneColorsEditor(this));
			quickOrderPreferenceNode.addChildren(getPreferenceNodes());
			PreferencesManager.getInstance().addNode(quickOrderPreferenceNode);
		} catch (Exception e) {
			Log.logException(4, "Unable to add preference node for quick order panel.", e);
		}
	}

	protected void cleanUp() {
		super.cleanUp();
		Log.debug(this, "cleanUp", "Removing node: " + quickOrderPreferenceNode.getID());
		PreferencesManager.getInstance().removeNode(quickOrderPreferenceNode);
	}

	protected void savePreferences(Map prefsMap) {
		// A null map is ignored, so the previously held map is kept.
		if (prefsMap != null) {
			preferencesMap = prefsMap;
			savePreferences();
		}
	}

	private void savePreferences() {
		if (preferencesMap != null) {
			try {
				// Stored per user id, then file name, then class name; loadPreferences reads it
				// back with the same three keys.
				ConfigUtilFactory.getInstance().saveObject(
						ZConnection.getInstance().getUserProfile().getUserId(), "quickorderpanel.prefs", getClass()
								.getName(), preferencesMap);
			} catch (Exception e) {
				Log.logException(4, "Unable to save preferences for quick order panel.", e);
			}
		}
	}

	protected void loadPreferences() {
		try {
			// If loading fails, preferencesMap keeps whatever it held before; missing preferences
			// only produce a warning.
			preferencesMap = (Map) ConfigUtilFactory.getInstance().loadObject(
					ZConnection.getInstance().getUserProfile().getUserId(), "quickorderpanel.prefs",
					getClass().getName());
		} catch (PreferencesNotFoundException ex) {
			Log.warning(this.getClass().getName(), "loadPreferences()",
					"Unable to load preferences for quick order panel");
		} catch (Exception e) {
			Log.logException(1, "Unable to load preferences for quick order panel.", e);
		}

		if (preferencesMap != null) {
			// Keys are matched exactly as spelled, and a key that is absent leaves that color
			// unchanged.
			if (preferencesMap.containsKey("equties.color")) {
				equitiesColor = (Color) preferencesMap.get("equties.color");
			}

			if (preferencesMap.containsKey("futures.color")) {
				futuresColor = (Color) preferencesMap.get("futures.color");
			}

			if (preferencesMap.containsKey("options.color")) {
				optionsColor = (Color) preferencesMap.get("options.color");
			}

			if (preferencesMap.containsKey("advanced.color")) {
				advancedColor = (Color) preferencesMap.get("advanced.color");
			}
		}
	}

	protected void changedData(String property, Object newValue) {
		super.changedData(property, newValue);

		// The frame is told about data changes only when the panel is hosted in the internal
		// frame.
		if (pframe != null) {
			pframe.changedData(property, newValue);
		}
	}

	public void applyProfile() {
		profilePanel.profileSelectionChanged();
	}
}
