/*
 * Shows a modal Swing dialog that collects firm and taxpayer settings for a DPTR export, prefilled
 * from the configuration stored in the database. displayDialog builds the panel, which creates its
 * widgets and then fills them, and wraps it in a modal dialog. The save button copies the trimmed
 * field values into a new DptrConfig and stores it in the database. It then asks for an output
 * file and writes the report on a background thread under a progress monitor, closing the dialog
 * only if writing succeeds. Cancel just disposes the dialog.
 */
package com.brirador.utils.reports.dptr;

import com.brirador.neuron.client.ThreadFactory;
import com.brirador.neuron.gui.BaseDialog;
import com.brirador.neuron.gui.ComponentScrSettingsCache;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ThreadFactoryProgressMonitor;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.TextFieldUtilities;
import com.brirador.utils.reports.ReportFileChooser;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal Dialog that allows user to configure necessary fields before generating
 * an export report.
 */
public class DptrConfigPanel extends JPanel implements ActionListener {
   /**
    * A constant used to signify that all baskets should be included in the
    * export.
    */
   public static final BasketCollection ALL_BASKETS = null;

   private static final String TITLE = "DPTR Configuration";

   private static final String AC_OK = "OK";
   private static final String AC_CANCEL = "Cancel";

   /**
    * Choices for the taxpayer ID indicator; only the first character of the chosen entry is
    * stored, so "T = Taxpayer ID" is saved as "T" and the leading blank entry is saved as a single
    * space.
    */
   private static final String[] TAXPAYER_ID_INDICATORS = { " ",
         "S = Social Security Number", "T = Taxpayer ID", "F = Foreign Account",
         "O = Other" };

   /**
    * Settings keyed "dptr" supply the label texts and the border of the fields grid.
    */
   private ComponentSettings settings = ComponentSettings.getInstance("dptr");
   /**
    * Passed unchanged to DptrWriter when the report is written; it may be ALL_BASKETS, which is
    * null.
    */
   private BasketCollection baskets = null;
   /**
    * Null until showDialog runs; closeDialog and the background write both rely on it being set by
    * then.
    */
   private JDialog dialog;
   private JButton saveButton;
   private JButton cancelButton;
   private JTextField datatrakOrigField;
   private JTextField datatrakSubOrigField;
   private JTextField clearingFirmNumberField;
   private JTextField firmNameField;
   private JTextField nyseIdField;
   private JTextField firmMnemonicField;
   private JTextField branchField;
   private JTextField taxpayerNameField;
   private JTextField taxIdNumberField;
   private JTextField taxpayerAddress1Field;
   private JTextField taxpayerAddress2Field;
   private JTextField taxpayerAddress3Field;
   private JTextField programTradeAccountNumberField;
   private JTextField commentsField;
   private JComboBox taxIdIndicatorField;

   /**
    * initComponents must run before initFields, because initFields sets text on the fields that
    * initComponents creates.
    */
   private DptrConfigPanel(BasketCollection baskets) {
      this.baskets = baskets;
      initComponents();
      initFields();
   }

   /**
    * Convenience method to display this dialog.
    * 
    * @param baskets
    *           The baskets to include in the report.
    */
   public static void displayDialog(BasketCollection baskets) {
      DptrConfigPanel panel = new DptrConfigPanel(baskets);
      panel.showDialog();
   }

   private void showDialog() {
      // The dialog is modal, so the show call below blocks the caller until the dialog is
      // disposed.
      dialog = new BaseDialog(MainPTSFrame.getInstance(), TITLE, true);
      dialog.getContentPane().add(this);
      dialog.pack();

      // A saved screen position is looked up by the dialog title; if one exists the dialog is
      // restored to it, otherwise the dialog is centered.
      if (ComponentScrSettingsCache.getInstance().hasCompScrSettings(
            dialog.getTitle()))
         ComponentScrSettingsCache.getInstance().restoreComponent(
               dialog.getTitle(), dialog);
      else
         MultiMonitorUtilities.centerComponent(dialog);
      dialog.show();
   }

   private void closeDialog() {
      dialog.dispose();
   }

   /**
    * Construct the GUI and assign action listeners.
    */
   private void initComponents() {
      final JLabel datatrakOrigLabel = settings.createLabel("datatrak_originator");
      final JLabel datatrakSubOrigLabel = settings.createLabel("datatrak_sub-originator");
      final JLabel clearingFirmNumberLabel = settings.createLabel("clearing_firm_number");
      final JLabel firmNameLabel = settings.createLabel("firm_name");
      final JLabel nyseIdLabel = settings.createLabel("nyse_id");
      final JLabel firmMnemonicLabel = settings.createLabel("firm_mnemonic");
      final JLabel branchLabel = settings.createLabel("branch");
      final JLabel taxpayerNameLabel = settings.createLabel("taxpayer_name");
      final JLabel taxIdNumberLabel = settings.createLabel("taxpayer_id_number");
      final JLabel taxIdIndicatorLabel = settings.createLabel("taxpayer_id_indicator");
      final JLabel taxpayerAddress1Label = settings.createLabel("taxpayer_address_1");
      final JLabel taxpayerAddress2Label = settings.createLabel("taxpayer_address_2");
      final JLabel taxpayerAddress3Label = settings.createLabel("taxpayer_address_3");
      final JLabel programTradeAccountNumberLabel = settings.createLabel("program_trade_account_number");
      final JLabel commentsLabel = settings.createLabel("comments");

      // Both buttons share this panel as listener and are told apart in actionPerformed only by
      // their action command strings.
      saveButton = ButtonIconLoader.createButton("images/icons/save.gif",
            "Write Report");
      saveButton.addActionListener(this);
      saveButton.setActionCommand(AC_OK);

      cancelButton = ButtonUtil.createCancelButton();
      cancelButton.addActionListener(this);
      cancelButton.setActionCommand(AC_CANCEL);

      JPanel buttonPane = new JPanel();
      buttonPane.add(saveButton);
      buttonPane.add(cancelButton);

      // Each number is the length limit passed for that field, for example 3 for the branch and 9
      // for the taxpayer ID number.
      datatrakOrigField = TextFieldUtilities.createMaximumLengthTextField(4);
      datatrakSubOrigField = TextFieldUtilities.createMaximumLengthTextField(4);
      clearingFirmNumberField = TextFieldUtilities.createMaximumLengthTextField(4);
      firmNameField = TextFieldUtilities.createMaximumLengthTextField(30);
      nyseIdField = TextFieldUtilities.createMaximumLengthTextField(4);
      firmMnemonicField = TextFieldUtilities.createMaximumLengthTextField(4);
      branchField = TextFieldUtilities.createMaximumLengthTextField(3);
      taxpayerNameField = TextFieldUtilities.createMaximumLengthTextField(30);
      taxIdNumberField = TextFieldUtilities.createMaximumLengthTextField(9);
      // A JComboBox built from a non-empty array selects its first entry, so the indicator starts
      // as the blank entry until initFields finds a match.
      taxIdIndicatorField = new JComboBox(TAXPAYER_ID_INDICATORS);
      taxpayerAddress1Field = TextFieldUtilities.createMaximumLengthTextField(30);
      taxpayerAddress2Field = TextFieldUtilities.createMaximumLengthTextField(30);
      programTradeAccountNumberField = TextFieldUtilities.createMaximumLengthTextField(18);
      taxpayerAddress3Field = TextFieldUtilities.createMaximumLengthTextField(30);
      commentsField = TextFieldUtilities.createMaximumLengthTextField(30);

      JPanel fieldsPane = new JPanel();
      // Components are added in label then field pairs, so the grid layout places each label next
      // to its field; adding one without the other would shift every later pair.
      fieldsPane.add(datatrakOrigLabel);
      fieldsPane.add(datatrakOrigField);
      fieldsPane.add(datatrakSubOrigLabel);
      fieldsPane.add(datatrakSubOrigField);
      fieldsPane.add(clearingFirmNumberLabel);
      fieldsPane.add(clearingFirmNumberField);
      fieldsPane.add(firmNameLabel);
      fieldsPane.add(firmNameField);
      fieldsPane.add(nyseIdLabel);
      fieldsPane.add(nyseIdField);
      fieldsPane.add(firmMnemonicLabel);
      fieldsPane.add(firmMnemonicField);
      fieldsPane.add(branchLabel);
      fieldsPane.add(branchField);
      fieldsPane.add(taxpayerNameLabel);
      fieldsPane.add(taxpayerNameField);
      fieldsPane.add(taxIdNumberLabel);
      fieldsPane.add(taxIdNumberField);
      fieldsPane.add(taxIdIndicatorLabel);
      fieldsPane.add(taxIdIndicatorField);
      fieldsPane.add(taxpayerAddress1Label);
      fieldsPane.add(taxpayerAddress1Field);
      fieldsPane.add(taxpayerAddress2Label);
      fieldsPane.add(taxpayerAddress2Field);
      fieldsPane.add(taxpayerAddress3Label);
      fieldsPane.add(taxpayerAddress3Field);
      fieldsPane.add(programTradeAccountNumberLabel);
      fieldsPane.add(programTradeAccountNumberField);
      fieldsPane.add(commentsLabel);
      fieldsPane.add(commentsField);
      LayoutUtilities.makeCompactGrid(fieldsPane, 2, 6, 6);
      settings.setBorder("fields", fieldsPane);

      // The fields grid sits at the top and the button row fills the remaining space below it.
      setLayout(new BorderLayout());
      add(fieldsPane, BorderLayout.NORTH);
      add(buttonPane, BorderLayout.CENTER);
   }

   /**
    * Initialize values in the GUI to value stored in DB.
    */
   private void initFields() {
      // When no stored configuration exists, the fields stay empty and the indicator stays on its
      // blank first entry.
      DptrConfig config = DptrConfig.loadFromDatabase();
      if (config == null)
         return;
      datatrakOrigField.setText(config.getDatatrakOriginator());
      datatrakSubOrigField.setText(config.getDatatrakSubOriginator());
      clearingFirmNumberField.setText(config.getClearingFirmNumber());
      firmNameField.setText(config.getFirmName());
      nyseIdField.setText(config.getNyseID());
      firmMnemonicField.setText(config.getFirmMnemonic());
      branchField.setText(config.getBranch());
      taxpayerNameField.setText(config.getTaxpayerName());
      taxIdNumberField.setText(config.getTaxpayerIDNumber());
      // Picks the first entry that starts with the stored code. For a stored "F", "F = Foreign
      // Account" is chosen. An empty stored code matches the blank first entry. If nothing
      // matches, the current selection is left as it is.
      for (int i = 0; i < TAXPAYER_ID_INDICATORS.length; ++i) {
         if (TAXPAYER_ID_INDICATORS[i].startsWith(config
               .getTaxpayerIDIndicator())) {
            taxIdIndicatorField.setSelectedItem(TAXPAYER_ID_INDICATORS[i]);
            break;
         }
      }
      taxpayerAddress1Field.setText(config.getTaxpayerAddress1());
      taxpayerAddress2Field.setText(config.getTaxpayerAddress2());
      programTradeAccountNumberField.setText(config.getProgramTradeAccountNumber());
      taxpayerAddress3Field.setText(config.getTaxpayerAddress3());
      commentsField.setText(config.getComments());
   }

   /**
    * Builds a fresh config from the widgets. Text values are trimmed, so "  0123 " is stored as
    * "0123". The indicator is not trimmed, so the blank entry yields a single space.
    */
   private DptrConfig getConfigFromGui() {
      DptrConfig config = new DptrConfig();
      config.setDatatrakOriginator(datatrakOrigField.getText().trim());
      config.setDatatrakSubOriginator(datatrakSubOrigField.getText().trim());
      config.setClearingFirmNumber(clearingFirmNumberField.getText().trim());
      config.setFirmName(firmNameField.getText().trim());
      config.setNyseID(nyseIdField.getText().trim());
      config.setFirmMnemonic(firmMnemonicField.getText().trim());
      config.setBranch(branchField.getText().trim());
      config.setTaxpayerName(taxpayerNameField.getText().trim());
      config.setTaxpayerIDNumber(taxIdNumberField.getText().trim());
      // Every indicator entry has at least one character, so substring(0, 1) always has a
      // character to take.
      String item = (String) taxIdIndicatorField.getSelectedItem();
      config.setTaxpayerIDIndicator(item.substring(0, 1));
      config.setTaxpayerAddress1(taxpayerAddress1Field.getText().trim());
      config.setTaxpayerAddress2(taxpayerAddress2Field.getText().trim());
      config.setProgramTradeAccountNumber(programTradeAccountNumberField.getText().trim());
      config.setTaxpayerAddress3(taxpayerAddress3Field.getText().trim());
      config.setComments(commentsField.getText().trim());
      return config;
   }

   /**
    * Handle button events.
    */
   @Override
   public void actionPerformed(ActionEvent ae) {
      String ac = ae.getActionCommand();
      if (AC_CANCEL.equals(ac)) {
         closeDialog();
      } else if (AC_OK.equals(ac)) {
         // The configuration is saved before a file is chosen, so it stays stored even if the user
         // cancels the file choice or the write fails.
         DptrConfig config = getConfigFromGui();
         DptrConfig.saveToDatabase(config);
         writeReport(config);
      } else {
         // Any other command is only logged and leaves the dialog open.
         Log.warning(getClass().getName(), "actionPerformed",
               "Unknown action command: " + ac);
      }
   }

   /**
    * Returns right after starting the background thread, so the event thread is not blocked while
    * the report is written.
    */
   private void writeReport(DptrConfig dptrConfig) {
      final ReportFileChooser fileChooser = new ReportFileChooser(false);
      // A null file means no file was chosen; the dialog stays open so the user can save again or
      // cancel.
      final File file = fileChooser.getSaveFile(true);
      if (file == null)
         return;

      final Runnable runnable = new Runnable() {
         @Override
         public void run() {
            try {
               // Waits a quarter of a second before the report is written.
               Thread.sleep(250);
               DptrWriter.writeReport(baskets, dptrConfig, file);
               // Reached only when writing returns without throwing, so a failed write leaves the
               // dialog open with its values intact.
               closeDialog();
            } catch (Throwable t) {
               // The message key is filled with the report name and the failure's localized
               // message.
               Object[] replacements = { "DPTR", t.getLocalizedMessage() };
               ErrorMessages.showErrorByKey("reports.write_failure", replacements);
            }
         }
      };

      // The monitor is owned by the main frame and shows the wait text while the thread runs.
      ThreadFactoryProgressMonitor monitor = new ThreadFactoryProgressMonitor(
            MainPTSFrame.getInstance(), "Please wait...", "",
            "Saving DPT Report");
      // The runnable runs on a new thread created by the shared factory and tied to the progress
      // monitor.
      ThreadFactory.getInstance().createThread(runnable, monitor).start();
   }
}
