package com.aldavio.util.comm.requestresponse;

import com.brirador.utils.Log;
import com.aldavio.library.util.AbstractService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Pairs responses with the requests they answer: a caller registers a request id, sends its
 * request by any channel, and waits; the receiving side hands the response in with the same id.
 */
public class RequestManager extends AbstractService {
	private static final String CLASS_NAME = RequestManager.class.getName();
	public static final String SERVICE_NAME = "REQUEST_MANAGER";
	private static final RequestManager INSTANCE = new RequestManager();

	private final AtomicLong nextId = new AtomicLong(1);
	private final Map<String, Pending> pending = new ConcurrentHashMap<String, Pending>();
	private volatile boolean started;

	private static class Pending {
		final CountDownLatch latch = new CountDownLatch(1);
		volatile Object response;
	}

	private RequestManager() {
		super(SERVICE_NAME, "Pairs responses with their requests", AUTOMATIC);
	}

	public static RequestManager getInstance() {
		return INSTANCE;
	}

	/**
	 * A new request id, registered so that its response can be waited for.
	 */
	public String newRequest() {
		if (!started) {
			throw new IllegalStateException(SERVICE_NAME + " is not started");
		}
		String id = Long.toString(nextId.getAndIncrement());
		pending.put(id, new Pending());
		return id;
	}

	/**
	 * Hands in the response of the request; a response to an unknown request is dropped.
	 */
	public void onResponse(String requestId, Object response) {
		Pending p = pending.get(requestId);
		if (p == null) {
			Log.warning(CLASS_NAME, "onResponse", "No request pending with id " + requestId);
			return;
		}
		p.response = response;
		p.latch.countDown();
	}

	/**
	 * Waits up to timeoutMillis for the response of the request.
	 */
	public Object waitForResponse(String requestId, long timeoutMillis) throws TimeoutException, InterruptedException {
		Pending p = pending.get(requestId);
		if (p == null) {
			throw new IllegalArgumentException("No request pending with id " + requestId);
		}
		try {
			if (!p.latch.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
				throw new TimeoutException("No response to request " + requestId + " within " + timeoutMillis + " ms");
			}
			return p.response;
		} finally {
			pending.remove(requestId);
		}
	}

	public void start() throws Exception {
		started = true;
	}

	/**
	 * Releases every waiting caller (with no response).
	 */
	public void stop() throws Exception {
		started = false;
		for (Pending p : pending.values()) {
			p.latch.countDown();
		}
		pending.clear();
	}
}
