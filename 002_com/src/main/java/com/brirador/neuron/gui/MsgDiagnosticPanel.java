package com.brirador.neuron.gui;

import com.brirador.utils.gui.ImageLoader;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Panel for inspecting a log file.
 * <p>
 * The user selects a log file and enters one or more query terms
 * separated by '|'. Lines containing all terms are shown in a table
 * whose columns show selected FIX fields of each message. Other lines
 * that are not FIX messages, or that mention an exception, are listed
 * below the table together with their line numbers.
 */
public class MsgDiagnosticPanel extends JPanel {
	
	/** FIX field separator */
	static final char separator = (char)0x01;
	
	/**
	 * This switch if set to true will test this console as a 
	 * standalone application
	 */
	private static boolean standalone = false;
	
	/**
	 * this array holds the integers FIX message codes used to 
	 * identify each column
	 * @see #colNames
	 */
	static int[] colFixIdentifiers = { 11, 21, 34, 35, 37, 39, 40, 41, 49, 50, 52, 54, 55, 56, 57, 58, 60, 150 };

	/**
	 * this array holds the string names for each column
	 * It is generated from {@link #colFixIdentifiers}
	 * @see #colFixIdentifiers
	 */
	static String[] colNames;
	
	
	/** 
     * Maps FIX tag numbers to the names shown in the column headers.
     */
	static HashMap fixIdNamesMap = new HashMap();
	static {
		// Keys are strings because the lookup below builds them with ""+tag.
		fixIdNamesMap.put("11","ClOrderId");
	    fixIdNamesMap.put("21","HandlInstr");
	    fixIdNamesMap.put("34","MsgSeqNum");
	    fixIdNamesMap.put("35","MsgType");
	    fixIdNamesMap.put("37","OrderId");
	    fixIdNamesMap.put("39","OrdStatus");
	    fixIdNamesMap.put("40","OrdType");
	    fixIdNamesMap.put("41","OrigClOrdId");
	    fixIdNamesMap.put("49","SendCompId");
	    fixIdNamesMap.put("50","SendSubId");
	    fixIdNamesMap.put("52","SendTime");
	    fixIdNamesMap.put("54","Side");
	    fixIdNamesMap.put("55","Symbol");
	    fixIdNamesMap.put("56","TargCompId");
	    fixIdNamesMap.put("57","TargSubId");
	    fixIdNamesMap.put("58","Text");
	    fixIdNamesMap.put("60","TransactTime");
	    fixIdNamesMap.put("150","ExecType");
	}

	static {
		// Static blocks run in textual order, so the map above is already filled when these names
		// are built.
		colNames = new String[colFixIdentifiers.length];
		for (int i=0;i < colNames.length;i++) {
			// Each header is the tag's name followed by its number in brackets; tag 55 gives
			// "Symbol[55]".
			colNames[i] = (String)fixIdNamesMap.get(""+colFixIdentifiers[i]) + "[" + colFixIdentifiers[i] + "]";
		}
	}
	
	/**
	 * this table model takes data off a stream of strings
	 */
	DiagnosticTableModel tableModel = new DiagnosticTableModel();
	JTable msgTable = new JTable(tableModel);
	
	DefaultListModel errorListModel = new DefaultListModel();
	JList errorList = new JList(errorListModel);

    
    
	/**
	 * this is where the user enters the '|'-separated terms
	 * matching a set of fix messages
	 */
	JTextField searhTextField = new JTextField("55=AOL");

	/**
	 * this shows the selected file
	 */
	JLabel fileTextField = new JLabel(" please select a file ");
	
	/**
	 * this FileChooser will get the logfile from a user to run our query against
	 */
	JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
	File file = null;
	
	/**
	 * Our search button kicks off the search
	 */
	JButton searchButton = new JButton("Search");
	JButton fileLookUpButton = new JButton(". . .");
	
	public MsgDiagnosticPanel() {
		super(new BorderLayout());
		JPanel topPanelA = new JPanel(new GridLayout(2,1));
		topPanelA.add(new JLabel("  Query:   "));
		topPanelA.add(new JLabel("  File :   "));
		JPanel topPanelB = new JPanel(new GridLayout(2,1));
		topPanelB.add(searhTextField);
		topPanelB.add(fileTextField);
		JPanel topPanelC = new JPanel(new GridLayout(2,1));
		topPanelC.add(searchButton);
		topPanelC.add(fileLookUpButton);
		
		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(topPanelA,BorderLayout.WEST);
		topPanel.add(topPanelB,BorderLayout.CENTER);
		topPanel.add(topPanelC,BorderLayout.EAST  );
		add(topPanel,BorderLayout.NORTH);
		
		
		JScrollPane scrollpane1 = new JScrollPane(msgTable);
		JScrollPane scrollpane2 = new JScrollPane(errorList);
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
								scrollpane1, scrollpane2);
		
		add(split,BorderLayout.CENTER);

		// The table pane starts 150 pixels tall, and the list of other lines takes the rest.
		split.setDividerLocation(150);
		
		
		searchButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {
				searchButton_action(ae);
			}
		});
		
		fileLookUpButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae) {
				fileLookUpButton_action(ae);
			}
		});
	}
	
	
	public void searchButton_action(ActionEvent ae) {
		// Searching does nothing until a file has been chosen.
		if (file == null) {
			return;
		}
		BufferedReader bufferedReader = null;
		try  {
			bufferedReader = new BufferedReader(new FileReader(file));
		} catch (java.io.IOException ioe) {
			ioe.printStackTrace();
			return;
		}
		final ArrayList newData = new ArrayList();
		final ArrayList errorMessages = new ArrayList();
		
		String str = null;
		
		String lookupString = searhTextField.getText();
		ArrayList strings = new ArrayList();
		
		if (lookupString==null) lookupString = "";
		lookupString = lookupString.trim();

		// The text "55=AOL | 54=1" yields the terms "55=AOL" and "54=1". Blank tokens are dropped,
		// so "|" or an empty field yields no terms.
		StringTokenizer st = new StringTokenizer(lookupString,"|",false);
		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();
			if (token.length() > 0)
				strings.add(token);
		}
		
		// With no terms the file is not scanned. Both lists stay empty, and the update below
		// clears the table and the list.
		if (strings.isEmpty()) {
			System.out.println("empty lookup string");
			try {
				bufferedReader.close();
			} catch (java.io.IOException ioe) {
				ioe.printStackTrace();
			}
		} else {
			try {
				int lineNum = 0;
				while( (str = bufferedReader.readLine()) != null) {
					// The line number counts every line read, blank ones included, and starts at
					// 1.
					lineNum++;
					str = str.trim();
					boolean condition = true;
					// A line matches only if it contains every term as a case-sensitive substring
					// of the trimmed line. The loop stops at the first missing term.
					for ( int i=0;(i < strings.size() && condition==true);i++ ) {
						if ( str.indexOf((String)strings.get(i)) == -1 ) {
							condition = false;
						}
					}
					// Matches go to the table. Unmatched lines that mention FIX and no "xception"
					// (either case of "Exception") are dropped. All other lines go to the list
					// with their line number.
					if (condition)
					newData.add(str);
					else if (str.indexOf("FIX") != -1 && str.indexOf("xception") == -1)
						continue;
					else
					errorMessages.add("["+lineNum+"]: " + str);
				}
			} catch (java.io.IOException ioe) {
				ioe.printStackTrace();
			} finally {			    
				if (bufferedReader != null) {
					try {
						bufferedReader.close();
					} catch (java.io.IOException ioe) {
						ioe.printStackTrace();
					}
				}
			}	
	    }
		
		
		// The models are changed on the event dispatch thread. The lists are final so the runnable
		// can capture them.
		Runnable r = new Runnable() {
			public void run() {
				errorListModel.removeAllElements();
				for(int i=0;i<errorMessages.size();i++)
					errorListModel.addElement(errorMessages.get(i));
				tableModel.updateData(newData);
			}
		};
		
		SwingUtilities.invokeLater(r);
		
	}	
	
	public void fileLookUpButton_action(ActionEvent ae) {
		int state = chooser.showOpenDialog(this);
		file = chooser.getSelectedFile();
		if (file != null && state == JFileChooser.APPROVE_OPTION) {
			fileTextField.setText(file.getAbsolutePath());
		}
	}
	
	
	/**
	 * Each row holds a whole log line, and cells are parsed from it on every getValueAt call.
	 */
	class DiagnosticTableModel extends PWDefaultTableModel {
		public DiagnosticTableModel() {
			super(colNames,0);
		}
		public void updateData(ArrayList list) {
			dataArrayList.clear();
			dataArrayList.addAll(list);
			fireTableDataChanged();
		}

		public Object getValueAt(int row, int column) {
			String rowData = (String)dataArrayList.get(row);
			// A column outside the tag array gets -1, which findField turns into an empty cell.
			int fieldNum = -1;
			if (column >=0 && column < colFixIdentifiers.length)
				fieldNum = colFixIdentifiers[column];
			return findField(rowData, fieldNum);
		}
		
		/**
		 * For "35=D<SOH>55=AOL" and tag 35 this returns "D". The last field has no separator after
		 * it, so the rest of the line is returned. A missing tag, or a null or empty line, gives
		 * "".
		 */
		private String findField(String fixString,int fieldNum) {
			if (fieldNum < 0 || fixString==null || fixString.length()==0) return "";
			String tag = fieldNum + "=";
			boolean atStart = fixString.startsWith(tag);
			int pos1 = atStart ? 0 : fixString.indexOf(separator + tag);
			if (pos1 == -1) return "";
			fixString = fixString.substring(atStart ? tag.length() : pos1 + 1 + tag.length());
			int pos2 = fixString.indexOf(separator);
			if (pos2 == -1) return fixString;
			return fixString.substring(0,pos2);
		}
	}
		
	public static void displayDiagnosticFrame() {
		JPanel p = new MsgDiagnosticPanel();
		JFrame jFrame = new JFrame();
		jFrame.setTitle("Log Diagnostic Tool");
		jFrame.setIconImage(ImageLoader.loadAsImage("images/icons/32x32/pw_eye_white-on-blue.png"));
		jFrame.getContentPane().add( p );
		jFrame.setSize(550, 320);
		jFrame.setVisible(true);
		// Only the standalone tool exits the JVM on close. Inside a host application, closing just
		// hides the frame.
		if (standalone) {
			jFrame.addWindowListener(
				new WindowAdapter() {
					public void windowClosing(WindowEvent we) {
						System.exit(0);
					}
				}
			);
		}
	}
	
	public static void main(String args[]) {
		// This must be set before displayDiagnosticFrame, which reads it once to decide whether to
		// add the exit listener.
		standalone=true;
		displayDiagnosticFrame();
	}
}
