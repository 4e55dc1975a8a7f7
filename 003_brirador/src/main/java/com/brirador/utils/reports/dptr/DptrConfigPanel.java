/*
 * Shows a non-modal dialog where the user edits the Daily Program Trading report settings and then
 * writes the report for a given basket collection. Construction builds the form, fills it from
 * DptrConfig.loadFromDatabase and centres it on the main frame. Pressing save reads the form into
 * a fresh DptrConfig, stores it, asks for an output file, and hands the config, baskets and file
 * to DptrWriter on a background thread under a progress monitor. Success closes the dialog on the
 * Swing event thread, while failure shows an error and leaves it open.
 */
package com.brirador.utils.reports.dptr;

import com.brirador.neuron.client.ThreadFactory;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ThreadFactoryProgressMonitor;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.TextFieldUtilities;
import com.brirador.utils.reports.ReportFileChooser;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

public class DptrConfigPanel
extends JDialog
implements ActionListener {

    /**
     * A null collection constant; passing it to displayDialog forwards null as the baskets given
     * to DptrWriter.writeReport.
     */
    public static final BasketCollection ALL_BASKETS = null;

    /**
     * Baskets handed to the writer, set once in the constructor.
     */
    private BasketCollection baskets = null;
    /**
     * The first character of each entry is the code stored in DptrConfig. The leading single-space
     * entry is the blank choice, and it is selected by default because it is first.
     */
    private static final String[] TAXPAYER_ID_INDICATORS = {
        " ",
        "S = Social Security Number",
        "T = Taxpayer ID",
        "F = Foreign Account",
        "O = Other"
    };

    /**
     * The dialog is created non-modal, so this returns as soon as it is shown and several dialogs
     * may be open at once.
     */
    public static void displayDialog(BasketCollection baskets) {
        DptrConfigPanel dlg = new DptrConfigPanel(baskets);
        dlg.show();
    }

    private JButton saveButton;
    private JButton cancelButton;

    private JTextField datatrakOriginator;
    private JTextField datatrakSubOriginator;
    private JTextField clearingFirmNumber;
    private JTextField firmName;
    private JTextField nyseID;
    private JTextField firmMnemonic;
    private JTextField branch;

    private JTextField taxpayerName;
    private JTextField taxpayerIDNumber;
    private JComboBox taxpayerIDIndicator; // 1 char
    private JTextField taxpayerAddress1;
    private JTextField taxpayerAddress2;

    private JTextField programTradeAccountNumber;
    private JTextField taxpayerAddress3;

    private JTextField comments;



    /**
     * initComponents must run before initFields, which writes into the widgets it creates, and
     * pack must follow both so the size fits the filled contents.
     */
    private DptrConfigPanel(BasketCollection baskets) {
        super(MainPTSFrame.getInstance(), "DPTR Configuration", false);
        this.baskets = baskets;
        initComponents();
        initFields();
        pack();
        setLocationRelativeTo(getParent());
    }


    private void initComponents() {

        saveButton = ButtonIconLoader.createButton("save.gif", "Write Report");
        saveButton.addActionListener(this);

        cancelButton = ButtonIconLoader.createCancelButton();
        cancelButton.addActionListener(this);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(saveButton);
        buttonPanel.add(cancelButton);

        // Each field gets its own length argument: 4 for the originator, firm and NYSE codes, 3
        // for branch, 9 for the taxpayer ID, 18 for the program trade account and 30 for names,
        // addresses and comments.
        datatrakOriginator = TextFieldUtilities.createMaximumLengthTextField(4);
        datatrakSubOriginator = TextFieldUtilities.createMaximumLengthTextField(4);
        clearingFirmNumber = TextFieldUtilities.createMaximumLengthTextField(4);
        firmName = TextFieldUtilities.createMaximumLengthTextField(30);
        nyseID = TextFieldUtilities.createMaximumLengthTextField(4);
        firmMnemonic = TextFieldUtilities.createMaximumLengthTextField(4);
        branch = TextFieldUtilities.createMaximumLengthTextField(3);
        taxpayerName = TextFieldUtilities.createMaximumLengthTextField(30);
        taxpayerIDNumber = TextFieldUtilities.createMaximumLengthTextField(9);
        taxpayerIDIndicator = new JComboBox(TAXPAYER_ID_INDICATORS);
        taxpayerAddress1 = TextFieldUtilities.createMaximumLengthTextField(30);
        taxpayerAddress2 = TextFieldUtilities.createMaximumLengthTextField(30);
        programTradeAccountNumber = TextFieldUtilities.createMaximumLengthTextField(18);
        taxpayerAddress3 = TextFieldUtilities.createMaximumLengthTextField(30);
        comments = TextFieldUtilities.createMaximumLengthTextField(30);

        JPanel configPanel = new JPanel(new SpringLayout());
        configPanel.add(new JLabel("Datatrak Originator:"));
        configPanel.add(datatrakOriginator);
        configPanel.add(new JLabel("Datatrak Sub-Originator:"));
        configPanel.add(datatrakSubOriginator);
        configPanel.add(new JLabel("Clearing Firm Number:"));
        configPanel.add(clearingFirmNumber);
        configPanel.add(new JLabel("Firm Name:"));
        configPanel.add(firmName);
        configPanel.add(new JLabel("NYSE ID:"));
        configPanel.add(nyseID);
        configPanel.add(new JLabel("Firm Mnemonic:"));
        configPanel.add(firmMnemonic);
        configPanel.add(new JLabel("Branch:"));
        configPanel.add(branch);
        configPanel.add(new JLabel("Taxpayer Name:"));
        configPanel.add(taxpayerName);
        configPanel.add(new JLabel("Taxpayer ID Number:"));
        configPanel.add(taxpayerIDNumber);
        configPanel.add(new JLabel("Taxpayer ID Indicator:"));
        configPanel.add(taxpayerIDIndicator);
        configPanel.add(new JLabel("Taxpayer Address 1:"));
        configPanel.add(taxpayerAddress1);
        configPanel.add(new JLabel("Taxpayer Address 2:"));
        configPanel.add(taxpayerAddress2);
        configPanel.add(new JLabel("Taxpayer Address 3:"));
        configPanel.add(taxpayerAddress3);
        configPanel.add(new JLabel("Program Trade Account Number:"));
        configPanel.add(programTradeAccountNumber);
        configPanel.add(new JLabel("Comments:"));
        configPanel.add(comments);

        // The 15 rows must equal the label and field pairs added above, laid out in 2 columns with
        // padding of 6. Adding or removing a setting means changing this row count too.
        LayoutUtilities.makeCompactGrid(configPanel, 15, 2, 6, 6);

        Container c = this.getContentPane();
        c.setLayout(new BorderLayout());

        LayoutUtilities.addTitledBorder(configPanel, "Daily Program Trading Report");

        c.add(configPanel, BorderLayout.NORTH);
        c.add(buttonPanel, BorderLayout.SOUTH);

    }


    /**
     * If no stored config can be loaded, every field keeps its initial empty text and the combo
     * keeps its first entry.
     */
    private void initFields() {
        DptrConfig config = DptrConfig.loadFromDatabase();
        if (null == config) {
            return;
        }

        datatrakOriginator.setText(config.getDatatrakOriginator());
        datatrakSubOriginator.setText(config.getDatatrakSubOriginator());
        clearingFirmNumber.setText(config.getClearingFirmNumber());
        firmName.setText(config.getFirmName());
        nyseID.setText(config.getNyseID());
        firmMnemonic.setText(config.getFirmMnemonic());
        branch.setText(config.getBranch());

        taxpayerName.setText(config.getTaxpayerName());
        taxpayerIDNumber.setText(config.getTaxpayerIDNumber());
        // Selects the first option whose text starts with the stored code, e.g. T selects "T =
        // Taxpayer ID". A code that matches no option leaves the default selection.
        for (int i = 0; i < TAXPAYER_ID_INDICATORS.length; ++i) {
            String indicator = TAXPAYER_ID_INDICATORS[i];
            if (indicator.startsWith(config.getTaxpayerIDIndicator())) {
                taxpayerIDIndicator.setSelectedItem(indicator);
                break;
            }
        }
        taxpayerAddress1.setText(config.getTaxpayerAddress1());
        taxpayerAddress2.setText(config.getTaxpayerAddress2());

        programTradeAccountNumber.setText(config.getProgramTradeAccountNumber());
        taxpayerAddress3.setText(config.getTaxpayerAddress3());

        comments.setText(config.getComments());
    }


    /**
     * Builds a new DptrConfig from the form, trimming each text field so leading and trailing
     * spaces are not stored.
     */
    private DptrConfig getConfigFromGui() {
        DptrConfig config = new DptrConfig();

        config.setDatatrakOriginator(datatrakOriginator.getText().trim());
        config.setDatatrakSubOriginator(datatrakSubOriginator.getText().trim());
        config.setClearingFirmNumber(clearingFirmNumber.getText().trim());
        config.setFirmName(firmName.getText().trim());
        config.setNyseID(nyseID.getText().trim());
        config.setFirmMnemonic(firmMnemonic.getText().trim());
        config.setBranch(branch.getText().trim());

        config.setTaxpayerName(taxpayerName.getText().trim());
        config.setTaxpayerIDNumber(taxpayerIDNumber.getText().trim());
        String id = (String)taxpayerIDIndicator.getSelectedItem();
        // The result is not trimmed, so choosing the blank option stores a single space.
        id = id.substring(0,1); // the first character is the indicator code
        config.setTaxpayerIDIndicator(id);
        config.setTaxpayerAddress1(taxpayerAddress1.getText().trim());
        config.setTaxpayerAddress2(taxpayerAddress2.getText().trim());

        config.setProgramTradeAccountNumber(programTradeAccountNumber.getText().trim());
        config.setTaxpayerAddress3(taxpayerAddress3.getText().trim());

        config.setComments(comments.getText().trim());
        return config;
    }


    /**
     * Cancel closes without saving. Save stores the settings before writing the report, and
     * because saveToDatabase only logs its failures, the report is still attempted when the store
     * fails.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if (source == cancelButton) {
            closeDialog();
        } else if (source == saveButton) {
            DptrConfig config = getConfigFromGui();
            config.saveToDatabase();
            writeReport(config);
        }
    }


    private void writeReport(final DptrConfig config) {

        ReportFileChooser chooser = new ReportFileChooser(false);
        // A one-element final array, so the anonymous Runnable can read the chosen file.
        final File[] file = new File[1];
        file[0] = chooser.getSaveFile(true);

        // A null file means the user cancelled the chooser; nothing runs and the dialog stays
        // open.
        if (file[0] != null) {

			Runnable runnable = new Runnable (){

				// Runs on the thread created below, off the Swing event thread, so the dialog
				// stays responsive while DptrWriter works.
				public void run() {
		            try {
		    			DptrWriter.writeReport(baskets, config, file[0]);
		                // Closing is posted to the event thread because Swing components must be
		                // changed there. A failed write skips this step, leaving the dialog open
		                // for another attempt.
		                SwingUtilities.invokeLater(new Runnable() {
		                    public void run() {
		                        closeDialog();
		                    }
		                });
		            } catch (Throwable ex) {
		                // Any Throwable from the writer is reported in a message dialog shown
		                // through ThreadFactory instead of propagating out of the worker.
		                ThreadFactory.showMessageOnNewThread(MainPTSFrame.getInstance(),
		                    "Failed to write Daily Program Trading Report:\n" + ex.getMessage(),
		                    "Save DPT Report",
		                    JOptionPane.ERROR_MESSAGE);
		            }
				}
			};

			String message = "Please wait...";
			String note = "";
			String title = "Saving DPT Report";
			ThreadFactoryProgressMonitor pm = new ThreadFactoryProgressMonitor(MainPTSFrame.getInstance(), message, note, title);
			ThreadFactory.getInstance().createThread(runnable, pm).start();
        }
    }


    /**
     * Hides and then disposes the dialog, releasing its window resources. It is called from the
     * cancel path and from the worker's success callback.
     */
    private void closeDialog() {
        setVisible(false);
        dispose();
    }

}
