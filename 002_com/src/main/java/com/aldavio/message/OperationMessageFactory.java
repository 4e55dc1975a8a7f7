package com.aldavio.message;

/**
 * Builds the operation messages of the socket connection.
 */
public class OperationMessageFactory {

	private OperationMessageFactory() {
	}

	/**
	 * Asks for the status of the live orders of the sender (49) at the destination (100).
	 */
	public static OperationMessage createOrderStatusRequestMessage(String senderCompId, String destination) {
		FixMessage data = new FixMessage();
		data.setString(49, senderCompId);
		data.setString(100, destination);
		return new OperationMessage(OperationType.OrderStatusRequest, data);
	}

	/**
	 * Asks for the positions of customer (1), account (2), strategy (3) and symbol (4); "*"
	 * matches any.
	 */
	public static OperationMessage createPositionRequestMessage(String customer, String account, String strategy,
			String symbol) {
		FixMessage data = new FixMessage();
		data.setString(1, customer);
		data.setString(2, account);
		data.setString(3, strategy);
		data.setString(4, symbol);
		return new OperationMessage(OperationType.PositionRequest, data);
	}

	/**
	 * Asks for all positions.
	 */
	public static OperationMessage createPositionRequestMessage() {
		return new OperationMessage(OperationType.PositionRequest, new FixMessage());
	}
}
