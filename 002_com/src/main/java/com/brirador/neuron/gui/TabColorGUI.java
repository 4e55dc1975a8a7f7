/*
 * Modal dialog for changing the tab color and font color of one filter's tab across every basic
 * blotter of a data type. The constructor collects each basic blotter's tabbed filter pane and
 * looks up the filter by name, and it builds the dialog only when both are found, so show does
 * nothing otherwise. OK writes the chosen colors into the filter, re-adds the tab with them on
 * each collected pane, and disposes the dialog.
 */
package com.brirador.neuron.gui;

import com.brirador.neuron.filter.BasicFilter;
import com.brirador.neuron.filter.FilterConfigManager;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.TabbedFilterPane;
import com.brirador.utils.gui.ButtonUtil;
import com.aldavio.library.ui.editor.ColorEditor;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * This class is used to configure the color of a tab in the Blotter.
 *
 */
public class TabColorGUI {

	private boolean isBasicBlotter;
	private BasicFilter filter;
	private FilterConfigManager filterManager;
	private List<TabbedFilterPane> tabbedFilterPanes = new LinkedList<TabbedFilterPane>();

	private JDialog dialog;

	private final JButton okButton = ButtonUtil.createConfirmButton();
	private final JButton cancelButton = ButtonUtil.createCancelButton();

	private final ColorEditor tabColorEditor = new ColorEditor("Modify..", true, true, true);
	private final ColorEditor fontColorEditor = new ColorEditor("Modify..", true, true, true);

	public TabColorGUI(short ptsDataType, String filterName, Frame parent) {
		isBasicBlotter = false;
		filterManager = FilterConfigManager.getInstance();
		List<IBlotter> blotters = MainPTSFrame.getInstance().getBlotters(ptsDataType);
		for (IBlotter blotter : blotters) {
			if (blotter instanceof BasicBlotter) {
				tabbedFilterPanes.add(((BasicBlotter) blotter).getTabbedFilterPane());
				isBasicBlotter = true;
			}
		}
		if (isBasicBlotter) {
			// Null when no filter of this data type has that name, in which case no dialog is
			// built.
			filter = filterManager.getFilters(ptsDataType).get(filterName);
			if(filter != null) {
				dialog = new AldavioJDialog(parent, "Color Tab: " + filter.getTabName(), true);
				setUpGUI();
				setUpActions();
			}
		}
	}

	public void show() {
		if(dialog != null) {
			dialog.setVisible(true);
		}
	}

	/**
	 * Listeners
	 * okButton - okButtonActionPerformed
	 * cancelButton - cancelButtonActionPerformed
	 */
	private void setUpActions() {
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				okButtonActionPerformed(e);
			}
		});
		cancelButton.addActionListener(new 	ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelButtonActionPerformed(e);
			}
		});
	}

	private void setUpGUI() {
		tabColorEditor.setColor(filter.getTabColor());
		fontColorEditor.setColor(filter.getFontColor());

		// A FlowLayout alignment of 1 equals FlowLayout.CENTER.
		JPanel panel1 = new JPanel(new FlowLayout(1));
		panel1.add(new JLabel("Tab Color"));
		panel1.add(tabColorEditor);
		panel1.add(new JLabel(" Font Color"));
		panel1.add(fontColorEditor);

		JPanel panel2 = new JPanel(new FlowLayout());
		panel2.add(okButton);
		panel2.add(cancelButton);

		dialog.add("North", panel1);
		dialog.add("South", panel2);
		dialog.setSize(450, 100);
		dialog.setResizable(false);
		// The pane list is non-empty here, because the GUI is built only after a basic blotter was
		// found.
		dialog.setLocationRelativeTo(tabbedFilterPanes.get(0).getPanel());
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	}

	private void okButtonActionPerformed(ActionEvent e) {
		String filterName = filter.getName();
		String tabName = filter.getTabName();
		Color tabColor = tabColorEditor.getColor();
		Color fontColor = fontColorEditor.getColor();
		// The filter is updated first, then each pane re-adds the tab with its name, tab name and
		// the new colors.
		filter.setTabColor(tabColor);
		filter.setFontColor(fontColor);
		for (TabbedFilterPane pane : tabbedFilterPanes) {
			pane.addTab(filterName, tabName, tabColor, fontColor);
		}
		if(dialog != null) {
			dialog.dispose();
		}
	}

	/**
	 * Edits in the color editors are dropped; the filter and panes stay unchanged.
	 */
	private void cancelButtonActionPerformed(ActionEvent e) {
		if(dialog != null) {
			dialog.dispose();
		}
	}
}
