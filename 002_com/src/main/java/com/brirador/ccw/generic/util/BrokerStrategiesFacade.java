package com.brirador.ccw.generic.util;

import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.fixatdl.createWaveDialog.gui.BrokerStrategyComponent;
import com.aldavio.fixatdl.utils.BrokerAlgoDetail;
import com.aldavio.fixatdl.utils.BrokerAlgoProfileManager;
import com.aldavio.fixatdl.utils.IBrokerAlgoProfileManager;

import java.io.File;

/**
 * Builds the strategy component of a broker algorithm for the order dialogs, from the FIXatdl
 * file of its integrated profile (BrokerAlgoProfileManager). A file named without a directory
 * is looked for in the client's root directory.
 */
public final class BrokerStrategiesFacade {

    private static final String CLASS_NAME = BrokerStrategiesFacade.class.getName();

    private BrokerStrategiesFacade() {
    }

    /**
     * A new component for the broker algorithm, named by its name (the profile's destination) or
     * by the name of its FIXatdl file; null when no profile has that name or the file cannot be
     * read. The component is the same for a wave (forWave) and for a change of a sent order
     * (forReplace); the dialog decides which of its values it sends.
     */
    public static BrokerStrategyComponent getStrategyComponent(String brokerAlgorithm, boolean forWave,
            boolean forReplace) {
        for (BrokerAlgoDetail detail : BrokerAlgoProfileManager.getInstance()
                .getAllBrokerProfiles(IBrokerAlgoProfileManager.ATDLContext.INTEGRATED).values()) {
            File atdlFile = new File(detail.getAtdlFileName());
            if (detail.getDestination().equals(brokerAlgorithm) || atdlFile.getName().equals(brokerAlgorithm)) {
                if (!atdlFile.isAbsolute()) {
                    atdlFile = new File(PropertyFile.getInstance().getRootDir(), detail.getAtdlFileName());
                }
                try {
                    return new BrokerStrategyComponent(atdlFile);
                } catch (Exception e) {
                    Log.error(CLASS_NAME, "getStrategyComponent", "Unable to read " + atdlFile, e);
                    return null;
                }
            }
        }
        Log.warning(CLASS_NAME, "getStrategyComponent", "No broker algorithm profile for " + brokerAlgorithm);
        return null;
    }
}
