package com.brirador.neuron.gui.components;

import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.LayoutUtilities;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ExecInstPanel extends JPanel {
	private static final ComponentSettings settings = ComponentSettings.getInstance("execinstpanel");
	
	private JList list;
	private DefaultListModel model = new DefaultListModel();

	/**
	 * Constructs a new ExecInstPanel with a default UI that can show any
	 * number of choices.
	 */
	public ExecInstPanel() {
		this(0);
	}

	/**
	 * Constructs a new ExecInstPanel with a default UI that will show
	 * the specified number of choices.
	 *
	 * @param visibleRows number of choices to show.
	 */
	public ExecInstPanel(int visibleRows) {
		super(new BorderLayout());
		list = new JList(model);
		list.setName("Exec Inst");
		initialize(Fields.getListItems(Fields.EXECINST));
		
		JScrollPane scrollPane = new JScrollPane(list);
		// Zero or a negative count leaves the scroll pane at its default height.
		if (visibleRows > 0) {
			LayoutUtilities.configureScrollPaneHeight(scrollPane, list, visibleRows);
		}
		add(scrollPane);
		settings.setBorder("panel", this);
	}

	private void initialize(String[] data) {
		this.model.clear();
		for (int i=0; i<data.length; i++) {
			// Each model index must match its row in Fields.EXECINST, because setExecInst indexes
			// that table by selected row, so empty entries are kept as a space rather than
			// skipped.
			this.model.addElement(data[i].length() > 0 ? data[i] : " ");
		}
	    this.list.setModel(this.model);
	}

	/**
	 * Sets the ExecInst on the given Order.
	 */
	public void setExecInst(ZOrder order) {
		// Joins the column-0 codes of the selected rows with single spaces; for example, rows 0
		// and 2 give "code0 code2". With no selection, order.ExecInst is left unchanged.
		int[] selected = list.getSelectedIndices();
		int num = selected.length;
		if (num==0) return;
		StringBuffer buffer = new StringBuffer();
		for (int i=0;i<num-1;i++) {
			buffer.append(Fields.EXECINST[selected[i]][0]).append(" ");
		}
		buffer.append(Fields.EXECINST[selected[num-1]][0]);
		order.ExecInst = buffer.toString();
	}

	/**
	 * Sets the selected items based on an existing ExecInst Field.
	 */
	public void setSelected(String execInst) {
		// Reads the space-separated format that setExecInst writes.
		StringTokenizer tokens = new StringTokenizer(execInst);
		int[] selected = new int[tokens.countTokens()];
		int i=0;
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			String display = Fields.getDisplay(Fields.EXECINST, token);
			// Tokens with no display entry are skipped, and i counts only the matched ones.
			if (display.equals("")) continue;
			selected[i] = (this.model).indexOf(display);
			i++;
		}
		// only the filled entries; skipped tokens must not select row 0
		list.setSelectedIndices(Arrays.copyOf(selected, i));
	}

	/**
	 * Change the enabled state of the ExecInstPanel.
	 *
	 * @param state the new enabled state
	 */
	public void setEnabled(boolean state) {
		list.setEnabled(state);
	}

	/**
	 * Clear the selected state of the ExecInstPanel.
	 */
	public void clearSelection() {
		list.clearSelection();
	}
}
