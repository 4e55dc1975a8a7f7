package com.aldavio.killswitch.data;

/**
 * Whether the client may send new outbound orders: TRADING until the kill switch halts them.
 */
public enum KillSwitchStatus {

	TRADING(true), HALTED(false);

	private final boolean allowOutboundActivity;

	private KillSwitchStatus(boolean allowOutboundActivity) {
		this.allowOutboundActivity = allowOutboundActivity;
	}

	public boolean allowOutboundActitivity() {
		return allowOutboundActivity;
	}
}
