/*
 * Builds a preferences panel that shows the FIX connection settings (connection class, host and
 * port) read from a property file the user picks. The three setting fields are display-only, so
 * their values change only through the file chooser. When a file is picked, the PropertyFile
 * singleton is reloaded from it and keeps the FIX_MSG_CACHE value it held before. The panel then
 * fills the fields, hands the merged properties back to PropertyFile and tells ZConnection to
 * reread them.
 */
package com.brirador.utils.fix;

import com.brirador.neuron.gui.prefs.IPreferenceSetter;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.properties.PropertyFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FixConnectionOption extends JPanel implements IPreferenceSetter {

  private static final String FIX_CONNECTIION_CLASS_NAME = "FIX_CON_CLASSNAME";
  private static final String FIX_HOST = "FIX_HOST";
  private static final String FIX_PORT = "FIX_PORT";
  private JTextField fileTextField = new JTextField("please select a property file", 40);
  private JLabel connectionClassNameLabel = new JLabel(FIX_CONNECTIION_CLASS_NAME);
  private JLabel hostLabel = new JLabel(FIX_HOST);
  private JLabel portLabel = new JLabel(FIX_PORT);
  private JTextField classTextField = new JTextField("com.brirador.server.JavSocketFixConnection");
  private static InetAddress IA;
  /**
   * IA is set by the static block during class initialisation, before any instance field runs, so
   * this shows the local host address, or an empty string if the lookup failed.
   */
  private JTextField hostField = new JTextField(IA != null ? IA.getHostAddress() : "");
  /**
   * Placeholder port shown until a property file supplies FIX_PORT.
   */
  private JTextField portField = new JTextField("9890");


  static {
    try {
      // A failed lookup is only printed, which leaves IA null.
      IA = InetAddress.getLocalHost();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }


  public FixConnectionOption() {
    classTextField.setEditable(false);
    hostField.setEditable(false);
    portField.setEditable(false);
    getConnectOption();
  }

  public void cancelChanges() {}

  public void applyChanges() {
    String className = classTextField.getText();
    String hostName = hostField.getText();
    String dburl = portField.getText();
  }

  public void restoreDefaults() {}

  public JPanel getPanel() {
    return this;
  }

  private JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
  private File file = null;

  /**
   * Until a file is chosen successfully, this returns the prompt text the field started with.
   */
  public String getPropertyFileName() {
    return fileTextField.getText();
  }

  private void getConnectOption() {
    JButton flookupbutton = new JButton("PropertyFile");
    flookupbutton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fileLookUpButton_action(e);
      }
    });
    JPanel contFlds = new JPanel();
    contFlds.add(flookupbutton);
    contFlds.add(fileTextField);
    contFlds.add(connectionClassNameLabel);
    contFlds.add(classTextField);
    contFlds.add(hostLabel);
    contFlds.add(hostField);
    contFlds.add(portLabel);
    contFlds.add(portField);
    // The eight components form 4 rows of 2 columns, each a button or label followed by its field.
    LayoutUtilities.makeCompactGrid(contFlds, 4, 2, 6, 6);
    add(contFlds);
  }

  public void fileLookUpButton_action(ActionEvent e) {
    int result = chooser.showOpenDialog(this);
    file = chooser.getSelectedFile();

    // A cancelled dialog or an empty selection leaves the fields and loaded properties untouched.
    if (file == null || result != JFileChooser.APPROVE_OPTION) return;

    try {
      // Takes the properties loaded before the reload, so the cache level set elsewhere (for
      // example by FixViewOption) can be copied into the new file's properties.
      Properties defaultProps = PropertyFile.getInstance().getProperties();
      PropertyFile.getInstance().init(file.getAbsolutePath());
      Properties connectProps = PropertyFile.getInstance().getProperties();
      String fixCache = defaultProps.getProperty("FIX_MSG_CACHE");
      connectProps.put("FIX_MSG_CACHE", fixCache);
      String className = connectProps.getProperty(FIX_CONNECTIION_CLASS_NAME);
      classTextField.setText(className);

      String hostName = connectProps.getProperty(FIX_HOST);
      hostField.setText(hostName);

      String portNumber = connectProps.getProperty(FIX_PORT);
      portField.setText(portNumber);

      // PropertyFile must hold the merged properties before ZConnection rereads them, or the
      // connection would miss the carried-over cache value.
      PropertyFile.getInstance().init(connectProps);
      ZConnection.getInstance().setProperties();
      // The path is shown only after every step succeeded; if one fails, the field keeps its
      // previous text.
      fileTextField.setText(file.getAbsolutePath());
    } catch (IOException ex) {
      ex.printStackTrace();
      JOptionPane.showMessageDialog(this, "Could not read property file: " + ex.getMessage(),
          "Property file", JOptionPane.ERROR_MESSAGE);
    }
  }
}
