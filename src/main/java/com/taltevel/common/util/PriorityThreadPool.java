/*
 * A thread pool whose queue orders waiting tasks by the tasks' own priority. Every constructor
 * requires a PriorityBlockingQueue, and both newTaskFor overrides wrap submitted work in a
 * Comparable PriorityFutureTask. The queue then sorts these wrappers by comparing the Runnable or
 * Callable inside them. A Runnable passed straight to execute skips newTaskFor and enters the
 * queue unwrapped.
 */
package com.taltevel.common.util;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPool extends ThreadPoolExecutor {

	public PriorityThreadPool(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			PriorityBlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}

	public PriorityThreadPool(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			PriorityBlockingQueue<Runnable> workQueue,
			RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
				handler);
	}

	public PriorityThreadPool(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			PriorityBlockingQueue<Runnable> workQueue, ThreadFactory factory) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
				factory);
	}

	public PriorityThreadPool(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			PriorityBlockingQueue<Runnable> workQueue, ThreadFactory factory,
			RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
				factory, handler);
	}

	@Override
	protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
		return new PriorityFutureTask<T>(runnable, value);
	}

	@Override
	protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
		return new PriorityFutureTask<T>(callable);
	}

	protected class PriorityFutureTask<V> extends FutureTask<V> implements
			Comparable {

		/**
		 * The original Callable or Runnable, kept only so wrappers can be compared by it.
		 */
		private Object task;

		@Override
		public int compareTo(Object other) {
			// The other queued element is cast to a wrapper, so every element it is compared with
			// must be a PriorityFutureTask.
			return comparePriority((PriorityFutureTask<V>) other);
		}

		public PriorityFutureTask(Callable<V> callable) {
			super(callable);
			task = callable;
		}

		public PriorityFutureTask(Runnable runnable, V result) {
			super(runnable, result);
			task = runnable;
		}

		/**
		 * Returns 0 for the same wrapper and -1 when other is null. Otherwise it uses the inner
		 * task's compareTo, but only when both inner tasks have the same class and that class is
		 * Comparable; any other pairing gives 0. Because PriorityBlockingQueue takes the smallest
		 * element first, a task whose compareTo returns -1 against another runs before it.
		 */
		public int comparePriority(PriorityFutureTask<V> other) {
			int ret = 0;
			if (this != other) {
				if (other == null) {
					ret = -1;
				} else if (task != null && other.task != null) {
					if (task.getClass().equals(other.task.getClass())) {
						if (task instanceof Comparable) {
							final Comparable that = (Comparable) task;
							ret = that.compareTo(other.task);
						}
					}
				}
			}
			return ret;
		}
	}
}
