/*
 * Builds a confirmation panel that summarizes a two-sided buy/sell order and shows it in a modal
 * dialog that returns the user's choice. The constructor builds the panel once from the order
 * bean. It holds a 3x4 table of symbol counts, quantities and approximate costs, then labels for
 * net cost, routing and strategy, then OK and Cancel buttons. showDialog puts that panel in a
 * modal dialog on the event dispatch thread and returns userInput once the dialog closes. The
 * button handlers and the window-closing handler set userInput and call shutDown, which disposes
 * the dialog and so releases the blocked showDialog call.
 */
package com.brirador.neuron.gui.validator;

import com.brirador.base.Quant;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.utils.Log;
import com.brirador.utils.StringUtils;
import com.brirador.utils.gui.ImageLoader;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class MultiSideComponent {

	/**
	 * Built once by initGUI and added to each dialog that showDialog creates.
	 */
	private JPanel panel;
	private JButton okButton;
	private JDialog dialog;
	private WindowAdapter windowAdapter;
	// -1 = closed without choice, 0 = OK, 2 = cancel
	private int userInput = -1;

	/**
	 * All layout and cost computation happens here, so getCostInfo runs only once per instance.
	 */
	public MultiSideComponent(MultiSideOrderBean orderDetails, String beginningText) {

		initGUI(orderDetails, beginningText);
	}

	private void initGUI(MultiSideOrderBean orderDetails, String beginningText) {

		JPanel returnValue = new JPanel();
		returnValue.setLayout(new BoxLayout(returnValue, BoxLayout.Y_AXIS));
		returnValue.setAlignmentX(Component.LEFT_ALIGNMENT);
		List<String> stringList = new ArrayList<>();
		// ---------------------------------------------------------------
		// Get the buy side and sell side informations
		// ---------------------------------------------------------------
		SingleSideMultiNameOrderBean buySideOrderBean = orderDetails.getBuySideOrderBeans();
		SingleSideMultiNameOrderBean sellSideOrderBean = orderDetails.getSellSideOrderBeans();
		// Get the destination/strategy informations
		String buyDestination = buySideOrderBean.getDestination();
		String buyStrategy = buySideOrderBean.getStrategy();
		String sellDestination = sellSideOrderBean.getDestination();
		String sellStrategy = sellSideOrderBean.getStrategy();
		// Get the cost info
		MultiSideOrderBean.CostInfo approxCost = orderDetails.getCostInfo();

		// Format the costs
		String buyCostString = "";
		// A zero buy, sell or total cost leaves its table cell blank. For example, buy 0 and sell
		// 1500 shows an empty Buys cell.
		if (!Quant.equals(approxCost.getBuyCost(), 0)) {
			buyCostString = Utils.formatPrice(approxCost.getBuyCost(), "");
		}
		String sellCostString = "";
		if (!Quant.equals(approxCost.getSellCost(), 0)) {
			sellCostString = Utils.formatPrice(approxCost.getSellCost(), "");
		}
		String netCostString = "";
		// Unlike the table cells, the net cost is always formatted, so a zero net cost is still
		// shown.
		netCostString = Utils.formatPrice(approxCost.getNetCost(), "");
		String totalCostString = "";
		if (!Quant.equals(approxCost.getTotalCost(), 0)) {
			totalCostString = Utils.formatPrice(approxCost.getTotalCost(), "");
		}
		// The Total column is the sum of both sides. For example, 3 buy symbols and 2 sell symbols
		// give 5.
		int totalSymbols = buySideOrderBean.getSymbolSize() + sellSideOrderBean.getSymbolSize();
		// ---------------------------------------------------------------
		// Table data
		String[] columnNames = { "", "Buys", "Sells", "Total" };

		// Rows are symbols, quantity and cost. Columns are the row label, buys, sells and total,
		// matching columnNames.
		String[][] data = new String[3][4];
		// For number of symbols
		data[0][0] = "# Symbols:";
		data[0][1] = buySideOrderBean.getSymbolSize() + "";
		data[0][2] = sellSideOrderBean.getSymbolSize() + "";
		data[0][3] = totalSymbols + "";
		// For order quantity
		data[1][0] = "Quantity:";
		data[1][1] = Quant.getDisplayQuantityInString(buySideOrderBean.getOrderQuantity());
		data[1][2] = Quant.getDisplayQuantityInString(sellSideOrderBean.getOrderQuantity());
		data[1][3] = Quant.getDisplayQuantityInString(orderDetails.getTotalQuantity());
		// For cost info
		data[2][0] = "Approx. Cost:";
		data[2][1] = buyCostString;
		data[2][2] = sellCostString;
		data[2][3] = totalCostString;
		// ---------------------------------------------------------------
		// User Interface Part
		JLabel beginningTextLabel = new JLabel(beginningText);
		beginningTextLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

		returnValue.add(beginningTextLabel);
		JScrollPane tablePanel = createTableGUI(data, columnNames);
		returnValue.add(tablePanel);
		// Set the list
		stringList.add("Approx. Net Cost: " + netCostString);
		// A single destination is shown only when both sides name the same one and neither is
		// "MULTI". If they match but are empty, no routing line is added. Any other case shows
		// "*".
		if (!"MULTI".equals(buyDestination) && !"MULTI".equals(sellDestination)
				&& buyDestination.equals(sellDestination)) {
			if (!StringUtils.isNullOrEmpty(buyDestination)) {
				if (buyDestination.equals(sellDestination)) {
					stringList.add("Routing To: " + buyDestination);
				}
			}
		} else {
			stringList.add("Routing To: *");
		}

		// Same rule as routing: a matching, non-empty, non-"MULTI" strategy is named. A matching
		// empty strategy adds no line, and anything else shows "*".
		if (!"MULTI".equals(buyStrategy) && !"MULTI".equals(sellStrategy)
				&& buyStrategy.equals(sellStrategy)) {
			if (!StringUtils.isNullOrEmpty(buyStrategy)) {
				if (buyStrategy.equals(sellStrategy)) {
					stringList.add("Strategy: " + buyStrategy);
				}
			}
		} else {
			stringList.add("Strategy: *");
		}

		// Add the button
		// ---------------------------------------------------------------
		JPanel buttonPane = new JPanel();
		buttonPane.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
		buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		buttonPane.setAlignmentX(Component.LEFT_ALIGNMENT);

		// Add an OK button
		okButton = new JButton("  OK  ");
		// OK records 0 before shutDown, so the value is in place when the blocked showDialog
		// resumes.
		okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				userInput = 0;
				shutDown();
			}
		});
		buttonPane.add(okButton);

		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				userInput = 2;
				shutDown();
			}
		});
		buttonPane.add(cancelButton);

		// Set the icons
		Icon okIcon = ImageLoader.loadAsIcon("images/icons/16x16/check.png");
		Icon cancelIcon = ImageLoader.loadAsIcon("images/icons/16x16/delete.png");
		okButton.setIcon(okIcon);
		cancelButton.setIcon(cancelIcon);

		// The text labels come after the table and before the buttons, in the order they were
		// added to stringList.
		for (String text : stringList) {
			JLabel label = new JLabel(text);
			returnValue.setAlignmentX(Component.LEFT_ALIGNMENT);
			returnValue.add(label);
		}
		returnValue.add(buttonPane);
		Border border = BorderFactory.createEmptyBorder(9, 9, 6, 9);
		returnValue.setBorder(border);
		panel = returnValue;
	}

	/**
	 * Sizes each column to fit its widest data cell, then wraps the table in a scroll pane sized
	 * to the whole table.
	 */
	private JScrollPane createTableGUI(String[][] data, String[] columnNames) {

		// Now for the JTable part
		JTable table = new JTable(data, columnNames);
		table.setAlignmentX(Component.LEFT_ALIGNMENT);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.getTableHeader().setReorderingAllowed(false);
		table.getTableHeader().setResizingAllowed(false);
		for (int column = 0; column < table.getColumnCount(); column++) {
			TableColumn tableColumn = table.getColumnModel().getColumn(column);
			// Starts from the column's minimum width and widens to the widest rendered cell plus
			// the intercell spacing. Header text is not measured.
			int preferredWidth = tableColumn.getMinWidth();
			int maxWidth = tableColumn.getMaxWidth();
			for (int row = 0; row < table.getRowCount(); row++) {
				TableCellRenderer cellRenderer = table.getCellRenderer(row, column);
				Component c = table.prepareRenderer(cellRenderer, row, column);
				int width = c.getPreferredSize().width + table.getIntercellSpacing().width;
				preferredWidth = Math.max(preferredWidth, width);
				// We've exceeded the maximum width, no need to check other rows
				if (preferredWidth >= maxWidth) {
					preferredWidth = maxWidth;
					break;
				}
			}
			// Adds 15 px of padding. For example, cells of 40, 62 and 55 px with a spacing of 1
			// give 63, so the preferred width becomes 78.
			tableColumn.setPreferredWidth(preferredWidth + 15);
		}
		// Create a JScrollPane and add the JTable to it
		// This will create the scrollbars
		JScrollPane scroll = new JScrollPane(table,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroll.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Setting the viewport to the table's preferred size lets pack() fit the dialog around the
		// full table without scrolling.
		table.setPreferredScrollableViewportSize(table.getPreferredSize());
		table.setFillsViewportHeight(true);
		// Disabling the table makes it display-only: no editing and no selection.
		table.setEnabled(false);
		table.setColumnSelectionAllowed(false);
		return scroll;
	}

	/**
	 * Returns 0 for OK, 2 for Cancel, or -1 when the window is closed or the call fails off the
	 * event dispatch thread.
	 */
	public int showDialog(java.awt.Component parentComponent, final String title) {

		// Off the event dispatch thread, the call is re-run on that thread and the caller blocks
		// until the dialog has closed.
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {

						showDialog(parentComponent, title);
					}
				});
			} catch (Exception exception) {
				userInput = -1;
				Log.error(getClass().getName(), "showDialog", exception);
			}
			// If invokeAndWait fails, the failure is logged and -1 (closed) is returned.
			return userInput;
		}
		Frame f = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parentComponent);
		dialog = new AldavioJDialog(f, title, false);
		// Being modal, the setVisible call below blocks until shutDown disposes the dialog.
		dialog.setModal(true);
		dialog.getContentPane().add("Center", panel);

		windowAdapter = new WindowAdapter() {

			@Override
			public void windowOpened(WindowEvent e) {

				// Puts keyboard focus on OK, so pressing Enter or Space accepts.
				okButton.requestFocus();
			}

			@Override
			public void windowClosing(WindowEvent event) {

				// Closing the window counts as no choice.
				userInput = -1;
				shutDown();
			}
		};

		dialog.addWindowListener(windowAdapter);
		dialog.setResizable(false);
		dialog.pack();
		MultiMonitorUtilities.centerComponent(dialog);
		// Returns here only after the dialog is disposed. userInput then holds whatever the
		// handler that closed it set.
		dialog.setVisible(true);
		return userInput;
	}

	/**
	 * Safe to call from any thread. Off the event dispatch thread, it queues itself and returns
	 * before the dialog has closed.
	 */
	public void shutDown() {

		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {

					shutDown();
				}
			});
			return;
		}

		if (dialog != null) {
			// Removes the listener before disposing, so it gets no further events from this
			// dialog.
			dialog.removeWindowListener(windowAdapter);
			dialog.dispose();
			// Clearing the reference makes later calls do nothing until showDialog creates a new
			// dialog.
			dialog = null;
		}
	}
}
