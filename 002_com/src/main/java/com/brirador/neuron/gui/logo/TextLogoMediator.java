/*
 * Mediator whose logo frame shows a title banner, a scrolling read-only text loaded from a file,
 * and a Dismiss button. Each request builds a new frame, which reads the file at boiler_text_path
 * while it is being constructed. If the file cannot be read, the text area shows a message naming
 * that path instead. Both the button and the Enter key close the frame.
 */
package com.brirador.neuron.gui.logo;

import com.brirador.neuron.gui.AldavioInternalFrame;
import com.brirador.utils.Log;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

public class TextLogoMediator extends AbstractLogoMediator{
	public TextLogoMediator(){		
	}

	@Override
	public boolean isLogoSupported() {
		return true;
	}

	@Override
	public AldavioInternalFrame getAldavioInternalFrame() {
		// The current text path is passed in, so a later setTextPath affects only frames built
		// after it.
		singleInstance = new TextLogoInternalFrame(iconPath, description, boiler_text_path );
		
		return singleInstance;
	}
	
	class TextLogoInternalFrame extends AldavioInternalFrame {

	    /**
	     * Initial text of textArea; init replaces it with the file contents before the area is
	     * shown.
	     */
	    private String view_udf = "N/A By Default";
	    
	    private String button_label = "     Dismiss     ";
	    private JPanel northPanel = new JPanel();
	    private JPanel centerPanel = new JPanel();
	    private JPanel southPanel = new JPanel();
	    /**
	     * Reads the enclosing mediator's description, which getAldavioInternalFrame also passes as
	     * the constructor argument, so the label and the frame title match.
	     */
	    private JLabel titleLabel = new JLabel( TextLogoMediator.this.description );
	    private JTextArea textArea = new JTextArea( view_udf );
	    private JButton dismissButton = new JButton( button_label );

	    public TextLogoInternalFrame(String iconPath,
	                                 String description,
	                                 String boiler_text_path ) {
	    		
	        super(description, 
					true, //resizable
					true, //closable
					true, //maximizable
					true);//iconifiable
	        
	        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	        
	        // Field initializers, including defaultText, have already run by the time super
	        // returns, so init can rely on every field.
	        init(iconPath, description, boiler_text_path );
	    }

	    public void init(String iconPath, String description,
				String boiler_text_path ){
	    	
	    	// Must run before the setText call below; until then the area still holds the initial
	    	// placeholder.
	    	view_udf = readBoilerText( boiler_text_path );
	    	
	        this.setTitle(description);
	        
	        titleLabel.setFont(new Font("SansSerif", Font.BOLD, 16));
	        titleLabel.setForeground(Color.white);

	        northPanel.setLayout(new GridBagLayout());
	        centerPanel.setLayout(new GridBagLayout());
	        southPanel.setLayout(new GridBagLayout());
	        northPanel.setBackground(Color.red);
	        northPanel.add(titleLabel,new GridBagConstraints(0,0,1,1,1.0,1.0,
	        		GridBagConstraints.CENTER, GridBagConstraints.NONE,
	        		new Insets(5,10,5,10),0,0));

	        JScrollPane scrollPane = new JScrollPane(textArea);
	        // With horizontal scrolling off and line wrap on, long lines wrap at word boundaries
	        // to the width of the area.
	        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	        centerPanel.add(scrollPane,new GridBagConstraints(0,0,1,1,1.0,1.0,
	        		GridBagConstraints.CENTER, GridBagConstraints.BOTH,
	        		new Insets(5,10,5,10),0,0));
	        centerPanel.setBackground(new Color(173,216,230));

	        dismissButton.setFont(new Font("SansSerif", Font.BOLD, 16));

	        // One listener serves both the button and the Enter key binding; dispose releases the
	        // frame, as DISPOSE_ON_CLOSE does for the close box.
	        ActionListener laction = new ActionListener(){
	            @Override
	            public void actionPerformed(ActionEvent ae) {
	                dispose();
	            }
	       };
	        dismissButton.addActionListener(laction);

	        southPanel.add(dismissButton,new GridBagConstraints(0,0,1,1,1.0,1.0,
	        		GridBagConstraints.CENTER, GridBagConstraints.NONE,
	        		new Insets(5,10,5,10),0,0));
	        southPanel.setBackground(new Color(173,216,230));

	        textArea.setLineWrap( true );
	        textArea.setWrapStyleWord( true );
	        textArea.setEditable(false);
	        textArea.setText(view_udf);
	        Container contentPane = this.getContentPane();
	        contentPane.setLayout(new BorderLayout());
	        contentPane.add(northPanel,BorderLayout.NORTH);
	        contentPane.add(centerPanel,BorderLayout.CENTER);
	        contentPane.add(southPanel,BorderLayout.SOUTH);
	        // Enter dismisses the frame as well
	        KeyStroke keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0,false);

			// Registered on the root pane with WHEN_IN_FOCUSED_WINDOW, so Enter works without the
			// button having focus.
			getRootPane().registerKeyboardAction(laction, keystroke,
			        JComponent.WHEN_IN_FOCUSED_WINDOW);
	    }

	    
	    /**
	     * Shown when the file cannot be read; it names the enclosing mediator's text path as it
	     * was when the frame was created.
	     */
	    String defaultText = "Check the file location: " +  TextLogoMediator.this.boiler_text_path;

	    /**
	     * Reads the file line by line with the platform default charset and appends a newline
	     * after every line. A file holding a and b without a final newline yields "a\nb\n", and an
	     * empty file yields an empty string.
	     */
	    private String readBoilerText( String path ){
	    	File file = new File(path);
	    	FileInputStream fis = null;
	    	InputStreamReader bis = null;
	    	BufferedReader dis = null;
	    	StringBuffer sb = new StringBuffer();
	    	
	    	try {

	    	  fis = new FileInputStream(file);

	    	  bis = new InputStreamReader(fis);
	    	  dis = new BufferedReader(bis);

	    	  String line;
	    	  do {
	    		  line = dis.readLine();
	    		  if (line != null){
	    			  sb.append(line).append('\n');
	    		  }
	    	  } while (line != null);
	    	  // Returning here still runs the finally block, so the streams are closed on success
	    	  // as well.
	    	  return sb.toString();
	    	  
	    	} catch (FileNotFoundException e ) {
	    		Log.error(this.getClass().getName(), "readBoilerText", e.getMessage(), e);
	    	} catch (IOException e){
	    		Log.error(this.getClass().getName(), "readBoilerText", e.getMessage(), e);
	    	} finally{
	    		// Each stream is closed in its own try, so a failing close is logged and the
	    		// remaining ones are still attempted.
	    		if (fis != null) {
		    	  try {
					fis.close();
				} catch (Exception e) {
		    		Log.error(this.getClass().getName(), "readBoilerText", e);
				}
	    		}
		    	  
	    		if (bis != null) {
		    	  try {
					bis.close();
				} catch (Exception e) {
		    		Log.error(this.getClass().getName(), "readBoilerText", e);
				}
	    		}
	    		if (dis != null) {
		    	  try {
					dis.close();
				} catch (Exception e) {
		    		Log.error(this.getClass().getName(), "readBoilerText", e);
				}
	    		}
	    	}
	    	// Reached only after a FileNotFoundException or IOException has been caught and
	    	// logged.
	    	return defaultText;
	    }
	} //End class
}
