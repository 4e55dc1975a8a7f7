package com.aldavio.killswitch.view.filters;

import com.brirador.base.Ticket;
import com.brirador.utils.ICustomFilter;
import com.aldavio.killswitch.utils.CancelProgressUtil;
import com.brirador.utils.Log;

public class CancelProgressViewFilter implements ICustomFilter {

	public CancelProgressViewFilter() {
		super();
	}

	@Override
	public short getRowType() {
		return 20;
	}

	@Override
	public boolean processCode(Object o) {

		// Any exception, including a non-Ticket argument, is caught so the row is reported as
		// not pending; lookup failures for a Ticket are logged.
		try {
			Ticket t = (Ticket) o;
			return CancelProgressUtil.getInstance().isCancelPending(t);
		} catch (Exception e) {
			// not a ticket or lookup failed: treat as not pending
			if (o instanceof Ticket) {
				Log.warning("CancelProgressViewFilter", "processCode", "Pending-cancel lookup failed", e);
			}
		}

		return false;
	}

	@Override
	public String getFormula() {
		// Text form of the check processCode makes; keep the two in step.
		return "com.aldavio.killswitch.utils.CancelProgressUtil.getInstance().isCancelPending(ticket)";
	}
}
