/*
 * Passes group row listener registration from a blotter to its grouped table model through one
 * shared instance. registerSelectedRows uses the blotter's currently selected group column values,
 * register uses values supplied by the caller, and unregister removes a listener. Each method does
 * nothing when the blotter or its grouped table model is null.
 */
package com.brirador.neuron.client;

import com.brirador.neuron.gui.blotter.BasicBlotter;

import java.util.Set;

import javax.swing.SwingUtilities;

/**   Registers group row listeners with the grouped table model of a blotter
 *    */
public class GroupRowManager {

	private static GroupRowManager instance = new GroupRowManager();

	public static GroupRowManager getInstance() {
		return instance;
	}

	public void registerSelectedRows(final BasicBlotter blotter, final IGroupRowListener groupRowListener){
		// Off the Swing event thread, the same call is queued onto that thread and this call
		// returns at once, so the selection is read only on the event thread.
		if(!SwingUtilities.isEventDispatchThread()){
			SwingUtilities.invokeLater(new Runnable(){

				public void run() {
					registerSelectedRows(blotter, groupRowListener);

				}});
			return;
		}
		if (blotter != null) {
			SelectedRowInfo selectedRowInfo = blotter.getSelectedRowInfo();
			Set<GroupColumnValue> selectedgroupColumnValues = selectedRowInfo.getSelectedgroupColumnValues();
			if(selectedgroupColumnValues!=null && selectedgroupColumnValues.size()>=0) {
				GroupedTableModel groupedTableModel = blotter.getGroupedTableModel();
				if (groupedTableModel!=null) {
					groupedTableModel.register(selectedgroupColumnValues,groupRowListener);
				}
			}
		}
	}

	/**
	 * Unlike registerSelectedRows, this runs on the caller's thread.
	 */
	public void register(Set<GroupColumnValue> groupColumnValues, BasicBlotter blotter,IGroupRowListener groupRowListener) {
		if (blotter != null) {
			GroupedTableModel groupedTableModel = blotter.getGroupedTableModel();
			if (groupedTableModel!=null) {
				groupedTableModel.register(groupColumnValues,groupRowListener);
				
			}
		}
		
	}

	public void unregister(BasicBlotter blotter, IGroupRowListener groupRowListener) {
		if (blotter != null) {
			GroupedTableModel groupedTableModel = blotter.getGroupedTableModel();
			if (groupedTableModel!=null) {
				groupedTableModel.unregister(groupRowListener);
			}
		}
	}
}
