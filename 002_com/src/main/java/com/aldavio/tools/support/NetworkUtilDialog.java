/*
 * Measures TCP connect times to the configured basket servers and shows one result line per host
 * in a read-only text area. displayGUI reads the hosts and the port, then a SwingWorker runs test
 * for each trimmed host and done shows the collected text. test makes ATTEMPTS connections and
 * reports min, average and max in milliseconds.
 */
package com.aldavio.tools.support;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.utils.properties.PropertyFile;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Network speed test: connects a few times to each basket server (BasketServer_HOST,
 * BasketServer_PORT) and shows the shortest, average and longest connection time.
 */
public class NetworkUtilDialog {
	private static final String TITLE = "Network Test";
	private static final int ATTEMPTS = 5;
	private static final int TIMEOUT_MILLIS = 5000;

	private NetworkUtilDialog() {
	}

	public static void displayGUI() {
		final String[] hosts = PropertyFile.getInstance().getBasketServerHosts();
		final int port = PropertyFile.getInstance().getBasketServerPort(2150);
		// doInBackground runs off the event thread, so connects of up to five seconds each do not
		// freeze the GUI; done runs on the event thread, where the dialog is built.
		new SwingWorker<String, Void>() {
			protected String doInBackground() {
				StringBuffer sb = new StringBuffer();
				for (String host : hosts) {
					sb.append(test(host.trim(), port)).append("\n");
				}
				return sb.toString();
			}

			protected void done() {
				String result;
				try {
					// get rethrows any failure of doInBackground, and its message is shown
					// instead.
					result = get();
				} catch (Exception e) {
					result = "Network test failed: " + e.getMessage();
				}
				// One row per host plus one, capped at ten; for example, 3 hosts give 4 rows, and
				// longer results scroll.
				JTextArea text = new JTextArea(result, Math.min(10, hosts.length + 1), 60);
				text.setEditable(false);
				MultiMonitorOptionPane.showMessageDialog(MainPTSFrame.getInstance(), new JScrollPane(text), TITLE,
						JOptionPane.INFORMATION_MESSAGE);
			}
		}.execute();
	}

	private static String test(String host, int port) {
		long min = Long.MAX_VALUE;
		long max = 0;
		long total = 0;
		for (int i = 0; i < ATTEMPTS; i++) {
			long start = System.nanoTime();
			Socket socket = new Socket();
			try {
				socket.connect(new InetSocketAddress(host, port), TIMEOUT_MILLIS);
			} catch (Exception e) {
				// The first failed attempt ends the test for that host, so the times of earlier
				// successful attempts are not reported.
				return host + ":" + port + " unreachable: " + e.getMessage();
			} finally {
				try {
					socket.close();
				} catch (Exception e) {
					// nothing to do
				}
			}
			// The span includes closing the socket, because it ends after the finally block.
			// Nanoseconds are truncated to whole milliseconds, so 2,700,000 ns counts as 2.
			long millis = (System.nanoTime() - start) / 1000000;
			min = Math.min(min, millis);
			max = Math.max(max, millis);
			total += millis;
		}
		// The average uses integer division; a total of 12 ms over 5 attempts shows as 2.
		return host + ":" + port + " connect time ms: min " + min + ", avg " + (total / ATTEMPTS) + ", max " + max;
	}
}
