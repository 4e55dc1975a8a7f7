package com.brirador.config;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Holds the Trinix account to use for an entity.
 * 
 * The entries are read from conf/trinix_translator_data.txt below the root
 * directory, one key=value pair per line.
 * 
 */
public class TrinixConfigInfo 
{
	/**
	 * Filled once by the constructor and only read afterwards.
	 */
	private Map conigInfoMap = Collections.synchronizedMap(new HashMap());
	private static TrinixConfigInfo singleTon = null;

	/**
	 * Used to retreive an instance
	 * @return TrinixConfigInfo an instance of this class
	 */
	public static synchronized TrinixConfigInfo getInstance() {
		if(singleTon == null) {
			// Created lazily under the class lock, so the file is read once per process and later
			// edits to it are not seen.
			singleTon = new TrinixConfigInfo();
		}
		return singleTon;
	}

	/**
	 * Constructor, set to private so that a new instance cannot be retrieved
	 */
	private TrinixConfigInfo() {
		loadConfigInfo();
	}

	/**
	 * Used to retrieve which account to use for the entity			
	 * @param	String	entity
	 * @return	String	account if entity is found, TRNX is entity is not found
	 */
	public String getConfigData(String entity) {
		// Returned for unknown entities, and for every entity when loading failed.
		String account = "TRNX";	//default account
		String tmpStr = (String)conigInfoMap.get(entity);
		if (tmpStr != null) {
			account = tmpStr;
		}
		return account;
	}

	/**
	 * Reads the config data from a file
	 */
	private void loadConfigInfo() {

		BufferedReader reader = null;
		try {
			String fileName = PropertyFile.getInstance().getRootDir() + File.separator 
					+ "conf" + File.separator + "trinix_translator_data.txt";
			reader = new BufferedReader(new FileReader(new File(fileName)));
			String inputLine = null;
			StringBuffer sb = new StringBuffer();
			while ((inputLine=reader.readLine()) != null) {
				// StringTokenizer skips empty tokens, so "a==b" is accepted while "a=b=c", "=b"
				// and blank lines are rejected. A repeated key keeps the last value.
				StringTokenizer st = new StringTokenizer(inputLine, "=");

				if (st.countTokens() == 2) {
					String key = st.nextToken().trim();
					String value = st.nextToken().trim();

					// add to map
					conigInfoMap.put(key, value);	

					sb.append(inputLine);
					sb.append("|");
				} else {
					Log.notice("TrinixConfigInfo", "loadConfigInfo", "Invalid config data:" + inputLine);
				}
			}

			Log.notice("TrinixConfigInfo", "loadConfigInfo", "Loaded config data:" + sb.toString());

			reader.close();
			reader = null;
		} catch (Exception e) {
			// Entries read before the failure stay in the map.
			Log.error("TrinixConfigInfo", "loadConfigInfo", e);
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e1){}
		}
	}
}
