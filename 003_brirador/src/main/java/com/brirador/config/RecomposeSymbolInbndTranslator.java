package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;

public class RecomposeSymbolInbndTranslator extends AbstractTranslator
{
	public RecomposeSymbolInbndTranslator()
	{
	}

	/**
	 * Returns a copy whose Symbol holds the full symbol with suffix, with SymbolSfx cleared.
	 */
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		Execution orderClone = (Execution) exec.copy();

		orderClone.Symbol = orderClone.getSymbolWithSuffix();
		orderClone.SymbolSfx = "";

		return orderClone;
	}
}
