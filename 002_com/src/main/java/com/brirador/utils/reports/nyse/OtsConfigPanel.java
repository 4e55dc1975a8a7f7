/*
 * Builds the NYSE OTS configuration panel and shows it in a modal dialog. Besides four scalar
 * fields, it has a recipient table with one row per remote destination, skipping simulators, where
 * the user picks a recipient type and enters a recipient MP symbol. The stored configuration keeps
 * recipient types as storage codes, and the table shows them as display strings, converted both
 * ways through Fields.OTS_RECIPIENT_TYPE_MAP. Save commits any open cell edit, builds a bean that
 * includes destination-keyed maps, stores it, and then writes the report on a background thread. A
 * successful write disposes the dialog, while a failure shows a keyed error message.
 */
package com.brirador.utils.reports.nyse;

import com.brirador.neuron.client.ThreadFactory;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ThreadFactoryProgressMonitor;
import com.brirador.neuron.gui.components.NumberField;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.TextFieldUtilities;
import com.brirador.utils.reports.ReportFileChooser;
import com.brirador.utils.reports.ReportUtil;
import com.brirador.utils.reports.nyse.OtsConfig.OtsConfigBean;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * GUI for configuring the fields required for NYSE OTS reporting.
 */
public class OtsConfigPanel extends JPanel
{

	/**
	 * Three-column model in which column 0 is the destination key, column 1 the recipient type
	 * display string and column 2 the recipient symbol.
	 */
	private static class RecipientTableModel extends DefaultTableModel
	{

		private static final String[] COLUMN_NAMES = {
			"Destination",
			"Recipient Type",
			"Recipient's MP Symbol"};

		/**
		 * Takes each column's class from the first row; every row built by setRecipientMaps holds
		 * Strings.
		 */
		public Class getColumnClass(int c)
		{
			return getValueAt(0, c).getClass();
		}

		public boolean isCellEditable(int row, int col)
		{
			// The destination column is read-only because it serves as the key in both maps.
			return col > 0;
		}

		/**
		 * Maps destination to symbol; if a destination appears in more than one row, HashMap.put
		 * keeps the later row's value.
		 */
		public synchronized Map getRecipientSymbolMap()
		{
			HashMap map = new HashMap();
			int rowCount = getRowCount();
			for (int i = 0; i < rowCount; i++)
			{
				Object dest = getValueAt(i, 0);
				String recipientSymbol = (String) getValueAt(i, 2);
				map.put(dest, recipientSymbol);
			}
			return map;
		}

		/**
		 * Converts each row's display string back to its storage code, so the map keeps the form
		 * that setRecipientMaps reads.
		 */
		public synchronized Map getRecipientTypeMap()
		{
			HashMap map = new HashMap();
			int rowCount = getRowCount();
			for (int i = 0; i < rowCount; i++)
			{
				Object dest = getValueAt(i, 0);
				String recipientTypeDisplay = (String) getValueAt(i, 1);
				String recipientTypeCode = Fields.getStorage(Fields.OTS_RECIPIENT_TYPE_MAP, recipientTypeDisplay);
				map.put(dest, recipientTypeCode);
			}
			return map;
		}

		public synchronized void setRecipientMaps(Map symbolMap, Map typeMap)
		{
			// If there are no destinations, a single empty destination is used instead, and it
			// goes through the same simulator check below.
			String[] destinations = ZConnection.getInstance().getRemoteTable().getFirms();
			if ((destinations == null) || (destinations.length == 0))
			{
				destinations = new String[]{""};
			}

			Vector tableDataVector = new Vector();
			for (int i = 0; i < destinations.length; i++)
			{
				String dest = destinations[i];
				// Simulator destinations get no row and so never appear in either map.
				if (!ReportUtil.isSimulator(dest))
				{
					Vector rowDataVector = new Vector();
					String recipientSymbol = "";
					String recipientTypeDisplay = "";
					// A destination missing from a map gets an empty cell. For example, typeMap
					// {"ABC" -> code} with no symbol entry gives the row "ABC", getDisplay(code),
					// "".
					if (symbolMap.containsKey(dest))
					{
						recipientSymbol = (String) symbolMap.get(dest);
					}
					if (typeMap.containsKey(dest))
					{
						String code = (String) typeMap.get(dest);
						recipientTypeDisplay = Fields.getDisplay(Fields.OTS_RECIPIENT_TYPE_MAP, code);
					}


					rowDataVector.add(dest);
					rowDataVector.add(recipientTypeDisplay);
					rowDataVector.add(recipientSymbol);
					tableDataVector.add(rowDataVector);
				}
			}
			// Replacing the data vector and column names makes JTable rebuild its columns, which
			// drops any custom cell editor; initRecipientTable sets the editor again after this
			// call.
			setDataVector(tableDataVector, new Vector(Arrays.asList(COLUMN_NAMES)));
		}
	}

	private class ActionCancel extends AbstractAction
	{
		public ActionCancel()
		{
			super("Cancel", ImageLoader.loadAsIcon(ImageLoader.Images.CANCEL));
			// Alt+C activates Cancel.
			putValue(Action.MNEMONIC_KEY, new Integer('C'));
		}

		public void actionPerformed(ActionEvent ae)
		{
			closeDialog();
		}
	}

	private class ActionSave extends AbstractAction
	{
		public ActionSave()
		{
			super(resourceBundleUtility.getName("button.save"), ImageLoader.loadAsIcon("images/icons/save.gif"));
			// An empty mnemonic string from the bundle leaves the button with no mnemonic.
			String mnemonic = resourceBundleUtility.getMnemonic("button.save");
			if (mnemonic.length() > 0)
			{
				putValue(Action.MNEMONIC_KEY, new Integer(mnemonic.charAt(0)));
			}
		}

		public void actionPerformed(ActionEvent ae)
		{
			// Stops the edit so that a value still being typed in a cell reaches the model before
			// the maps are read.
			if (recipientTable.isEditing())
			{
				recipientTable.getCellEditor().stopCellEditing();
			}
			OtsConfigBean bean = extractBeanFromGUI();
			if (bean == null)
			{
				return;
			}
			OtsConfig.saveToDatabase(bean);
			// Storing happens before writeReport, which relies on this order.
			writeReport(bean);
		}
	}


	public static final BasketCollection ALL_BASKETS = null;

	private static final int OTS_REQUEST_ID_LENGTH = 15;
	private static final int MARKET_PARTICIPANT_SYMBOL_LENGTH = 10;
	private static final int NUMBER_OF_SUBMITTERS_MAX = 99;
	private static final int NUMBER_OF_SUBMITTERS_MIN = 1;
	private static final int SUBMITTER_NUMBER_MAX = 99;
	private static final int SUBMITTER_NUMBER_MIN = 1;
	/**
	 * Number of table rows the scroll pane is sized to show.
	 */
	private static final int RECIPIENT_ROWS = 10;

	/**
	 * Shared by every instance: label text and borders come from settings, and dialog and button
	 * texts come from the bundle.
	 */
	private static final ComponentSettings settings = ComponentSettings.getInstance("nyseots");
	private static final ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility.getInstance("nyseots");

	private BasketCollection basketCollection;
	private JButton saveButton;
	private JButton cancelButton;
	private JTextField otsRequestIdField;
	private JTextField marketParticipantSymbolField;
	private JTextField numberOfSubmittersField;
	private JTextField submitterNumberField;
	private JTable recipientTable;
	private RecipientTableModel recipientTableModel;
	/**
	 * Set by openDialog; closeDialog disposes this dialog, so it is used only after openDialog has
	 * run.
	 */
	private JDialog dialog;

	// Constructor
	private OtsConfigPanel(BasketCollection basketColl)
	{
		this.basketCollection = basketColl;
		// buildGUI must come first, because loading the configuration fills fields and the table
		// model that it creates.
		buildGUI();
		// Without a stored configuration the fields stay empty and the recipient table starts
		// with empty types and symbols.
		OtsConfigBean bean = OtsConfig.loadFromDatabase();
		if (bean != null)
		{
			initGuiWithBean(bean);
		}
		else
		{
			initRecipientTable(new HashMap(), new HashMap());
		}
	}

	// API
	public static void displayDialog(BasketCollection basketCollection)
	{
		OtsConfigPanel panel = new OtsConfigPanel(basketCollection);
		// The dialog is modal, so this call blocks until closeDialog disposes it.
		panel.openDialog(MainPTSFrame.getInstance());
	}

	// Open modal dialog
	private void openDialog(Component parent)
	{
		// Uses the parent itself when it is a Frame; otherwise it finds the nearest Frame ancestor
		// to own the dialog.
		Frame frame;
		if (parent instanceof Frame)
		{
			frame = (Frame) parent;
		}
		else
		{
			frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);
		}
		String title = resourceBundleUtility.getTitle("dialog");
		dialog = new JDialog(frame, title, true);

		dialog.getContentPane().add(this);
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		// Blocks here until dispose() is called on the dialog.
		dialog.show();
	}

	private void closeDialog()
	{
		dialog.dispose();
	}

	// Build GUI
	private void buildGUI()
	{
		// Stacks the fields, the recipient table and the buttons from top to bottom.
		Box box = Box.createVerticalBox();
		box.add(createFieldPanel());
		box.add(createRecipientPanel());
		box.add(createButtonPanel());
		setLayout(new BorderLayout());
		add(box);
	}

	// Build GUI: Fields panel
	private JPanel createFieldPanel()
	{
		marketParticipantSymbolField = TextFieldUtilities.createMaximumLengthTextField(MARKET_PARTICIPANT_SYMBOL_LENGTH);
		numberOfSubmittersField = NumberField.createLongField(NUMBER_OF_SUBMITTERS_MIN, NUMBER_OF_SUBMITTERS_MAX);
		otsRequestIdField = TextFieldUtilities.createMaximumLengthTextField(OTS_REQUEST_ID_LENGTH);
		submitterNumberField = NumberField.createLongField(SUBMITTER_NUMBER_MIN, SUBMITTER_NUMBER_MAX);

		JLabel marketParticipantSymbolLabel = settings.createLabel("market_participant_symbol");
		marketParticipantSymbolLabel.setLabelFor(marketParticipantSymbolField);
		JLabel numberOfSubmittersLabel = settings.createLabel("number_of_submitters");
		numberOfSubmittersLabel.setLabelFor(numberOfSubmittersField);
		JLabel otsRequestIdLabel = settings.createLabel("ots_request_id");
		otsRequestIdLabel.setLabelFor(otsRequestIdField);
		JLabel submitterNumberLabel = settings.createLabel("submitter_number");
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
		settings.setBorder("panel.fields", fieldPanel);

		return fieldPanel;
	}

	// Build GUI: Recipient table panel
	private JPanel createRecipientPanel()
	{
		recipientTableModel = new RecipientTableModel();
		recipientTable = new JTable(recipientTableModel);
		// Column reordering is disabled, so view column 1 stays the recipient type column that
		// initRecipientTable gives a combo editor.
		recipientTable.getTableHeader().setReorderingAllowed(false);
		recipientTable.setRowSelectionAllowed(false);
		JScrollPane tableScrollPane = new JScrollPane(recipientTable);
		// Sizes the scroll pane to show RECIPIENT_ROWS rows.
		LayoutUtilities.configureScrollPaneHeight(tableScrollPane, recipientTable, RECIPIENT_ROWS);

		JPanel recipientPanel =  new JPanel(new BorderLayout());
		recipientPanel.add(tableScrollPane, BorderLayout.CENTER);
		settings.setBorder("panel.recipient", recipientPanel);

		return recipientPanel;
	}

	// Build GUI: Button panel
	private JPanel createButtonPanel()
	{
		// Each Action supplies its button's text, icon and mnemonic as well as its behaviour.
		saveButton = new JButton(new ActionSave());
		cancelButton = new JButton(new ActionCancel());

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(saveButton);
		buttonPanel.add(cancelButton);

		return buttonPanel;
	}

	// Initialise GUI with values in bean
	private void initGuiWithBean(OtsConfigBean bean)
	{
		marketParticipantSymbolField.setText(bean.getMarketParticipantSymbol());
		numberOfSubmittersField.setText(Integer.toString(bean.getNumberOfSubmitters()));
		otsRequestIdField.setText(bean.getOtsRequestID());
		submitterNumberField.setText(Integer.toString(bean.getSubmitterNumber()));
		// Initialise recipient table
		initRecipientTable(bean.getRecipientSymbolMap(), bean.getRecipientTypeMap());
	}

	// Extract values from the GUI to copy into the bean
	private OtsConfigBean extractBeanFromGUI()
	{
		// Any parse failure is logged and gives null, so Save stops without storing anything; an
		// empty numeric field, for instance, makes Integer.parseInt throw.
		try
		{
			OtsConfigBean bean = new OtsConfigBean();
			bean.setMarketParticipantSymbol(marketParticipantSymbolField.getText().trim());
			bean.setNumberOfSubmitters(Integer.parseInt(numberOfSubmittersField.getText()));
			bean.setOtsRequestID(otsRequestIdField.getText().trim());
			bean.setSubmitterNumber(Integer.parseInt(submitterNumberField.getText().trim()));
			// Both maps are read from the model, keyed by the destination in column 0.
			bean.setRecipientSymbolMap(recipientTableModel.getRecipientSymbolMap());
			bean.setRecipientTypeMap(recipientTableModel.getRecipientTypeMap());
			return bean;
		}
		catch (Exception e)
		{
			Log.warning(OtsConfig.class.getName(), "getOtsConfigBeanFromGUI", e);
			return null;
		}
	}

	// Build recipient table
	private void initRecipientTable(Map symbolMap, Map typeMap)
	{
		// The data must be set before the editor, because setRecipientMaps rebuilds the columns
		// and would discard an editor installed earlier.
		recipientTableModel.setRecipientMaps(symbolMap, typeMap);
		// The combo offers display strings, the same form the cells hold; getRecipientTypeMap
		// turns them back into storage codes.
		Vector itemVector = new Vector(Fields.getDisplayList(Fields.OTS_RECIPIENT_TYPE_MAP));
		JComboBox destCombo = new JComboBox(itemVector);
		TableColumn tableColumn = recipientTable.getColumnModel().getColumn(1);
		tableColumn.setCellEditor(new DefaultCellEditor(destCombo));
		// Redraws the table so the new rows and editor show at once.
		recipientTable.repaint();
	}

	// Write to report file
	private void writeReport(final OtsConfigBean otsConfigBean)
	{
		final ReportFileChooser fileChooser = new ReportFileChooser(false);
		final File file = fileChooser.getSaveFile(false);
		// A null file means the chooser gave no file, so no report is written; the bean was
		// already stored.
		if (file == null)
		{
			return;
		}

		// The report is written only when this call returns true for the chosen file.
		if (ReportFileChooser.overwriteIfExists(file))
		{
			// note db saving should occur before this point. (it is done as part of save button action)
			Runnable runnable = new Runnable()
			{
				public void run()
				{
					try
					{
						OtsWriter.writeReport(basketCollection, otsConfigBean, file);
						// Disposing the dialog is sent to the event thread, which also unblocks
						// the dialog's modal show().
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								closeDialog();
							}
						});
					}
					catch (final Throwable t)
					{
						// The error is shown on the event thread; the dialog stays open so the
						// user can try again.
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								// Fills the "reports.write_failure" message with the report name
								// and the failure's localized message.
								Object[] replacements = new Object[]{"NYSE OTS", t.getLocalizedMessage()};
								ErrorMessages.showErrorByKey("reports.write_failure", replacements);
							}
						});
					}

				}
			};

			ThreadFactoryProgressMonitor monitor
					= new ThreadFactoryProgressMonitor(MainPTSFrame.getInstance(), "Please wait...", "", "Saving OTS Report");

			// Runs the write on a separate thread with a progress monitor, so the Save action
			// returns at once.
			ThreadFactory.getInstance().createThread(runnable, monitor).start();
		}

	}



}
