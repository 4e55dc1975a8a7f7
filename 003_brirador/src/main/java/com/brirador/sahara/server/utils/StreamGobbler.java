/*
 * Drains one stream of a child process on its own thread, reading it line by line until it ends.
 * When built with a pattern, it sets a flag if any line's first capture group equals the expected
 * string. Callers should read that flag only after join(), so that the whole stream has been read.
 */
package com.brirador.sahara.server.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class StreamGobbler extends Thread {
	private InputStream is;
	private Pattern pattern;
	private String group1;
	private boolean matchFound;

	StreamGobbler(InputStream is) {
		this(is, null, null);
	}

	StreamGobbler(InputStream is, Pattern pattern, String group1) {
		this.is = is;
		this.pattern = pattern;
		this.group1 = group1;
		this.matchFound = false;
	}

	public void run() {
		try {
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null) {
				if (pattern != null) {
					Matcher matcher = pattern.matcher(line);
					if (matcher.find()) {
						String port = matcher.group(1);
						// One matching line is enough, and the flag is never reset to false. For
						// example, with expected value "8080", any line whose group 1 is "8080"
						// sets it, while "80800" does not.
						if (port.equals(group1)) {
							matchFound = true;
						}
					}
				}
			}
		} catch (Throwable t) {
		}
	}

	public boolean isMatchFound() {
		return matchFound;
	}
}
