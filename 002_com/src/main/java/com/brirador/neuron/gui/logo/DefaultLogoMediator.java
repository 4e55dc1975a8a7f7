/*
 * Fallback mediator with no logo: it reports logos as unsupported, and asking it for the logo
 * frame always throws OperationNotSupportedException.
 */
package com.brirador.neuron.gui.logo;

import com.brirador.neuron.gui.AldavioInternalFrame;

import javax.naming.OperationNotSupportedException;

public class DefaultLogoMediator extends AbstractLogoMediator {

	public DefaultLogoMediator(){
		
	}

	@Override
	public boolean isLogoSupported() {
		return false;
	}

	@Override
	public AldavioInternalFrame getAldavioInternalFrame()
			throws OperationNotSupportedException {
		throw new OperationNotSupportedException();
	}
}
