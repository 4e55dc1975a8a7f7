package com.brirador.neuron.gui;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The state of a BasketImportPanel saved in a profile: the saved state of each of its restorable
 * components, keyed by state ID (see ComponentStateController.saveAll).
 */
public class BasketImportPanelStateBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map componentStateMap = new HashMap();

    public Map getComponentStateMap() {
        return componentStateMap;
    }

    public void setComponentStateMap(Map componentStateMap) {
        this.componentStateMap = componentStateMap;
    }
}
