package com.aldavio.assignacquire;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.server.AssignAcquire;

import java.util.List;

import javax.swing.SwingWorker;

/**
 * Acquires the symbols for the logged-in user off the event dispatch thread, then runs onDone (if
 * any) on the event dispatch thread.
 */
public class AcquireBSSSwingWorker extends SwingWorker<Void, Void> {
	private final List<BasketSymbolStatus> symbols;
	private final Runnable onDone;

	public AcquireBSSSwingWorker(List<BasketSymbolStatus> symbols, Runnable onDone) {
		this.symbols = symbols;
		this.onDone = onDone;
	}

	protected Void doInBackground() throws Exception {
		AssignAcquire.acquireSymbols(ZConnection.getInstance().getUserProfile().getSubId(),
				symbols.toArray(new BasketSymbolStatus[symbols.size()]));
		return null;
	}

	protected void done() {
		try {
			get();
		} catch (Exception e) {
			Log.error(getClass().getName(), "done", "Acquiring symbols failed", e);
			return;
		}
		if (onDone != null) {
			onDone.run();
		}
	}
}
