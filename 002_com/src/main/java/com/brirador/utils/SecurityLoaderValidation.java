/*
 * Checks symbols against the security master singleton. When some symbols are unknown, it either
 * reports them through SecurityLoader.throwInvalidSymbolError or opens a SecurityLoader dialog,
 * depending on the showSecurityLoader property. SecurityConfirm runs the dialog on the event
 * dispatch thread and returns whether the master was updated.
 */
package com.brirador.utils;

import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.SecurityLoader;
import com.brirador.utils.properties.PropertyFile;

import java.awt.Component;
import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;

public class SecurityLoaderValidation implements ISecurityValidator
{

	public boolean checkValidSymbols(String[] symbols, Component parent)
	{
		if (parent == null)
			parent = MainPTSFrame.getInstance();

		try
		{

			String[] invalidSymbols = SecurityMaster.getInstance().validateSymbols(symbols);
			// A null array from validateSymbols is taken as all symbols valid.
			if (invalidSymbols == null)
			{
				return true;
			} else
			{
				if (!PropertyFile.getInstance().showSecurityLoader())
				{
					SecurityLoader.throwInvalidSymbolError(invalidSymbols);
					return true;
				} else
				{
					return showDialogForNewSecurityMasterEntry(invalidSymbols, parent);
				}
			}
		} catch (Throwable e)
		{


			// Any throwable lands here, including one from throwInvalidSymbolError, and the check
			// then returns false.
			JOptionPane.showMessageDialog(parent,
					e.getMessage(),
					"Security Master Error",
					JOptionPane.ERROR_MESSAGE);

		}

		return false;
	}

	public boolean showDialogForNewSecurityMasterEntry(String[] symbols, Component parent)
	{
		return new SecurityConfirm().confirm(symbols, parent);
	}


	private class SecurityConfirm
	{
		private boolean result = false;

		public boolean confirm(final String[] symbols, final Component parent)
		{
			// Off the event dispatch thread, invokeAndWait blocks until the dialog finishes. On
			// failure, the InvocationTargetException wrapper is peeled off so the real cause is
			// shown, and result keeps its initial false.
			if (!EventQueue.isDispatchThread())
			{
				try
				{
					EventQueue.invokeAndWait(new Runnable()
					{
						@Override
						public void run()
						{
							result = showDialogForNewSecurityMasterEntry(symbols, parent);
						}
					});

				} catch (Throwable e)
				{
					Throwable cause = (e instanceof InvocationTargetException && e.getCause() != null) ? e.getCause() : e;
					JOptionPane.showMessageDialog(parent,
							cause.getMessage(),
							"Security Master Error",
							JOptionPane.ERROR_MESSAGE);
				}
				return result;

			} else
			{
				SecurityLoader sl = new SecurityLoader(symbols);
				sl.showDialog(parent);

				return sl.securityMasterUpdated();
			}


		}
	}


}
