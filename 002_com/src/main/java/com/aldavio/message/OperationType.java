package com.aldavio.message;

/**
 * The operations of the socket connection besides FIX orders.
 */
public enum OperationType {
	/** asks for the status of the live orders */
	OrderStatusRequest,
	/** asks for positions, all or those matching customer, account, strategy and symbol */
	PositionRequest,
	/** the positions: a list under field 9, each entry with customer (1), account (2),
	 *  strategy (3), symbol (4), open position (5) and price (6), current position (7) and
	 *  price (8) */
	PositionResponse
}
