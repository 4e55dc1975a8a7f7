package com.brirador.utils.gui.profile;

import com.brirador.utils.gui.dialog.DialogConfig;

/**
 * A saved dialog config as DialogConfigManager hands it to its listeners: the state name, the
 * state type it is kept under and the config itself.
 */
public class DialogConfigBean {

    private final String name;
    private final String type;
    private final DialogConfig dialogConfig;

    public DialogConfigBean(String name, String type, DialogConfig dialogConfig) {
        this.name = name;
        this.type = type;
        this.dialogConfig = dialogConfig;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public DialogConfig getDialogConfig() {
        return dialogConfig;
    }

    public String toString() {
        return name;
    }
}
