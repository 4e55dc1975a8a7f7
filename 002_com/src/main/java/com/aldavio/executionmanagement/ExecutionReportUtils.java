package com.aldavio.executionmanagement;

/**
 * States of executions that need a decision: an overfill (more filled than ordered) or a price
 * breach (filled outside the limit) is either processed or not.
 */
public class ExecutionReportUtils {

	public enum OverfillState {
		NONE, PROCESS_OVERFILL, DONOTPROCESS_OVERFILL
	}

	public enum PricebreachState {
		NONE, PROCESS_PRICEBREACH, DONOTPROCESS_PRICEBREACH
	}

	private ExecutionReportUtils() {
	}
}
