package com.brirador.ccw.generic.util;

import com.aldavio.fixatdl.utils.BrokerAlgoProfileManager;
import com.aldavio.fixatdl.utils.IBrokerAlgoProfileManager;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The routing options of the order dialogs that come from configuration: the broker algorithms,
 * i.e. the destinations of the integrated broker algorithm profiles (BrokerAlgoProfileManager).
 */
public class RoutingOptionsConfigManager {

    private static RoutingOptionsConfigManager instance;

    private RoutingOptionsConfigManager() {
    }

    public static synchronized RoutingOptionsConfigManager getInstance() {
        if (instance == null) {
            instance = new RoutingOptionsConfigManager();
        }
        return instance;
    }

    /**
     * The names of the broker algorithms, in configuration order; empty when there are none.
     */
    public Collection<String> getBrokerAlgorithmNames() {
        return new ArrayList<String>(BrokerAlgoProfileManager.getInstance()
                .getAllBrokerProfiles(IBrokerAlgoProfileManager.ATDLContext.INTEGRATED).keySet());
    }
}
