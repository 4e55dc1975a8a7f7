package com.aldavio.utils.algorithmscheduler;

/**
 * Told about errors of scheduled algorithm runs.
 */
public interface IErrorHandler {
	void handleErrorMessage(String message);
}
