/*
 * Carries one target's connection status as an admin event from a source, storing target and
 * integer status and setting the inherited type to 1.
 */
package com.brirador.server;

public class FixAdminConnectionEvent extends FixAdminEvent {
	int status;
	String target;
	
	public FixAdminConnectionEvent(String source, String target, int status) {
		super(source);
		this.target = target;
		this.status = status;
		this.type=1;
	}
	public String getTarget() {
		return target;
	}
	public int getStatus() {
		return status;
	}

}
