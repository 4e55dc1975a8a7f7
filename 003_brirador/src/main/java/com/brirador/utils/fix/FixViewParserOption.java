/*
 * Builds a preferences panel that holds, for each known FIX log format, the text marking outbound
 * lines, the text marking inbound lines and the character that wraps a message. parserMap keeps
 * one ParserEntry per format name, keyed by the strings in FIX_LOG_OPTIONS. The combo-box index
 * selects both the entry shown and the entry edited. Switching formats reloads the text fields
 * from the map, applyChanges writes the fields back into the selected entry, and restoreDefaults
 * rebuilds both entries from the built-in constants.
 */
package com.brirador.utils.fix;

import com.brirador.neuron.gui.prefs.IPreferenceSetter;
import com.brirador.utils.gui.LayoutUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FixViewParserOption extends JPanel implements IPreferenceSetter {

  private static final String FIX_CONNECTIION_CLASS_NAME = "FIX_CON_CLASSNAME";
  private static final String FIX_HOST = "FIX_HOST";
  private static final String FIX_PORT = "FIX_PORT";
  private JLabel fixLogTypeLabel = new JLabel("FIX LOG TYPE");
  private JLabel outBoundLabel = new JLabel("Outbound Token");
  private JLabel inBoundLabel = new JLabel("Inbound Token");
  private JLabel delimiterLabel = new JLabel("Fix Msg Wrapper");

  public static final String JAVELIN_DELIMITER = "[";
  public static final String CAMERON_DELIMITER = "(";
  public static final String JAVELIN_OUTBOUND_MSG = "Sending data";
  public static final String JAVELIN_INBOUND_MSG = "Received data";
  public static final String CAMERON_OUTBOUND_MSG = ">";
  public static final String CAMERON_INBOUND_MSG = "<";
  public static final String[] FIX_LOG_OPTIONS = {"JAVELIN", "CAMERON"};
  private JComboBox fixTypeOptionsComboBox = new JComboBox(FIX_LOG_OPTIONS);
  /**
   * These starting texts are overwritten by restoreDefaults in the constructor.
   */
  private JTextField outBoundField = new JTextField(JAVELIN_OUTBOUND_MSG, 25);
  private JTextField inBoundField = new JTextField(JAVELIN_INBOUND_MSG, 25);
  private JTextField delimiterField = new JTextField(JAVELIN_DELIMITER);
  /**
   * Combo index i corresponds to the key FIX_LOG_OPTIONS[i].
   */
  private Map parserMap = new HashMap();

  public FixViewParserOption() {
    // The map must be filled before showSelectedEntry reads it, and before the listener that calls
    // it is attached.
    restoreDefaults();
    getConnectOption();
  }

  /**
   * Returns null for any name other than the entries in FIX_LOG_OPTIONS.
   */
  public ParserEntry getParserEntry(String entry) {
    return (ParserEntry) parserMap.get(entry);
  }

  public void cancelChanges() {}

  public void applyChanges() {
    int selectedIndex = fixTypeOptionsComboBox.getSelectedIndex();
    ParserEntry parserOption = (ParserEntry) parserMap.get(FIX_LOG_OPTIONS[selectedIndex]);
    // The stored entry is changed in place, so an entry obtained earlier from getParserEntry sees
    // the new tokens.
    parserOption.outBoundToken = outBoundField.getText();
    parserOption.inBoundToken = inBoundField.getText();
    parserOption.delimiter = delimiterField.getText();
  }

  public void restoreDefaults() {
    ParserEntry javelinParserEntry = new ParserEntry();
    javelinParserEntry.outBoundToken = JAVELIN_OUTBOUND_MSG;
    javelinParserEntry.inBoundToken = JAVELIN_INBOUND_MSG;
    javelinParserEntry.delimiter = JAVELIN_DELIMITER;
    // New objects replace the old entries, so entries handed out before keep their edited values.
    parserMap.put(FIX_LOG_OPTIONS[0], javelinParserEntry);

    ParserEntry cameronhParserEntry = new ParserEntry();
    cameronhParserEntry.outBoundToken = CAMERON_OUTBOUND_MSG;
    cameronhParserEntry.inBoundToken = CAMERON_INBOUND_MSG;
    cameronhParserEntry.delimiter = CAMERON_DELIMITER;
    parserMap.put(FIX_LOG_OPTIONS[1], cameronhParserEntry);

    // Refreshing the fields discards any unapplied edits.
    showSelectedEntry();
  }

  private void showSelectedEntry() {
    ParserEntry parserOption =
        (ParserEntry) parserMap.get(FIX_LOG_OPTIONS[fixTypeOptionsComboBox.getSelectedIndex()]);
    outBoundField.setText(parserOption.outBoundToken);
    inBoundField.setText(parserOption.inBoundToken);
    delimiterField.setText(parserOption.delimiter);
  }

  public JPanel getPanel() {
    return this;
  }

  private void getConnectOption() {
    // Choosing another format reloads the fields, and unapplied edits for the previous format are
    // lost.
    fixTypeOptionsComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showSelectedEntry();
      }
    });
    JPanel contFlds = new JPanel();

    contFlds.add(fixLogTypeLabel);
    contFlds.add(fixTypeOptionsComboBox);
    contFlds.add(outBoundLabel);
    contFlds.add(outBoundField);
    contFlds.add(inBoundLabel);
    contFlds.add(inBoundField);
    contFlds.add(delimiterLabel);
    contFlds.add(delimiterField);
    LayoutUtilities.makeCompactGrid(contFlds, 4, 2, 6, 6);
    add(contFlds);
  }

  /**
   * The outer class sets these private fields directly, which Java allows for nested classes,
   * while other classes read them through the getters.
   */
  static class ParserEntry {
    private String outBoundToken;
    private String inBoundToken;
    private String delimiter;

    public String getOutBoundToken() {
      return outBoundToken;
    }

    public String getInBoundToken() {
      return inBoundToken;
    }

    public String getDelimiterToken() {
      return delimiter;
    }

  }

}
