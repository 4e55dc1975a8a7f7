package com.brirador.neuron.gui;

import com.brirador.message.Execution;

/**
 * Callback for code that must react when an execution's dialog closes.
 */
public interface ExecutionEventListener {

	//when a execution dialog is dismissed
	public void dialogExecutionDismissed(Execution e);
	
}
