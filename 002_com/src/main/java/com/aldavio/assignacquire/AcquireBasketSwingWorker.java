package com.aldavio.assignacquire;

import com.brirador.base.Basket;
import com.brirador.utils.Log;
import com.brirador.utils.server.AssignAcquire;

import java.util.List;

import javax.swing.SwingWorker;

/**
 * Acquires the symbols of the baskets for the logged-in user off the event dispatch thread, then
 * runs onDone (if any) on the event dispatch thread.
 */
public class AcquireBasketSwingWorker extends SwingWorker<Void, Void> {
	private final List<Basket> baskets;
	private final Runnable onDone;

	public AcquireBasketSwingWorker(List<Basket> baskets, Runnable onDone) {
		this.baskets = baskets;
		this.onDone = onDone;
	}

	protected Void doInBackground() throws Exception {
		AssignAcquire.acquireSymbols(baskets.toArray(new Basket[baskets.size()]));
		return null;
	}

	protected void done() {
		try {
			get();
		} catch (Exception e) {
			Log.error(getClass().getName(), "done", "Acquiring baskets failed", e);
			return;
		}
		if (onDone != null) {
			onDone.run();
		}
	}
}
