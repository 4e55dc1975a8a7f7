package Sydatro;

import com.brirador.main.AlgorithmManager;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.Quote;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

/**
 * Class for connecting to the SydaTro Exchange, which simulates an exchange.
 */
public class ExchangeProxy extends SydaTroQuotesSubscribe {

	/**
	 * Keyed by symbol. vwaps and volumes hold the running average and size of trades passed to
	 * updateNewTrade; pubVwaps holds the VWAP reported by the feed.
	 */
	protected HashMap vwaps, pubVwaps, volumes;

	private int port = 9990;
	private ExchangeProxy _instance = null;

	private volatile Socket proxySocket = null;
	private PrintWriter outWriter = null;
	private BufferedReader inReader = null;

	private volatile boolean finished = false;
	private Object _symLock;

	public ExchangeProxy(String ip, int p) {
		super(ip, p);
		vwaps = new HashMap();
		pubVwaps = new HashMap();
		volumes = new HashMap();
		_symLock = this; // the lock SydaTroQuotesSubscribe takes for subscribedSymbol
		// The runner thread starts inside the constructor, so it can run before a subclass
		// constructor has finished.
		runExchangeProxy();
	}

	protected void runExchangeProxy() {
		new ExchangeRunner(this).start();
	}

	/**
	 * Inner nested class
	 */
	static class ExchangeRunner extends Thread {
		final ExchangeProxy proxy;

		ExchangeRunner(ExchangeProxy proxy) {
			this.proxy = proxy;
		}

		public void run() {
			try {
				// Reconnects until shutDown sets finished. A failed connect or login waits 60 s
				// before retrying, but a closed connection retries at once.
				while (!proxy.finished) {
					// create socket and in/outreader
					proxy.proxySocket = null;
					proxy.outWriter = null;
					proxy.inReader = null;

					try {

						// use the subscription id as a identifier
						Socket s = new Socket(proxy.ipAddr, proxy.port);
						proxy.proxySocket = s;
						if (proxy.finished) {
							s.close();
							break;
						}
						proxy.outWriter = new PrintWriter(proxy.proxySocket.getOutputStream(), true);
						proxy.inReader = new BufferedReader(new InputStreamReader(proxy.proxySocket
								.getInputStream()));

						String stmp = new StringBuffer("[Exchange DQ, login<name=").append(
								ZConnection.getInstance().getUserProfile().getSubId()).append(
								"> Ready to Connect]").toString();
						System.out.println(stmp);
						// The login line is newline-terminated so the peer can read it as one
						// line.
						proxy.outWriter.write(new StringBuffer(String.valueOf(stmp)).append("\n")
								.toString());
						proxy.outWriter.flush();

						// 
						// Let the system smell good for 2000 ms
						//
						Thread.sleep(2000);

						// The sign-up message goes out only after the login line and the 2 s
						// pause.
						proxy.tellClientsExchangeOpen();

					} catch (UnknownHostException e) {
						System.out.println("Unable to connect");
						Thread.sleep(60000);
						e.printStackTrace();
						continue;
					} catch (Exception e) {
						System.out.println("Cannot get I/O");
						Socket s = proxy.proxySocket;
						if (s != null) {
							try {
								s.close();
							} catch (IOException ce) {
							}
						}
						Thread.sleep(60000);
						e.printStackTrace();
						continue;
					}

					try {
						String message = "";

						System.out.println("=== start to infinite loop reading === ");
						// readLine returns null when the peer closes, and throws when shutDown
						// closes the socket; either way the loop ends. Incoming lines are only
						// logged.
						while ((message = proxy.inReader.readLine()) != null) {
							try {

								System.out.println(new StringBuffer("From SydaTro ").append(message)
										.append(" msg will be ignored").toString());

							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}

					} catch (Exception e) {
						System.out.println("=== connection lost === ");
					}

					System.out.println("Reach here on Exiting.... ");
					proxy.outWriter.close();
					proxy.inReader.close();
					proxy.proxySocket.close();
				}
			} catch (Exception master) {
				master.printStackTrace();
			}
		}
	}

	/**
	 * The parent is shut down first. Closing the socket here unblocks the runner's readLine so its
	 * loop can see finished.
	 */
	public void shutDown() {
		try {
			super.shutDown();

			System.out.println("=== start to shutdown for ExchangeProxy === ");
			finished = true;
			if (outWriter != null) {
				outWriter.close();
			}
			if (inReader != null) {
				inReader.close();
			}
			if (proxySocket != null) {
				proxySocket.close();
			}
			outWriter = null;
			inReader = null;
			proxySocket = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void subscribe(String symbol) {
		super.subscribe(symbol);
		Quote quote = getQuote(symbol);
		if (quote != null) {
			// Volume starts at 0 for each subscribed symbol. A trade message later overwrites it
			// with the feed's figure.
			quote.setVolume(0);
			putQuote(symbol, quote);
		} else {
			System.out.println(new StringBuffer("=== error for null quote == ").append(symbol)
					.toString());
			new Exception().printStackTrace();
		}
	}

	private Quote getQuote(String sym) {
		// All access to subscribedSymbol goes through _symLock.
		synchronized (_symLock) {
			return (Quote) subscribedSymbol.get(sym);
		}
	}

	private void putQuote(String sym, Quote quote) {
		synchronized (_symLock) {
			subscribedSymbol.put(sym, quote);
		}
	}

	/**
	 * contents is comma-separated. A quote carries bid, ask, bidSize and askSize in tokens 2 to 5.
	 * A trade carries last and lastSize in tokens 2 and 3, volume fourth from the end and VWAP
	 * second from the end. Parse errors propagate to the caller.
	 */
	protected synchronized void updateQuote(String msg) {
		String contents = taqContents(msg);
		if (contents == null)
			return;

		String symbol = retrieveTAQSymbol(contents);
		if (symbol == null)
		 return;

		boolean quoteUpdated = false;

		Quote quote = getQuote(symbol);
		if (quote == null) {
			// An unseen symbol is subscribed on the fly.
			subscribe(symbol);
			quote = getQuote(symbol);
		}

		boolean aTrade = isATrade(contents);

		String[] tokens = contents.split(",");
		if (!aTrade) { // handle the quote
			double bid = Double.parseDouble(tokens[2]);
			double ask = Double.parseDouble(tokens[3]);
			int bidSize = Integer.parseInt(tokens[4]);
			int askSize = Integer.parseInt(tokens[5]);

			if (quote.getBid() != bid) {
				quote.setBid(bid);
				quoteUpdated = true;
			}
			if (quote.getAsk() != ask) {
				quote.setAsk(ask);
				quoteUpdated = true;
			}
			if (quote.getAskSize() != askSize) {
				quote.setAskSize(askSize);
				quoteUpdated = true;
			}
			if (quote.getBidSize() != bidSize) {
				quote.setBidSize(bidSize);
				quoteUpdated = true;
			}

			putQuote(symbol, quote);

			//
			// Send simulated exchange request event.
			//
			Object[] obj = new Object[] { quote, "Quote" };
			// The event fires for every quote message, whether or not a field changed.
			AlgorithmManager.fireCustomEvent(SydaTroFeedExchange.REQUEST_EXCHANGE_QUOTE_EVENT, obj);

		} else if (aTrade) { // a trade message
			double last = Double.parseDouble(tokens[2]);
			int lastSize = Integer.parseInt(tokens[3]);

			long volume = Long.parseLong(tokens[tokens.length - 4]);
			double vwap = Double.parseDouble(tokens[tokens.length - 2]);

			if (quote.getLast() != last) {
				quote.setLast(last);
				quoteUpdated = true;
			}
			if (quote.getLastSize() != lastSize) {
				quote.setLastSize(lastSize);
				quoteUpdated = true;
			}

			// Volume is taken from the feed as given, not accumulated.
			quote.setVolume(volume);

			pubVwaps.put(symbol, new Double(vwap));
			publishNewTrade(quote, false);

			// 
			// Send simulated exchange request event.
			// 
			Object[] obj = new Object[] { quote, "Trade" };
			AlgorithmManager.fireCustomEvent(SydaTroFeedExchange.REQUEST_EXCHANGE_QUOTE_EVENT, obj);
		}

	}

	/**
	 * Running volume-weighted price. For example, 100 shares at 10.0 followed by a trade of 200 at
	 * 11.0 gives (1000 + 2200) / 300 = 10.667 over 300 shares. If both sizes are 0 the result is
	 * NaN (0.0/0.0).
	 */
	public synchronized void updateNewTrade(Quote quote, double lastPx, int lastSize) {
		String sym = quote.getSymbol();

		double privVwap = 0.0;

		if (vwaps.get(sym) != null)
			privVwap = ((Double) vwaps.get(sym)).doubleValue();

		int privVol = 0;
		if (volumes.get(sym) != null)
			privVol = ((Integer) volumes.get(sym)).intValue();

		quote.setLast(lastPx);
		quote.setLastSize(lastSize);

		double newVwap = (privVwap * privVol + lastPx * lastSize)
				/ (double) (lastSize + privVol);
		privVol += lastSize;

		vwaps.put(sym, new Double(newVwap));
		volumes.put(sym, new Integer(privVol));
		putQuote(sym, quote);
	}

	/**
	 * The symbol must already be subscribed. A null map stores the quote unchanged. A present BID
	 * needs BIDSIZE, and ASK needs ASKSIZE.
	 */
	public synchronized Quote updateNewQuotesFromExchange(String sym, HashMap hm) {
		Quote quote = getQuote(sym);
		if (hm == null) {
			putQuote(quote.getSymbol(), quote);
			return quote;
		}

		Set keys = hm.keySet();
		if (keys.contains(SydaTroFeedExchange.BID)) {
			double bid = ((Double) hm.get(SydaTroFeedExchange.BID)).doubleValue();
			int bidSize = ((Integer) hm.get(SydaTroFeedExchange.BIDSIZE)).intValue();
			// A better bid replaces the size, an equal bid adds to it, and a worse bid is ignored.
			// Asks follow the same rule in the other direction.
			if (bid >= quote.getBid()) {
				System.out.println(new StringBuffer("== new bid == ").append(bid).append(
						" == new bidSize == ").append(bidSize).append(" curBid = ").append(
						quote.getBid()).append(" curBidSize = ").append(quote.getBidSize())
						.toString());
				if (bid > quote.getBid())
					quote.setBidSize(bidSize);
				else
					quote.setBidSize(quote.getBidSize() + bidSize);

				quote.setBid(bid);
			}
		}
		// ask
		if (keys.contains(SydaTroFeedExchange.ASK)) {
			double ask = ((Double) hm.get(SydaTroFeedExchange.ASK)).doubleValue();
			int askSize = ((Integer) hm.get(SydaTroFeedExchange.ASKSIZE)).intValue();
			if (ask <= quote.getAsk()) {
				System.out.println(new StringBuffer("== new ask == ").append(ask).append(
						" == new askSize == ").append(askSize).append(" curAsk = ").append(
						quote.getAsk()).append(" curAskSize = ").append(quote.getAskSize())
						.toString());
				if (ask < quote.getAsk())
					quote.setAskSize(askSize);
				else
					quote.setAskSize(quote.getAskSize() + askSize);

				quote.setAsk(ask);
			}
		}

		putQuote(quote.getSymbol(), quote);
		return quote;
	}

	public synchronized void publishNewQuote(String sym, boolean mine) {
	}

	/**
	 * Empty here; updateQuote calls it after every feed trade.
	 */
	public synchronized void publishNewTrade(Quote quote, boolean mine) {
	}

	/**
	 * Fields are not zero-padded, so 09:05:03.007 prints as 9:5:3:7.
	 */
	private String timeStmp() {
		Calendar c = Calendar.getInstance();
		StringBuffer sbf = new StringBuffer("");
		sbf.append(c.get(Calendar.HOUR_OF_DAY)).append(":").append(c.get(Calendar.MINUTE)).append(
				":");
		sbf.append(c.get(Calendar.SECOND)).append(":").append(c.get(Calendar.MILLISECOND));
		return sbf.toString();
	}

	/**
	 * Failures are only logged, so the read loop still starts.
	 */
	private void tellClientsExchangeOpen() {
		try {
			FixMessageOut message = new FixMessageOut();
			message.add(FixMessage.FIX_MESSAGE_TYPE, FixMessage.MESSAGE_TYPE_EXCHANGE_SIGN_UP);
			outWriter.write(new StringBuffer(String.valueOf(message.toString())).append("\n")
					.toString());
			outWriter.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
