package com.brirador.basketserver;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.jms.JMSSource;
import com.brirador.utils.properties.PropertyFile;
import com.brirador.zclasses.UserProfile;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Example: the basket server behind its licence check. It runs the steps of
 * ServerStartupProcess.init and startWithoutLoginDialog before and after the two licence checks,
 * without the checks themselves: the login of the server user, its properties, the connections,
 * the protocol driver, the JMS subscriber and the data load (initStartApplication).
 * <p>
 * usage: BasketServerExample, with the server's settings (README): -Dserveruserid=server
 * -Dserverpasswd=server and the user database settings.
 */
public class BasketServerExample {

	public static void main(String[] args) {
		try {
			ServerStartupProcess process = new ServerStartupProcess();
			// the one instance, as getInstance would have made it (the remote calls ask it for status)
			Field singleton = ServerStartupProcess.class.getDeclaredField("singleton");
			singleton.setAccessible(true);
			singleton.set(null, process);

			// before the licence check, as in init and isValidLogin
			if (step(process, "validateUserInfo") == null) {
				System.out.println("Invalid user name and password.");
				System.exit(1);
			}

			// (the licence check is not run)

			step(process, "loadProperties");
			ZConnection zconn = ZConnection.getInstance();
			Field zconnField = ServerStartupProcess.class.getDeclaredField("zconn");
			zconnField.setAccessible(true);
			zconnField.set(process, zconn);
			zconn.setProperties();
			Log.init(PropertyFile.getInstance().getBasketServerLogDir());
			zconn.initialize();
			PropertyFile.getInstance().setIsServer(true);

			// (startWithoutLoginDialog's licence check is not run)

			// after the licence check, as in startWithoutLoginDialog
			String uid = PropertyFile.getInstance().getBasketServerUserID();
			String pwd = PropertyFile.getInstance().getBasketServerPassword();
			zconn.getUserInfo(uid, pwd);
			UserProfile up = zconn.getUserProfile();
			if (up == null || !up.validatePassword(pwd)) {
				System.out.println("Invalid username & passwd");
				System.exit(1);
			}
			JMSSource.setJndiProperties(PropertyFile.getInstance().getProperties());
			JMSSource.setTopicConnectionUserName(up.getSubId());
			zconn.connectServices(uid, pwd);
			zconn.connectDataBase();
			step(process, "initTelnet");
			ServerStartupProcess.setupTradeMonitorHeartbeatListener();
			ServerStartupProcess.setupSystemHealthStatusListener();
			zconn.startConnInitializeTargets(zconn.getTradeStore().getSharedUsers(up.getSubId()), up.getCompId());
			step(process, "initStartApplication");
		} catch (Throwable t) {
			t.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Runs a step of ServerStartupProcess's start (a private method of it).
	 */
	private static Object step(ServerStartupProcess process, String name) throws Throwable {
		Method method = ServerStartupProcess.class.getDeclaredMethod(name);
		method.setAccessible(true);
		try {
			return method.invoke(process);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
