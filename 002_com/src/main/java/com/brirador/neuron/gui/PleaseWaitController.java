/*
 * Shows a modal please-wait dialog only when a wait lasts past 200 ms, so short operations never
 * flash it. show and hide may be called from any thread: off the event dispatch thread they
 * re-post themselves there, where the one-shot timer also fires, so state is only touched on that
 * thread. show moves state from HIDDEN to EMERGING, the timer's call to emerge moves it to
 * VISIBLE, and hide returns it to HIDDEN, stopping the timer and hiding the dialog.
 */
package com.brirador.neuron.gui;

import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

public class PleaseWaitController {
	private static final int EMERGE_DELAY = 200;		// delay before dialog appears

	private static final int STATE_HIDDEN = 0;
	private static final int	STATE_EMERGING = 1;
	private static final int STATE_VISIBLE = 2;

	private Frame ownerFrame;
	private Dialog ownerDialog;
	private JDialog pleaseWaitDialog;
	private Timer timer;
	private int state;

	public PleaseWaitController(Frame owner) {
		this.state = STATE_HIDDEN;
		this.ownerFrame = owner;
		this.init();
	}

	public PleaseWaitController(Dialog owner) {
		this.state = STATE_HIDDEN;
		this.ownerDialog = owner;
		this.init();
	}

	private void init() {
		// Owner precedence is frame, then dialog, then MainPTSFrame.getInstance(); a null passed
		// to either constructor reaches the last branch, and showDialog repeats the same choice
		// for positioning.
		if(this.ownerFrame != null){
			// create a modal dialog
			this.pleaseWaitDialog = new AldavioJDialog(ownerFrame, true);
		}else if(this.ownerDialog != null){
			// create a modal dialog
			this.pleaseWaitDialog = new AldavioJDialog(ownerDialog, true);
		}else{
			// create a modal dialog using MainPTSFrame as owner frame
			this.pleaseWaitDialog = new AldavioJDialog(MainPTSFrame.getInstance(), true);
		}

		ResourceBundleUtility resourceBundleUtility = ResourceBundleUtility.getInstance("pleasewait");
		String labelText = resourceBundleUtility.getName("label.please_wait");
		// use CenteredLabel
		this.pleaseWaitDialog.getContentPane().add(new CenteredLabel(labelText));
		// Clicking the window's close control does nothing, so only hide ends the wait.
		this.pleaseWaitDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.pleaseWaitDialog.setResizable(false);
		this.pleaseWaitDialog.pack();
		// create the timer
		this.timer = new Timer(EMERGE_DELAY, new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				PleaseWaitController.this.emerge();
			}
		});
		// One-shot: each start fires emerge once, 200 ms later.
		this.timer.setRepeats(false);
		this.timer.setCoalesce(true);
		this.timer.setInitialDelay(EMERGE_DELAY);	// delay before dialog becomes visible
	}


	public boolean isWaiting(){
		// Also true while EMERGING, before the dialog has appeared.
		return this.state != this.STATE_HIDDEN;
	}

	public void show(){
		if (! SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() { public void run() { show(); } } );
			return;
		}

		// Calls are not counted: a second show while EMERGING or VISIBLE is ignored, and one hide
		// ends the wait.
		if(this.state != this.STATE_HIDDEN){
			// already showing
			return;
		}

		// change state and start timer
		this.state = this.STATE_EMERGING;
		this.timer.start();
	}

	public void hide(){
		if (! SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() { public void run() { hide(); } });
			return;
		}

		if(this.state == this.STATE_HIDDEN){
			// already hidden
			return;
		}

		// change state
		this.state = this.STATE_HIDDEN;
		// stop any pending timer
		this.timer.stop();
		// hide dialog
		this.hideDialog();
	}

	private void emerge() {
		// This guard drops a timer event already queued when hide ran.
		if (this.state != this.STATE_EMERGING) {
			// emerge aborted
			return;
		}
		this.state = this.STATE_VISIBLE;
		this.showDialog();
	}

	/**
	 * The dialog is modal, so setVisible(true) on the event dispatch thread blocks emerge until
	 * hideDialog runs, while Swing keeps dispatching events, including a posted hide.
	 */
	private void showDialog(){
		// position dialog
		if(this.ownerFrame != null){
			this.pleaseWaitDialog.setLocationRelativeTo(this.ownerFrame);
		}else if(this.ownerDialog != null){
			this.pleaseWaitDialog.setLocationRelativeTo(this.ownerDialog);
			
		}else{
			this.pleaseWaitDialog.setLocationRelativeTo(MainPTSFrame.getInstance());
		}
		// show
		this.pleaseWaitDialog.setVisible(true);
	}

	private void hideDialog(){
		this.pleaseWaitDialog.setVisible(false);
	}
}
