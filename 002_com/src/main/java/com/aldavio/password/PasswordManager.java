package com.aldavio.password;

import com.brirador.utils.Log;
import com.brirador.utils.properties.ConfigUtil;
import com.brirador.utils.properties.ConfigUtilFactory;
import com.aldavio.clientstartup.AldavioPasswordService;
import com.aldavio.clientstartup.PMProperty;
import com.aldavio.clientstartup.PMStatusMessage;
import com.aldavio.clientstartup.Profile;
import com.aldavio.configuration.ConfigManagerFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Password manager on the user database (ConfigUtil): users are found by id or sub id. The stored
 * password is the password itself, as the user administration (UserServlet, PasswordServlet) and
 * the other logins (UserProfile.validatePassword) have it; callers hand in the
 * AldavioPasswordService hash of the user's id (sub id for a login, user id for a change) followed
 * by the password, which is compared with the same hash of the stored password. New passwords must
 * follow the user's rules (ConfigDesPMPropertySource) and are stored as they are.
 */
public class PasswordManager implements IPasswordManager {
	private static final String CLASS_NAME = PasswordManager.class.getName();
	private static final String INVALID_USER_PASSWORD = "Invalid user name or password.";
	private static final PasswordManager INSTANCE = new PasswordManager();

	private final ConfigDesPMPropertySource propertySource = new ConfigDesPMPropertySource();

	private PasswordManager() {
	}

	public static PasswordManager getInstance() {
		return INSTANCE;
	}

	private static ConfigUtil configUtil() throws Exception {
		try {
			return ConfigUtil.getDefaultInstance();
		} catch (Exception e) {
			throw e;
		} catch (Throwable t) {
			throw new Exception(t);
		}
	}

	private static ConfigUtil.UserBean findUser(String id, boolean bySubId) throws Exception {
		ConfigUtil util = configUtil();
		try {
			for (String userId : util.getUsers()) {
				ConfigUtil.UserBean bean = util.getUser(userId);
				String key = bySubId ? bean.getSubID() : bean.getUserID();
				if (id != null && id.equals(key)) {
					return bean;
				}
			}
		} catch (Exception e) {
			throw e;
		} catch (Throwable t) {
			throw new Exception(t);
		}
		return null;
	}

	public ValidateUserResultHolder validateUserWithoutPM(String subId, String hashedPassword) throws Exception {
		ConfigUtil.UserBean bean = findUser(subId, true);
		if (bean == null || bean.getPassword() == null
				|| !AldavioPasswordService.hashAndHex(bean.getSubID() + bean.getPassword()).equals(hashedPassword)) {
			Log.notice(CLASS_NAME, "validateUserWithoutPM", "Login refused for " + subId);
			return new ValidateUserResultHolder(null,
					new PMStatusMessage(PMStatusMessage.PMStatusCode.INVALID_USER_PASSWORD, INVALID_USER_PASSWORD));
		}
		Profile profile = new Profile();
		profile.setUserId(bean.getUserID());
		profile.setSubId(bean.getSubID());
		profile.setCompId(bean.getCompID());
		profile.setFirstName(bean.getFirstName());
		profile.setLastName(bean.getLastName());
		// the user's password management settings, read by user id as changePassword reads them
		PMProperty property = propertySource.getPMProperty(bean.getUserID());
		profile.setPasswordManagementEnabled(ConfigManagerFactory.getInstance().getConfigManager()
				.loadEffectiveConfig(bean.getUserID(), ConfigDesPMPropertySource.CONFIG_PATH).hasChildren());
		profile.setPasswordValidAlways(property.getPasswordValidDays() <= 0);
		// whole days since the stored change; with none stored (never changed here) counted from today
		Object changed = ConfigUtilFactory.getInstance().loadObject(bean.getUserID(), "password.management", "PasswordChangeDate");
		long days = changed instanceof Date ? (System.currentTimeMillis() - ((Date) changed).getTime()) / 86400000L : 0;
		profile.setPasswordExpirationDaysRemaining(property.getPasswordValidDays() - (int) days);
		return new ValidateUserResultHolder(profile, new PMStatusMessage(PMStatusMessage.PMStatusCode.VALID_USER, ""));
	}

	public PMStatusMessage changePassword(String userId, String hashedOldPassword, String newPassword) throws Exception {
		try {
			ConfigUtil.UserBean bean = findUser(userId, false);
			if (bean == null || bean.getPassword() == null
					|| !AldavioPasswordService.hashAndHex(bean.getUserID() + bean.getPassword()).equals(hashedOldPassword)) {
				return new PMStatusMessage(PMStatusMessage.PMStatusCode.INVALID_USER_PASSWORD, INVALID_USER_PASSWORD);
			}
			PMProperty property = propertySource.getPMProperty(userId);
			if (newPassword == null || !property.getPasswordLength().isValid(newPassword)
					|| !property.getPasswordFormat().isValid(newPassword)) {
				return new PMStatusMessage(PMStatusMessage.PMStatusCode.CHANGE_PASSWORD_ERROR,
						"The new password does not follow the password rules: " + getRules(property));
			}
			if (newPassword.equals(bean.getPassword())) {
				return new PMStatusMessage(PMStatusMessage.PMStatusCode.CHANGE_PASSWORD_ERROR,
						"The new password must differ from the old one.");
			}
			bean.setPassword(newPassword);
			bean.setConfirmPassword(newPassword);
			try {
				// the user exists, so the store replaces it (answering false: not created); a failure throws
				configUtil().createReplaceUser(bean);
			} catch (Exception e) {
				throw e;
			} catch (Throwable t) {
				throw new Exception(t);
			}
			ConfigUtilFactory.getInstance().saveObject(userId, "password.management", "PasswordChangeDate", new Date());
			Log.notice(CLASS_NAME, "changePassword", "Password changed for " + userId);
			return new PMStatusMessage(PMStatusMessage.PMStatusCode.CHANGE_PASSWORD_SUCCESSFUL, "Password changed.");
		} catch (Exception e) {
			Log.error(CLASS_NAME, "changePassword", e);
			return new PMStatusMessage(PMStatusMessage.PMStatusCode.CHANGE_PASSWORD_EXCEPTION,
					"Error while changing the password: " + e.getMessage());
		}
	}

	private static List<String> getRules(PMProperty property) {
		List<String> rules = new ArrayList<String>();
		rules.add(property.getPasswordLength().toString());
		rules.addAll(property.getPasswordFormat().getRules());
		return rules;
	}

	public List<String> getPasswordRules(String userId) throws Exception {
		return getRules(propertySource.getPMProperty(userId));
	}

	public void updateActiveDate(String userId) throws Exception {
		ConfigUtilFactory.getInstance().saveObject(userId, "password.management", "LastActiveDate", new Date());
	}
}
