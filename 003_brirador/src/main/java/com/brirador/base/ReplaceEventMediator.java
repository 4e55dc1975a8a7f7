package com.brirador.base;

import com.brirador.message.OrderReplace;
import com.brirador.transaction.TransactionEvent;
import com.brirador.transaction.TransactionListener;

public final class ReplaceEventMediator implements TransactionListener {
	private TransactionListener transactionListener;
	private IReplaceListener replaceListener;
	private Object source;
	private int sourceType;

	private ReplaceEventMediator(TransactionListener l, IReplaceListener r,
			Object s, int t) {
		transactionListener = l;
		replaceListener = r;
		source = s;
		sourceType = t;
	}

	/**
	 * Returns l itself, which may be null, when there is no replace listener or it is the
	 * NO_REPLACE_LISTENER marker. Otherwise replaceStarted fires here, at creation, before any
	 * transaction event arrives.
	 */
	public static TransactionListener createInstance(TransactionListener l,
			IReplaceListener r, Object s, int t) {
		if (null == r || r == OrderReplace.NO_REPLACE_LISTENER) {
			return l;
		} else {
			ReplaceEventMediator mediator = new ReplaceEventMediator(l, r, s, t);
			r.replaceStarted(new ReplaceEvent(s, t));
			return mediator;
		}
	}

	/**
	 * Invoked when the target of the listener has failed to update it.
	 * 
	 * @param e
	 */
	public void execeptionThrown(TransactionEvent e) {
		// The replace listener is told first, then the wrapped listener. transactionListener is
		// null when createInstance was given a null l.
		replaceListener.replaceFailed(new ReplaceEvent(source, sourceType, e
				.getException()));
		if (null != transactionListener) {
			transactionListener.execeptionThrown(e);
		}
	}

	/**
	 * Invoked when the operation on which the receiver is registered as a
	 * listener has completed
	 * 
	 * @param e
	 */
	public void operationComplete(TransactionEvent e) {
		replaceListener
				.replaceCompleted(new ReplaceEvent(source, sourceType));
		if (null != transactionListener) {
			transactionListener.operationComplete(e);
		}
	}

	/**
	 * Invoked when the progress of the operation is updated.
	 * 
	 * @param e
	 */
	public void progressUpdate(TransactionEvent e) {
		// Progress is forwarded only; the replace listener gets no event for it.
		if (null != transactionListener) {
			transactionListener.progressUpdate(e);
		}
	}

}
