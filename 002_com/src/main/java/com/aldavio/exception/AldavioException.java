package com.aldavio.exception;

/**
 * Base of the exceptions raised with one of the error enums (BasketError, TicketError, ...): the
 * exception message is the error's template filled with the replacements, and getErrorCode() tells
 * which error it was. Unchecked: the client's generated filters call GuiMediator's custom column
 * lookups, which throw ColumnNotFoundException, without catching it.
 */
public class AldavioException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final ErrorMessage errorMessage;
	private final Object[] replacements;

	public AldavioException(ErrorMessage errorMessage, Object... replacements) {
		super(errorMessage.format(replacements));
		this.errorMessage = errorMessage;
		this.replacements = replacements;
	}

	public AldavioException(ErrorMessage errorMessage, Throwable cause, Object... replacements) {
		super(errorMessage.format(replacements), cause);
		this.errorMessage = errorMessage;
		this.replacements = replacements;
	}

	public int getErrorCode() {
		return errorMessage.getCode();
	}

	public ErrorMessage getErrorMessage() {
		return errorMessage;
	}

	public Object[] getReplacements() {
		return replacements;
	}
}
