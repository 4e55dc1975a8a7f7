/*
 * Shows the locked baskets, tickets and messages in three multi-select lists and lets the user
 * force-unlock chosen items. Data comes in through setLockedObjects and setError, which move
 * themselves onto the event dispatch thread when called from elsewhere. Requests go out through a
 * LockDialogListener, whose refreshData or unlockObjects runs on a new background thread for each
 * click. Refresh and unlock both empty the lists and disable their buttons until the listener
 * answers with setLockedObjects or setError, each of which re-enables refresh. A main method runs
 * the dialog against a simulated listener.
 */
package com.brirador.neuron.gui;

import com.brirador.basketserver.LockedObjects;
import com.brirador.utils.gui.ComponentSettings;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * Displays a list of locks and allows a user to pick a lock and unlock it.
 */
public final class LockDialog extends AldavioJDialog {

	/**
	 * Shared by every instance under the "lock_dialog" key; init asks it for the refresh, unlock
	 * and done buttons.
	 */
	private static final ComponentSettings settings =
			ComponentSettings.getInstance("lock_dialog");

	private JLabel instructionLabel;
	private LabeledList basketIDLabeledList;
	private LabeledList messageIDLabeledList;
	private LabeledList ticketIDLabeledList;
	/**
	 * Null until setLockDialogListener is called, and set back to null by cancel; refresh and
	 * unlock skip their background request while it is null.
	 */
	private LockDialogListener lockDialogListener;
	private JButton refreshButton;
	private JButton unlockButton;
	private JButton cancelButton;

	/**
	 * Each cell shows the item's id followed by its owner in parentheses, so id BASKET1 with owner
	 * DEMO reads "BASKET1 (DEMO)". Every list value must be a LockedObjects.LockedItem or the cast
	 * throws ClassCastException.
	 */
	private class LockItemListCellRenderer extends DefaultListCellRenderer {

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {

			LockedObjects.LockedItem lockedItem = (LockedObjects.LockedItem) value;
			return super.getListCellRendererComponent(
				list, lockedItem.getId()+" ("+lockedItem.getOwner()+")",
				index, isSelected, cellHasFocus);
		}
	}

	/**
	 * A title above a scrollable list; the model holds the item objects themselves, so a selection
	 * gives back the same LockedItem instances that were put in.
	 */
	private class LabeledList extends JPanel {
		JList list;
		JLabel label;
		JScrollPane scrollPane;
		DefaultListModel listModel = new DefaultListModel();
		public LabeledList(String label) {
			this.label = new JLabel(label);
			list = new JList(listModel);
			list.setCellRenderer(new LockItemListCellRenderer());
			scrollPane = new JScrollPane(list);
			Dimension labelSize = this.label.getPreferredSize();
			// Makes the list area a square ten label-heights on each side, so a label 16 pixels
			// high gives a 160 by 160 list.
			scrollPane.setPreferredSize(new Dimension(
				(int)(labelSize.getHeight()*10),
				(int)(labelSize.getHeight()*10)));
			setLayout(new BorderLayout());
			add(this.label, BorderLayout.NORTH);
			add(scrollPane, BorderLayout.CENTER);
		}
		/**
		 * Replaces the whole contents in the given order; an empty list leaves the view empty.
		 */
		public void resetList(List elements) {
			listModel.clear();
			for (int i=0; i<elements.size(); i++) {
				listModel.addElement(elements.get(i));
			}
		}
		public void clear() {
			listModel.clear();
		}
		/**
		 * Returns a new list of the selected items in index order; it is empty, not null, when
		 * nothing is selected.
		 */
		public List getSelectedItems() {
			Object[] selectedValues = list.getSelectedValues();
			ArrayList selectedList = new ArrayList();
			for (int i=0,i_=selectedValues.length; i<i_; i++ ) {
				selectedList.add(selectedValues[i]);
			}
			return selectedList;
		}
	}

	/**
	 * Listener threads call this, so off the dispatch thread it re-posts itself and returns. It
	 * fills each of the three lists, enables unlock only when at least one of them has an item,
	 * and always re-enables refresh.
	 */
	public void setLockedObjects(final LockedObjects lockedObjects) {
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(new Runnable() { public void run() {
				setLockedObjects(lockedObjects);
			}});
			return;
		}
		basketIDLabeledList.resetList(lockedObjects.getLockedBasketIDList());
		messageIDLabeledList.resetList(lockedObjects.getLockedMessageIDList());
		ticketIDLabeledList.resetList(lockedObjects.getLockedTicketIDList());
		instructionLabel.setForeground(Color.BLACK);
		if (lockedObjects.getLockedBasketIDList().size()==0 &&
					lockedObjects.getLockedMessageIDList().size()==0 &&
						lockedObjects.getLockedTicketIDList().size()==0) {
			setInstruction("There are no locked objects.");
			unlockButton.setEnabled(false);
		} else{
			setInstruction("Select the locked objects to unlock.  Hold down Ctrl to select multiple.");
			unlockButton.setEnabled(true);
		}
		refreshButton.setEnabled(true);
	}

	/**
	 * Every constructor ends in init, which builds the whole window.
	 */
	public LockDialog(Dialog owner) {
		super(owner);
		init();
	}

	public LockDialog(Frame owner) {
		super(owner);
		init();
	}

	/**
	* Constructs a LockDialog without setting the parent frame.
	*/
	public LockDialog() {
		init();
	}

	/**
	 * Plain text is wrapped in bold HTML; a message that already begins with "<HTML>" in exactly
	 * that case is shown as given.
	 */
	private void setInstruction(String message) {
		if (!message.startsWith("<HTML>")) {
			message = "<HTML><BODY><STRONG>"+message+"</STRONG></BODY></HTML>";
		}
		instructionLabel.setText(message);
	}

	private void init() {

		setTitle("Unlock Object Console");

		basketIDLabeledList = new LabeledList("Locked Baskets");
		messageIDLabeledList = new LabeledList("Locked Messages");
		ticketIDLabeledList = new LabeledList("Locked Tickets");

		instructionLabel = new JLabel();
		instructionLabel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		// One row of three equal columns with 5-pixel gaps, laid out as baskets, tickets,
		// messages.
		JPanel centerPanel = new JPanel(new GridLayout(1,3,5,0));
		centerPanel.setBorder(BorderFactory.createEmptyBorder(0,5,0,5));
		centerPanel.add(basketIDLabeledList);
		centerPanel.add(ticketIDLabeledList);
		centerPanel.add(messageIDLabeledList);

		refreshButton = settings.createButton("refresh");
		unlockButton = settings.createButton("unlock");
		cancelButton = settings.createButton("done");
		refreshButton.setMnemonic('R');
		unlockButton.setMnemonic('U');
		cancelButton.setMnemonic('C');

		refreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				refresh();
			}
		});
		unlockButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				unlock();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancel();
			}
		});

		JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.add(leftPanel,BorderLayout.WEST);
		bottomPanel.add(rightPanel,BorderLayout.CENTER);

		leftPanel.add(refreshButton);
		rightPanel.add(unlockButton);
		rightPanel.add(cancelButton);

		JPanel contentPane = (JPanel)getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(instructionLabel,BorderLayout.NORTH);
		contentPane.add(centerPanel,BorderLayout.CENTER);
		contentPane.add(bottomPanel,BorderLayout.SOUTH);

		// Closing the window goes through cancel in windowClosing, so it drops the listener just
		// as the done button does.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { cancel(); }
			// Runs after dispose, saving the dialog's screen settings in the cache under the
			// window title.
			public void windowClosed(WindowEvent e){
				ComponentScrSettingsCache.getInstance().setCompScreenSettings(
					LockDialog.this.getTitle(), (JDialog) e.getSource());
			}
		});

		pack();
	}

	/**
	 * Shows a progress message, empties the lists and disables both buttons, then asks the
	 * listener for fresh data on a new thread so the dispatch thread is never blocked; the buttons
	 * come back when the listener calls setLockedObjects or setError.
	 */
	public void refresh() {
		instructionLabel.setForeground(Color.BLACK);
		setInstruction("Refreshing locked object lists...");
		basketIDLabeledList.clear();
		messageIDLabeledList.clear();
		ticketIDLabeledList.clear();
		refreshButton.setEnabled(false);
		unlockButton.setEnabled(false);
		// Read once into a local so the thread keeps the listener even if cancel clears the field
		// first.
		final LockDialogListener lockDialogListener = this.lockDialogListener;
		if (lockDialogListener!=null) {
			new Thread() { public void run() {
				lockDialogListener.refreshData();
			}}.start();
		}
	}

	private void unlock() {
		// The selection must be read before the lists are cleared further down, since clearing the
		// models discards it.
		List selectedBaskets = basketIDLabeledList.getSelectedItems();
		List selectedMessages = messageIDLabeledList.getSelectedItems();
		List selectedTickets = ticketIDLabeledList.getSelectedItems();
		// With nothing selected in any list the user gets a notice and nothing else changes.
		if (selectedBaskets.size()==0 && selectedMessages.size()==0 &&
			selectedTickets.size()==0) {
			JOptionPane.showMessageDialog(this, "Please select one or more objects to unlock.",
				"Force Unlock", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Any answer but Yes, including closing the confirm box, aborts with the lists and
		// selection untouched.
		if (JOptionPane.showConfirmDialog(this, "WARNING: Unlocking an object can cause undesired\nresults including loss of data and system instability.\nThe object may enter an indeterminate state. Are you\nsure you want to unlock the selected objects?",
			"Force Unlock", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)!=
				JOptionPane.YES_OPTION) {
			return;
		}
		instructionLabel.setForeground(Color.BLACK);
		setInstruction("Unlocking selected objects...");
		basketIDLabeledList.clear();
		messageIDLabeledList.clear();
		ticketIDLabeledList.clear();
		refreshButton.setEnabled(false);
		unlockButton.setEnabled(false);
		final LockDialogListener lockDialogListener = this.lockDialogListener;
		if (lockDialogListener!=null) {
			// A new LockedObjects holding only the selected items, one list per category, each
			// possibly empty.
			final LockedObjects lockedObjects = new LockedObjects();
			lockedObjects.setLockedBasketIDList(selectedBaskets);
			lockedObjects.setLockedMessageIDList(selectedMessages);
			lockedObjects.setLockedTicketIDList(selectedTickets);
			new Thread() { public void run() {
				lockDialogListener.unlockObjects(lockedObjects);
			}}.start();
		}
	}

	/**
	 * Nulling the listener stops new requests; a thread already started still holds its own copy
	 * and may call setLockedObjects or setError on the disposed dialog.
	 */
	private void cancel() {
		lockDialogListener = null;
		dispose();
	}

	public void setLockDialogListener(LockDialogListener lockDialogListener) {
		this.lockDialogListener = lockDialogListener;
	}

	/**
	 * Shows the message in red, disables unlock and re-enables refresh so the user can reload the
	 * lists; like setLockedObjects it re-posts itself when called off the dispatch thread.
	 */
	public void setError(final String errorMessage) {
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(new Runnable() { public void run() {
				setError(errorMessage);
			}});
			return;
		}
		instructionLabel.setForeground(Color.RED);
		setInstruction(errorMessage);
		unlockButton.setEnabled(false);
		refreshButton.setEnabled(true);
	}

	/**
	 * Stand-alone demo: three baskets owned by DEMO, no messages or tickets, and a listener that
	 * answers after a delay.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("com.jgoodies.looks.plastic.PlasticXPLookAndFeel");
		} catch (Exception e) { e.printStackTrace(); }
		// The lists hold LockedObjects.LockedItem, as the server sends them. The same three items
		// are used throughout, so an unlocked one is found and dropped from the list below.
		final LockedObjects.LockedItem basket1 = new LockedObjects.LockedItem("BASKET1", "DEMO");
		final LockedObjects.LockedItem basket2 = new LockedObjects.LockedItem("BASKET2", "DEMO");
		final LockedObjects.LockedItem basket3 = new LockedObjects.LockedItem("BASKET3", "DEMO");
		ArrayList list = new ArrayList();
		list.add(basket1);
		list.add(basket2);
		list.add(basket3);
		LockedObjects lockedObjects = new LockedObjects();
		lockedObjects.setLockedBasketIDList(list);
		lockedObjects.setLockedMessageIDList(new ArrayList());
		lockedObjects.setLockedTicketIDList(new ArrayList());
		LockDialog lockDialog = new LockDialog();
		lockDialog.setLockDialogListener(new LockDialogListener() {
			public void refreshData() {
				ArrayList list = new ArrayList();
				list.add(basket1);
				list.add(basket2);
				list.add(basket3);
				LockedObjects lockedObjects = new LockedObjects();
				lockedObjects.setLockedBasketIDList(list);
				lockedObjects.setLockedMessageIDList(new ArrayList());
				lockedObjects.setLockedTicketIDList(new ArrayList());
				// The two-second pause lets the disabled buttons and progress message be seen
				// before the reply arrives.
				try {Thread.sleep(2000);} catch (Throwable t) { /* ignored */ }
				lockDialog.setLockedObjects(lockedObjects);
			}
			public void unlockObjects(LockedObjects objs) {
				// About half of all unlock attempts report an error instead of removing anything.
				if (Math.random()<.5) {
					lockDialog.setError("This is a simulated error message.");
					return;
				}
				ArrayList list = new ArrayList();
				list.add(basket1);
				list.add(basket2);
				list.add(basket3);
				// removeAll matches by equals against the same three instances, so unlocking
				// BASKET2 leaves BASKET1 and BASKET3 in the list.
				list.removeAll(objs.getLockedBasketIDList());
				LockedObjects lockedObjects = new LockedObjects();
				lockedObjects.setLockedBasketIDList(list);
				lockedObjects.setLockedMessageIDList(new ArrayList());
				lockedObjects.setLockedTicketIDList(new ArrayList());
				try {Thread.sleep(2000);} catch (Throwable t) { /* ignored */ }
				lockDialog.setLockedObjects(lockedObjects);
			}
		});
		// The first data is loaded directly before the dialog is shown, so the demo opens with the
		// baskets and unlock enabled.
		lockDialog.setLockedObjects(lockedObjects);
		lockDialog.setLocationRelativeTo(null);
		lockDialog.setVisible(true);
	}
}
