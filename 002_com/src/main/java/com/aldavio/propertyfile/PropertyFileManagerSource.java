package com.aldavio.propertyfile;

import com.brirador.utils.Log;
import com.brirador.utils.properties.ConfigUtil;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Hands out the manager of the processes' properties as the configuration store (ConfigUtil) holds
 * them. The client reads its own properties through PropertyFile; the manager gives it the
 * properties of the server (user "server", type "properties", name "server").
 */
public class PropertyFileManagerSource {
	private static final String CLASS_NAME = PropertyFileManagerSource.class.getName();
	private static final PropertyFileManagerSource MANAGER = new PropertyFileManagerSource();

	private PropertyFileManagerSource() {
	}

	public static PropertyFileManagerSource getManager() {
		return MANAGER;
	}

	/**
	 * The server's property of the given name, or null when the server has no such property or
	 * no properties are stored for it.
	 */
	public String getServerProperty(String key) throws Exception {
		File file = File.createTempFile("serverproperties", ".xml");
		try {
			file.delete();
			try {
				ConfigUtil.getDefaultInstance().downloadToXMLFile(ConfigUtil.PROPERTIES_SERVER, file.getPath());
			} catch (Exception e) {
				throw e;
			} catch (Throwable t) {
				throw new Exception(t);
			}
			if (!file.exists() || file.length() == 0) {
				Log.notice(CLASS_NAME, "getServerProperty", "No server properties stored; " + key + " not set");
				return null;
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// the preferences DTD named in the document is not fetched
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(file);
			NodeList entries = document.getElementsByTagName("entry");
			for (int i = 0; i < entries.getLength(); i++) {
				Element entry = (Element) entries.item(i);
				if (key.equalsIgnoreCase(entry.getAttribute("key"))) {
					return entry.getAttribute("value");
				}
			}
			return null;
		} finally {
			file.delete();
		}
	}
}
