/*
 * Adjusts a menu algorithm configuration on import: when the Config's key matches, each root
 * grouping node in its value map is renamed to a fixed label, and the same Config is returned
 * modified in place, while other configs pass through unchanged.
 */
package com.brirador.neuron.gui.preferences.menualgos;

import com.aldavio.configuration.Config;
import com.aldavio.configuration.ConfigDescription;
import com.aldavio.configuration.util.importexport.IConfigImportHandler;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Import handler for the menu algorithm configuration. Renames the root grouping nodes of the
 * imported Config before it's used.
 */
public class MenuAlgosImportHandler implements IConfigImportHandler {

	public Config handleImport(final ConfigDescription cd, final Config config) throws Exception {
		String childKey = config.getKey();

        if ("Menu Algorithm Configuration".equals(childKey)) {
            // Unchecked cast, so a value that is not a Map throws ClassCastException out of
            // handleImport; map keys are never touched.
            Map<String, MenuAlgoGroupingNode> blotterToMenuAlgoConfig =
                (Map<String, MenuAlgoGroupingNode>) config.getValue();
            Collection<MenuAlgoGroupingNode> values = blotterToMenuAlgoConfig.values();
            Iterator<MenuAlgoGroupingNode> iterator = values.iterator();
            while (iterator.hasNext()) {
                MenuAlgoGroupingNode node = iterator.next();
                if (node.getIsRoot())
                    node.setName("Top Of Right Click Menu");
            }
        }
        
        return config;
	}
}
