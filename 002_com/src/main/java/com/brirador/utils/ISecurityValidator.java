package com.brirador.utils;

import java.awt.Component;

/**
 * Checks symbols against the security master for SecurityMaster.checkValidSymbols (see
 * SecurityMaster.setSecurityValidator): true when every symbol is valid, or the unknown ones were
 * taken care of, e.g. added through the security loader dialog shown over parent.
 */
public interface ISecurityValidator
{
	public boolean checkValidSymbols(String[] symbols, Component parent);

	public boolean showDialogForNewSecurityMasterEntry(String[] symbols, Component parent);
}
