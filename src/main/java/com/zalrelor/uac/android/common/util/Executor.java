package com.zalrelor.uac.android.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Runs tasks on a shared background thread pool; RunNoThrowable is the base of those tasks. */
public class Executor {

	private static final String TAG = "Executor";

	private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "uac-executor-" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});

	public static void execute(Runnable task) {
		POOL.execute(task);
	}

	/** A Runnable that logs, and does not let escape, whatever its work throws. */
	public static abstract class RunNoThrowable implements Runnable {

		private final String name;

		public RunNoThrowable() {
			this(null);
		}

		public RunNoThrowable(String name) {
			this.name = name;
		}

		@Override
		public void run() {
			try {
				doRun();
			} catch (Throwable tr) {
				LogUtils.error(TAG, "task " + (name == null ? getClass().getName() : name) + " failed", tr);
			}
		}

		public void doRun() {
			execute();
		}

		public void execute() {
		}
	}
}
