/*
 * Shows a non-modal dialog, owned by the main frame, where the user enters the OTS request ID,
 * market participant symbol, number of submitters and submitter number, prefilled from the
 * settings last stored by OtsConfig. On Save the entries become an OtsConfigBean, which is stored
 * first. The bean is then handed, with the basket collection and a user-chosen file, to a
 * ReportWorker that writes the report through OtsWriter on a background thread under a progress
 * monitor. The dialog closes on Cancel, or on Save only after the worker finishes without error; a
 * number that fails to parse, a cancelled file choice or a failed write all leave it open.
 */
package com.brirador.utils.reports.nyse;

import com.brirador.neuron.client.ThreadFactory;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ThreadFactoryProgressMonitor;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ButtonIconLoader;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.TextFieldUtilities;
import com.brirador.utils.reports.ReportFileChooser;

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
import javax.swing.SwingUtilities;

/***
 * A small dialog that collects some data on the current
 * OTS run before writing the report.
 *
 * The data includes the submitter number and number of submitters,
 * the market participant symbol and the OTS request ID.
 */
public class OtsConfigDialog extends JDialog implements ActionListener
	{
	/**
	==================================================================
	================================================================== 
	
	============
	Data members
	============
*/	
	public static final BasketCollection ALL_BASKETS = null;

	/**
	 * Action commands set on the two buttons and matched in actionPerformed; changing one string
	 * without the other leaves that button doing nothing.
	 */
	private static final String ACTION_SAVE = "Save";
	private static final String ACTION_CANCEL = "Cancel";

	/**
	 * Maximum text lengths for the two free-text fields, passed to TextFieldUtilities when the
	 * fields are built.
	 */
	private static final int OTS_REQUEST_ID_LENGTH = 15;
	private static final int MARKET_PARTICIPANT_SYMBOL_LENGTH = 10;
	/**
	 * Bounds given to the two integer fields, so both counts are entered as values from 1 to 99.
	 */
	private static final int NUMBER_OF_SUBMITTERS_MAX = 99;
	private static final int NUMBER_OF_SUBMITTERS_MIN = 1;
	private static final int SUBMITTER_NUMBER_MAX = 99;
	private static final int SUBMITTER_NUMBER_MIN = 1;

	/**
	 * Supplies the field labels and the field panel border, each looked up by a key such as
	 * "ots_request_id".
	 */
	private ComponentSettings compSettings = ComponentSettings.getInstance("otsconfigdialog");
	/**
	 * May be null; it is passed on unchanged to each ReportWorker.
	 */
	private BasketCollection baskets;
	private JButton saveButton;
	private JButton cancelButton;
	private JTextField otsRequestIdField;
	private JTextField marketParticipantSymbolField;
	private JTextField numberOfSubmittersField;
	private JTextField submitterNumberField;

	/**
	==================================================================
	================================================================== 

	=================
	Static methods
	=================
	*/	
	public static void displayDialog(BasketCollection baskets)
	{
		// Because the dialog is built non-modal, show returns at once and the caller carries on
		// while the dialog stays up.
		OtsConfigDialog dlg = new OtsConfigDialog(baskets); 
		dlg.show();
	}

	/**
	==================================================================
	================================================================== 

	====================================
	Overridden/Inherited/Implemented methods
	====================================
	*/	
    public void actionPerformed (ActionEvent evt)
    	{
		String cmd = evt.getActionCommand();
		if (ACTION_CANCEL.equals(cmd))
			{
			closeDialog();
			}
		else if (ACTION_SAVE.equals(cmd))
			{
			// A null bean means a number could not be parsed; the error is only logged, so the
			// dialog stays open for the user to correct the entry.
			OtsConfig.OtsConfigBean data = getOtsConfigBeanFromGUI();
			if (data == null)
				{
				return;
				}
			// Settings are stored before a file is chosen, so they are kept even if the user then
			// cancels the file chooser or the write fails.
			OtsConfig.saveToDatabase(data);
			writeReport(data);
			//NOTE: a successful exit calls closeDialog()
			}
		}

	/**
	==================================================================
	================================================================== 

	============
	Constructors
	============
	*/	
	private OtsConfigDialog(BasketCollection baskets)
	{
		// The false argument makes the dialog non-modal, with the main frame as its owner.
		super(MainPTSFrame.getInstance(), "NYSE OTS Configuration", false);
		this.baskets = baskets;  // Can be null
		// createGui must run before initFieldValues, because the text fields that initFieldValues
		// fills are only created inside createFieldPanel.
		createGui();
		initFieldValues();
		// pack sizes the window to its finished contents, and centering comes after it so that the
		// final size is used.
		pack();
		setLocationRelativeTo(getParent());// Center on parent
	}

	/**
	==================================================================
	================================================================== 

	============
	Other methods, organized by scope
	============
	*/	
	private void createGui()
		{
        Container dlg_contentPane = getContentPane();
        dlg_contentPane.setLayout( new java.awt.BorderLayout() );
                
        dlg_contentPane.add (createFieldPanel(), BorderLayout.NORTH  );
        dlg_contentPane.add (createButtonPanel(), BorderLayout.SOUTH);
		}

    private JPanel createButtonPanel()
	    {
		// Clicks on both buttons go to this dialog's actionPerformed, which tells them apart by
		// the command string.
		saveButton = ButtonIconLoader.createButton("save.gif", "Write Report");
		saveButton.setActionCommand(ACTION_SAVE);
		saveButton.addActionListener(this);
		
		cancelButton = ButtonIconLoader.createCancelButton();
		cancelButton.setActionCommand(ACTION_CANCEL);
		cancelButton.addActionListener(this);
		
		JPanel p = new JPanel();
		p.add(saveButton);
		p.add(cancelButton);
		return p;
        }

    private JPanel createFieldPanel()
	    {
		// Create components (fields) first
		marketParticipantSymbolField = TextFieldUtilities.createMaximumLengthTextField(MARKET_PARTICIPANT_SYMBOL_LENGTH);
		numberOfSubmittersField = TextFieldUtilities.createIntegerTextField(NUMBER_OF_SUBMITTERS_MIN, NUMBER_OF_SUBMITTERS_MAX);
		otsRequestIdField = TextFieldUtilities.createMaximumLengthTextField(OTS_REQUEST_ID_LENGTH);
		submitterNumberField = TextFieldUtilities.createIntegerTextField(SUBMITTER_NUMBER_MIN, SUBMITTER_NUMBER_MAX);
		
		// Create and associate labels with their fields
		JLabel marketParticipantSymbolLabel = compSettings.createLabel("market_participant_symbol");
		// setLabelFor links each label to its field, so accessibility tools and any label mnemonic
		// refer to that field.
		marketParticipantSymbolLabel.setLabelFor(marketParticipantSymbolField);
		
		JLabel numberOfSubmittersLabel = compSettings.createLabel("number_of_submitters");
		numberOfSubmittersLabel.setLabelFor(numberOfSubmittersField);
		
		JLabel otsRequestIdLabel = compSettings.createLabel("ots_request_id");
		otsRequestIdLabel.setLabelFor(otsRequestIdField);
		
		JLabel submitterNumberLabel = compSettings.createLabel("submitter_number");
		submitterNumberLabel.setLabelFor(submitterNumberField);
	
		// Now add them in just the right order
		JPanel p = new JPanel(new SpringLayout());
		// Each label is added right before its field, so that each row of the compact grid below
		// holds one label beside its field; adding a field means adding a pair here and changing
		// the grid size passed below.
		p.add(marketParticipantSymbolLabel);
		p.add(marketParticipantSymbolField);
		
		p.add(numberOfSubmittersLabel);
		p.add(numberOfSubmittersField);
		
		p.add(otsRequestIdLabel);
		p.add(otsRequestIdField);
		
		p.add(submitterNumberLabel);
		p.add(submitterNumberField);
		LayoutUtilities.makeCompactGrid(p, 4, 2, 6, 6);
		compSettings.setBorder("panel.field", p);
		
		 return p;
        }
		
	private void initFieldValues()
		{
		// A null here covers any load failure as well, including a stored object of the wrong
		// type, since loadFromDatabase logs and returns null in those cases.
		OtsConfig.OtsConfigBean data = OtsConfig.loadFromDatabase();
		// Nothing stored yet: leave the fields empty
		if (data == null) return;
				
		marketParticipantSymbolField.setText(data.getMarketParticipantSymbol());
		// Stored counts are shown as plain decimal text, e.g. a stored 3 appears as "3".
		numberOfSubmittersField.setText(Integer.toString(data.getNumberOfSubmitters()));
		otsRequestIdField.setText(data.getOtsRequestID());
		submitterNumberField.setText(Integer.toString(data.getSubmitterNumber()));
		}	

	private OtsConfig.OtsConfigBean getOtsConfigBeanFromGUI()
		{
		try
			{
			// Built from the fields alone, so its recipient maps are the empty ones every new bean
			// starts with.
			OtsConfig.OtsConfigBean data = new OtsConfig.OtsConfigBean();
			
			data.setMarketParticipantSymbol(marketParticipantSymbolField.getText().trim());
			
			// numeric fields: trust the integer text fields did their job...
			data.setNumberOfSubmitters(Integer.parseInt(numberOfSubmittersField.getText()));
				
			data.setOtsRequestID(otsRequestIdField.getText().trim());
		
			// Trimming lets an entry such as " 7 " parse as 7. An empty field makes parseInt throw
			// NumberFormatException, which the catch below turns into a null result.
			data.setSubmitterNumber(Integer.parseInt(submitterNumberField.getText().trim()));

			return data;
			}
        catch (Exception thr)
            {
            Log.warning(OtsConfig.class.getName(), "getOtsConfigBeanFromGUI", thr);
            return null;
            }
		}

	private void closeDialog()
		{
		// Hiding removes the window from view at once, and dispose then releases its native window
		// resources.
		setVisible(false);
		dispose();
		}

	private void writeReport(OtsConfig.OtsConfigBean data)
		{
		ReportFileChooser fileChooser = new ReportFileChooser(false);
		File outputFile = fileChooser.getSaveFile(false);
		if (outputFile == null) // user cancelled
			{
			return;
			}
		
		// If file exists, get overwrite permission from user
		if (ReportFileChooser.overwriteIfExists(outputFile) == false)
			{
			return;
			}
		
		// The worker keeps the bean and file as its own fields, so it writes what was entered at
		// the moment of the click even if the fields are edited while it runs.
		ReportWorker worker = new ReportWorker(baskets, data, outputFile);
		ThreadFactoryProgressMonitor monitor = new ThreadFactoryProgressMonitor(MainPTSFrame.getInstance(), "Please wait...", "", "Saving OTS Report");
		// The write runs on a separate thread with a progress monitor, leaving the Swing event
		// thread free; the dialog stays open until the worker closes it.
		ThreadFactory.getInstance().createThread(worker, monitor).start();
		}
		
	/**
	==================================================================
	================================================================== 

	==============================================
	Inner class(es)
	==============================================
	*/	
	private class ReportWorker implements Runnable
		{
		/**
		 * ReportWorker is a non-static inner class, which lets run call the enclosing dialog's
		 * closeDialog.
		 */
		private BasketCollection basketCollection;
		private OtsConfig.OtsConfigBean otsConfigBean;
		private File outputFile; 
		
		public ReportWorker(BasketCollection basketCollection, OtsConfig.OtsConfigBean otsConfigBean, File outputFile)
			{
			this.basketCollection = basketCollection;
			this.otsConfigBean = otsConfigBean;
			this.outputFile = outputFile;
			}
		
		/**
		 * Writes the report and closes the dialog if successful
		 * @see java.lang.Runnable#run()
		 */
		public void run()
			{
			try
				{
				// closeDialog is queued with invokeLater because this code runs off the Swing
				// event thread, and Swing components should only be hidden and disposed on that
				// thread.
				OtsWriter.writeReport(basketCollection, otsConfigBean, outputFile);
				SwingUtilities.invokeLater(new Runnable()
					{
					public void run()
						{
						closeDialog();
						}
					});
				}
			catch (Throwable t)
				{
				// Any Throwable, errors as well as exceptions, ends here. The message is shown
				// from a new thread, and the dialog is left open so the user can try Save again.
				ThreadFactory.showMessageOnNewThread(MainPTSFrame.getInstance(), "Failed to write NYSE OTS Report:\n" + t.getMessage(), "Save OTS Report", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
