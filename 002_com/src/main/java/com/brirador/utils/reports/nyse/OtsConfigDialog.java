/*
 * Shows a non-modal dialog that edits four NYSE OTS settings and writes an OTS report for a basket
 * collection. On construction, createGui builds the fields, then initFieldValues fills them from
 * the stored configuration, so the field references must exist before they are filled. Save parses
 * the fields into an OtsConfigBean, stores it and asks for an output file. A ReportWorker on a
 * background thread, shown with a progress monitor, then writes the report. On success the worker
 * closes the dialog on the event thread; on failure it shows an error dialog.
 */
package com.brirador.utils.reports.nyse;

import com.brirador.neuron.client.ThreadFactory;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ThreadFactoryProgressMonitor;
import com.brirador.neuron.gui.components.NumberField;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.TextFieldUtilities;
import com.brirador.utils.reports.ReportFileChooser;
import com.brirador.utils.reports.nyse.OtsConfig.OtsConfigBean;
import com.aldavio.library.util.SimpleExecutorServices;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

public class OtsConfigDialog extends JDialog implements ActionListener
{
	public static final BasketCollection ALL_BASKETS = null;

	private static final String AC_SAVE = "Save";
	private static final String AC_CANCEL = "Cancel";

	/**
	 * Maximum character counts for the two text fields and the bounds passed to the two numeric
	 * fields.
	 */
	private static final int OTS_REQUEST_ID_LENGTH = 15;
	private static final int MARKET_PARTICIPANT_SYMBOL_LENGTH = 10;
	private static final int NUMBER_OF_SUBMITTERS_MAX = 99;
	private static final int NUMBER_OF_SUBMITTERS_MIN = 1;
	private static final int SUBMITTER_NUMBER_MAX = 99;
	private static final int SUBMITTER_NUMBER_MIN = 1;

	/**
	 * Supplies the label text and the field panel border under the "nyseots" settings key.
	 */
	private ComponentSettings compSettings = ComponentSettings.getInstance("nyseots");
	private BasketCollection baskets;
	private JButton saveButton;
	private JButton cancelButton;
	private JTextField otsRequestIdField;
	private JTextField marketParticipantSymbolField;
	private JTextField numberOfSubmittersField;
	private JTextField submitterNumberField;

	/**
	 * The dialog is non-modal, so show() returns at once and this call does not wait for the user.
	 */
	public static void displayDialog(BasketCollection baskets)
	{
		OtsConfigDialog dialog = new OtsConfigDialog(baskets);
		dialog.show();
	}

	/**
	 * Save leaves the dialog open; it closes only when Cancel is pressed or a background report
	 * write succeeds.
	 */
	public void actionPerformed(ActionEvent event)
	{
		String ac = event.getActionCommand();
		if (AC_CANCEL.equals(ac))
		{
			closeDialog();
		}
		else if (AC_SAVE.equals(ac))
		{
			OtsConfigBean bean = getOtsConfigBeanFromGUI();
			// A field that could not be parsed stops Save here, before anything is stored, and the
			// dialog stays open for correction.
			if (bean == null)
			{
				return;
			}
			// The configuration is stored before the file chooser opens, so it stays saved even if
			// the user then cancels the file choice.
			OtsConfig.saveToDatabase(bean);
			writeReport(bean);
		}
	}

	private OtsConfigDialog(BasketCollection baskets)
	{
		super(MainPTSFrame.getInstance(), "NYSE OTS Configuration", false);
		this.baskets = baskets;
		// createGui must run first, because initFieldValues writes into the fields it creates.
		createGui();
		initFieldValues();
		// pack sets the final size before centering, so setLocationRelativeTo works with the real
		// dimensions.
		pack();
		setLocationRelativeTo(getParent());
	}

	private void createGui()
	{
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(createFieldPanel(), BorderLayout.NORTH);
		contentPane.add(createButtonPanel(), BorderLayout.SOUTH);
	}

	private JPanel createButtonPanel()
	{
		// The button is labelled "Write Report", but actionPerformed routes it by the AC_SAVE
		// command string.
		saveButton = ButtonIconLoader.createButton("images/icons/save.gif", "Write Report");
		saveButton.setActionCommand(AC_SAVE);
		saveButton.addActionListener(this);

		cancelButton = ButtonIconLoader.createCancelButton();
		cancelButton.setActionCommand(AC_CANCEL);
		cancelButton.addActionListener(this);

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(saveButton);
		buttonPanel.add(cancelButton);
		return buttonPanel;
	}

	private JPanel createFieldPanel()
	{
		marketParticipantSymbolField = TextFieldUtilities.createMaximumLengthTextField(MARKET_PARTICIPANT_SYMBOL_LENGTH);
		numberOfSubmittersField = NumberField.createLongField(NUMBER_OF_SUBMITTERS_MIN, NUMBER_OF_SUBMITTERS_MAX);
		otsRequestIdField = TextFieldUtilities.createMaximumLengthTextField(OTS_REQUEST_ID_LENGTH);
		submitterNumberField = NumberField.createLongField(SUBMITTER_NUMBER_MIN, SUBMITTER_NUMBER_MAX);

		JLabel marketParticipantSymbolLabel = compSettings.createLabel("market_participant_symbol");
		marketParticipantSymbolLabel.setLabelFor(marketParticipantSymbolField);
		JLabel numberOfSubmittersLabel = compSettings.createLabel("number_of_submitters");
		numberOfSubmittersLabel.setLabelFor(numberOfSubmittersField);
		JLabel otsRequestIdLabel = compSettings.createLabel("ots_request_id");
		otsRequestIdLabel.setLabelFor(otsRequestIdField);
		JLabel submitterNumberLabel = compSettings.createLabel("submitter_number");
		submitterNumberLabel.setLabelFor(submitterNumberField);

		JPanel fieldPanel = new JPanel(new SpringLayout());
		// Row 1
		fieldPanel.add(marketParticipantSymbolLabel);
		fieldPanel.add(marketParticipantSymbolField);
		// Row 2
		fieldPanel.add(numberOfSubmittersLabel);
		fieldPanel.add(numberOfSubmittersField);
		// Row 3
		fieldPanel.add(otsRequestIdLabel);
		fieldPanel.add(otsRequestIdField);
		// Row 4
		fieldPanel.add(submitterNumberLabel);
		fieldPanel.add(submitterNumberField);
		// Lay out as a 4 x 2 grid
		LayoutUtilities.makeCompactGrid(fieldPanel, 4, 2, 6, 6);
		compSettings.setBorder("panel.field", fieldPanel);

		return fieldPanel;
	}

	private void initFieldValues()
	{
		// With no stored configuration, every field stays empty.
		OtsConfigBean bean = OtsConfig.loadFromDatabase();
		if (bean == null)
		{
			return;
		}

		marketParticipantSymbolField.setText(bean.getMarketParticipantSymbol());
		numberOfSubmittersField.setText(Integer.toString(bean.getNumberOfSubmitters()));
		otsRequestIdField.setText(bean.getOtsRequestID());
		submitterNumberField.setText(Integer.toString(bean.getSubmitterNumber()));
	}

	/**
	 * Any parse failure is logged and gives null instead of a partial bean. For example, an empty
	 * submitter number field makes Integer.parseInt("") throw NumberFormatException.
	 */
	private OtsConfigBean getOtsConfigBeanFromGUI()
	{
		try
		{
			OtsConfigBean bean = new OtsConfigBean();
			bean.setMarketParticipantSymbol(marketParticipantSymbolField.getText().trim());
			bean.setNumberOfSubmitters(Integer.parseInt(numberOfSubmittersField.getText()));
			bean.setOtsRequestID(otsRequestIdField.getText().trim());
			bean.setSubmitterNumber(Integer.parseInt(submitterNumberField.getText().trim()));
			return bean;
		}
		catch (Exception e)
		{
			Log.warning(OtsConfig.class.getName(), "getOtsConfigBeanFromGUI", e);
			return null;
		}
	}

	private void closeDialog()
	{
		setVisible(false);
		dispose();
	}

	/**
	 * Runs on the event thread: it picks the output file, then hands the slow write to a worker
	 * thread.
	 */
	private void writeReport(OtsConfigBean bean)
	{
		ReportFileChooser fileChooser = new ReportFileChooser(false);
		File file = fileChooser.getSaveFile(false);
		// A null file means the chooser gave no file, so no report is written; the configuration
		// was already stored.
		if (file == null)
		{
			return;
		}
		// The report is written only when this call returns true for the chosen file.
		if (ReportFileChooser.overwriteIfExists(file))
		{
			ReportWorker worker = new ReportWorker(baskets, bean, file);
			ThreadFactoryProgressMonitor monitor
					= new ThreadFactoryProgressMonitor(MainPTSFrame.getInstance(), "Please wait...", "", "Saving OTS Report");
			// The worker runs on its own thread with the progress monitor, so the event thread
			// stays free while the report is written.
			ThreadFactory.getInstance().createThread(worker, monitor).start();
		}

	}
	/**
	 * Holds the inputs for one report write; each Save that reaches the write step creates a new
	 * instance.
	 */
	private class ReportWorker implements Runnable
	{
		private BasketCollection basketCollection;
		private OtsConfigBean otsConfigBean;
		private File outputFile;

		public ReportWorker(BasketCollection baskets, OtsConfigBean otsConfigBean, File outputFile)
		{
			this.basketCollection = baskets;
			this.otsConfigBean = otsConfigBean;
			this.outputFile = outputFile;
		}

		public void run()
		{
			try
			{
				OtsWriter.writeReport(basketCollection, otsConfigBean, outputFile);
				// closeDialog is sent to the event thread because Swing components are changed
				// there, not on this worker thread.
				SimpleExecutorServices.runInEDT(new Runnable()
				{
					public void run()
					{
						closeDialog();
					}
				});
			}
			catch (Throwable t)
			{
				final String tempMessage = "Failed to write NYSE OTS Report:\n" + t.getMessage();
				SimpleExecutorServices.runInEDT(new Runnable()
				{
					public void run()
					{
						MultiMonitorOptionPane.showOptionDialog(
								MainPTSFrame.getInstance(),
								tempMessage,
								"Save OTS Report",
								JOptionPane.DEFAULT_OPTION,
								JOptionPane.ERROR_MESSAGE,
								null,
								null,
								null);
					}
				});
			}
		}

	}



}
