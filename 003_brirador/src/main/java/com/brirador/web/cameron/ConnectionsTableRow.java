/*
 * One row of the connections table, plus three parallel arrays that tell WebTableModel how to show
 * a row: a header, a property name and a display type per column, all at the same index.
 */
package com.brirador.web.cameron;

public class ConnectionsTableRow {
	/**
	 * Order matches the column indexes of the s_stats data that ConnectionsServlet copies into a
	 * row.
	 */
	public static final String[] COLUMN_NAMES = new String[] {
	    "Session",
	    "TargetCompId",
	    "SenderCompId",
	    "Status",
	    "Blocked",
	    "InSeqNo",
	    "OutSeqNo",
	};

	/**
	 * Each entry names a property of this class through its getter, such as sessionNumber for
	 * getSessionNumber; renaming a field requires changing its entry.
	 */
	public static final String[] FIELD_NAMES = new String[] {
	    "sessionNumber",
	    "targetCompId",
	    "senderCompId",
	    "status",
	    "blocked",
	    "inSeqNo",
	    "outSeqNo",
	};

	/**
	 * Status is SOLID because its value is a SolidField, not a String; the session column alone is
	 * STRONG.
	 */
	public static final Integer[] COLUMN_TYPES = new Integer[] {
	    WebTableModel.STRONG,
	    WebTableModel.NORMAL,
	    WebTableModel.NORMAL,
	    WebTableModel.SOLID,
	    WebTableModel.NORMAL,
	    WebTableModel.NORMAL,
	    WebTableModel.NORMAL,
	};
	private String sessionNumber;
	private String targetCompId;
	private String senderCompId;
	private SolidField status;
	private String blocked;
	private String inSeqNo;
	private String outSeqNo;

	public String getBlocked() {
		return blocked;
	}

	public void setBlocked(String blocked) {
		this.blocked = blocked;
	}

	public String getInSeqNo() {
		return inSeqNo;
	}

	public void setInSeqNo(String inSeqNo) {
		this.inSeqNo = inSeqNo;
	}

	public String getOutSeqNo() {
		return outSeqNo;
	}

	public void setOutSeqNo(String outSeqNo) {
		this.outSeqNo = outSeqNo;
	}

	public String getSenderCompId() {
		return senderCompId;
	}

	public void setSenderCompId(String senderCompId) {
		this.senderCompId = senderCompId;
	}

	public String getSessionNumber() {
		return sessionNumber;
	}

	public void setSessionNumber(String sessionNumber) {
		this.sessionNumber = sessionNumber;
	}

	public SolidField getStatus() {
		return status;
	}

	public void setStatus(SolidField status) {
		this.status = status;
	}

	public String getTargetCompId() {
		return targetCompId;
	}

	public void setTargetCompId(String targetCompId) {
		this.targetCompId = targetCompId;
	}
}
