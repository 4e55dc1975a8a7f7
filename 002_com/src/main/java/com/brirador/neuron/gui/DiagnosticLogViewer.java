package com.brirador.neuron.gui;

import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.properties.PropertyFile;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class DiagnosticLogViewer extends JPanel {

  final static char separator = '\u0001';

  private static boolean standalone = false;

  private String userId = null;

  URL logURL = null;

  String[] sourceOptions = { "File", "URL" };

  JComboBox sourceOptionsComboBox = new JComboBox(sourceOptions);

  static String fixBoxIp = "127.0.0.1";

  static int[] colFixIdentifiers = { 11, 21, 34, 35, 37, 39, 40, 41, 49, 50,
      52, 54, 55, 56, 57, 58, 60, 150, 20, -100 };

  static String colNames[];

  static HashMap fixIdNamesMap = new HashMap();

  // static mapping for displaying tagName[fixdd]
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
    fixIdNamesMap.put("60", "TransactTime");
    fixIdNamesMap.put("20", "ExecTransType");
    fixIdNamesMap.put("150", "ExecType");
    fixIdNamesMap.put("-100", "RawMsg");

    colNames = new String[colFixIdentifiers.length];
    for (int i = 0; i < colNames.length; i++) {
      if (colFixIdentifiers[i] > 0) {
        colNames[i] = fixIdNamesMap.get("" + colFixIdentifiers[i]) + "["
            + colFixIdentifiers[i] + "]";
      } else {
        colNames[i] = fixIdNamesMap.get("" + colFixIdentifiers[i]) + "";
      }

    }

  }

  DiagnosticTableModel tableModel = new DiagnosticTableModel();

  JTable msgTable = new JTable(tableModel);

  DefaultListModel errorListModel = new DefaultListModel();

  JList errorList = new JList(errorListModel);

  JSplitPane splitPane;

  JTextField searhTextField = new JTextField("=");

  JTextField fileTextField = new JTextField(" please select a file ");

  JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));

  File file = null;

  JButton searchButton = new JButton("Search");

  JButton fileLookUpButton = new JButton(". . .");

  public DiagnosticLogViewer() {
    // keeps the mode main sets; the client's viewer is not standalone
    this(standalone);
  }

  public DiagnosticLogViewer(boolean standalone) {
    super(new BorderLayout());

    DiagnosticLogViewer.standalone = standalone;
    if (!standalone) {
      fixBoxIp = PropertyFile.getInstance().getFixHost();
    }

    msgTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);

    //
    // Init Top Panel
    //
    JPanel topPanelA = new JPanel(new GridLayout(2, 1));
    topPanelA.add(new JLabel("  Query:   "));
    topPanelA.add(sourceOptionsComboBox);

    JPanel topPanelB = new JPanel(new GridLayout(2, 1));
    topPanelB.add(searhTextField);
    topPanelB.add(fileTextField);

    JPanel topPanelC = new JPanel(new GridLayout(2, 1));
    topPanelC.add(searchButton);
    topPanelC.add(fileLookUpButton);

    JPanel topPanel = new JPanel(new BorderLayout());
    topPanel.add(topPanelA, BorderLayout.WEST);
    topPanel.add(topPanelB, BorderLayout.CENTER);
    topPanel.add(topPanelC, BorderLayout.EAST);

    add(topPanel, BorderLayout.NORTH);

    //
    // Init Table Pane Top Panel
    //
    JScrollPane scrollpane1 = new JScrollPane(msgTable); // table
    JScrollPane scrollpane2 = new JScrollPane(errorList); // error list

    splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, scrollpane1,
        scrollpane2);
    add(splitPane, BorderLayout.CENTER);
    splitPane.setDividerLocation(150);

    //
    // Init Defaults
    //
    sourceOptionsComboBox.setSelectedItem("File");
    fileTextField.setEditable(false);

    //
    // Add action Listeners
    //
    searhTextField.addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
          searchButton_action(null);
      }
    });

    searchButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        searchButton_action(ae);
      }
    });

    fileLookUpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        fileLookUpButton_action(ae);
      }
    });

    sourceOptionsComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        file = null;
        logURL = null;
        boolean isURL = sourceOptionsComboBox.getSelectedIndex() == 1;

        fileTextField.setEditable(isURL);
        fileLookUpButton.setEnabled(!isURL);

        fileTextField.setText("");
        if (isURL) {
          fileTextField.setText(getURLforFixLog());
        } else {
          fileTextField.setText("Please select the file ...");
        }
      }
    });
  }

  public void disableSourceSelection() {
    fileTextField.setEditable(false);
    sourceOptionsComboBox.setEnabled(false);
    fileLookUpButton.setEnabled(false);
  }

  public void setFixLogSource(String fixLogSource, boolean isFile) {
    if (isFile) {
      sourceOptionsComboBox.setSelectedIndex(0);
      file = new File(fixLogSource);
    } else {
      sourceOptionsComboBox.setSelectedIndex(1);
    }
    fileTextField.setText(fixLogSource);
  }

  public void searchButton_action(ActionEvent ae) {
    boolean isURL = sourceOptionsComboBox.getSelectedIndex() == 1;

    if ((file == null) && (!isURL))
      return;

    BufferedReader bufferedReader = null;
    String errorMsg = null;
    try {
      if (isURL) {
        logURL = new URL(fileTextField.getText());
        bufferedReader = new BufferedReader(new InputStreamReader(logURL
            .openStream()));
      } else {
        bufferedReader = new BufferedReader(new FileReader(file));
      }
    } catch (SocketException se) {
      errorMsg = "URL [" + fileTextField.getText() + "] cannot be loaded "
          + se.getMessage();
    } catch (MalformedURLException me) {
      errorMsg = "Malformed URL [" + fileTextField.getText() + "]"
          + me.getMessage();
    } catch (FileNotFoundException fe) {
      errorMsg = "File [" + fileTextField.getText() + "] not found"
          + fe.getMessage();
    } catch (IOException ioe) {
      errorMsg = "IO Exception [" + fileTextField.getText() + "]"
          + ioe.getMessage();
    }

    if (errorMsg != null) {

      final String errorMSG = errorMsg;
      Runnable refreshTask = new Runnable() {
        public void run() {
          errorListModel.removeAllElements();
          errorListModel.addElement(errorMSG);
          tableModel.clearTable();
        }
      };
      SwingUtilities.invokeLater(refreshTask);

      final String errorMessage = errorMsg;
      try {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            MultiMonitorOptionPane.showMessageDialog(null, errorMessage,
                "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
          }
        });
      } catch (Exception e) {
        // should not normally occur
        e.printStackTrace();
      }

      return;
    }

    final ArrayList newData = new ArrayList();

    final ArrayList errorMessages = new ArrayList();

    String line = null;
    String lookupString = searhTextField.getText();

    ArrayList strings = new ArrayList();
    if (lookupString == null)
      lookupString = "";
    lookupString = lookupString.trim();
    StringTokenizer tokenizer = new StringTokenizer(lookupString, "|", false);
    while (tokenizer.hasMoreTokens()) {
      String token = tokenizer.nextToken().trim();
      if (token.indexOf('=') > 0) {
        strings.add(token);
      }

    }

    if (strings.isEmpty()) {
      errorMessages.clear();
      errorMessages.add("empty lookup string");
      System.out.println("empty lookup string");
      try {
        bufferedReader.close();
      } catch (IOException ioe1) {
        ioe1.printStackTrace();
      }
    } else {
      try {
        int lineNum = 0;
        while ((line = bufferedReader.readLine()) != null) {
          lineNum++;
          line = line.trim();
          boolean validUser = isValidUserId(line);

          boolean condition = (strings.size() > 0);
          if (validUser) {

            for (int i = 0; i < strings.size(); i++) {
              condition = condition
                  && (line.indexOf(((String) strings.get(i))) != -1);
            }

          }

          if (condition && validUser) {
            newData.add(line);
          } else if ((line.length() > 3 && line.indexOf("FIX") == -1)
              || (line.indexOf("xception") != -1)) {
            errorMessages.add("[" + lineNum + "]: " + line);
          }

        }
      } catch (IOException ioe) {
        ioe.printStackTrace();
        errorMessages.add("IO Exception [" + fileTextField.getText() + "]"
            + ioe.getMessage());
      } finally {
        if (bufferedReader != null)
          try {
            bufferedReader.close();
          } catch (IOException ioe1) {
            ioe1.printStackTrace();
          }
      }
    }

    // now update table model on event dispatching thread ...
    Runnable refreshTask = new Runnable() {
      public void run() {
        errorListModel.removeAllElements();
        for (int i = 0; i < errorMessages.size(); i++) {
          errorListModel.addElement(((String) errorMessages.get(i)));
        }

        if (errorMessages.size() == 0)
          errorListModel.addElement("No Exceptions found in the Log");

        tableModel.updateData(newData);
      }
    };
    SwingUtilities.invokeLater(refreshTask);

  }

  public void fileLookUpButton_action(ActionEvent ae) {
    int state = chooser.showOpenDialog(DiagnosticLogViewer.this);
    file = chooser.getSelectedFile();
    if ((file != null) && (state == JFileChooser.APPROVE_OPTION)) {
      fileTextField.setText(file.getAbsolutePath());
    }
  }

  class DiagnosticTableModel extends PWDefaultTableModel {

    final static char separator = '\u0001';

    public DiagnosticTableModel() {
      super(colNames, 0);
    }

    public void updateData(ArrayList list) {
      dataArrayList.clear();
      dataArrayList.addAll(list);
      fireTableDataChanged();
    }

    public Object getValueAt(int row, int column) {
      String rawLine = (String) dataArrayList.get(row);
      int fieldNum = -1;
      if (column >= 0 && column < colFixIdentifiers.length) {
        fieldNum = colFixIdentifiers[column];
      }

      //
      // return raw message for non-fix fields
      //
      if (fieldNum == -100) { // RawMsg
        return rawLine;
      }

      //
      // find and translate
      //
      String rawString = findField(rawLine, fieldNum);
      return translateFixValue(rawString, fieldNum, rawLine);
    }

    /**
     * This table model is not editable ...
     * 
     * @param aValue
     *          Object
     * @param row
     *          int
     * @param column
     *          int
     */
    public void setValueAt(Object aValue, int row, int column) {
    }

    /**
     * Only the raw message column is editable.
     * 
     * @param row
     *          int
     * @param column
     *          int
     * @return boolean
     */
    public boolean isCellEditable(int row, int column) {
      if (column >= 0 && column < colFixIdentifiers.length) {
        return colFixIdentifiers[column] <= -100;
      } else {
        return false;
      }
    }

  }

  public static String findField(String fixString, int fieldNum) {
    if (fieldNum < 0 || fixString == null || fixString.length() == 0)
      return "";
    String tag = fieldNum + "=";
    if (fieldNum != 8)
      tag = separator + tag;
    int pos1 = fixString.indexOf(tag);
    if (pos1 == -1)
      return "";
    fixString = fixString.substring(pos1 + tag.length());
    int pos2 = fixString.indexOf(separator);
    if (pos2 == -1)
      return fixString;
    return fixString.substring(0, pos2);
  }

  public static Object translateFixValue(String result, int fieldNum,
      String rawLine) {
    Object convertedResult = (Object) result;
    switch (fieldNum) {
    case 20: // ExecTransType
      convertedResult = Fields.getDisplay(Fields.EXECTRANSTYPE, result);
      break;
    case 21: // HandlInst
      convertedResult = Fields.getDisplay(Fields.HANDLINST, result);
      break;
    case 35: // MsgType
      if ("D".equals(result))
        convertedResult = "New Order";
      else if ("F".equals(result))
        convertedResult = "Order Cancel";
      else if ("G".equals(result))
        convertedResult = "Order Replace";
      else if ("H".equals(result))
        convertedResult = "Status";
      else if ("8".equals(result))
        convertedResult = "Execution";
      else if ("9".equals(result))
        convertedResult = "Cancel Reject";

      // modify to incoming or outgoing (at this point)
      if (rawLine.indexOf("Received data on id") > 0
          && rawLine.indexOf("Received data on id") < rawLine.indexOf("[8=")) {
        convertedResult = "(i) " + convertedResult;
      } else if (rawLine.indexOf("Sending data on id") > 0
          && rawLine.indexOf("Sending data on id") < rawLine.indexOf("[8=")) {
        convertedResult = "(o) " + convertedResult;
      }
      break;
    case 39: // OrdStatus
      convertedResult = Fields.getDisplay(Fields.ORDSTATUS, result);
      break;
    case 40: // OrdType
      convertedResult = Fields.getDisplay(Fields.ORDTYPE, result);
      break;
    case 54: // Side
      convertedResult = Fields.getDisplay(Fields.SIDE, result);
      break;
    }
    return convertedResult;
  }

  public static void displayDiagnosticFrame() {
    displayDiagnosticFrame("35=");
  }

  public static void displayDiagnosticFrame(String txt) {

    DiagnosticLogViewer viewer = new DiagnosticLogViewer();

    // set initial search field text
    viewer.searhTextField.setText(txt);

    // launch frame with viewer embedded in it

    JFrame jFrame = new JFrame();
    jFrame.setTitle("Log Diagnostic Tool");
    jFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    jFrame.setIconImage(ImageLoader
        .loadAsImage("images/icons/32x32/pw_eye_white-on-blue.png"));

    jFrame.getContentPane().add(viewer);

    if (ComponentScrSettingsCache.getInstance().hasCompScrSettings(
        jFrame.getTitle()))
      ComponentScrSettingsCache.getInstance().restoreComponent(
          jFrame.getTitle(), jFrame);
    else {
      jFrame.setSize(750, 500);
      MultiMonitorUtilities.centerComponent(jFrame);
    }

    jFrame.setVisible(true);

    jFrame.addComponentListener(new ComponentAdapter() {
      public void componentMoved(ComponentEvent e) {
        JFrame frame = (JFrame) e.getSource();
        ComponentScrSettingsCache.getInstance().setCompScreenSettings(
            frame.getTitle(), frame);
      }

      public void componentResized(ComponentEvent e) {
        JFrame frame = (JFrame) e.getSource();
        ComponentScrSettingsCache.getInstance().setCompScreenSettings(
            frame.getTitle(), frame);
      }
    });

    jFrame.addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        JFrame frame = (JFrame) e.getSource();
        ComponentScrSettingsCache.getInstance().setCompScreenSettings(
            frame.getTitle(), frame);
      }
    });

    if (DiagnosticLogViewer.standalone) {
      jFrame.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent we) {
          System.exit(0);
        }
      });
    }

  }

  /* check if the message came from another userId. do not display it. */
  public boolean isValidUserId(String fixMsg) {
    if (standalone) // if standalone, ignore checks and return always true;
      return true;

    if (userId == null) {
      userId = ZConnection.getInstance().getUserProfile().getSubId();
    }
    if (userId == null)
      return false;

    String msgType = findField(fixMsg, 35).trim();
    String senderSubId = findField(fixMsg, 50).trim();
    String targtSubId = findField(fixMsg, 57).trim();
    if (!("D".equals(msgType) || "F".equals(msgType) || "G".equals(msgType)
        || "H".equals(msgType) || "8".equals(msgType) || "9".equals(msgType))) {
      return false;
    }

    if (userId.equals(senderSubId) || userId.equals(targtSubId)) {
      return true;
    } else {
      return false;
    }
  }

  public JTable getTable() {
    return msgTable;
  }

  public static String getURLforFixLog() {
    return "http://" + fixBoxIp + "/logfiles/" + getFixFileName();
  }

  /**
   * Creates a filename as expected on FIX box.
   * 
   * @return String C&lt;ccyymmdd&gt;.log
   */
  public static String getFixFileName() {

    // Get the day, month, and year and create the filename.
    Calendar calendar = Calendar.getInstance();
    int dayI = calendar.get(Calendar.DAY_OF_MONTH);
    int monthI = calendar.get(Calendar.MONTH) + 1; // java numbers the months
                                                  // 0, 1, 2, 3...
    String monthS = (monthI < 10) ? ("0" + monthI) : ("" + monthI);
    String dayS = (dayI < 10) ? ("0" + dayI) : ("" + dayI);
    String filename = "C" + calendar.get(Calendar.YEAR) + monthS + dayS
        + ".log";
    return filename;
  }

  public void expandLogDiagnostTable() {
    splitPane.setResizeWeight(1.0);
    this.splitPane.resetToPreferredSizes();
  }

  /**
   * Main method.
   * 
   * @param args
   *          an array of string-valued parameters
   */
  public static void main(String[] args) {

    if (args.length == 1)
      fixBoxIp = args[0];

    standalone = true;
    displayDiagnosticFrame();
  }
}
