/*
 * Instances come only from ok and error. An ok result carries the parsed result and a null error
 * text. An error result carries the text and a null result. Both keep the raw message.
 */
package com.aldavio.message;

/**
 * The outcome of parsing one message received: the message made, or the error.
 */
public class ParsingResult<T> {

	public enum ResultCode {
		OK, WITH_ERROR
	}

	private final ResultCode resultCode;
	private final String rawMessage;
	private final T result;
	private final String errorMessage;

	/**
	 * Private, so every instance has one of the two shapes made by ok and error.
	 */
	private ParsingResult(ResultCode resultCode, String rawMessage, T result, String errorMessage) {
		this.resultCode = resultCode;
		this.rawMessage = rawMessage;
		this.result = result;
		this.errorMessage = errorMessage;
	}

	public static <T> ParsingResult<T> ok(String rawMessage, T result) {
		return new ParsingResult<T>(ResultCode.OK, rawMessage, result, null);
	}

	public static <T> ParsingResult<T> error(String rawMessage, String errorMessage) {
		return new ParsingResult<T>(ResultCode.WITH_ERROR, rawMessage, null, errorMessage);
	}

	public ResultCode getResultCode() {
		return resultCode;
	}

	public String getRawMessage() {
		return rawMessage;
	}

	public T getResult() {
		return result;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
