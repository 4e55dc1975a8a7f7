/*
 * A text-only blotter column that shows, for each ticket row, the kill switch cancel status
 * supplied by the cancel progress singleton. It is neither numeric nor summable, and both numeric
 * getters return 0.0. Both text getters cast the row data to Ticket, and any failure, including a
 * failed cast, is logged and shown as "ERROR".
 */
package com.aldavio.killswitch.data;

import com.brirador.base.IPTSData;
import com.brirador.base.Ticket;
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.customcolumn.CustomColumnUtil;
import com.aldavio.killswitch.utils.CancelProgressUtil;

import java.util.HashMap;
import java.util.Map;

public class StatusColumn implements ICustomColumn {

	private boolean loaded = false;
	private int columnNo;
	/**
	 * The launcher looks for a column under this default name to avoid adding the column twice, so
	 * a name changed through setColumnName would no longer match that check.
	 */
	private String columnName = "KillSwitchStatus";

	public StatusColumn() {
	}

	public boolean isNumber() {
		return false;
	}

	public boolean isSummable() {
		return false;
	}

	public String getColumnName() {
		return this.columnName;
	}

	public double getDoubleValue(IPTSData iptsData) {
		return 0.0;
	}

	public double getDoubleValue(IPTSData iptsData, HashMap map) {
		return 0.0;
	}

	public String getValue(IPTSData iptsData) {
		Map map = null;
		try {
			Ticket ticket = (Ticket) iptsData;
			return CancelProgressUtil.getInstance().getStatus(ticket);
		} catch (Throwable throwable) {
			CustomColumnUtil.logColumnError(this, throwable);
			return "ERROR";
		}
	}

	/**
	 * The map argument is ignored, so the result is the same as the one-argument form.
	 */
	public String getValue(IPTSData iptsData, HashMap map) {
		try {
			Ticket ticket = (Ticket) iptsData;
			return CancelProgressUtil.getInstance().getStatus(ticket);
		} catch (Throwable throwable) {
			CustomColumnUtil.logColumnError(this, throwable);
			return "ERROR";
		}
	}

	public boolean isLoaded(){
		return loaded;
	}
	
	public void setColumnNo(int n) {
		this.columnNo = n;
	}

	public int getColumnNo() {
		return columnNo;
	}

	public void setColumnName(String colName) {
		this.columnName = colName;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
}
