package com.brirador.neuron.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * A custom renderer is used to render each message displayed in the
 * combo box. Messages can be in the following types: NORMAL, ERROR
 * or NOTICE. Messages with ERROR or NOTICE blink in red or green to
 * get the users' attention. This takes place at every BLINK_DELAY
 * milliseconds for an approximate duration of (BLINK_DELAY * START_COUNT)
 * milliseconds and then the combobox returns to its normal state.
 */
public class ProgressComboBox
	extends JPanel
{

	/**
	 * Once this many messages exist, the oldest are removed from the head.
	 */
	public static final int MAX_MESSAGES = 10000;
	public static final int START_COUNT = 8;	// how many times each messages to be blinked
	/**
	 * Each blink lasts START_COUNT ticks of BLINK_DELAY ms: 8 x 100 ms, about 800 ms, with four
	 * coloured phases.
	 */
	public static final int BLINK_DELAY = 100; // turn normal/strange palette repainting asynchronous in milliseconds

	private ProgressIcon progressIcon;
	private JComboBox comboBox;

	private DefaultComboBoxModel model = new DefaultComboBoxModel();

	/**
	 * Counts overlapping start/stop pairs. It is only touched on the event thread.
	 */
	private int runningProcessCount;

	Object lastItem; // keeps the last message added to the list

	private Timer timer;
	private Font normalFont;
	private Font boldFont;
	private boolean isBackgroundColored; // wether the background of the combo box is painted in a strange color
	private int countDown; // remaining blink ticks before the timer stops
	private Color defaultBackgroundColor;
	private Color backColor; // strange background color

	public ProgressComboBox() {
		// The model always reports the newest message as selected, so the closed combo shows the
		// latest message regardless of user picks.
		model = new DefaultComboBoxModel() {
			public Object getSelectedItem() {
				return lastItem;
			}
		};
		comboBox = new JComboBox( model);
		comboBox.setRenderer( new MessageRenderer( this));
		comboBox.setEditable( false);
		comboBox.setFocusable( false);
		defaultBackgroundColor = comboBox.getBackground();
		progressIcon = new ProgressIcon();

		BorderLayout borderLayout = new BorderLayout();
		borderLayout.setHgap( 10);
		setLayout( borderLayout);
		add( progressIcon, BorderLayout.WEST);
		add( comboBox, BorderLayout.CENTER);

		normalFont = new Font( "Dialog", Font.PLAIN, 12);
		boldFont = new Font( "Dialog", Font.BOLD, 12);
		
		timer = new Timer(
			BLINK_DELAY,
			new ActionListener() {
				public void actionPerformed( ActionEvent e) {
					tick();
				}
			}
		);
	}

	private void tick() {
		// countDown is decremented before the colour is toggled. An even START_COUNT therefore
		// ends the blink in the same colour state it started from.
		if (--countDown <= 0) {
			timer.stop();
		}
		isBackgroundColored = !isBackgroundColored;
		if (isBackgroundColored) {
			comboBox.setBackground( backColor);
			comboBox.setForeground( Color.WHITE);
		} else {
			// Red text is restored between flashes so an error stays marked once the blink ends.
			if( ( (MessageBean )lastItem).getMessageType() == MessageType.ERROR) {
				comboBox.setForeground( Color.RED);
			} else {
				comboBox.setForeground( Color.BLACK);
			}
			comboBox.setBackground( defaultBackgroundColor);
		}
	}

	public void addMessage( final String message, final MessageType messageType) {
		// Callers run on background threads, so every model and timer change is re-posted to the
		// event dispatch thread.
		if( !EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(
				new Runnable() {
					public void run() {
						addMessage( message, messageType);
					}
				}
			);
			return;
		}
		// lastItem is assigned before addElement, so any repaint triggered by the add already sees
		// the new message as selected.
		model.addElement( lastItem = new MessageBean( message, messageType));
		// truncate the head
		while( model.getSize() > MAX_MESSAGES)
			model.removeElementAt( 0);
		if( messageType == MessageType.ERROR) {
			comboBox.setForeground( Color.RED);
			comboBox.setFont( boldFont);
			// A new ERROR or NOTICE resets the countdown and takes over the blink colour from any
			// blink still in progress.
			countDown = isBackgroundColored ? START_COUNT + 1 : START_COUNT;
			backColor = Color.RED;
			timer.start();
		} else if( messageType == MessageType.NOTICE) {
			comboBox.setForeground( Color.BLACK);
			comboBox.setFont( normalFont);
			countDown = isBackgroundColored ? START_COUNT + 1 : START_COUNT;
			backColor = Color.GREEN;
			timer.start();
		} else {
			comboBox.setForeground( Color.BLACK);
			comboBox.setFont( normalFont);
		}
	}

	public void startAnimation() {
		if( !EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(
				new Runnable() {
					public void run() {
						startAnimation();
					}
				}
			);
			return;
		}
		// The icon starts only on the first running process and stops only when the last one ends.
		// Every start needs exactly one stop, or the count drifts.
		if( runningProcessCount++ == 0)
			progressIcon.startAnimation();
	}

	public void stopAnimation() {
		if( !EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(
				new Runnable() {
					public void run() {
						stopAnimation();
					}
				}
			);
			return;
		}
		if( --runningProcessCount == 0)
			progressIcon.stopAnimation();
	}

	/**
	 * Allow one to specify different fonts and colors for every
	 * line of the combo box
	 */
	private static class MessageRenderer extends DefaultListCellRenderer {

		private final ProgressComboBox progressComboBox;

		public MessageRenderer( ProgressComboBox progressComboBox) {
			this.progressComboBox = progressComboBox;
			setOpaque( true);
			setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 0));
		}

		public Component getListCellRendererComponent( JList list, Object value,
													   int index, boolean isSelected, boolean cellHasFocus) {
			MessageBean messageBean = (MessageBean )value;
			// A null value, as with an empty model, leaves the previous text on the renderer.
			if( messageBean != null) {
				setText( messageBean.getMessage());
				if( messageBean.getMessageType() == MessageType.ERROR) {
					setFont( progressComboBox.boldFont);
					setForeground( Color.RED);
				} else {
					setFont( progressComboBox.normalFont);
					setForeground( Color.BLACK);
				}
				setBackground( progressComboBox.defaultBackgroundColor);
			}
			return this;
		}
		
	}

	private class MessageBean {
		
		private String message;
		private MessageType messageType;

		public MessageBean () {
			super ();
		}

		public MessageBean (String message, MessageType messageType) {
			super ();
			this.message = message;
			this.messageType = messageType;
		}
		
		public String getMessage() {
			return message;
		}

		/**
		 * @param message The message to set.
		 */
		public void setMessage(String message) {
			this.message = message;
		}

		public MessageType getMessageType() {
			return messageType;
		}

		/**
		 * @param messageType The messageType to set.
		 */
		public void setMessageType(MessageType messageType) {
			this.messageType = messageType;
		}

	}

	/**
	 * This is a type-safe enum: the three constants are compared by identity.
	 */
	public static final class MessageType {
		private MessageType () {
		}

		public static final MessageType NOTICE = new MessageType ();
		public static final MessageType NORMAL = new MessageType ();
		public static final MessageType ERROR = new MessageType ();
	}

}
