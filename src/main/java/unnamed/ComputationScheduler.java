/*
 * Runs RxJava tasks on a fixed pool of single-threaded workers, handing them out round robin. The
 * current pool sits in an atomic reference. start installs a pool only in place of the shared
 * empty shutdown pool, and shutdown swaps that empty pool back in and unsubscribes the old
 * workers. createWorker wraps a pool worker in an EventLoopWorker that tracks its own tasks, so
 * unsubscribing it drops that worker's pending work without stopping the shared thread.
 */
package unnamed;

import rx.internal.util.RxThreadFactory;

import rx.Subscription;
import rx.Scheduler;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;
import rx.subscriptions.CompositeSubscription;
import rx.internal.subscriptions.Unsubscribed;
import rx.internal.schedulers.NewThreadWorker;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class ComputationScheduler extends Scheduler implements ShutdownHandler {

	public static final WorkerPool SHUTDOWN_POOL;

	public static final ComputationWorker NONE_WORKER;

	static {
		// Zero-sized pool that marks the stopped state; its nextWorker returns NONE_WORKER.
		SHUTDOWN_POOL = new WorkerPool(null, 0);
		int proc = Runtime.getRuntime().availableProcessors();
		int count = Integer.getInteger("rx.scheduler.max-computation-threads", 0).intValue();

		int max;
		// A non-positive or too large setting falls back to the processor count: with 8
		// processors, 4 gives 4 threads, while 0 or 16 gives 8.
		if (count <= 0 || count > proc) {
			max = proc;
		} else {
			max = count;
		}
		MAX_THREADS = max;
		NONE_WORKER = new ComputationWorker(RxThreadFactory.NONE);
		// Unsubscribed at once; it is handed out only by a pool with no workers.
		NONE_WORKER.unsubscribe();

	}

	public static final class ComputationWorker extends NewThreadWorker {
		public ComputationWorker(ThreadFactory threadFactory) {
			super(threadFactory);
		}
	}

	public static final int MAX_THREADS;

	public final ThreadFactory threadFactory;
	public final AtomicReference<WorkerPool> pool;

	public ComputationScheduler(ThreadFactory threadFactory) {
		this.threadFactory = threadFactory;
		this.pool = new AtomicReference<>(SHUTDOWN_POOL);
		start();
	}

	@Override
	public Worker createWorker() {
		return new EventLoopWorker(pool.get().nextWorker());
	}


	public Subscription scheduleDirect(Action0 action) {
		// Goes straight to a pool worker with no EventLoopWorker wrapper, so the task is neither
		// tracked in a composite nor skipped by an unsubscribe check.
		return pool.get().nextWorker().scheduleActual(action, -1, TimeUnit.NANOSECONDS);
	}

	public void start() {
		WorkerPool update = new WorkerPool(threadFactory, MAX_THREADS);
		// The swap succeeds only from the shutdown pool; if another pool is already installed, the
		// freshly built workers are unsubscribed so they are not left running.
		if (!pool.compareAndSet(SHUTDOWN_POOL, update)) {
			update.shutdownWorkers();
		}
	}

	@Override
	public void shutdown() {
		// Retries until it either sees the shutdown pool, which means it is already stopped, or
		// swaps it in itself; only the caller whose swap wins unsubscribes the old workers, so
		// they are shut down once.
		do {
			WorkerPool curr = pool.get();
			if (curr == SHUTDOWN_POOL) {
				return;
			}
			if (pool.compareAndSet(curr, SHUTDOWN_POOL)) {
				curr.shutdownWorkers();
				return;
			}
		} while (true);
	}

	public static final class EventLoopWorker extends Scheduler.Worker {

		/**
		 * serial tracks immediate tasks and timed tracks delayed ones; both holds the two, so one
		 * unsubscribe cancels every task this worker scheduled while poolWorker keeps running.
		 */
		public final CompositeSubscription serial;
		public final CompositeSubscription timed;
		public final CompositeSubscription both;
		public final ComputationWorker poolWorker;

		public EventLoopWorker(ComputationWorker poolWorker) {
			this.serial = new CompositeSubscription();
			this.timed = new CompositeSubscription();
			this.both = new CompositeSubscription(serial, timed);
			this.poolWorker = poolWorker;
		}
		@Override
		public void unsubscribe() {
			both.unsubscribe();
		}

		@Override
		public boolean isUnsubscribed() {
			return both.isUnsubscribed();
		}
		@Override
		public Subscription schedule(final Action0 action) {
			if (isUnsubscribed()) {
				return Subscriptions.empty();
			}
			return poolWorker.scheduleActual(new Action0() {
				@Override 
				public void call() {
					// Checked again at run time, since the worker may be unsubscribed after the
					// task was queued.
					if (isUnsubscribed()) {
						return;
					}
					action.call();
				}
			}, 0, null, serial);
		}
		@Override
		public Subscription schedule(final Action0 action, long delayTime, TimeUnit unit) {
			if (isUnsubscribed()) {
				return Subscriptions.empty();
			}
			return poolWorker.scheduleActual(new Action0() {
				@Override 
				public void call() {
					if (isUnsubscribed()) {
						return;
					}
					action.call();
				}
			}, delayTime, unit, timed);
		}

	}

	public static final class WorkerPool {
		public final int size;
		public final ComputationWorker[] workers;
		public long roundRobin;
		public WorkerPool(ThreadFactory threadFactory, int maxThreads) {
			this.size = maxThreads;
			this.workers = new ComputationWorker[maxThreads];
			for (int index = 0; index < maxThreads; index++) {
				this.workers[index] = new ComputationWorker(threadFactory);
			}
		}
		public ComputationWorker nextWorker() {
			int c = size;
			if (c == 0) {
				return NONE_WORKER;
			}
			// The counter keeps rising and is reduced modulo the size: with 4 workers, a counter
			// of 5 picks workers[1] and then moves on to 6.
			return workers[(int)(roundRobin++ % c)];
		}
		public void shutdownWorkers() {
			for (ComputationWorker w : workers) {
				w.unsubscribe();
			}
		}
	}

}
