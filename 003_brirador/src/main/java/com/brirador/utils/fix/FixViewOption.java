/*
 * Builds a preferences panel for filtering a FIX log by order status and order type, and for
 * choosing how much of the message cache to keep. The static block seeds a shared Properties
 * object with defaults and, when the class loads, pushes it into the PropertyFile singleton and
 * ZConnection. applyChanges copies the combo-box indexes into the status and type codes read by
 * the getters. Cache changes go through setCacheOption, which writes the value into both the
 * shared properties and PropertyFile and then has ZConnection reread them.
 */
package com.brirador.utils.fix;

import com.brirador.neuron.gui.prefs.IPreferenceSetter;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.properties.PropertyFile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FixViewOption extends JPanel implements IPreferenceSetter {

  String[] orderStatusOptions = {"OPEN", "ALL"};
  String[] orderTypeOptions = {"LIMIT", "ALL"};
  String[] fixCacheOptions = {"ALL", "SOME", "NONE"};
  private JComboBox orderStatusOptionsComboBox = new JComboBox(orderStatusOptions);
  private JComboBox orderTypeOptionsComboBox = new JComboBox(orderTypeOptions);
  private JComboBox fixCacheOptionsComboBox = new JComboBox(fixCacheOptions);
  public static int UNDEFINED_ORDER_STATUS = -1;
  public static int OPEN_ORDER_STATUS = 0;
  public static int ALL_ORDER_STATUS = 1;

  public static int UNDEFINED_ORDER_TYPE = -1;
  public static int LIMIT_ORDER_TYPE = 0;
  public static int ALL_ORDER_TYPE = 1;

  /**
   * Map each status or type code to the same label its combo box shows.
   */
  static Map ORDER_STATUS_MAP = new HashMap();
  static Map ORDER_TYPE_MAP = new HashMap();
  static Properties props = new Properties();

  static {
    ORDER_STATUS_MAP.put(new Integer(OPEN_ORDER_STATUS), "OPEN");
    ORDER_STATUS_MAP.put(new Integer(ALL_ORDER_STATUS), "ALL");
    ORDER_TYPE_MAP.put(new Integer(LIMIT_ORDER_TYPE), "LIMIT");
    ORDER_TYPE_MAP.put(new Integer(ALL_ORDER_TYPE), "ALL");
    // FIX_MSG_CACHE_KEY is a compile-time constant, so its value is usable here even though it is
    // declared further down.
    props.put(FixViewOption.FIX_MSG_CACHE_KEY, "NONE");
    props.put("ACCEPT_INBOUND_ORDERS", "false");
    props.put("ACCEPT_INBOUND_IOIS", "false");
    props.put("SAVEINCOMING", "false");
    // Runs once at class load, so the connection sees these four defaults before any panel exists.
    PropertyFile.getInstance().init(props);
    ZConnection.getInstance().setProperties();
  }

  /**
   * The starting codes match the first entry of each combo box.
   */
  private int orderStatus = OPEN_ORDER_STATUS;
  private int orderType = LIMIT_ORDER_TYPE;

  public int getOrderStatus() {
    return orderStatus;
  }

  public int getOrderType() {
    return orderType;
  }

  public void cancelChanges() {
    // After a cancel, both getters return -1 until the next apply.
    orderStatus = UNDEFINED_ORDER_STATUS;
    orderType = UNDEFINED_ORDER_TYPE;
  }

  public void applyChanges() {
    // The index doubles as the code because the option arrays follow the constants' order: picking
    // "ALL" gives 1, which is ALL_ORDER_STATUS.
    orderStatus = orderStatusOptionsComboBox.getSelectedIndex();
    orderType = orderTypeOptionsComboBox.getSelectedIndex();
    setCacheOption((String) fixCacheOptionsComboBox.getSelectedItem());
  }

  public void restoreDefaults() {
    orderStatusOptionsComboBox.setSelectedIndex(OPEN_ORDER_STATUS);
    orderTypeOptionsComboBox.setSelectedIndex(LIMIT_ORDER_TYPE);
    // Index 2 of the cache options is "NONE".
    fixCacheOptionsComboBox.setSelectedItem(fixCacheOptions[2]);
    setCacheOption("NONE");
  }

  public JPanel getPanel() {
    return this;
  }

  static final String FIX_MSG_CACHE_KEY = "FIX_MSG_CACHE";

  private void setCacheOption(String optionKey) {
    props.put(FIX_MSG_CACHE_KEY, optionKey);
    // The key is added to PropertyFile's current properties rather than replacing them, so
    // settings loaded from a connection property file are kept.
    Properties connectProps = PropertyFile.getInstance().getProperties();
    connectProps.put(FIX_MSG_CACHE_KEY, optionKey);
    PropertyFile.getInstance().init(connectProps);
    // Called after init so ZConnection reads the updated cache level.
    ZConnection.getInstance().setProperties();
  }


  private static final Dimension COMBO_BOX_SIZE = new Dimension(200, 25);

  public FixViewOption() {
    filerOption();
  }

  private void filerOption() {
    // Each new panel resets the cache level to NONE, overwriting any value loaded earlier.
    setCacheOption("NONE");

    JPanel contFlds = new JPanel();
    JLabel fixLabelTxt = new JLabel("Order Status", JLabel.LEADING);
    JLabel fixLabelValue = new JLabel("Order Type", JLabel.LEADING);
    JLabel fixCacheLabel = new JLabel("Ticket Cache", JLabel.LEADING);
    orderStatusOptionsComboBox.setPreferredSize(COMBO_BOX_SIZE);
    contFlds.add(fixLabelTxt);
    contFlds.add(orderStatusOptionsComboBox);
    orderTypeOptionsComboBox.setPreferredSize(COMBO_BOX_SIZE);
    contFlds.add(fixLabelValue);
    contFlds.add(orderTypeOptionsComboBox);
    fixCacheOptionsComboBox.setPreferredSize(COMBO_BOX_SIZE);
    fixCacheOptionsComboBox.setSelectedItem(fixCacheOptions[2]);
    contFlds.add(fixCacheLabel);
    contFlds.add(fixCacheOptionsComboBox);
    // Three rows (status, type, cache), each a label followed by its combo box.
    LayoutUtilities.makeCompactGrid(contFlds, 3, 2, 6, 6);
    add(contFlds, BorderLayout.NORTH);
  }

  /**
   * Shows this panel alone in a preference dialog for manual viewing.
   */
  public static void main(String[] args) {
    JFrame frame = new JFrame();
    FixViewOption fixView = new FixViewOption();
    GenericUserPreferenceDialog userPrerferenceDialog = new GenericUserPreferenceDialog(frame);
    userPrerferenceDialog.addPreferences(fixView, "Fix Log Filters");
    userPrerferenceDialog.setSize(GenericUserPreferenceDialog.DIALOG_SIZE);
    userPrerferenceDialog.pack();
    userPrerferenceDialog.setVisible(true);
  }
}
