package com.brirador.web.servlet.config;

/**
 * Change IPs: ReplicationServlet maps the posted fields (prefix
 * "replicationBean.") to this bean and replication.jsp renders it. Every
 * reference to the old IP in the configuration is replaced by the new IP.
 */
public class ReplicationBean extends AbstractConfigBean {

    private static final String FORM_ACTION = "/aldavio/config/replication";
    private static final String TITLE_BASE = "Change IPs";

    private int status;
    private String statusString;

    private String oldIP;
    private String newIP;

    public ReplicationBean() {
	super();
	setAction(ACTION_NONE);
	status = STATUS_NONE;
	statusString = STATUSMSG_NONE;
    }

    public String getFormAction() {
	return FORM_ACTION;
    }

    public String getTitle() {
	return TITLE_BASE;
    }

    public int getStatus() {
	return status;
    }

    public void setStatus(int status) {
	this.status = status;
    }

    public String getStatusString() {
	return statusString;
    }

    public void setStatusString(String statusString) {
	this.statusString = statusString;
    }

    public String getOldIP() {
	return oldIP;
    }

    public void setOldIP(String oldIP) {
	this.oldIP = oldIP;
    }

    public String getNewIP() {
	return newIP;
    }

    public void setNewIP(String newIP) {
	this.newIP = newIP;
    }
}
