/*
 * Builds a panel that reads a log from a chosen local file or from a URL, which by default is
 * built from fixBoxIp and today's date. It keeps the lines that contain every "tag=value" term
 * typed in the query field and, outside standalone mode, belong to the current user's order
 * messages. Kept lines become table rows, and the table model splits each row into SOH-delimited
 * FIX fields per column and translates codes into display text. Other lines that match a rough
 * error heuristic go to the list below the table. main must set the static standalone and fixBoxIp
 * before a panel is built, and list and table updates are posted with SwingUtilities.invokeLater.
 */
package com.brirador.neuron.gui;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.properties.PropertyFile;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class DiagnosticLogViewer extends JPanel {
  /**
   * Char 1 is the SOH delimiter between FIX fields, and findField searches for it.
   */
  static final char separator = 1;
  /**
   * Set to true only by main, before any frame is built. When true, the constructor keeps
   * fixBoxIp, isValidUserId accepts every line, and closing the frame exits the JVM.
   */
  private static boolean standalone = false;

  /**
   * Loaded lazily on the first isValidUserId call and then cached. While it stays null, the lookup
   * is repeated for every line and every line is rejected.
   */
  private String userId = null;
  URL logURL = null;
  String [] sourceOptions = {"File", "URL"};
  JComboBox sourceOptionsComboBox = new JComboBox (sourceOptions);

  /**
   * Default host, overwritten by main's argument or, outside standalone mode, by the property file
   * in the constructor.
   */
  static String fixBoxIp = "127.0.0.1";
      /**
       * Column order of the table: each positive entry is a FIX tag, and -100 marks the raw
       * message column. getValueAt and isCellEditable use a column index directly as an index into
       * this array.
       */
      static int colFixIdentifiers[] = {11, 21, 34, 35, 37, 39, 40, 41, 49, 50, 52, 54, 55, 56, 57, 58, 60, 150, 20, -100};
      static String [] colNames;
      /**
       * Keyed by the tag as a string. Every entry of colFixIdentifiers needs a key here, or its
       * header shows "null[...]".
       */
      static HashMap fixIdNamesMap = new HashMap ();
      static {
        fixIdNamesMap.put ("11", "ClOrderId");
        fixIdNamesMap.put ("21", "HandlInstr");
        fixIdNamesMap.put ("34", "MsgSeqNum");
        fixIdNamesMap.put ("35", "MsgType");
        fixIdNamesMap.put ("37", "OrderId");
        fixIdNamesMap.put ("39", "OrdStatus");
        fixIdNamesMap.put ("40", "OrdType");
        fixIdNamesMap.put ("41", "OrigClOrdId");
        fixIdNamesMap.put ("49", "SendCompId");
        fixIdNamesMap.put ("50", "SendSubId");
        fixIdNamesMap.put ("52", "SendTime");
        fixIdNamesMap.put ("54", "Side");
        fixIdNamesMap.put ("55", "Symbol");
        fixIdNamesMap.put ("56", "TargCompId");
        fixIdNamesMap.put ("57", "TargSubId");
        fixIdNamesMap.put ("58", "Text");
        fixIdNamesMap.put ("60", "TransactTime");
        fixIdNamesMap.put ("20", "ExecTransType");
        fixIdNamesMap.put ("150", "ExecType");
        fixIdNamesMap.put ("-100", "RawMsg");

        // generate col headers
        colNames = new String [colFixIdentifiers.length];
        // Example: 11 gives the header "ClOrderId[11]", while -100 gives "RawMsg" with no
        // bracketed tag.
        for (int i = 0; i < colNames.length; i++) {
          if ( colFixIdentifiers[i] > 0 ) {
            colNames [i] = (String) fixIdNamesMap.get (colFixIdentifiers[i] + "") + "[" + colFixIdentifiers[i] + "]";
          } else {
            colNames[i] = fixIdNamesMap.get (colFixIdentifiers[i] + "" ) + "";
          }
        }
      }

      /**
       * Uses colNames, which the static initializer has already filled before any instance field
       * is set.
       */
      DiagnosticTableModel tableModel = new com.brirador.neuron.gui.DiagnosticLogViewer.DiagnosticTableModel (this);
      JTable msgTable = new JTable (tableModel);

      DefaultListModel errorListModel = new DefaultListModel ();
      JList errorList = new JList (errorListModel);

      /**
       * A token counts only if '=' appears after its first character, so the default "=" alone
       * yields an empty search list.
       */
      JTextField searhTextField = new JTextField ("=");
      JTextField fileTextField = new JTextField (" please select a file ");
      JFileChooser chooser = new JFileChooser (System.getProperty("user.dir"));
      File file = null;

      JButton searchButton = new JButton ("Search");
      JButton fileLookUpButton = new JButton (". . .");

  public DiagnosticLogViewer () {
    super (new BorderLayout ());

    // main sets standalone before building the panel, so a host passed on the command line is not
    // replaced by the configured one.
    if ( !standalone ) {
      // outside standalone mode the configured FIX host is used
      fixBoxIp = PropertyFile.getInstance ().getFixHost ();
    }

    msgTable.setAutoResizeMode (JTable.AUTO_RESIZE_OFF);

    JPanel controlPanel1 = new JPanel (new GridLayout (2, 1));
    controlPanel1.add (new JLabel ("  Query:   "));
    controlPanel1.add (sourceOptionsComboBox);

    JPanel controlPanel2 = new JPanel (new GridLayout (2, 1));
    controlPanel2.add (searhTextField);
    controlPanel2.add (fileTextField);

    JPanel controlPanel3 = new JPanel (new GridLayout (2, 1));
    controlPanel3.add (searchButton);
    controlPanel3.add (fileLookUpButton);

    JPanel controlPanelCenter = new JPanel (new BorderLayout ());
    controlPanelCenter.add (controlPanel1, BorderLayout.WEST);
    controlPanelCenter.add (controlPanel2, BorderLayout.CENTER);
    controlPanelCenter.add (controlPanel3, BorderLayout.EAST);
    this.add (controlPanelCenter, BorderLayout.NORTH);

    JScrollPane msgCenterPanel = new JScrollPane (msgTable);
    JScrollPane errorOutputPanel = new JScrollPane (errorList);

    JSplitPane mainSplitPane = new JSplitPane (JSplitPane.VERTICAL_SPLIT, msgCenterPanel, errorOutputPanel);
    add (mainSplitPane, BorderLayout.CENTER);

    mainSplitPane.setDividerLocation (150);

    sourceOptionsComboBox.setSelectedItem ("File");
    // In File mode the path comes from the chooser, so the field is read-only until URL is
    // selected.
    fileTextField.setEditable (false);

    searchButton.addActionListener (new ActionListener () {
      public void actionPerformed (ActionEvent event) {
        searchButton_action (event);
      }
    });
    fileLookUpButton.addActionListener (new ActionListener () {
      public void actionPerformed (ActionEvent event) {
        fileLookUpButton_action (event);
      }
    });
    sourceOptionsComboBox.addActionListener (new ActionListener () {
      public void actionPerformed (ActionEvent event) {
        // reset the source; the text field is editable only for URLs
        file = null;
        logURL = null;
        // Index 1 is "URL" in sourceOptions.
        boolean isUrlEnabled = sourceOptionsComboBox.getSelectedIndex () == 1 ? true : false;
        fileTextField.setEditable (isUrlEnabled);
        fileLookUpButton.setEnabled (!isUrlEnabled);
        fileTextField.setText ("");
        if (isUrlEnabled) {
          fileTextField.setText (getURLforFixLog ());
        } else {
          fileTextField.setText ("Please select the file ...");
        }
      }
    });

  }


  //////////////////////////////////////
  // search button pressed
  //////////////////////////////////////
  public void searchButton_action ( ActionEvent event ) {
    // Opens and reads the whole source on the calling thread, which is the event thread when the
    // button is pressed. Only the list and table model updates are posted to run later.
    boolean isUrlEnabled = sourceOptionsComboBox.getSelectedIndex () == 1 ? true : false;

    // In File mode with no chosen file, the search does nothing.
    if ( file == null && !isUrlEnabled ) {
      return;
    }
    BufferedReader inputReader = null;
    String errorMSG = null;
    try {
      if ( isUrlEnabled ) {
        logURL = new URL (fileTextField.getText ());
        inputReader = new BufferedReader(new InputStreamReader (logURL.openStream ()));
      } else {
        inputReader = new BufferedReader(new FileReader (file));
      }
    } catch ( SocketException se ) {
          errorMSG = "URL [" + fileTextField.getText () + "] cannot be loaded " + se.getMessage ();
    } catch ( MalformedURLException mue ) {
          errorMSG = "Malformed URL [" + fileTextField.getText () + "]" + mue.getMessage ();
    } catch ( FileNotFoundException fne ) {
          errorMSG = "File [" + fileTextField.getText () + "] not found" + fne.getMessage ();
    } catch ( IOException ioe ) {
          errorMSG = "IO Exception [" + fileTextField.getText () + "]" + ioe.getMessage ();
    }
    // On an open failure the error list is replaced by the message, the table is emptied and a
    // dialog is shown, and the method returns before any reading.
    if ( errorMSG != null ) {
          final String errorMSG1 = errorMSG;
          SwingUtilities.invokeLater (new Runnable () {
            public void run() {
              errorListModel.removeAllElements ();
              errorListModel.addElement (errorMSG1);
              tableModel.clearTable ();
            }
          });
          // show message dialog here
          final String errorMessage = errorMSG;
          try {
            SwingUtilities.invokeLater (new Runnable () {
              public void run () {
                JOptionPane.showMessageDialog (null, errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
              }
            });
          } catch (Exception e) {
            e.printStackTrace ();
          }
          return;
    }
    final ArrayList newData = new ArrayList ();
    final ArrayList errorMessages = new ArrayList ();

    String line = null;

    // process search in log file
    String str = searhTextField.getText ();
    // Example: " 35=D | 55=IBM | foo " yields the terms "35=D" and "55=IBM". "foo" has no '=', and
    // "=x" is dropped because its '=' is at index 0.
    ArrayList searchList = new ArrayList ();
    if ( str == null ) {
      str = "";
    }
    str = str.trim ();
    // tokenize user input
    StringTokenizer tokenizer = new StringTokenizer (str, "|", false);
    while (tokenizer.hasMoreTokens ()) {
      String token = tokenizer.nextToken ().trim ();
      if ( token.indexOf ('=') > 0 ){
        searchList.add (token);
      }
    }

    // With no valid terms the reader is closed unread, the list shows "empty lookup string", and
    // the empty newData clears the table.
    if ( searchList.isEmpty () ) {
      errorMessages.clear ();
      errorMessages.add ("empty lookup string");
      System.out.println ("empty lookup string");
      try {
        inputReader.close ();
      } catch (IOException e) {
        e.printStackTrace ();
      }
    } else {
      try {
        int lineCounter = 0;
        while ( (line = inputReader.readLine ()) != null ) {
          lineCounter++;
          line = line.trim ();

          boolean isValidUserId = isValidUserId (line);
          boolean tempIncludeLine = true;
          // searchList is never empty on this branch, so this always starts as true.
          if ( searchList.size () > 0 ) {
            tempIncludeLine = true;
          } else {
            tempIncludeLine = false;
          }
          if ( isValidUserId ) {
            for (int i = 0; i < searchList.size (); i++) {
              // the line must contain every search term the user entered
              tempIncludeLine = tempIncludeLine && (line.indexOf (new String ((String) searchList.get (i))) != -1);
            }
          }
          // Lines that are not kept go to the error list if they are longer than 3 characters and
          // contain no "FIX", or if they contain "xception", which covers both "Exception" and
          // "exception". FIX lines that merely fail the search are not listed.
          if ( tempIncludeLine && isValidUserId ) {
            newData.add (line);
          } else {
            // we are picking errors (exceptions?) here
            if ( (line.length () > 3 && line.indexOf ("FIX") == -1) || line.indexOf ("xception") != -1 ) {
              errorMessages.add ("["+ lineCounter + "]: " + line);
            }
          }
        }
      } catch (IOException ioe) {
        ioe.printStackTrace ();
        errorMessages.add ("IO Exception [" + fileTextField.getText () + "]" + ioe.getMessage ());
      } finally {
        // close file handler here
        if (inputReader != null) {
          try {
            inputReader.close ();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }

    }
    // Replaces the error list (with a placeholder when nothing was found) and the table rows in
    // one posted task.
    SwingUtilities.invokeLater (new Runnable () {
      public void run() {
        errorListModel.removeAllElements ();
        for (int i = 0; i < errorMessages.size (); i++) {
          errorListModel.addElement (errorMessages.get (i));
        }
        if ( errorMessages.size () == 0 ) {
          errorListModel.addElement ("No Exceptions found in the Log");
        }
        tableModel.updateData (newData);
      }
    });
  }

  //////////////////////////////////////
  // file lookup button pressed
  //////////////////////////////////////
  public void fileLookUpButton_action ( ActionEvent event) {
          // file takes the chooser's selection before ret is checked, but the text field changes
          // only when the dialog is approved.
          int ret = chooser.showOpenDialog(this);
          file = chooser.getSelectedFile ();

          if (file != null && (ret == JFileChooser.APPROVE_OPTION)) {
            fileTextField.setText (file.getAbsolutePath ());
          }
  }

  /**
   * Example: for "8=FIX.4.2<SOH>35=D<SOH>55=IBM" and tag 35, it searches for "<SOH>35=" and
   * returns "D". Tag 55 returns "IBM" because the last field has no trailing SOH. Tag 8 is
   * searched without SOH since it opens the message. A negative tag, an empty message or a missing
   * tag returns "".
   */
  public static String findField(String fixMsg, int fixid) {
    if ( fixid < 0 || fixMsg == null || fixMsg.length () == 0 ){
      return "";
    }
    String fieldName = fixid + "=";
    // if its NOT the BeginString(8) we will search for SOH + identifier
    if (fixid != 8)
         fieldName = separator + fieldName;
    int iStartPos = fixMsg.indexOf(fieldName);
    if (iStartPos == -1)
        return "";
    String s2 = fixMsg.substring(iStartPos + fieldName.length());
    int iEndPos = s2.indexOf(separator);
    return iEndPos != -1 ? s2.substring(0, iEndPos) : s2;
  }

  /**
   * Tags 21, 39, 40, 20 and 54 go through Fields lookup tables, tag 35 is mapped here with a
   * direction prefix, and any other tag is returned unchanged. messageSrc is read only for tag 35.
   */
  public Object translateFixValue(String originalValue, int fixid, String messageSrc) {
    String translated = originalValue;
    switch (fixid) {
      case 21:
        translated = Fields.getDisplay (Fields.HANDLINST, originalValue);
        break;
      case 39:
        // Order Status
        translated = Fields.getDisplay (Fields.ORDSTATUS, originalValue);
        break;
      case 40:
        // Order Type
        translated = Fields.getDisplay (Fields.ORDTYPE, originalValue);
        break;
      case 35:
        if ( "D".equals (originalValue) )
          translated = "New Order";
        else if ( "F".equals (originalValue)  )
          translated = "Order Cancel";
        else if ( "G".equals (originalValue)  )
          translated = "Order Replace";
        else if ( "H".equals (originalValue)  )
          translated = "Status";
        else if ( "8".equals (originalValue)  )
          translated = "Execution";
        else if ( "9".equals (originalValue) )
          translated = "Cancel Reject";
        /* mark messages with tags (i) or (o)
         * depending on direction of the message
         * i - means it is coming in
         * o - means it is going out
         */
        if ( messageSrc.indexOf ("Received data on id") > 0
          && messageSrc.indexOf ("Received data on id") < messageSrc.indexOf ("[8=") ) { // lets put extra check for message start tag [8=
            translated = "(i) " + translated;
          // found incomming message
        } else if ( messageSrc.indexOf ("Sending data on id") > 0
          && messageSrc.indexOf ("Sending data on id") < messageSrc.indexOf ("[8=") ) {
            translated = "(o) " + translated;
        }

        break;
      case 20:
        // Execution Transaction Type
        translated = Fields.getDisplay (Fields.EXECTRANSTYPE, originalValue);
        break;
      case 54:
        // Side
        translated = Fields.getDisplay (Fields.SIDE, originalValue);
        break;
      default:
        break;
    }
    return translated;
  }

  /**
   * display fix log viewer
   */
  public static void displayDiagnosticFrame () {
    // "35=" matches any line holding a MsgType field, so the query starts out broad.
    displayDiagnosticFrame ("35=");
  }
  public static void displayDiagnosticFrame (String searchString) {
    //Create the top-level container and add contents to it.
    DiagnosticLogViewer fixLogViewer = new DiagnosticLogViewer ();
    fixLogViewer.searhTextField.setText (searchString);
    JFrame frame = new JFrame();
    frame.setTitle ("Log Diagnostic Tool");
    try {
          frame.setIconImage (ImageLoader.loadImage ("PW16x16_blue.png"));
    } catch (Exception e) {
          Log.logException (2, e);
    }
    frame.getContentPane().add(fixLogViewer);

    //Finish setting up the frame, and show it.
    frame.setSize(750, 500);
    frame.setVisible(true);

    // Only standalone mode ends the JVM on close. Otherwise the frame's default close operation
    // applies.
    if ( standalone ) {
          // stand alone
          frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
              System.exit(0);
            }
          });
    }
  }

  /**
   * Accepts only message types D, F, G, H, 8 and 9 whose SendSubId (50) or TargSubId (57) equals
   * the user's sub id. A line lacking tag 35 gives "", which fails the type test.
   */
  public boolean isValidUserId ( String fixMsg ) {
    if ( standalone ) {
      return true;
    }
    // restricts the view to the current user's messages only
    if ( userId == null ) {
      userId = ZConnection.getInstance ().getUserProfile ().getSubId ();
    }
    if ( userId == null ) {
      return false;
    }
    String sMsgType = DiagnosticLogViewer.findField (fixMsg, 35).trim ();
    String sSendSubId = DiagnosticLogViewer.findField (fixMsg, 50).trim ();
    String sTargSubId = DiagnosticLogViewer.findField (fixMsg, 57).trim ();
    // only order messages whose sender or target sub id is the user's id
    if ( !("D".equals (sMsgType) || "F".equals (sMsgType) || "G".equals (sMsgType)
        || "H".equals (sMsgType) || "8".equals (sMsgType) || "9".equals (sMsgType)) ) {
      return false;
    } else if ( !(userId.equals (sSendSubId) || userId.equals (sTargSubId))) {
      return false;
    }
    return true;
  }

  /**
   * Main method
   *
   * @param args String[]
   */
  public static void main(String[] args) {
    // One argument replaces the host. standalone is set before the frame is built, so the
    // constructor skips the property file.
    if (args.length == 1) {
      fixBoxIp = args[0];
    }
    standalone = true;
    displayDiagnosticFrame ();
  }

  //////////////////////////////////////
  // helper function - generates FIX log URL
  //////////////////////////////////////
  public static String getURLforFixLog () {
    return "http://" + DiagnosticLogViewer.fixBoxIp + "/logfiles/" + getFixFileName ();
  }

  //////////////////////////////////////
  // helper function - generates FIX log file name
  //////////////////////////////////////
  public static String getFixFileName () {
    // Month and day are zero-padded to two digits, and MONTH is zero-based, hence the +1. Example:
    // month index 2 and day 5 give "C" + year + "0305.log".
    Calendar cal = Calendar.getInstance ();
    int date = cal.get (Calendar.DAY_OF_MONTH);
    int month = cal.get (Calendar.MONTH) + 1;
    String monthStr = month < 10 ? "0" + month : "" + month;
    String dateStr = date < 10 ? "0" + date : "" + date;
    return "C" + cal.get (Calendar.YEAR)  + monthStr + dateStr + ".log";
  }

  static class DiagnosticTableModel extends PWDefaultTableModel {
    static final char separator = 1;
    private final DiagnosticLogViewer logViewer;

    public DiagnosticTableModel ( DiagnosticLogViewer logViewer ) {
      super (colNames, 0);
      this.logViewer = logViewer;
    }

    /**
     * Each row is one raw log line, and any previous rows are discarded.
     */
    public void updateData ( ArrayList newData ) {
      dataArrayList.clear ();
      dataArrayList.addAll (newData);
      fireTableDataChanged ();
    }

    /**
     * A column index outside colFixIdentifiers leaves fixId at -1, so findField returns "" and
     * translateFixValue passes it through as "".
     */
    public Object getValueAt(int rowIndex, int colIndex) {

      String msg = (String) dataArrayList.get (rowIndex);
      int fixId = -1;
      if ( colIndex >= 0 && colIndex < colFixIdentifiers.length ) {
        fixId = colFixIdentifiers[colIndex];
      }
      if ( fixId == -100 ) {
        // return raw msg
        return msg;
      }
      String fixValue = DiagnosticLogViewer.findField (msg, fixId);
      return logViewer.translateFixValue (fixValue, fixId, msg);
    }

    /**
     * Left empty, so edits to any cell are never stored.
     */
    public void setValueAt ( Object value, int rowIndex, int colIndex ) {
    }

    public boolean isCellEditable (int rowIndex, int colIndex) {
      // that will disble editing for all cells except raw message
      if ( colIndex >= 0 && colIndex < colFixIdentifiers.length ) {
        // Only the raw message column (-100) reports itself editable, and edits there are still
        // dropped by setValueAt.
        return colFixIdentifiers[colIndex] > -100 ? false : true;
      }
      return false;
    }
  }
}
