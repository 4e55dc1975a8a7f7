package com.brirador.neuron.gui.prefs;

/**
 * Hands out the one algorithm button manager of the client.
 */
public class AlgorithmButtonManagerFactory {

    private static IAlgorithmButtonManager algoButtonManager;

    private AlgorithmButtonManagerFactory() {
    }

    public static synchronized IAlgorithmButtonManager getAlgoButtonManager() {
        if (algoButtonManager == null) {
            algoButtonManager = new AlgoButtonManager();
        }
        return algoButtonManager;
    }
}
