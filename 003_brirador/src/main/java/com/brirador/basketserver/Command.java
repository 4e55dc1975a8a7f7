package com.brirador.basketserver;

/**
 * One piece of work, run later or elsewhere (a remote call, a reply, an edit).
 */
public interface Command
{
	public void execute() throws Throwable;
}
