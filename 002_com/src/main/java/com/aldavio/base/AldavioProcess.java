package com.aldavio.base;

/**
 * Tells which kind of process this JVM is (client, server, ...); set once at start-up.
 */
public class AldavioProcess {
	private static final AldavioProcess INSTANCE = new AldavioProcess();

	public enum ProcessCode {
		CLIENT, SERVER, UNKNOWN
	}

	private volatile ProcessCode processCode = ProcessCode.UNKNOWN;

	private AldavioProcess() {
	}

	public static AldavioProcess getInstance() {
		return INSTANCE;
	}

	public ProcessCode getProcessCode() {
		return processCode;
	}

	public void setProcessCode(ProcessCode processCode) {
		this.processCode = processCode;
	}

	public boolean isClient() {
		return processCode == ProcessCode.CLIENT;
	}
}
