package com.brirador.neuron.gui;

import com.brirador.utils.StringUtils;
import com.brirador.utils.format.Dates;
import com.brirador.utils.properties.PropertyFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Progress Bar component which contains a message combo box, and an animated progress meter.
 * Any methods which must be run from within the dispatch thread will dispatch themselves
 * automatically if required.
 */
public class ProgressComboBox extends JPanel
{

	/**
	 * Type safe enumeration indicating the type of message
	 */
	public static final class MessageType
	{
		/**
		 * Compared by identity. The private constructor means only these three instances exist.
		 */
		public static final MessageType	NOTICE	= new MessageType();
		public static final MessageType	NORMAL	= new MessageType();
		public static final MessageType	ERROR	= new MessageType();

		private MessageType()
		{
			// no need to do anything
		}
	}

	/**
	 * Read once when the class loads; 500 if the property is absent.
	 */
	public static final int					MAX_MESSAGES	= PropertyFile.getInstance().getInteger(
																	"PROGRESS_BAR_MAX_MESSAGES", 500 );
	/**
	 * With BLINK_DELAY at 100 ms, 8 ticks give about 800 ms of flashing, alternating inverted and
	 * normal colours four times each.
	 */
	public static final int					START_COUNT		= 8;
	public static final int					BLINK_DELAY		= 100;
	private ProgressIcon					progressIcon;
	private JComboBox						comboBox;
	private DefaultComboBoxModel			model			= new DefaultComboBoxModel();
	private int								runningProcessCount;

	private Object							lastItem;
	private Timer							timer;
	private Font							normalFont;
	private Font							boldFont;
	private boolean							isBackgroundColored;
	private int								countDown;
	private Color							defaultBackgroundColor;
	private Color							backColor;
	private JButton		view	= new JButton( "View" );




	/**
	 * Creates a new instance of ProgressComboBox
	 */
	public ProgressComboBox()
	{
		super();

		model = new DefaultComboBoxModel()
		{
			// The combo box always shows the newest message, whatever the user picks in the
			// drop-down list.
			public Object getSelectedItem()
			{
				// kinda wish I could override setSelectedItem and never change it. :(
				return lastItem;
			}
		};

		comboBox = new JComboBox( model );
		comboBox.setRenderer( new MessageRenderer() );
		comboBox.setEditable( false );
		comboBox.setFocusable( false );

		// Captured before any blinking so the colour can be restored afterwards.
		defaultBackgroundColor = comboBox.getBackground();

		progressIcon = new ProgressIcon();

		BorderLayout borderLayout = new BorderLayout();
		borderLayout.setHgap( 10 );
		setLayout( borderLayout );
		add( progressIcon, BorderLayout.EAST );
		add( comboBox, BorderLayout.CENTER );
		add( view, BorderLayout.WEST );

		normalFont	= new Font( "Dialog", Font.PLAIN, 12 );
		boldFont	= new Font( "Dialog", Font.BOLD, 12 );

		// A Swing timer fires on the dispatch thread, so tick can touch components directly.
		timer	= new Timer( BLINK_DELAY, new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				tick();
			}
		} );
		view.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				MainPTSFrame.getInstance().menuViewCritical_Messages();
			}
		}
		
		);
	}




	/**
	 * Method called every timer tick which toggles the background and foreground colours of
	 * the combo box then checks a countdown to see if it should stop the timer.
	 */
	private void tick()
	{
		isBackgroundColored	= !isBackgroundColored;

		if ( isBackgroundColored )
		{
			useInvertedColors();
		}
		else
		{
			useNormalColors();
		}

		// The final tick restores normal colours, so the box never stays inverted.
		if ( --countDown <= 0 )
		{
			timer.stop();
			useNormalColors();
		}
	}




	/**
	 * Sets the background and foreground colours to their "inverted" (opposite) colours
	 */
	private void useInvertedColors()
	{
		comboBox.setBackground( backColor );
		comboBox.setForeground( Color.WHITE );
	}




	/**
	 * Sets the background colour to the default background colour and the foreground colour
	 * is set to red if the current message is an error message, or black otherwise.
	 */
	private void useNormalColors()
	{
		// addMessage sets lastItem before the timer ever starts, so it is non-null whenever this
		// runs from tick.
		if ( ((MessageBean)lastItem).getMessageType() == MessageType.ERROR )
		{
			comboBox.setForeground( Color.RED );
		}
		else
		{
			comboBox.setForeground( Color.BLACK );
		}
		comboBox.setBackground( defaultBackgroundColor );
	}




	/**
	 * Adds an informative message to the progress bar area of the main window. The type of message
	 * can be either NORMAL, NOTICE, or ERROR. Messages will flash in the combo box if they are
	 * NOTICE or ERROR. Error messages will cause their foreground colour to be red.
	 * 
	 * @param message The message to be displayed. Will be ignored if it is null or contains only whitespace.
	 * @param messageType the type of message to add.
	 */
	public void addMessage( final String message, final MessageType messageType )
	{
		if ( StringUtils.isNullOrWhitespace( message ) ) return;

		// Re-runs itself on the dispatch thread; invokeLater keeps calls made from one thread in
		// order.
		if ( !EventQueue.isDispatchThread() )
		{
			EventQueue.invokeLater( new Runnable()
			{
				public void run()
				{
					addMessage( message, messageType );
				}
			} );
			return;
		}

		// lastItem is assigned first, so the overridden getSelectedItem shows this message.
		model.addElement( lastItem = new MessageBean( message, messageType ) );

		// Drops the oldest entries. With the default of 500, the 501st message removes the first.
		while ( model.getSize() > MAX_MESSAGES )
		{
			model.removeElementAt( 0 );
		}

		if ( messageType == MessageType.ERROR )
		{
			comboBox.setForeground( Color.RED );
			comboBox.setFont( boldFont );
			// Resetting countDown gives a new flashing message the full count, even if an earlier
			// blink is still running.
			countDown	= START_COUNT;
			backColor	= Color.RED;
			timer.start();
		}
		else if ( messageType == MessageType.NOTICE )
		{
			comboBox.setForeground( Color.BLACK );
			comboBox.setFont( normalFont );
			countDown	= START_COUNT;
			backColor	= Color.GREEN;
			timer.start();
		}
		else
		{
			comboBox.setForeground( Color.BLACK );
			comboBox.setFont( normalFont );
		}
	}




	/**
	 * Starts the meter animation spinning
	 */
	public void startAnimation()
	{
		if ( !EventQueue.isDispatchThread() )
		{
			EventQueue.invokeLater( new Runnable()
			{
				public void run()
				{
					startAnimation();
				}
			} );
			return;
		}

		// Reference count: only the first start and the last matching stop change the icon, so
		// overlapping actions keep it spinning until all have ended. Every start needs exactly one
		// stop.
		if ( runningProcessCount++ == 0 )
		{
			progressIcon.startAnimation();
		}
	}




	/**
	 * Stops any currently running animation in the progress meter
	 */
	public void stopAnimation()
	{
		if ( !EventQueue.isDispatchThread() )
		{
			EventQueue.invokeLater( new Runnable()
			{
				public void run()
				{
					stopAnimation();
				}
			} );
			return;
		}

		if ( --runningProcessCount == 0 )
		{
			progressIcon.stopAnimation();
		}
	}




	/**
	 * Class representing a message to be displayed inside the component
	 */
	private class MessageBean
	{
		private String			message;
		private MessageType		messageType;




		public MessageBean()
		{
			// no need to do anything
		}




		public MessageBean( String message, MessageType messageType )
		{
			setMessage( message );
			setMessageType( messageType );
		}




		public String getMessage()
		{
			return message;
		}




		public void setMessage( String message )
		{
			// The timestamp is taken when the bean is built, which is when the message is added.
			this.message = '<' + Dates.formatDisplayLocalTimestamp( new Date() ) + "> " + message;
		}




		public MessageType getMessageType()
		{
			return messageType;
		}




		public void setMessageType( MessageType messageType )
		{
			this.messageType = messageType;
		}
	}

	/**
	 * Class responsible for rendering the message content
	 */
	private class MessageRenderer extends DefaultListCellRenderer
	{

		public MessageRenderer()
		{
			setOpaque( true );
			setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 0 ) );
		}




		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus )
		{
			MessageBean messageBean = (MessageBean)value;
			// A null value leaves the previous text and colours in place.
			if ( messageBean != null )
			{
				setText( messageBean.getMessage() );
				if ( messageBean.getMessageType() == MessageType.ERROR )
				{
					setFont( boldFont );
					setForeground( Color.RED );
				}
				else
				{
					setFont( normalFont );
					setForeground( Color.BLACK );
				}
				setBackground( defaultBackgroundColor );
			}
			return this;
		}
	}
}
