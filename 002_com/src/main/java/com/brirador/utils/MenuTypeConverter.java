package com.brirador.utils;

import com.brirador.main.PTSManager;

/**
 * Turns the name of a blotter's menu algorithm folder (e.g. "basketdetail") into its menu type
 * (AbstractAlgorithm.MENU_TYPE), as PTSManager registers them.
 */
public final class MenuTypeConverter {

    private MenuTypeConverter() {
    }

    public static int lookupMenuType(String typeName) {
        return PTSManager.getMenuType(typeName);
    }
}
