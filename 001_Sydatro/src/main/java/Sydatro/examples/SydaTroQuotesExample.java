package Sydatro.examples;

import Sydatro.ExchangeProxy;
import Sydatro.SydaTroQuotesSubscribe;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.zclasses.UserProfile;

/**
 * Example: logs the user in through the user database, starts a QuoteEventAlgorithm, subscribes the
 * symbols on a SydaTro feed server and lets the algorithm print the quotes that arrive, for the given
 * number of seconds. "feed" uses SydaTroQuotesSubscribe (event SIMULATOR_SYDATRO_QUOTE_EVENT),
 * "exchange" uses ExchangeProxy (event GIVE_EXCHANGE_QUOTE; its exchange connection goes to port 9990).
 * <p>
 * usage: SydaTroQuotesExample feed|exchange user password host port seconds symbol...
 * with the user database settings (UserSession, UserDBDriver, UserDB, UserDBUsr, UserDBPwd) as system
 * properties.
 */
public class SydaTroQuotesExample {

	public static void main(String[] args) throws Exception {
		if (args.length < 7) {
			System.err.println("usage: SydaTroQuotesExample feed|exchange user password host port seconds symbol...");
			System.exit(1);
		}
		UserProfile profile = UserProfile.getUserProfile(args[1]);
		if (profile == null || !profile.validatePassword(args[2])) {
			System.err.println("Invalid username & passwd");
			System.exit(1);
		}
		ZConnection zconn = ZConnection.getInstance();
		zconn.initialize();
		zconn.getUserInfo(args[1], args[2]);

		QuoteEventAlgorithm algorithm = new QuoteEventAlgorithm();
		algorithm.setAlgorithmName("QuoteEventAlgorithm");
		algorithm.setZConnection(zconn);
		algorithm.startAlgorithm();

		String host = args[3];
		int port = Integer.parseInt(args[4]);
		SydaTroQuotesSubscribe client;
		if (args[0].equals("exchange"))
			client = new ExchangeProxy(host, port);
		else
			client = new SydaTroQuotesSubscribe(host, port) {
			};
		for (int i = 6; i < args.length; i++)
			client.subscribe(args[i]);

		Thread.sleep(Long.parseLong(args[5]) * 1000);
		client.shutDown();
		algorithm.stopAlgorithm();
		System.exit(0);
	}
}
