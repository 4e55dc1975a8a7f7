/*
 * Shows the shortcut names in a modal dialog. Move Up and Move Down shift the selected name by one
 * place in the list model. OK reads the model's current order, passes it to the toolbar's
 * reorderShortcutButtons and closes the dialog. Cancel or closing the window disposes it and
 * leaves the toolbar unchanged.
 */
package com.brirador.neuron.gui.quotewatchlist;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A dialog in which the user orders the shortcut buttons of a watch list toolbar: the list names
 * are moved up and down, and OK gives the new order to the toolbar.
 */
public class IconArrangementGUI extends JDialog
{
	private static final long serialVersionUID = 0L;

	private final QuoteWatchListToolbar toolbar;

	private final DefaultListModel model = new DefaultListModel();

	private final JList list = new JList(model);

	public IconArrangementGUI(List<String> pShortcutList, JFrame pOwner, QuoteWatchListToolbar pToolbar)
	{
		// Modal, so while it is shown the owner frame takes no input until OK, Cancel or the close
		// box disposes it.
		super(pOwner, "Arrange Shortcut Buttons", true);
		toolbar = pToolbar;
		for (String lName : pShortcutList)
		{
			model.addElement(lName);
		}
		// Single selection lets move work on one index; the first name is preselected so the move
		// buttons work at once, and an empty list keeps no selection, so move returns.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if (model.size() > 0)
		{
			list.setSelectedIndex(0);
		}

		JButton upButton = new JButton("Move Up");
		upButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				move(-1);
			}
		});
		JButton downButton = new JButton("Move Down");
		downButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				move(1);
			}
		});
		JPanel moveButtons = new JPanel(new GridLayout(0, 1, 2, 2));
		moveButtons.add(upButton);
		moveButtons.add(downButton);
		JPanel east = new JPanel(new BorderLayout());
		east.add(moveButtons, BorderLayout.NORTH);

		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The order is read from the model only when OK is pressed, so every move made
				// before then is included.
				List<String> lOrder = new ArrayList<String>();
				for (int i = 0; i < model.size(); i++)
				{
					lOrder.add((String) model.get(i));
				}
				toolbar.reorderShortcutButtons(lOrder);
				dispose();
			}
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		south.add(okButton);
		south.add(cancelButton);

		JPanel content = new JPanel(new BorderLayout(4, 4));
		content.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		content.add(new JScrollPane(list), BorderLayout.CENTER);
		content.add(east, BorderLayout.EAST);
		content.add(south, BorderLayout.SOUTH);
		setContentPane(content);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(pOwner);
	}

	/**
	 * Example with three names: index 2 and delta +1 give target 3, which is not below size 3, so
	 * nothing moves; index 1 and delta -1 give target 0, and the name is removed and reinserted at
	 * 0.
	 */
	private void move(int pDelta)
	{
		int index = list.getSelectedIndex();
		int target = index + pDelta;
		if (index < 0 || target < 0 || target >= model.size())
		{
			return;
		}
		Object lName = model.remove(index);
		model.add(target, lName);
		// The selection follows the moved name, so repeated clicks keep moving the same entry.
		list.setSelectedIndex(target);
		list.ensureIndexIsVisible(target);
	}
}
