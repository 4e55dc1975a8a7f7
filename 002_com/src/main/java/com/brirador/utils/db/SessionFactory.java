package com.brirador.utils.db;

import com.brirador.utils.IDataSource;
import com.brirador.utils.Log;
import com.brirador.utils.properties.ConfigUtil;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.UserJDBCSession;
import com.aldavio.clientstartup.BasketServerDescriptor;

import java.util.List;
import java.util.Properties;

/**
 * The client's sessions with the user data, opened at start-up for the basket servers the user
 * logged in with: the user session (the user database, IDataSource, which completes the user's
 * profile) and the login session (the user administration store, ConfigUtil, that the password
 * manager checks logins against). Both are reached through the login settings the client is
 * started with, the system properties UserDBDriver, UserDB, UserDBUsr and UserDBPwd.
 */
public final class SessionFactory {
	private static final String CLASS_NAME = SessionFactory.class.getName();
	private static final String[] LOGIN_SETTINGS = { "UserDBDriver", "UserDB", "UserDBUsr", "UserDBPwd" };

	private static IDataSource userSession;

	private SessionFactory() {
	}

	public static synchronized void initUserSession(List<BasketServerDescriptor> basketServers) throws Exception {
		Log.notice(CLASS_NAME, "initUserSession", "Opening the user session for basket servers " + basketServers);
		Properties loginSettings = new Properties();
		for (String key : LOGIN_SETTINGS) {
			String value = System.getProperty(key);
			if (value != null) {
				loginSettings.put(key, value);
			}
		}
		PropertyFile.getInstance().init(loginSettings);
		userSession = new UserJDBCSession();
	}

	public static synchronized void initLoginSession(List<BasketServerDescriptor> basketServers) throws Exception {
		Log.notice(CLASS_NAME, "initLoginSession", "Opening the login session for basket servers " + basketServers);
		try {
			ConfigUtil.getDefaultInstance();
		} catch (Exception e) {
			throw e;
		} catch (Throwable t) {
			throw new Exception(t);
		}
	}

	/**
	 * The user session; null before initUserSession.
	 */
	public static synchronized IDataSource getUserSession() {
		return userSession;
	}
}
