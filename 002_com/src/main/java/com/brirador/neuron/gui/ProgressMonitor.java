package com.brirador.neuron.gui;

import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Implements a replacement for Swing's ProgressMonitor. This is simply a minimal implementation 
 * which displays a window with a message, a note, and a progress bar. All methods which 
 * effect the GUI are guaranteed to run in the dispatch thread and can therefore safely 
 * be called from any other thread.</p>
 * 
 * <p>The constructor takes in a parent component, message, note, title, and optional 
 * initial/max progress start and end ranges. If the initial and max progress values are 
 * equal or no range is specified the progress bar will be hidden. A JOptionPane's 
 * information icon will be shown in the window.</p>
 * 
 * <p>The open method is very simple. A call to showDialog is made.</p>
 * 
 * <p>The close method is also very simple. A call to closeDialog is made.</p> 
 * 
 * <p>The setNote method can be used to set the message contained in the note text area.</p>
 * 
 * <p>The setProgress method can be used to set the current progress bar setting.</p>
 * 
 * <p>The setProgressMaximum method can be used to set the maximum progress bar range.</p>
 * 
 * <p>The setProgressMinimum method can be used to set the minimum progress bar range.</p>
 */
public class ProgressMonitor
{
	/**
	 * Constructs the dialog using the property and default values and settings
	 * 
	 * @param parent	the parent component of the dialog
	 * @param message	the message to display above the note
	 * @param note		the note/secondary message to display
	 * @param title		the title to display on the dialog
	 */
	public ProgressMonitor( Component parent, String message, String note, String title )
	{
		// Passing 0 and 0 makes min equal max, so the progress bar is hidden.
		this( parent, message, note, 0, 0, title );
	}
	
	
	/**
	 * Constructs the dialog using the property and default values and settings
	 * 
	 * @param parent the parent component of the dialog
	 * @param message the message to display above the note
	 * @param note the note/secondary message to display
	 * @param title the title to display on the dialog
	 * @param progressMin the minimum amount of progress
	 * @param progressMax the maximum amount of progress
	 */
	public ProgressMonitor( Component parent, String message, String note, String title, int progressMin, int progressMax )
	{
		// Builds progressBar, replacing the instance created by the field initializer.
		JComponent mainPanel = createMainPanel( message, note, progressMin, progressMax );

		dialog = createDialog( parent, title );

		Container c2d = dialog.getContentPane();
		c2d.setLayout( new BorderLayout() );
		c2d.add( mainPanel, BorderLayout.NORTH );
	}


	
	/**
	 * Creates the dialog for the class
	 * 
	 * @param parent the parent component for the dialog
	 * @param title the title to put on the dialog
	 * @return the dialog with appropriate settings.
	 */
	private static JDialog createDialog( Component parent, String title )
	{
		JDialog dialog;
		Window window = getWindowForComponent( parent );

		if ( window instanceof Frame )
		{
			dialog = new AldavioJDialog( (Frame)window, title, false );
		}
		else if ( window instanceof Dialog )
		{
			dialog = new AldavioJDialog( (Dialog)window, title, false );
		}
		else
		{
			dialog = new AldavioJDialog( JOptionPane.getRootFrame(), title, false );
		}

		dialog.setTitle( title );
		dialog.setResizable( false );
		// Modal even though it was constructed non-modal. setVisible blocks the dispatch-thread
		// task that called it, but Swing keeps dispatching events, so a later closeDialog still
		// runs.
		dialog.setModal( true );
		// The window's close button does nothing; only closeDialog or close removes the dialog.
		dialog.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );

		return dialog;
	}


	
	/**
	 * Creates the main display panel for the dialog
	 * 
	 * @param message the message to place above the note label
	 * @param note the note to display which can be dynamically updated
	 * @param min the minimum progress bar displayed for the dialog
	 * @param max the maximum progress bar value displayed for the dialog
	 * @return the panel holding the labels, the progress bar and the information icon
	 */
	private JComponent createMainPanel( String message, String note, int min, int max )
	{
		Font dialogFont = new Font( "Dialog", Font.BOLD, 12 );

		noteLabel = new JLabel();
		noteLabel.setFont( dialogFont );
		noteLabel.setText( note );

		messageLabel = new JLabel();
		messageLabel.setFont( dialogFont );
		messageLabel.setForeground( SystemColor.textText );
		messageLabel.setText( message );

		progressBar = new JProgressBar();
		// Equal bounds hide the bar, and the later range setters never make it visible again.
		if ( min == max )
		{
			progressBar.setVisible( false );
		}
		else
		{
			progressBar.setMinimum( min );
			progressBar.setMaximum( max );
		}

		JPanel dataPanel = new JPanel();
		dataPanel.setBorder( BorderFactory.createEmptyBorder( 16, 16, 16, 16 ) );
		// The message, note and bar are stacked in three equal rows.
		dataPanel.setLayout( new GridLayout( 3, 1 ) );
		dataPanel.add( messageLabel );
		dataPanel.add( noteLabel );
		dataPanel.add( progressBar );

		JLabel	iconLabel	= new JLabel( UIManager.getIcon( "OptionPane.informationIcon" ) );
		
		JPanel mainPanel = new JPanel( new BorderLayout() );
		mainPanel.add( dataPanel, BorderLayout.CENTER );
		mainPanel.add( iconLabel, BorderLayout.WEST );

		return mainPanel;
	}


	
	private static Window getWindowForComponent( Component component )
	{
		// With no parent, or no Frame or Dialog above it, the shared root frame becomes the owner.
		if ( component == null ) return JOptionPane.getRootFrame();

		if ( component instanceof Frame || component instanceof Dialog ) return (Window)component;

		// Walks up the parents, so an owner is found from any nested component.
		return getWindowForComponent( component.getParent() );
	}


	
	/**
	 * Method which actually uses the dialog and which is documented on the class description page.
	 */
	public void showDialog()
	{
		// Each GUI method re-runs itself on the dispatch thread, so it can be called from any
		// thread, and calls from one thread run in order.
		if ( !SwingUtilities.isEventDispatchThread() )
		{
			SwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					showDialog();
				}
			} );
			return;
		}

		dialog.pack();
		// pack sizes the dialog to its content first, then it is centred over its owner.
		dialog.setLocationRelativeTo( dialog.getParent() );
		dialog.setVisible( true );
	}


	
	/**
	 * Method which actually uses the dialog and which is documented on the class description page.
	 */
	public void closeDialog()
	{
		if ( !SwingUtilities.isEventDispatchThread() )
		{
			SwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					closeDialog();
				}
			} );
			return;
		}

		// Disposing also ends the modal wait inside showDialog.
		dialog.dispose();
	}


	
	/**
	 * Sets the note/secondary message of the dialog
	 * 
	 * @param note the message to display in the note label
	 */
	public void setNote( final String note )
	{
		if ( !SwingUtilities.isEventDispatchThread() )
		{
			SwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					setNote( note );
				}
			} );
			return;
		}

		noteLabel.setText( note );
	}


	
	/**
	 * Sets the progress of the progress bar on the dialog
	 * 
	 * @param progress the new progress setting of the progress bar
	 */
	public void setProgress( final int progress )
	{
		if ( !SwingUtilities.isEventDispatchThread() )
		{
			SwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					setProgress( progress );
				}
			} );
			return;
		}

		// JProgressBar clamps values that fall outside its current range.
		progressBar.setValue( progress );
	}


	
	/**
	 * Sets the maximum progress bar setting
	 * 
	 * @param maxProgress the new maximum setting for the dialog's progress bar
	 */
	public void setProgressMaximum( final int maxProgress )
	{
		if ( !SwingUtilities.isEventDispatchThread() )
		{
			SwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					setProgressMaximum( maxProgress );
				}
			} );
			return;
		}

		// If the new maximum is below the minimum or the current value, the bar's model moves them
		// to fit.
		progressBar.setMaximum( maxProgress );
	}
	
	
	/**
	 * Sets the minimum progress bar setting
	 * 
	 * @param minProgress the new minimum setting for the dialog's progress bar
	 */
	public void setProgressMinimum( final int minProgress )
	{
		if ( !SwingUtilities.isEventDispatchThread() )
		{
			SwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					setProgressMinimum( minProgress );
				}
			} );
			return;
		}

		// Likewise, the model moves the maximum and value up to fit a higher minimum.
		progressBar.setMinimum( minProgress );
	}


	
	/**
	 * Constructs the dialog using the property and default values and settings
	 * 
	 * @param parentComp the parent component of the dialog
	 * @param message the message to display above the note
	 * @param note the note/secondary message to display
	 * @param min the minimum setting of the progress bar
	 * @param max the maximum setting of the progress bar
	 * @param title the title to display on the dialog
	 */
	public ProgressMonitor( Component parentComp, String message, String note, int min, int max, String title )
	{
		// The argument order differs from the other six-argument constructor, where title comes
		// before min and max; this one forwards to that one.
		this( parentComp, message, note, title, min, max );
	}

	
	
	/**
	 * Same as showDialog.
	 */
	public void open()
	{
		showDialog();
	}




	/**
	 * Same as closeDialog.
	 */
	public void close()
	{
		closeDialog();
	}
	

	/**
	 * Sets the maximum progress bar setting
	 * 
	 * @param maxProgress the new maximum setting of the progress bar
	 */
	public void setMaxProgress( final int maxProgress )
	{
		// Alias of setProgressMaximum.
		setProgressMaximum( maxProgress );
	}

	
	private JLabel 				noteLabel;
	private JLabel 				messageLabel;
	private JProgressBar 		progressBar = new JProgressBar();
	private JDialog 			dialog;
}
