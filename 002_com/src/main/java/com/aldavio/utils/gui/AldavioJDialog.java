package com.aldavio.utils.gui;

import com.brirador.neuron.gui.MainPTSFrame;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Window;

import javax.swing.JDialog;

/*
 * This class should be used in place of JDialog. It behaves like JDialog,
 * except that a null owner is replaced by MainPTSFrame.
 */
public class AldavioJDialog extends JDialog
{
	private static final long serialVersionUID = 377496087695477868L;

	public AldavioJDialog()
	{
		// The casts select the Frame overload, since a bare null would match the Frame, Dialog and
		// Window constructors alike.
		this((Frame) null, false);
	}

	public AldavioJDialog(Frame paramFrame)
	{
		this(paramFrame, false);
	}

	public AldavioJDialog(Frame paramFrame, boolean paramBoolean)
	{
		// The String cast is needed for the same reason, to pick the title overload.
		this(paramFrame, (String) null, paramBoolean);
	}

	public AldavioJDialog(Frame paramFrame, String paramString)
	{
		this(paramFrame, paramString, false);
	}

	/**
	 * Creates a modal or non-modal dialog with the specified title and the specified owner frame.
	 * If {@code paramFrame} is {@code null}, 
	 * use {@code MainPTSFrame.getInstance()} instead.
	 * @param paramFrame         the owner of the dialog
	 * @param paramString        the title of the dialog
	 * @param paramBoolean       {@code true} for a modal dialog,
	 *                    {@code false} for one that allows
	 *                    other windows to be active at the same time   
	 *
	 * @throws java.awt.HeadlessException if {@code GraphicsEnvironment.isHeadless()}
	 *    returns {@code true}. 
	 * @see java.awt.GraphicsEnvironment#isHeadless
	 */
	public AldavioJDialog(Frame paramFrame, String paramString, boolean paramBoolean)
	{
		// A null owner becomes the main frame, so the dialog is always owned by a real window
		// instead of Swing's shared hidden frame.
		super((paramFrame == null ? MainPTSFrame.getInstance() : paramFrame), paramString, paramBoolean);
	}

	public AldavioJDialog(Frame paramFrame, String paramString, boolean paramBoolean,
			GraphicsConfiguration paramGraphicsConfiguration)
	{
		super((paramFrame == null ? MainPTSFrame.getInstance() : paramFrame),
				paramString, paramBoolean, paramGraphicsConfiguration);
	}

	public AldavioJDialog(Dialog paramDialog)
	{
		this(paramDialog, false);
	}

	public AldavioJDialog(Dialog paramDialog, boolean paramBoolean)
	{
		this(paramDialog, (String) null, paramBoolean);
	}

	public AldavioJDialog(Dialog paramDialog, String paramString)
	{
		this(paramDialog, paramString, false);
	}

	/**
	 * Creates a modal or non-modal dialog with the specified title and the specified owner dialog.
	 * If {@code paramDialog} is {@code null}, 
	 * use {@code MainPTSFrame.getInstance()} instead.
	 * @param paramDialog the owner of the dialog
	 * @param paramString the title of the dialog
	 * @param paramBoolean {@code true} for a modal dialog,
	 *                    {@code false} for one that allows
	 *                    other windows to be active at the same time
	 *
	 * @throws java.awt.HeadlessException if {@code GraphicsEnvironment.isHeadless()}
	 *     returns {@code true}.
	 */
	public AldavioJDialog(Dialog paramDialog, String paramString, boolean paramBoolean)
	{
		// Here true maps to DEFAULT_MODALITY_TYPE, which is APPLICATION_MODAL, and false maps to
		// MODELESS.
		super((paramDialog == null ? MainPTSFrame.getInstance() : paramDialog),
				paramString, (paramBoolean ? DEFAULT_MODALITY_TYPE
						: Dialog.ModalityType.MODELESS));
	}

	public AldavioJDialog(Dialog paramDialog, String paramString, boolean paramBoolean,
			GraphicsConfiguration paramGraphicsConfiguration)
	{
		super((paramDialog == null ? MainPTSFrame.getInstance() : paramDialog),
				paramString, (paramBoolean ? DEFAULT_MODALITY_TYPE
						: Dialog.ModalityType.MODELESS), paramGraphicsConfiguration);
	}

	public AldavioJDialog(Window paramWindow)
	{
		// Window-owned dialogs default to MODELESS when no modality is given.
		this(paramWindow, Dialog.ModalityType.MODELESS);
	}

	public AldavioJDialog(Window paramWindow, Dialog.ModalityType paramModalityType)
	{
		this(paramWindow, (String) null, paramModalityType);
	}

	public AldavioJDialog(Window paramWindow, String paramString)
	{
		this(paramWindow, paramString, Dialog.ModalityType.MODELESS);
	}

	/**
	 * Creates a dialog with the specified owner window, title, and modality.
	 * If {@code paramWindow} is {@code null}, use
	 * {@code MainPTSFrame.getInstance()} instead.
	 * 
	 * @param paramWindow The owner {@code Window} from which the dialog is displayed.
	 * @param paramString The {@code String} to display in the dialog's title bar.
	 * @param paramModalityType {@code ModalityType.MODELESS},
	 *        {@code ModalityType.DOCUMENT_MODAL},
	 *        {@code ModalityType.APPLICATION_MODAL} or
	 *        {@code ModalityType.TOOLKIT_MODAL}.
	 *
	 * @throws java.awt.HeadlessException
	 *    if {@code GraphicsEnvironment.isHeadless()} returns true
	 * 
	 * @see java.awt.Dialog.ModalityType
	 * @see java.awt.GraphicsEnvironment#isHeadless
	 */
	public AldavioJDialog(Window paramWindow, String paramString,
			Dialog.ModalityType paramModalityType)
	{
		// The main frame stands in for a null owner here too, so every constructor of this class
		// produces an owned dialog.
		super((paramWindow == null ? MainPTSFrame.getInstance() : paramWindow),
				paramString, paramModalityType);
	}

	public AldavioJDialog(Window paramWindow, String paramString,
			Dialog.ModalityType paramModalityType,
			GraphicsConfiguration paramGraphicsConfiguration)
	{
		super((paramWindow == null ? MainPTSFrame.getInstance() : paramWindow),
				paramString, paramModalityType, paramGraphicsConfiguration);
	}
}
