/*
 * Builds a class loader over the jar files of one plugin, kept in a per-plugin folder under the
 * root directory's lib/plugin.war. loadPlugin checks whether the client runs under webstart, which
 * it detects by a non-empty deployment.user.cachedir property. Outside webstart it points the
 * JVM-wide HTTPS defaults at wrappers around the platform checks, then loads whatever jars are in
 * the folder. Under webstart it may first copy jars named by the parent loader's URLs into that
 * folder. reloadPlugin either repeats loadPlugin or updates the inherited jar-name-to-path mapping
 * and downloads new jars from the basket server, then builds a fresh PluginJarLoader from that
 * mapping.
 */
package com.aldavio.plugin;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.library.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ClientSidePluginLoader extends AbstractPluginLoader {
	private static final String customSeparator = "/";

	private static final String rootDir =  PropertyFile.getInstance().getRootDir();

	private static final String pluginWarDirectory = rootDir + customSeparator + "lib" + customSeparator + "plugin.war";

	/**
	 * Only the first configured basket server host is used; this runs in static initialization, so
	 * an empty host array makes the class fail to load.
	 */
	private static final String basketServerAddress = PropertyFile.getInstance().getBasketServerHosts()[0];
	private static final String basketServerPluginURL =  "https://" + basketServerAddress + "/" +  "plugin";

	@Override
	public ClassLoader loadPlugin(Plugin plugin) throws Exception {
		boolean webstartMode = StringUtils.notNullOrEmpty( System.getProperty("deployment.user.cachedir"));
		if (!webstartMode) {
			// outside webstart mode, HTTPS connections verify server certificates and host names against the platform defaults
			final X509TrustManager defaultTrustManager = getDefaultTrustManager();
			final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
			// Each check on these trust managers delegates to the platform's default X509 trust
			// manager, so they accept exactly what the default accepts.
			TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return defaultTrustManager.getAcceptedIssuers();
				}

				@Override
				public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
					defaultTrustManager.checkClientTrusted(certs, authType);
				}

				@Override
				public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
					defaultTrustManager.checkServerTrusted(certs, authType);
				}
			} };

			try {
				// Setting the default socket factory and hostname verifier affects every later
				// HttpsURLConnection in the JVM, including downloadJar's. Each call wraps whatever
				// verifier is the default at that moment, so repeated calls nest wrappers.
				SSLContext sc = SSLContext.getInstance("SSL");
				sc.init(null, trustAllCerts, new java.security.SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
				HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String hostname, SSLSession session) {
						return defaultVerifier.verify(hostname, session);
					}
				});
			} catch (Exception e) {}
		}

		// This loader is the parent of every PluginJarLoader built here, so plugin classes can see
		// the application's classes.
		ClassLoader parentLoader = this.getClass().getClassLoader();
		if (webstartMode) {
			Log.info(this.getClass().getName(), "loadPlugin", "Webstart mode");
			// If the parent is not a URLClassLoader, control falls through to the directory load
			// below; with webstartMode true, the folder is not created there.
			if (parentLoader instanceof URLClassLoader) {
				URLClassLoader urlLoader = (URLClassLoader) parentLoader;
				Log.info(this.getClass().getName(), "loadPlugin", "JDK 6.0");
				String downloadJars = System.getProperty("LoginDownloadJars");
				String localDirectory = pluginWarDirectory + "/" + plugin.getDirectory();
				File file = new File(localDirectory);
				if (!file.exists()) {
					Log.info(this.getClass().getName(), "loadPlugin", localDirectory + " directory doesnt exist");
					file.mkdirs();
					Log.info(this.getClass().getName(), "loadPlugin", localDirectory + " created");
				}
				// When LoginDownloadJars is true, the folder is loaded as it is, without copying
				// from the parent loader's URLs.
				if (PropertyFile.isTrue(downloadJars)) {
					URL[] pluginUrlArray = getURLsFromDirectory(localDirectory);
					return new PluginJarLoader(pluginUrlArray, parentLoader);
				} else {
					URL[] urls = urlLoader.getURLs();
					// With no parent URLs there is nothing to copy, so the returned loader has an
					// empty classpath.
					if (urls.length == 0) {
						Log.info(this.getClass().getName(), "loadPlugin", "Length of urls retrieved from JNLPClassLoader is zero");
						return (new PluginJarLoader(new URL[0], parentLoader));
					} else {
						// Downloads the matching jars first, so the directory listing on the next
						// line includes them.
						downloadJarsToPluginDirectory(urls, plugin.getDirectory(), localDirectory);
						URL[] pluginUrlArray = getURLsFromDirectory(localDirectory);
						return new PluginJarLoader(pluginUrlArray, parentLoader);
					}
				}
			}
		}

		String pluginDirectory = pluginWarDirectory + "/" + plugin.getDirectory();
		Log.info(this.getClass().getName(), "loadPlugin() ",
				" Loading plugins from the plugin Directory " + pluginDirectory);
		File file = new File(pluginDirectory);
		if (!webstartMode) {
			if (!file.exists())
				file.mkdirs();
		}
		URL[] urls = getURLsFromDirectory(pluginDirectory);
		return new PluginJarLoader(urls, parentLoader);

	}

	@Override
	public ClassLoader reloadPlugin(Plugin plugin, PluginReloadEvent event) throws Exception {
		// A full reload ignores the event's jar sets and rebuilds from the directory contents.
		if (event.isReloadAll()) {
			return loadPlugin(plugin);
		}
		Set<String> newJars = event.getNewJars();
		Set<String> removableJarsSet = event.getRemovedJars();
		String pluginDirectoryName = plugin.getDirectory();
		String pluginDirectoryPath = pluginWarDirectory + "/" + pluginDirectoryName;

		// The plugin's current loader must be a URLClassLoader, or this cast throws
		// ClassCastException; it is needed only for its parent.
		URLClassLoader classLoader = (URLClassLoader) plugin.getClassLoader();

		if (removableJarsSet != null) {
			for (String removableJar : removableJarsSet) {
				// Removals are applied before additions, so a jar name that is in both sets ends
				// up mapped to the freshly downloaded file.
				removeFileNameMapping(removableJar);
			}
		}

		if (newJars != null) {
			for (String newJar : newJars) {
				URL jarUrl = new URL(basketServerPluginURL + "/" + pluginDirectoryName + "/" + newJar);
				downloadJar(jarUrl, pluginDirectoryPath, newJar);
				// Registers the local path so getFilePaths below includes the new jar in the
				// rebuilt classpath.
				addFileNameToFilePath(newJar, pluginDirectoryPath + File.separator + newJar);
			}
		}

		List<URL> newUrls = new ArrayList<URL>();
		// The rebuilt classpath lists every file path currently held in the inherited mapping, not
		// just the jars changed by this event.
		for (String filePath : getFilePaths()) {
			File file = new File(filePath);
			newUrls.add(file.toURI().toURL());
		}

		StringBuilder newPluginURLs = new StringBuilder();
		for (URL url : newUrls) {
			newPluginURLs.append("\n" + url.getPath());
		}

		Log.info(this.getClass().getName(), "reloadPlugin() ",
				" ReLoaded ClassLoaders for the Plugin " + plugin + " are : " + newPluginURLs.toString());

		// The new loader gets the old loader's parent rather than the old loader, so classes from
		// the replaced loader are not visible through it.
		return new PluginJarLoader(newUrls.toArray(new URL[newUrls.size()]), classLoader.getParent());
	}

	private void downloadJarsToPluginDirectory(URL[] urls, String pluginDirectoryName, String pluginDirectoryPath) throws Exception {

		// Only URLs whose path contains "plugin/<dir>" are copied. For dir "foo" and path
		// "/app/plugin/foo/a.jar", "plugin/foo" starts at index 5, and 5 + 10 + 1 = 16 skips the
		// following slash, giving "a.jar".
		String searchString = "plugin/" + pluginDirectoryName;

		for (URL url : urls) {
			String jarPath = url.getPath();
			int searchStringIndex = jarPath.indexOf(searchString);

			if (searchStringIndex != -1) {
				String jarName = jarPath.substring(searchStringIndex + searchString.length() + 1);
				downloadJar(url, pluginDirectoryPath, jarName);
			}
		}
	}

	private static X509TrustManager getDefaultTrustManager() throws Exception {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory use the platform's default trust store.
		tmf.init((KeyStore) null);
		for (TrustManager tm : tmf.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				return (X509TrustManager) tm;
			}
		}
		throw new IllegalStateException("No X509TrustManager available");
	}

	private void downloadJar(URL jarUrl, String localDirectory, String jarName) throws Exception {
		// The cast means jarUrl must be an https URL; any other scheme throws ClassCastException.
		HttpsURLConnection httpsURLConnection = (HttpsURLConnection) jarUrl.openConnection();
		try (InputStream inputStream = httpsURLConnection.getInputStream();
			 OutputStream fileOutputStream = new FileOutputStream(new File(localDirectory + File.separator + jarName))) {
			byte[] buffer = new byte[1024];
			int bytesRead = 0;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				// Only bytesRead bytes are written, because the final read can fill just part of
				// the 1024-byte buffer.
				fileOutputStream.write(buffer, 0, bytesRead);
			}
		}
	}
}
