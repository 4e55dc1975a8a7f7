package com.aldavio.configuration.util.importexport;

import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigDescription;

/**
 * Adjusts a configuration read from an export before it is stored; returns the configuration to
 * store.
 */
public interface IConfigImportHandler {
	Config handleImport(ConfigDescription cd, Config config) throws Exception;
}
