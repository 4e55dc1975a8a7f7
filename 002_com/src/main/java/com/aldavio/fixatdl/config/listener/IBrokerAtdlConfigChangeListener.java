package com.aldavio.fixatdl.config.listener;

import com.aldavio.fixatdl.beans.BrokerAtdlConfigChangeEvent;

/**
 * Told when the broker algorithm (FIXatdl) configuration changes.
 */
public interface IBrokerAtdlConfigChangeListener {
	void onBrokerAlgoConfigChange(BrokerAtdlConfigChangeEvent e);
}
