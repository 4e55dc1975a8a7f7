/*
 * Searches a text log line by line for lines that contain every '|'-separated query term. Matching
 * lines go to a table where each column pulls one FIX tag value out of the line, and lines that
 * fail the query go to an error list below. The user first picks a file with the '. . .' button.
 * The Search button then reads that file, builds both lists and queues them to the event dispatch
 * thread, which refills the error list model and the DiagnosticTableModel. Column order comes from
 * colFixIdentifiers, and the static initializer at the end builds the headers from it.
 */
package com.brirador.neuron.gui;

import com.brirador.utils.Log;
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

public class MsgDiagnosticPanel extends JPanel
{
  /**
   * findField ends a tag's value at the first occurrence of this character.
   */
  static final char separator = 1; // FIX field delimiter (SOH)

  /**
   * Set only by main; when true, closing the frame exits the JVM.
   */
  private static boolean standalone = false;
  /**
   * Column i of the table shows the value of tag colFixIdentifiers[i], so this array's length
   * fixes the column count and the size of colNames.
   */
  static int[] colFixIdentifiers =
      {11, 21, 34, 35, 37, 39, 40, 41, 49, 50, 52, 54, 55, 56, 57,
       58, 60, 150};
  /**
   * Filled by the static block at the end; class initialization finishes before any instance, and
   * so before DiagnosticTableModel reads it.
   */
  static String[] colNames;
  /**
   * Maps a tag number string to a field name; used only to build colNames.
   */
  static HashMap fixIdNamesMap = new HashMap();
  DiagnosticTableModel tableModel = new DiagnosticTableModel(this);
  JTable msgTable = new JTable(tableModel);
  DefaultListModel errorListModel = new DefaultListModel();
  JList errorList = new JList(errorListModel);

  JTextField searhTextField = new JTextField("55=AOL");
  JLabel fileTextField = new JLabel(" please select a file ");
  JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
  File file = null;
  JButton searchButton = new JButton("Search");
  JButton fileLookUpButton = new JButton(". . .");

  public MsgDiagnosticPanel() {
    super(new BorderLayout());

    //center panels North
    JPanel summarylabelPanel = new JPanel(new java.awt.GridLayout(2, 1));
    summarylabelPanel.add(new JLabel("  Query:   "));
    summarylabelPanel.add(new JLabel("  File :   "));

    JPanel sumarydataPanel = new JPanel(new java.awt.GridLayout(2, 1));
    sumarydataPanel.add(searhTextField);
    sumarydataPanel.add(fileTextField);

    JPanel sumarybuttonPanel = new JPanel(new java.awt.GridLayout(2, 1));
    sumarybuttonPanel.add(searchButton);
    sumarybuttonPanel.add(fileLookUpButton);

    JPanel northPanel = new JPanel(new BorderLayout());
    northPanel.add(summarylabelPanel, BorderLayout.WEST);
    northPanel.add(sumarydataPanel, BorderLayout.CENTER);
    northPanel.add(sumarybuttonPanel, BorderLayout.EAST);

    add(northPanel, BorderLayout.NORTH);

    //center
    JScrollPane dataScrollPane = new JScrollPane(msgTable);
    JScrollPane errorScrollPane = new JScrollPane(errorList);
    JSplitPane centerSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
        dataScrollPane, errorScrollPane);

    add(centerSplitPane, BorderLayout.CENTER);

    // Gives the table pane the first 150 pixels of height, and the error list gets the rest.
    centerSplitPane.setDividerLocation(150);

    //registration
    searchButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        searchButton_action(e);
      }
    });

    fileLookUpButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        fileLookUpButton_action(e);
      }
    });
  }

  /**
   * Reads the chosen file once per click, and does nothing if no file has been picked or the file
   * can't be opened.
   */
  public void searchButton_action(ActionEvent e) {
    BufferedReader lineReader = null;
    if (file == null) { //no file chosen yet, just quit
      return;
    }
    try {
      lineReader = new BufferedReader(new FileReader(file));
    }
    catch (IOException ex) { //just quit for now
      ex.printStackTrace();
      return;
    }
    ArrayList dataArrays = new ArrayList(); //lines shown in the table
    ArrayList errorStrings = new ArrayList(); //these are the warnings and

    // non conforming
    String line = null;
    Object lineObj = null;
    boolean accept = false;
    String searchString = searhTextField.getText();
    ArrayList searchList = new ArrayList();

    if (searchString == null) {
      searchString = "";
    }
    searchString = searchString.trim();

    // Terms are split on '|' and blank ones dropped, so '35=D | 55=XYZ' yields two terms that a
    // line must both contain, in any order.
    StringTokenizer st = new StringTokenizer(searchString, "|", false);
    while (st.hasMoreTokens()) {
      String tmpStr = st.nextToken().trim();
      if (tmpStr.length() > 0) {
        searchList.add(tmpStr);
      }
    }

    // With no terms nothing is read, but the code below still posts the empty lists, so both views
    // are cleared.
    if (searchList.isEmpty()) {
      System.out.println("empty lookup string");
      try {
        lineReader.close();
      }
      catch (IOException closee) {
        closee.printStackTrace();
      }
    }
    else {
      try {
        int lineNumber = 0;
        while ( (line = lineReader.readLine()) != null) {
          // Counts every line read, matched or not, so the bracketed number in the error list is
          // the line's 1-based position in the file.
          lineNumber++;
          line = line.trim();
          accept = true;
          // Stops at the first missing term, so a line is accepted only if it contains all terms
          // as plain substrings.
          for (int i = 0; i < searchList.size() && accept; i++) {
            if (line.indexOf( (String) searchList.get(i)) == -1) {
              accept = false;
            }
          }
          if (accept) {
            dataArrays.add(line);
          }
          else {
            // Unmatched lines that contain 'FIX' are dropped unless they also contain 'xception',
            // which matches both 'Exception' and 'exception'. Every other unmatched line becomes
            // an error entry.
            if (line.indexOf("FIX") != -1) {
              //skip FIX lines unless they report an exception
              if (line.indexOf("xception") == -1) {
                continue;
              }
            }
            errorStrings.add(new StringBuffer("[").append(lineNumber).append(
                "]: ").append(line).toString());
          }
        }
      }
      catch (IOException ioex) { //TODO implement better logging
        // After a read failure the lines gathered so far are still shown.
        ioex.printStackTrace();
      }
      finally {
        if (lineReader != null) {
          try {
            lineReader.close();
          }
          catch (IOException closee) {
            closee.printStackTrace();
          }
        }
      }
    }
    final ArrayList data = dataArrays;
    final ArrayList errors = errorStrings;
    // The model updates are queued to the event dispatch thread, and this method does not touch
    // the two lists again.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run() {
        errorListModel.removeAllElements();
        for (int numErr = 0; numErr < errors.size(); ++numErr) {
          errorListModel.addElement(errors.get(numErr));
        }

        tableModel.updateData(data);

      }
    });
  }

  /**
   * Shows a modal open dialog; the label shows the path only when the user approved a non-null
   * selection.
   */
  public void fileLookUpButton_action(ActionEvent e) {
    int returnVal = chooser.showOpenDialog(this);
    file = chooser.getSelectedFile();
    if (file != null && returnVal == JFileChooser.APPROVE_OPTION) {
      fileTextField.setText(file.getAbsolutePath());
    }
  }

  /**
   * Builds a new panel in its own 550x320 frame. If the icon fails to load, the error is logged
   * and the frame still opens.
   */
  public static void displayDiagnosticFrame() {
    MsgDiagnosticPanel msgDiagnosticPanel = new MsgDiagnosticPanel();
    JFrame frame = new JFrame();
    frame.setTitle("Log Diagnostic Tool");

    try {
      frame.setIconImage(ImageLoader.loadImage("PW16x16_blue.png"));
    }
    catch (Exception e) {
      Log.logException(2, e);
    }
    frame.getContentPane().add(msgDiagnosticPanel);
    frame.setSize(550, 320);

    frame.setVisible(true);

    // Outside main no listener is added, so closing the frame leaves the JVM running and only the
    // frame's default close action applies.
    if (standalone) {
      frame.addWindowListener(new WindowAdapter()
      {
        public void windowClosing(WindowEvent e) {
          System.exit(0);
        }
      });
    }
  }

  public static void main(String[] args) {
    standalone = true;
    displayDiagnosticFrame();
  }

  static
  class DiagnosticTableModel extends PWDefaultTableModel
  {
    private final MsgDiagnosticPanel owner;//mimic outerclass

    public DiagnosticTableModel(MsgDiagnosticPanel msgDiagPanel) {
      // Headers come from colNames, and the model has zero rows until updateData is called.
      super(colNames, 0);
      owner = msgDiagPanel;

    }

    /**
     * Replaces all rows with the given lines and tells the JTable to redraw everything.
     */
    public void updateData(ArrayList newDataArrays) {
      dataArrayList.clear();
      dataArrayList.addAll(newDataArrays);
      fireTableDataChanged();
    }

    /**
     * getValueAt
     *
     * @param row int
     * @param col int
     * @return Object
     */
    public Object getValueAt(int row, int col) {
      // Each row is one raw log line, and every cell is found by scanning that line again.
      String fullFieldData = (String) dataArrayList.get(row);
      int fixId = -1;
      // Columns outside colFixIdentifiers keep fixId -1, and findField returns an empty string for
      // it.
      if (col >= 0 && col < colFixIdentifiers.length) {
        fixId = colFixIdentifiers[col]; //translate column to the fix id to find, else invalid, returns ""
      }
      return findField(fullFieldData, fixId);
    }

    /**
     * Finds the first 'tag=' text in the line and returns what follows, up to the next SOH or the
     * end of the line. Example: tag 55 on '35=D<SOH>55=XYZ<SOH>54=1' finds '55=', takes
     * 'XYZ<SOH>54=1' and cuts at SOH to give 'XYZ'. A missing tag, an empty line or a negative tag
     * gives ''.
     */
    private String findField(String fullFieldData, int fixId) { //not the fastest
      if (fixId < 0 || fullFieldData == null || fullFieldData.length() == 0) {
        return "";
      }
      String matchFieldId = new StringBuffer().append(fixId).append("=").toString();
      int foundIndex = fullFieldData.indexOf(matchFieldId);
      if (foundIndex == -1) {
        return "";
      }
      String fieldValue = fullFieldData.substring(foundIndex +
          matchFieldId.length());
      int foundSeparator = fieldValue.indexOf(separator);
      if (foundSeparator == -1) { //last column etc
        //eventually should verify the last column is not a separator
        return fieldValue;
      }
      return fieldValue.substring(0, foundSeparator);
    }

  }

  static {
    fixIdNamesMap.put("11", "ClOrderId");
    fixIdNamesMap.put("21", "HandlInstr");
    fixIdNamesMap.put("34", "MsgSeqNum");
    fixIdNamesMap.put("35", "MsgType");
    fixIdNamesMap.put("37", "OrderId");
    fixIdNamesMap.put("39", "OrdStatus");
    fixIdNamesMap.put("40", "OrdType");
    fixIdNamesMap.put("41", "OrigClOrdId");
    fixIdNamesMap.put("49", "SendCompId");
    fixIdNamesMap.put("50", "SendSubId");
    fixIdNamesMap.put("52", "SendTime");
    fixIdNamesMap.put("54", "Side");
    fixIdNamesMap.put("55", "Symbol");
    fixIdNamesMap.put("56", "TargCompId");
    fixIdNamesMap.put("57", "TargSubId");
    fixIdNamesMap.put("58", "Text");

    // Each header is the name from fixIdNamesMap followed by the tag in brackets, so tag 55 gives
    // 'Symbol[55]'.
    colNames = new String[colFixIdentifiers.length];
    for (int i = 0; i < colNames.length; ++i) {
      colNames[i] = new StringBuffer().append(fixIdNamesMap.get(new StringBuffer().
          append("").append(colFixIdentifiers[i]).toString())).
          append("[").
          append(colFixIdentifiers[i]).
          append("]").toString();
    }
  }

}
