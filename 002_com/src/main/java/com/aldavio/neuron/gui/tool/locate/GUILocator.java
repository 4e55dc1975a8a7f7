/*
 * Hosts the DrawingPanel in a single JFrame and gives a command-line entry that places the frame
 * at given coordinates before showing it. main parses two integers and, on the event dispatch
 * thread, runTestProgram fetches the lazily built singleton, moves it and calls showDialog.
 * showDialog itself re-queues onto that thread when called from elsewhere.
 */
package com.aldavio.neuron.gui.tool.locate;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class GUILocator extends JFrame
{
	/** Visual Area for drawing and handling all interaction.*/
	private DrawingPanel drawingPanel = new DrawingPanel();
	
    /**
     * Private so instances come only from getSingleInstance; weights of 1,1 with BOTH let the
     * panel take all space in the content pane.
     */
    private GUILocator()
    {
    	setIconImage(drawingPanel.getAldavioLogoIcon());
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);  
        
        setTitle("Aldavio Locator");
        
        getContentPane().setLayout(new GridBagLayout());
        
        getContentPane().add(drawingPanel, 
        					new GridBagConstraints(0, 0, 1, 1, 1, 1, 
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH, 
                                    new Insets(0, 0, 0, 0), 
                                    0, 0));
	}
    
    
    
    private static GUILocator singleton = null;
    
    /**
     * Returns the single instance of the GuiLocator.
     *
     * @return the single instance
     */
    public static synchronized GUILocator getSingleInstance()
    {
    	// Built on the first call; synchronized so concurrent first calls cannot create two
    	// frames.
    	if (singleton == null)
    	{
    		singleton = new GUILocator();
    	}
    	return singleton;
    }
   
    public void showDialog()
    {
        // Off the event dispatch thread, the call is re-queued onto it and returns at once, so the
        // frame is shown from that thread.
        if (!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(new Runnable()
            {
           
                public void run()
                {
                    showDialog(); // re-run on the event dispatch thread
                }
               
            });
            return;
        }
    
    	setVisible(true);
    	pack();
    	// Setting the size after pack replaces the packed size, so the frame opens at 500 by 500.
    	setSize(new Dimension(500,500));
    	validate();   	
    }
	
	public static void main(String[] args)
	{		
		// Expects exactly two arguments, the screen x and y of the frame's top-left; otherwise it
		// prints usage and returns.
		if (args.length !=2)
		{
			System.out.println("java com.aldavio.neuron.gui.tool.locate.GUILocator x y ");
			return;
		}
		
		int x_number = 0;
		int y_number  = 0;
		
		try
		{
			// A non-numeric value stops with a message before any window is created.
			x_number = Integer.parseInt(args[0]);
			y_number = Integer.parseInt(args[1]);
		}
		catch (Exception e)
		{
			System.out.println("x and y values are numbers for location.");
			return;
		}
		
		final int final_x_number = x_number;
		final int final_y_number = y_number;
		
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					runTestProgram(final_x_number, final_y_number);
				}
			});
			return;
		}
		runTestProgram(final_x_number, final_y_number);
	
	}

	public static void runTestProgram(int final_x_number, int final_y_number)
	{
		GUILocator guiLocator = getSingleInstance();
		// The location is set before showDialog so the frame appears where requested; on the first
		// call the frame is built here.
		guiLocator.setLocation(final_x_number, final_y_number);
		guiLocator.showDialog();
	}

}
