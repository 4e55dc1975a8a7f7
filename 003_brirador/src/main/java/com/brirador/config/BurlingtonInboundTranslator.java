package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;

public class BurlingtonInboundTranslator extends AbstractTranslator {
	public TicketMessage setExecutionSpecificData (Execution execution) throws Exception {
		// A StopPx of zero or below, e.g. -1.0, becomes NaN. A NaN input fails the test and stays
		// NaN.
		if (execution.StopPx <= 0.0) {
			execution.StopPx = java.lang.Double.NaN;
		}
		return execution;
	}
}
