/*
 * Lets a logged-in user change a user's password through password.jsp. processRequest checks the
 * login, then loads the session's ConfigUtil and a session-held PasswordBean. It has the inherited
 * mapRequest fill the bean using the "passwordBean." prefix and dispatches on the bean's action.
 * Helpers read and write the configUtil and passwordBean instance fields set at the start of each
 * request. The method is synchronized, so one request at a time uses them. Status 0 means no
 * message, 1 a thrown error, 2 success and 3 a validation failure.
 */
package com.brirador.web.servlet.config;

import com.brirador.utils.properties.ConfigUtil;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class PasswordServlet extends AbstractConfigServlet {

	public static final String KEY_PWBEAN = "passwordBean";

	private static final String FORWARD_URL = "password.jsp";

	private static final int PW_MIN_LENGTH = 6;

	private ConfigUtil configUtil;
	private PasswordBean passwordBean;

	/**
	 * Logout and Menu redirect and return without forwarding. Every other path ends by forwarding
	 * to the JSP with the updated bean.
	 */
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
		passwordBean = getPasswordBean(request);
		try {
			mapRequest(request, passwordBean, "passwordBean.");
			String action = passwordBean.getAction();
			if ("Logout".equals(action)) {
				LoginServlet.redirectToLogin(request, response);
				return;
			} else if ("Menu".equals(action)) {
				MenuServlet.redirectToMenu(request, response);
				return;
			} else if ("Update Password".equals(action)) {
				processUpdatePassword();
			} else {
				processDefaultAction();
			}
		} catch (Throwable t) {
			// Any throwable from the actions, including the password update, is shown as status 1
			// with its message.
			passwordBean.setStatus(1);
			passwordBean.setStatusString(t.getMessage());
		}
		// The action is reset before the JSP renders, so the bean kept in the session no longer
		// holds the action just processed.
		passwordBean.setAction(PasswordBean.ACTION_NONE);
		request.getRequestDispatcher(FORWARD_URL).forward(request, response);
	}

	/**
	 * Checks run in order: confirmation match, then minimum length, then the update through
	 * ConfigUtil. Each validation failure sets status 3 and still refreshes the user list. The old
	 * password is passed through unchecked here.
	 */
	private void processUpdatePassword() throws Throwable {
		String oldPassword = passwordBean.getOldPassword();
		String newPassword = passwordBean.getNewPassword();
		String confirmPassword = passwordBean.getConfirmPassword();
		String userID = passwordBean.getSelectedUserID();

		if (!newPassword.equals(confirmPassword)) {
			passwordBean.setStatus(3);
			passwordBean.setStatusString("Password confirmation does not match.");
			processView();
			return;
		}

		String error = verifyPassword(newPassword);
		if (error != null) {
			passwordBean.setStatus(3);
			passwordBean.setStatusString(error);
			processView();
			return;
		}

		configUtil.updateUserPassword(userID, oldPassword, newPassword);
		passwordBean.setStatus(2);
		// For example, updating user "ops" gives status 2 and "Password changed for user ops.".
		passwordBean.setStatusString(new StringBuffer().append("Password changed for user ").append(userID).append(".").toString());
		processView();
	}

	/**
	 * IDs are sorted case-insensitively, for example ["bob", "Alice"] becomes ["Alice", "bob"],
	 * and the first is preselected when none is chosen. An empty list makes userIDs[0] throw,
	 * which processRequest reports as status 1.
	 */
	private void processView() throws Throwable {
		String[] userIDs = configUtil.getUserIDs();
		Arrays.sort(userIDs, String.CASE_INSENSITIVE_ORDER);
		passwordBean.setUserIDs(userIDs);
		if (passwordBean.getSelectedUserID() == null) {
			passwordBean.setSelectedUserID(userIDs[0]);
		}
	}

	private void processDefaultAction() throws Throwable {
		passwordBean.setStatus(0);
		passwordBean.setStatusString(AbstractConfigBean.STATUSMSG_NONE);
		processView();
	}

	/**
	 * Returns an error message, or null when valid. For example, "abc12" (length 5) is rejected
	 * and "abc123" passes. The message repeats the number 6 separately from PW_MIN_LENGTH.
	 */
	private static String verifyPassword(String password) {
		if (password == null || password.length() < PW_MIN_LENGTH) {
			return "Password must contain at least 6 characters.";
		}
		return null;
	}

	/**
	 * Reuses the session's bean so the selection and user list persist across requests. A missing
	 * attribute, or one of another type, is replaced with a new bean.
	 */
	private static PasswordBean getPasswordBean(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		Object beanObj = session.getAttribute(KEY_PWBEAN);
		PasswordBean bean;
		if (beanObj instanceof PasswordBean) {
			bean = (PasswordBean)beanObj;
		} else {
			bean = new PasswordBean();
			session.setAttribute(KEY_PWBEAN, bean);
		}
		return bean;
	}

	private static ConfigUtil getConfigUtil(HttpServletRequest request) {
		return (ConfigUtil)request.getSession(false).getAttribute("config_util");
	}

}
