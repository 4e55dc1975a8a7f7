package com.brirador.neuron.gui;

import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.neuron.client.FilterTableModel;
import com.brirador.neuron.client.TableSorter;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.brirador.utils.ReportWriter;

import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * AbstractWaveBlotter is used for top half of split pane
 * in Wave Center.
 * 
 */
public abstract class AbstractWaveBlotter extends AbstractBlotter implements IWaveBlotter
{

	/**
	 *  Shows wave details.
	 * 
	 */	 
	public abstract void showDetails();
		
	/**
	 * A double click opens the details of the selected waves.
	 */
	public void mouseClicked(MouseEvent e)
	{
		if (e.getClickCount() == 2)
			showSelectedWaveDetails();
	}

	/**
	 *  Get detail blotter which will be shown in the bottom half
	 * of the Wave Center front-end  
	 *
	 * @return detail blotter
	 */	 
	protected abstract AbstractWaveDetailBlotter getDetailBlotter();

	/**
	 *  Show details for selected waves in detail blotter
	 * 
	 */	 
	protected void showSelectedWaveDetails()
	{
		// An empty selection leaves the detail blotter unchanged, because show(List) ignores empty
		// lists. The order entry blotter is only set when exactly one wave is selected.
		List list = Arrays.asList(getSelectedWaves());
		getDetailBlotter().show(list);
		if (list.size() == 1)
			MainPTSFrame.getInstance().getOrderEntryBlotter().setWave((Wave)list.get(0));
	} 
	
	/**
	 * whether select all is supported. Default : no
	 * 
	 * @see com.brirador.neuron.gui.IBlotter#isSelectAllSupported()
	 */
	public boolean isSelectAllSupported() {
		return(false);
	}
	

	/**
	 * whether invert selection is supported. Default : no
	 * 
	 * @see com.brirador.neuron.gui.IBlotter#isInvertSelectionSupported()
	 */
	public boolean isInvertSelectionSupported() {
		return(false);
	}
	

	/**
	 * select all. Not supported in base class.
	 * 
	 * @see com.brirador.neuron.gui.IBlotter#selectAll()
	 */
	public void selectAll() {	
	}
	

	/**
	 * invert selection. Not supported in base class.
	 * 
	 * @see com.brirador.neuron.gui.IBlotter#invertSelection()
	 */
	public void invertSelection() {
	}

	public boolean isChartsSupported()
	{
		return true;
	}

	public void showChartViewer()
	{
		// A set, so a symbol traded in several selected waves is charted once.
		Set symbols = new HashSet();
		Wave[] waves = getSelectedWaves();
		for (int i=0; i<waves.length; i++)
		{ 
			Vector statuses = waves[i].getStatusSymbols();
			for (Iterator it=statuses.iterator(); it.hasNext(); )
				symbols.add(((WaveSymbolStatus)it.next()).getSymbol());
		}
		
		showChartViewer(symbols);
	}
	
	
	/**
	 *  Get the table model.
	 * 
	 */
	public abstract FilterTableModel getTableModel();
	
	/**
	 *  Get the table.
	 * 
	 */
	public abstract JTable getTable();
	
	/**
	 *  Get the sorter.
	 * 
	 */ 
	protected abstract TableSorter getSorter();
	
	
	/**
	 *  Get an array of the rows that are selected.
	 * 
	 */
	protected int[] getSelectedRows()
	{
		// The view row indexes are converted to model row indexes in place. For example, with the
		// table sorted, view row 0 may be model row 7.
		int[] unsorted = getTable().getSelectedRows();
		
		for (int i=0; i<unsorted.length; i++)
			unsorted[i] = getSorter().getModelRow(unsorted[i]);

		return unsorted;
	}

	/**
	 *  Get the selected row. 
	 * 
	 */ 	
	protected int getSelectedRow()
	{
		int row = getTable().getSelectedRow();
		
		// -1 means no selection and is passed through unconverted.
		if (row == -1)
			return -1;
		
		return getSorter().getModelRow(row);
	}
	
	/**
	 *  Get waves for all selected rows
	 * @return array of waves
	 * 
	 */ 	
	protected Wave[] getSelectedWaves()
	{
		int[] rows = getSelectedRows();
		// A set drops repeated waves, so the order of the returned array is not the selection
		// order. Each model row must be a Wave.
		HashSet sel = new HashSet();
		
		for (int i=0; i<rows.length; i++)
			sel.add(getTableModel().getRow(rows[i]));
		 
		// An empty selection gives an empty array, never null, so callers test the length.
		return (Wave[])sel.toArray(new Wave[0]);
	}
	
	/**
	 *  Whether action is index
	 * 
	 * @return action is index
	 */ 
	protected abstract boolean isIndex();

	/**
	 * Whether summary report is supported. 
	 * 
	 * @see com.brirador.neuron.gui.IBlotter#isSummaryReportSupported()
	 */
	public boolean isSummaryReportSupported() {
		return(true);
	}
	
	/**
	 * Whether execution report is supported.
	 * 
	 * @see com.brirador.neuron.gui.IBlotter#isExecutionReportSupported()
	 */
	public boolean isExecutionReportSupported() {
		return(true);
	}
	
	/**
	 * Blocks the calling thread until the dialog is closed. Any failure while waiting is ignored,
	 * and nothing is shown.
	 */
	private void setMessage (final Object message)
	{
		if(!EventQueue.isDispatchThread())
		{

			try {
				EventQueue.invokeAndWait(new Runnable(){
					 
					public void run() {
						setMessage(message);
					}
					});
			} 
			catch(Throwable t) {}
			
			return;
		}	
		
		JOptionPane.showMessageDialog(AbstractWaveBlotter.this, message,"Error", JOptionPane.ERROR_MESSAGE);
	}	
	
	/**
	 * whether fill-at is supported.
	 * @see com.brirador.neuron.gui.IBlotter#isFillAtSupported()
	 */
	public boolean isFillAtSupported() {
		return true;
	}
	
	/**
	 * do the fill-at
	 * @see com.brirador.neuron.gui.IBlotter#fillAt()
	 */
	public void fillAt() {	
		Wave[] waves = getSelectedWaves();
		if(!isWavesToFill(waves))
		{
			setMessage("No orders to fill.");
			return;
		}
		
		FillAtPanel fillPanel = new FillAtPanel();		
		fillPanel.setObjectType(3);
		fillPanel.setObjects(waves);
		fillPanel.showDialog(MainPTSFrame.getInstance(),"Fill At");
	}
	
	/**
	 * whether any of the waves has non-zero leaves. 
	 * @param waves waves to check for leaves
	 * @return true if there are non-zero leaves
	 */
	private boolean isWavesToFill (Wave [] waves)
	{
		// False for a null array or when no wave has leaves above zero.
		boolean ret = false;
		
		if (waves != null )
		{
			for(int i = 0; i< waves.length; i++)
			{
				if(waves[i].getLeavesSh()>0)
					return true;
			}

		}
		
		return ret;
	}
	
	/**
	 * whether fill-at-strike is supported.
	 * 
	 * @see com.brirador.neuron.gui.IBlotter#isFillAtStrikeSupported()
	 */
	public boolean isFillAtStrikeSupported() {	
		return true;
	}
	
	/**
	 * do the fill-at-strike.
	 * 
	 * @see com.brirador.neuron.gui.IBlotter#fillAtStrike()
	 */
	public void fillAtStrike() {	
		// The selection is read again below to fill the panel.
		if(!isWavesToFill(getSelectedWaves()))
		{
			setMessage("No orders to fill.");
			return;
		}
		FillAtStrikePanel strikePanel = new FillAtStrikePanel();
		strikePanel.setObjectType(1);
		strikePanel.setObjects(getSelectedWaves());
		strikePanel.showDialog(MainPTSFrame.getInstance(),"Fill At Strike");
		}
	
	/**
	 * Creates execution report for wave(s) selected in
	 * all relevant classes.
	 * Also does action for Index blotters.
	 * 
	 * @see com.brirador.neuron.gui.IBlotter#createExecutionReport()
	 */
	public void createExecutionReport() {
		Wave[] waves = getSelectedWaves();
		if (waves.length == 0)
		{
			ErrorMessages.showErrorMessage("Select wave for execution report.");
			return;
		}
		
		// Throwable is caught so that a failed save is logged and reported in a dialog, instead of
		// escaping into the caller.
		try {
			// The execution report passes isIndex(), while the summary report below always passes
			// false.
			ReportWriter.saveExecutionReport(this, waves, isIndex()); 
		} catch (Throwable t) {
			Log.error(this.getClass().getName(), "createExecutionReport", t);
			JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), 
								"Unable to save execution report.\nSee log for details.", "Error Saving Report",
								JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Creates summary report for wave(s) selected in
	 * all relevant classes.
	 * @see com.brirador.neuron.gui.IBlotter#createSummaryReport()
	 */
	public void createSummaryReport() {	
		Wave[] waves = getSelectedWaves();
		if (waves.length == 0)
		{
			ErrorMessages.showErrorMessage("Select wave for summary report.");
			return;
		}

		try {
			ReportWriter.saveSummaryReport(this, waves, false);
		} catch (Throwable t) {
			Log.error(this.getClass().getName(), "createSummaryReport", t);
			JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), 
								"Unable to save summary report.\nSee log for details.", "Error Saving Report",
								JOptionPane.ERROR_MESSAGE);
		}
	}
	
}
