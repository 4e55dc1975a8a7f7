/*
 * Lets a logged-in user replace every reference to one IP address with another in the
 * configuration, through replication.jsp. processRequest follows the same pattern as
 * PasswordServlet: login check, load the session ConfigUtil and a session-held ReplicationBean,
 * fill it through the inherited mapRequest with the "replicationBean." prefix, then dispatch on
 * the action. It forwards to the JSP with the updated status. The instance fields are set per
 * request inside the synchronized processRequest.
 */
package com.brirador.web.servlet.config;

import com.brirador.utils.properties.ConfigUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ReplicationServlet extends AbstractConfigServlet {

	public static final String KEY_REPBEAN = "replicationBean";

	private static final String FORWARD_URL = "replication.jsp";

	private ConfigUtil configUtil;
	private ReplicationBean replicationBean;

	protected synchronized void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		if (!validateUser(request, "indigo") && !validateUser(request, "aldavio")) {
			try {
				LoginServlet.redirectToLogin(request, response);
			} catch (Throwable t2) {
				t2.printStackTrace();
				LoginServlet.createErrorHTML(t2, response.getWriter());
			}
			return;
		}
		configUtil = getConfigUtil(request);
		replicationBean = getReplicationBean(request);
		try {
			mapRequest(request, replicationBean, "replicationBean.");
			String action = replicationBean.getAction();
			if ("Logout".equals(action)) {
				LoginServlet.redirectToLogin(request, response);
				return;
			} else if ("Menu".equals(action)) {
				MenuServlet.redirectToMenu(request, response);
				return;
			} else if ("Update IPs".equals(action)) {
				processUpdateIPs();
			} else {
				// Any action other than the three named ones resets the status to none, passing
				// along the IPs already in the bean.
				processDefaultAction(replicationBean.getOldIP(),replicationBean.getNewIP());
			}
		} catch (Throwable t) {
			// Any throwable, including one from findreplaceConfig, is shown as status 1 with its
			// message.
			replicationBean.setStatus(1);
			replicationBean.setStatusString(t.getMessage());
		}
		replicationBean.setAction(ReplicationBean.ACTION_NONE);
		request.getRequestDispatcher(FORWARD_URL).forward(request, response);
	}

	private void processUpdateIPs() throws Throwable {
		String oldIP = replicationBean.getOldIP();
		String newIP = replicationBean.getNewIP();
		// Both IPs must be non-null and non-empty. They are not trimmed, so " " passes. Only then
		// is findreplaceConfig called, giving status 2; otherwise status 3 is set with a prompt to
		// fill both values.
		boolean validate = (newIP != null && oldIP != null && !newIP.equals("") && !oldIP.equals("")) ? true : false;
			if(validate){
				configUtil.findreplaceConfig(oldIP, newIP);
				replicationBean.setStatus(2);
				replicationBean.setStatusString(new StringBuffer().append("All references to ").append(oldIP).append(" have been changed to ").append(newIP).toString());
				processView(oldIP,newIP);
			} else {
				replicationBean.setStatus(3);
				replicationBean.setStatusString("Make sure values have a value");
				processView(oldIP,newIP);
			}
	}

	private void processView(String oldIP,String newIP ) throws Throwable {
	}

	private void processDefaultAction(String oldIP,String newIP) throws Throwable {
		replicationBean.setStatus(0);
		replicationBean.setStatusString(AbstractConfigBean.STATUSMSG_NONE);
		processView(oldIP,newIP);
	}


	/**
	 * Reuses the session's bean so the entered IPs persist across requests. A missing attribute,
	 * or one of another type, is replaced with a new bean.
	 */
	private static ReplicationBean getReplicationBean(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		Object beanObj = session.getAttribute(KEY_REPBEAN);
		ReplicationBean bean;
		if (beanObj instanceof ReplicationBean) {
			bean = (ReplicationBean)beanObj;
		} else {
			bean = new ReplicationBean();
			session.setAttribute(KEY_REPBEAN, bean);
		}
		return bean;
	}

	private static ConfigUtil getConfigUtil(HttpServletRequest request) {
		return (ConfigUtil)request.getSession(false).getAttribute("config_util");
	}
}
