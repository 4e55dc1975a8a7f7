package com.aldavio.library.util;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls of servlets that exchange serialized Java objects.
 */
public class ServletUtil {

	private ServletUtil() {
	}

	/**
	 * Posts the objects, serialized one after another, to the servlet and returns the stream of
	 * its answer; the caller reads the answer and closes the stream.
	 */
	public static ObjectInputStream postObjects(String servletUrl, Object... objects) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(servletUrl).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setUseCaches(false);
		connection.setRequestProperty("Content-Type", "application/x-java-serialized-object");
		ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream());
		try {
			for (Object object : objects) {
				out.writeObject(object);
			}
			out.flush();
		} finally {
			out.close();
		}
		return new ObjectInputStream(connection.getInputStream());
	}
}
