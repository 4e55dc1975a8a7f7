/*
 * A Swing panel, hosted in a dialog, for entering or reviewing VWAP scheduling data for a basket
 * or wave: start and end times, bucket count, waves per bucket, and a per-symbol table of shares,
 * per-bucket execution percentages, strategy, hold flag and destination. A caller sets the action
 * type, may fill the fields from a Basket or Wave, calls showDialog, then reads getUserAction,
 * getVwapData and getVwapSymbolData. Symbol rows come from a file, from historic data or from
 * manual row addition. The bucket count shapes the table's columns, and each row's execution
 * percent array holds buckets + 2 entries. While open, the panel is registered with VwapCollection
 * so its strategy list follows strategy additions and removals.
 */
package com.brirador.neuron.algorithm.vwap;

import com.brirador.base.Basket;
import com.brirador.base.Wave;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.TableSorter;
import com.brirador.neuron.dest.DestinationUtil;
import com.brirador.neuron.gui.OnScreenPopupMenu;
import com.brirador.neuron.gui.ProgressComboBox;
import com.brirador.neuron.gui.StatusController;
import com.brirador.neuron.gui.components.CustAccStratFields;
import com.brirador.utils.Fields;
import com.brirador.utils.gui.ButtonUtil;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.spinners.HourMinuteSpinner;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.exception.VwapError;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The panel is its own ActionListener for every button and menu item, its own MouseListener for
 * the table popup, and a VwapCollectionListener while the dialog is open; actionPerformed tells
 * sources apart by identity.
 */
public class VwapDialog extends JPanel implements ActionListener, VwapCollectionListener, MouseListener {

    private JTextField basketNameTextField;
    private JTextField bucketsTextField;
    private JTextField wavesTextField;
    private JTextField fileTextField;
    private JTextField daysField;
    private JButton okButton;
    private JButton cancelButton;
    private JButton fileButton;
    private JButton bucketsButton;
    private JButton loadFileButton;
    private JButton VWAPDBDataButton;
    private JLabel vwapNameLable;
    JComboBox sideComboBox;
    JComboBox bucketOptionsCB;
    JCheckBox startNowCheckBox;
    private JMenuItem addRowMenuItem;
    private JMenuItem deleteRowMenuItem;
    private JMenuItem setStrategyMenuItem;
    private JMenuItem invertSelectionMenuItem;
    private JMenuItem selectAllMenuItem;
    private JMenuItem newStrategyMenuItem;
    private JMenuItem editStrategyMenuItem;
    private JMenuItem setDestinationMenuItem;
    private JMenu strategyMenu;

    /**
     * Index 0 means bucketsTextField holds a bucket count; index 1 means it holds minutes per
     * bucket, which getNumberOfBuckets turns into a count using the start and end times.
     */
    private String[] bucketOptions = {"# Buckets:", "Bkt Time(Min):"};

    /**
     * Kept in step with the VWAP data names reported by VwapCollection through vwapDataAdded and
     * vwapDataRemoved.
     */
    DefaultComboBoxModel vwapComboModel = new DefaultComboBoxModel();
    /**
     * Rebuilt by every addCellRenderers call and shared by the strategy column's editor, so
     * strategy events that change this model show up in the editor's list.
     */
    DefaultComboBoxModel execStrategyComboModel;
    /**
     * Built lazily once, on the first addCellRenderers call, from the standard destination list
     * and then reused on every later column rebuild.
     */
    DefaultComboBoxModel destinationComboModel;

    private OnScreenPopupMenu popupInsideTable = new OnScreenPopupMenu("Options");

    private CustAccStratFields custAccStrat = new CustAccStratFields(false, true);

    /**
     * The table shows rows through the sorter, so row indices taken from the JTable are view
     * indices and must go through sorter.getModelRow before they index tableModel.
     */
    private VwapTableModel tableModel;
    private TableSorter sorter;
    private JTable table;

    /**
     * Created on each showDialog call and disposed by OK or Cancel; it is null until the first
     * showDialog.
     */
    private JDialog dialog;
    private Component parent;
    /**
     * Chooses what the Load button does and whether basket fields are editable; it starts as NEW
     * until setActionType is called.
     */
    private int action_type = ACTION_TYPE.NEW;
    /**
     * Remembers the folder of the last chosen symbol file; when empty, setFile falls back to a
     * folder under the configured root directory.
     */
    private String symbolFileDir = "";
    private HourMinuteSpinner startTimeSpinner;
    private HourMinuteSpinner endTimeSpinner;

    /**
     * Reset to CANCEL on each showDialog and set to OK only after validateData succeeds, so
     * closing the window leaves CANCEL.
     */
    private int userAction = USER_ACTION.CANCEL;

    /**
     * False while an existing basket or wave is shown; displayPopup also reads it, so Delete Row
     * stays off even when rows exist.
     */
    private boolean enableRowAddition = true;


    /**
     * Order matters: drawComponents creates the table and tableModel that addCellRenderers looks
     * up by column name, and the popup items must exist before setActionType, because
     * enableRowAddition touches them.
     */
    public VwapDialog() {
        drawComponents();
        addCellRenderers();
        createPopupMenus();
    }

    /**
     * set the action type being performed through this dialog. ACTION_TYPE.EDIT, ACTION_TYPE.NEW or ACTION_TYPE.SET
     *
     * @param type the action type being performed through this dialog
     */
    public void setActionType(int type) {
        // Calling this after setFields would turn row addition back on, because initializeFields
        // always enables it; for NEW it also clears every field and the table.
        action_type = type;
        initializeFields();
    }

    private void initializeFields() {

        // Only NEW leaves the basket identity fields editable; EDIT and SET lock them.
        boolean newbasket = (action_type == ACTION_TYPE.NEW) ? true : false;
        enableBasketFields(newbasket);

        if (newbasket) {
            basketNameTextField.setText("");
            bucketsTextField.setText("");
            wavesTextField.setText("");
            fileTextField.setText("");
            // Empties the table but keeps the current bucket count, so the columns stay the same.
            tableModel.setModel(new Vector(), tableModel.buckets);
        }

        // The days field and the historic Load button follow a property setting; when it is off,
        // loadVWAPHistoricData cannot be started from this panel.
        boolean isHistoricDataSupported = PropertyFile.getInstance().isVWAPHistoricDataSupported();
        daysField.setEnabled(isHistoricDataSupported);
        VWAPDBDataButton.setEnabled(isHistoricDataSupported);
        enableRowAddition(true);
    }

    /**
     * set the field data in the dialog to the data in the wave and vwapData passed.
     *
     * @param wave the wave to be displayed
     * @param vwapData the VWAP specific data of the wave to be displayed
     * @param symbolData list of VwapSymbolData objects of the wave to be displayed
     */
    public void setFields(Wave wave, VwapData vwapData, List symbolData) {
        // For a wave, the customer, account and strategy come from the wave's parent basket, while
        // the side comes from the wave itself.
        vwapNameLable.setText("Wave ID:");
        basketNameTextField.setText(wave.getID());
        custAccStrat.setSelectedCustomer(wave.getBasket().getCustomerName());
        custAccStrat.setSelectedAccount(wave.getBasket().getAccountNO());
        custAccStrat.setSelectedStrategy(wave.getBasket().getStrategy());
        // The side code is converted to its display string so that it matches an item in the side
        // combo, which was filled from the same Fields display items.
        sideComboBox.setSelectedItem(Fields.getDisplay(Fields.SIDE1, wave.getSide()));
        // Passing false makes the shares column read-only for an existing basket or wave, and the
        // following calls lock row addition and the identity fields.
        setVwapFields(vwapData, symbolData, false);
        enableRowAddition(false);
        enableBasketFields(false);
    }

    /**
     * set the field data in the dialog to the data in the basket and vwapData passed.
     * @param basket the basket to be displayed
     * @param vwapData the VWAP specific data of the basket to be displayed
     * @param symbolData list of VwapSymbolData objects of the basket to be displayed
     */
    public void setFields(Basket basket, VwapData vwapData, List symbolData) {
        vwapNameLable.setText("Basket ID:");
        basketNameTextField.setText(basket.getID());
        custAccStrat.setSelected(basket);
        sideComboBox.setSelectedItem(Fields.getDisplay(Fields.SIDE1, basket.getSide()));
        setVwapFields(vwapData, symbolData, false);
        enableRowAddition(false);
        enableBasketFields(false);
    }

    /**
     * With a null vwapData, the time spinners, checkbox and text fields keep their values and the
     * table keeps its bucket count. Otherwise the VWAP times are converted through VWAP.getTime,
     * and a result of zero or less leaves that spinner as it was.
     */
    private void setVwapFields(VwapData vwapData, List symbolData, boolean editable) {
        tableModel.setSharesEditable(editable);
        int buckets = tableModel.buckets;
        if (vwapData != null) {
            buckets = vwapData.getBuckets();
            startNowCheckBox.setSelected(vwapData.getStartNow());
            long time = VWAP.getTime(vwapData.getStartTime());
            if (time > 0) {
                startTimeSpinner.setValue(new Date(time));
            }
            time = VWAP.getTime(vwapData.getEndTime());
            if (time > 0) {
                endTimeSpinner.setValue(new Date(time));
            }
            bucketsTextField.setText(Integer.toString(buckets));
            wavesTextField.setText(Integer.toString(vwapData.getWavesPerBucket()));
            // Bucket text from vwapData is a count, so the selector is put back on "# Buckets" to
            // make getNumberOfBuckets read it that way.
            bucketOptionsCB.setSelectedIndex(0); // set to "#Buckets"
        }

        Vector tableData = new Vector();
        int size = symbolData.size();
        for (int i = 0; i < size; i++) {
            // Each row goes through copy() before it enters the table's vector.
            tableData.add(((VwapSymbolData) symbolData.get(i)).copy());
        }
        // The bucket count is set first and the structure change fired next, because the table
        // rebuilds its columns from the model; rebuilt columns lose their custom renderers and
        // editors, which addCellRenderers then puts back.
        tableModel.buckets = buckets;
        tableModel.fireTableStructureChanged();
        addCellRenderers();
        tableModel.setModel(tableData, buckets);
    }

    /**
     * Controls both Add Row and Delete Row together, and stores the flag for displayPopup.
     */
    private void enableRowAddition(boolean b) {
        enableRowAddition = b;
        addRowMenuItem.setEnabled(enableRowAddition);
        deleteRowMenuItem.setEnabled(enableRowAddition);
    }

    /**
     * Covers the identity fields only: name, customer, account, strategy and side; VWAP timing
     * fields stay editable.
     */
    private void enableBasketFields(boolean b) {
        basketNameTextField.setEnabled(b);
        custAccStrat.customerComboBox.setEnabled(b);
        custAccStrat.accountComboBox.setEnabled(b);
        custAccStrat.strategyField.setEnabled(b);
        sideComboBox.setEnabled(b);
    }

    /**
     * get the action performed by the user
     * 
     * @return int User Action 
     */
    public int getUserAction() {
        return userAction;
    }

    /**
     * ActionListener for the components in the dialog
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        //stop the edits in progress
        if (table.getCellEditor() != null) {
            table.getCellEditor().stopCellEditing();
        }
        Object source = e.getSource();
        if (source == cancelButton) {
            // Unregistering before dispose keeps VwapCollection from sending strategy events to a
            // closed dialog.
            VwapCollection.getInstance().removedListner(this);
            userAction = USER_ACTION.CANCEL;
            dialog.dispose();
        } else if (source == okButton) {
            // A failed validation shows an error and leaves the dialog open with userAction
            // unchanged.
            if (validateData()) {
                VwapCollection.getInstance().removedListner(this);
                userAction = USER_ACTION.OK;
                dialog.dispose();
            }
        } else if (source == fileButton) {
            setFile();
        } else if (source == loadFileButton) {
            // For NEW, Load replaces the table with the file's rows; for SET, it merges file
            // values into the rows already shown; for EDIT, it does nothing.
            if (action_type == ACTION_TYPE.NEW) {
                loadVwapSymbolData();
            } else if (action_type == ACTION_TYPE.SET) {
                setVwapSymbolData();
            }
        } else if (source == addRowMenuItem) {
            // New rows get an empty symbol, zero shares and a zeroed array of buckets + 2 entries,
            // so they pass the length check in validateData.
            tableModel.add(new VwapSymbolData("", 0L, "", new double[tableModel.buckets + 2], ""));
        } else if (source == deleteRowMenuItem) {
            deleteRows();
        } else if (source == selectAllMenuItem) {
            selectAllRows();
        } else if (source == invertSelectionMenuItem) {
            invertSelection();
        } else if (source == setStrategyMenuItem) {
            setStrategyToSelected();
        } else if (source == setDestinationMenuItem) {
            setDestinationToSelected();
        } else if (source == bucketsButton) {
            updateBuckets();
        } else if (source == editStrategyMenuItem) {
            editStrategy();
        } else if (source == newStrategyMenuItem) {
            loadStrategy();
        } else if (source == startNowCheckBox) {
            // Start Now disables the start spinner and forces "# Buckets", because
            // getNumberOfBuckets rejects minutes per bucket when there is no fixed start time.
            startTimeSpinner.setEnabled(!startNowCheckBox.isSelected());
            if (startNowCheckBox.isSelected() && bucketOptionsCB.getSelectedIndex() != 0) {
                bucketOptionsCB.setSelectedIndex(0);
            }
        } else if (source == VWAPDBDataButton) {
            loadVWAPHistoricData();
        }
    }

    /**
     * Opens the strategy panel with mode argument 0 for the New menu item; editStrategy below uses
     * 1 for Edit.
     */
    private void loadStrategy() {
        ReplaceStrategyPanel strPanel = new ReplaceStrategyPanel(0);
        strPanel.showDialog(dialog, "New Strategy");
    }

    private void editStrategy() {
        ReplaceStrategyPanel strPanel = new ReplaceStrategyPanel(1);
        strPanel.showDialog(dialog, "Edit Strategy");
    }

    /**
     * Resizes every row's percent array to bucketNum + 2. Leading entries are kept up to the
     * shorter length; extra slots are zero-filled and surplus slots dropped. For example, going
     * from 13 buckets (15 entries) to 10 (12 entries) keeps entries 0 to 11. Nothing happens when
     * the count is unchanged, and a parse error only shows a message.
     */
    private void updateBuckets() {
        int bucketNum = 0;
        try {
            bucketNum = getNumberOfBuckets();
        } catch (Exception exp) {
            showErrorMessage(exp.getMessage());
            return;
        }
        if (bucketNum != tableModel.buckets) {
            // Rows are changed in place inside the model's vector, then the same vector is handed
            // back after the column rebuild.
            Vector symbols = tableModel.getModel();
            for (int i = 0, size = symbols.size(); i < size; i++) {
                VwapSymbolData data = (VwapSymbolData) symbols.get(i);
                double[] oldValues = data.getExecutionPercent();
                double[] newValues = new double[bucketNum + 2];
                int values = (newValues.length <= oldValues.length) ? newValues.length : oldValues.length;
                for (int j = 0; j < values; j++) {
                    newValues[j] = oldValues[j];
                }
                data.setExecutionPercent(newValues);
            }
            tableModel.buckets = bucketNum;
            tableModel.fireTableStructureChanged();
            addCellRenderers();
            tableModel.setModel(symbols, bucketNum);
        }
    }

    /**
     * In count mode, returns the typed number; zero is allowed and negative or non-numeric text is
     * rejected. In minutes mode, the span between the spinners must divide evenly. For example,
     * 09:30 to 16:00 is 390 minutes; 30-minute buckets give 13, while 45 leaves a remainder of 30
     * and is rejected.
     */
    private int getNumberOfBuckets() throws Exception {
        String buckets = bucketsTextField.getText();
        int bucketValue = -1;
        if (buckets != null) {
            try {
                bucketValue = Integer.parseInt(buckets);
            } catch (NumberFormatException ne) {
                // Non-numeric text is folded into the same -1 path, so both produce the "Invalid
                // value" message naming the selected option.
                bucketValue = -1;
            }
        }
        if (bucketValue < 0) {
            throw new Exception("Invalid value for " + ((bucketOptionsCB.getSelectedIndex() == 0) ? bucketOptions[0] : bucketOptions[1]));
        }

        if (bucketOptionsCB.getSelectedIndex() == 1) {
            if (startNowCheckBox.isSelected()) {
                throw new Exception("StartTime is required to specify BucketTime(Min)");
            }
            Date sTime = (Date) startTimeSpinner.getValue();
            Date eTime = (Date) endTimeSpinner.getValue();
            if (bucketValue == 0) {
                throw new Exception("Invalid value for " + bucketOptions[1]);
            }
            // Equal start and end times pass this check and give a span of zero, which yields zero
            // buckets.
            if (eTime.getTime() < sTime.getTime()) {
                throw new Exception("EndTime must not be before StartTime");
            }
            if (((eTime.getTime() - sTime.getTime()) % (bucketValue * 60000)) != 0) {
                throw new Exception("BucketTime cann't be distributed evenly");
            }
            return (int) ((eTime.getTime() - sTime.getTime()) / (bucketValue * 60000));
        } else {
            return bucketValue;
        }
    }

    /**
     * Compares shares, strategy, destination and hold first, then the percent arrays over
     * newData's length. oldData's array must be at least that long, or indexing runs past its end.
     * The strategy and destination of newData must be non-null for the equals calls.
     */
    private boolean areDifferent(VwapSymbolData newData, VwapSymbolData oldData) {
        if (newData.getTotalShares() != oldData.getTotalShares()) {
            return true;
        }

        if (!newData.getExecutionStrategy().equals(oldData.getExecutionStrategy())) {
            return true;
        }

        if (!newData.getDestination().equals(oldData.getDestination())) {
            return true;
        }

        if (newData.getHold() != oldData.getHold()) {
            return true;
        }

        //compare the execution percentages
        double[] newExecPercent = newData.getExecutionPercent();
        double[] oldExecPercent = oldData.getExecutionPercent();
        int length = newExecPercent.length;
        for (int i = 0; i < length; i++) {
            if (newExecPercent[i] != oldExecPercent[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * get the VWAP specific data associated with the wave/basket associated with this dialog
     *
     * @return VwapData data of the basket
     * 
     * @throws Exception if data is invalid
     */
    public VwapData getVwapData() throws Exception {
        // Builds a fresh VwapData from the controls without calling validate. Times are stored as
        // hour:minute without zero padding, so 09:05 becomes "9:5", unlike getFormattedTime. The
        // start time is left unset when Start Now is ticked.
        VwapData data = new VwapData();
        data.setStartNow(startNowCheckBox.isSelected());
        if (!data.getStartNow()) {
            Date startTime = (Date) startTimeSpinner.getValue();
            data.setStartTime(startTime.getHours() + ":" + startTime.getMinutes());
        }
        Date endTime = (Date) endTimeSpinner.getValue();
        data.setEndTime(endTime.getHours() + ":" + endTime.getMinutes());
        
        try {
            String waves = wavesTextField.getText();
            // An empty waves field and a non-numeric one raise the same VwapError, so the user
            // sees one message for both.
            if (waves == null || waves.length() == 0) {
                throw new VwapException(VwapError.invalid_waves_per_basket_error, new Object[0]);
            }
            data.setWavesPerBucket(Integer.parseInt(waves.trim()));
        } catch (NumberFormatException ne) {
            throw new VwapException(VwapError.invalid_waves_per_basket_error, new Object[0]);
        }
        // The bucket count comes last, and its plain Exception passes straight up to the caller
        // with its message.
        data.setBuckets(getNumberOfBuckets());

        return data;
    }

    /**
     * Validates the VWAP data, then each row, and requires every row's array to hold buckets + 2
     * entries; for 13 buckets that is 15. The first failure's message is shown and false keeps the
     * dialog open.
     */
    private boolean validateData() {
        try {
            VwapData data = getVwapData();
            data.validate();
            List symbolData = tableModel.getModel();
            for (int i = 0, size = symbolData.size(); i < size; i++) {
                VwapSymbolData sData = (VwapSymbolData) symbolData.get(i);
                sData.validate();
                if (data.getBuckets() != (sData.getExecutionPercent().length - 2)) {
                    throw new Exception("# Buckets for Symbols & VWAP Data are not same");
                }
            }
            return true;
        } catch (Exception e) {
            showErrorMessage(e.getMessage());
            return false;
        }
    }

    /**
     * get the list of VwapSymbolData objects in the dialog's table.
     * @return List of VwapSymbolData in the table
     */
    public List getVwapSymbolData() {
        // Hands back whatever the table model holds; the rows reflect edits committed before OK.
        return tableModel.getModel();
    }

    private void drawComponents() {
        setLayout(new BorderLayout());

        add(getGenInfoPanel(), BorderLayout.NORTH);
        add(getTablePanel(), BorderLayout.CENTER);

        // Must run after getTablePanel, because the listener is attached to the header of the
        // table created there.
        initTableHeaderListener();
    }

    /**
     * HeaderMouseAdapter reports the model column index in the ActionEvent's id field and the
     * operation in the command string; this listener maps each command to a table model call or a
     * value prompt.
     */
    private void initTableHeaderListener() {
        ActionListener listener = new ActionListener() {

            @Override
           public void actionPerformed(ActionEvent e) {
            	int COL_INDEX = e.getID();
            	String COMMAND = e.getActionCommand();
                if ("check all".equals(COMMAND)) {
                    tableModel.setValueAtColumn(Boolean.TRUE, COL_INDEX);
                } else if ("uncheck all".equals(COMMAND)) {
                    tableModel.setValueAtColumn(Boolean.FALSE, COL_INDEX);
                } else if ("invert checked".equals(COMMAND)) {
                    tableModel.invertBooleanColumn(COL_INDEX);
                } else  if ("set value".equals(COMMAND)) {
                	setColumnValueToAll(COL_INDEX);
                } else  if ("set value selected".equals(COMMAND)) {
                	setColumnValueToSelected(COL_INDEX);
                }
            } 
        };
        table.getTableHeader().addMouseListener(new HeaderMouseAdapter(table, tableModel, listener));
    }

    /**
     * Column meaning is taken from position: the strategy column is columnCount - 3 and the
     * destination column is columnCount - 1; column 1 is parsed as a Long and any other column as
     * a Double. Bad input shows an error and leaves the column unchanged. An empty table stops
     * before any prompt.
     */
    private void setColumnValueToAll(int COL_INDEX) {
    	if(tableModel.getModel().size() == 0) {
    		showErrorMessage("Now rows to set value");
    		return;
    	}
    	if(COL_INDEX == tableModel.getColumnCount() - 3) {//for strategy
    		setStrategyToAll();
    	} else if(COL_INDEX == tableModel.getColumnCount() - 1) {//for Destination
    		setDestinationToAll();
    	} else {
    		String colName = tableModel.getColumnName(COL_INDEX);
    		String inputValue = getInputValueForColumn(colName);
    		if (inputValue != null) {
		    	try {
			    	if(COL_INDEX == 1) {
			    		tableModel.setValueAtColumn(new Long(inputValue), COL_INDEX);
			    	} else{
			    		tableModel.setValueAtColumn(new Double(inputValue), COL_INDEX);
			    	}
		    	} catch (NumberFormatException ne) {
		    		showErrorMessage(inputValue + " is an invalid Value for " + colName);
		    		return;
		    	}
       		}
    	}
    }
    
    /**
     * Like setColumnValueToAll, but only for selected rows; the selected view rows are converted
     * to model rows through the sorter before values are written.
     */
    private void setColumnValueToSelected(int COL_INDEX) {
    	if (table.getSelectedRows().length == 0) {
            showErrorMessage("No rows are selected");
            return;
        }
    	if(COL_INDEX == tableModel.getColumnCount() - 3) {//for strategy
    		setStrategyToSelected();
    	} else if(COL_INDEX == tableModel.getColumnCount() - 1) {//for Destination
    		setDestinationToSelected();
    	} else {
    		String colName = tableModel.getColumnName(COL_INDEX);
    		String inputValue = getInputValueForColumn(colName);
    		if (inputValue != null) {
    			int[] tableRows = table.getSelectedRows();
    			for (int i = 0; i < tableRows.length; i++) {
        			tableRows[i] = sorter.getModelRow(tableRows[i]);
        		}
		    	try {
			    	if(COL_INDEX == 1) {
			    		tableModel.setValueAtColumn(new Long(inputValue), COL_INDEX, tableRows);
			    	} else{
			    		tableModel.setValueAtColumn(new Double(inputValue), COL_INDEX, tableRows);
			    	}
		    	} catch (NumberFormatException ne) {
		    		showErrorMessage(inputValue + " is an invalid Value for " + colName);
		    		return;
		    	}
       		}
    	}
    }

	/**
	 * Returns null when the user cancels, and callers treat that as "do nothing"; an exception
	 * from the prompt is shown and also yields null.
	 */
	private String getInputValueForColumn(String colName) {
		String inputValue = null;
		try {
			inputValue = JOptionPane.showInputDialog(this, "Enter value for " + colName + ": ", "Symbol Data", 
					JOptionPane.PLAIN_MESSAGE);
		} catch(Exception e){
			showErrorMessage(e.getMessage());
		}
		return inputValue;
	}

    /**
     * Builds two titled grids side by side. The basket grid receives exactly ten components for
     * its 5 by 2 layout, and the VWAP grid receives twelve for its 6 by 2 layout; adding or
     * removing a row means changing the grid size passed to makeCompactGrid.
     */
    private JPanel getGenInfoPanel() {
        JPanel panel1 = new JPanel(new SpringLayout());
        vwapNameLable = new JLabel("Basket ID:");
        panel1.add(vwapNameLable);
        basketNameTextField = new JTextField();
        panel1.add(basketNameTextField);

        panel1.add(custAccStrat.customerLabel);
        panel1.add(custAccStrat.customerComboBox);
        panel1.add(custAccStrat.accountLabel);
        panel1.add(custAccStrat.accountComboBox);
        panel1.add(custAccStrat.strategyLabel);
        panel1.add(custAccStrat.strategyField);

        panel1.add(new JLabel("Side:"));
        sideComboBox = new JComboBox(Fields.getDisplayItems(Fields.SIDE1));
        sideComboBox.setSelectedIndex(0);
        panel1.add(sideComboBox);

        //create a compact grid with 5 rows, 2 columns
        panel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Basket Data", TitledBorder.LEFT, TitledBorder.TOP));
        LayoutUtilities.makeCompactGrid(panel1, 5, 2, 6, 0, 6, 3);

        JPanel panel2 = new JPanel(new SpringLayout());

        panel2.add(new JLabel("Start Time:"));
        JPanel startTimePanel = new JPanel(new BorderLayout());
        startNowCheckBox = new JCheckBox("Now");
        startTimePanel.add(startNowCheckBox, BorderLayout.WEST);
        startNowCheckBox.addActionListener(this);
        // The defaults of 09:30 to 16:00 with 13 buckets fit together: 390 minutes split into 13
        // buckets of 30 minutes.
        startTimeSpinner = new HourMinuteSpinner(9, 30);
        startTimePanel.add(startTimeSpinner, BorderLayout.CENTER);
        panel2.add(startTimePanel);

        panel2.add(new JLabel("End Time:"));
        endTimeSpinner = new HourMinuteSpinner(16, 0);
        panel2.add(endTimeSpinner);

        // The bucket option combo sits in the label column of the grid, so the label itself
        // chooses how bucketsTextField is read.
        bucketOptionsCB = new JComboBox(bucketOptions);
        panel2.add(bucketOptionsCB);

        bucketsTextField = new JTextField("13");
        bucketsButton = new JButton("Change");
        bucketsButton.addActionListener(this);
        JPanel bucketPanel = new JPanel();
        bucketPanel.setLayout(new BorderLayout());
        bucketPanel.add(bucketsTextField, BorderLayout.CENTER);
        bucketPanel.add(bucketsButton, BorderLayout.EAST);
        panel2.add(bucketPanel);

        panel2.add(new JLabel("# Waves/Bkt:"));
        wavesTextField = new JTextField("5");
        panel2.add(wavesTextField);

        panel2.add(new JLabel("Symbol File:"));
        fileTextField = new JTextField();
        // textPanel consists of textField and fileButton
        JPanel textPanel = new JPanel();
        textPanel.setLayout(new BorderLayout());
        fileTextField = new JTextField();
        textPanel.add(fileTextField, BorderLayout.CENTER);
        fileButton = new JButton(".");
        fileButton.addActionListener(this);
        textPanel.add(fileButton, BorderLayout.EAST);

        // filePanel consists of textPanel and loadFileButton
        JPanel filePanel = new JPanel();
        filePanel.setLayout(new BorderLayout());
        filePanel.add(textPanel, BorderLayout.CENTER);
        loadFileButton = new JButton("Load");
        loadFileButton.addActionListener(this);
        filePanel.add(loadFileButton, BorderLayout.EAST);
        panel2.add(filePanel);

        panel2.add(new JLabel("Historic Data:"));
        JPanel historicDataPanel = new JPanel(new BorderLayout());
        JPanel daysPanel = new JPanel(new BorderLayout());
        daysPanel.add(new JLabel("Number of Days"), BorderLayout.WEST);
        daysField = new JTextField();
        daysPanel.add(daysField, BorderLayout.CENTER);
        VWAPDBDataButton = new JButton("Load");
        VWAPDBDataButton.addActionListener(this);
        historicDataPanel.add(daysPanel, BorderLayout.CENTER);
        historicDataPanel.add(VWAPDBDataButton, BorderLayout.EAST);
        panel2.add(historicDataPanel);

        //create a compact grid with 6 rows, 2 columns
        panel2.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "VWAP Data", TitledBorder.LEFT, TitledBorder.TOP));
        LayoutUtilities.makeCompactGrid(panel2, 6, 2, 6, 0, 6, 3);

        JPanel panel = new JPanel(new GridLayout(1, 2));//one row, two columns
        panel.add(panel1);
        panel.add(panel2);

        return panel;
    }

    /**
     * Auto-resize is off because the number of bucket columns varies, and the table scrolls
     * sideways instead. The mouse listener is on both the table and its scroll pane, so the popup
     * also opens on the empty area below the rows, where adding the first row happens.
     */
    private JPanel getTablePanel() {
        JPanel symbolPanel = new JPanel();
        symbolPanel.setLayout(new BorderLayout());

        tableModel = new VwapTableModel();
        sorter = new TableSorter(tableModel);
        table = new JTable(sorter);
        table.setName("Symbol Table");
        // The sorter installs its own header listener for sort clicks, separate from the
        // right-click HeaderMouseAdapter added in initTableHeaderListener.
        sorter.addMouseListenerToHeaderInTable(table);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setPreferredScrollableViewportSize(new Dimension(700, 200));
        table.setRowHeight(20);
        table.addMouseListener(this);
        JScrollPane scrollpane = new JScrollPane(table);
        scrollpane.addMouseListener(this);
        symbolPanel.add(scrollpane, BorderLayout.CENTER);
        symbolPanel.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), "Symbols", TitledBorder.LEFT, TitledBorder.TOP));

        // button panel contains okButton, cancelButton
        symbolPanel.add(getButtonPanel(), BorderLayout.SOUTH);

        return symbolPanel;
    }

    /**
     * Runs from the constructor, when action_type still holds NEW, so the enabled state set here
     * is decided once; later setActionType calls do not change it.
     */
    private JPanel getButtonPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout());
        okButton = ButtonUtil.createConfirmButton();
        okButton.setName("OK");
        okButton.addActionListener(this);
        okButton.setMnemonic('O');
        okButton.setEnabled(action_type != 2);
        cancelButton = ButtonUtil.createCancelButton();
        cancelButton.setName("Cancel");
        cancelButton.setMnemonic('C');
        cancelButton.addActionListener(this);
        panel.add(okButton);
        panel.add(cancelButton);

        return panel;
    }

    /**
     * Opens the file chooser in the remembered folder, or under the configured root directory when
     * none is remembered. A chosen file's path goes into fileTextField and its parent becomes the
     * next starting folder. Only an explicit cancel returns early; any throwable is shown as an
     * error.
     */
    private void setFile() {
        try {
            if (symbolFileDir == null || symbolFileDir.length() == 0) {
                symbolFileDir = PropertyFile.getInstance().getRootDir("C:/PTS")
                        + File.separator + "data" + File.separator + "workspace" + File.separator + "baskets";
            }
            JFileChooser chooser = FileLoader.getFileChooser("VwapSymbol", symbolFileDir);
            int state = chooser.showOpenDialog(this);
            if (state == JFileChooser.CANCEL_OPTION) {
                return;
            }
            String symbolFile = chooser.getSelectedFile().getAbsolutePath();

            if (symbolFile == null) {
                showErrorMessage("File not selected");
            } else {
                fileTextField.setText(symbolFile);
                symbolFileDir = new File(symbolFile).getParent();
            }
        } catch (Throwable t) {
            showErrorMessage(t.getMessage());
        }
    }

    /**
     * Replaces the table with the file's rows in the map's value order. The bucket count comes
     * from the first row's array length minus 2, so 15 entries give 13 buckets. Other rows are not
     * checked here; validateData reports a mismatch later. An empty file leaves the table
     * unchanged.
     */
    private void loadVwapSymbolData() {
        try {
            String symbolFile = fileTextField.getText();
            if (symbolFile == null || symbolFile.length() == 0) {
                throw new VwapException(VwapError.file_not_selected_error, new Object[0]);
            }

            Map symbolData = FileLoader.loadVWAPSymbolFile(symbolFile);
            Vector symbols = new Vector(symbolData.values());
            
            bucketOptionsCB.setSelectedIndex(0); // set to "#Buckets"
            if (symbols.size() > 0) {
                int buckets = ((VwapSymbolData) symbols.get(0)).getExecutionPercent().length;
                buckets = buckets - 2;
                // Fewer than two entries in the first row's array make the count negative and
                // raise the percentage error.
                if (buckets < 0) {
                    throw new VwapException(VwapError.percentage_execution_two_values_error, new Object[0]);
                }
                setTableData(symbols, buckets);
               
                bucketOptionsCB.setSelectedIndex(0); //##buckets
                bucketsTextField.setText(Integer.toString(buckets));
                
            }
        } catch (Throwable t) {
            showErrorMessage(t.getMessage());
        }
    }

    /**
     * Merges a symbol file into the rows already in the table, matched by symbol. A matched row
     * takes the file's destination, strategy and percents; an unmatched row gets a zeroed array
     * sized for the file's bucket count. The bucket count comes from the first file entry; the
     * preset 13 is always replaced, because an empty map returns earlier.
     */
    private void setVwapSymbolData() {
        try {
            String symbolFile = fileTextField.getText();
            if (symbolFile == null || symbolFile.length() == 0) {
                throw new VwapException(VwapError.file_not_selected_error, new Object[0]);
            }

            Map symbolData = FileLoader.loadVWAPSymbolFile(symbolFile);
            if (symbolData.size() == 0) {
                return;
            }
            int buckets = 13;
            for (Iterator ite = symbolData.values().iterator(); ite.hasNext(); ) {
                VwapSymbolData data = (VwapSymbolData) ite.next();
                buckets = data.getExecutionPercent().length;
                buckets = buckets - 2;
                break;
            }
            if (buckets < 0) {
                throw new VwapException(VwapError.percentage_execution_two_values_error, new Object[0]);
            }

            // get old values, replace with values from the file and set
            Vector symbols = (Vector) tableModel.getModel().clone();
            int symbolCount = symbols.size();
            for (int i = 0; i < symbolCount; i++) {
                VwapSymbolData currentData = (VwapSymbolData) symbols.get(i);
                VwapSymbolData newData = (VwapSymbolData) symbolData.get(currentData.getSymbol());
                if (newData != null) {
                    currentData.setDestination(newData.getDestination());
                    currentData.setExecutionStrategy(newData.getExecutionStrategy());
                    currentData.setExecutionPercent(newData.getExecutionPercent());
                } else {
                    currentData.setExecutionPercent(new double[buckets + 2]);
                }
            }
            setTableData(symbols, buckets);
            bucketOptionsCB.setSelectedIndex(0); //##buckets
            bucketsTextField.setText(Integer.toString(buckets));
        } catch (Throwable t) {
            t.printStackTrace();
            showErrorMessage(t.getMessage());
        }
    }

    /**
     * When called on the event thread, it restarts itself on a new thread and returns; the second
     * call does the slow historic lookup there. The start time is the current clock time when
     * Start Now is ticked.
     */
    private void loadVWAPHistoricData() {
        // since this operation takes a while, we need to do it in a seperate thread
        if (javax.swing.SwingUtilities.isEventDispatchThread()) {
            new Thread() {
                @Override
                public void run() {
                    loadVWAPHistoricData();
                }
            }.start();
            return;
        }
        ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
        try {
            String startTime = null;
            if (!startNowCheckBox.isSelected()) {
                Date sTime = (Date) startTimeSpinner.getValue();
                startTime = getFormattedTime(sTime);
            } else {
                Calendar cal = Calendar.getInstance();
                startTime = getFormattedTime(cal.getTime());
            }

            Date eTime = (Date) endTimeSpinner.getValue();
            String endTime = getFormattedTime(eTime);

            int buckets = getNumberOfBuckets();
            int days = getNumberOfDays();

            // get all symbols in vwap symbolTable

            Vector symbolData = (Vector) tableModel.getModel().clone();
            int symCount = symbolData.size();
            String[] symbols = new String[symCount];
            for (int i = 0; i < symCount; i++) {
                symbolData.set(i, ((VwapSymbolData) symbolData.get(i)).copy());
                symbols[i] = ((VwapSymbolData) symbolData.get(i)).getSymbol();
            }
            progressComboBox.addMessage("Getting VWAP Data..", ProgressComboBox.MessageType.NORMAL);
            if (symbols.length == 0) {
                throw new VwapException(VwapError.symbols_not_loaded_error, new Object[0]);
            }
            progressComboBox.startAnimation();
            java.util.Map dataMap = VwapHistoricData.getInstance().getAverageExecutedVolumes(symbols, days, buckets, startTime, endTime);
            // for symbol data
            for (int i = 0; i < symCount; i++) {
                VwapSymbolData currentData = (VwapSymbolData) symbolData.get(i);
                double[] execPercent = (double[]) dataMap.get(currentData.getSymbol());
                if (execPercent != null) {
                    // The first two slots stay zero and historic values fill slot 2 onward; with
                    // 13 buckets, execPercent[0..12] lands in values[2..14]. Symbols missing from
                    // the result get an all-zero array.
                    double[] values = new double[buckets + 2];
                    for (int j = 0; j < buckets; j++) {
                        // first two values should be 0, rest should get the historic values
                        values[j + 2] = execPercent[j];
                    }
                    currentData.setExecutionPercent(values);
                } else {
                    currentData.setExecutionPercent(new double[buckets + 2]);
                }
            }
            setTableData(symbolData, buckets);
        } catch (Throwable tw) {
            // Setting the reference to null makes the finally block skip the "Got VWAP Data"
            // message after an error has been reported.
            if (progressComboBox != null) {
                progressComboBox.addMessage(tw.getMessage(), ProgressComboBox.MessageType.ERROR);
                progressComboBox.stopAnimation();
                progressComboBox = null;
            }
        } finally {
            if (progressComboBox != null) {
                progressComboBox.addMessage("Got VWAP Data", ProgressComboBox.MessageType.NORMAL);
                progressComboBox.stopAnimation();
            }
        }
    }

    /**
     * Zero-pads both parts to two digits, so 9:05 becomes "09:05", the form passed to the historic
     * data lookup.
     */
    private String getFormattedTime(Date date) {
        String hour = (date.getHours() > 9) ? Integer.toString(date.getHours()) : ("0" + date.getHours());
        String mts = (date.getMinutes() > 9) ? Integer.toString(date.getMinutes()) : ("0" + date.getMinutes());
        return (hour + ":" + mts);
    }

    /**
     * An empty field raises days_not_set_error, while non-numeric text raises invalid_day_error
     * carrying the offending text; negative or zero values are returned without a check.
     */
    private int getNumberOfDays() throws Throwable {
        String value = null;
        int days = 0;
        try {
            value = daysField.getText();
            if (value == null || value.length() == 0) {
                throw new VwapException(VwapError.days_not_set_error, new Object[0]);
            }
            days = Integer.parseInt(value);
        } catch (NumberFormatException ne) {
            throw new VwapException(VwapError.invalid_day_error, new Object[]{value});
        }
        return days;
    }

    /**
     * Posted to the event thread because loadVWAPHistoricData calls this from a background thread.
     * Columns are rebuilt and renderers reattached only when the bucket count changes.
     */
    private void setTableData(final Vector symbols, final int buckets) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                if (buckets != tableModel.buckets) {
                    tableModel.buckets = buckets;
                    tableModel.fireTableStructureChanged();
                    addCellRenderers();
                }
                tableModel.setModel(symbols, buckets);
            }
        });
    }

    /**
     * Converts each selected view row through the sorter, so the returned rows are right even when
     * the table is sorted.
     */
    private VwapSymbolData[] getSelectedVwapSymbolData() {
        int[] tableRows = table.getSelectedRows();
        VwapSymbolData[] data = new VwapSymbolData[tableRows.length];
        for (int i = 0; i < tableRows.length; i++) {
            data[i] = (VwapSymbolData) tableModel.getRow(sorter.getModelRow(tableRows[i]));
        }
        return data;
    }

    /**
     * Queued with invokeLater, so it returns before the message box appears and can be called from
     * any thread.
     */
    private void showErrorMessage(final String message) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                JOptionPane.showMessageDialog(VwapDialog.this, message, "Error", JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    /**
     * show the dialog on the screen
     *
     * @param parent the component the dialog is shown relative to
     * @param title the title of the dialog
     */
    public void showDialog(Component parent, String title) {
        // The matching removedListner calls happen in the OK and Cancel branches of
        // actionPerformed, and in windowClosing below.
        VwapCollection.getInstance().addListner(this);
        this.parent = parent;
        userAction = USER_ACTION.CANCEL;
        Frame frame = parent instanceof Frame ? (Frame) parent :
            (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);

        dialog = new AldavioJDialog(frame, title, true);

        dialog.getContentPane().add(BorderLayout.CENTER, this);
        dialog.pack();

        dialog.setLocationRelativeTo(parent);
        dialog.addWindowListener(new WindowAdapter() {

            @Override
            public void windowOpened(WindowEvent event) {
            }

            @Override
            public void windowClosing(WindowEvent event) {
                VwapCollection.getInstance().removedListner(VwapDialog.this);
            }
        });
        dialog.setVisible(true);
    }

    /**
     * All popup items report to this panel's actionPerformed. The Order Strategy submenu holds New
     * and Edit, which open the strategy panel.
     */
    private void createPopupMenus() {
        addRowMenuItem = new JMenuItem("Add Row");
        addRowMenuItem.addActionListener(this);
        popupInsideTable.add(addRowMenuItem);
        deleteRowMenuItem = new JMenuItem("Delete Row");
        deleteRowMenuItem.addActionListener(this);
        popupInsideTable.add(deleteRowMenuItem);
        invertSelectionMenuItem = new JMenuItem("Invert Selection");
        invertSelectionMenuItem.addActionListener(this);
        popupInsideTable.add(invertSelectionMenuItem);
        selectAllMenuItem = new JMenuItem("Select All");
        selectAllMenuItem.addActionListener(this);
        popupInsideTable.add(selectAllMenuItem);
        setStrategyMenuItem = new JMenuItem("Set Strategy");
        setStrategyMenuItem.addActionListener(this);
        popupInsideTable.add(setStrategyMenuItem);
        setDestinationMenuItem = new JMenuItem("Set Destination");
        setDestinationMenuItem.addActionListener(this);
        popupInsideTable.add(setDestinationMenuItem);
        popupInsideTable.addSeparator();
        strategyMenu = new JMenu("Order Strategy");
        popupInsideTable.add(strategyMenu);
        newStrategyMenuItem = new JMenuItem("New");
        strategyMenu.add(newStrategyMenuItem);
        newStrategyMenuItem.addActionListener(this);
        editStrategyMenuItem = new JMenuItem("Edit");
        strategyMenu.add(editStrategyMenuItem);
        editStrategyMenuItem.addActionListener(this);
    }

    private void deleteRows() {
    }

    /**
     * The popup disables Select All on an empty table, so this is not reached from there with an
     * interval of 0 to -1.
     */
    private void selectAllRows() {
        table.setRowSelectionInterval(0, tableModel.getRowCount() - 1);
    }

    /**
     * Toggles each view row one at a time; selection state is per view row, so sorting does not
     * affect it.
     */
    private void invertSelection() {
        int rowCount = table.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            if (table.isRowSelected(i)) {
                table.removeRowSelectionInterval(i, i);
            } else {
                table.addRowSelectionInterval(i, i);
            }
        }
    }

    private void setStrategyToSelected() {
        VwapSymbolData[] symbolData = getSelectedVwapSymbolData();
        if (symbolData.length == 0) {
            showErrorMessage("Select symbols to set strategy");
            return;
        }
        String strategy = getStrategy();
        if (strategy != null) {
            setStrategy(strategy, symbolData);
        }
    }

    /**
     * Collects every model row in model order; order does not matter, because all rows get the
     * same strategy.
     */
    private void setStrategyToAll() {
        Vector data = tableModel.getModel();
        if(data.size() == 0) {
        	showErrorMessage("Add rows to set strategy");
        	return;
        }
        String strategy = getStrategy();
        if (strategy != null) {
            VwapSymbolData[] symbolData = new VwapSymbolData[data.size()];
            for(int i = 0; i < data.size(); i++) {
                symbolData[i] = (VwapSymbolData)tableModel.getRow(i);
            }
            setStrategy(strategy, symbolData);
        }
    }

    /**
     * Rows are mutated directly, so a repaint is fired for all rows to show the new values.
     */
    private void setStrategy(String strategy, VwapSymbolData[] symbolData) {
        int length = symbolData.length;
        for (int i = 0; i < length; i++) {
            symbolData[i].setExecutionStrategy(strategy);
        }
        updateTableRows();
    }

    /**
     * Fires an update across every row and does nothing for an empty table, where the range would
     * be 0 to -1.
     */
    private void updateTableRows() {
        int rows = tableModel.getRowCount();
        if (rows > 0) {
            tableModel.fireTableRowsUpdated(0, rows - 1);
        }
    }

    private void setDestinationToAll() {
    	Vector data = tableModel.getModel();
        if(data.size() == 0) {
        	showErrorMessage("Add rows to set strategy");
        	return;
        }
        String[] destinations = getDestinations();
        if (destinations != null) {
        	VwapSymbolData[] symbolData = new VwapSymbolData[data.size()];
            for(int i = 0; i < data.size(); i++) {
                symbolData[i] = (VwapSymbolData)tableModel.getRow(i);
            }
            setDestination(destinations, symbolData);
        }
    }
    
    private void setDestinationToSelected() {
        VwapSymbolData[] symbolData = getSelectedVwapSymbolData();
        if (symbolData.length == 0) {
            showErrorMessage("Select symbols to set Destination");
            return;
        }
        String[] destinations = getDestinations();
        if (destinations != null) {
            setDestination(destinations, symbolData);
        }
    }

    /**
     * Shows two combos filled from the same standard list. Choosing a Listed destination copies
     * its index to OTC, and OTC can still be changed afterwards. Returns {listed, otc} on OK and
     * null on cancel.
     */
    private String[] getDestinations() {
        List<String> destinationList = DestinationUtil.getStandardList();
        String[] destinationsArray = destinationList.toArray(new String[destinationList.size()]);
        
        JPanel panel = new JPanel(new SpringLayout());
        final JComboBox listedDestBox = new JComboBox(destinationsArray);
        panel.add(new JLabel("Listed:"));
        panel.add(listedDestBox);
        final JComboBox otcDestBox = new JComboBox(destinationsArray);
        panel.add(new JLabel("OTC:"));
        panel.add(otcDestBox);
        LayoutUtilities.makeCompactGrid(panel, 2, 2, 6, 0, 6, 3);
        
        listedDestBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				otcDestBox.setSelectedIndex(listedDestBox.getSelectedIndex());
			}
		});
        
        String[] destinations = new String[2];
        if (JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(this, panel, 
                "Select Destinations", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE)) {
        	destinations[0] = (String)listedDestBox.getSelectedItem();
        	destinations[1] = (String)otcDestBox.getSelectedItem();
            return destinations;
        }
        return null;
    }
    
    /**
     * The choices are the keys of VwapCollection's strategy map, with the first as default; null
     * means no strategies are loaded or the user cancelled.
     */
    private String getStrategy() {
        String[] strategies = (String[]) VwapCollection.getInstance().getAllExecutionStrategies().keySet().toArray(new String[0]);
        if (strategies.length == 0) {
            showErrorMessage("No Strategies are loaded. Load a new strategy");
            return null;
        }
        return (String) JOptionPane.showInputDialog(
                this,
                "Select a strategy",
                "Set Strategy",
                JOptionPane.PLAIN_MESSAGE,
                null,
                strategies,
                strategies[0]);
    }

    /**
     * Each row is routed by ZOrder.isListed on its symbol: listed symbols take destination[0] and
     * all others destination[1].
     */
    private void setDestination(String[] destination, VwapSymbolData[] symbolData) {
        for (int j = 0, lengthJ = symbolData.length; j < lengthJ; j++) {
        	if (ZOrder.isListed(symbolData[j].getSymbol())) {
                symbolData[j].setDestination(destination[0]);
        	} else {
                symbolData[j].setDestination(destination[1]);
        	}
        }
        updateTableRows();
    }

    /**
     * Called from both mousePressed and mouseReleased, because the popup trigger arrives on press
     * on some platforms and on release on others. Delete Row needs both existing rows and row
     * addition being allowed.
     */
    private void displayPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            boolean dataExists = (table.getRowCount() > 0);
            deleteRowMenuItem.setEnabled(dataExists && enableRowAddition);
            selectAllMenuItem.setEnabled(dataExists);
            setStrategyMenuItem.setEnabled(dataExists);
            setDestinationMenuItem.setEnabled(dataExists);
            invertSelectionMenuItem.setEnabled(dataExists);
            popupInsideTable.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        displayPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        displayPopup(e);
    }

    /**
     * Looks columns up by header name, so the table model must name columns "Strat", "Stopped" and
     * "Dest", or JTable.getColumn throws. The strategy model is rebuilt from VwapCollection on
     * every call, while the destination model is built once.
     */
    private void addCellRenderers() {
        // add executionStrategy as a combo box to the strategy column
        execStrategyComboModel = new DefaultComboBoxModel(new Vector(VwapCollection.getInstance().getAllExecutionStrategies().keySet()));
        TableColumn tableColumn = table.getColumn("Strat");
        ComboBoxRenderer stratRenderer = new ComboBoxRenderer();
        tableColumn.setCellRenderer(stratRenderer);
        tableColumn.setCellEditor(new ComboBoxEditor(execStrategyComboModel));

        // add check box to the hold column
        tableColumn = table.getColumn("Stopped");
        HoldRenderer holdRenderer = new HoldRenderer();
        tableColumn.setCellRenderer(holdRenderer);
        tableColumn.setCellEditor(new HoldEditor(new HoldRenderer()));
        // add destinations as a combo box to the destination column
        if (destinationComboModel == null) {
        	List<String> destinationList = DestinationUtil.getStandardList();
            String[] destinations = destinationList.toArray(new String[destinationList.size()]);
            destinationComboModel = new DefaultComboBoxModel(destinations);
        }
        tableColumn = table.getColumn("Dest");
        ComboBoxRenderer destRenderer = new ComboBoxRenderer();
        tableColumn.setCellRenderer(destRenderer);
        tableColumn.setCellEditor(new ComboBoxEditor(destinationComboModel));
    }

    //Vwap Collection listeners
    @Override
    public void vwapDataAdded(String dataName) {
        // Runs on the calling thread directly, unlike the strategy events, which are moved onto
        // the event thread.
        vwapComboModel.addElement(dataName);
    }

    @Override
    public void vwapDataRemoved(String dataName) {
        vwapComboModel.removeElement(dataName);
    }

    @Override
    public void executionStrategyAdded(final String strategyName) {
        // since this event cannot be guaranteed to fire from AWT event dispatching thread,
        // add the element in that thread
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                execStrategyComboModel.addElement(strategyName);
            }
        });
    }

    @Override
    public void executionStrategyRemoved(final String strategyName) {
        // since this event cannot be guaranteed to fire from AWT event dispatching thread,
        // remove the element in that thread
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                execStrategyComboModel.removeElement(strategyName);
            }
        });
    }

    /**
     * One JComboBox paints every strategy or destination cell. getSelectedItem returns the cell's
     * value, so the combo shows that value without it being in the combo's empty model.
     */
    class ComboBoxRenderer extends JComboBox implements TableCellRenderer {

        private Object selectedItem;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            selectedItem = value;
            return this;
        }

        @Override
        public Object getSelectedItem() {
            return selectedItem;
        }
    }

    /**
     * Each editor wraps a new JComboBox on the shared model, so strategy changes pushed into that
     * model appear in the editor's list. Each edit starts with the cell's current value selected.
     */
    public class ComboBoxEditor extends DefaultCellEditor {

        JComboBox comboBox;

        public ComboBoxEditor(ComboBoxModel comboBoxModel) {
            super(new JComboBox(comboBoxModel));
        }

        @Override
        public Component getTableCellEditorComponent(JTable table,
                Object value, boolean isSelected, int row, int col) {
            comboBox = (JComboBox) getComponent();
            comboBox.setSelectedItem(value);
            return comboBox;
        }
    }

    /**
     * The checkbox renderer doubles as the editor component, and a single-click release commits
     * the edit so the toggle reaches the model at once. Cell values in this column must be
     * non-null Booleans for the cast.
     */
    public class HoldEditor extends DefaultCellEditor {

        HoldRenderer renderer;

        public HoldEditor(HoldRenderer r) {
            super(r);
            renderer = r;
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseReleased(MouseEvent e) {
                    if (e.getClickCount() == 1) {
                        stopCellEditing();
                    }
                }
            });
        }

        @Override
        public Component getTableCellEditorComponent(JTable table,
                Object value,
                boolean isSelected,
                int row,
                int col) {
            renderer.setSelected(((Boolean) value).booleanValue());
            return renderer;
        }

        @Override
        public boolean stopCellEditing() {
            return super.stopCellEditing();
        }
    }

    /**
     * Paints the hold column as a centered checkbox showing the cell's Boolean value.
     */
    class HoldRenderer extends JCheckBox implements TableCellRenderer {

        public HoldRenderer() {
            setHorizontalAlignment(SwingConstants.CENTER);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            setSelected(((Boolean) value).booleanValue());
            return this;
        }
    }

    /**
     * Opens a context menu when the table header is right-clicked. It keeps the clicked model
     * column in colIndex so the menu item chosen later acts on it. Menu items are forwarded to the
     * supplied listener as ActionEvents whose id carries that column index.
     */
    public class HeaderMouseAdapter extends MouseAdapter implements ActionListener {

        JTable table;
        TableColumnModel columnModel;
        JMenuItem MIsetValueAll;
        JMenuItem MIsetValueSelected;
        JMenuItem MIcheckAll;
        JMenuItem MIuncheckAll;
        JMenuItem MIinvertAll;
        ActionListener listener;
        JPopupMenu pm;
        VwapTableModel tableModel;
        int colIndex;
        String colName;

        public HeaderMouseAdapter(JTable table, VwapTableModel tableModel, ActionListener listener) {
            this.table = table;
            this.tableModel = tableModel;
            this.listener = listener;
            pm = new OnScreenPopupMenu();
                        
            MIsetValueAll = new JMenuItem("Set Value To All");
            MIsetValueAll.addActionListener(this);
            pm.add(MIsetValueAll);
            
            MIsetValueSelected = new JMenuItem("Set Value To Selected");
            MIsetValueSelected.addActionListener(this);
            pm.add(MIsetValueSelected);
            
            MIcheckAll = new JMenuItem("Check All");
            MIcheckAll.addActionListener(this);
            pm.add(MIcheckAll);
            MIuncheckAll = new JMenuItem("Uncheck All");
            MIuncheckAll.addActionListener(this);
            pm.add(MIuncheckAll);
            MIinvertAll = new JMenuItem("Invert Checked");
            MIinvertAll.addActionListener(this);
            pm.add(MIinvertAll);
            columnModel = table.getColumnModel();
        }

        @Override
        public void mousePressed(MouseEvent me) {
            if (table.getCellEditor() != null) {
                table.getCellEditor().stopCellEditing();
            }
            // Only a right-button press opens the menu; a left press only commits any cell edit,
            // which the line above it does for every press.
            if ((me.getModifiers() & InputEvent.BUTTON3_MASK) > 0) {
                int x = me.getX();
                colIndex = columnModel.getColumnIndexAtX(x);
                // Converted to a model index so that dragged or reordered columns still map to the
                // right data.
                colIndex = table.convertColumnIndexToModel(colIndex);
                // The boolean hold column, at columnCount - 2, gets check operations. Value
                // operations cover columns 1 through 3 + buckets plus the strategy and destination
                // columns; with 13 buckets that is 1 to 16. Any other column gets no menu.
                if (colIndex == tableModel.getColumnCount() - 2) { // for the boolean column
                	MIsetValueAll.setVisible(false);
                	MIsetValueSelected.setVisible(false);
                	MIcheckAll.setVisible(true);
                    MIuncheckAll.setVisible(true);
                    MIinvertAll.setVisible(true);
                } else if((colIndex > 0 && colIndex < 4 + tableModel.buckets) || 
                		colIndex == tableModel.getColumnCount() - 3 || 
                		colIndex == tableModel.getColumnCount() - 1) {
                	MIsetValueAll.setVisible(true);
                	MIsetValueSelected.setVisible(true);
                	MIcheckAll.setVisible(false);
                    MIuncheckAll.setVisible(false);
                    MIinvertAll.setVisible(false);
                } else {
                	return;
                }
                pm.show(me.getComponent(), x, me.getY());
            }
        }

        
        /**
         * Passes colIndex as the event id, and the command strings must match the ones tested in
         * initTableHeaderListener.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            Object source = e.getSource();
            if (source == MIcheckAll) {
                listener.actionPerformed(new ActionEvent(this, colIndex, "check all"));
            } else if (source == MIuncheckAll) {
                listener.actionPerformed(new ActionEvent(this, colIndex, "uncheck all"));
            } else if (source == MIinvertAll) {
                listener.actionPerformed(new ActionEvent(this, colIndex, "invert checked"));
            } else if (source == MIsetValueAll) {
            	listener.actionPerformed(new ActionEvent(this, colIndex, "set value"));
            } else if (source == MIsetValueSelected) {
            	listener.actionPerformed(new ActionEvent(this, colIndex, "set value selected"));
            }
        }
    }

    /**
     * ACTION_TYPE: specifies the type of action being performed in the dialog
     *  NEW, EDIT & SET
     *
     */
    public interface ACTION_TYPE {

        int NEW = 0;
        int EDIT = 1;
        int SET = 3;
    }

    /**
     * USER_ACTION: specifies the action taken by the user
     *  OK OR CANCEL
     *
     */
    public interface USER_ACTION {

        int OK = 0;
        int CANCEL = 1;
    }
}
